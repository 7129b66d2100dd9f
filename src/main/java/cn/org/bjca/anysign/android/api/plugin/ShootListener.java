package cn.org.bjca.anysign.android.api.plugin;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Takes the picture when focusing has ended (focused or not), as long as the camera screen is
 * still showing; the JPEG goes to the activity's PictureSaveCallback.
 */
public class ShootListener implements Camera.AutoFocusCallback {
    public CameraActivity activity;
    public Preview preview;

    public ShootListener(CameraActivity activity, Preview preview) {
        this.activity = activity;
        this.preview = preview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (CameraActivity.isPreviewRunning(activity)) {
            preview.takePicture(null, activity.pictureCallback);
        }
    }
}
