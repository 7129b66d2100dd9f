/*
 * Turns the outcome of SignatureActivity's seal board into calls on the host's
 * OnSealSignResultListener. Photo and video evidence are stored on the activity's SealSignResult
 * as they arrive. report then completes that same object with the image, identity fields and code
 * 0, so the evidence travels with the signature. SealDoubleListener also uses report. Cancel and
 * dismiss pass the index through unchanged and send nothing when no listener is set.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;

/**
 * Reports the "sds" board of SignatureActivity to the host: confirm gives a SealSignResult with
 * the index unchanged, cancel and dismiss give that index too.
 */
public class SealConfirmListener implements BJCAAnySignOnConfirmListener {

    public final SignatureActivity activity;

    public SealConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    // As in SignConfirmListener, everything that reads index or the cache runs before destroy().
    public static void report(SignatureActivity signatureActivity, Bitmap image, boolean isMaxOCR) {
        // Seal indexes are used as they stand, with no offset as in SignConfirmListener. Example:
        // a seal with signIndex 5 is matched to identity records with signIndex 5.
        int signIndex = SignatureActivity.getIndex(signatureActivity);
        SealSignResult result = SignatureActivity.getSealSignResult(signatureActivity);
        result.signIndex = signIndex;
        result.signType = SignatureType.SIGN_TYPE_SIGN;
        result.resultCode = 0;
        result.signature = image;
        result.isMaxOCR = isMaxOCR;
        // Every record with this index is applied in turn, so if several match, the last one's
        // fields win. With no match, the identity fields keep whatever the result already held.
        for (IdentityRecord identityRecord : SignatureActivity.getAnySignSealMemcache().getIdenfityObjs()) {
            if (identityRecord.signIndex == signIndex) {
                result.transId = identityRecord.transId;
                result.bjcaIdentityResult = identityRecord.bjcaIdentityResult;
                result.bjcaIdentityResultMsg = identityRecord.bjcaIdentityResultMsg;
            }
        }
        OnSealSignResultListener listener = SignatureActivity.getOnSealSignResultListener(signatureActivity);
        signatureActivity.destroy();
        // With no listener set, the screen is still torn down and the result simply goes
        // unreported.
        if (listener != null) {
            listener.onSignResult(result);
        }
    }

    @Override
    public void onConfirm() {
        // scaleSignature(1.0F) takes the signature at its drawn scale. isMaxOCR comes from the
        // single-input api's static field rather than from this activity.
        report(activity, SignatureActivity.getSingleInputApi(activity).scaleSignature(1.0F), BJCAAnySignAbsSingleInputApi.isMaxOCR);
    }

    @Override
    public void onCancel() {
        if (SignatureActivity.getOnSealSignResultListener(activity) != null) {
            SignatureActivity.getOnSealSignResultListener(activity).onCancel(SignatureActivity.getIndex(activity), SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onDismiss() {
        if (SignatureActivity.getOnSealSignResultListener(activity) != null) {
            SignatureActivity.getOnSealSignResultListener(activity).onDismiss(SignatureActivity.getIndex(activity), SignatureType.SIGN_TYPE_SIGN);
        }
    }

    @Override
    public void onCameraConfirm(byte[] jpeg) {
        // Kept on the activity's result until report sends it. If confirm never comes, the photo
        // never reaches the host.
        SignatureActivity.getSealSignResult(activity).eviPic = jpeg;
    }

    @Override
    public void onVideoConfirm(String videoData) {
        SignatureActivity.getSealSignResult(activity).videoData = videoData;
    }
}
