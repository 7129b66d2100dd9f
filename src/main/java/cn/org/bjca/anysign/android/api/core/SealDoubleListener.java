package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

/**
 * Reports the two-pane "sds" board like SealConfirmListener; back is a cancel.
 */
public class SealDoubleListener implements BJCAAnySignDoubleViewListener {

    public final SignatureActivity activity;

    public SealDoubleListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete() {
        // The view drops the character from its own strip; nothing is reported.
    }

    @Override
    public void onCancel() {
        new SealConfirmListener(activity).onCancel();
    }

    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> arrayList) {
        SealSignObj sealSignObj = SignatureActivity.getSealSignObj(activity);
        // ShowSDSView creates no result on the two-pane path, so it is made here.
        SignatureActivity.setSealSignResult(activity, new SealSignResult());
        SealConfirmListener.report(activity, new BJCAAnysignUtils(activity).finalBitmap(arrayList, (int) sealSignObj.single_width,
                (int) sealSignObj.single_height, arrayList.size(), sealSignObj.penColor), false);
    }
}
