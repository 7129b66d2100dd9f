package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a PointRecorder string ("x,y,width,time" lines, width -1 = pen up) onto a new transparent
 * bitmap: each point is moved by (-offsetX, -offsetY) and scaled, and the points of a stroke are
 * joined in the pen colour at their recorded width times the scale.
 */
public class SignatureRenderer {

    public Context context;

    public SignatureRenderer(Context context) {
        this.context = context;
    }

    public Bitmap drawSignature(float scale, int width, int height, String points, int penColor,
                                float offsetX, float offsetY) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        if (points == null || points.length() == 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(penColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        boolean inStroke = false;
        float lastX = 0, lastY = 0;
        for (String line : points.split("\n")) {
            String[] fields = line.split(",");
            if (fields.length < 3) {
                continue;
            }
            float x = (Float.parseFloat(fields[0].trim()) - offsetX) * scale;
            float y = (Float.parseFloat(fields[1].trim()) - offsetY) * scale;
            float w = Float.parseFloat(fields[2].trim());
            if (w < 0) {
                // Pen up: the stroke ends here.
                inStroke = false;
                continue;
            }
            paint.setStrokeWidth(Math.max(1f, w * scale));
            if (inStroke) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            } else {
                canvas.drawPoint(x, y, paint);
            }
            lastX = x;
            lastY = y;
            inStroke = true;
        }
        return bitmap;
    }
}
