/*
 * An InputTimer, built with 900 passed to its constructor, that runs when touches on the signature
 * view stop. On time-up it pauses the view's first finish timer and sends the first sign view, as
 * a message object, to the view's handler.
 */
package cn.org.bjca.anysign.core.UI;

import android.os.Message;

import cn.org.bjca.anysign.core.utils.InputTimer;

public final class SignatureFinishTask extends InputTimer {

    public SignatureTouchListener touchListener;

    public SignatureFinishTask(SignatureTouchListener listener, int delay) {
        super(900);
        touchListener = listener;
    }


    @Override
    public final void onTimeUp() {
        // SignatureTouchListener stores this task as the first finish timer, so this call pauses
        // the timer that is currently firing.
        BJCADoubleSignatureView.getFirstFinishTimer(touchListener.signatureView).pauseTimer();
        Message message = new Message();
        message.obj = BJCADoubleSignatureView.getFirstSignView(touchListener.signatureView);
        touchListener.signatureView.handler.sendMessage(message);
    }
}
