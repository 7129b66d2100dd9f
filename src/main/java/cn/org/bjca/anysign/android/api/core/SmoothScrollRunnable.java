package cn.org.bjca.anysign.android.api.core;

public class SmoothScrollRunnable implements Runnable {

    public final GridScrollableDoodleView doodleView;
    public final int lineIndex;

    public SmoothScrollRunnable(GridScrollableDoodleView doodleView, int lineIndex) {
        this.doodleView = doodleView;
        this.lineIndex = lineIndex;
    }

    @Override
    public void run() {
        doodleView.smoothScrollTo(0, lineIndex * GridScrollableDoodleView.getLineHeight(doodleView));
    }
}
