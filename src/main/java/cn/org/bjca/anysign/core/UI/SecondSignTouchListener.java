package cn.org.bjca.anysign.core.UI;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.core.utils.InputTimer;

/**
 * The second pane's counterpart of SignatureTouchListener: every touch starts or resets the second
 * pane's own finish timer, so each pane commits its character on its own pause.
 */
public final class SecondSignTouchListener implements View.OnTouchListener {

    public final BJCADoubleSignatureView signatureView;

    public SecondSignTouchListener(BJCADoubleSignatureView signatureView) {
        this.signatureView = signatureView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (BJCADoubleSignatureView.getSecondFinishTimer(signatureView) == null) {
            BJCADoubleSignatureView.setSecondFinishTimer(signatureView, new SecondSignFinishTask(this, 900));
        }
        if (!BJCADoubleSignatureView.getSecondFinishTimer(signatureView).isAlive()) {
            BJCADoubleSignatureView.getSecondFinishTimer(signatureView).start();
        } else {
            BJCADoubleSignatureView.getSecondFinishTimer(signatureView).resetTimer();
        }
        return false;
    }

    /** Pauses the second timer, then posts the second pane to the view's handler. */
    public static final class SecondSignFinishTask extends InputTimer {

        public final SecondSignTouchListener touchListener;

        public SecondSignFinishTask(SecondSignTouchListener listener, int delay) {
            super(delay);
            touchListener = listener;
        }

        @Override
        public final void onTimeUp() {
            BJCADoubleSignatureView.getSecondFinishTimer(touchListener.signatureView).pauseTimer();
            Message message = new Message();
            message.obj = BJCADoubleSignatureView.getSecondSignView(touchListener.signatureView);
            touchListener.signatureView.handler.sendMessage(message);
        }
    }
}
