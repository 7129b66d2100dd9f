package cn.org.bjca.anysign.core.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

/**
 * Name box of the word-by-word boards: every written character is a four-character "face" text
 * carrying an image span, so a text offset divided by 4 is a slot index. Line breaks do not count:
 * the "WithoutLineBreak" methods give offsets and text with every '\n' left out. Any text change
 * tells the MyTextChangeListener, except deleteNoChangeCallBack.
 */
@SuppressLint("AppCompatCustomView")
public class BJCAAnySignCustomizedEditText extends EditText {

    public static final int SEGMENT_LENGTH = 4;

    public MyTextChangeListener textChangeListener;
    //为true时文本变化不回调
    public boolean muteChangeCallback;

    public BJCAAnySignCustomizedEditText(Context context) {
        super(context);
        setLongClickable(false);
        setCustomSelectionActionModeCallback(new TextActionModeCallback(this));
        addTextChangedListener(new ChangeWatcher());
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Cut, copy and paste never change the slots.
        return true;
    }

    public void setMyTextChangeListener(MyTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /** The cursor offset with the line breaks before it left out. */
    public int getSelectionStartWithoutLineBreak() {
        int start = getSelectionStart();
        if (start < 0) {
            return start;
        }
        Editable text = getEditableText();
        int breaks = 0;
        for (int i = 0; i < start && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                breaks++;
            }
        }
        return start - breaks;
    }

    /** A copy of the content with every line break removed (spans kept). */
    public Editable getEditableWithoutLineBreak() {
        Editable copy = Editable.Factory.getInstance().newEditable(getEditableText());
        for (int i = copy.length() - 1; i >= 0; i--) {
            if (copy.charAt(i) == '\n') {
                copy.delete(i, i + 1);
            }
        }
        return copy;
    }

    // Real text offset of a break-free offset: line breaks before that position are skipped.
    private int toRealOffset(int breakFreeOffset) {
        Editable text = getEditableText();
        int count = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) != '\n') {
                if (count == breakFreeOffset) {
                    return i;
                }
                count++;
            }
            i++;
        }
        return text.length();
    }

    /** Inserts a slot at a break-free offset; the cursor goes just after it. */
    public void insert(int breakFreeOffset, CharSequence text) {
        int index = toRealOffset(breakFreeOffset);
        getEditableText().insert(index, text);
        setSelection(index + text.length());
    }

    /** Appends a slot at the end; the cursor goes to the end. */
    public void appendSpan(CharSequence text) {
        getEditableText().append(text);
        setSelection(length());
    }

    /**
     * Removes the slot before the cursor and tells the change listener. A cursor inside a slot
     * counts as after it (break-free 5 removes 4..8). Returns false when no slot precedes it.
     */
    public boolean delete() {
        return deleteSegment();
    }

    /** Like delete, without telling the change listener. */
    public boolean deleteNoChangeCallBack() {
        muteChangeCallback = true;
        try {
            return deleteSegment();
        } finally {
            muteChangeCallback = false;
        }
    }

    private boolean deleteSegment() {
        int end = getSelectionStartWithoutLineBreak();
        if (end < 0) {
            return false;
        }
        if (end % SEGMENT_LENGTH != 0) {
            end += SEGMENT_LENGTH - end % SEGMENT_LENGTH;
        }
        int length = getEditableWithoutLineBreak().length();
        if (end > length) {
            end = length;
        }
        if (end - SEGMENT_LENGTH < 0) {
            return false;
        }
        int realStart = toRealOffset(end - SEGMENT_LENGTH);
        int realEnd = toRealOffset(end - 1) + 1;
        getEditableText().delete(realStart, realEnd);
        setSelection(realStart);
        return true;
    }

    public final class ChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!muteChangeCallback && textChangeListener != null) {
                textChangeListener.onMyTextChange();
            }
        }
    }
}
