package cn.org.bjca.anysign.android.api.core;

public class ScrollRunnable implements Runnable {

    public final GridScrollableDoodleView doodleView;
    public final int lineIndex;

    public ScrollRunnable(GridScrollableDoodleView doodleView, int lineIndex) {
        this.doodleView = doodleView;
        this.lineIndex = lineIndex;
    }

    @Override
    public void run() {
        // Same offset as SmoothScrollRunnable, but it jumps without animation. x is always 0.
        doodleView.scrollTo(0, lineIndex * GridScrollableDoodleView.getLineHeight(doodleView));
    }
}
