/*
 * Shared setup for the comment-screen tests. hostSetup empties the memcache's signature list and
 * installs a listener that records each callback into heard, keeping the last result in result.
 * comment adds a CommentObj with Cid 301, and start launches CommentActivity with index 301 so the
 * activity finds that entry, then takes its SignController. write, tap and writeChar feed touches,
 * and slots and cellImage read the screen's state back.
 */
package cn.org.bjca.anysign.android.api.core;

import static cn.org.bjca.anysign.core.BoardDriver.await;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.android.R3.api.MassInputType;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ScreenHelper;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

// What the comment tests share: the host's part (comment object 301 in the memcache, a listener
// that records what reaches it), the start through CommentActivity, and touch input.
public abstract class CommentScreenBase {

    /**
     * Callbacks in arrival order: a result adds "result", and cancel and dismiss add their index
     * and type.
     */
    protected final List<String> heard = new ArrayList<>();
    protected SignResult result;
    protected ActivityController<CommentActivity> screen;
    protected SignController controller;

    @Before
    public void hostSetup() {
        AnySignMemcache memcache = AnySignMemcache.getInstance();
        // The memcache is reached through getInstance, so entries added by an earlier test would
        // stay in its list unless cleared.
        memcache.getSignatureObjs().clear();
        memcache.setOnSignatureResultListener(new OnSignatureResultListener() {
            @Override
            public void onSignResult(SignResult signResult) {
                result = signResult;
                heard.add("result");
            }

            @Override
            public void onCancel(int index, SignatureType signType) {
                heard.add("cancel " + index + " " + signType);
            }

            @Override
            public void onDismiss(int index, SignatureType signType) {
                heard.add("dismiss " + index + " " + signType);
            }
        });
        // Recognition is off by default; tests that need it install a recogniser after this.
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(null);
        // Zeroing the last click time keeps a value left by an earlier test from affecting the
        // first tap.
        ScreenHelper.lastClickTime = 0;
    }

    protected CommentObj comment(String text, MassInputType type) {
        CommentObj comment = new CommentObj();
        comment.Cid = 301;
        comment.commitment = text;
        comment.mass_dlg_type = type;
        AnySignMemcache.getInstance().getSignatureObjs().add(comment);
        return comment;
    }

    protected void start() {
        // setup() takes the activity through create, start and resume; index 301 matches the Cid
        // set in comment.
        screen = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("index", 301)).setup();
        controller = CommentActivity.getSignController(screen.get());
    }

    // One stroke across the middle of the view, with moves points in between.
    protected static void write(View pad, int moves) {
        // All events share one down time, each move is 20 ms after the previous event, and the up
        // comes 20 ms after the last move. Example: width 400 and 12 moves give x0 100 and a step
        // of about 16.7, ending at x 300, and y shifts 10 px on odd moves, so the stroke zigzags.
        long down = SystemClock.uptimeMillis();
        float y = pad.getHeight() / 2f;
        float x0 = pad.getWidth() / 4f;
        float step = pad.getWidth() / 2f / moves;
        send(pad, down, down, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= moves; i++) {
            send(pad, down, down + i * 20, MotionEvent.ACTION_MOVE, x0 + i * step, y + (i % 2) * 10);
        }
        send(pad, down, down + moves * 20 + 20, MotionEvent.ACTION_UP, x0 + moves * step, y);
    }

    protected static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        send(view, down, down, MotionEvent.ACTION_DOWN, 5, 5);
        send(view, down, down + 50, MotionEvent.ACTION_UP, 5, 5);
    }

    /**
     * MotionEvent.obtain hands out pooled objects, so each event is recycled right after dispatch.
     */
    private static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // The image a grid cell shows, null for none.
    protected Bitmap cellImage(int i) {
        Drawable drawable = controller.signList.cells.get(i).getDrawable();
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    protected int slots() {
        // Each character takes four characters of the editable text, so length / 4 counts the
        // slots.
        return controller.inputEdit.getEditableText().length() / 4;
    }

    // Writes one character on the char-by-char pad and waits until it has a slot.
    protected void writeChar() {
        int before = slots();
        write(controller.signView, 12);
        // A slot appears only after processing, so the count is polled until it grows by one.
        await(() -> slots() == before + 1);
    }
}
