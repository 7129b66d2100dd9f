/*
 * Drives each core board end to end through BoardDriver: a host Activity configures and starts the
 * signing screen, then the test writes with synthetic touch events and taps controls. It then
 * checks the callbacks recorded on the driver (dismiss, cancel, confirm) and the track, image,
 * photo and video they carried. Tests run in an 800x480 landscape configuration unless one
 * overrides it with portrait. The recogniser binding is static, so it is cleared after every test
 * to keep it from reaching the next one. Camera tests register a front camera with ShadowCamera
 * and grant permissions by hand once the screen has asked for them.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.org.bjca.anysign.R;
import cn.org.bjca.anysign.android.api.plugin.video.AnysignVideoView;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import recogniser.StandInRecogniser;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static cn.org.bjca.anysign.core.BoardDriver.first;
import static cn.org.bjca.anysign.core.BoardDriver.idle;
import static cn.org.bjca.anysign.core.BoardDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The core boards, recognition, photo and video, each from the host's start through the board to the
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class CoreBoardsTest {
    /**
     * A new driver and config object for each test, since JUnit builds a fresh instance per test
     * method.
     */
    private final BoardDriver d = new BoardDriver();
    private final BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();

    @After
    public void unbind() {
        AnySignLogUtil.bindOcrCapture(null);
    }

    @Test
    public void startShowsTheConfiguredBoard() {
        obj.title = "本人确认签署";
        // The span end stays below the title length, so both configure and start succeed.
        obj.titleSpanToOffset = 1;
        d.start(obj);
        assertSame(obj, d.api.getSignatureObj());
        // The screen's root view is the view the Activity set as its content.
        assertSame(d.activity.view, shadowOf(d.activity).getContentView());
        assertNotNull(text(d.activity.view, "本人确认签署"));
        // With no board type set, the writing surface is the Cmd526 touch view.
        assertTrue(d.board() instanceof BJCAAnySignCmd526TouchViewForApi);
    }

    @Test
    public void singlePageClearAndConfirm() {
        d.start(obj);
        View ok = text(d.activity.view, "确认");
        // Confirming with nothing drawn gives a toast and no callback.
        d.tap(ok);
        assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());
        d.stroke(100, 100, 600, 400, 20);
        // The first ImageButton in the tree clears this board; clearing empties the drawing and
        // reports dismiss.
        d.tap(first(d.activity.view, ImageButton.class));
        assertEquals(List.of("dismiss"), d.calls);
        assertFalse(d.api.isDrawn());
        d.stroke(100, 100, 600, 400, 20);
        d.tap(ok);
        // Confirm is reported after the earlier dismiss, and the Activity then finishes.
        assertEquals(List.of("dismiss", "confirm"), d.calls);
        // 20 moves and the pen-up marker
        assertEquals(21, d.track.split("\n").length);
        // The shorter side of the returned image is 200 pixels.
        assertEquals(200, Math.min(d.signature.getWidth(), d.signature.getHeight()));
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void singlePageCancelLeaves() {
        d.start(obj);
        d.tap(text(d.activity.view, "取消"));
        assertEquals(List.of("cancel"), d.calls);
        assertTrue(d.activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-port-xhdpi")
    public void wordByWordMergesPages() {
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignMultiwordType;
        obj.signName = "张三";
        d.start(obj);
        d.writeChar(100, 100);
        // One written character gives the name box a length of 4, not 1, and the hint moves on to
        // the second character of the name.
        assertEquals(4, d.api.textEditor.length());
        assertEquals("三", d.api.hintView.getText().toString());
        View ok = text(d.activity.view, "确认");
        ok.performClick();
        idle();
        // Confirming with one of the two characters written is refused with a toast.
        assertEquals("请您将确认信息输入完毕", ShadowToast.getTextOfLatestToast());
        d.writeChar(300, 200);
        // The copy taken before confirm keeps each page's records for building the expected track.
        List<String> pages = new ArrayList<>(d.api.pointRecords);
        ok.performClick();
        assertEquals(List.of("confirm"), d.calls);
        // page 1 lies one board width to the right of page 0
        StringBuilder merged = new StringBuilder(pages.get(0));
        for (String point : pages.get(1).split("\n")) {
            String[] fields = point.split(",");
            // Each point line has four comma-separated fields and only x is shifted: with a
            // viewWidth of 900, a page-1 x of 120 becomes 1020 in the merged track.
            merged.append(Integer.parseInt(fields[0]) + d.api.viewWidth).append(',').append(fields[1]).append(',')
                    .append(fields[2]).append(',').append(fields[3]).append('\n');
        }
        assertEquals(merged.toString(), d.track);
        // The merged image sets the character images side by side, so its width is the sum of
        // their widths.
        assertEquals(d.api.bitmapList.get(0).getWidth() + d.api.bitmapList.get(1).getWidth(), d.signature.getWidth());
    }

    /**
     * Depth-first search for the first view whose touch listener is the ToolbarTouchListener,
     * which holds the select-module controls as fields.
     */
    private static ToolbarTouchListener toolbar(View v) {
        if (shadowOf(v).getOnTouchListener() instanceof ToolbarTouchListener) {
            return (ToolbarTouchListener) shadowOf(v).getOnTouchListener();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ToolbarTouchListener found = toolbar(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void selectModulePensAndConfirm() {
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSelectModuleType;
        d.start(obj);
        ToolbarTouchListener bar = toolbar(d.activity.view);
        d.tap(bar.redPenImageView);
        d.tap(bar.widePenImageView);
        BJCAAnySignCmd526TouchViewForApi pad = (BJCAAnySignCmd526TouchViewForApi) d.board();
        // Red pen sets the shared config's pen color, wide pen sets the pad's size to 15, and each
        // button switches to its selected drawable; narrow pen then sets the size to 3.
        assertEquals(android.graphics.Color.RED, obj.penColor);
        assertEquals(15, pad.penSize);
        assertEquals(R.drawable.white_red_sel, shadowOf(bar.redPenImageView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.white_wide_btn_sel, shadowOf(bar.widePenImageView.getDrawable()).getCreatedFromResId());
        d.tap(bar.narrowPenImageView);
        assertEquals(3, pad.penSize);
        d.stroke(100, 100, 500, 300, 10);
        d.tap(bar.clearLinearLayout);
        // Clearing through the toolbar empties the board, and as on the single page board it
        // reports dismiss before the later confirm.
        assertFalse(d.api.isDrawn());
        d.stroke(100, 100, 500, 300, 10);
        d.tap(bar.confirmImageView);
        assertEquals(List.of("dismiss", "confirm"), d.calls);
    }

    @Test
    public void selectModuleBackCancels() {
        obj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSelectModuleType;
        d.start(obj);
        ToolbarTouchListener bar = toolbar(d.activity.view);
        d.tap(bar.cancelLinearLayout);
        assertEquals(List.of("cancel"), d.calls);
    }

    @Test
    public void boundRecogniserPassesWriting() {
        AnySignLogUtil.bindOcrCapture(new StandInRecogniser());
        obj.isdistinguish = true;
        obj.signName = "张三";
        d.start(obj);
        d.stroke(100, 100, 600, 400, 20);
        d.tap(text(d.activity.view, "确认"));
        // With recognition on, a 20-move stroke is accepted; the result comes from the recognition
        // thread, hence the wait, and maxOcr stays false because no retry limit was reached.
        await(() -> d.calls.contains("confirm"));
        assertFalse(d.maxOcr);
    }

    /**
     * Registers camera 0 as front-facing so the screen can find a front camera.
     */
    private void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Checks the request code the screen asked with, grants the permissions in the shadow
     * application, and delivers the result with all zeros, which is PERMISSION_GRANTED, before
     * running the main looper.
     */
    private void grant(int code, String... permissions) {
        assertEquals(code, shadowOf(d.activity).getLastRequestedPermission().requestCode);
        shadowOf(d.activity.getApplication()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        d.activity.onRequestPermissionsResult(code, permissions, granted);
        idle();
    }

    @Test
    public void photoTakenAtConfirm() {
        frontCamera();
        obj.openCamera = true;
        d.start(obj);
        grant(BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN, Manifest.permission.CAMERA);
        // After the grant the preview holds an open camera; the photo is taken at confirm and
        // handed over with the result.
        assertNotNull(d.api.cameraPreview.getCameraInstance());
        d.stroke(100, 100, 600, 400, 20);
        d.tap(text(d.activity.view, "确认"));
        await(() -> d.calls.contains("confirm"));
        assertTrue(d.photo.length > 0);
    }

    @Test
    public void noFaceShowsHint() {
        frontCamera();
        obj.openCamera = true;
        obj.openFaceDetection = true;
        obj.checkfaceMarkedwords = "请正对镜头";
        d.start(obj);
        grant(BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN, Manifest.permission.CAMERA);
        d.stroke(100, 100, 600, 400, 20);
        d.tap(text(d.activity.view, "确认"));
        await(() -> "请正对镜头".equals(ShadowToast.getTextOfLatestToast()));
        // With face detection on and no face found, confirm shows the configured hint instead of
        // reporting.
        assertTrue(d.calls.isEmpty());
    }

    @Test
    public void videoHandedOverAtConfirm() throws Exception {
        frontCamera();
        obj.openCamera = true;
        obj.bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
        d.start(obj);
        // Video asks for audio, storage and camera under its own request code.
        grant(BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_VIDEO_SIGN, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AnysignVideoView video = d.api.videoView;
        SurfaceHolder holder = shadowOf(video.surfaceView).getFakeSurfaceHolder();
        // Robolectric creates no surface by itself, so surfaceCreated is called by hand, which
        // starts recording; iterating over a copy keeps the loop valid if a callback changes the
        // list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertTrue(video.recording);
        // Robolectric's recorder writes no file; these bytes stand for what it recorded.
        byte[] recorded = {1, 2, 3, 4};
        // Puts bytes into the recorder's output file so the result has content to encode.
        Files.write(video.videoFile.toPath(), recorded);
        d.stroke(100, 100, 600, 400, 20);
        d.tap(text(d.activity.view, "确认"));
        // Confirm stops recording before reporting, and the file is handed over as Base64 without
        // line breaks.
        assertFalse(video.recording);
        assertEquals(List.of("confirm"), d.calls);
        assertEquals(Base64.encodeToString(recorded, Base64.NO_WRAP), d.video);
    }
}
