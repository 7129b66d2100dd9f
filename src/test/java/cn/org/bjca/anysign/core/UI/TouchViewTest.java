/*
 * Checks the 600x300 writing pad: a foreground given to setImagePreview is painted into its
 * bitmap, and its crop getters size their result for an empty pad, after one stroke and after
 * clearing. setUp gives each test a fresh activity and pad.
 */
package cn.org.bjca.anysign.core.UI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The writing pad's preview and crops, which the boards' images rest on.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class TouchViewTest {

    BJCAAnySignCmd526TouchViewForApi pad;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pad = new BJCAAnySignCmd526TouchViewForApi(activity, 600, 300, true, false);
    }

    @Test
    public void previewForegroundIsDrawnOnTheBoard() {
        Bitmap foreground = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        foreground.eraseColor(Color.RED);
        pad.setImagePreview(null, foreground);
        // Pixel (5,5) lies inside the 20x20 red foreground, so the board shows red there.
        assertEquals(Color.RED, pad.bitmap.getPixel(5, 5));
    }

    @Test
    public void cropsOfAnEmptyBoardAndTheFullHeightCropAtTheTop() {
        // Nothing drawn yet: a one-pixel crop.
        assertEquals(1, pad.getInterceptBitmap().getWidth());

        long t = SystemClock.uptimeMillis();
        // A down, move and up from (100,100) to (300,200) gives the pad drawn content to crop.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 150, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 200, 0));
        Bitmap crop = pad.getInterceptBitmapForLr();
        // This crop keeps the pad's full 300-pixel height, so its top offset is 0.
        assertEquals(300, crop.getHeight());
        assertEquals(0f, pad.getInterceptTop(), 0f);

        pad.clearDrawing();
        // After clearDrawing there is nothing to crop, and the width falls back to one pixel.
        assertEquals(1, pad.getInterceptBitmapForLr().getWidth());
    }
}
