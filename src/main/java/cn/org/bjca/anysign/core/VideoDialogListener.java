/*
 * Reacts to the video dialog: saving a recording hides the video layout, while a request to record
 * again is accepted and does nothing, so the layout keeps its current visibility.
 */
package cn.org.bjca.anysign.core;

import android.view.View;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.plugin.video.BJCAVideoDialogLinstener;

public final class VideoDialogListener implements BJCAVideoDialogLinstener {
    public BJCAAnySignAbsSingleInputApi api;
    public RelativeLayout video_layout;
    
    public VideoDialogListener(
            final BJCAAnySignAbsSingleInputApi api,
            final RelativeLayout video_layout) {
        this.api = api;
        this.video_layout = video_layout;
    }
    
    /**
     * The video layout is hidden and takes no layout space.
     */
    @Override
    public final void onSave() {
        this.video_layout.setVisibility(View.GONE);
    }
    
    @Override
    public final void onRerecording() {
        
    }
}
