package cn.org.bjca.anysign.core.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class DoubleSignatureViewTest {

    final ArrayList<ScaleBitmapAndPoints> confirmed = new ArrayList<>();
    int deletes;
    Bitmap composed;

    static void write(View pane, float x0, float y0) {
        long t = SystemClock.uptimeMillis();
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + 20 * i, y0 + 15 * i, 0));
        }
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x0 + 100, y0 + 75, 0));
    }

    static void waitForItems(BJCADoubleSignatureView view, int count) throws InterruptedException {
        for (int i = 0; i < 200 && BJCADoubleSignatureView.getPoints(view).size() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, BJCADoubleSignatureView.getPoints(view).size());
    }

    @Test
    public void panesFillStripDeleteRemovesLastAndConfirmComposes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BJCADoubleSignatureView view = new BJCADoubleSignatureView(activity, 0.8, "姓名签署");
        view.setActivity(activity);
        view.setPenColor(0xFF000000);
        activity.setContentView(view.getDoubleSignLinearLayout());
        view.setDoubleListener(new BJCAAnySignDoubleViewListener() {
            @Override
            public void onConfirm(ArrayList<ScaleBitmapAndPoints> items) {
                confirmed.addAll(items);
                composed = new BJCAAnysignUtils(activity).finalBitmap(items, 150, 150, 1, 0xFF000000);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDelete() {
                deletes++;
            }
        });

        write(view.firstSignView, 50, 50);
        waitForItems(view, 1);
        write(view.secondSignView, 80, 80);
        waitForItems(view, 2);
        assertEquals(8, view.scrollTextView.length());
        ScaleBitmapAndPoints second = view.points.get(1);
        assertTrue(second.points.startsWith("80,80,"));
        assertEquals((int) (view.viewHeight * 0.1), second.bitmap.getHeight());
        assertTrue("pane cleared after commit", !view.secondSignView.isDrawn());

        view.deleteButton.performClick();
        assertEquals(1, deletes);
        assertEquals(1, view.points.size());
        assertEquals(4, view.scrollTextView.length());
        assertTrue(view.points.get(0).points.startsWith("50,50,"));

        view.confirmButton.performClick();
        assertEquals(1, confirmed.size());
        assertNotNull(composed);
        assertEquals(150, composed.getWidth());
        assertEquals(150, composed.getHeight());
        assertTrue(activity.isFinishing());
    }
}
