/*
 * Pins down the rules of the core signing screen: the codes configure and start return for a
 * missing host or a bad title span, and how a character image is scaled into its box. It also
 * checks how the word-number board picks a layout from the name's length and how slots stay
 * aligned after a deletion in the middle of the name. Finally, it covers how recognition gates
 * confirm through retries, recogniser messages, a missing video view and a lost network. It shares
 * BoardDriver and the static recogniser binding with the board tests, and clears the binding after
 * each test.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.core.utils.SignatureRenderer;
import recogniser.StandInRecogniser;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static cn.org.bjca.anysign.core.BoardDriver.first;
import static cn.org.bjca.anysign.core.BoardDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the core signing screen rests on: start codes, board choice, slots, recognition gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class SigningRulesTest {
    private final BoardDriver d = new BoardDriver();
    private final BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();

    @After
    public void unbind() {
        AnySignLogUtil.bindOcrCapture(null);
    }

    @Test
    public void startCodesForReadinessAndTitleSpan() {
        AnySignLogUtil inert = new AnySignLogUtil();
        // Without a host Activity, configure returns 31000101 and start returns 31000405.
        assertEquals(31000101, inert.configure(obj));
        assertEquals(31000405, inert.startSignatureActivity());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        obj.title = "abc";
        // With a host and the default span of zero to zero, configure accepts the title.
        assertEquals(0, new AnySignLogUtil(host).configure(obj)); // default span 0..0 is accepted
        AnySignLogUtil util = new AnySignLogUtil(host);
        obj.titleSpanFromOffset = 1;
        obj.titleSpanToOffset = 3; // not below the title length
        // configure still returns 0 when the span end equals the title length; the span is
        // rejected only at start, with 31000405, and no Activity is launched.
        assertEquals(0, util.configure(obj));
        assertEquals(31000405, util.startSignatureActivity());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Configured again with a good span, the same instance starts.
        obj.titleSpanToOffset = 2;
        // Configuring the same instance again replaces the rejected span, so start then succeeds.
        util.configure(obj);
        assertEquals(0, util.startSignatureActivity());
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void characterImageKeepsTheStrokesAtTheBoxScale() {
        d.start(obj);
        float[] scale = new float[1];
        // Subclasses the renderer to record the scale that drawSignature is given, then delegates
        // to the real drawing.
        d.api.signatureRenderer = new SignatureRenderer(d.activity) {
            @Override
            public Bitmap drawSignature(float s, int width, int height, String points, int penColor, float x, float y) {
                scale[0] = s;
                return super.drawSignature(s, width, height, points, penColor, x, y);
            }
        };
        // A 400x200 stroke area in a 300x100 box: 200x100 at half size.
        Bitmap image = d.api.renderSignatureBitmap(400, 200, 300, 100);
        assertEquals(200, image.getWidth());
        assertEquals(100, image.getHeight());
        // 0.5 matches the smaller of the two ratios, 300/400 = 0.75 and 100/200 = 0.5, and the
        // image is the stroke area times that scale.
        assertEquals(0.5f, scale[0], 0.001f);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-port-xhdpi")
    public void wordNumberTransformPicksTheBoardByNameLength() {
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
        obj.signName = "欧阳娜娜";
        d.start(obj);
        // A four-character name turns the word-number type into the single page board by rewriting
        // the type on the config object.
        assertEquals(BJCASignatureBoardType.BJCAAnySignSinglePageType, obj.signatureBoardType);
        BJCAAnySignSignatureObj longName = new BJCAAnySignSignatureObj();
        longName.signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;
        longName.signName = "欧阳娜娜娜";
        BoardDriver other = new BoardDriver();
        other.start(longName);
        // A five-character name gives the word-by-word board, which has a name box.
        assertEquals(BJCASignatureBoardType.BJCAAnySignMultiwordType, longName.signatureBoardType);
        assertNotNull(other.api.textEditor);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-port-xhdpi")
    public void backspaceAndMidInsertKeepSlotsAligned() {
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignMultiwordType;
        obj.signName = "甲乙丙";
        d.start(obj);
        d.writeChar(100, 100);
        d.writeChar(200, 300);
        d.writeChar(300, 500);
        List<String> written = new ArrayList<>(d.api.pointRecords);
        // Three characters make the box 12 long at 4 per character, so offset 8 puts the cursor
        // after the second; deleting there removes the middle slot's record and image.
        d.api.textEditor.setSelection(8);
        // The first ImageButton on this board is the delete control.
        first(d.activity.view, ImageButton.class).performClick();
        assertEquals(List.of(written.get(0), written.get(2)), d.api.pointRecords);
        assertEquals(2, d.api.bitmapList.size());
        assertEquals(8, d.api.textEditor.length());
        // the cursor now sits between the two: the next character goes into slot 1
        d.writeChar(150, 200);
        // The new record lands in slot 1, and the outer slots keep their records.
        assertEquals(3, d.api.pointRecords.size());
        assertEquals(written.get(0), d.api.pointRecords.get(0));
        assertEquals(written.get(2), d.api.pointRecords.get(2));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-port-xhdpi")
    public void wordByWordRecognisesEachCharacter() {
        AnySignLogUtil.bindOcrCapture(new StandInRecogniser());
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignMultiwordType;
        obj.isdistinguish = true;
        obj.signName = "张三";
        d.start(obj);
        d.stroke(100, 100, 140, 130, 2); // four points: too little for a character
        await(() -> BJCAAnySignAbsSingleInputApi.getRetryCount(d.api) == 1);
        // The rejected character raises the retry count, shows the configured error text and
        // leaves the box empty, while a full character is then accepted.
        assertEquals(obj.distinguishErrorText, ShadowToast.getTextOfLatestToast());
        assertEquals(0, d.api.textEditor.length());
        d.writeChar(100, 100);
        assertEquals(4, d.api.textEditor.length());
    }

    /**
     * Writes a stroke of the given number of moves and taps confirm; with the recogniser bound
     * here, 3 moves are rejected and 20 accepted.
     */
    private void writeAndConfirm(int moves) {
        d.stroke(100, 100, 300, 200, moves);
        d.tap(text(d.activity.view, "确认"));
    }

    @Test
    public void rejectionsCountUpToOcrErrorTimeThenPass() {
        AnySignLogUtil.bindOcrCapture(new StandInRecogniser());
        obj.isdistinguish = true;
        obj.ocrErrorTime = 2;
        obj.signName = "张三";
        d.start(obj);
        // Each rejection below the limit clears the board and adds one to the count.
        for (int i = 1; i <= 2; i++) {
            writeAndConfirm(3);
            final int tries = i;
            await(() -> BJCAAnySignAbsSingleInputApi.getRetryCount(d.api) == tries);
            assertEquals(obj.distinguishErrorText, ShadowToast.getTextOfLatestToast());
            assertFalse(d.api.isDrawn());
        }
        assertTrue(d.calls.isEmpty());
        writeAndConfirm(3);
        // Once ocrErrorTime rejections are reached, the next confirm reports at once, without
        // waiting, and with maxOcr true.
        assertEquals(List.of("confirm"), d.calls);
        assertTrue(d.maxOcr);
    }

    @Test
    public void recogniserMessageIsShownWithoutCounting() {
        // A recogniser that returns text has that text shown as a toast, e.g. 张三 gives 请用正楷书写张三,
        // and it neither counts a retry nor confirms.
        AnySignLogUtil.bindOcrCapture((points, expected) -> "请用正楷书写" + expected);
        obj.isdistinguish = true;
        obj.signName = "张三";
        d.start(obj);
        writeAndConfirm(10);
        await(() -> "请用正楷书写张三".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, BJCAAnySignAbsSingleInputApi.getRetryCount(d.api));
        assertTrue(d.calls.isEmpty());
    }

    @Test
    public void recognisedVideoBoardWithoutItsViewStillConfirms() {
        AnySignLogUtil.bindOcrCapture(new StandInRecogniser());
        obj.isdistinguish = true;
        obj.signName = "张三";
        obj.openCamera = true;
        obj.bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
        // Only the camera is granted before start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.start(obj);
        // The other video permissions are not granted, so there is no video view.
        assertNull(d.api.videoView);
        writeAndConfirm(20);
        // Recognition still ends in confirm when the video view was never created.
        await(() -> d.calls.contains("confirm"));
    }

    @Test
    public void noNetworkMeansNoRecognition() {
        AnySignLogUtil.bindOcrCapture(new StandInRecogniser());
        obj.isdistinguish = true;
        obj.signName = "张三";
        d.start(obj);
        ConnectivityManager cm = (ConnectivityManager) d.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, confirm shows the no-network toast and clears the board without
        // recognising.
        shadowOf(cm).setActiveNetworkInfo(null);
        writeAndConfirm(20);
        assertEquals("当前没有可用网络无法识别！", ShadowToast.getTextOfLatestToast());
        assertFalse(d.api.isDrawn());
        assertTrue(d.calls.isEmpty());
    }
}
