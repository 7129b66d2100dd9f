package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host app and the signer for the core tests: starts the signing screen the way a host
 * does, writes on the board with MotionEvents, taps its controls, and records what
 * reaches the result listener.
 */
public class BoardDriver implements BJCAAnySignOnSignatureResultListener {
    public final List<String> calls = new ArrayList<>();
    public Bitmap signature;
    public String track;
    public boolean maxOcr;
    public byte[] photo;
    public String video;
    public BJCAAnySignSignatureActivity activity;
    public BJCAAnySignAbsSingleInputApi api;

    @Override
    public void onSignResult(Bitmap signature, String pointStrackString, boolean isMaxOCR, byte[] photo, String video) {
        calls.add("confirm");
        this.signature = signature;
        this.track = pointStrackString;
        this.maxOcr = isMaxOCR;
        this.photo = photo;
        this.video = video;
    }

    @Override
    public void onCancel() {
        calls.add("cancel");
    }

    @Override
    public void onDismiss() {
        calls.add("dismiss");
    }

    /** new AnySignLogUtil(host), configure, setResultListener, startSignatureActivity. */
    public BJCAAnySignSignatureActivity start(BJCAAnySignSignatureObj obj) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnySignLogUtil util = new AnySignLogUtil(host);
        assertEquals(0, util.configure(obj));
        util.setResultListener(this);
        assertEquals(0, util.startSignatureActivity());
        Intent next = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(BJCAAnySignSignatureActivity.class, next).setup().get();
        api = activity.singleInputApi;
        return activity;
    }

    public View board() {
        return api.getDoodleView();
    }

    /** One stroke of `moves` moves from (x0,y0) to (x1,y1) on the writing view. */
    public void stroke(float x0, float y0, float x1, float y1, int moves) {
        View v = board();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + moves * 15 + 15, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Writes one character and waits until the 900 ms pause has put it into the name box. */
    public void writeChar(float x, float y) {
        int slots = api.bitmapList.size();
        stroke(x, y, x + 120, y + 90, 10);
        await(() -> api.bitmapList.size() == slots + 1);
    }

    /**
     * Touches a control. The controls ignore touches within a second of the last accepted one, so
     * that second is taken as passed.
     */
    public void tap(View v) {
        BJCAAnySignAbsSingleInputApi.setLastClickTime(api, 0);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (at most 8 s) for work done by the timer and recognition threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The view under root showing exactly this text. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root whose class is type. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
