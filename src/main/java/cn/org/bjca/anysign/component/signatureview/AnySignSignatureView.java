package cn.org.bjca.anysign.component.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;
import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;
import cn.org.bjca.anysign.core.utils.PointRecorder;

/**
 * One writing pane of the two-pane board. It draws the strokes with the Bezier ink onto its own
 * bitmap and records every point (PointRecorder format, pane coordinates). getSignatureBitmap gives
 * the pane image or its left/right cut-out; clearDrawing empties both.
 */
public class AnySignSignatureView extends View {

    //书写域宽高
    public int viewWidth = 1;
    public int viewHeight = 1;
    public int penColor = Color.BLACK;
    public int penSize = 10;
    public Bitmap bitmap;
    public Canvas drawCanvas;
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public BJCAAnySignBezierLine bezierLine;
    public PointRecorder pointRecorder = new PointRecorder();
    public boolean isDrawn;
    //笔迹左右边界
    public float inkLeft = Float.MAX_VALUE;
    public float inkRight = -1;
    public float lastX, lastY;
    public long lastTime;

    public AnySignSignatureView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(penColor);
        bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, penSize);
        createBitmap();
    }

    private void createBitmap() {
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(bitmap);
    }

    /** Sets the pane width in px; the drawing is cleared. */
    public void setWidth(int width) {
        viewWidth = Math.max(1, width);
        createBitmap();
        clearDrawing();
        requestLayout();
    }

    /** Sets the pane height in px; the drawing is cleared. */
    public void setHeight(int height) {
        viewHeight = Math.max(1, height);
        createBitmap();
        clearDrawing();
        requestLayout();
    }

    public void setPenColor(int color) {
        penColor = color;
        strokePaint.setColor(color);
        bezierLine.setTrackColor(color);
    }

    /** Maximum stroke width in px; faster strokes get thinner, down to 40 % of it. */
    public void setPenSize(int size) {
        penSize = Math.max(1, Math.abs(size));
        bezierLine = new BJCAAnySignBezierLine(getContext(), BJCAAnySignStrokeCap.AAROUND, penSize);
        bezierLine.setTrackColor(penColor);
    }

    public void clearDrawing() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        bezierLine.clear();
        pointRecorder.clear();
        isDrawn = false;
        inkLeft = Float.MAX_VALUE;
        inkRight = -1;
        invalidate();
    }

    public boolean isDrawn() {
        return isDrawn;
    }

    public String getPointsRecordString() {
        return pointRecorder.getRecordString();
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * The pane image: SIGN_IMG is the whole pane, SIGN_LR_CUTOUT_IMG the full-height strip between
     * the leftmost and rightmost ink (plus the pen width on each side).
     */
    public Bitmap getSignatureBitmap(AnySignImgType type) {
        if (type != AnySignImgType.SIGN_LR_CUTOUT_IMG || !isDrawn) {
            return Bitmap.createBitmap(bitmap);
        }
        int left = Math.max(0, (int) (inkLeft - penSize));
        int right = Math.min(viewWidth, (int) Math.ceil(inkRight + penSize));
        return Bitmap.createBitmap(bitmap, left, 0, Math.max(1, right - left), viewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), viewWidth - 1));
        float y = Math.max(0, Math.min(event.getY(), viewHeight - 1));
        long time = event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                bezierLine.clear();
                addInk(x, y, time, penSize);
                break;
            case MotionEvent.ACTION_MOVE:
                // Width falls with speed (px per ms): 0 gives penSize, 1.5 or more gives 40 % of it.
                long dt = Math.max(1, time - lastTime);
                float speed = (float) (GraphicUtil.calculateDistance(lastX, lastY, x, y) / dt);
                float width = penSize * Math.max(0.4f, 1f - speed * 0.4f);
                addInk(x, y, time, width);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointRecorder.addPoint((int) (x + 0.5), (int) (y + 0.5), -1, time);
                bezierLine.clear();
                break;
            default:
                break;
        }
        return true;
    }

    private void addInk(float x, float y, long time, float width) {
        bezierLine.addPoint(x, y, time, width);
        bezierLine.drawBezier(this, drawCanvas, strokePaint);
        pointRecorder.addPoint((int) (x + 0.5), (int) (y + 0.5), (int) (width + 0.5), time);
        inkLeft = Math.min(inkLeft, x);
        inkRight = Math.max(inkRight, x);
        isDrawn = true;
        lastX = x;
        lastY = y;
        lastTime = time;
    }
}
