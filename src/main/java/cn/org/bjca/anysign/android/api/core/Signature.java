package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base of the objects kept in AnySignMemcache: the context id the screen is found by, where the
 * image goes in the document, and the image itself, which finish() turns into Base64 PNG text.
 */
public class Signature {

    public int Cid;
    public SignRule SignRule;
    public ImageSize ImageSize = new ImageSize(0, 0);
    // Base64 PNG written by finish().
    public String Image;
    public Bitmap signature;

    /**
     * Encodes signature as Base64 PNG into Image, then recycles and drops the bitmap. Does nothing
     * without a bitmap.
     */
    public void finish() {
        if (signature == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
        signature.recycle();
        signature = null;
        Image = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
