/*
 * Callers add each touch point with addPoint and then call drawBezier, so each call inks only the
 * curve that ends at the midpoint before the newest point; the part past that midpoint is drawn by
 * the next call. Widths are clamped when they are stored. The caller's paint supplies every
 * setting except colour, style and cap. clear() must run between strokes, or the next stroke's
 * first curve would start from the old points.
 */
package cn.org.bjca.anysign.core.core.bezierline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;

import java.util.ArrayList;

/**
 * Smoothed variable-width ink. The points of the current stroke are joined by quadratic Bezier
 * curves through the midpoints between them; along each curve the width moves from one point's
 * width to the next (never above maxWidth). drawBezier draws the newest piece onto the given
 * canvas and invalidates that area of the view; clear() ends the stroke.
 */
public class BJCAAnySignBezierLine {

    /**
     * One recorded touch sample; drawBezier reads only its position and width, not its time.
     */
    public static final class InkPoint {
        public final float x, y, width;
        public final long time;

        InkPoint(float x, float y, long time, float width) {
            this.x = x;
            this.y = y;
            this.time = time;
            this.width = width;
        }
    }

    public final Context context;
    public final BJCAAnySignStrokeCap strokeCap;
    public final float maxWidth;
    /**
     * Colour applied over the caller's paint on every drawBezier call; black until setTrackColor.
     */
    public int trackColor = Color.BLACK;
    /**
     * Points of the current stroke; drawBezier reads at most the last three of them.
     */
    public ArrayList<InkPoint> points = new ArrayList<>();
    public Paint inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BJCAAnySignBezierLine(Context context, BJCAAnySignStrokeCap strokeCap, float maxWidth) {
        this.context = context;
        this.strokeCap = strokeCap;
        this.maxWidth = maxWidth;
        // The style, cap and join set here are replaced when drawBezier copies the caller's paint;
        // only the colour, style and cap are set again there.
        inkPaint.setStyle(Paint.Style.STROKE);
        inkPaint.setStrokeCap(Paint.Cap.ROUND);
        inkPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPoint(float x, float y, long eventTime, float width) {
        // The clamp applies only when a positive maximum is set; a maxWidth of 0 or below keeps
        // widths as given. Example: maxWidth 6 turns width 9 into 6.
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        points.add(new InkPoint(x, y, eventTime, width));
    }

    public void setTrackColor(int color) {
        this.trackColor = color;
    }

    /** Draws the piece of the stroke added by the last point. */
    public void drawBezier(View view, Canvas canvas, Paint paint) {
        int n = points.size();
        // Before the first point, or without a canvas, nothing is drawn and no area of the view is
        // invalidated.
        if (n == 0 || canvas == null) {
            return;
        }
        // The caller's paint is copied on every call, then colour, style and cap are applied again
        // so the copy cannot override them; the join comes from the caller's paint.
        inkPaint.set(paint);
        inkPaint.setColor(trackColor);
        inkPaint.setStyle(Paint.Style.STROKE);
        inkPaint.setStrokeCap(Paint.Cap.ROUND);

        float x0, y0, w0, cx, cy, x1, y1, w1;
        // With one point, start, control and end are the same, so the single step draws a
        // zero-length line at that point.
        if (n == 1) {
            InkPoint p = points.get(0);
            x0 = cx = x1 = p.x;
            y0 = cy = y1 = p.y;
            w0 = w1 = p.width;
        } else if (n == 2) {
            InkPoint a = points.get(0), b = points.get(1);
            x0 = a.x;
            y0 = a.y;
            w0 = a.width;
            x1 = (a.x + b.x) / 2;
            y1 = (a.y + b.y) / 2;
            w1 = (a.width + b.width) / 2;
            cx = (x0 + x1) / 2;
            cy = (y0 + y1) / 2;
        } else {
            // With three or more points, the curve runs from mid(a,b) to mid(b,c) with b as
            // control, so consecutive pieces meet at shared midpoints. Example: a(0,0), b(10,0),
            // c(10,10) give (5,0) to (10,5) through (10,0).
            InkPoint a = points.get(n - 3), b = points.get(n - 2), c = points.get(n - 1);
            x0 = (a.x + b.x) / 2;
            y0 = (a.y + b.y) / 2;
            w0 = (a.width + b.width) / 2;
            cx = b.x;
            cy = b.y;
            x1 = (b.x + c.x) / 2;
            y1 = (b.y + c.y) / 2;
            w1 = (b.width + c.width) / 2;
        }

        // The control-polygon length is never less than the curve length, so one step per 2 px
        // keeps each straight piece short. Example above: 5 + 5 = 10 gives 5 steps.
        double length = Math.hypot(cx - x0, cy - y0) + Math.hypot(x1 - cx, y1 - cy);
        int steps = Math.max(1, (int) Math.ceil(length / 2));
        float px = x0, py = y0;
        float left = x0, top = y0, right = x0, bottom = y0;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            float u = 1 - t;
            float qx = u * u * x0 + 2 * u * t * cx + t * t * x1;
            float qy = u * u * y0 + 2 * u * t * cy + t * t * y1;
            // The width moves linearly with t and never drops below 1 px.
            inkPaint.setStrokeWidth(Math.max(1f, w0 + (w1 - w0) * t));
            canvas.drawLine(px, py, qx, qy, inkPaint);
            px = qx;
            py = qy;
            left = Math.min(left, qx);
            top = Math.min(top, qy);
            right = Math.max(right, qx);
            bottom = Math.max(bottom, qy);
        }
        if (view != null) {
            // The box is padded by the larger end width plus 2 px, because ink spreads beyond the
            // centre line. Example: end widths 3.2 and 4 give a pad of 6.
            int pad = (int) Math.ceil(Math.max(w0, w1)) + 2;
            view.invalidate((int) left - pad, (int) top - pad, (int) right + pad, (int) bottom + pad);
        }
    }

    /** Ends the current stroke. */
    public void clear() {
        // Only the stored points are dropped; ink already drawn stays on the canvas.
        points.clear();
    }
}
