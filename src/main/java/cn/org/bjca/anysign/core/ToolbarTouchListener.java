/*
 * Touch listener shared by the signing toolbar's buttons, which tells them apart by comparing the
 * touched view with the stored views. Confirm checks that something has been drawn, then either
 * confirms or runs handwriting recognition. Clear wipes the strokes and dismisses the api, and
 * cancel cancels it. The two colour buttons and three width buttons change the pen and swap the
 * button images so that only the chosen button shows its selected image. All the buttons share one
 * lockout based on the api's last click time.
 */
package cn.org.bjca.anysign.core;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public final class ToolbarTouchListener implements View.OnTouchListener {
    
    /**
     * These views are compared with equals in onTouch; a view that matches none of them falls
     * through to return false.
     */
    public BJCAAnySignAbsSingleInputApi api;
    public ImageView confirmImageView;
    public LinearLayout clearLinearLayout;
    public LinearLayout cancelLinearLayout;
    public ImageView redPenImageView;
    public ImageView blackPenImageView;
    public ImageView narrowPenImageView;
    public ImageView mediumPenImageView;
    public ImageView widePenImageView;
    
    public ToolbarTouchListener(
            final BJCAAnySignAbsSingleInputApi api,
            final ImageView confirmImageView,
            final LinearLayout clearLinearLayout,
            final LinearLayout cancelLinearLayout,
            final ImageView redPenImageView,
            final ImageView blackPenImageView,
            final ImageView narrowPenImageView,
            final ImageView mediumPenImageView,
            final ImageView widePenImageView) {
        super();
        this.api = api;
        this.confirmImageView = confirmImageView;
        this.clearLinearLayout = clearLinearLayout;
        this.cancelLinearLayout = cancelLinearLayout;
        this.redPenImageView = redPenImageView;
        this.blackPenImageView = blackPenImageView;
        this.narrowPenImageView = narrowPenImageView;
        this.mediumPenImageView = mediumPenImageView;
        this.widePenImageView = widePenImageView;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Only a press acts, and not within 1000 ms of the last accepted one, so a gesture acts
        // only on its first event, however long it is held.
        if (event.getAction() != MotionEvent.ACTION_DOWN || System.currentTimeMillis()
                - BJCAAnySignAbsSingleInputApi.getLastClickTimeOf(api) < BJCAAnySignAbsSingleInputApi.DELAY_MILLIS) {
            // Returning false leaves the event unconsumed, so the view itself can still handle it.
            return false;
        }
        // The time is recorded before the button is identified, so a press on any view, even one
        // that matches no button, starts the 1000 ms lockout.
        BJCAAnySignAbsSingleInputApi.setLastClickTime(api,
                System.currentTimeMillis());
        
        if (v.equals(this.confirmImageView)) {
            // With no touch view the press is ignored, but it still counts toward the lockout.
            if (BJCAAnySignAbsSingleInputApi
                    .getTouchView(api) == null) {
                return false;
            }
            // If nothing has been drawn, a centred toast asks for the signature and nothing is
            // confirmed.
            if (!BJCAAnySignAbsSingleInputApi
                    .getTouchView(api).isDrawn) {
                final Toast toast = Toast.makeText(
                        BJCAAnySignAbsSingleInputApi.getContext(api),
                        "请输入签名信息", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (BJCAAnySignAbsSingleInputApi
                    .getSignatureObjOf(api).isdistinguish) {
                // The cap on recognition attempts applies only when ocrErrorTime is positive: with
                // ocrErrorTime 3 and three failed recognitions, the retry count is 3 >= 3, so
                // isMaxOCR is set and the signature is confirmed without recognition. Below the
                // cap, recognition starts and true is returned.
                if (BJCAAnySignAbsSingleInputApi
                        .getSignatureObjOf(api).ocrErrorTime > 0
                        && BJCAAnySignAbsSingleInputApi
                                .getRetryCount(api) >= BJCAAnySignAbsSingleInputApi
                                        .getSignatureObjOf(api).ocrErrorTime) {
                    BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                    api.confirm();
                } else {
                    api.touchDistinguish();
                    return true;
                }
            } else {
                // Both confirm paths fall through to the final return false, whereas the
                // recognition path returns true.
                api.confirm();
            }
        } else if (v.equals(this.clearLinearLayout)) {
            
            // The clear button both wipes the strokes and dismisses the api.
            BJCAAnySignAbsSingleInputApi.getTouchView(api).clearDrawing();
            api.dismiss();
            return true;
        } else if (v.equals(this.cancelLinearLayout)) {
            api.cancel();
            return true;
        } else if (v.equals(this.redPenImageView)) {
            
            // A colour change updates both the live pen and the signature object's penColor, then
            // wipes the strokes so the whole signature is in one colour. The red button gets its
            // selected image and the black button its normal one.
            BJCAAnySignAbsSingleInputApi.getTouchView(api).setPenColor(
                    android.graphics.Color.RED);
            BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).penColor = android.graphics.Color.RED;
            BJCAAnySignAbsSingleInputApi.getTouchView(api).clearDrawing();
            this.redPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi.getConfigManager(api)
                    .getWhiteRedSEL());
            this.blackPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteBlackBtn());
            return true;
        } else if (v.equals(this.blackPenImageView)) {
            
            // Mirror of the red case: black shows as selected and red as unselected.
            BJCAAnySignAbsSingleInputApi.getTouchView(api).setPenColor(
                    android.graphics.Color.BLACK);
            BJCAAnySignAbsSingleInputApi.getSignatureObjOf(api).penColor = android.graphics.Color.BLACK;
            BJCAAnySignAbsSingleInputApi.getTouchView(api).clearDrawing();
            this.redPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi.getConfigManager(api)
                    .getWhiteRedBtn());
            this.blackPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteBlackBtnSel());
            return true;
        }
        
        else if (v.equals(this.narrowPenImageView)) {
            
            // The width buttons set pen sizes of 3, 8 and 15. Unlike the colour, the size is not
            // stored on the signature object, and existing strokes are kept. Only the pressed
            // button gets its selected image.
            BJCAAnySignAbsSingleInputApi.getTouchView(api).setPenSize(3);
            this.narrowPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteThinBtnSel());
            this.mediumPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteMiddleBtn());
            this.widePenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi.getConfigManager(api)
                    .getWhiteWideBtn());
            return true;
        } else if (v.equals(this.mediumPenImageView)) {
            
            BJCAAnySignAbsSingleInputApi.getTouchView(api).setPenSize(8);
            this.narrowPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteThinBtn());
            this.mediumPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteMiddleSEL());
            this.widePenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi.getConfigManager(api)
                    .getWhiteWideBtn());
            return true;
        } else if (v.equals(this.widePenImageView)) {
            
            BJCAAnySignAbsSingleInputApi.getTouchView(api).setPenSize(15);
            this.narrowPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteThinBtn());
            this.mediumPenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi
                    .getConfigManager(api).getWhiteMiddleBtn());
            this.widePenImageView.setImageDrawable(BJCAAnySignAbsSingleInputApi.getConfigManager(api)
                    .getWhiteWideBtnSel());
            return true;
        }
        
        return false;
    }
    
}
