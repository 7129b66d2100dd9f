/*
 * Reports the outcome of a comment signing in a CommentActivity to the app's callback. On confirm
 * it takes the controller's bitmap, stores the stroke buffer in the config manager, applies the
 * signature rule and the comment image size, and finishes the signature. It then fills the
 * activity's shared result and passes it on. Confirm, cancel and dismiss each drop the callback
 * afterwards, so any later event finds none and reports nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * Comment listener. <br/>
 */
public class CommentSignListener implements OnConfirmListener {

    public final CommentActivity activity;

    public CommentSignListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Signature sig = CommentActivity.getSignature(activity);
        ConfigManager configManager = CommentActivity.getConfigManager(activity);
        // Without a controller or a signature nothing is reported, and the callback is kept.
        if (CommentActivity.getSignController(activity) == null || sig == null) {
            return;
        }
        sig.signature = CommentActivity.getSignController(activity).getBitmap();
        // The app gets this immutable ARGB_8888 copy rather than the bitmap held on the signature.
        Bitmap signBitmap = sig.signature.copy(Bitmap.Config.ARGB_8888, false);
        configManager.setBitmapBuffer(CommentActivity.getSignController(activity).getBuffer());
        int signWidth = signBitmap.getWidth();
        int signHeight = signBitmap.getHeight();
        SignRule signRule = sig.SignRule;
        if (signRule != null) {
            signRule.apply(configManager, signWidth, signHeight);
        }
        sig.ImageSize.setCommentImageWH(configManager, signWidth, signHeight);
        sig.finish();
        if (CommentActivity.getCallback(activity) != null) {
            // Comment indexes are offset by 300, so index 302 reports signIndex 2.
            CommentActivity.getResult(activity).signIndex = CommentActivity.getCommentIndex(activity) - 300;
            CommentActivity.getResult(activity).signType = SignatureType.SIGN_TYPE_COMMENT;
            CommentActivity.getResult(activity).resultCode = 0;
            CommentActivity.getResult(activity).signature = signBitmap;
            CommentActivity.getResult(activity).isMaxOCR = CommentActivity.getSignController(activity).isMaxOcr();
            CommentActivity.getCallback(activity).onSignResult(CommentActivity.getResult(activity));
        }
        CommentActivity.setCallback(activity, null);
    }

    @Override
    public void onCancel() {
        if (CommentActivity.getCallback(activity) != null) {
            CommentActivity.getCallback(activity).onCancel(CommentActivity.getCommentIndex(activity) - 300, SignatureType.SIGN_TYPE_COMMENT);
        }
        // Cleared only after the app has been told, so a later dismiss is not reported as well.
        CommentActivity.setCallback(activity, null);
    }

    @Override
    public void onCameraConfirm(int face, byte[] eviPic) {
        // The picture is only stored here; it reaches the app with the result of a later confirm.
        CommentActivity.getResult(activity).eviPic = eviPic;
    }

    @Override
    public void onDismiss() {
        if (CommentActivity.getCallback(activity) != null) {
            CommentActivity.getCallback(activity).onDismiss(CommentActivity.getCommentIndex(activity) - 300, SignatureType.SIGN_TYPE_COMMENT);
        }
        CommentActivity.setCallback(activity, null);
    }

}
