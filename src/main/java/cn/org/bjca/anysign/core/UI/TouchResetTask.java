/*
 * An InputTimer that runs after writing on the touch view pauses. It builds a dirty rectangle from
 * the current stroke bounds, padded by 16 on each side, and then resets the bounds. The left and
 * top bounds take the view's maximum width and height, while the right and bottom bounds go to
 * zero. It then redraws only that rectangle, pauses the view's input timer, clears isWriting and
 * calls the time-up listener if one is set.
 */
package cn.org.bjca.anysign.core.UI;

import cn.org.bjca.anysign.core.utils.InputTimer;

public final class TouchResetTask extends InputTimer {

    public BJCAAnySignCmd526TouchViewForApi touchView;

    public TouchResetTask(BJCAAnySignCmd526TouchViewForApi view, int delay) {
        super(900);
        touchView = view;
    }


    @Override
    public final void onTimeUp() {
        // Each bound is rounded and then padded, for example left 100.4 gives 100 - 16 = 84, and
        // right 200.6 gives 201 + 16 = 217.
        BJCAAnySignCmd526TouchViewForApi.getDirtyRect(touchView).set(Math.round(BJCAAnySignCmd526TouchViewForApi.getBoundLeft(touchView)) - 16,
                Math.round(BJCAAnySignCmd526TouchViewForApi.getBoundTop(touchView)) - 16, Math.round(BJCAAnySignCmd526TouchViewForApi.getBoundRight(touchView)) + 16,
                Math.round(BJCAAnySignCmd526TouchViewForApi.getBoundBottom(touchView)) + 16);

        // This must come after the dirty rectangle is set, because it overwrites the bounds that
        // rectangle is built from.
        BJCAAnySignCmd526TouchViewForApi.resetBoundRight(touchView, 0.0F);
        BJCAAnySignCmd526TouchViewForApi.setBoundLeft(touchView, BJCAAnySignCmd526TouchViewForApi.getViewMaxWidth(touchView));
        BJCAAnySignCmd526TouchViewForApi.resetBoundBottom(touchView, 0.0F);
        BJCAAnySignCmd526TouchViewForApi.setBoundTop(touchView, BJCAAnySignCmd526TouchViewForApi.getViewMaxHeight(touchView));
        // postInvalidate queues the redraw on the UI thread, so it works from whatever thread
        // calls onTimeUp.
        touchView.postInvalidate(BJCAAnySignCmd526TouchViewForApi.getDirtyRect(touchView).left,
                BJCAAnySignCmd526TouchViewForApi.getDirtyRect(touchView).top, BJCAAnySignCmd526TouchViewForApi.getDirtyRect(touchView).right, BJCAAnySignCmd526TouchViewForApi.getDirtyRect(touchView).bottom);
        BJCAAnySignCmd526TouchViewForApi.getInputTimer(touchView).pauseTimer();
        touchView.isWriting = false;
        // The listener is optional; without one, the reset still happens but no one is notified.
        if (BJCAAnySignCmd526TouchViewForApi.getInputTimeUpListener(touchView) != null) {
            BJCAAnySignCmd526TouchViewForApi.getInputTimeUpListener(touchView).onInputTimeUp();
        }
    }
}
