package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

/**
 * Receives the JPEG of a shot: decodes it and shows the result screen, unless the orientation must
 * be locked first (the relaunched activity then shows it). Bytes that do not decode put the
 * camera screen back for another shot.
 */
public class PictureSaveCallback implements Camera.PictureCallback {
    public CameraActivity activity;

    public PictureSaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            CameraActivity.setCameraState(activity, 1);
            CameraActivity.setCaptureEnabled(activity, true);
            activity.preview.startPreview();
            return;
        }
        CameraActivity.setCameraState(activity, 3);
        CameraActivity.setPreviewBitmap(activity, bitmap);
        if (!CameraActivity.lockOrientation(activity)) {
            CameraActivity.displayResultPreview(activity, bitmap);
        }
    }
}
