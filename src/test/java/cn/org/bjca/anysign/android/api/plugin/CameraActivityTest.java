/*
 * Checks CameraActivity for the photo and gallery operation types as a host drives it. start saves
 * a PhotoObj through CameraHelper and launches the activity with the operation type and an output
 * path, while the CameraManager callback records init and result events. Photos are handed
 * straight to the activity's picture callback as a generated 64x48 JPEG, and shown reads the
 * displayed bitmap back to tell its size and which corner holds the red block. tilt feeds
 * accelerometer readings so orientation can turn the photo. The tests cover saving, gallery copy
 * and failure, the cancel paths, picture-size choice and turning.
 */
package cn.org.bjca.anysign.android.api.plugin;

import static cn.org.bjca.anysign.core.BoardDriver.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import cn.org.bjca.anysign.android.api.plugin.PUI.PreviewOverlayView;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraHelper;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

// The camera plug-in started as a host starts it (stored PhotoObj, CameraManager callback,
// CameraActivity with BUNDLE_OPER_TYPE and output), in Robolectric's default (legacy) graphics mode.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class CameraActivityTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The result event is awaited by polling after teardown, so the events go into a thread-safe
     * list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    File out;
    ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        // Bytes that are no image do not decode, as on a device (legacy decoding would make a
        // 100x100 bitmap of anything, e.g. of the empty picture Robolectric's camera hands over).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Camera 0 is the back lens and camera 1 the front, which the lens switch test relies on.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        CameraManager.getInstance().setCallback(new CameraCallback() {
            @Override
            public void onCamerInit(boolean initCamera) {
                events.add("init:" + initCamera);
            }

            @Override
            public void onCameraResult(boolean isResult) {
                events.add("result:" + isResult);
            }
        });
        // out is deleted so a file left by an earlier test cannot satisfy the save checks.
        out = new File(ctx.getCacheDir(), "out.jpg");
        out.delete();
    }

    CameraActivity start(int operType, PhotoObj config) {
        // The config is stored first, so it is already in place when setup creates the activity.
        CameraHelper.savePhotoConfig(ctx, config);
        Intent intent = new Intent(ctx, CameraActivity.class)
                .putExtra(CameraActivity.BUNDLE_OPER_TYPE, operType).putExtra("output", out.getPath());
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        return controller.get();
    }

    /** 64x48 JPEG, blue with a red 24x18 block in the top-left corner (legacy Canvas draws no pixels). */
    static byte[] jpeg() {
        // i % 64 is the column and i / 64 the row, so pixels with x < 24 and y < 18 are red.
        int[] pixels = new int[64 * 48];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 64 < 24 && i / 64 < 18 ? Color.RED : Color.BLUE;
        }
        Bitmap image = Bitmap.createBitmap(pixels, 64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        return bytes.toByteArray();
    }

    /**
     * Size and the corner (TL, TR, BL, BR) holding the red block of the shown photo. Legacy graphics
     * keeps no pixels through a turning Matrix, so the block's centre (12,9) is carried through the
     * matrix the shown bitmap was made with; an unturned bitmap must show the red block there.
     */
    static String shown(Activity a) {
        Bitmap bitmap = ((PreviewOverlayView) a.findViewById(CameraActivity.ID_PUI_VIEW)).bitmap;
        assertFalse(bitmap.isRecycled());
        Matrix matrix = shadowOf(bitmap).getCreatedFromMatrix();
        float[] centre = {12, 9};
        RectF bounds = new RectF(0, 0, 64, 48);
        // Both the centre and the bounds are mapped, so the corner is judged against the turned
        // image's own top-left even when the matrix moves it into negative coordinates.
        if (matrix != null && !matrix.isIdentity()) {
            matrix.mapPoints(centre);
            matrix.mapRect(bounds);
        } else {
            assertEquals("red", colour(bitmap.getPixel(12, 9)));
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Example: a half turn maps the centre to (-12,-9) and the bounds to (-64,-48)-(0,0);
        // offsets 52 and 39 exceed 32 and 24, giving "BR". A 90 degree matrix gives centre (-9,12)
        // in bounds x -48..0, y 0..64; offsets 39 and 12 against 24 and 32 give "TR".
        return w + "x" + h + " " + (centre[1] - bounds.top < h / 2f ? "T" : "B") + (centre[0] - bounds.left < w / 2f ? "L" : "R");
    }

    static String colour(int px) {
        // Anything outside both colour bands is returned as hex, so a failed assert shows the
        // actual pixel.
        return Color.red(px) > 200 && Color.blue(px) < 60 ? "red"
                : Color.blue(px) > 200 && Color.red(px) < 60 ? "blue" : Integer.toHexString(px);
    }

    /** Holds the device in quarter turn mode (0-3) relative to the landscape camera screen. */
    static void tilt(CameraActivity a, int mode) {
        // Gravity for each quarter turn, picked relative to startRotation; adding 4 keeps the
        // index from going negative. Example: startRotation 1 and mode 0 give (0 - 1 + 4) % 4 = 3,
        // the vector (9.8, 0, 0).
        float[][] gravity = {{0, 9.8f, 0}, {-9.8f, 0, 0}, {0, -9.8f, 0}, {9.8f, 0, 0}};
        float[] g = gravity[(mode - a.orientationListener.startRotation + 4) % 4];
        a.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(g).build());
    }

    void shoot(CameraActivity a) {
        // Skips a real capture and hands the JPEG to the activity's picture callback with its
        // current camera, then runs the main looper so queued work completes.
        a.pictureCallback.onPictureTaken(jpeg(), a.preview.getCameraInstance());
        ShadowLooper.idleMainLooper();
    }

    static void back(Activity a) {
        // A full back press is a down followed by an up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void photoShootOkWritesJpegToOutputAndReportsSuccess() throws Exception {
        PhotoObj config = new PhotoObj();
        config.quality = 80;
        CameraActivity a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, config);
        // Starting with a working camera reports init:true and nothing else.
        assertEquals(List.of("init:true"), events);

        // Shoot: focus, then the camera takes the picture (Robolectric's camera hands over no
        // bytes, so the screen stays ready), then a real JPEG arrives from the camera.
        a.findViewById(CameraActivity.ID_SHOOT_BUTTON).performClick();
        Camera camera = a.preview.getCameraInstance();
        assertEquals(2, CameraActivity.getCameraState(a));
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(1, CameraActivity.getCameraState(a));
        shoot(a);
        // No tilt was given, so the photo is shown unturned.
        assertEquals("64x48 TL", shown(a));

        a.findViewById(CameraActivity.ID_BOTTOM_LEFT).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result event is awaited after the activity is torn down rather than checked at once.
        controller.pause().stop().destroy();
        await(() -> events.contains("result:true"));
        assertEquals(List.of("init:true", "result:true"), events);
        byte[] saved = Files.readAllBytes(out.toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(64, photo.getWidth());
        assertEquals(48, photo.getHeight());
        // (12,9) lies inside the red block and (52,39) outside it, so the saved picture keeps the
        // shot's orientation.
        assertEquals("red", colour(photo.getPixel(12, 9)));
        assertEquals("blue", colour(photo.getPixel(52, 39)));
    }

    @Test
    public void galleryPickIsCopiedToOutputOrFailsWith31050207() throws Exception {
        // A real JPEG on disk for the first pick; the second path does not exist.
        File picked = new File(ctx.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        Uri uri = Uri.parse("content://gallery.test/images/7");
        for (String path : new String[]{picked.getPath(), "/nonexistent/picked.jpg"}) {
            // The resolver returns a cursor whose DATA column is index 0 and that always yields
            // the current path, so the activity gets a file path from the uri.
            shadowOf(ctx.getContentResolver()).setCursor(uri, new BaseCursor() {
                @Override
                public int getColumnIndex(String column) {
                    return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
                }

                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public String getString(int column) {
                    return path;
                }

                @Override
                public void close() {
                }
            });
            CameraActivity a = start(CameraActivity.BUNDLE_OPER_TYPE_GALLERY, new PhotoObj());
            ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CameraActivity.REQUEST_CODE_GALLERY, request.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
            // The picker's reply is delivered directly, with the uri as its data.
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
            assertTrue(a.isFinishing());
        }
        // After the loop out still holds the first pick's bytes, so the failed second copy left it
        // as it was. controller is the second activity, which set the error code.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(out.toPath()));
        assertEquals(31050207, shadowOf(controller.get()).getResultCode());
        assertEquals(List.of("result:true", "result:false"), events);

        // A provider that gives no cursor: nothing to copy.
        CameraActivity a = start(CameraActivity.BUNDLE_OPER_TYPE_GALLERY, new PhotoObj());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/8")));
        assertEquals(31050207, shadowOf(a).getResultCode());

        // Picker left without a picture.
        a = start(CameraActivity.BUNDLE_OPER_TYPE_GALLERY, new PhotoObj());
        // A cancelled picker returns no data intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Gallery starts report no init event, and each of the four openings adds one result.
        assertEquals(List.of("result:true", "result:false", "result:false", "result:false"), events);
    }

    @Test
    public void closeBackAndUnknownTypeCancel() {
        CameraActivity a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, new PhotoObj());
        // The close button cancels and reports result:false.
        a.findViewById(CameraActivity.ID_CLOSE_BUTTON).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(List.of("init:true", "result:false"), events);

        // Back is refused unless the config makes the screen cancelable.
        a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, new PhotoObj());
        back(a);
        assertFalse(a.isFinishing());
        PhotoObj cancelable = new PhotoObj();
        cancelable.cancelable = true;
        a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, cancelable);
        back(a);
        assertTrue(a.isFinishing());
        // The refused back adds nothing after its init, while the cancelable one adds
        // result:false.
        assertEquals(List.of("init:true", "result:false", "init:true", "init:true", "result:false"), events);

        // With an operation type the activity does not handle, the screen closes at once and
        // reports result:false with no init before it, at index 5 after the five earlier events.
        a = start(7, new PhotoObj());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("result:false", events.get(5));
    }

    @Test
    public void pictureSizeIsTheSupportedOneNearestTheTarget() {
        for (int id = 0; id < 2; id++) {
            // Each lens's parameters get the same supported size list before the activity opens
            // it.
            Camera camera = Camera.open(id);
            // Sums of differences from 1280x720: 1000, 240, 40, 40 (tie: the first wins), 880.
            camera.getParameters().set("picture-size-values", "1920x1080,1280x960,1300x740,1260x700,640x480");
            camera.release();
        }
        PhotoObj config = new PhotoObj();
        config.quality = 70;
        // quality carries through to the JPEG quality setting.
        CameraActivity a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, config);
        Camera.Parameters parameters = a.preview.getCameraInstance().getParameters();
        assertEquals(1300, parameters.getPictureSize().width);
        assertEquals(740, parameters.getPictureSize().height);
        assertEquals(70, parameters.getJpegQuality());

        // The preview size, when both are set, is the target; switching the lens applies it again.
        config.previewWidthPx = 640;
        config.previewHeightPx = 400;
        a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, config);
        // Switching sets both the preview's and the activity's camera id to the front lens, and
        // the size is chosen again for it.
        a.findViewById(CameraActivity.ID_SWITCH_CHECKBOX).performClick();
        assertEquals(1, a.preview.getCameraId());
        assertEquals(1, CameraActivity.getCameraId(a));
        parameters = a.preview.getCameraInstance().getParameters();
        assertEquals(640, parameters.getPictureSize().width);
        assertEquals(480, parameters.getPictureSize().height);
    }

    @Test
    public void photoIsTurnedByTheOrientationModeAndNotByTheRedoMarker() {
        CameraActivity a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, new PhotoObj());
        // A half turn from the start rotation shows the photo turned 180 degrees, with the red
        // block bottom right.
        tilt(a, 2);
        shoot(a);
        assertEquals("64x48 BR", shown(a));

        // Redo: back to the camera; a photo taken before any new reading is not turned.
        a.findViewById(CameraActivity.ID_BOTTOM_RIGHT).performClick();
        // The shoot button is back, so the camera screen was rebuilt.
        assertNotNull(a.findViewById(CameraActivity.ID_SHOOT_BUTTON));
        shoot(a);
        assertEquals("64x48 TL", shown(a));

        // Portrait: the screen is locked to portrait and the relaunched activity shows the photo
        // a quarter turn clockwise (back lens) or anticlockwise (front lens).
        for (boolean frontLens : new boolean[]{false, true}) {
            PhotoObj config = new PhotoObj();
            config.useFrontCam = frontLens;
            a = start(CameraActivity.BUNDLE_OPER_TYPE_PHOTO, config);
            // Mode 1 is a quarter turn; after the shot the overlay view is gone until the activity
            // is recreated.
            tilt(a, 1);
            shoot(a);
            assertNull(a.findViewById(CameraActivity.ID_PUI_VIEW));
            controller.recreate();
            // For the front lens the matrix turns the other way: centre (9,-12) in bounds x 0..48,
            // y -64..0 gives offsets 9 and 52, so "BL".
            assertEquals(frontLens ? "48x64 BL" : "48x64 TR", shown(controller.get()));
        }
    }
}
