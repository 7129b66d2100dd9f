package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.OrientationListener;

/**
 * Follows the device's quarter turns while the preview runs: the buttons and tips turn first (the
 * animation compares against the stored mode), then the new mode is stored for the next photo.
 */
public class OrientationChangeListener implements OrientationListener.OnOrientationChangeListener {
    public CameraActivity activity;

    public OrientationChangeListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int mode) {
        if (!CameraActivity.isPreviewRunning(activity)) {
            return;
        }
        CameraActivity.animateRotation(activity, mode);
        CameraActivity.setOrientationMode(activity, mode);
    }
}
