package cn.org.bjca.anysign.android.api.Interface;

/**
 * Told by a comment signing screen when the writer confirms, cancels or leaves it, and when the
 * evidence photo is taken.
 */
public interface OnConfirmListener {

    void onConfirm();

    void onCancel();

    void onCameraConfirm(int face, byte[] eviPic);

    void onDismiss();
}
