/*
 * Handles the confirm button of the double signature view. With a listener set and at least one
 * collected point, it hands the points to that listener, calls distroy on the view, finishes the
 * hosting activity and clears the view's activity reference; with no points it shows a centred
 * short toast prompt instead.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class ConfirmClickListener implements View.OnClickListener {

    public BJCADoubleSignatureView signatureView;

    public ConfirmClickListener(BJCADoubleSignatureView signatureView) {
        this.signatureView = signatureView;
    }


    @Override
    public final void onClick(View view) {

        // With no listener the click does nothing at all, not even the empty-signature toast.
        if (BJCADoubleSignatureView.getListener(signatureView) == null) {
            return;
        }

        if ((BJCADoubleSignatureView.getPoints(signatureView) != null) && (BJCADoubleSignatureView.getPoints(signatureView).size() != 0)) {

            BJCADoubleSignatureView.getListener(signatureView).onConfirm(BJCADoubleSignatureView.getPoints(signatureView));
            // The listener gets the points before distroy runs and before the activity is
            // finished.
            signatureView.distroy();
            BJCADoubleSignatureView.getActivity(signatureView).finish();
            BJCADoubleSignatureView.clearActivity(signatureView, null);
        } else {
            // Reached when the point list is null or empty.
            Toast toast = Toast.makeText(BJCADoubleSignatureView.getActivity(signatureView), "请输入签名信息", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
