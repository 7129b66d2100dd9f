package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Switches on the camera's face detection for the preview when it runs.
 */
public class FaceDetectionTask implements Runnable {
    public CameraActivity activity;
    public Preview preview;

    public FaceDetectionTask(CameraActivity activity, Preview preview) {
        this.activity = activity;
        this.preview = preview;
    }

    @Override
    public void run() {
        preview.setFaceDetection(true);
    }
}
