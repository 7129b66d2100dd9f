package cn.org.bjca.anysign.component.signatureview.consts;

/**
 * Which image a signature pane gives: the whole pane, or the pane cut to the left/right ink bounds.
 */
public enum AnySignImgType {
    SIGN_IMG,
    SIGN_LR_CUTOUT_IMG
}
