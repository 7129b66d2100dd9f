/*
 * Launches SignatureActivity with an index extra and a type extra, "sps" for SignatureObj entries
 * in AnySignMemcache and "sds" for SealSignObj entries in AnySignSealMemcache, and checks what
 * reaches the host listeners. fillCaches rebuilds both caches, registers Host on each and adds
 * identity records for indexes 3, 7 and 9; their transId and result strings must come back in the
 * matching result. Strokes go to the board's touch view, buttons are found by their label, and the
 * click guards are reset before each tap. The tests cover single-page, custom, word-by-word and
 * two-pane boards, lookups that miss, and the camera permission path.
 */
package cn.org.bjca.anysign.android.api.core;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static cn.org.bjca.anysign.core.BoardDriver.first;
import static cn.org.bjca.anysign.core.BoardDriver.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.UI.ConfirmClickListener;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

// The "sps" and "sds" screens and their two-pane board, started as a host app starts them.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class SignatureActivityTest {

    // What reached the host's listeners.
    SignResult signResult;
    /**
     * Only the seal listener sets sealResult and only the signature listener sets signResult;
     * events collects cancel and dismiss calls as "kind index type;".
     */
    SealSignResult sealResult;
    String events = "";

    /**
     * One class serves both caches, and the two onSignResult overloads tell signature and seal
     * results apart by parameter type.
     */
    class Host implements OnSignatureResultListener, OnSealSignResultListener {
        public void onSignResult(SignResult r) { signResult = r; }
        public void onSignResult(SealSignResult r) { sealResult = r; }
        public void onCancel(int index, SignatureType t) { events += "cancel " + index + " " + t + ";"; }
        public void onDismiss(int index, SignatureType t) { events += "dismiss " + index + " " + t + ";"; }
    }

    @Before
    public void fillCaches() {
        // Nulling the instances makes getInstance build fresh caches, so nothing from an earlier
        // test remains.
        AnySignMemcache.instance = null;
        AnySignSealMemcache.instance = null;
        AnySignMemcache.getInstance().setOnSignatureResultListener(new Host());
        AnySignSealMemcache.getInstance().setOnSignatureResultListener(new Host());
        for (int i : new int[]{3, 7, 9}) {
            IdentityRecord r = new IdentityRecord();
            r.signIndex = i;
            r.transId = "t" + i;
            r.bjcaIdentityResult = "ok" + i;
            r.bjcaIdentityResultMsg = "msg" + i;
            AnySignMemcache.getInstance().getIdenfityObjs().add(r);
            // Each record object is shared by both caches.
            AnySignSealMemcache.getInstance().getIdenfityObjs().add(r);
        }
    }

    /**
     * Adds a signature entry keyed by Cid; the screen must pick the entry whose Cid matches the
     * index extra.
     */
    SignatureObj sign(int cid, BJCASignatureBoardType type) {
        SignatureObj obj = new SignatureObj();
        obj.Cid = cid;
        obj.Signer = new Signer("张三");
        obj.signatureBoardType = type;
        AnySignMemcache.getInstance().getSignatureObjs().add(obj);
        return obj;
    }

    /**
     * Seal entries are keyed by signIndex rather than Cid.
     */
    SealSignObj seal(int index, BJCASignatureBoardType type) {
        SealSignObj obj = new SealSignObj();
        obj.signIndex = index;
        obj.Signer = new Signer("李四");
        obj.signatureBoardType = type;
        AnySignSealMemcache.getInstance().getSealSignObjs().add(obj);
        return obj;
    }

    static SignatureActivity start(int index, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)
                .putExtra("index", index).putExtra("type", type);
        return Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
    }

    // One stroke through the given points.
    static void write(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Pairs of x,y: the first pair is ACTION_DOWN, the last is ACTION_UP and the rest are
            // ACTION_MOVE, 40 ms apart because i steps by 2. A single pair sends only ACTION_DOWN,
            // since the i == 0 test comes first, and tap depends on that.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xy[i], xy[i + 1], 0));
        }
    }

    static View find(SignatureActivity a, String label) {
        return text(a.getWindow().getDecorView(), label);
    }

    static BJCADoubleSignatureView twoPaneBoard(SignatureActivity a) {
        // The confirm label's click listener is a ConfirmClickListener that holds the two-pane
        // view, which is how the test reaches the board.
        return ((ConfirmClickListener) shadowOf(find(a, "确定")).getOnClickListener()).signatureView;
    }

    // Writes a character on a pane and waits for the pause to move it into the strip.
    static void writeCharacter(BJCADoubleSignatureView board, View pane) {
        // Three points make one stroke. After the pause the board adds an entry to points, and
        // exactly one is asserted, so a split or doubled character fails.
        int before = board.points.size();
        write(pane, 20, 20, 60, 70, 100, 40);
        await(() -> board.points.size() > before);
        assertEquals(before + 1, board.points.size());
    }

    // A touch on a board button, more than a second after the board opened (its double-tap guard).
    static void tap(SignatureActivity a, String text) {
        // Zeroing the api's last click time lets this down event count; the tap is only the down
        // event (see write).
        BJCAAnySignAbsSingleInputApi.setLastClickTime(a.singleInputApi, 0);
        write(find(a, text), 5, 5);
    }

    @Test
    public void spsConfirmReportsSignatureOfMatchingCid() {
        sign(201, BJCASignatureBoardType.BJCAAnySignSinglePageType);
        SignatureObj obj = sign(203, BJCASignatureBoardType.BJCAAnySignSinglePageType);
        SignatureActivity a = start(203, "sps");
        // Of the two entries, only the one with Cid 203 is chosen.
        assertSame(obj, a.signatureObj);
        write(BJCAAnySignAbsSingleInputApi.getTouchView(a.singleInputApi), 100, 100, 160, 140, 220, 110, 300, 180);
        tap(a, "确认");

        // Cid 203 is reported as index 3, and identity record 3 supplies the transId, result and
        // message.
        assertEquals(3, signResult.signIndex);
        assertEquals(SignatureType.SIGN_TYPE_SIGN, signResult.signType);
        assertEquals(0, signResult.resultCode);
        assertFalse(signResult.isMaxOCR);
        assertTrue(signResult.signature.getWidth() >= 150 && signResult.signature.getHeight() >= 120);
        assertEquals("t3", signResult.transId);
        assertEquals("ok3", signResult.bjcaIdentityResult);
        assertEquals("msg3", signResult.bjcaIdentityResultMsg);
        // The signed image is also stored on the entry, and the screen closes after reporting.
        assertNotNull(obj.Image);
        assertTrue(a.isFinishing());
    }

    @Test
    public void customSignatureIsReusedAndOpensEmpty() {
        // The host supplies its own input api, and both rounds start a new activity with that same
        // instance.
        BJCAAnySignAbsSingleInputApi custom = new BJCAAnySignAbsSingleInputApi();
        sign(203, BJCASignatureBoardType.BJCAAnySignSinglePageType).customSignature = custom;
        for (int round = 0; round < 2; round++) {
            signResult = null;
            // The custom api keeps its last click time across rounds, so it is zeroed before each
            // one.
            BJCAAnySignAbsSingleInputApi.setLastClickTime(custom, 0);
            SignatureActivity a = start(203, "sps");
            assertSame(custom, a.singleInputApi);
            // Each opening starts with nothing drawn, even though the previous round drew on the
            // same view.
            assertFalse(BJCAAnySignAbsSingleInputApi.getTouchView(custom).isDrawn);
            write(BJCAAnySignAbsSingleInputApi.getTouchView(custom), 100, 100, 200, 160, 300, 120);
            tap(a, "确认");
            assertEquals(3, signResult.signIndex);
        }
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-port-xhdpi")
    public void customWordByWordBoardSavesEachConfirmOnce() {
        BJCAAnySignAbsSingleInputApi custom = new BJCAAnySignAbsSingleInputApi();
        sign(203, BJCASignatureBoardType.BJCAAnySignMultiwordType).customSignature = custom;
        for (int round = 0; round < 2; round++) {
            SignatureActivity a = start(203, "sps");
            // Sums the lines of this round's two records; the saved track must have the same
            // count, so a confirm that stored a record twice fails.
            int lines = 0;
            for (int i = 0; i < 2; i++) {
                int before = custom.pointRecords.size();
                write(BJCAAnySignAbsSingleInputApi.getTouchView(custom), 100, 100, 160, 140, 220, 110, 300, 180);
                // Each stroke becomes one entry in pointRecords once it is processed.
                await(() -> custom.pointRecords.size() == before + 1);
                lines += custom.pointRecords.get(i).split("\n").length;
            }
            BJCAAnySignAbsSingleInputApi.setLastClickTime(custom, 0);
            find(a, "确认").performClick();
            assertEquals(lines, a.apiSignatureObj.pointStrackString.split("\n").length);
        }
    }

    @Test
    public void sdsConfirmReportsSealOfMatchingIndex() {
        // Two seal entries, and index 7 must pick the second.
        seal(5, BJCASignatureBoardType.BJCAAnySignSinglePageType);
        seal(7, BJCASignatureBoardType.BJCAAnySignSinglePageType);
        SignatureActivity a = start(7, "sds");
        assertEquals(7, a.sealSignObj.signIndex);
        write(BJCAAnySignAbsSingleInputApi.getTouchView(a.singleInputApi), 100, 100, 200, 160, 300, 120);
        tap(a, "确认");

        assertEquals(7, sealResult.signIndex);
        assertEquals(0, sealResult.resultCode);
        assertNotNull(sealResult.signature);
        assertEquals("t7", sealResult.transId);
        // The seal path does not reach the signature listener.
        assertNull(signResult);
    }

    @Test
    public void twoPaneBoardComposesWrittenCharacters() {
        // An empty title is replaced by the default that the next assert checks.
        sign(209, BJCASignatureBoardType.BJCAAnySignDoubleViewType).title = "";
        SignatureActivity a = start(209, "sps");
        BJCADoubleSignatureView board = twoPaneBoard(a);
        assertEquals("姓名签署", a.signatureObj.title);
        writeCharacter(board, board.firstSignView);
        writeCharacter(board, board.secondSignView);
        writeCharacter(board, board.firstSignView);
        // Three characters were moved into the strip, and the first pane was cleared for the next
        // one.
        assertEquals(3, board.scrollTextView.getFaceCount());
        assertFalse(board.firstSignView.isDrawn());
        // Delete removes the last character from both points and the strip.
        board.deleteButton.performClick();
        assertEquals(2, board.points.size());
        assertEquals(2, board.scrollTextView.getFaceCount());

        board.confirmButton.performClick();
        assertEquals(9, signResult.signIndex);
        assertEquals("t9", signResult.transId);
        // The two remaining characters, 150 px wide each, make a 300 px image.
        assertEquals(2 * 150, signResult.signature.getWidth());
        assertTrue(a.isFinishing());
    }

    @Test
    public void twoPaneSealMakesItsOwnResultAndBackCancels() {
        seal(7, BJCASignatureBoardType.BJCAAnySignDoubleViewType);
        SignatureActivity a = start(7, "sds");
        BJCADoubleSignatureView board = twoPaneBoard(a);
        // One character on the second pane is enough to confirm.
        writeCharacter(board, board.secondSignView);
        board.confirmButton.performClick();
        assertEquals(7, sealResult.signIndex);
        assertEquals("t7", sealResult.transId);

        SignatureActivity again = start(7, "sds");
        // A second start reuses the same seal entry, and back reports a cancel for it instead of a
        // result.
        twoPaneBoard(again).backButton.performClick();
        assertEquals("cancel 7 SIGN_TYPE_SIGN;", events);
        assertTrue(again.isFinishing());
    }

    @Test
    public void lookupMissesCloseTheScreenAndOffsetsReachCancelAndDismiss() {
        sign(203, BJCASignatureBoardType.BJCAAnySignSinglePageType);
        // No entry has Cid 204, so no input api is made, the screen closes and a dismiss is
        // reported with index 4.
        SignatureActivity missing = start(204, "sps");
        assertNull(missing.singleInputApi);
        assertTrue(missing.isFinishing());
        // No seal entry has index 8, and it is dismissed as 8.
        assertTrue(start(8, "sds").isFinishing());
        // Without extras the screen also closes but reports no dismiss: events holds only the two
        // above.
        assertTrue(Robolectric.buildActivity(SignatureActivity.class).setup().get().isFinishing());
        assertEquals("dismiss 4 SIGN_TYPE_SIGN;dismiss 8 SIGN_TYPE_SIGN;", events);
        events = "";
        // An unknown type makes no input api; events was cleared first so the calls that follow
        // are counted on their own.
        assertNull(start(203, "other").singleInputApi);

        SignatureActivity a = start(203, "sps");
        write(BJCAAnySignAbsSingleInputApi.getTouchView(a.singleInputApi), 100, 100, 200, 160);
        BJCAAnySignAbsSingleInputApi.setLastClickTime(a.singleInputApi, 0);
        // After a short stroke, pressing the first ImageButton in the window reports a dismiss for
        // index 3. The cancel label then reports a cancel, and no result is sent.
        write(first(a.getWindow().getDecorView(), ImageButton.class), 5, 5);
        tap(a, "取消");
        assertEquals("dismiss 3 SIGN_TYPE_SIGN;cancel 3 SIGN_TYPE_SIGN;", events);
        assertNull(signResult);
    }

    @Test
    public void firstCameraGrantStartsPreviewAndRefusalCancels() {
        SignatureObj obj = sign(203, BJCASignatureBoardType.BJCAAnySignSinglePageType);
        obj.openCamera = true;
        SignatureActivity a = start(203, "sps");
        // With openCamera set, the screen first asks for the camera permission and opens no
        // preview yet.
        assertEquals(BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(BJCAAnySignAbsSingleInputApi.getPreview(a.singleInputApi));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand, and the preview appears only after the main looper runs.
        a.onRequestPermissionsResult(BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertNotNull(BJCAAnySignAbsSingleInputApi.getPreview(a.singleInputApi));

        // With the permission denied, the refusal opens a dialog whose negative button cancels
        // index 3 and closes the screen.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SignatureActivity refused = start(203, "sps");
        refused.onRequestPermissionsResult(BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请打开相机权限", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel 3 SIGN_TYPE_SIGN;", events);
        assertTrue(refused.isFinishing());
    }
}
