/*
 * Restarts an idle countdown on each touch of the signature view. The first touch creates a
 * SignatureFinishTask and stores it as the view's first finish timer. After that, a timer that is
 * not alive is started, and a running one is reset, so the task fires only after touches pause.
 */
package cn.org.bjca.anysign.core.UI;

import android.view.MotionEvent;
import android.view.View;

public final class SignatureTouchListener implements View.OnTouchListener {

    public final BJCADoubleSignatureView signatureView;

    public SignatureTouchListener(BJCADoubleSignatureView signatureView) {
        this.signatureView = signatureView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (BJCADoubleSignatureView.getFirstFinishTimer(signatureView) == null) {
            BJCADoubleSignatureView.setFirstFinishTimer(signatureView, new SignatureFinishTask(this, 900));
        }
        if (!BJCADoubleSignatureView.getFirstFinishTimer(signatureView).isAlive()) {
            BJCADoubleSignatureView.getFirstFinishTimer(signatureView).start();
        } else {
            BJCADoubleSignatureView.getFirstFinishTimer(signatureView).resetTimer();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
