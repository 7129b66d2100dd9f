package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The hint bubble of one grid line. It sits at the left of its line, vertically centred, and show
 * moves its centre to x and y pixels from there.
 */
public class HintLabel extends TextView {

    public HintLabel(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#CC008CE6"));
        setPadding(12, 4, 12, 4);
        setVisibility(View.GONE);
    }

    // For example x = 400 centres a 200 px wide label at 400, and y = -40 lifts it 40 px.
    public void show(String text, int x, int y) {
        setText(text);
        setVisibility(View.VISIBLE);
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setTranslationX(x - getMeasuredWidth() / 2f);
        setTranslationY(y);
    }
}
