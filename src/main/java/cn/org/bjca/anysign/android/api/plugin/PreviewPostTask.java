package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Runs once the camera screen is attached: sizes the preview to the largest box of the preview's
 * target aspect ratio that fits its container (the screen, while the container is not laid out
 * yet), so the picture is not stretched.
 */
public class PreviewPostTask implements Runnable {
    public CameraActivity cameraActivity;
    public Preview preview;
    public Activity activity;
    public RelativeLayout container;

    public PreviewPostTask(CameraActivity cameraActivity, Preview preview, Activity activity, RelativeLayout container) {
        this.cameraActivity = cameraActivity;
        this.preview = preview;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void run() {
        if (!CameraActivity.isPreviewRunning(cameraActivity)) {
            return;
        }
        int width = container.getWidth();
        int height = container.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        if (width * preview.targetHeight > height * preview.targetWidth) {
            params.height = height;
            params.width = height * preview.targetWidth / preview.targetHeight;
        } else {
            params.width = width;
            params.height = width * preview.targetHeight / preview.targetWidth;
        }
        preview.setLayoutParams(params);
    }
}
