package cn.org.bjca.anysign.android.api.plugin;

import android.hardware.Camera;
import android.view.View;

import java.util.List;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Shoot button: only while the camera is ready and the preview shows (state 1), and once per shot.
 * Focuses first when the camera can auto-focus, otherwise shoots at once.
 */
public class ShootClickListener implements View.OnClickListener {
    public CameraActivity activity;
    public Preview preview;
    public ShootListener shootListener;

    public ShootClickListener(CameraActivity activity, Preview preview, ShootListener shootListener) {
        this.activity = activity;
        this.preview = preview;
        this.shootListener = shootListener;
    }

    @Override
    public void onClick(View v) {
        if (!CameraActivity.isCaptureEnabled(activity) || CameraActivity.getCameraState(activity) != 1
                || !CameraActivity.isPreviewRunning(activity)) {
            return;
        }
        CameraActivity.setCaptureEnabled(activity, false);
        CameraActivity.setCameraState(activity, 2);
        Camera camera = preview.getCameraInstance();
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(shootListener);
        } else {
            shootListener.onAutoFocus(false, camera);
        }
    }
}
