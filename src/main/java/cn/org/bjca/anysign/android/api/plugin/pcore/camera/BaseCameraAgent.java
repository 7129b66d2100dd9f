package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.hardware.Camera;

/**
 * Takes pictures through a Preview for a signing board and starts the preview again once the JPEG
 * has been handed on, so a later confirm can take another picture.
 */
public class BaseCameraAgent implements Camera.PictureCallback {
    public Preview preview;
    public Camera.PictureCallback jpegCallback;

    public BaseCameraAgent(Preview preview) {
        this.preview = preview;
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        this.jpegCallback = jpeg;
        preview.takePicture(shutter, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        jpegCallback.onPictureTaken(data, camera);
        preview.startPreview();
    }
}
