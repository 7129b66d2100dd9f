package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

/**
 * Camera events: whether the camera opened (the misspelt name is kept, implementors override it)
 * and whether a photo was delivered.
 */
public interface CameraCallback {

    void onCamerInit(boolean initCamera);

    void onCameraResult(boolean isResult);
}
