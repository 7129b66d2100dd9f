/*
 * Runs a full-screen landscape capture screen in one of two modes: a live camera preview with
 * shoot, close and camera-switch controls, or the system image chooser, whose pick is copied to
 * the output path given in the launch extras. The launch extras choose the mode, and the photo
 * config loaded through CameraHelper sets the lens, JPEG quality, picture size, tips text and face
 * detection. After a shot, showResultPreview swaps in a result screen that shows the bitmap turned
 * by the last known device orientation, with confirm and reshoot buttons. finishWithBitmap hands a
 * bitmap to a background save and closes the activity. Accelerometer readings feed an
 * OrientationListener, and rotateViews, reached through animateRotation, turns the controls to a
 * new quarter-turn orientation. The outcome goes to the callback held by CameraManager, and many
 * static accessors read or set the activity's fields for other classes.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.PUI.PreviewOverlayView;
import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraHelper;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.OrientationListener;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;
import cn.org.bjca.anysign.android.api.plugin.putils.ResourceProvider;
import cn.org.bjca.anysign.core.AnySignLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own SensorEventListener. onResume registers it for the accelerometer and
 * onPause removes it, so readings arrive only while it is in the foreground.
 */
public class CameraActivity extends Activity implements SensorEventListener {
    /**
     * Extra holding the launch mode. BUNDLE_OPER_TYPE_PHOTO (1) builds the camera preview and
     * BUNDLE_OPER_TYPE_GALLERY (2) opens the image chooser. Any other value cancels and finishes,
     * including 0, which getInt returns when the extra is absent.
     */
    public static final String BUNDLE_OPER_TYPE = "BUNDLE_OPER_TYPE";
    public static final int BUNDLE_OPER_TYPE_GALLERY = 2;
    public static final int BUNDLE_OPER_TYPE_PHOTO = 1;
    public static final String BUNDLE_PHOTO_CONFIG_KEY = "BUNDLE_PHOTO_CONFIG_KEY";
    public static final int BUNDLE_OPER_TYPE_PHOTO_DEFAULT = 1;
    /**
     * Request code for the chooser. onActivityResult treats a reply as a pick only when it carries
     * this code and non-null data.
     */
    public static final int REQUEST_CODE_GALLERY = 99;
    /**
     * Saved-state keys written by onSaveInstanceState and read back by onCreate. KEY_PREVIEW_SAVED
     * decides whether onCreate takes the restore path.
     */
    public static final String KEY_PREVIEW_SAVED = "IS_PREVIEW_SAVED";
    public static final String KEY_PREVIEW_IMAGE = "BUNDLE_PREVIEW_IMAGE";
    public static final String KEY_CAMERA_ID = "BUNDLE_CAMERA_ID";
    public static final String KEY_ORIENTATION = "BUNDLE_ORIENTATION";
    public static final String KEY_IMAGE_BUFFER_LOCATION = "BUNDLE_IMAGE_BUFFER_LOCATION";
    /**
     * Small integer view ids set with setId, so findViewById can locate views in the tree built by
     * buildPreviewLayout or showResultPreview. The ids must stay distinct within each tree.
     */
    public static final int ID_PUI_VIEW = 1;
    public static final int ID_BOTTOM_BAR = 2;
    public static final int ID_BOTTOM_LEFT = 3;
    public static final int ID_BOTTOM_RIGHT = 4;
    public static final int ID_PREVIEW = 5;
    public static final int ID_SHOOT_BUTTON = 6;
    public static final int ID_TIPS_TEXT = 9;
    public static final int ID_CLOSE_BUTTON = 16;
    public static final int ID_SIDE_PANEL = 17;
    public static final int ID_SWITCH_CHECKBOX = 18;
    /**
     * Created in initSensors with the display rotation; onSensorChanged passes it accelerometer
     * values.
     */
    public OrientationListener orientationListener;
    /**
     * Null until initSensors runs. While it is null, onResume and onPause skip sensor
     * registration.
     */
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public ResourceProvider resourceProvider;
    /**
     * Taken from the built tree in buildPreviewLayout. applyPictureSize and showResultPreview use
     * it.
     */
    public Preview preview;
    public RelativeLayout resultLayout;
    public FrameLayout cameraLayout;
    /**
     * Destination file path from the "output" extra, or from saved state after recreation.
     * onDestroy clears it.
     */
    public String outputPath;
    public int photoConfigKey;
    public PhotoObj photoConfig;
    /**
     * Put into the instance state when present and not recycled, so a recreated activity can show
     * the result screen again.
     */
    public Bitmap previewBitmap;
    public Activity activity = this;
    /**
     * buildPreviewLayout sets 0 for the back lens and 1 for the front lens. applyPictureSize
     * replaces it with the id the Preview reports, and showResultPreview looks up camera info with
     * it.
     */
    public int cameraId = 0;
    /**
     * Set when applyOrientationMode requests a fixed orientation. onSaveInstanceState stores it as
     * KEY_PREVIEW_SAVED, and the restore path in onCreate resets it to false.
     */
    public boolean orientationLocked = false;
    public boolean captureEnabled = false;
    /**
     * Reset to 1 each time buildPreviewLayout runs; other values arrive only through
     * setCameraState.
     */
    public int cameraState = 1;
    public boolean cancelable = false;
    /**
     * Device orientation as a quarter-turn count from 0 to 3, or 0x99 before one is known.
     * rotateViews, applyOrientationMode and the result rotation all read it.
     */
    public int orientationMode = 0;
    /**
     * Cleared by showResultPreview when the preview stops, and set again whenever a preview layout
     * is built.
     */
    public boolean previewRunning = true;
    /**
     * Bit 1 records that an accelerometer event has been seen; nothing in this class clears it.
     */
    public int sensorFlags = 0;
    /**
     * Built with this activity at construction, so it already exists before any camera is opened.
     */
    public Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);

    /**
     * Static setter that stores the value on the given activity and returns the same value.
     */
    public static int setCameraId(CameraActivity activity, int cameraId) {
        activity.cameraId = cameraId;
        return cameraId;
    }

    public static Bitmap setPreviewBitmap(CameraActivity activity, Bitmap bitmap) {
        activity.previewBitmap = bitmap;
        return bitmap;
    }

    /**
     * Clears photoConfig on the given activity and returns null. Later readers, such as onKeyDown,
     * then see no config.
     */
    public static PhotoObj clearPhotoConfig(CameraActivity activity, PhotoObj config) {
        activity.photoConfig = null;
        return null;
    }

    // Offsets that move the tips text along with the rotation
    private List<Float> computeTipsOffsets(int fromDegree, int toDegree) {
        // Returns four values in the order xFrom, xTo, yFrom, yTo, in display pixels. Only moves
        // into -90, -180 or -270 from the origins listed below get non-zero targets. Any other
        // pair, including every move back to 0, leaves all four at zero, so the text is not
        // shifted.
        List<Float> offset = new ArrayList<>();
        TipsConfig tipsConfig = photoConfig.tipsConfig;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        float xFrom = 0.0f;
        float xTo = 0.0f;
        float yFrom = 0.0f;
        float yTo = 0.0f;
        // Target -90. Example: display 1920 by 1080 and tips top 10, left and right 0. Then xTo =
        // -(1080 - 40) / 2 = -520 and yTo = -1920 / 2 + 20 = -940.
        if ((fromDegree == 0 && toDegree == -90) || (fromDegree == -180 && toDegree == -90) || (fromDegree == -270 && toDegree == -90)) {
            xFrom = 0.0f;
            xTo = -(height - 4 * tipsConfig.top) / 2 + tipsConfig.left - tipsConfig.right;
            yFrom = 0.0f;
            yTo = -width / 2 + 2 * tipsConfig.top;
        } else if ((fromDegree == -90 && toDegree == -180) || (fromDegree == -270 && toDegree == -180) || (fromDegree == 0 && toDegree == -180)) {
            xFrom = 0.0f;
            xTo = 0.0f;
            yFrom = 0.0f;
            yTo = -height + 4 * tipsConfig.top;
        } else if ((fromDegree == 0 && toDegree == -270) || (fromDegree == -180 && toDegree == -270) || (fromDegree == -90 && toDegree == -270)) {
            xFrom = 0.0f;
            xTo = (height - 4 * tipsConfig.top) / 2 - tipsConfig.left + tipsConfig.right;
            yFrom = 0.0f;
            yTo = -width / 2 + 2 * tipsConfig.top;
        }
        // The order matters: rotateViews reads items 0 to 3 as TranslateAnimation's fromX, toX,
        // fromY and toY.
        offset.add(xFrom);
        offset.add(xTo);
        offset.add(yFrom);
        offset.add(yTo);

        return offset;
    }

    /**
     * Rebuilds the preview screen. It locks landscape, fetches the ResourceProvider if needed,
     * builds and shows the preview layout, then creates fresh sensor objects. It is reached
     * through restartCameraView.
     */
    private void initCameraView() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (resourceProvider == null) {
            resourceProvider = ResourceProvider.getInstance(this);
        }

        buildPreviewLayout();
        initSensors();

        // 0x99 marks "no orientation yet"; rotateViews does nothing until setOrientationMode
        // stores a real value, and showResultPreview rotates such a photo as mode 0.
        orientationMode = 0x99;
        previewRunning = true;
    }

    /**
     * Animates the switch box, close button and tips text from the stored orientationMode to
     * newOrientation. It does nothing when the two match or no orientation is known yet. It does
     * not store newOrientation, so the next call starts from whatever setOrientationMode last
     * left.
     */
    @SuppressLint("NewApi")
    private void rotateViews(int newOrientation) {
        if (newOrientation != orientationMode && orientationMode != 0x99) {

            View switchView = activity.findViewById(ID_SWITCH_CHECKBOX);
            View closeView = activity.findViewById(ID_CLOSE_BUTTON);
            TextView tipsView = activity.findViewById(ID_TIPS_TEXT);

            // Each quarter turn is -90 degrees: mode 0 is 0, 1 is -90, 2 is -180 and 3 is -270.
            // Example: going from mode 0 to mode 1 gives fromDegree 0 and toDegree -90, a
            // counter-clockwise quarter turn about each view's centre.
            int fromDegree = (-orientationMode) * 90;
            int toDegree = (-newOrientation) * 90;

            RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // setFillAfter keeps the end angle once the 500 ms run ends; without it the buttons
            // would spring back upright. View animations change only drawing, not layout or the
            // touch area.
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            RotateAnimation closeRotateAnimation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            closeRotateAnimation.setDuration(500);
            closeRotateAnimation.setFillAfter(true);

            // The tips text moves and turns together over 50 ms. It uses its own rotation instance
            // because it needs a different duration from the buttons.
            RotateAnimation rotateAnimation_text = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation_text.setDuration(50);
            rotateAnimation_text.setFillAfter(true);
            TranslateAnimation translateAnimation_text = new TranslateAnimation(computeTipsOffsets(fromDegree, toDegree).get(0), computeTipsOffsets(fromDegree, toDegree).get(1), computeTipsOffsets(fromDegree, toDegree).get(2), computeTipsOffsets(fromDegree, toDegree).get(3));
            translateAnimation_text.setDuration(50);
            translateAnimation_text.setFillAfter(true);
            // The set starts both children at once, so the text slides to the offsets from
            // computeTipsOffsets while it turns. Fill-after on the set keeps the final position.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation_text);
            animationSet.addAnimation(rotateAnimation_text);
            animationSet.setFillAfter(true);
            // The lookups return null while the result screen is showing, because that tree has
            // none of these ids. Each view is guarded on its own.
            if (switchView != null) {
                switchView.startAnimation(rotateAnimation);
            }

            if (closeView != null) {
                // Each button has its own animation, turning about its own centre.
                closeView.startAnimation(closeRotateAnimation);
            }

            if (tipsView != null) {
                tipsView.startAnimation(animationSet);
            }

        }
    }

    private void saveBitmapAndFinish(Bitmap bitmap) {
        // The image is written on a background thread; RESULT_OK is set and the activity finishes
        // without waiting for that write to end. BitmapSaveTask copies the output path and quality
        // when it is built, so onDestroy clearing them does not reach the write.
        new Thread(new BitmapSaveTask(this, bitmap)).start();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sends the outcome to the callback CameraManager holds, and does nothing when none is
     * registered. Being static, it needs no activity instance.
     */
    public static void notifyResult(boolean succeed) {
        CameraCallback callback = CameraManager.getInstance().getCallback();
        if (callback != null) {
            callback.onCameraResult(succeed);
        }
    }

    /**
     * True only for a non-null bundle whose KEY_PREVIEW_SAVED flag is true. A missing key reads as
     * false.
     */
    public static boolean getIsPreviewSaved(Bundle bundle) {
        if (bundle != null && bundle.getBoolean(KEY_PREVIEW_SAVED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns what applyOrientationMode returns: true for modes 1 and 3 only.
     */
    public static boolean lockOrientation(CameraActivity activity) {
        return activity.applyOrientationMode();
    }

    public static boolean setCaptureEnabled(CameraActivity activity, boolean enabled) {
        activity.captureEnabled = enabled;
        return enabled;
    }

    public static int setCameraState(CameraActivity activity, int state) {
        activity.cameraState = state;
        return state;
    }

    public static Bitmap getPreviewBitmap(CameraActivity activity) {
        return activity.previewBitmap;
    }

    /**
     * Builds the capture screen and makes it the content view. The layers are a black frame; a
     * relative layout with the preview centred; and an overlay with a translucent panel on the
     * right, holding close at top, shoot in the centre and the switch box at the bottom, plus the
     * tips text. photoConfig must already be loaded, because it is read before any null check.
     */
    private void buildPreviewLayout() {
        FrameLayout frameLayout = new FrameLayout(this.activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        relativeLayout
                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
        // Requests a 1280 by 720 preview, with the lens and quality taken from the config.
        Preview preview = new Preview(this.activity, 1280, 720, this.photoConfig.useFrontCam, this.photoConfig.quality);
        preview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        preview.setId(ID_PREVIEW);
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        previewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout overlayLayout = new RelativeLayout(this.activity);
        overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        TextView textView = new TextView(this.activity);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TipsConfig tipsConfig = photoConfig.tipsConfig;
        textView.setLayoutParams(textParams);
        textView.setText(tipsConfig.msg);
        textView.setTextSize(tipsConfig.msgSize);

        textView.setTextColor(tipsConfig.color);
        ConfigManager configManager = ConfigManager.getInstance(this);
        // The tips padding is converted from dip to pixels. The left padding uses
        // tipsConfig.right, the top uses tipsConfig.top, the right uses tipsConfig.left, and the
        // bottom is 0.
        textView.setPadding(configManager.dipToPixel(tipsConfig.right),
                configManager.dipToPixel(tipsConfig.top), configManager.dipToPixel(tipsConfig.left), 0);
        textView.setId(ID_TIPS_TEXT);
        FrameLayout sidePanel = new FrameLayout(this.activity);
        // Sizes scale with screen width. Example: for width 1920, the panel is 240 wide, the shoot
        // button 160 square, and the close and switch controls 106 square (1920 / 18 truncated).
        sidePanel.setLayoutParams(new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 8, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) sidePanel.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        sidePanel.setBackgroundColor(Color.parseColor("#46000000"));
        sidePanel.setId(ID_SIDE_PANEL);
        RelativeLayout relativeLayout_sub = new RelativeLayout(this.activity);
        relativeLayout_sub.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));

        ImageButton imageButton = new ImageButton(this.activity);
        imageButton.setLayoutParams(new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 12, configManager.getScreenWidthPixals() / 12));
        RelativeLayout.LayoutParams shootParams = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        shootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageButton.setBackgroundColor(Color.TRANSPARENT);

        imageButton.setBackground(configManager.getCameraShootBtn());
        imageButton.setId(ID_SHOOT_BUTTON);

        ImageButton imageButton_close = new ImageButton(this.activity);
        RelativeLayout.LayoutParams layoutParams_close = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 18, configManager.getScreenWidthPixals() / 18);
        // Close sits at the panel top and the switch holder at the panel bottom, each inset by the
        // same fitted 150 margin.
        layoutParams_close.topMargin = configManager.getFitPxSize(150);
        layoutParams_close.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams_close.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        imageButton_close.setLayoutParams(layoutParams_close);
        imageButton_close.setBackgroundColor(Color.TRANSPARENT);

        imageButton_close.setBackground(configManager.getCameraCloseBtn());
        imageButton_close.setId(ID_CLOSE_BUTTON);

        LinearLayout linearLayout = new LinearLayout(this.activity);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 18, configManager.getScreenWidthPixals() / 18);
        switchParams.bottomMargin = configManager.getFitPxSize(150);
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(switchParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        CheckBox checkBox = new CheckBox(this.activity);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        checkBox.setBackground(configManager.getCameraSwitchBtn());
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setId(ID_SWITCH_CHECKBOX);
        // Without switch support the box is only disabled and gets no listener. Otherwise
        // setChecked runs before the listener is attached, so showing the initial lens does not
        // fire a lens change.
        if (!CameraHelper.isCameraSwitchSupported()) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setChecked(this.photoConfig.useFrontCam);
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, checkBox, preview));
        }
        linearLayout.addView(checkBox);

        // Children of a FrameLayout added later draw on top. The overlay therefore covers the
        // preview, and the tips text, added after the side panel, draws above it.
        relativeLayout.addView(preview);

        relativeLayout_sub.addView(imageButton_close);

        relativeLayout_sub.addView(imageButton);
        relativeLayout_sub.addView(linearLayout);

        sidePanel.addView(relativeLayout_sub);

        overlayLayout.addView(sidePanel);

        overlayLayout.addView(textView);

        frameLayout.addView(relativeLayout);
        frameLayout.addView(overlayLayout);
        // View.post queues the task on the UI thread's message queue, so it runs after this method
        // has set the tree as content.
        frameLayout.post(new PreviewPostTask(this, preview, this.activity, relativeLayout));
        this.cameraLayout = frameLayout;
        // The field is read back from the tree by id, so it is the same Preview that was added
        // above.
        this.preview = this.cameraLayout.findViewById(ID_PREVIEW);
        this.cameraState = 1;
        // Face detection is queued on the preview only when the config asks for it.
        if (photoConfig != null && this.photoConfig.openFaceDetection) {
            this.preview.post(new FaceDetectionTask(this, this.preview));
        }
        this.preview.setCameraCallback(new PreviewCallbackListener(this));

        // The shoot button's listener wraps a ShootListener built on the same preview. The close
        // button gets its own CloseClickListener.
        ImageButton rightBtn = this.cameraLayout.findViewById(ID_SHOOT_BUTTON);
        ImageButton closeBtn = this.cameraLayout.findViewById(ID_CLOSE_BUTTON);
        ShootListener shootListener = new ShootListener(this, this.preview);
        closeBtn.setOnClickListener(new CloseClickListener(this));
        rightBtn.setOnClickListener(new ShootClickListener(this, this.preview, shootListener));
        this.setContentView(this.cameraLayout);
        this.previewRunning = true;

        // cameraId mirrors the chosen lens: 1 for front, 0 for back. applyPictureSize later
        // replaces it with the id the preview reports.
        if (this.photoConfig.useFrontCam) {
            this.cameraId = 1;
        } else {
            this.cameraId = 0;
        }
    }

    /**
     * Stops the live preview and replaces the content with the result screen. The screen has the
     * bitmap in a full-size overlay and a bottom bar with reshoot and confirm. The bitmap is
     * turned to the stored orientation before it is shown and handed to the listeners and
     * PhotoProcessTask.
     */
    private void showResultPreview(Bitmap bitmap) {
        // previewRunning is cleared before the preview is stopped. The preview may be null on the
        // restore path, where no capture layout was built.
        previewRunning = false;
        if (preview != null) {
            preview.stopPreview();
        }
        if (resourceProvider == null) {
            resourceProvider = ResourceProvider.getInstance(activity);
        }
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayout_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        relativeLayout.setLayoutParams(relativeLayout_LP);
        relativeLayout.setBackgroundColor(Color.BLACK);
        PreviewOverlayView previewOverlayView = new PreviewOverlayView(activity);
        previewOverlayView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        previewOverlayView.setId(ID_PUI_VIEW);
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) previewOverlayView.getLayoutParams();
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout linearLayout_Host = new LinearLayout(activity);
        // Bar height is one seventh of the screen height and icons are one fourteenth square.
        // Example: height 1080 gives a bar of 154 and icons of 77.
        relativeLayout_LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ConfigManager.getInstance(this).getScreenHeightPixals() / 7);
        linearLayout_Host.setLayoutParams(relativeLayout_LP);
        RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) linearLayout_Host.getLayoutParams();
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        linearLayout_Host.setId(ID_BOTTOM_BAR);
        LinearLayout.LayoutParams linearLayout_LP = null;
        LinearLayout linearLayout_OK = new LinearLayout(activity);
        linearLayout_OK.setOrientation(LinearLayout.VERTICAL);
        linearLayout_OK.setId(ID_BOTTOM_LEFT);
        linearLayout_OK.setGravity(Gravity.CENTER);
        // Equal weights of 1 split the bar width evenly between the two buttons.
        linearLayout_LP = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 1.0F);
        linearLayout_OK.setLayoutParams(linearLayout_LP);
        ImageView imageView = new ImageView(activity);
        imageView.setBackground(resourceProvider.getHuge0CheckIcon());
        linearLayout_LP = new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals() / 14,
                ConfigManager.getInstance(this).getScreenHeightPixals() / 14);
        imageView.setLayoutParams(linearLayout_LP);
        TextView textView = new TextView(activity);
        textView.setText(Constants.PHOTO_ALERT_BTN_OK);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout_OK.addView(imageView);
        linearLayout_OK.addView(textView);
        linearLayout_OK.setBackground(ConfigManager.getInstance(this).getPicPreviewBtnOkBg());
        LinearLayout linearLayout_Redo = new LinearLayout(activity);
        linearLayout_Redo.setOrientation(LinearLayout.VERTICAL);
        linearLayout_Redo.setId(ID_BOTTOM_RIGHT);
        linearLayout_Redo.setGravity(Gravity.CENTER);
        linearLayout_LP = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 1.000000F);
        linearLayout_Redo.setLayoutParams(linearLayout_LP);
        imageView = new ImageView(activity);
        imageView.setBackground(resourceProvider.getHuge0CancelIcon());
        linearLayout_LP = new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals() / 14,
                ConfigManager.getInstance(this).getScreenHeightPixals() / 14);
        imageView.setLayoutParams(linearLayout_LP);
        textView = new TextView(activity);
        textView.setText(Constants.PHOTO_ALERT_BTN_RESHOOT);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout_Redo.addView(imageView);
        linearLayout_Redo.addView(textView);
        linearLayout_Redo.setBackground(resourceProvider.getHuge0RightLinearLayoutSelectorStateListDrawable());
        // A LinearLayout is horizontal by default, so reshoot, added first, sits on the left and
        // confirm (ID_BOTTOM_LEFT) on the right.
        linearLayout_Host.addView(linearLayout_Redo);
        linearLayout_Host.addView(linearLayout_OK);
        relativeLayout.addView(previewOverlayView);
        relativeLayout.addView(linearLayout_Host);
        resultLayout = relativeLayout;
        // The tree becomes the content before the lookups by id below, which search it.
        this.setContentView(resultLayout);
        linearLayout_Host = resultLayout
                .findViewById(ID_BOTTOM_BAR);
        previewOverlayView = resultLayout.findViewById(ID_PUI_VIEW);
        // A click on the image goes to ConfirmClickListener, which is given the bottom bar.
        previewOverlayView.setOnClickListener(new ConfirmClickListener(this, linearLayout_Host));

        previewOverlayView = findViewById(ID_PUI_VIEW);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // cameraId must be a valid camera index here. A front-facing lens flips the sign of the
        // turn applied below.
        android.hardware.Camera.getCameraInfo(this.cameraId, cameraInfo);
        int rotateMultiplier = 1;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotateMultiplier = -1;
        }
        Matrix matrix = new Matrix();
        // Rotation is orientationMode quarter turns about the bitmap centre, negated for the front
        // lens; the 0x99 marker counts as 0. Example: orientationMode 1 on the front camera gives
        // -90 degrees, on the back camera +90.
        int quarterTurns = orientationMode == 0x99 ? 0 : orientationMode;
        matrix.postRotate(quarterTurns * 90 * rotateMultiplier, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        bitmap.copy(Bitmap.Config.RGB_565, true);
        // createBitmap applies the rotation to the full bitmap area without filtering, giving a
        // new bitmap whose width and height swap for odd quarter turns.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // An unturned immutable bitmap comes back as itself, and it is then still shown.
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }
        previewOverlayView.setBitmap(rotatedBitmap);
        linearLayout_OK = resultLayout.findViewById(ID_BOTTOM_LEFT);
        LinearLayout btn_Redo = resultLayout.findViewById(ID_BOTTOM_RIGHT);
        // One ResultClickListener serves both buttons; it receives both views and the rotated
        // bitmap.
        ResultClickListener resultClickListener = new ResultClickListener(this, linearLayout_OK, rotatedBitmap, btn_Redo);
        // PhotoProcessTask starts with the rotated bitmap and the processing message. It is given
        // one empty string argument.
        new PhotoProcessTask(this, activity, Constants.PHOTO_ALERT_PROCESSING_PIC, rotatedBitmap).execute(new String[]{""});
        linearLayout_OK.setOnClickListener(resultClickListener);
        btn_Redo.setOnClickListener(resultClickListener);
    }

    /**
     * Static entry point to showResultPreview for code holding only an activity reference.
     */
    public static void displayResultPreview(CameraActivity activity, Bitmap bitmap) {
        activity.showResultPreview(bitmap);
    }

    /**
     * Reports false to onCamerInit whatever the second argument is, and does nothing without a
     * registered callback.
     */
    public static void notifyCameraInitFailed(CameraActivity activity, boolean succeed) {
        CameraCallback cameraCallback = CameraManager.getInstance().getCallback();
        if (cameraCallback != null) {
            cameraCallback.onCamerInit(false);
        }
    }

    /**
     * Passes the init result straight to the registered callback, if any.
     */
    public static void notifyCameraInit(boolean result) {
        CameraCallback cameraCallback = CameraManager.getInstance().getCallback();
        if (cameraCallback != null) {
            cameraCallback.onCamerInit(result);
        }
    }

    /**
     * Runs the same steps as initCameraView: landscape lock, provider lookup, layout build, fresh
     * sensor objects, orientation marker and preview flag.
     */
    private void reinitCameraView() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (resourceProvider == null) {
            resourceProvider = ResourceProvider.getInstance(this);
        }

        buildPreviewLayout();
        initSensors();

        orientationMode = 0x99;
        previewRunning = true;
    }

    /**
     * Static wrappers that forward to the private methods of the given activity.
     */
    public static void configurePictureSize(CameraActivity activity) {
        activity.applyPictureSize();
    }

    public static void animateRotation(CameraActivity activity, int newOrientation) {
        activity.rotateViews(newOrientation);
    }

    public static void finishWithBitmap(CameraActivity activity, Bitmap bitmap) {
        activity.saveBitmapAndFinish(bitmap);
    }

    /**
     * Always reports false through notifyResult.
     */
    public static void notifyCancelled(CameraActivity activity, boolean succeed) {
        notifyResult(false);
    }

    /**
     * Outside onCreate's restore path and the init methods, this is where orientationMode changes.
     * rotateViews animates from the value held here, so storing the new orientation after a turn
     * makes the next turn start where this one ended.
     */
    public static int setOrientationMode(CameraActivity activity, int orientation) {
        activity.orientationMode = orientation;
        return orientation;
    }

    /**
     * Reads the launch extras and loads the photo config, then acts like the fresh path of
     * onCreate: build the preview, open the chooser, or cancel. getExtras is dereferenced, so the
     * launch intent must carry extras.
     */
    private void handleLaunchExtras() {
        Bundle bundle = this.getIntent().getExtras();
        this.outputPath = bundle.getString("output");
        this.photoConfigKey = bundle.getInt(CameraActivity.BUNDLE_PHOTO_CONFIG_KEY);
        CameraHelper.init(this);
        photoConfig = CameraHelper.loadPhotoConfig();
        // An absent operation extra reads as 0 and falls to the default branch, which cancels.
        int operType = bundle.getInt(CameraActivity.BUNDLE_OPER_TYPE);

        switch (operType) {
            case CameraActivity.BUNDLE_OPER_TYPE_PHOTO:
                buildPreviewLayout();
                break;

            case CameraActivity.BUNDLE_OPER_TYPE_GALLERY:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                        REQUEST_CODE_GALLERY);
                break;

            default:
                this.setResult(RESULT_CANCELED);
                notifyResult(false);
                finish();
                break;
        }
    }

    public static boolean isCaptureEnabled(CameraActivity activity) {
        return activity.captureEnabled;
    }

    public static boolean setCancelable(CameraActivity activity, boolean cancelable) {
        activity.cancelable = cancelable;
        return cancelable;
    }

    public static int getCameraId(CameraActivity activity) {
        return activity.cameraId;
    }

    /**
     * Picks the supported picture size closest to a target by the sum of width and height
     * differences, then writes it with the JPEG quality. The camera id is refreshed from the
     * preview first, even when no camera is open. Nothing changes when the camera or config is
     * null.
     */
    private void applyPictureSize() {
        Camera cameraInstance = preview.getCameraInstance();
        cameraId = preview.getCameraId();
        if (cameraInstance != null && photoConfig != null) {
            try {

                Camera.Parameters parameters = cameraInstance.getParameters();

                List<Camera.Size> pictures = parameters.getSupportedPictureSizes();
                int width = photoConfig.widthPx;
                int height = photoConfig.heightPx;
                // Example: target 1280 by 720 with supported 1920x1080 (640+360=1000), 1280x960
                // (0+240=240) and 1024x768 (256+48=304). 1280x960 is chosen.
                int minSum = Integer.MAX_VALUE;

                // The preview dimensions are the target only when both are non-zero; otherwise the
                // config's widthPx and heightPx are used.
                if (photoConfig.previewHeightPx != 0 && photoConfig.previewWidthPx != 0) {
                    for (Camera.Size size : pictures) {
                        int sumLoss = Math.abs(size.width - photoConfig.previewWidthPx) +
                                Math.abs(size.height - photoConfig.previewHeightPx);

                        // The comparison is strict, so on equal distance the first size in the
                        // camera's list is kept.
                        if (minSum > sumLoss) {
                            minSum = sumLoss;
                            width = size.width;
                            height = size.height;
                        }
                    }

                } else {
                    for (Camera.Size size : pictures) {
                        int sumLoss = Math.abs(size.width - photoConfig.widthPx) +
                                Math.abs(size.height - photoConfig.heightPx);
                        if (minSum > sumLoss) {
                            minSum = sumLoss;
                            width = size.width;
                            height = size.height;
                        }
                    }

                }
                // With an empty size list, width and height stay at the config's widthPx and
                // heightPx.
                parameters.setPictureSize(width, height);
                parameters.setJpegQuality(photoConfig.quality);
                cameraInstance.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getOutputPath(CameraActivity activity) {
        return activity.outputPath;
    }

    /**
     * Opens the system chooser for any image type. The reply arrives in onActivityResult under
     * REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                REQUEST_CODE_GALLERY);
    }

    /**
     * Builds the same view tree as buildPreviewLayout, including the switch box wiring and the
     * queued PreviewPostTask, and returns it. It sets no content view, stores no preview, wires no
     * shoot or close buttons and queues no face detection. photoConfig must be non-null.
     */
    private FrameLayout createPreviewLayout() {
        FrameLayout frameLayout = new FrameLayout(this.activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
        frameLayout.setBackgroundColor(Color.BLACK);
        ConfigManager configManager = ConfigManager.getInstance(this);
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        Preview preview = new Preview(this.activity, 1280, 720, this.photoConfig.useFrontCam, this.photoConfig.quality);
        preview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        preview.setId(ID_PREVIEW);
        ((RelativeLayout.LayoutParams) preview.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout overlayLayout = new RelativeLayout(this.activity);
        overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        TextView textView = new TextView(this.activity);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TipsConfig tipsConfig = photoConfig.tipsConfig;
        textView.setLayoutParams(textParams);
        textView.setText(tipsConfig.msg);
        textView.setTextSize(tipsConfig.msgSize);
        textView.setTextColor(tipsConfig.color);
        textView.setPadding(configManager.dipToPixel(tipsConfig.right),
                configManager.dipToPixel(tipsConfig.top), configManager.dipToPixel(tipsConfig.left), 0);
        textView.setId(ID_TIPS_TEXT);
        FrameLayout sidePanel = new FrameLayout(this.activity);
        sidePanel.setLayoutParams(new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 8, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) sidePanel.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        sidePanel.setBackgroundColor(Color.parseColor("#46000000"));
        sidePanel.setId(ID_SIDE_PANEL);
        RelativeLayout relativeLayout_sub = new RelativeLayout(this.activity);
        relativeLayout_sub.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
        ImageButton imageButton = new ImageButton(this.activity);
        imageButton.setLayoutParams(new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 12, configManager.getScreenWidthPixals() / 12));
        ((RelativeLayout.LayoutParams) imageButton.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setBackground(configManager.getCameraShootBtn());
        imageButton.setId(ID_SHOOT_BUTTON);
        ImageButton imageButton_close = new ImageButton(this.activity);
        RelativeLayout.LayoutParams layoutParams_close = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 18, configManager.getScreenWidthPixals() / 18);
        layoutParams_close.topMargin = configManager.getFitPxSize(150);
        layoutParams_close.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams_close.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        imageButton_close.setLayoutParams(layoutParams_close);
        imageButton_close.setBackgroundColor(Color.TRANSPARENT);
        imageButton_close.setBackground(configManager.getCameraCloseBtn());
        imageButton_close.setId(ID_CLOSE_BUTTON);
        LinearLayout linearLayout = new LinearLayout(this.activity);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(configManager.getScreenWidthPixals() / 18, configManager.getScreenWidthPixals() / 18);
        switchParams.bottomMargin = configManager.getFitPxSize(150);
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(switchParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        CheckBox checkBox = new CheckBox(this.activity);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        checkBox.setBackground(configManager.getCameraSwitchBtn());
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setId(ID_SWITCH_CHECKBOX);
        if (!CameraHelper.isCameraSwitchSupported()) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setChecked(this.photoConfig.useFrontCam);
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, checkBox, preview));
        }
        linearLayout.addView(checkBox);
        relativeLayout.addView(preview);
        relativeLayout_sub.addView(imageButton_close);
        relativeLayout_sub.addView(imageButton);
        relativeLayout_sub.addView(linearLayout);
        sidePanel.addView(relativeLayout_sub);
        overlayLayout.addView(sidePanel);
        overlayLayout.addView(textView);
        frameLayout.addView(relativeLayout);
        frameLayout.addView(overlayLayout);
        frameLayout.post(new PreviewPostTask(this, preview, this.activity, relativeLayout));
        return frameLayout;
    }

    public static PhotoObj getPhotoConfig(CameraActivity activity) {
        return activity.photoConfig;
    }

    /**
     * Builds the same result tree as showResultPreview and returns it. It sets no content, bitmap,
     * listeners or processing task.
     */
    private RelativeLayout createResultLayout() {
        if (resourceProvider == null) {
            resourceProvider = ResourceProvider.getInstance(activity);
        }
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        relativeLayout.setBackgroundColor(Color.BLACK);
        PreviewOverlayView previewOverlayView = new PreviewOverlayView(activity);
        previewOverlayView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        previewOverlayView.setId(ID_PUI_VIEW);
        ((RelativeLayout.LayoutParams) previewOverlayView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout linearLayout_Host = new LinearLayout(activity);
        linearLayout_Host.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ConfigManager.getInstance(this).getScreenHeightPixals() / 7));
        ((RelativeLayout.LayoutParams) linearLayout_Host.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        linearLayout_Host.setId(ID_BOTTOM_BAR);
        LinearLayout linearLayout_OK = new LinearLayout(activity);
        linearLayout_OK.setOrientation(LinearLayout.VERTICAL);
        linearLayout_OK.setId(ID_BOTTOM_LEFT);
        linearLayout_OK.setGravity(Gravity.CENTER);
        linearLayout_OK.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
        ImageView imageView = new ImageView(activity);
        imageView.setBackground(resourceProvider.getHuge0CheckIcon());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals() / 14,
                ConfigManager.getInstance(this).getScreenHeightPixals() / 14));
        TextView textView = new TextView(activity);
        textView.setText(Constants.PHOTO_ALERT_BTN_OK);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout_OK.addView(imageView);
        linearLayout_OK.addView(textView);
        linearLayout_OK.setBackground(ConfigManager.getInstance(this).getPicPreviewBtnOkBg());
        LinearLayout linearLayout_Redo = new LinearLayout(activity);
        linearLayout_Redo.setOrientation(LinearLayout.VERTICAL);
        linearLayout_Redo.setId(ID_BOTTOM_RIGHT);
        linearLayout_Redo.setGravity(Gravity.CENTER);
        linearLayout_Redo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
        imageView = new ImageView(activity);
        imageView.setBackground(resourceProvider.getHuge0CancelIcon());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ConfigManager.getInstance(this).getScreenHeightPixals() / 14,
                ConfigManager.getInstance(this).getScreenHeightPixals() / 14));
        textView = new TextView(activity);
        textView.setText(Constants.PHOTO_ALERT_BTN_RESHOOT);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout_Redo.addView(imageView);
        linearLayout_Redo.addView(textView);
        linearLayout_Redo.setBackground(resourceProvider.getHuge0RightLinearLayoutSelectorStateListDrawable());
        linearLayout_Host.addView(linearLayout_Redo);
        linearLayout_Host.addView(linearLayout_OK);
        relativeLayout.addView(previewOverlayView);
        relativeLayout.addView(linearLayout_Host);
        return relativeLayout;
    }

    /**
     * Static entry point that rebuilds the preview screen through initCameraView.
     */
    public static void restartCameraView(CameraActivity activity) {
        activity.initCameraView();
    }

    public static int getCameraState(CameraActivity activity) {
        return activity.cameraState;
    }

    /**
     * Modes 1, 2 and 3 request portrait, reverse landscape and reverse portrait and set
     * orientationLocked. Only modes 1 and 3 return true. Mode 0, 0x99 and any other value change
     * nothing and return false.
     */
    private boolean applyOrientationMode() {
        switch (orientationMode) {
            case 0:
                break;
            case 1:
                this.orientationLocked = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            case 2:
                this.orientationLocked = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                this.orientationLocked = true;
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                return true;
        }
        return false;
    }

    /**
     * Reads the current display rotation to seed a new OrientationListener and gets the default
     * accelerometer. It does not register anything; onResume does that. The change listener is
     * OrientationChangeListener bound to this activity.
     */
    private void initSensors() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int angle = windowManager.getDefaultDisplay().getRotation();
        this.sensorManager = (SensorManager) this.getSystemService(Activity.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.orientationListener = new OrientationListener(angle);
        this.orientationListener.setChangeListener(new OrientationChangeListener(this));
    }

    /**
     * Reads the activity's own cancelable field. onKeyDown consults photoConfig.cancelable
     * instead.
     */
    public static boolean isCancelable(CameraActivity activity) {
        return activity.cancelable;
    }

    public static boolean isPreviewRunning(CameraActivity activity) {
        return activity.previewRunning;
    }

    /**
     * Delegates to the platform finish with no added steps.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The chooser's resultCode is not read. A cancelled chooser returns null data and lands in the
     * cancel branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_GALLERY && data != null && data.getData() != null) {

            Uri uri = data.getData();

            // 利用Cursor查询DB
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                    null);

            // The MediaStore.Images.Media.DATA column of the first row is the file path, which is
            // then copied to outputPath. No cursor, row or column leaves it null: the copy fails.
            String path = null;
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }

            // The copy's boolean result decides between RESULT_OK with a true callback and the
            // custom failure code with a false callback.
            if (FileManager.copyRes(path, this.outputPath)) {
                setResult(Activity.RESULT_OK);
                notifyResult(true);

            } else {
                AnySignLogUtil.logThrowable(new Exception("CameraActivity 245: copy file failed"));
                // A non-standard result code marks a failed copy for the caller of this activity.
                setResult(31050207);
                notifyResult(false);
            }
        } else {

            setResult(Activity.RESULT_CANCELED);
            notifyResult(false);
        }
        // Every branch ends by finishing this activity, so a gallery launch never shows the camera
        // screen.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isPreviewSaved = (savedInstanceState != null && savedInstanceState.getBoolean(KEY_PREVIEW_SAVED)) ? true : false;
        // requestWindowFeature must run before any content is set; the later setContentView calls
        // depend on this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isPreviewSaved) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            CameraHelper.init(this);
            photoConfig = CameraHelper.loadPhotoConfig();

            // Saved orientation is restored before showResultPreview, which uses it and cameraId
            // to turn the saved bitmap.
            cameraId = savedInstanceState.getInt(KEY_CAMERA_ID);
            orientationMode = savedInstanceState.getInt(KEY_ORIENTATION);
            Object object = savedInstanceState.get(KEY_PREVIEW_IMAGE);
            outputPath = savedInstanceState.getString(KEY_IMAGE_BUFFER_LOCATION);
            if (object != null) {
                this.showResultPreview((Bitmap) object);

            }
            // Resetting the flag means a later save takes the restore path again only if the
            // orientation is locked again.
            orientationLocked = false;
            // The early return skips initSensors, so after a restore sensorManager stays null and
            // onResume registers no accelerometer.
            return;
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            resourceProvider = ResourceProvider.getInstance(activity);
            // getExtras is dereferenced, so a launch without extras fails here.
            Bundle bundle = this.getIntent().getExtras();
            this.outputPath = bundle.getString("output");
            this.photoConfigKey = bundle.getInt(CameraActivity.BUNDLE_PHOTO_CONFIG_KEY);

            CameraHelper.init(this);

            photoConfig = CameraHelper.loadPhotoConfig();

            /* 进入拍照界面的方式 */
            int operType = bundle.getInt(CameraActivity.BUNDLE_OPER_TYPE);

            switch (operType) {
                case CameraActivity.BUNDLE_OPER_TYPE_PHOTO:

                    buildPreviewLayout();
                    break;

                case CameraActivity.BUNDLE_OPER_TYPE_GALLERY:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            REQUEST_CODE_GALLERY);
                    break;

                default:
                    this.setResult(RESULT_CANCELED);
                    notifyResult(false);
                    finish();
                    break;
            }
        }
        // Runs after every fresh-path branch, including the chooser and cancel branches.
        initSensors();
    }

    @Override
    public void onDestroy() {
        // Clearing these does not affect a background save already started by saveBitmapAndFinish.
        this.outputPath = null;
        this.photoConfig = null;

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to the platform, which finishes, only when the config exists and is
        // cancelable, after reporting false. Every other key, and back otherwise, is consumed by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhotoObj config = this.photoConfig;
            if (config != null && config.cancelable) {
                notifyResult(false);
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        // Unregistering here stops accelerometer updates while the activity is paused.
        super.onPause();
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        // Re-registers after each pause at normal sensor rate, provided initSensors has run.
        super.onResume();
        if (this.sensorManager != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // API 12 and up; low profile dims the system bars.
        if (Build.VERSION.SDK_INT > 11) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores what the restore path of onCreate reads. The bitmap goes in only when present and
        // not recycled, since a recycled bitmap cannot be parcelled.
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        if (this.previewBitmap != null && !previewBitmap.isRecycled()) {
            bundle.putParcelable(KEY_PREVIEW_IMAGE, this.previewBitmap);
        }
        bundle.putSerializable(BUNDLE_PHOTO_CONFIG_KEY, this.photoConfigKey);
        bundle.putString(KEY_IMAGE_BUFFER_LOCATION, outputPath);
        bundle.putInt(KEY_ORIENTATION, orientationMode);
        // KEY_PREVIEW_SAVED takes orientationLocked, so the restore path runs only after
        // applyOrientationMode has locked an orientation.
        bundle.putBoolean(KEY_PREVIEW_SAVED, orientationLocked);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only the accelerometer is registered, so after the first event sets the bit, each
        // reading's x, y and z go to the orientation listener.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            sensorFlags |= 1;
        }
        if ((sensorFlags & 1) == 1) {
            this.orientationListener.update(event.values[0], event.values[1], event.values[2]);
        }
    }
}
