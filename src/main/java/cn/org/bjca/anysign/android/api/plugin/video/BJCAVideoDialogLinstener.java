package cn.org.bjca.anysign.android.api.plugin.video;

/**
 * Choice made in the dialog AnysignVideoView shows when the recording time is up: keep the video
 * or record it again. The misspelt name is kept, implementors use it.
 */
public interface BJCAVideoDialogLinstener {

    void onSave();

    void onRerecording();
}
