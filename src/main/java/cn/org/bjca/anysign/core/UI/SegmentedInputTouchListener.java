package cn.org.bjca.anysign.core.UI;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the segmented edit text, so a tap can never move its cursor inside a
 * segment.
 */
public final class SegmentedInputTouchListener implements View.OnTouchListener {

    public final SegmentedInputEditText editText;

    public SegmentedInputTouchListener(SegmentedInputEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
