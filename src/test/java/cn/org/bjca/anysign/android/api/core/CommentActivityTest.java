/*
 * Each test sets a comment text and a MassInputType, starts the activity through CommentScreenBase
 * helpers, writes through the board's views and taps a control. heard holds one string per app
 * callback, and result holds the last result. Every composed result uses a 150 x 120 cell per
 * character. The qualifiers fix an 800 x 480 dp landscape xhdpi screen, so view sizes are
 * repeatable.
 */
package cn.org.bjca.anysign.android.api.core;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.org.bjca.anysign.android.R3.api.MassInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;

// Comment signing in each input mode, started through CommentActivity with index 300 + n.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class CommentActivityTest extends CommentScreenBase {

    /**
     * Checks for exactly one result callback with sign index 1, comment type and code 0, an image
     * of the expected size, a finishing activity, and a stored CommentObj with an encoded image of
     * positive width.
     */
    private void assertCommentResult(int width, int height) {
        assertEquals(Arrays.asList("result"), heard);
        assertEquals(1, result.signIndex);
        assertEquals(SignatureType.SIGN_TYPE_COMMENT, result.signType);
        assertEquals(0, result.resultCode);
        assertEquals(width, result.signature.getWidth());
        assertEquals(height, result.signature.getHeight());
        assertTrue(screen.get().isFinishing());
        CommentObj comment = (CommentObj) CommentActivity.getSignature(screen.get());
        assertNotNull(comment.Image);
        assertTrue(comment.ImageSize.Width > 0);
    }

    @Test
    public void charByCharCopiesTheTextSlotBySlot() {
        // The first-char label shows the character still to be written. After the last character,
        // the hint shows the completion text and one bitmap per character is kept.
        comment("同意", MassInputType.CharByChar);
        start();
        assertEquals("同", controller.firstCharText.getText().toString());
        writeChar();
        assertEquals("意", controller.firstCharText.getText().toString());
        writeChar();
        assertEquals("输入完成！", controller.hintText.getText().toString());
        assertEquals(2, controller.charBitmaps.size());

        okButtonOf(controller).performClick();
        // Two 150 x 120 cells side by side.
        assertCommentResult(300, 120);
        assertEquals(false, result.isMaxOCR);
    }

    /**
     * Finds OK by position: the first child of the edit field's grandparent is the button bar, and
     * OK is its second child; a layout change breaks this lookup.
     */
    private static Button okButtonOf(SignController signController) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) signController.inputEdit.getParent().getParent()).getChildAt(0);
        return (Button) bar.getChildAt(1);
    }

    @Test
    public void scrollableGridFillsItsCells() {
        comment("同意签署", MassInputType.Scrollable);
        start();
        GridScrollableDoodleView grid = controller.signList;
        // Cells fill in order, one per written character.
        assertNull(cellImage(0));
        writeChar();
        assertNotNull(cellImage(0));
        assertNull(cellImage(1));
        // The guide line appears asynchronously, hence await; its text keeps its padding spaces.
        await(() -> grid.lines.get(0).getVisibility() == View.VISIBLE);
        assertEquals("  请将此字签署   ", grid.lines.get(0).getText().toString());

        // OK before the text is complete only says so.
        ViewGroup bar = (ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(4);
        // The fifth child of the grid's parent is the button bar, with OK at index 2. With one of
        // four characters written, only a toast appears; assertCommentResult later proves a single
        // result was sent.
        tap(bar.getChildAt(2));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        // Three more characters complete the text, giving four cells in one row.
        writeChar();
        writeChar();
        writeChar();
        tap(bar.getChildAt(2));
        assertCommentResult(600, 120);
    }

    @Test
    public void twoCellPagesAreConfirmedWhenAllWritten() {
        comment("同意签", MassInputType.TwoCellPaging);
        start();
        // Two characters fit on a page, so three characters make two pages.
        assertEquals("第1/2页", controller.pageText.getText().toString());
        write(controller.signView, 12);
        write(controller.secondSignView, 12);
        tap(controller.nextPageButton);
        // Paging is asynchronous; the second page then offers the third character.
        await(() -> controller.currentIndex == 2);
        assertEquals("签", controller.firstCharText.getText().toString());
        assertEquals("第2/2页", controller.pageText.getText().toString());
        write(controller.signView, 12);

        ViewGroup bar = (ViewGroup) controller.pageText.getParent();
        // Child 1 of the page bar confirms; three characters give a 450 x 120 result.
        tap(bar.getChildAt(1));
        assertCommentResult(450, 120);
    }

    @Test
    public void painterCommitsTheStrokes() {
        comment("同意", MassInputType.Painter);
        start();
        // The confirm control is child 2 of this bar. Before any stroke, tapping it sends nothing;
        // after a stroke, the result is wider than half the pane.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) controller.signView.getParent()).getParent()).getChildAt(2);
        tap(bar.getChildAt(2));
        assertTrue(heard.isEmpty());
        write(controller.signView, 12);
        tap(bar.getChildAt(2));
        assertEquals(Arrays.asList("result"), heard);
        assertTrue(result.signature.getWidth() > controller.signView.getWidth() / 2);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void twoPanesComposeTheirCharacters() {
        comment("同意", MassInputType.DoubleView);
        start();
        BJCADoubleSignatureView panes = controller.doubleView;
        write(BJCADoubleSignatureView.getFirstSignView(panes), 12);
        // Each pane commits its character on its own timer, so the test waits for the points list
        // to grow before writing in the other pane.
        await(() -> BJCADoubleSignatureView.getPoints(panes).size() == 1);
        write(BJCADoubleSignatureView.getSecondSignView(panes), 12);
        await(() -> BJCADoubleSignatureView.getPoints(panes).size() == 2);
        // Confirm composes both characters into two cells.
        panes.confirmButton.performClick();
        assertCommentResult(300, 120);
    }

    @Test
    public void cancelAndDismissReachTheApp() {
        comment("同意", MassInputType.CharByChar);
        start();
        Button cancel = (Button) ((ViewGroup) okButtonOf(controller).getParent()).getChildAt(0);
        // Cancel reports the index and type, and the later destroy adds no dismiss. Leaving the
        // screen without a button reports dismiss instead.
        cancel.performClick();
        screen.destroy();
        assertEquals(Arrays.asList("cancel 1 SIGN_TYPE_COMMENT"), heard);

        heard.clear();
        start();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("dismiss 1 SIGN_TYPE_COMMENT"), heard);
    }
}
