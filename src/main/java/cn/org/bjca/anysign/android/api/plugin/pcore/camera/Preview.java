package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.core.AnySignLogUtil;

/**
 * Live camera preview. The camera of the wanted lens is opened when the view is attached (or its
 * surface is created again after a pause) and reported through the CameraCallback; the preview
 * runs at the supported size nearest the target once the surface exists. The camera is released
 * when the surface is destroyed or the view is detached, so a new Preview can open it again.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
    public int targetWidth;
    public int targetHeight;
    public int jpegQuality;
    public int cameraId;
    public Camera camera;
    public CameraCallback cameraCallback;
    public boolean surfaceReady = false;
    public boolean previewing = false;
    public boolean faceDetection = false;

    public Preview(Context context, int width, int height, boolean useFrontCam, int jpegQuality) {
        super(context);
        this.targetWidth = width;
        this.targetHeight = height;
        this.jpegQuality = jpegQuality;
        this.cameraId = findCameraId(useFrontCam);
        getHolder().addCallback(this);
    }

    /**
     * Id of the first camera facing the wanted way; 0 when no camera does.
     */
    public static int findCameraId(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Degrees the camera image must turn to stand upright on the current display (mirrored for
     * the front lens), from the lens mount angle and the display rotation.
     */
    public static int getDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public Camera getCameraInstance() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Opens the camera (when not open yet), sets the preview size nearest the target and the JPEG
     * quality, and reports the result; the preview itself starts once the surface exists.
     */
    public void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            int minSum = Integer.MAX_VALUE;
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    int sumLoss = Math.abs(size.width - targetWidth) + Math.abs(size.height - targetHeight);
                    if (minSum > sumLoss) {
                        minSum = sumLoss;
                        parameters.setPreviewSize(size.width, size.height);
                    }
                }
            }
            parameters.setJpegQuality(jpegQuality);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(getDisplayOrientation(getContext(), cameraId));
            if (surfaceReady) {
                camera.setPreviewDisplay(getHolder());
                startPreview();
            }
        } catch (Exception e) {
            AnySignLogUtil.logThrowable(e);
            releaseCamera();
            if (cameraCallback != null) {
                cameraCallback.onCamerInit(false);
            }
            return;
        }
        if (cameraCallback != null) {
            cameraCallback.onCamerInit(true);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * Starts (or restarts, after a picture) the live preview, with face detection when it is on.
     */
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
            previewing = true;
            if (faceDetection) {
                setFaceDetection(true);
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /**
     * Switches the camera's face detection; it applies to a running preview on cameras that detect
     * faces, and is switched on again each time the preview starts.
     */
    public void setFaceDetection(boolean enable) {
        this.faceDetection = enable;
        if (previewing && camera.getParameters().getMaxNumDetectedFaces() > 0) {
            try {
                if (enable) {
                    camera.startFaceDetection();
                } else {
                    camera.stopFaceDetection();
                }
            } catch (RuntimeException e) {
                // Already running, or not supported in the current camera state.
                AnySignLogUtil.logWarning("face detection: " + e.getMessage());
            }
        }
    }

    /**
     * Closes the current camera and opens the one facing the other way.
     */
    public void switchCamera(boolean front) {
        releaseCamera();
        this.cameraId = findCameraId(front);
        openCamera();
    }

    /**
     * Takes a picture with the open camera; the preview stops until startPreview is called.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        if (camera == null) {
            AnySignLogUtil.logWarning("Preview: no camera open, no picture taken");
            return;
        }
        camera.takePicture(shutter, null, jpeg);
        previewing = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        openCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera == null) {
            openCamera();
        } else {
            try {
                camera.setPreviewDisplay(holder);
                startPreview();
            } catch (IOException e) {
                AnySignLogUtil.logThrowable(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface's size changed: the preview is restarted on it.
        if (camera != null) {
            stopPreview();
            try {
                camera.setPreviewDisplay(holder);
                startPreview();
            } catch (IOException e) {
                AnySignLogUtil.logThrowable(e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }
}
