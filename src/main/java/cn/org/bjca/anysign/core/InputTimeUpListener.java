/*
 * Runs when the handwriting input timer expires. If new strokes exist, it uses the text position
 * and OCR retry state to choose a message for the api's camera handler. When input is accepted
 * without further recognition, it attaches two rendered signature bitmaps.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

import java.util.ArrayList;
import java.util.List;

public final class InputTimeUpListener implements OnInputTimeUpListener {

    public BJCAAnySignAbsSingleInputApi api;

    public InputTimeUpListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onInputTimeUp() {
        if(!BJCAAnySignAbsSingleInputApi.getTouchView(api).isDrawn){
            return;
        }
        // Cleared before any work, so a repeated timeout without new strokes returns early, even
        // if the bitmap capture below fails.
        BJCAAnySignAbsSingleInputApi.getTouchView(api).isDrawn = false;

        Message msg;
        // Cursor position and text length, both without line breaks, are divided by 4 with integer
        // division and must stay below the name length. For example, with name length 3, cursor 8
        // gives 2 and passes, while cursor 12 gives 3 and leads to message 4.
        if((BJCAAnySignAbsSingleInputApi.getInputEditText(api).getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH) < BJCAAnySignAbsSingleInputApi.getNameLength(api)
            && BJCAAnySignAbsSingleInputApi.getInputEditText(api).getEditableWithoutLineBreak().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < BJCAAnySignAbsSingleInputApi.getNameLength(api)) {    //输入字符数未超出
            // Message 1 is built when recognition is off on the signature object or on the OCR
            // singleton, or when the retry count has reached a positive ocrErrorTime; otherwise
            // message 6 is sent.
            if (!BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).isdistinguish || !BJCAAnySignOCRObj.getSingleton().PHONE_DIS || ((BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).ocrErrorTime > 0) && (BJCAAnySignAbsSingleInputApi.getRetryCount(api) >= BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).ocrErrorTime))) {
                // OCR retries exhausted: remember where recognition stopped
                if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).isdistinguish && BJCAAnySignOCRObj.getSingleton().PHONE_DIS
                        && BJCAAnySignAbsSingleInputApi.getRetryCount(api) >= BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).ocrErrorTime) {
                    // The position is stored only the first time retries run out; -1 means it is
                    // not yet set.
                    if (BJCAAnySignAbsSingleInputApi.getMaxOcrPosition(api) == -1) {
                        BJCAAnySignAbsSingleInputApi.setMaxOcrPosition(api,
                                BJCAAnySignAbsSingleInputApi.getInputEditText(api).getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH);
                    }
                    BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                }
                Bitmap strokeBitmap = null;
                try{
                    strokeBitmap = BJCAAnySignAbsSingleInputApi.getTouchView(api).getFixedBitmap();
                } catch (Throwable throwable){
                    // No message is posted when capture fails.
                    return;
                }
                BJCAAnySignAbsSingleInputApi.getTouchView(api).resetCorners();

                // Both renders use the captured bitmap's size as the source; the handler receives
                // them in msg.obj with the max-size image first and the single-size image second.
                Bitmap zoomBitmap = api.renderSignatureBitmap(strokeBitmap.getWidth(), strokeBitmap.getHeight(), BJCAAnySignAbsSingleInputApi.getMaxWidth(), BJCAAnySignAbsSingleInputApi.getMaxHeight());
                Bitmap singleBitmap = api.renderSignatureBitmap(strokeBitmap.getWidth(), strokeBitmap.getHeight(), BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).single_width, BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).single_height);
                List<Bitmap> list = new ArrayList<Bitmap>();
                list.add(zoomBitmap);
                list.add(singleBitmap);

                msg = BJCAAnySignAbsSingleInputApi.getCameraHandler(api).obtainMessage();
                msg.what = 1;
                msg.obj = list;
            } else {
                msg = BJCAAnySignAbsSingleInputApi.getCameraHandler(api).obtainMessage();
                msg.what = 6;
            }
        } else {
            msg = BJCAAnySignAbsSingleInputApi.getCameraHandler(api).obtainMessage();
            msg.what = 4;
        }
        BJCAAnySignAbsSingleInputApi.getCameraHandler(api).sendMessage(msg);
    }
}
