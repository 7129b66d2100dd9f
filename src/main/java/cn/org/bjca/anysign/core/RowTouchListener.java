/*
 * One touch listener serves the confirm, two clear and cancel views, and chooses its action
 * by which view was touched. Touches within 1000 ms of the last accepted one are ignored, and the
 * new time is stored before dispatch. Confirm runs a chain of checks: a drawing is required, then
 * a photo is taken if enabled, otherwise OCR runs until the retry limit, and finally the flow
 * finishes through video data or confirm.
 */
package cn.org.bjca.anysign.core;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class RowTouchListener implements View.OnTouchListener {


    public BJCAAnySignAbsSingleInputApi api;

    public TextView confirmView;

    public RelativeLayout clearLayout;

    public ImageButton clearButton;

    public TextView cancelView;


    public RowTouchListener(BJCAAnySignAbsSingleInputApi api, TextView confirmView, RelativeLayout clearLayout, ImageButton clearButton, TextView cancelView) {
        this.api = api;
        this.confirmView = confirmView;
        this.clearLayout = clearLayout;
        this.clearButton = clearButton;
        this.cancelView = cancelView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only a press acts, and not within 1000 ms of the last accepted one: with the last touch
        // at 5000 and now 5800 the event is ignored and left unconsumed.
        if (event.getAction() != MotionEvent.ACTION_DOWN
                || currentTimeMillis - BJCAAnySignAbsSingleInputApi.getLastClickTimeOf(api) < BJCAAnySignAbsSingleInputApi.DELAY_MILLIS) {
            return false;
        }
        BJCAAnySignAbsSingleInputApi.setLastClickTime(api, currentTimeMillis);
        if (v.equals(confirmView)) {
            if(BJCAAnySignAbsSingleInputApi.getTouchView(api) == null){
                return false;
            }
            if (!BJCAAnySignAbsSingleInputApi.getTouchView(api).isDrawn) {
                Toast toast = Toast.makeText(BJCAAnySignAbsSingleInputApi.getContext(api), "请输入签名信息", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            // With photo capture on, capturePhoto takes over and nothing further runs for this
            // touch.
            if (BJCAAnySignAbsSingleInputApi.isPhotoCameraEnabledOf(api)) {
                BJCAAnySignAbsSingleInputApi.capturePhoto(api);
                return false;
            } else if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).isdistinguish) {
                // OCR is skipped only when ocrErrorTime is positive and the retry count has
                // reached it, for example a limit of 3 with 3 retries. In that case isMaxOCR is
                // set and confirmation continues below; a limit of 0 or less never stops OCR.
                if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).ocrErrorTime > 0 && BJCAAnySignAbsSingleInputApi.getRetryCount(api) >= BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).ocrErrorTime) {
                    BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                } else {
                    api.touchDistinguish();
                    return true;
                }

            }
            // In video mode, playback is stopped, when a video view exists, before the video data
            // is handed over.
            if (BJCAAnySignAbsSingleInputApi.isVideoModeOf(api)) {
                if (BJCAAnySignAbsSingleInputApi.getVideoView(api) != null)
                    BJCAAnySignAbsSingleInputApi.getVideoView(api).stopVideo();
                api.touchVideoData();
            } else {
                api.confirm();
            }
        } else if (v.equals(clearLayout)) {
            // Both clear views wipe the strokes before dismissing, and both consume the
            // event.
            BJCAAnySignAbsSingleInputApi.getTouchView(api).clearDrawing();
            api.dismiss();
            return true;//消费掉Touch事件
        } else if (v.equals(clearButton)) {
            BJCAAnySignAbsSingleInputApi.getTouchView(api).clearDrawing();
            api.dismiss();
            return true;//消费掉Touch事件
        } else if (v.equals(cancelView)) {
            api.cancel();
            return true;
        }
        return false;
    }
}
