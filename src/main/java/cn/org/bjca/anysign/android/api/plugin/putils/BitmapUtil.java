package cn.org.bjca.anysign.android.api.plugin.putils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the camera plug-in.
 */
public class BitmapUtil {

    /**
     * JPEG-encodes the bitmap at the given quality (0-100).
     */
    public static byte[] getByteJpg(int quality, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
