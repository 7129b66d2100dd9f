package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

/**
 * Reports the two-pane "sps" board: confirm joins the written characters into one image of
 * single_width x single_height cells and reports it like SignConfirmListener; back is a cancel.
 */
public class SignDoubleListener implements BJCAAnySignDoubleViewListener {

    public final SignatureActivity activity;

    public SignDoubleListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete() {
        // The view drops the character from its own strip; nothing is reported.
    }

    @Override
    public void onCancel() {
        new SignConfirmListener(activity).onCancel();
    }

    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> arrayList) {
        SignatureObj signatureObj = SignatureActivity.getSignatureObj(activity);
        // All characters go on one line.
        SignConfirmListener.report(activity, new BJCAAnysignUtils(activity).finalBitmap(arrayList, (int) signatureObj.single_width,
                (int) signatureObj.single_height, arrayList.size(), signatureObj.penColor), false);
    }
}
