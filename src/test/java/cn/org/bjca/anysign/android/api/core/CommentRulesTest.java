/*
 * Drives the handwritten-commitment screen through CommentScreenBase and checks the rules its
 * state keeps. Each written character owns a four-character slot in inputEdit, and each slot's
 * span is tagged with its slot index. charBitmaps must stay in the same order as the slots through
 * inserts and deletes. With recognition on, failures are counted up to ocrErrorTime, after which
 * writing is taken without recognition at the slot kept in ocrFailIndex until a delete clears it.
 * The paging test walks a three-character text two cells at a time, checking both ends and the
 * confirm guard.
 */
package cn.org.bjca.anysign.android.api.core;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Editable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.org.bjca.anysign.android.R3.api.MassInputType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;
import recogniser.StandInRecogniser;

// The rules comment signing rests on: slots stay in step with their bitmaps, the recognition bypass
// and its reset on delete, and the paging bounds.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class CommentRulesTest extends CommentScreenBase {

    /**
     * Taps the second child of inputEdit's parent, the delete control, which removes the slot
     * before the cursor together with its bitmap.
     */
    private void tapDelete() {
        tap(((ViewGroup) controller.inputEdit.getParent()).getChildAt(1));
    }

    @Test
    public void midTextInsertAndDeleteKeepSlotsAndBitmapsInStep() {
        comment("同意签署", MassInputType.CharByChar);
        start();
        writeChar();
        writeChar();
        Bitmap a = controller.charBitmaps.get(0);
        Bitmap b = controller.charBitmaps.get(1);
        // A cursor at 0 puts the next character in front, so the bitmaps become [c, a, b].
        controller.inputEdit.setSelection(0);
        writeChar();
        Bitmap c = controller.charBitmaps.get(0);
        // A second insertion in the middle, after the first.
        controller.inputEdit.setSelection(4);
        // Offset 4 is the end of slot 0 (c), so d becomes slot 1, giving [c, d, a, b].
        writeChar();
        Bitmap d = controller.charBitmaps.get(1);
        assertEquals(Arrays.asList(c, d, a, b), controller.charBitmaps);
        Editable text = controller.inputEdit.getEditableText();
        // Each span's start divided by four must equal its tag, so the tags were renumbered after
        // both inserts.
        for (BJCAAnySignTaggedImageSpan span : text.getSpans(0, text.length(), BJCAAnySignTaggedImageSpan.class)) {
            assertEquals(text.getSpanStart(span) / 4, span.tag);
        }

        // A cursor inside a slot counts as after it: delete takes that slot and its bitmap.
        controller.inputEdit.setSelection(6);
        tapDelete();
        assertEquals(Arrays.asList(c, a, b), controller.charBitmaps);
        // Offset 2 lies inside slot 0, so this delete takes c.
        controller.inputEdit.setSelection(2);
        tapDelete();
        assertEquals(Arrays.asList(a, b), controller.charBitmaps);
        assertEquals(2, slots());
    }

    @Test
    public void recognitionIsBypassedAfterTheFailuresAndBackOnAfterDelete() {
        CommentObj comment = comment("同意", MassInputType.CharByChar);
        // Recognition is on with a limit of one failure, and the error text is what the toast must
        // show.
        comment.isdistinguish = true;
        comment.ocrErrorTime = 1;
        comment.distinguishErrorText = "请重新书写";
        // hostSetup resets the capture to null before each test, so the recogniser is installed
        // here before the screen starts.
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(new StandInRecogniser());
        start();
        // Enough points: recognised.
        writeChar();
        assertFalse(controller.ocrBypassed);
        // Too few points: rejected, counted, nothing inserted.
        write(controller.signView, 1);
        // The outcome is not ready when write returns, so the count is polled until it changes.
        await(() -> controller.ocrErrorCount == 1);
        assertEquals("请重新书写", ShadowToast.getTextOfLatestToast());
        assertEquals(1, slots());
        // The limit is reached: the same writing is taken without recognition.
        write(controller.signView, 1);
        await(() -> slots() == 2);
        assertTrue(controller.ocrBypassed);
        // The character taken without recognition went into slot 1, and that index is kept in
        // ocrFailIndex.
        assertEquals(1, controller.ocrFailIndex);

        // Deleting that slot turns recognition back on and resets ocrFailIndex to -1.
        tapDelete();
        assertEquals(1, slots());
        assertFalse(controller.ocrBypassed);
        assertEquals(-1, controller.ocrFailIndex);
    }

    @Test
    public void gridBypassIsReportedAndLiftedByItsDeleteButton() {
        CommentObj comment = comment("同意", MassInputType.Scrollable);
        comment.isdistinguish = true;
        comment.ocrErrorTime = 1;
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(new StandInRecogniser());
        start();
        write(controller.signView, 1);
        // Also waits for processing to end, so the second stroke is not written while the first is
        // still being handled.
        await(() -> controller.ocrErrorCount == 1 && !controller.processing);
        write(controller.signView, 1);
        await(() -> slots() == 1);
        assertTrue(controller.isMaxOcr());
        // In the grid the bypassed character is the first one, so ocrFailIndex is 0.
        assertEquals(0, controller.ocrFailIndex);

        // The fifth child of the grid's parent is the button bar, and its second child is the
        // grid's delete button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) controller.signList.getParent()).getChildAt(4);
        tap(bar.getChildAt(1));
        assertEquals(0, slots());
        assertTrue(controller.charBitmaps.isEmpty());
        assertFalse(controller.isMaxOcr());
        // The cell's drawable is cleared along with the bitmap list.
        assertNull(cellImage(0));
    }

    /**
     * Posts a bare message with the given code to inputHandler, then runs the main looper so it is
     * handled before the next assert.
     */
    private void page(int code) {
        controller.inputHandler.sendMessage(controller.inputHandler.obtainMessage(code));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagingStopsAtBothEndsAndConfirmWaitsForEveryCharacter() {
        // Three characters in pairs: pages start at indexes 0 and 2, and the second page holds one
        // real cell.
        comment("同意签", MassInputType.TwoCellPaging);
        start();
        // On the first page code 7 leaves the index at 0, and the previous button stays disabled.
        page(7);
        assertEquals(0, controller.currentIndex);
        assertFalse(controller.prevPageButton.isEnabled());
        // Both cells of page 0 are written before leaving it.
        write(controller.signView, 12);
        write(controller.secondSignView, 12);
        page(8);
        assertEquals(2, controller.currentIndex);
        // The last page's second cell is the padding.
        assertFalse(controller.secondCharEnabled);
        assertFalse(controller.nextPageButton.isEnabled());
        // Code 8 again on the last page changes nothing, and character 2 is still unwritten.
        page(8);
        assertEquals(2, controller.currentIndex);
        assertFalse(controller.isAllWritten());

        // Taps the second child of pageText's parent, the confirm control. With a character
        // missing it shows the prompt, and the listener hears nothing.
        tap(((ViewGroup) controller.pageText.getParent()).getChildAt(1));
        assertEquals("请完成全部手写抄录后进行提交。", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        // Writes the last character and goes back to page 0, where all three now count as written.
        write(controller.signView, 12);
        page(7);
        assertEquals(0, controller.currentIndex);
        assertTrue(controller.isAllWritten());
        // Clearing a cell drops its stored drawing.
        Bitmap kept = controller.previewImages[1];
        tap(controller.firstClearButton);
        assertNull(controller.previewPoints[0]);
        // Only cell 0's drawing goes; cell 1's image stays the very same object.
        assertSame(kept, controller.previewImages[1]);
        assertFalse(controller.isAllWritten());
    }
}
