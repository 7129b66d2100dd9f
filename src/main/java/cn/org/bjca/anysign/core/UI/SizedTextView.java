package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Title text whose font is sized from a pixel height: the font is half of it, so a line fits the
 * given height with room to spare.
 */
public class SizedTextView extends TextView {

    public SizedTextView(Context context, int heightPx) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPx / 2f);
    }
}
