package cn.org.bjca.anysign.android.api.plugin;

import android.view.View;
import android.widget.LinearLayout;

/**
 * A tap on the shown photo hides the OK/Redo bar, so the whole photo can be seen, or shows it
 * again.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public CameraActivity activity;
    public LinearLayout bottomBar;

    public ConfirmClickListener(CameraActivity activity, LinearLayout bottomBar) {
        this.activity = activity;
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        bottomBar.setVisibility(bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
