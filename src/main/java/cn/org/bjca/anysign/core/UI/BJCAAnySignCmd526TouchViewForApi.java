/*
 * Captures a handwritten signature on an Android view. Touch events inside a fixed width-by-height
 * area become variable-width strokes, drawn into an off-screen bitmap that onDraw copies to the
 * screen. Each accepted event widens the crop bounds and feeds a VelocityTracker, so faster
 * movement gives thinner lines. MOVE points go to a Bezier curve helper that draws them, and every
 * accepted event adds its coordinates to a text log and, when enabled, a point recorder. Callers
 * read the result through getFixedBitmap, getInterceptBitmap or getInterceptBitmapForLr, and
 * destroy recycles the bitmap and makes later touches return false.
 */
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.Interface.OnWritingStatusListener;
import cn.org.bjca.anysign.component.signatureview.util.GraphicUtil;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.core.bezierline.BJCAAnySignBezierLine;
import cn.org.bjca.anysign.core.core.graphics.BJCAAnySignStrokeCap;
import cn.org.bjca.anysign.core.utils.InputTimer;
import cn.org.bjca.anysign.core.utils.PointRecorder;

public class BJCAAnySignCmd526TouchViewForApi extends View{

	public int pointCount = 0;
	
	public static final int DEFAULT_PEN_COLOR = Color.BLACK;

	/**
	 * Told onIsWriting at ACTION_DOWN and onClear from clearDrawing; it may be null, and both call
	 * sites check for that.
	 */
	public OnWritingStatusListener writingStatusListener;
	/**
	 * Stored by setOnInputTimeUpListener and read through getInputTimeUpListener; destroy sets it
	 * to null.
	 */
	public OnInputTimeUpListener inputTimeUpListener;
	public BJCAAnySignConfigManager configManager;

	/**
	 * When true, every computed width is replaced by penSize, so speed has no visible effect on
	 * thickness.
	 */
	public boolean fixedPenSize;

	/**
	 * Coordinate log: each accepted event appends "x,y," truncated to int, with "-1,0," inserted
	 * before it when the gap since the previous accepted event is 100 to 1000 ms.
	 */
	public StringBuilder strings = new StringBuilder();
	/**
	 * lastTime and touchTime hold the wall-clock millis of the two latest accepted events; they
	 * feed only the separator rule for strings.
	 */
	public long lastTime;
	public long touchTime;
	/**
	 * Top-left corner of the last crop, set by getInterceptBitmap or by getInterceptBitmapForLr,
	 * which forces the top to 0.
	 */
	public int interceptLeft,interceptTop;
	public float lastX,lastY;
	/**
	 * Obtained lazily on the first accepted event of a gesture, then recycled and nulled at
	 * ACTION_UP, so each stroke measures speed afresh.
	 */
	public VelocityTracker velocityTracker;
	public float velocity;
	/**
	 * The min, max and base widths start in dp and are converted to pixels by
	 * convertSizesToPixels; endStrokeWidth is used as it stands at touch-up.
	 */
	public float minStrokeWidth = 5.0f;
	public float endStrokeWidth = 0.1f;
	public float maxStrokeWidth = 15.0f;
	public InputTimer inputTimer;

	public float baseStrokeWidth = 6f;

	/**
	 * Pixel distance, after conversion, below which a move keeps the previous width instead of
	 * recomputing it from speed.
	 */
	public float thicknessMark = 2f;

	/** 
	 * 画笔宽度对速度的敏感值,可通过修改此值调节画笔的粗细变化频率 
	 */ 
	public float sensitivityFactor = 0.015f; 

	public float lastVelocity = 0.0f;
	/**
	 * The two most recent drawn widths: each new width is averaged with them to smooth thickness
	 * changes, and both drop to minStrokeWidth at pen-up.
	 */
	public float lastWidth = 2f;
	public float previousWidth = 2f;
	public int INPUT_AREA_WIDTH = 300;
	/**
	 * Drawing area in pixels; touches outside it end the stroke, and the backing bitmap and the
	 * measured size both use it.
	 */
	public int VIEW_MAX_WIDTH = 600;
	public int VIEW_MAX_HEIGHT = 300;
	
	/**
	 * Namespace and attribute name read by the XML constructor to decide whether points are
	 * recorded.
	 */
	public String ns = "http://schemas.android.com/apk/res/bjca";
	
	/**-----创建签名手写画笔开始-----------**/
	public String recoderKey = "signature_recorder";
	public Canvas drawCanvas = null;
	public Paint strokePaint = new Paint();
	public Path strokePath = new Path();
	public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Bitmap previewBitmap = null;
	/**
	 * Off-screen layer that strokes are drawn into through drawCanvas; onDraw copies it to the
	 * screen and the crop methods cut from it.
	 */
	public Bitmap bitmap;
	
	/**-----创建签名手写画笔结束-----------**/
	public float cropLeft = VIEW_MAX_WIDTH;
	/**
	 * Crop bounds start inverted, with left and top high and right and bottom at 0, so in-area
	 * points pull them outward; initialize and resetCorners set left and top from the current
	 * size.
	 */
	public float cropTop = 200.0f;
	public float cropRight = 0;
	public float cropBottom = 0;
	/**
	 * Padding added around the ink when cropping, in pixels after conversion, trimmed where it
	 * would pass a bitmap edge.
	 */
	public float CROP_MARGIN = 10.0f;
	
	
	/**
	 * Tracks the same extremes as the crop bounds, but these are read and set through the static
	 * accessors.
	 */
	public float boundLeft = VIEW_MAX_WIDTH;
	public float boundTop = 200.0f;
	public float boundRight = 0;
	public float boundBottom = 0;
	
	/**
	 * Becomes true on the first MOVE that draws and false again in clearDrawing.
	 */
	public boolean isDrawn = false;
	public boolean isWriting = false;
	public boolean destroyed = false;
	/**
	 * True while the current stroke stays inside the area; leaving the area records one pen-up
	 * marker and clears the curve.
	 */
	public boolean hasInk = false;
	
	
	public Rect dirtyRect = new Rect();
	
	public BJCAAnySignBezierLine bezierLine;

	/**
	 * Set by either constructor; when true, pointsRecorder gets each MOVE point with its rounded
	 * width, plus a -1 width marker at pen-up or exit.
	 */
	public boolean recordPoints = false;
	public PointRecorder pointsRecorder;
	
	/**
	 * Sizes the drawing area from the arguments; the bitmap here is ARGB_4444, while the XML
	 * constructor and refreshView use ARGB_8888.
	 */
	public BJCAAnySignCmd526TouchViewForApi(Context context, int maxWidth, int maxHeight,
			boolean _recordPoints, boolean _fixedPenSize) {
		super(context);
		initialize(context, maxWidth, maxHeight, _recordPoints, _fixedPenSize);
	}
	
	/**
	 * Inflation constructor: keeps the default 600 by 300 area and reads the record flag from
	 * attrs, which must be non-null.
	 */
	public BJCAAnySignCmd526TouchViewForApi(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs.getAttributeBooleanValue(ns, recoderKey, false) == true) {
			recordPoints = true;
			pointsRecorder = new PointRecorder();
		} else {
			recordPoints = false;
		}

		strokePaint.setAntiAlias(true);
		strokePaint.setColor(BJCAAnySignCmd526TouchViewForApi.DEFAULT_PEN_COLOR);
		
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(baseStrokeWidth);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		
		// configManager must be set before convertSizesToPixels, which reads it.
		configManager = BJCAAnySignConfigManager.getInstance(context);
		
		
		convertSizesToPixels();
		
		try {
			
			// Allocation failures, including OutOfMemoryError, reach the caller unchanged.
			bitmap = Bitmap.createBitmap(VIEW_MAX_WIDTH,VIEW_MAX_HEIGHT, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(bitmap);

		} catch (Throwable e) {
			throw e;
		}

		// The filter clears no flags and adds anti-aliasing and bitmap filtering to every draw
		// through this canvas.
		drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		drawCanvas.drawColor(Color.TRANSPARENT);

		// The curve helper takes maxStrokeWidth after pixel conversion and screen scaling, so this
		// call must follow convertSizesToPixels.
		bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, this.maxStrokeWidth);
		
	}

	// 将dp尺寸换算为像素，小屏幕再按屏幕高度缩小笔宽
	private void convertSizesToPixels()
	{
		BJCAAnySignConfigManager manager = configManager;
		CROP_MARGIN = manager.dipToPixel(CROP_MARGIN);
		this.minStrokeWidth = manager.dipToPixel(this.minStrokeWidth);
		this.maxStrokeWidth = manager.dipToPixel(this.maxStrokeWidth);
		this.thicknessMark = manager.dipToPixel(this.thicknessMark);
		this.baseStrokeWidth = manager.dipToPixel(this.baseStrokeWidth);
		
		if (configManager.isBelow7InchDevice()) // 小屏幕
		{
			double ratio = 0.9d;
			
			double dimension = 600.0d;
			
			// Example: a 1280 px tall screen gives rate = 1280 * 0.9 / 600 = 1.92, so a 30 px
			// maximum width becomes about 15.6 px; baseStrokeWidth and thicknessMark are not
			// scaled.
			float rate = (float) (configManager.getScreenHeightPixals() * ratio / dimension);
			
			this.minStrokeWidth = this.minStrokeWidth/rate;
			this.maxStrokeWidth = this.maxStrokeWidth/rate;
		}
	}
	/**
	 * Wipes only the pixels to transparent; bounds, logs and recorder are left untouched.
	 */
	private void clearBitmap() {
		bitmap.eraseColor(Color.TRANSPARENT);
	}

	/**
	 * Runs the same per-event steps as onTouchEvent but takes the width from computeStrokeWidth.
	 */
	private boolean processTouchEvent(MotionEvent event) {
		if(destroyed) return false;
		
		isWriting = true;
		if (inputTimer == null) {
			inputTimer = new TouchResetTask(BJCAAnySignCmd526TouchViewForApi.this, 900);
		}
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		float currentX = event.getX();
		float currentY = event.getY();
		int eventAction = event.getActionMasked();

		if (currentX<0 || currentY<0 || currentX>VIEW_MAX_WIDTH || currentY>VIEW_MAX_HEIGHT) {
			if (hasInk) {
				if(recordPoints) {
					this.pointsRecorder.addPoint((int) (currentX + 0.5), (int) (currentY + 0.5), -1, event.getEventTime());
				}
				bezierLine.clear();
				hasInk = false;
			}
			
			return false;
		}

		hasInk = true;
		
		//-----------------记住绘制边界--------------------------------
		if (currentX > cropRight) {
			cropRight = currentX;
		}
		if (currentX < cropLeft) {
			cropLeft = currentX;
		}
		if (currentY > cropBottom) {
			cropBottom = currentY;
		}
		if (currentY < cropTop) {
			cropTop = currentY;
		}
		
		if (currentX > boundRight) {
			boundRight = currentX;
		}
		if (currentX < boundLeft) {
			boundLeft = currentX;
		}
		if (currentY > boundBottom) {
			boundBottom = currentY;
		}
		if (currentY < boundTop) {
			boundTop = currentY;
		}
		
		velocityTracker.addMovement(event);
		// 设置units的单位：1000代表像素每秒，最大速度为3000 
		velocityTracker.computeCurrentVelocity(1000, 3000);

	
		boolean averageWidth = false;

		float width = 0;	
		boolean isTouchUp = false;
		
		if (eventAction != MotionEvent.ACTION_UP) {
			averageWidth = true;
		}

//		eventAction == 1 when touch up
		if (eventAction == MotionEvent.ACTION_UP) {
			isTouchUp = true;
		}

		double distance = GraphicUtil.calculateDistance(currentX, currentY,lastX, lastY);
		// computeStrokeWidth reads the tracker speeds computed just above, so it must run after
		// computeCurrentVelocity.
		width = computeStrokeWidth(averageWidth, isTouchUp, distance);
		
		if(this.fixedPenSize)
		{
			width = this.penSize;
		}
		
		strokePaint.setStrokeWidth(width);
		
		if(eventAction == MotionEvent.ACTION_DOWN && writingStatusListener != null)
		{
			writingStatusListener.onIsWriting();
		}
		
		if (eventAction == MotionEvent.ACTION_MOVE) {

			bezierLine.addPoint(currentX, currentY, event.getEventTime(), width);
			
			if(recordPoints) {
				this.pointsRecorder.addPoint((int) (currentX + 0.5), (int) (currentY + 0.5), (int) (width + 0.5), event.getEventTime());
			}
			
			bezierLine.drawBezier(this, drawCanvas, strokePaint);
			
			previousWidth = lastWidth;
			lastWidth = width;
			
			
			isDrawn = true;
		}
		
		if(!inputTimer.isAlive()) {
			inputTimer.start();
		} else {
			inputTimer.resetTimer();
		}
		
		if(eventAction == MotionEvent.ACTION_UP) 
		{
			lastWidth = previousWidth = minStrokeWidth;
			strokePaint.setStrokeWidth(baseStrokeWidth);	
			
			if(recordPoints) {
				this.pointsRecorder.addPoint((int) (currentX + 0.5), (int) (currentY + 0.5), -1, event.getEventTime());
			}
			bezierLine.clear();
			
			velocityTracker.recycle();
			velocityTracker = null;
		
		}
		lastX = currentX;
		lastY = currentY;
		// lastTime takes the previous event's time before touchTime is refreshed, so the gap test
		// compares consecutive accepted events.
		lastTime = touchTime;
		touchTime = System.currentTimeMillis();

		if ((touchTime - lastTime) >= 100 && (touchTime - lastTime) <= 1000) {
			strings.append("-1" + "," + "0" + ",");
		}
		strings.append((int) (currentX) + "," + (int) (currentY) + ",");
		
		return true;
	}
	
	/**
	 * Rounds half up for non-negative values; negative values move toward zero after adding 0.5,
	 * so -1.7 gives -1.
	 */
	public static int roundToInt(float value) {
		return (int) (value + 0.5d);
	}
	
	/**
	 * Shared setup for the sized constructor; it resets the crop bounds from the new size, while
	 * the bound fields keep their initial 600 and 200 until resetCorners runs.
	 */
	private void initialize(Context context, int maxWidth, int maxHeight,
			boolean _recordPoints, boolean _fixedPenSize) {
		if (_recordPoints == true) {
			recordPoints = true;
			pointsRecorder = new PointRecorder();
		} else {
			recordPoints = false;
		}
				
		VIEW_MAX_WIDTH = maxWidth;
		VIEW_MAX_HEIGHT = maxHeight;
		this.fixedPenSize = _fixedPenSize;

		cropLeft = VIEW_MAX_WIDTH;
		cropTop = VIEW_MAX_HEIGHT;
		cropRight = 0;
		cropBottom = 0;

		strokePaint.setAntiAlias(true);
		strokePaint.setColor(BJCAAnySignCmd526TouchViewForApi.DEFAULT_PEN_COLOR);
		
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(baseStrokeWidth);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);

		configManager = BJCAAnySignConfigManager.getInstance(context);
		
		convertSizesToPixels();
		
		try {
			
			bitmap = Bitmap.createBitmap(VIEW_MAX_WIDTH,VIEW_MAX_HEIGHT, Bitmap.Config.ARGB_4444);

		} catch (Throwable e) {
			throw e;
		}
		
		drawCanvas = new Canvas(bitmap);
		
		drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		drawCanvas.drawColor(Color.TRANSPARENT);

		
		bezierLine = new BJCAAnySignBezierLine(context, BJCAAnySignStrokeCap.AAROUND, this.maxStrokeWidth);
	}
	
	/**
	 * 销毁
	 */
	public void destroy() 
	{
		// Set first, so both touch handlers return false at once, before the fields below are
		// nulled.
		destroyed = true;
		
		if (inputTimer != null) {
			inputTimer.stopTimer();
		}
		if (bitmap != null)
			bitmap.recycle();
		
		if (configManager != null)
		{
			configManager.clearBuffer();
			configManager = null;
		}
		
		// After these nulls, only onDraw still checks its bitmap; drawing, cropping and pen
		// setters must not be called once destroyed.
		drawCanvas = null;
		strokePaint = null;
		strokePath = null;
		bitmap = null;
		overlayPaint = null;
		previewBitmap = null;
		velocityTracker = null;
		
		bezierLine = null;
		
		dirtyRect = null;
		inputTimeUpListener = null;
		strings = null;
		inputTimer = null;
		pointsRecorder = null;
	}
	

	/**
	 * Stores the absolute value capped at 15, so -20 gives 15; a penSize of 0 leaves
	 * minStrokeWidth as the width floor.
	 */
	public void setPenSize(int _penSize) {
		this.penSize = Math.abs(_penSize);
		
		if (this.penSize > 15)
		{
			this.penSize = 15;
		}
	}

	/**
	 * Replaces the drawing: the bitmap is wiped, then background and foreground are drawn at the
	 * origin in that order, so the foreground lies on top; bounds, logs and recorder are kept.
	 */
	public void setImagePreview(Bitmap backgroundBitmap, Bitmap foregroundBitmap) {
		clearBitmap();
		
		if (backgroundBitmap != null) {
			drawCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}

		if (foregroundBitmap != null) {
			drawCanvas.drawBitmap(foregroundBitmap, 0, 0, null);
		}

		invalidate();
	}

	public float getInterceptLeft() {
		return interceptLeft;
	}

	public float getInterceptTop() {
		return interceptTop;
	}

	/**
	 * Resizes the area to the full display and swaps in an empty bitmap, losing the current ink,
	 * then asks for a redraw with postInvalidate.
	 */
	public void refreshView(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		VIEW_MAX_WIDTH = wm.getDefaultDisplay().getWidth();
		VIEW_MAX_HEIGHT = wm.getDefaultDisplay().getHeight();

		try {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = Bitmap.createBitmap(VIEW_MAX_WIDTH,VIEW_MAX_HEIGHT, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			throw e;
		}
		
		drawCanvas = new Canvas(bitmap);
		
		drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		drawCanvas.drawColor(Color.TRANSPARENT);

		postInvalidate();
	}

	/**
	 * Resets everything the user drew: the listener hears first, then the log, pixels, both bound
	 * sets and the recorder are cleared.
	 */
	public void clearDrawing() {
		if (writingStatusListener != null) {
			writingStatusListener.onClear();
		}
		isDrawn = false;

		resetStrings();
		clearBitmap();
		invalidate();
		resetCorners();

		if (recordPoints) {
			pointsRecorder.clear();
		}
	}

	/**
	 * Inverts both bound sets so the next in-area point sets new extremes.
	 */
	public void resetCorners() {
		cropLeft = VIEW_MAX_WIDTH;
		cropTop = VIEW_MAX_HEIGHT;
		cropRight = 0;
		cropBottom = 0;
		
		boundLeft = VIEW_MAX_WIDTH;
		boundTop = VIEW_MAX_HEIGHT;
		boundRight = 0;
		boundBottom = 0;
	}

	/**
	 * Handles signature input for each touch event; returns true for events it accepts and false
	 * once destroyed or when the point lies outside the area.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(destroyed) return false;
		
		isWriting = true;
		if (inputTimer == null) {
			inputTimer = new TouchResetTask(BJCAAnySignCmd526TouchViewForApi.this, 900);
		}
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		float currentX = event.getX();
		float currentY = event.getY();
		int eventAction = event.getActionMasked();

		// Points exactly on an edge, such as x equal to VIEW_MAX_WIDTH, still count as inside.
		if (currentX<0 || currentY<0 || currentX>VIEW_MAX_WIDTH || currentY>VIEW_MAX_HEIGHT) 
		{
			// hasInk makes exit handling run once per excursion: one pen-up marker, after which
			// later outside events just return false.
			if (hasInk) 
			{
				if(recordPoints) {
					this.pointsRecorder.addPoint((int) (currentX + 0.5), (int) (currentY + 0.5), -1, event.getEventTime());
				}
				bezierLine.clear();
				hasInk = false;
			}
			
			return false;
		}

		hasInk = true;
		
		//-----------------记住绘制边界--------------------------------
		if (currentX > cropRight) {
			cropRight = currentX;
		}
		if (currentX < cropLeft) {
			cropLeft = currentX;
		}
		if (currentY > cropBottom) {
			cropBottom = currentY;
		}
		if (currentY < cropTop) {
			cropTop = currentY;
		}
		
		if (currentX > boundRight) {
			boundRight = currentX;
		}
		if (currentX < boundLeft) {
			boundLeft = currentX;
		}
		if (currentY > boundBottom) {
			boundBottom = currentY;
		}
		if (currentY < boundTop) {
			boundTop = currentY;
		}

		
		velocityTracker.addMovement(event);
		// 设置units的单位：1000代表像素每秒，最大速度为3000 
		velocityTracker.computeCurrentVelocity(1000, 3000);

		
		
		boolean averageWidth = false;

		float width = 0;	
		float vX = 0, vY = 0;
		boolean isTouchUp = false;

		// Every event except ACTION_UP averages its new width with the last two.
		if (eventAction !=  MotionEvent.ACTION_UP) {
			averageWidth = true;
		}

//		eventAction == 1 when touch up
		if (eventAction == MotionEvent.ACTION_UP) {
			isTouchUp = true;
		}

		// Distance from the previous accepted point, which for ACTION_DOWN is where the previous
		// stroke ended.
		double distance = GraphicUtil.calculateDistance(currentX, currentY,lastX, lastY);
		
		// 笔大小
		
		float paintsize = minStrokeWidth;
		
		// A positive penSize raises the width floor from minStrokeWidth to penSize.
		if (this.penSize > 0)
		{
			paintsize = this.penSize;
		}
		
		// Tiny moves keep the larger of the last width and the floor, so a slow pen holds its
		// thickness.
		if (distance < thicknessMark && !isTouchUp) {
			width = Math.max(lastWidth, paintsize);					
        } else {
        	// 求出velocity，newWidth；
        	vX = velocityTracker.getXVelocity();
            vY = velocityTracker.getYVelocity();
            this.velocity = GraphicUtil.calculateVelocity(vX,vY);
            // Speed is reduced by penSize * 300 and then halved: 1000 px/s with penSize 0 gives
            // 500, while penSize 5 gives (1000 - 1500) / 2 = -250, which widens the line.
            this.velocity = (this.velocity + 0.0f - penSize * 300) / 2;
            // Example with maxStrokeWidth 30 px: speed 500 gives 30 - 500 * 0.015 = 22.5, and with
            // lastWidth 20 and previousWidth 16 the average is (22.5 + 20 + 16) / 3 = 19.5, kept
            // if above the floor.
            float newWidth = (float) (maxStrokeWidth - this.velocity * sensitivityFactor);
            
           if(isTouchUp){
              // The touch-up width is set here, but no segment is drawn for ACTION_UP, since only
              // ACTION_MOVE feeds the curve.
              width = endStrokeWidth;
           }
           else
           {
               if (averageWidth) {
                    newWidth = (newWidth + lastWidth + previousWidth) /3;
               }

               if (newWidth > paintsize)
               {
        	       width = newWidth;
               }
               else
               {
        	       width = paintsize;
               }
           }
        }
		
		if(this.fixedPenSize)
		{
			// penSize stays 0 until setPenSize is called.
			width = this.penSize;
		}
		
		strokePaint.setStrokeWidth(width);
		
		// Pen-down only notifies; the down point itself is not added to the curve or the recorder.
		if(eventAction == MotionEvent.ACTION_DOWN && writingStatusListener != null)
		{
			writingStatusListener.onIsWriting();
		}
		
		if (eventAction == MotionEvent.ACTION_MOVE) {

			// The curve helper gets the point, time and width, then draws onto drawCanvas with
			// strokePaint; the width saved afterwards drives smoothing for the next move.
			bezierLine.addPoint(currentX, currentY, event.getEventTime(), width);
			
			if(recordPoints) {
				this.pointsRecorder.addPoint((int) (currentX + 0.5), (int) (currentY + 0.5), (int) (width + 0.5), event.getEventTime());
			}
			
			bezierLine.drawBezier(this, drawCanvas, strokePaint);
			
			previousWidth = lastWidth;
			lastWidth = width;
			
			isDrawn = true;
		}
		
		// Starts the timer on the first accepted event and resets it on each later one, so it
		// measures time since the latest input.
		if(!inputTimer.isAlive()) {
			inputTimer.start();
		} else {
			inputTimer.resetTimer();
		}
		
		if(eventAction == MotionEvent.ACTION_UP) 
		{
			// Restores the smoothing history and paint width so the next stroke starts fresh,
			// records a -1 width pen-up marker, and frees the tracker.
			lastWidth = previousWidth =minStrokeWidth;
			strokePaint.setStrokeWidth(baseStrokeWidth);	
			
			if(recordPoints) {
				this.pointsRecorder.addPoint((int) (currentX + 0.5), (int) (currentY + 0.5), -1, event.getEventTime());
			}
			bezierLine.clear();
			
			velocityTracker.recycle();
			velocityTracker = null;
		
		}
		lastX = currentX;
		lastY = currentY;
		lastTime = touchTime;
		touchTime = System.currentTimeMillis();

		// Example: events 50 ms apart add no separator, a 300 ms gap inserts "-1,0," and a gap
		// over a second does not; the first event compares against a lastTime of 0, so it adds
		// none.
		if ((touchTime - lastTime) >= 100 && (touchTime - lastTime) <= 1000) {
			strings.append("-1" + "," + "0" + ",");
		}
		strings.append((int) (currentX) + "," + (int) (currentY) + ",");
		return true;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always asks for the fixed drawing-area size.
		setMeasuredDimension(VIEW_MAX_WIDTH, VIEW_MAX_HEIGHT);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Skips drawing once the bitmap is recycled or nulled, as after destroy.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, overlayPaint);
		}
		
		super.onDraw(canvas);
	}

	/**
	 * 获得一个固定尺寸为SignatureView尺寸的图片
	 */
	public Bitmap getFixedBitmap() {

		Bitmap highQualityBitmap = null;

		try {
			// Copies the top-left VIEW_MAX_WIDTH by VIEW_MAX_HEIGHT region of the backing bitmap,
			// wherever the ink lies.
			highQualityBitmap = Bitmap.createBitmap(bitmap, 0, 0, VIEW_MAX_WIDTH, VIEW_MAX_HEIGHT);

		} catch (Throwable e) {
			throw e;
		}

		return highQualityBitmap;
	}
	
	/**
	 * 按绘制边界加上边距截取签名图片
	 */

	public Bitmap getInterceptBitmap() {
		Bitmap backGroundBitmap = bitmap;
		Bitmap highQualityBitmap = null;
		
		int bitmapWidth = backGroundBitmap.getWidth();
		int bitmapHeight = backGroundBitmap.getHeight();

		int minX = Math.round(cropLeft);
		int minY = Math.round(cropTop);

		int maxX = Math.round(cropRight);
		int maxY = Math.round(cropBottom);

		int margin = Math.round(CROP_MARGIN);

		// Right and bottom margins shrink to the space left in the bitmap, while left and top
		// margins shrink so the crop starts at 0.
		int diffRight = (maxX + margin) > bitmapWidth ? bitmapWidth-maxX : margin;
		int diffBottom = (maxY + margin) > bitmapHeight ? bitmapHeight-maxY : margin;
		
		minX = minX - ((minX - margin) < 0 ? minX : margin);
		minY = minY - ((minY - margin) < 0 ? minY : margin);
		
		int resX = maxX - minX;
		int resY = maxY - minY;
		
        // Example on a 600 px wide bitmap with margin 20 and ink from x = 5 to 590: diffRight is
        // 10, minX becomes 0, and resX = 590 - 0 + 10 = 600.
        resX = (resX + diffRight);
        resY = (resY + diffBottom);


		// Stores the crop's top-left corner so getInterceptLeft and getInterceptTop can report where the cut image sits
		// in the view.
		this.interceptLeft = minX;
		this.interceptTop = minY;

		try {
			// With nothing drawn the bounds are inverted, and the crop is one pixel.
			highQualityBitmap = Bitmap.createBitmap(backGroundBitmap, minX, minY, Math.max(1, resX), Math.max(1, resY));

		} catch (Throwable e) {
			throw e;
		}
		return highQualityBitmap;
	}
	
	/**
	 * 按左右绘制边界截取全高的签名图片
	 */

	public Bitmap getInterceptBitmapForLr() {
		Bitmap backGroundBitmap = bitmap;
		Bitmap highQualityBitmap = null;
		
		int bitmapWidth = backGroundBitmap.getWidth();
		int bitmapHeight = backGroundBitmap.getHeight();

		int minX = Math.round(cropLeft);

		int maxX = Math.round(cropRight);

		int margin = Math.round(CROP_MARGIN);

		// Horizontal trimming matches getInterceptBitmap; vertically the full bitmap height is
		// kept and interceptTop is 0.
		int diffRight = (maxX + margin) > bitmapWidth ? bitmapWidth-maxX : margin;
		
		minX = minX - ((minX - margin) < 0 ? minX : margin);
		
		int resX = maxX - minX;
		
        resX = (resX + diffRight);


		this.interceptLeft = minX;
		this.interceptTop = 0;

		try {
			highQualityBitmap = Bitmap.createBitmap(backGroundBitmap, minX, 0, Math.max(1, resX), bitmapHeight);

		} catch (Throwable e) {
			throw e;
		}
		return highQualityBitmap;
	}

	/**
	 * Returns null when recording is off, otherwise the recorder's serialized points.
	 */
	public String getPointsRecordString() {
		if(!recordPoints) {
			return null;
		} else {
			return pointsRecorder.getRecordString();
		}
	}
	
	
	/**
	 * Replaces the builder instead of clearing it, so a StringBuilder returned earlier by
	 * getStrings keeps its old contents.
	 */
	public void resetStrings() {
		this.strings = new StringBuilder();
	}
	/**
	 * 获取当前签名的描点数据
	 */
	public StringBuilder getStrings() {
		return this.strings;
	}
	
	/**
	 * 0 means unset: the width floor falls back to minStrokeWidth and the speed offset is zero.
	 */
	public int penSize = 0;
	
	/** 
	 * 根据移动距离和速度计算画笔的宽度
	 */ 
	private float computeStrokeWidth(boolean averageWidth, boolean isTouchUp,
			double distance) {
		// Expects velocityTracker to hold the current event with speeds already computed, because
		// the non-small-move branch reads them.
		float paintsize = minStrokeWidth;

		if (penSize > 0) {
			paintsize = penSize;
		}
		
		if (distance < thicknessMark && !isTouchUp) {
			return Math.max(lastWidth, paintsize);					
        } 
		else 
		{
        	// 求出velocity，newWidth；
            this.velocity = GraphicUtil.calculateVelocity(
            		velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
            this.velocity = (velocity + 0.0f - penSize*300) / 2;
            float newWidth = (float) (maxStrokeWidth - velocity * sensitivityFactor);
            
           if(isTouchUp){
              return endStrokeWidth;
           }
           
           if (averageWidth) {
           	newWidth = (newWidth + lastWidth + previousWidth) /3;
           }

           if (newWidth > paintsize) {
        	   return newWidth;
           } else {
        	   return paintsize;
           }
        }
	}
	
	/**
	 * These static accessors take the view explicitly and read or write its public fields
	 * directly.
	 */
	public static float getBoundLeft(BJCAAnySignCmd526TouchViewForApi view) {
		return view.boundLeft;
	}

	/**
	 * Always sets boundRight to 0 and returns 0, whatever value is passed; resetBoundBottom does
	 * the same for boundBottom.
	 */
	public static float resetBoundRight(BJCAAnySignCmd526TouchViewForApi view, float boundRight) {
		view.boundRight = 0;
		return 0;
	}

	public static float getBoundTop(BJCAAnySignCmd526TouchViewForApi view) {
		return view.boundTop;
	}

	public static float setBoundLeft(BJCAAnySignCmd526TouchViewForApi view, float boundLeft) {
		view.boundLeft = boundLeft;
		return boundLeft;
	}

	public static float getBoundRight(BJCAAnySignCmd526TouchViewForApi view) {
		return view.boundRight;
	}

	public static float resetBoundBottom(BJCAAnySignCmd526TouchViewForApi view, float boundBottom) {
		view.boundBottom = 0;
		return 0;
	}

	public static float getBoundBottom(BJCAAnySignCmd526TouchViewForApi view) {
		return view.boundBottom;
	}

	public static float setBoundTop(BJCAAnySignCmd526TouchViewForApi view, float boundTop) {
		view.boundTop = boundTop;
		return boundTop;
	}

	public static Rect getDirtyRect(BJCAAnySignCmd526TouchViewForApi view) {
		return view.dirtyRect;
	}

	public static int getViewMaxWidth(BJCAAnySignCmd526TouchViewForApi view) {
		return view.VIEW_MAX_WIDTH;
	}

	public static int getViewMaxHeight(BJCAAnySignCmd526TouchViewForApi view) {
		return view.VIEW_MAX_HEIGHT;
	}

	public static InputTimer getInputTimer(BJCAAnySignCmd526TouchViewForApi view) {
		return view.inputTimer;
	}

	public static OnInputTimeUpListener getInputTimeUpListener(BJCAAnySignCmd526TouchViewForApi view) {
		return view.inputTimeUpListener;
	}

	public void setOnInputTimeUpListener(OnInputTimeUpListener onInputTimeUpListener) {
		this.inputTimeUpListener = onInputTimeUpListener;
	}

	public void setOnIsWritingStatusListener(OnWritingStatusListener onWritingListener) {
		this.writingStatusListener = onWritingListener;
	}

	/**
	 * Keeps the paint and the curve helper on the same color; call it before destroy, which nulls
	 * strokePaint.
	 */
	public void setPenColor(int color) {
		strokePaint.setColor(color);
		if(bezierLine != null){
		    bezierLine.setTrackColor(color);
		}
	}

}
