package cn.org.bjca.anysign.core.UI;

import android.view.View;

/**
 * Back button of the two-pane board (返回应用): tells the listener the signing was cancelled, tears
 * the view down and closes the activity.
 */
public final class BackClickListener implements View.OnClickListener {

    public final BJCADoubleSignatureView signatureView;

    public BackClickListener(BJCADoubleSignatureView signatureView) {
        this.signatureView = signatureView;
    }

    @Override
    public final void onClick(View v) {
        if (BJCADoubleSignatureView.getListener(signatureView) != null) {
            BJCADoubleSignatureView.getListener(signatureView).onCancel();
        }
        signatureView.distroy();
        BJCADoubleSignatureView.getActivity(signatureView).finish();
        BJCADoubleSignatureView.clearActivity(signatureView, null);
    }
}
