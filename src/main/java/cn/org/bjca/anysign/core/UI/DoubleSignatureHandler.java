package cn.org.bjca.anysign.core.UI;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

/**
 * Receives a pane (msg.obj) from its finish timer: the pane's image of the view's image type is
 * scaled to the strip height, added with the pane's points to the view's list and to the strip,
 * then the pane is cleared and the strip scrolled to its end. A pane with no ink adds nothing.
 */
public final class DoubleSignatureHandler extends Handler {

    public final BJCADoubleSignatureView signatureView;

    public DoubleSignatureHandler(BJCADoubleSignatureView signatureView) {
        super(Looper.getMainLooper());
        this.signatureView = signatureView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages still queued after distroy find the list gone and are dropped.
        if (BJCADoubleSignatureView.getPoints(signatureView) == null || !(msg.obj instanceof AnySignSignatureView)) {
            return;
        }
        AnySignSignatureView pane = (AnySignSignatureView) msg.obj;
        if (!pane.isDrawn()) {
            return;
        }
        if (BJCADoubleSignatureView.getAnysignUtils(signatureView) == null) {
            BJCADoubleSignatureView.setAnysignUtils(signatureView, new BJCAAnysignUtils(signatureView.getContext()));
        }
        // The strip row is a tenth of the view height.
        Bitmap image = pane.getSignatureBitmap(BJCADoubleSignatureView.getImgType(signatureView));
        Bitmap scaled = BJCADoubleSignatureView.getAnysignUtils(signatureView)
                .scaleToHeight(image, (int) (BJCADoubleSignatureView.getViewHeight(signatureView) * 0.1));
        BJCADoubleSignatureView.getPoints(signatureView).add(new ScaleBitmapAndPoints(scaled,
                pane.getPointsRecordString(), pane.getViewWidth(), pane.getViewHeight()));
        BJCADoubleSignatureView.getScrollTextView(signatureView).insertImage(scaled);
        pane.clearDrawing();
        BJCADoubleSignatureView.getScrollView(signatureView).post(new Runnable() {
            @Override
            public void run() {
                if (BJCADoubleSignatureView.getScrollView(signatureView) != null) {
                    BJCADoubleSignatureView.getScrollView(signatureView).fullScroll(View.FOCUS_RIGHT);
                }
            }
        });
    }
}
