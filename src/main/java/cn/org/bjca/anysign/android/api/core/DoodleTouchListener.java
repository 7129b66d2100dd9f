/*
 * On every touch, passes the doodle view's dirty rect to the hint label's getFocusedRect, then
 * leaves the touch itself to the doodle view.
 */
package cn.org.bjca.anysign.android.api.core;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.UI.HintLabel;

/**
 * Lint's performClick warning is suppressed, since onTouch never calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class DoodleTouchListener implements View.OnTouchListener {

    public final GridScrollableDoodleView doodleView;

    public final HintLabel hintLabel;

    public DoodleTouchListener(GridScrollableDoodleView doodleView, HintLabel hintLabel) {
        this.doodleView = doodleView;
        this.hintLabel = hintLabel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 记录提示标签的焦点区域，返回false不消费该事件
        hintLabel.getFocusedRect(GridScrollableDoodleView.getDirtyRect(doodleView));
        return false;
    }
}
