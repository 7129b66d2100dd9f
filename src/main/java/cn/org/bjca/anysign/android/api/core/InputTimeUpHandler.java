/*
 * Runs when the input timer expires and, if the panel holds new strokes, tells the controller's
 * handler what to do next. Message 4 goes out when the cursor or the text is already at the
 * maximum segment count. Message 6 goes out when recognition is on, supported and still under its
 * error limit. Otherwise message 1 carries the panel rendered twice, at input size and at full
 * size. The processing flag is set before any message is chosen.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for input time up. <br/>
 */
public class InputTimeUpHandler implements OnInputTimeUpListener {

    public final SignController controller;

    public InputTimeUpHandler(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void onInputTimeUp() {
        Bitmap bitmap;
        List<Bitmap> bmps;
        Message msg;

        // If no strokes were drawn since the last time-up, no message is sent at all.
        if (!SignController.getSignPanel(controller).isDrawn) {
            return;
        }
        SignController.setProcessing(controller, true);
        // Cleared at once so the same strokes are not handled by a second time-up.
        SignController.getSignPanel(controller).isDrawn = false;
        // Both the cursor's segment and the total segment count must be below the maximum. With a
        // maximum of 5, a cursor in segment 5 sends message 4.
        if (SignController.getInputView(controller).getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < SignController.getMaxLength(controller) &&
                SignController.getInputView(controller).getEditableWithoutLineBreak().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < SignController.getMaxLength(controller)) {
            if (!SignController.getOcrConfig(controller).isdistinguish || !BJCAAnySignOCRObj.getSingleton().PHONE_DIS ||
                    (SignController.getOcrConfig(controller).ocrErrorTime != 0 &&
                            SignController.getOcrCount(controller) >= SignController.getOcrConfig(controller).ocrErrorTime)) {
                // Here the error limit has been reached, so the first failing segment is kept and
                // OCR is marked as bypassed. With a limit of 3 and a count of 3, this branch runs.
                if (SignController.getOcrConfig(controller).isdistinguish &&
                        BJCAAnySignOCRObj.getSingleton().PHONE_DIS &&
                        SignController.getOcrCount(controller) >= SignController.getOcrConfig(controller).ocrErrorTime) {
                    if (SignController.getOcrFailIndex(controller) == -1) {
                        SignController.setOcrFailIndex(controller, SignController.getInputView(controller).getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH);
                    }
                    SignController.setOcrBypassed(controller, true);
                }
                try {
                    bitmap = SignController.getSignPanel(controller).getFixedBitmap();
                } catch (Throwable e) {
                    // If the panel can't produce a bitmap, no message is sent.
                    return;
                }
                SignController.getSignPanel(controller).resetCorners();
                Bitmap signBitmap = SignController.renderBitmap(controller, bitmap.getWidth(), bitmap.getHeight(), SignController.getInputImageWidth(controller), SignController.getInputImageHeight(controller));
                Bitmap ocrBitmap = SignController.renderBitmap(controller, bitmap.getWidth(), bitmap.getHeight(), controller.fullImageWidth, controller.fullImageHeight);
                bmps = new ArrayList<>();
                bmps.add(signBitmap);
                // The input-size bitmap comes first in the list and the full-size one second.
                bmps.add(ocrBitmap);
                msg = SignController.getHandler(controller).obtainMessage();
                msg.what = 1;
                msg.obj = bmps;
            } else {
                msg = SignController.getHandler(controller).obtainMessage();
                msg.what = 6;
            }
        } else {
            msg = SignController.getHandler(controller).obtainMessage();
            msg.what = 4;
        }

        SignController.getHandler(controller).sendMessage(msg);
    }

}
