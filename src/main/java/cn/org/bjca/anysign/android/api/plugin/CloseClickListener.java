package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.view.View;

/**
 * Close button: the host is told the photo was cancelled and the activity ends with
 * RESULT_CANCELED.
 */
public class CloseClickListener implements View.OnClickListener {
    public CameraActivity activity;

    public CloseClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CameraActivity.notifyCancelled(activity, false);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
