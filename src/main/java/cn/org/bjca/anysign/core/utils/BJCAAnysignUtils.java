package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

/**
 * Image helpers of the two-pane board: scaling a pane image for the strip, and composing the final
 * signature from the written characters.
 */
public class BJCAAnysignUtils {

    public Context context;
    public SignatureRenderer renderer;

    public BJCAAnysignUtils(Context context) {
        this.context = context;
        this.renderer = new SignatureRenderer(context);
    }

    /** Scales a bitmap to the given height, keeping its aspect ratio. */
    public Bitmap scaleToHeight(Bitmap source, int height) {
        int h = Math.max(1, height);
        int w = Math.max(1, Math.round(source.getWidth() * (float) h / source.getHeight()));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }

    /**
     * Lays the characters out in cells of singleW x singleH, at most lineMax to a line (lineMax <=
     * 0: all on one line), and draws each one's points into its cell in penColor, scaled to fit
     * and centred. An item without points is drawn from its bitmap instead. Example: 5 items with
     * lineMax 3 give a 3 x 2 cell image.
     */
    public Bitmap finalBitmap(ArrayList<ScaleBitmapAndPoints> items, int singleW, int singleH, int lineMax, int penColor) {
        int count = items == null ? 0 : items.size();
        int columns = lineMax > 0 ? Math.min(count, lineMax) : count;
        columns = Math.max(1, columns);
        int rows = Math.max(1, (count + columns - 1) / columns);
        Bitmap result = Bitmap.createBitmap(Math.max(1, columns * singleW), Math.max(1, rows * singleH), Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < count; i++) {
            ScaleBitmapAndPoints item = items.get(i);
            int cellLeft = (i % columns) * singleW;
            int cellTop = (i / columns) * singleH;
            if (item.points != null && item.points.length() != 0 && item.width > 0 && item.height > 0) {
                float scale = Math.min((float) singleW / item.width, (float) singleH / item.height);
                Bitmap cell = renderer.drawSignature(scale, singleW, singleH, item.points, penColor,
                        -(singleW / scale - item.width) / 2, -(singleH / scale - item.height) / 2);
                canvas.drawBitmap(cell, cellLeft, cellTop, null);
            } else if (item.bitmap != null) {
                float scale = Math.min((float) singleW / item.bitmap.getWidth(), (float) singleH / item.bitmap.getHeight());
                int w = Math.round(item.bitmap.getWidth() * scale);
                int h = Math.round(item.bitmap.getHeight() * scale);
                int left = cellLeft + (singleW - w) / 2;
                int top = cellTop + (singleH - h) / 2;
                canvas.drawBitmap(item.bitmap, null, new Rect(left, top, left + w, top + h), null);
            }
        }
        return result;
    }
}
