/*
 * Handler that turns handwriting messages into UI work on the api's touch view. Message 1 renders
 * the latest strokes into two bitmaps and passes them to the camera handler as what 1, or sends
 * what 4 instead when the name is already full. Message 2 shows a no-network toast and clears the
 * strokes. Message 3 reports the stored recognition result, raising the retry count on "-1", then
 * clears the strokes. Every message is dropped when the touch view or the context is null.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

import java.util.ArrayList;
import java.util.List;

public final class OcrResultHandler extends Handler {
    public BJCAAnySignAbsSingleInputApi api;
    
    public OcrResultHandler(
            final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        // These two checks run before the switch, so a message that arrives after the touch view
        // or the context has been cleared does nothing at all.
        if (BJCAAnySignAbsSingleInputApi.getTouchView(api) == null) {
            return;
        }
        
        if (BJCAAnySignAbsSingleInputApi.getContext(api) == null) {
            return;
        }
        switch (message.what) {
            case 1:
                if (BJCAAnySignAbsSingleInputApi
                        .getTouchView(api) == null) {
                    return;
                }
                if (BJCAAnySignAbsSingleInputApi
                        .getInputEditText(api) == null) {
                    return;
                }
                // The drawn flag is reset before the fullness test, so even a message that ends by
                // sending what 4 leaves the view marked as not drawn.
                BJCAAnySignAbsSingleInputApi.getTouchView(api).isDrawn = false;
                // The name counts as full when either the cursor position or the text length, both
                // without line breaks, reaches nameLength segments. If SEGMENT_LENGTH were 2 and
                // nameLength 3, a cursor at 6 gives 6/2 = 3 >= 3, so recognition is skipped.
                // Integer division ignores a partial segment, so 5/2 = 2.
                if (BJCAAnySignAbsSingleInputApi
                        .getInputEditText(api).getSelectionStartWithoutLineBreak()
                        / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH >= BJCAAnySignAbsSingleInputApi.getNameLength(api)
                        || BJCAAnySignAbsSingleInputApi
                                .getInputEditText(api).getEditableWithoutLineBreak().length()
                                / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH >= BJCAAnySignAbsSingleInputApi
                                        .getNameLength(api)) {
                    // 已满 不进入识别
                    final Message msg = BJCAAnySignAbsSingleInputApi
                            .getCameraHandler(api).obtainMessage();
                    msg.what = 4;
                    BJCAAnySignAbsSingleInputApi
                            .getCameraHandler(api).sendMessage(msg);
                    return;
                }
                
                Bitmap strokeBitmap = null;
                // If cutting out the fixed bitmap fails, the message ends without sending anything
                // to the camera handler and without resetting the corners.
                try {
                    strokeBitmap = BJCAAnySignAbsSingleInputApi
                            .getTouchView(api).getFixedBitmap();
                } catch (final Throwable e) {
                    e.printStackTrace();
                    return;
                }
                BJCAAnySignAbsSingleInputApi
                        .getTouchView(api).resetCorners();
                // Both renders pass the stroke bitmap's width and height and differ only in the
                // bounding size: the api's maximum here, and the signature's single_width and
                // single_height below.
                final Bitmap zoomBitmap = api
                        .renderSignatureBitmap(strokeBitmap.getWidth(),
                                strokeBitmap.getHeight(),
                                BJCAAnySignAbsSingleInputApi.getMaxWidth(),
                                BJCAAnySignAbsSingleInputApi.getMaxHeight());
                
                final Bitmap singleBitmap = api
                        .renderSignatureBitmap(strokeBitmap.getWidth(),
                                strokeBitmap.getHeight(),
                                BJCAAnySignAbsSingleInputApi
                                        .getSignatureObjOf(api).single_width,
                                BJCAAnySignAbsSingleInputApi
                                        .getSignatureObjOf(api).single_height);
                
                // The receiver gets the bitmaps in this order: index 0 is the max-size render and
                // index 1 the single-size render.
                final List<Bitmap> list = new ArrayList<Bitmap>();
                list.add(zoomBitmap);
                list.add(singleBitmap);
                
                final Message msg = BJCAAnySignAbsSingleInputApi
                        .getCameraHandler(api).obtainMessage();
                msg.what = 1;
                msg.obj = list;
                BJCAAnySignAbsSingleInputApi
                        .getCameraHandler(api).sendMessage(msg);
                break;
            case 2:// 没网络提示
                // Shows a short no-network toast and wipes the strokes; the retry count is left
                // unchanged.
                if (BJCAAnySignAbsSingleInputApi.getContext(api) != null) {
                    if (BJCAAnySignAbsSingleInputApi
                            .getTouchView(api) != null) {
                        Toast.makeText(
                                BJCAAnySignAbsSingleInputApi
                                        .getContext(api).getApplicationContext(),
                                "当前没有可用网络无法识别！", Toast.LENGTH_SHORT).show();
                        BJCAAnySignAbsSingleInputApi
                                .getTouchView(api).clearDrawing();
                    }
                }
                
                break;
            case 3:
                // A result of "-1" counts as a failed attempt: the retry count goes up, and the
                // configured error text is shown unless it is empty. Any other result string is
                // itself used as the toast text. In both cases the strokes are cleared afterwards.
                if (BJCAAnySignAbsSingleInputApi
                        .getRecognitionResult(api).equals("-1")) {
                    BJCAAnySignAbsSingleInputApi
                            .getAndIncrementRetryCount(api);
                    if (!BJCAAnySignAbsSingleInputApi
                            .getSignatureObjOf(api).distinguishErrorText
                            .equals("")) {
                        if (BJCAAnySignAbsSingleInputApi
                                .getContext(api) != null) {
                            Toast.makeText(
                                    BJCAAnySignAbsSingleInputApi
                                            .getContext(api)
                                            .getApplicationContext(),
                                    BJCAAnySignAbsSingleInputApi
                                            .getSignatureObjOf(api).distinguishErrorText,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {
                    if (BJCAAnySignAbsSingleInputApi
                            .getContext(api) != null) {
                        Toast.makeText(
                                BJCAAnySignAbsSingleInputApi
                                        .getContext(api).getApplicationContext(),
                                BJCAAnySignAbsSingleInputApi
                                        .getRecognitionResult(api),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (BJCAAnySignAbsSingleInputApi
                        .getTouchView(api) != null) {
                    BJCAAnySignAbsSingleInputApi
                            .getTouchView(api).clearDrawing();
                }
                
                break;
        }
    }
}
