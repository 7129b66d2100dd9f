package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.UI.HintLabel;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign list of the scrollable grid layout: one cell per character of the text to copy, laid
 * out wordsPerLine to a line. A cell shows its expected character in grey until the controller's
 * input box holds an image for that slot. Each line carries a HintLabel; the current line is the
 * one the next character goes to.
 */
public class GridScrollableDoodleView extends ScrollView {

    public final SignController controller;
    public final int viewWidth;
    public final int lineHeight;
    public final int wordsPerLine;
    public final List<HintLabel> lines = new ArrayList<>();
    public final List<ImageView> cells = new ArrayList<>();
    public int currentIndex = 0;
    // Focus area of the current line's hint label, recorded by DoodleTouchListener while the pad is
    // written on; dispatchDraw frames it.
    public final Rect dirtyRect = new Rect();
    public final Paint framePaint = new Paint();

    public GridScrollableDoodleView(Context context, SignController controller, int viewWidth, int lineHeight,
                                    int wordsPerLine) {
        super(context);
        this.controller = controller;
        this.viewWidth = viewWidth;
        this.lineHeight = lineHeight;
        this.wordsPerLine = wordsPerLine;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.parseColor("#008CE6"));
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Half a line of room on top, so the first line's hint fits above it.
        column.setPadding(0, lineHeight / 2, 0, 0);
        column.setClipChildren(false);
        setClipChildren(false);
        int cellWidth = viewWidth / wordsPerLine;
        CharSequence text = controller.copyContent;
        // Example: 30 characters at 25 a line give 2 lines.
        int lineCount = (text.length() + wordsPerLine - 1) / wordsPerLine;
        for (int line = 0; line < lineCount; line++) {
            FrameLayout row = new FrameLayout(context);
            row.setClipChildren(false);
            LinearLayout cellRow = new LinearLayout(context);
            cellRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = line * wordsPerLine; i < Math.min(text.length(), (line + 1) * wordsPerLine); i++) {
                FrameLayout cell = new FrameLayout(context);
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth - 2, lineHeight - 2);
                cellParams.setMargins(1, 1, 1, 1);
                cell.setLayoutParams(cellParams);
                cell.setBackgroundColor(Color.WHITE);
                TextView expected = new TextView(context);
                expected.setGravity(Gravity.CENTER);
                expected.setTextColor(Color.parseColor("#D0D0D0"));
                expected.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineHeight * 0.5f);
                expected.setText(text.subSequence(i, i + 1));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.addView(expected, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cell.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cellRow.addView(cell);
                cells.add(image);
            }
            HintLabel label = new HintLabel(context);
            row.addView(cellRow, new FrameLayout.LayoutParams(viewWidth, lineHeight));
            row.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
            column.addView(row, new LinearLayout.LayoutParams(viewWidth, lineHeight));
            lines.add(label);
        }
        addView(column, new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static List<HintLabel> getLines(GridScrollableDoodleView view) {
        return view.lines;
    }

    public static int getCurrentIndex(GridScrollableDoodleView view) {
        return view.currentIndex;
    }

    public static int getViewWidth(GridScrollableDoodleView view) {
        return view.viewWidth;
    }

    public static int getLineHeight(GridScrollableDoodleView view) {
        return view.lineHeight;
    }

    public static Rect getDirtyRect(GridScrollableDoodleView view) {
        return view.dirtyRect;
    }

    /**
     * Shows the written characters, the image spans of the input box, in their cells and moves to
     * the line of the next free slot. It reads the box, not charBitmaps, because the box changes
     * first. Moving forward scrolls smoothly, moving back jumps. The hint then shows on that line
     * only, and writing on the pad marks that line's hint (DoodleTouchListener).
     */
    public void refresh() {
        Editable text = controller.inputEdit.getEditableWithoutLineBreak();
        Bitmap[] shown = new Bitmap[cells.size()];
        for (BJCAAnySignTaggedImageSpan span : text.getSpans(0, text.length(), BJCAAnySignTaggedImageSpan.class)) {
            shown[text.getSpanStart(span) / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH] = ((BitmapDrawable) span.getDrawable()).getBitmap();
        }
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setImageBitmap(shown[i]);
            ((ViewGroup) cells.get(i).getParent()).getChildAt(0).setVisibility(shown[i] != null ? View.INVISIBLE : View.VISIBLE);
        }
        int written = text.length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
        // Once every slot is written the last line stays current. Example: 25 a line and 27
        // written gives line 1.
        int line = Math.min(written, cells.size() - 1) / wordsPerLine;
        if (line > currentIndex) {
            post(new SmoothScrollRunnable(this, line));
        } else if (line < currentIndex) {
            post(new ScrollRunnable(this, line));
        }
        currentIndex = line;
        for (HintLabel label : lines) {
            label.setVisibility(View.GONE);
        }
        dirtyRect.setEmpty();
        controller.signView.setOnTouchListener(new DoodleTouchListener(this, lines.get(line)));
        post(new SignHintRunnable(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!dirtyRect.isEmpty()) {
            HintLabel label = lines.get(currentIndex);
            Rect frame = new Rect(dirtyRect);
            offsetDescendantRectToMyCoords(label, frame);
            frame.offset((int) label.getTranslationX(), (int) label.getTranslationY());
            canvas.drawRect(frame, framePaint);
        }
    }
}
