/*
 * Checks how the tagged-image edit text and the segmented input field delete whole image slots,
 * report changes to their listener and map cursor offsets around line breaks. setUp gives each
 * test a fresh activity and edit text holding three four-character "face" slots tagged 0, 1 and 2.
 * It then zeroes the shared change counter, so each test counts only the callbacks its own calls
 * cause. The tests drive delete, deleteNoChangeCallBack, insert and the break-free offset getters,
 * and check lengths, cursor positions, remaining tags and the counter.
 */
package cn.org.bjca.anysign.core.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class CustomizedEditTextTest {

    Activity activity;
    BJCAAnySignCustomizedEditText edit;
    /**
     * The listener set in setUp bumps this counter and the tests read it; it is reset after the
     * three appends so setup changes are not counted.
     */
    final AtomicInteger changes = new AtomicInteger();

    /**
     * Each slot is the four characters "face" covered end to end by one tagged image span on an
     * 8x8 bitmap, so each slot adds exactly 4 to the length and three make 12.
     */
    SpannableString slot(int tag) {
        BJCAAnySignTaggedImageSpan span = new BJCAAnySignTaggedImageSpan(activity,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        span.tag = tag;
        SpannableString s = new SpannableString("face");
        s.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new BJCAAnySignCustomizedEditText(activity);
        edit.setMyTextChangeListener(changes::incrementAndGet);
        for (int i = 0; i < 3; i++) {
            edit.appendSpan(slot(i));
        }
        changes.set(0);
    }

    @Test
    public void deleteRemovesOneSlotAndTellsListener() {
        // Three slots of 4 leave the cursor at 12; one delete drops the last slot, so both the
        // length and the cursor become 8.
        assertEquals(12, edit.getSelectionStart());
        assertTrue(edit.delete());
        assertEquals(8, edit.length());
        assertEquals(8, edit.getSelectionStart());
        assertEquals(1, changes.get());

        // A cursor inside a slot counts as after it.
        edit.setSelection(5);
        assertTrue(edit.delete());
        assertEquals(4, edit.length());
        assertEquals(4, edit.getSelectionStart());
        // The cursor at 5 sat inside the second slot (offsets 4 to 8), so that slot went and the
        // one left carries tag 0.
        assertEquals(0, edit.getEditableText().getSpans(0, 4, BJCAAnySignTaggedImageSpan.class)[0].tag);

        assertTrue(edit.delete());
        assertFalse("nothing left before the cursor", edit.delete());
        // Three successful deletes notify once each; the failing fourth adds nothing.
        assertEquals(3, changes.get());
    }

    @Test
    public void deleteNoChangeCallBackIsSilent() {
        // This removes the last slot like delete but leaves the counter at 0; the delete that
        // follows shows the listener is still attached.
        assertTrue(edit.deleteNoChangeCallBack());
        assertEquals(8, edit.length());
        assertEquals(0, changes.get());
        assertTrue(edit.delete());
        assertEquals(1, changes.get());
    }

    @Test
    public void offsetsLeaveOutLineBreaks() {
        // A newline after the first slot makes the raw text 13 long, while the break-free cursor
        // and text stay at 12.
        edit.getEditableText().insert(4, "\n");
        edit.setSelection(edit.length());
        assertEquals(13, edit.getSelectionStart());
        assertEquals(12, edit.getSelectionStartWithoutLineBreak());
        assertEquals(12, edit.getEditableWithoutLineBreak().length());

        // Break-free offset 4 is the second slot, which sits after the line break.
        edit.insert(4, slot(1));
        // Break-free offset 4 maps to raw offset 5, after the newline, so the new slot lands ahead
        // of the old second slot and the cursor ends after it at raw 9, break-free 8.
        assertEquals("face\nfacefaceface", edit.getText().toString());
        assertEquals(9, edit.getSelectionStart());
        assertEquals(8, edit.getSelectionStartWithoutLineBreak());

        assertTrue(edit.delete());
        // delete takes the four characters before raw 9, so the cursor goes back to 5 and the
        // break-free length drops from 16 to 12.
        assertEquals(5, edit.getSelectionStart());
        assertEquals(12, edit.getEditableWithoutLineBreak().length());
    }

    @Test
    public void segmentedTextKeepsWholeSegmentsAndReturnsToTheEnd() {
        SegmentedInputEditText text = new SegmentedInputEditText(activity);
        for (int i = 0; i < 3; i++) {
            text.insertImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        // A cursor inside a segment counts as after it.
        text.setSelection(5);
        assertTrue(text.deleteSegment());
        // With the cursor at 5, inside the second segment, that whole segment goes, leaving two in
        // contentBuffer and the cursor at their join, 4.
        assertEquals("faceface", text.contentBuffer.toString());
        assertEquals(4, text.getSelectionStart());

        // The one pending deletion is filled: the cursor goes back to the end.
        text.insertImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Filling the gap puts inputState back to IDLE and moves the cursor to 12, the end of
        // three segments.
        assertEquals(SegmentedInputEditText.InputState.IDLE, text.inputState);
        assertEquals(12, text.getSelectionStart());
    }
}
