/*
 * Called when the writing pause elapses, it decides what happens to the finished strokes. It
 * either requests recognition through code 6, or builds the two bitmaps and sends them with code 1
 * for direct insertion, or sends code 4 once the slot limit is reached. Recognition is bypassed
 * after too many failures, and the slot where the bypass started is kept in ocrFailIndex for
 * DeleteTouchListener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

import java.util.ArrayList;
import java.util.List;

public class InputTimeUpListener implements OnInputTimeUpListener {

    public final SignController owner;

    public InputTimeUpListener(SignController owner) {
        this.owner = owner;
    }

    @Override
    public void onInputTimeUp() {
        // isDrawn gates the work, so a timeout without new strokes does nothing. It is cleared
        // before any branch so that the same strokes are never handled twice.
        if (!(owner.signView.isDrawn)) {
            return;
        }
        owner.signView.isDrawn = false;
        // Both the cursor slot and the total slot count must be below maxCharCount; for example,
        // 20 text characters is 5 slots and blocks input when maxCharCount is 5.
        if ((owner.inputEdit.getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < owner.maxCharCount)
                && (owner.inputEdit.getEditableWithoutLineBreak().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < owner.maxCharCount)) {
            if (owner.config.isdistinguish
                    && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
                if (BJCAAnySignOCRObj.getSingleton().PHONE_DIS
                        && (owner.config.ocrErrorTime == 0 || owner.ocrErrorCount < owner.config.ocrErrorTime)) {
                    Message msg = owner.inputHandler.obtainMessage();
                    msg.what = 6;
                    owner.inputHandler.sendMessage(msg);
                    return;
                } else if (BJCAAnySignOCRObj.getSingleton().PHONE_DIS
                        && owner.ocrErrorCount >= owner.config.ocrErrorTime) {
                    // too many recognition errors: accept the input without recognition
                    if (owner.ocrFailIndex == -1) {
                        // Only the first bypassed slot is recorded; later bypasses keep the
                        // earlier index.
                        owner.ocrFailIndex = owner.inputEdit.getSelectionStartWithoutLineBreak() /
                                BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
                    }
                    owner.ocrBypassed = true;
                }
            }
            Bitmap bitmap;
            // If reading the pad bitmap fails, this stroke set is abandoned without any message.
            try {
                bitmap = owner.signView.getFixedBitmap();
            } catch (Throwable e) {
                return;
            }
            owner.signView.resetCorners();
            // Only the pad bitmap's width and height are used; the two images are drawn from the
            // owner's input and full point lists.
            Bitmap inputImage = owner.createBitmap(bitmap.getWidth(), bitmap.getHeight(), owner.inputImageWidth,
                    owner.inputImageHeight);
            Bitmap fullImage = owner.createBitmap(bitmap.getWidth(), bitmap.getHeight(), owner.fullImageWidth,
                    owner.fullImageHeight);
            List<Bitmap> images = new ArrayList<Bitmap>();
            images.add(inputImage);
            images.add(fullImage);
            // A null first image stops the work here, before anything is posted.
            if (inputImage == null) {
                Log.i("AnySign", "bitmap == null");
                return;
            }

            Message message = owner.inputHandler.obtainMessage();
            message.what = 1;
            message.obj = images;
            owner.inputHandler.sendMessage(message);
        } else {
            Message msg = owner.inputHandler.obtainMessage();
            msg.what = 4;
            owner.inputHandler.sendMessage(msg);
        }
    }

}
