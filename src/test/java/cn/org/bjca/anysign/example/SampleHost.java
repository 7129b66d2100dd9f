/*
 * Drives the SDK's entry points end to end inside Robolectric, with each test method building its
 * own host state. The methods cover the data objects and caches, the signature and seal screens,
 * the camera plug-in, a comment screen for every MassInputType, and the core boards started
 * through AnySignLogUtil. Shared helpers write strokes through dispatchTouchEvent, tap labelled
 * buttons, and walk the view tree to print and screenshot each screen. The listeners only print
 * what reaches them, so results are read from standard output; nothing is asserted. Objects and
 * listeners go into the instances from getInstance before each screen is built, since the launched
 * activities look them up there.
 */
package cn.org.bjca.anysign.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import recogniser.StandInRecogniser;

import cn.org.bjca.anysign.android.R3.api.SignatureObj;
import cn.org.bjca.anysign.android.R3.api.Template;
import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R3.api.MassInputType;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.CommentActivity;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.SignController;
import cn.org.bjca.anysign.android.api.core.AnySignSealMemcache;
import cn.org.bjca.anysign.android.api.core.SealSignList;
import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureActivity;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraHelper;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.AnySignLogUtil;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureActivity;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/**
 * The example host app (the README's start). It does the host's part for each start: makes the objects, extras and
 * listeners, launches the screen under Robolectric, prints what the screen holds and what reaches the listeners,
 * and saves a screenshot of each screen under target/screens/. Not a test: the test run skips it by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleHost {

    /**
     * Every line this class prints goes through here with the [host] prefix.
     */
    static void say(String s) {
        System.out.println("[host] " + s);
    }

    /** Prints every text on the screen, then saves it as target/screens/name.png. */
    static void show(Activity a, String name) throws Exception {
        // Pending main-looper work runs first, so layouts, posted updates and listener calls land
        // before the texts are read and the screen is drawn.
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        say(name + " shows: " + texts);
        // Math.max(1, ...) keeps createBitmap from getting a zero size, which it refuses, when the
        // decor view has not been laid out.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first and appends the text of each shown, non-empty TextView in
     * brackets, with newlines flattened to spaces; EditText views are skipped.
     */
    static void collect(View v, StringBuilder texts) {
        if (v instanceof TextView && !(v instanceof android.widget.EditText) && v.isShown() && ((TextView) v).getText().length() > 0) {
            texts.append('[').append(((TextView) v).getText().toString().replace('\n', ' ')).append("] ");
        }
        // Putting the instanceof check in the loop condition ends the loop at once for a view that
        // is not a group.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /**
     * Returns the first TextView, depth first, whose text equals the label exactly, or null when
     * none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** One stroke through the given points, as a finger writes it. */
    static void write(View v, float... xy) {
        // Timestamps start at the current uptime and step 10 ms per move, so event times rise as
        // in a real stroke.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            for (int k = 1; k <= 8; k++) { // a finger reports many points along each segment
                t += 10;
                // Point k of 8 on the segment from (x0,y0) to (x1,y1) is x0+(x1-x0)*k/8; for
                // 100,100 to 160,140 the first is 107.5,105 and k=8 lands exactly on 160,140.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i - 2] + (xy[i] - xy[i - 2]) * k / 8,
                        xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 8, 0));
            }
        }
        // xy must hold whole x,y pairs; a single pair gives a down and an up at the same point,
        // which is how tap clicks a button.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** A finger tap on a board button (after the board's one-second double-tap guard). */
    static void tap(Activity a, BJCAAnySignAbsSingleInputApi api, String text) {
        // Zeroing the api's last click time clears the one-second guard, so a tap right after
        // earlier taps still counts.
        BJCAAnySignAbsSingleInputApi.setLastClickTime(api, 0);
        // A down and an up at (5,5) inside the labelled view make Android's touch handling perform
        // a click on it.
        write(find(a.getWindow().getDecorView(), text), 5, 5);
    }

    /**
     * The signature and comment tests share this listener; it prints index, type, result code,
     * image size or "none", isMaxOCR and transId.
     */
    final OnSignatureResultListener signListener = new OnSignatureResultListener() {
        public void onSignResult(SignResult r) {
            say("onSignResult index=" + r.signIndex + " type=" + r.signType + " code=" + r.resultCode + " image="
                    + (r.signature == null ? "none" : r.signature.getWidth() + "x" + r.signature.getHeight())
                    + " isMaxOCR=" + r.isMaxOCR + " transId=" + r.transId);
        }

        public void onCancel(int index, SignatureType type) {
            say("onCancel index=" + index + " type=" + type);
        }

        public void onDismiss(int index, SignatureType type) {
            say("onDismiss index=" + index + " type=" + type);
        }
    };

    /** The data API on input the host makes. */
    @Test
    public void dataApi() throws Exception {
        TemplateList templates = new TemplateList();
        templates.addTemplate(new Template(ContextID.TEMPLATE_TYPE_HTML, "<p>借款合同</p>".getBytes("UTF-8"), "biz-1", "m1"));
        // lock comes before the second addTemplate, so the size printed next shows whether the
        // locked list still took a template.
        templates.lock();
        templates.addTemplate(new Template(ContextID.TEMPLATE_TYPE_HTML, "<p>x</p>".getBytes("UTF-8"), "m2"));
        say("templates after lock: " + templates.getSize() + ", first serial " + templates.getTemplateAt(0).templateSerial);
        AnysignMemcacheR3 cache = AnysignMemcacheR3.getInstance();
        cache.setTemplateLists(templates);
        say("R3 cache channel " + cache.getChannel() + ", templates " + cache.getTemplateLists().getSize());
        // If the constructor throws on empty content, the catch prints the exception type;
        // otherwise nothing is printed.
        try {
            new Template(ContextID.TEMPLATE_TYPE_HTML, new byte[0], "m3");
        } catch (Exception e) {
            say("empty template refused: " + e.getClass().getSimpleName());
        }
        SignatureObj obj = new SignatureObj(1, new SignRule(), "本人确认签署", 4, 5);
        say("R3 title spaced: \"" + obj.title + "\" span " + obj.titleSpanFromOffset + ".." + obj.titleSpanToOffset);
        obj.signature = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // signature is set first because the Base64 copy is made from it; the printed length is
        // that of Image.
        obj.copyBitmapSigToB64();
        say("R3 signature as Base64 PNG: " + obj.Image.length() + " chars");

        SealSignList seals = new SealSignList();
        SealSignObj seal = new SealSignObj();
        seal.signIndex = 7;
        seal.Signer = new Signer("李四");
        seals.addSeal(seal);
        say("seal list JSON: " + seals.getJsonStr());
    }

    /** The signature screen "sps" and the seal screen "sds". */
    @Test
    public void signatureAndSealScreens() throws Exception {
        // The fully qualified name picks the api.core SignatureObj, not the R3 one imported above.
        cn.org.bjca.anysign.android.api.core.SignatureObj obj = new cn.org.bjca.anysign.android.api.core.SignatureObj();
        obj.Cid = 203;
        obj.Signer = new Signer("张三");
        obj.title = "本人确认以上内容";
        // The object and listener go into the shared cache before the activity is built; the index
        // extra 203 matches Cid.
        AnySignMemcache.getInstance().getSignatureObjs().add(obj);
        AnySignMemcache.getInstance().setOnSignatureResultListener(signListener);
        // Type "sps" opens the signature screen; setup runs the lifecycle through resume, so the
        // pad exists before the stroke.
        SignatureActivity a = Robolectric.buildActivity(SignatureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SignatureActivity.class).putExtra("index", 203).putExtra("type", "sps")).setup().get();
        // getTouchView reaches the pad inside singleInputApi; the stroke runs through five points
        // across it.
        write(BJCAAnySignAbsSingleInputApi.getTouchView(a.singleInputApi), 100, 100, 160, 140, 220, 110, 300, 180, 380, 120);
        show(a, "sps-signature");
        tap(a, a.singleInputApi, "确认");

        SealSignObj seal = new SealSignObj();
        seal.signIndex = 7;
        seal.Signer = new Signer("李四");
        // The seal with signIndex 7 is cached before the "sds" screen is opened with the same
        // index extra 7.
        AnySignSealMemcache.getInstance().getSealSignObjs().add(seal);
        AnySignSealMemcache.getInstance().setOnSignatureResultListener(new OnSealSignResultListener() {
            public void onSignResult(SealSignResult r) {
                say("seal onSignResult index=" + r.signIndex + " code=" + r.resultCode + " image="
                        + (r.signature == null ? "none" : r.signature.getWidth() + "x" + r.signature.getHeight()));
            }

            public void onCancel(int index, SignatureType type) {
                say("seal onCancel index=" + index);
            }

            public void onDismiss(int index, SignatureType type) {
                say("seal onDismiss index=" + index);
            }
        });
        SignatureActivity sealScreen = Robolectric.buildActivity(SignatureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SignatureActivity.class).putExtra("index", 7).putExtra("type", "sds")).setup().get();
        write(BJCAAnySignAbsSingleInputApi.getTouchView(sealScreen.singleInputApi), 120, 90, 200, 200, 300, 100);
        show(sealScreen, "sds-seal");
        tap(sealScreen, sealScreen.singleInputApi, "确认");
    }

    /** The camera plug-in, shoot → result screen → OK writes the JPEG to output. */
    @Test
    public void cameraPlugin() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back); // the device's two lenses
        ShadowCamera.addCameraInfo(1, front);
        PhotoObj config = new PhotoObj();
        config.quality = 90;
        config.cancelable = true;
        // The photo config is saved for the application before the activity is launched, so it is
        // in place when the screen starts.
        CameraHelper.savePhotoConfig(RuntimeEnvironment.getApplication(), config);
        CameraManager.getInstance().setCallback(new CameraCallback() {
            public void onCamerInit(boolean ok) {
                say("camera onCamerInit " + ok);
            }

            public void onCameraResult(boolean ok) {
                say("camera onCameraResult " + ok);
            }
        });
        // The output extra names this file; its length afterwards tells whether the photo was
        // written.
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(CameraActivity.BUNDLE_OPER_TYPE, CameraActivity.BUNDLE_OPER_TYPE_PHOTO)
                .putExtra("output", output.getPath())).setup().get();
        show(a, "camera-preview");
        // The device's shutter: a photo the host makes stands for what the lens saw.
        Bitmap seen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        seen.eraseColor(Color.rgb(70, 130, 180));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        seen.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Handing the bytes to the activity's own pictureCallback moves the screen to its result
        // view, which the next screenshot captures.
        a.pictureCallback.onPictureTaken(jpeg.toByteArray(), a.preview.getCameraInstance());
        show(a, "camera-result");
        // The bottom-left button accepts the photo, and the write may finish later, hence the wait
        // below.
        a.findViewById(CameraActivity.ID_BOTTOM_LEFT).performClick();
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round,
        // until the file has bytes.
        for (int n = 0; n < 100 && output.length() == 0; n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        say("camera output " + output.getName() + " " + output.length() + " bytes");
    }

    /** Comment signing, one screen per input mode; the char-by-char one is copied to the end and confirmed. */
    @Test
    public void commentScreens() throws Exception {
        AnySignMemcache.getInstance().setOnSignatureResultListener(signListener);
        // Each mode gets a fresh CommentObj as the only cached object, so the screen opened with
        // index 301 finds that mode's comment.
        for (MassInputType mode : MassInputType.values()) {
            CommentObj comment = new CommentObj();
            comment.Cid = 301;
            comment.commitment = "同意签署";
            comment.mass_dlg_type = mode;
            comment.mass_words_in_single_line = 5;
            AnySignMemcache.getInstance().getSignatureObjs().clear();
            AnySignMemcache.getInstance().getSignatureObjs().add(comment);
            ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("index", 301)).setup();
            SignController controller = CommentActivity.getSignController(screen.get());
            // In DoubleView mode the stroke goes on the first of the two pads; the other modes use
            // the single signView.
            View pad = mode == MassInputType.DoubleView ? BJCADoubleSignatureView.getFirstSignView(controller.doubleView) : controller.signView;
            // CharByChar gets four characters, each followed by its wait; the other modes get one.
            for (int n = mode == MassInputType.CharByChar ? 4 : 1; n > 0; n--) {
                write(pad, pad.getWidth() / 4f, pad.getHeight() / 3f, pad.getWidth() / 2f, pad.getHeight() / 2f,
                        pad.getWidth() * 0.6f, pad.getHeight() / 3f, pad.getWidth() * 0.7f, pad.getHeight() * 0.6f);
                // A 1.5 s wall-clock loop that sleeps and idles the main looper, so work posted
                // after the pause is run.
                for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
                    Thread.sleep(50); // the character is taken after the 900 ms pause
                    ShadowLooper.idleMainLooper();
                }
            }
            show(screen.get(), "comment-" + mode);
            // Only CharByChar is confirmed; the others are paused, stopped and destroyed so the
            // next mode starts from a closed screen.
            if (mode == MassInputType.CharByChar) {
                find(screen.get().getWindow().getDecorView(), "确认").performClick();
            } else {
                screen.pause().stop().destroy();
            }
        }
    }

    /** The core start with the single-page, select-module and two-pane boards; recognition bound. */
    @Test
    public void coreBoards() throws Exception {
        for (BJCASignatureBoardType type : new BJCASignatureBoardType[]{BJCASignatureBoardType.BJCAAnySignSinglePageType,
                BJCASignatureBoardType.BJCAAnySignSelectModuleType, BJCASignatureBoardType.BJCAAnySignDoubleViewType}) {
            // The same five-point landscape stroke on each board.
            coreBoard(type, 100, 100, 160, 140, 220, 110, 300, 180, 380, 120);
        }
    }

    /** The word-by-word board, portrait. */
    @Test
    @Config(qualifiers = "w480dp-h800dp-port-xhdpi")
    public void wordByWordBoard() throws Exception {
        // Six points between 60 and 200 on each axis, for the portrait screen set on this test.
        coreBoard(BJCASignatureBoardType.BJCAAnySignMultiwordType, 60, 60, 90, 100, 120, 70, 150, 120, 180, 80, 200, 140);
    }

    void coreBoard(BJCASignatureBoardType type, float... stroke) throws Exception {
        // Each test is a new app, but the config manager singleton would keep the last test's app and its screen size.
        if (BJCAAnySignConfigManager.instance != null) {
            BJCAAnySignConfigManager.instance.recycle();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Binds StandInRecogniser, whose recognize returns "0" when the trace holds at least five
        // points per expected character, "-1" for fewer, and a message when there are none.
        AnySignLogUtil.bindOcrCapture(new StandInRecogniser());
        BJCAAnySignSignatureObj obj = new BJCAAnySignSignatureObj();
        obj.title = "本人确认签署";
        obj.titleSpanToOffset = 1;
        obj.signName = "张三";
        obj.signatureBoardType = type;
        AnySignLogUtil util = new AnySignLogUtil(host);
        // The result of configure is printed as it comes back.
        say("configure " + type + " -> " + util.configure(obj));
        util.setResultListener(new BJCAAnySignOnSignatureResultListener() {
            public void onSignResult(Bitmap signature, String track, boolean isMaxOCR, byte[] photo, String video) {
                say("core onSignResult image=" + signature.getWidth() + "x" + signature.getHeight() + " points="
                        + track.split("\n").length + " isMaxOCR=" + isMaxOCR);
            }

            public void onCancel() {
                say("core onCancel");
            }

            public void onDismiss() {
                say("core onDismiss");
            }
        });
        // The call only fires an Intent from the host; Robolectric records it, and
        // getNextStartedActivity hands it to buildActivity so the board actually opens.
        say("startSignatureActivity -> " + util.startSignatureActivity());
        BJCAAnySignSignatureActivity a = Robolectric.buildActivity(BJCAAnySignSignatureActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // A board without a singleInputApi gets no stroke or wait and is only captured.
        if (a.singleInputApi != null) {
            write(a.singleInputApi.getDoodleView(), stroke);
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
                Thread.sleep(50); // the word-by-word board takes the character after the 900 ms pause
                ShadowLooper.idleMainLooper();
            }
        }
        show(a, "core-" + type);
        // Only the single-page board is confirmed with 确认; the others end with the screenshot.
        if (type == BJCASignatureBoardType.BJCAAnySignSinglePageType) {
            tap(a, a.singleInputApi, "确认");
        }
    }
}
