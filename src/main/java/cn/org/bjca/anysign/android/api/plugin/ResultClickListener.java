package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Result screen items: OK saves the shown photo and finishes; Redo drops it and goes back to the
 * camera screen.
 */
public class ResultClickListener implements View.OnClickListener {
    public CameraActivity activity;
    public LinearLayout okLayout;
    public Bitmap bitmap;
    public LinearLayout redoLayout;

    public ResultClickListener(CameraActivity activity, LinearLayout okLayout, Bitmap bitmap, LinearLayout redoLayout) {
        this.activity = activity;
        this.okLayout = okLayout;
        this.bitmap = bitmap;
        this.redoLayout = redoLayout;
    }

    @Override
    public void onClick(View v) {
        if (v == okLayout) {
            CameraActivity.finishWithBitmap(activity, bitmap);
        } else if (v == redoLayout) {
            CameraActivity.setPreviewBitmap(activity, null);
            CameraActivity.restartCameraView(activity);
            // Recycled only after the camera screen has replaced the view that showed it.
            bitmap.recycle();
        }
    }
}
