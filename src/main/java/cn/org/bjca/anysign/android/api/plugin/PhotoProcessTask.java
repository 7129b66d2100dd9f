package cn.org.bjca.anysign.android.api.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;

/**
 * Checks the shown photo behind the progress dialog. With face detection on, a photo without a
 * face loses its OK item (only Redo is left) and a toast says so; otherwise the photo passes.
 */
public class PhotoProcessTask extends DialogProgressAsyncTask {
    public CameraActivity cameraActivity;
    public Activity activity;
    public Bitmap bitmap;
    public boolean openFaceDetection;

    public PhotoProcessTask(CameraActivity cameraActivity, Activity activity, String content, Bitmap bitmap) {
        super(activity, content);
        this.cameraActivity = cameraActivity;
        this.activity = activity;
        this.bitmap = bitmap;
        this.openFaceDetection = CameraActivity.getPhotoConfig(cameraActivity).openFaceDetection;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (!openFaceDetection) {
            return "success";
        }
        // FaceDetector takes RGB_565 bitmaps of even width.
        Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
        Bitmap even = Bitmap.createBitmap(copy, 0, 0, copy.getWidth() & ~1, copy.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int count = new FaceDetector(even.getWidth(), even.getHeight(), 1).findFaces(even, faces);
        even.recycle();
        copy.recycle();
        return count > 0 ? "success" : null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            activity.findViewById(CameraActivity.ID_BOTTOM_LEFT).setVisibility(View.GONE);
            Toast.makeText(activity, "未检测到人脸，请重拍", Toast.LENGTH_SHORT).show();
        }
    }
}
