/*
 * Holds one bitmap and letterboxes it into the view: setBitmap stores it and asks for a redraw,
 * and each onDraw works out the fit again from the view's current size.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Shows the taken photo scaled to fit the view, centred, keeping its aspect ratio.
 */
public class PreviewOverlayView extends View {
    public Bitmap bitmap;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PreviewOverlayView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The smaller ratio makes the bitmap fit both ways; a 1280x720 photo in a 1080x1920 view
        // gives min(0.84375, 2.67) = 0.84375, so it is drawn 1080x607.5.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // The spare space is split evenly; in that example top = (1920 - 607.5) / 2 = 656.25.
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
    }
}
