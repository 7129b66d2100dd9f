/*
 * On click, wipes the drawing from the controller's sign panel; the null check makes a click
 * before any panel exists do nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.View;

public class ResetOnClickListener implements View.OnClickListener {

    public final SignController controller;

    public ResetOnClickListener(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (SignController.getSignPanel(controller) != null) {
            SignController.getSignPanel(controller).clearDrawing();
        }
    }
}
