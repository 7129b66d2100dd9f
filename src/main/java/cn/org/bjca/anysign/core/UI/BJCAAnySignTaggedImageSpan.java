package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * Image span of one written character in the name box; tag is its slot index, kept equal to the
 * index of its bitmap in the owner's list.
 */
public class BJCAAnySignTaggedImageSpan extends ImageSpan {

    public int tag;

    public BJCAAnySignTaggedImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
}
