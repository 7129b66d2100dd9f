package cn.org.bjca.anysign.Interface;

/**
 * Receives the outcome of a single-input board: confirm, cancel, dismiss and the photo/video evidence.
 */
public interface BJCAAnySignOnConfirmListener {

    void onConfirm();

    void onCancel();

    void onDismiss();

    /** The photo taken at confirm, as JPEG bytes. */
    void onCameraConfirm(byte[] jpeg);

    /** The recorded video, as read from the video view. */
    void onVideoConfirm(String videoData);
}
