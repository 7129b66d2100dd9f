/*
 * Shows the fixed signing prompt on the current line's label, at half the view width and minus
 * half a line height. For a 720-wide view with 80-high lines, that is x 360 and y -40.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.UI.HintLabel;

public class SignHintRunnable implements Runnable {

    public final GridScrollableDoodleView doodleView;

    public SignHintRunnable(GridScrollableDoodleView doodleView) {
        this.doodleView = doodleView;
    }

    @Override
    public void run() {
        HintLabel activeLabel = GridScrollableDoodleView.getLines(doodleView).get(GridScrollableDoodleView.getCurrentIndex(doodleView));
        activeLabel.show("  请将此字签署   ", GridScrollableDoodleView.getViewWidth(doodleView) / 2, -GridScrollableDoodleView.getLineHeight(doodleView) / 2);
    }
}
