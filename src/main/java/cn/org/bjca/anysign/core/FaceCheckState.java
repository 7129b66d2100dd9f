/*
 * Camera callback for the photo taken at confirmation: it decodes the picture bytes into the api's
 * capture bitmap. Then it either hands off to a face-detection task, or reports JPEG bytes to the
 * confirm listener and continues with OCR or confirm. The OCR retry rule is the same as in the
 * touch listener.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

public final class FaceCheckState implements Camera.PictureCallback {

    public final BJCAAnySignAbsSingleInputApi inputApi;

    public FaceCheckState(BJCAAnySignAbsSingleInputApi inputApi) {
        this.inputApi = inputApi;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        Camera.Parameters parameter = camera.getParameters();
        // Sets daylight white balance on the camera's parameters; this does not change the picture
        // already held in data.
        parameter.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
        camera.setParameters(parameter);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // inMutable exists only from Honeycomb onward, so older versions decode an immutable
            // bitmap.
            options.inMutable = true;
        }
        // RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BJCAAnySignAbsSingleInputApi.setCaptureBitmap(inputApi, BitmapFactory.decodeByteArray(data, 0, data.length, options));
        if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(inputApi).openFaceDetection) {
            // With face detection on, the task receives this callback, and none of the listener,
            // OCR or confirm steps below run here.
            FaceDetectTask faceDetectTask = new FaceDetectTask(this, BJCAAnySignAbsSingleInputApi.getContext(inputApi), Constants.PHOTO_ALERT_PROCESSING_PIC);
            faceDetectTask.execute("");

        } else {
            // Re-encodes the bitmap at JPEG quality 100 before it is recycled, so the listener
            // receives bytes rather than the bitmap.
            byte[] bytes = BitmapUtil.getByteJpg(BJCAAnySignAbsSingleInputApi.JPEG_QUALITY, BJCAAnySignAbsSingleInputApi.getCaptureBitmap(inputApi));
            if (BJCAAnySignAbsSingleInputApi.getConfirmListener(inputApi) != null) {
                BJCAAnySignAbsSingleInputApi.getConfirmListener(inputApi).onCameraConfirm(bytes);
            }
            // From here on, the capture bitmap must not be drawn or read.
            BJCAAnySignAbsSingleInputApi.getCaptureBitmap(inputApi).recycle();

            if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(inputApi).isdistinguish) {
                if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(inputApi).ocrErrorTime > 0 && BJCAAnySignAbsSingleInputApi.getRetryCount(inputApi) >= BJCAAnySignAbsSingleInputApi.getSignatureObjOf(inputApi).ocrErrorTime) {//超最大重试次数
                    BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
                } else {//ocr识别
                    inputApi.touchDistinguish();
                    return;
                }
            }
            // Reached when OCR is off or the retry limit has been hit.
            inputApi.confirm();
        }
    }
}
