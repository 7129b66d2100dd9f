/*
 * Blocks touch interaction with the view it is attached to: every event is reported as handled, so
 * the view's own touch handling never runs.
 */
package cn.org.bjca.anysign.core;

import android.view.MotionEvent;
import android.view.View;

public final class EditTouchListener implements View.OnTouchListener {

    public BJCAAnySignAbsSingleInputApi api;

    public EditTouchListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consume every touch event
        return true;
    }
}
