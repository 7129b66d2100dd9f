/*
 * An EditText that keeps its real content in contentBuffer and rebuilds the visible text from a
 * copy of it after every change. The text is handled as fixed-width segments of segmentLength
 * characters, and each inserted image is one such segment. The soft keyboard, context menu and
 * selection UI are suppressed, and the input connection drops typed text and turns a delete-key
 * release into deleteSegment. A deletion before the end switches inputState to ACTIVE and raises
 * pendingCount. Later insertions count pendingCount down, and once it reaches zero the cursor
 * moves back to the end.
 */
package cn.org.bjca.anysign.core.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * EditText whose content is edited in fixed-length segments (such as image spans)
 * while the soft keyboard stays hidden.
 */
@SuppressLint("AppCompatCustomView")
public final class SegmentedInputEditText extends EditText {

    public static final int SEGMENT_LENGTH = 4;

    /**
     * Used to build the ImageSpan in insertImage; release sets it to null.
     */
    public Context context;

    public SegmentedInputEditText(Context context) {
        super(context);
        this.context = context;
        setupEditor();
    }

    public SegmentedInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupEditor();
    }

    /**
     * Runs from both constructors and sets up every step that keeps the keyboard and selection UI
     * away.
     */
    private final void setupEditor() {
        setGravity(Gravity.TOP);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Below API 14 the input type is set to TYPE_NULL; from API 14 on,
        // setShowSoftInputOnFocus(false) is called through reflection. A failure there is only
        // printed, and the keyboard behaviour stays as it was.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setInputType(InputType.TYPE_NULL);
        } else {
            try {
                java.lang.reflect.Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // IME_FLAG_NO_FULLSCREEN stops an IME from opening its fullscreen extract view over this
        // editor.
        setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        setLongClickable(false);
        setTextIsSelectable(false);
        setFocusable(false);
        // This overrides the TOP gravity set at the start of the method.
        setGravity(Gravity.CENTER_VERTICAL);
        setOnTouchListener(new SegmentedInputTouchListener(this));
        // The callback's onCreateActionMode returns false, so no selection action mode ever opens.
        setCustomSelectionActionModeCallback(new BlockingActionModeCallback(this));
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the base connection so that every IME commit and key event passes through
        // CustomInputConnection's filters first.
        return new CustomInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        // Returning true reports every context-menu item, such as cut, copy or paste, as handled
        // without calling super, so none of them acts on the text.
        return true;
    }

    /**
     * Holds the real content. The visible Editable is cleared and refilled from a copy of this
     * buffer on each change, so a direct edit to the visible text is overwritten by the next
     * insert or delete.
     */
    public Editable contentBuffer = Editable.Factory.getInstance().newEditable("");

    /**
     * pendingCount counts deletions made before the end of the text. Each insertion while it is
     * above zero decrements it, and when it reaches zero the state returns to IDLE and the cursor
     * jumps to the end.
     */
    public int pendingCount = 0;

    /**
     * IDLE or ACTIVE. It becomes ACTIVE on the first deletion before the end, and goes back to
     * IDLE when pendingCount reaches zero or clearText runs.
     */
    public int inputState = InputState.IDLE;

    /**
     * Inserts text at index without aligning it. The cursor lands after the insert, for example
     * index 4 plus 4 characters gives 8. If this insertion brings pendingCount from 1 to 0, the
     * cursor goes to the end instead.
     */
    private final Editable insertText(int index, CharSequence text) {
        contentBuffer.insert(index, text);

        // Copying the buffer through Editable.Factory keeps its spans, so image spans reappear in
        // the visible text.
        getEditableText().delete(0, getEditableText().length());
        Editable content = copyContent();
        getEditableText().append(content);

        // The decrement runs only while pendingCount is positive, so it never drops below zero.
        if (pendingCount > 0 && --pendingCount == 0) {
            inputState = InputState.IDLE;
            index = length();
        } else {
            index += text.length();
        }
        setSelection(index);

        return getEditableText();
    }

    /**
     * Integer constants for inputState; getValues returns a clone, so callers cannot change
     * STATES.
     */
    public static final class InputState {
        public static final int STATES[] = { 1, 2 };

        public static final int IDLE = 1;
        public static final int ACTIVE = 2;

        public static int[] getValues() {
            return STATES.clone();
        }
    }

    /**
     * Inserts the bitmap as one four-character segment at the aligned cursor. For example, a
     * cursor at 5 aligns to 8, the image fills characters 8 to 11, and the cursor moves to 12,
     * unless pendingCount reaches zero, in which case it moves to the end.
     */
    public final void insertImage(Bitmap bitmap) {

        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString(
                "face");
        int index = getAlignedSelection();
        // The span covers the whole four-character placeholder, matching segmentLength, so one
        // deleteSegment removes exactly one image.
        spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentBuffer.insert(index, spannableString);

        getEditableText().delete(0, getEditableText().length());
        Editable content = copyContent();
        getEditableText().append(content);

        if (pendingCount > 0 && --pendingCount == 0) {
            inputState = InputState.IDLE;
            index = length();
        } else {
            index += spannableString.length();
        }
        setSelection(index);

        getEditableText();
    }

    /** Turns off the insertion and selection handles of the hidden Editor through reflection. */
    public static void disableEditorControllers(
            SegmentedInputEditText editText) {
        // Any reflection failure is only printed, and the handles stay as they were.
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field insertionControllerField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            insertionControllerField.setAccessible(true);
            insertionControllerField.set(editor, false);

            Field selectionControllerField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            selectionControllerField.setAccessible(true);
            selectionControllerField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective steps as disableEditorControllers, applied to this instance.
     */
    private void hideEditorControllers() {

        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(this);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field insertionControllerField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            insertionControllerField.setAccessible(true);
            insertionControllerField.set(editor, false);

            Field selectionControllerField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            selectionControllerField.setAccessible(true);
            selectionControllerField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in a field initializer, which runs after the super constructor, so getContext is already
     * available here. deleteSegment uses it to hide the keyboard, and release sets it to null.
     */
    public InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * Removes the segment that ends at the aligned cursor. For example, a cursor at 6 aligns to 8,
     * characters 4 to 8 are removed and the cursor goes to 4. It returns false when fewer than
     * segmentLength characters lie before the aligned cursor, as at cursor 0.
     */
    public final boolean deleteSegment() {
        int index = getAlignedSelection();
        if (index - segmentLength < 0) {
            return false;
        }
        // A deletion before the end enters ACTIVE and hides the keyboard once. Each such deletion
        // adds one to pendingCount, so the same number of insertions is needed before the cursor
        // jumps back to the end.
        if (index != length()) {
            if (inputState == InputState.IDLE) {
                inputState = InputState.ACTIVE;
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            pendingCount++;
        }
        contentBuffer.delete(index - segmentLength, index);

        // Here the copy is taken before the visible text is cleared. Either order gives the same
        // result, because the copy comes from contentBuffer, not from the visible text.
        Editable content = copyContent();
        getEditableText().delete(0, getEditableText().length());
        getEditableText().append(content);
        setSelection(index - segmentLength);

        return true;
    }

    /**
     * Replaces the buffer with a new empty one and sets inputState to IDLE; pendingCount is left
     * as it is.
     */
    public final void clearText() {
        contentBuffer = Editable.Factory.getInstance().newEditable("");

        getEditableText().delete(0, getEditableText().length());
        inputState = InputState.IDLE;
        setSelection(length());
    }

    /**
     * Frees the editor before its owner drops it: the content is cleared and the context, input
     * method manager and touch listener are let go.
     */
    public final void release() {
        clearText();
        setOnTouchListener(null);
        inputMethodManager = null;
        context = null;
    }

    /**
     * Counts the whole segments before the aligned cursor, not in the whole text. For example, a
     * cursor at 9 aligns to 12, giving 3.
     */
    public final int getFaceCount() {
        return getAlignedSelection() / 4;
    }

    /**
     * Rounds the selection start up to the next multiple of segmentLength, for example 5 to 8
     * while 8 stays 8. A start of -1 steps up to 0, because Java's -1 % 4 is -1. segmentLength
     * must stay above zero, or the modulo throws.
     */
    private final int getAlignedSelection() {
        int index = getSelectionStart();

        while (index % segmentLength != 0) {
            index++;
        }
        return index;
    }

    /**
     * Returns a new Editable, so the visible text and the buffer never share one object.
     */
    private final Editable copyContent() {
        return Editable.Factory.getInstance().newEditable(contentBuffer);
    }

    /**
     * Width used for alignment and deletion; it must match the four-character placeholder that
     * insertImage uses.
     */
    public int segmentLength = 4;

    public final class CustomInputConnection extends InputConnectionWrapper {

        public SegmentedInputEditText editText;

        @Override
        public final boolean commitText(CharSequence text, int newCursorPosition) {
            // Returns true without forwarding, so text committed by the IME is dropped.
            return true;
        }

        @Override
        public final boolean sendKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
                return true;
            }

            // Only the ACTION_UP of delete triggers a deletion, so one key press removes one
            // segment rather than two. Every other key event is swallowed and never reaches the
            // wrapped connection.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_UP)) {
                editText.deleteSegment();
            }
            return true;
        }

        public CustomInputConnection(InputConnection target, boolean mutable) {
            super(target, false);
            editText = SegmentedInputEditText.this;
        }
    }
}
