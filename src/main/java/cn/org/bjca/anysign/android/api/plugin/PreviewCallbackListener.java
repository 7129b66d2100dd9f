package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

/**
 * The Preview's callback in CameraActivity: once the camera is open the picture size and quality
 * are applied and shooting is allowed; both events are passed on to the host's callback.
 */
public class PreviewCallbackListener implements CameraCallback {
    public CameraActivity activity;

    public PreviewCallbackListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCamerInit(boolean initCamera) {
        if (initCamera) {
            CameraActivity.configurePictureSize(activity);
            CameraActivity.setCaptureEnabled(activity, true);
            CameraActivity.notifyCameraInit(true);
        } else {
            CameraActivity.setCaptureEnabled(activity, false);
            CameraActivity.notifyCameraInitFailed(activity, false);
        }
    }

    @Override
    public void onCameraResult(boolean isResult) {
        CameraActivity.notifyResult(isResult);
    }
}
