/*
 * Turns the outcome of SignatureActivity's signature board into calls on the host's
 * OnSignatureResultListener. The activity's index is 200 plus the host's own number, so every
 * report subtracts 200. report completes the activity's SignResult, where the photo and video
 * evidence were stored on arrival. It also hands the image to the SignatureObj, finishes that
 * object, and only then tells the host.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;

/**
 * Reports the "sps" board of SignatureActivity to the host: confirm gives a SignResult with the
 * index offset by 200, cancel and dismiss give that index too.
 */
public class SignConfirmListener implements BJCAAnySignOnConfirmListener {

    public final SignatureActivity activity;

    public SignConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    /**
     * Fills the result and the signature object, then destroy() (which resets index and the
     * caches, so it comes after every read of them), then the listener.
     */
    public static void report(SignatureActivity signatureActivity, Bitmap image, boolean isMaxOCR) {
        // Example: an activity index of 203 gives 3, the number both the identity records and the
        // host use.
        int signIndex = SignatureActivity.getIndex(signatureActivity) - 200;
        SignResult result = SignatureActivity.getSignResult(signatureActivity);
        result.signIndex = signIndex;
        result.signType = SignatureType.SIGN_TYPE_SIGN;
        result.resultCode = 0;
        result.signature = image;
        result.isMaxOCR = isMaxOCR;
        // Each record with the matching index overwrites the identity fields, so the last match
        // wins. With none, those fields stay as they were.
        for (IdentityRecord identityRecord : SignatureActivity.getAnySignMemcache().getIdenfityObjs()) {
            if (identityRecord.signIndex == signIndex) {
                result.transId = identityRecord.transId;
                result.bjcaIdentityResult = identityRecord.bjcaIdentityResult;
                result.bjcaIdentityResultMsg = identityRecord.bjcaIdentityResultMsg;
            }
        }
        SignatureObj signatureObj = SignatureActivity.getSignatureObj(signatureActivity);
        // The sign rule is optional. When present it is given the config manager and the image's
        // pixel width and height.
        if (signatureObj.SignRule != null) {
            signatureObj.SignRule.apply(SignatureActivity.getConfigManager(signatureActivity), image.getWidth(), image.getHeight());
        }
        // A copy, since finish() recycles it and the result keeps the image.
        signatureObj.signature = image.copy(Bitmap.Config.ARGB_8888, false);
        signatureObj.finish();
        // The listener is fetched before destroy(), so the host is still told after the activity
        // state has been reset.
        OnSignatureResultListener listener = SignatureActivity.getOnSignatureResultListener(signatureActivity);
        signatureActivity.destroy();
        if (listener != null) {
            listener.onSignResult(result);
        }
    }

    @Override
    public void onConfirm() {
        // The same path SignatureActivity's two-pane listeners would reach through report. Here
        // the image is the single board's signature at scale 1.0.
        report(activity, SignatureActivity.getSingleInputApi(activity).scaleSignature(1.0F), BJCAAnySignAbsSingleInputApi.isMaxOCR);
    }

    @Override
    public void onCancel() {
        // Uses the same minus-200 index as report, so the host sees one numbering for confirm,
        // cancel and dismiss.
        if (SignatureActivity.getOnSignatureResultListener(activity) != null) {
            SignatureActivity.getOnSignatureResultListener(activity).onCancel(SignatureActivity.getIndex(activity) - 200, SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onDismiss() {
        if (SignatureActivity.getOnSignatureResultListener(activity) != null) {
            SignatureActivity.getOnSignatureResultListener(activity).onDismiss(SignatureActivity.getIndex(activity) - 200, SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onCameraConfirm(byte[] jpeg) {
        // Stored on the result until report sends it with the signature. Without a confirm, the
        // host never receives it.
        SignatureActivity.getSignResult(activity).eviPic = jpeg;
    }

    @Override
    public void onVideoConfirm(String videoData) {
        SignatureActivity.getSignResult(activity).videoData = videoData;
    }
}
