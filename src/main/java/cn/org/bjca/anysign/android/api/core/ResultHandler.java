/*
 * Receives the recognition outcomes posted by RecognitionThread and ImageInputHandler: 1 accepts
 * the strokes, 2 reports that no network is available and 3 reports a failed or rejected
 * recognition. On acceptance it rebuilds the two bitmaps from the owner's point lists and passes
 * them to ImageInputHandler as code 1, so insertion always happens there. Codes 2 and 3 end by
 * wiping the pad, while code 1 returns early and leaves the wipe to the insertion step.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

import java.util.ArrayList;
import java.util.List;

public class ResultHandler extends Handler {

    public final SignController owner;

    public ResultHandler(SignController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.signView == null || owner.context == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                // recognition passed: hand the written character to the input handler
                if (owner.signView == null || owner.context == null || owner.inputEdit == null) {
                    return;
                }
                // isDrawn is reset so the input timeout does not process the same strokes again.
                owner.signView.isDrawn = false;
                // The limit is checked again when the reply arrives; at or over maxCharCount, for
                // example 5 slots of 5, code 4 is sent instead of inserting.
                if (owner.inputEdit.getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH >= owner.maxCharCount
                        || owner.inputEdit.getEditableWithoutLineBreak().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH >= owner.maxCharCount) {
                    Message limitMsg = owner.inputHandler.obtainMessage();
                    limitMsg.what = 4;
                    owner.inputHandler.sendMessage(limitMsg);
                    return;
                }
                Bitmap bitmap;
                try {
                    // If reading the pad bitmap fails, the accepted strokes are dropped without
                    // any message.
                    bitmap = owner.signView.getFixedBitmap();
                } catch (Throwable e) {
                    return;
                }
                owner.signView.resetCorners();
                Bitmap inputImage = owner.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), owner.inputImageWidth, owner.inputImageHeight);
                Bitmap fullImage = owner.createBitmap(
                        bitmap.getWidth(), bitmap.getHeight(), owner.fullImageWidth,
                        owner.fullImageHeight);
                List<Bitmap> images = new ArrayList<Bitmap>();
                images.add(inputImage);
                images.add(fullImage);
                // The list keeps the order ImageInputHandler expects: the display image first,
                // then the copy for charBitmaps.
                Message message = owner.inputHandler.obtainMessage();
                message.what = 1;
                message.obj = images;
                owner.inputHandler.sendMessage(message);
                return;
            case 2:
                // no network available for recognition
                if (owner.context == null || owner.signView == null) {
                    return;
                }
                // Resetting processing lets the user write again.
                owner.processing = false;
                Toast.makeText(owner.context.getApplicationContext(),
                        "当前没有可用网络无法识别！", Toast.LENGTH_LONG).show();
                break;
            case 3:
                // recognition failed
                if (owner.signView == null || owner.context == null
                        || owner.recognitionResult == null) {
                    return;
                }
                owner.processing = false;
                Toast toast;
                // A result of -1 is the failed-recognition answer: onRecognitionFailed runs, and
                // the configured error text is shown, or no toast when that text is empty. Any
                // other result besides "0" is itself shown as a short toast.
                if (owner.recognitionResult.equals("-1")) {
                    owner.onRecognitionFailed();
                    if (!owner.config.distinguishErrorText.equals(""))
                        toast = Toast.makeText(owner.context
                                .getApplicationContext(), owner.config.distinguishErrorText,
                                Toast.LENGTH_LONG);
                    else {
                        break;
                    }
                } else {
                    String smallCharErrorStr = owner.recognitionResult;
                    toast = Toast.makeText(
                            owner.context.getApplicationContext(),
                            smallCharErrorStr, Toast.LENGTH_SHORT);

                }

                toast.show();
                break;
            // Unknown codes return without wiping the pad.
            default:
                return;
        }

        if (owner.signView == null) {
            return;
        }
        // Only codes 2 and 3 that pass their checks reach here, so a rejected drawing is always
        // wiped.
        owner.signView.clearDrawing();
    }

}
