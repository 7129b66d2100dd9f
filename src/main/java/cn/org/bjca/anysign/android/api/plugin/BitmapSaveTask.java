package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;
import cn.org.bjca.anysign.core.AnySignLogUtil;

/**
 * Writes the confirmed photo as JPEG to the output path, then reports success or failure to the
 * CameraManager callback. Path and quality are copied when the task is built, because the activity
 * finishes at once and onDestroy clears both.
 */
public class BitmapSaveTask implements Runnable {
    public Bitmap bitmap;
    public String outputPath;
    public int quality;

    public BitmapSaveTask(CameraActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.outputPath = CameraActivity.getOutputPath(activity);
        this.quality = CameraActivity.getPhotoConfig(activity).quality;
    }

    @Override
    public void run() {
        boolean saved = false;
        if (outputPath != null) {
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                out.write(BitmapUtil.getByteJpg(quality, bitmap));
                saved = true;
            } catch (Exception e) {
                AnySignLogUtil.logThrowable(e);
            }
        }
        CameraActivity.notifyResult(saved);
    }
}
