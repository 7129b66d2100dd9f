/*
 * Checks two helpers: InputTimer, a thread that counts down and calls onTimeUp, and the touch
 * view's recorded point text. CountingTimer pauses itself in onTimeUp and counts each firing. That
 * lets the first test show that one countdown fires once, resetTimer re-arms it, pauseTimer holds
 * it and stopTimer ends the thread. The second test feeds down, move and up events to the view and
 * parses the record line by line.
 */
package cn.org.bjca.anysign.core.utils;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class InputTimerAndPointRecorderTest {

    /**
     * The pauseTimer call inside onTimeUp is what limits this timer to one firing per countdown,
     * which the 400 ms wait after the first firing confirms.
     */
    static final class CountingTimer extends InputTimer {
        final AtomicInteger fired = new AtomicInteger();

        CountingTimer() {
            super(200);
        }

        @Override
        public void onTimeUp() {
            pauseTimer();
            fired.incrementAndGet();
        }
    }

    @Test
    public void timerFiresOnceReArmsOnResetAndStops() throws Exception {
        CountingTimer timer = new CountingTimer();
        timer.start();
        await(() -> timer.fired.get() >= 1);
        Thread.sleep(400);
        assertEquals("fires once per countdown", 1, timer.fired.get());
        assertTrue("stays alive after firing", timer.isAlive());

        // Reset and then pause at once: the sleep that follows shows that a re-armed but paused
        // timer does not fire.
        timer.resetTimer();
        timer.pauseTimer();
        Thread.sleep(400);
        assertEquals("paused timer does not fire", 1, timer.fired.get());
        timer.resetTimer();
        await(() -> timer.fired.get() >= 2);

        timer.resetTimer();
        timer.stopTimer();
        // join waits up to 2 s for stopTimer to end the thread before its liveness is checked; the
        // count stays at 2.
        timer.join(2000);
        assertFalse(timer.isAlive());
        assertEquals(2, timer.fired.get());
    }

    @Test
    public void touchViewRecordsPointLinesWithPenUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BJCAAnySignCmd526TouchViewForApi view = new BJCAAnySignCmd526TouchViewForApi(activity, 600, 300, true, false);
        assertSame("", view.getPointsRecordString());

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10.2f, 20.6f, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 30.4f, 40.5f, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50f, 60f, 0));
        String record = view.getPointsRecordString();
        view.destroy();

        assertTrue(record.endsWith("\n"));
        String[] lines = record.split("\n");
        assertEquals(2, lines.length);
        String[] move = lines[0].split(",");
        assertEquals(4, move.length);
        // The down event writes no line; the move at (30.4, 40.5) is stored rounded as 30,41, then
        // a positive third field and its event time t+20.
        assertEquals("30", move[0]);
        assertEquals("41", move[1]);
        assertTrue(Integer.parseInt(move[2]) > 0);
        assertEquals(String.valueOf(t + 20), move[3]);
        // The up event's line holds -1 in the third field, which marks pen up, with 50,60 and time
        // t+40.
        assertEquals("50,60,-1," + (t + 40), lines[1]);
    }
}
