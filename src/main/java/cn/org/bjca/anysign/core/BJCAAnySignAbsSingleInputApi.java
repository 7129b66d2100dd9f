/*
 * Builds and runs a handwriting signature board inside an Activity. init sizes everything from
 * BJCAAnySignConfigManager. showSignatureDialog then picks one of three layouts: a single-page
 * landscape panel, a multi-word portrait board with an edit box, or a landscape select-module
 * board with a colour and thickness toolbar. It stores the resolved board type back, and
 * getMySingleView returns the root view that was built. Strokes are captured by a
 * BJCAAnySignCmd526TouchViewForApi; confirm either starts handwriting recognition on a worker
 * thread or stores the point track, notifies the confirm listener and finishes the Activity.
 * Listener, handler and thread helpers of the package reach the shared state (retryCount,
 * pointRecords, bitmapList, progressDialog, workThread) through the static accessors.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;
import cn.org.bjca.anysign.android.api.plugin.video.AnysignVideoView;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.UI.Interface.SignatureBoardCallback;
import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.core.utils.DeviceUtils;
import cn.org.bjca.anysign.core.utils.SignatureRenderer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is registered as a View.OnTouchListener, but its own onTouch returns false every time.
 * The touch handling of each board lives in the listener objects that the builders attach to
 * individual views.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
public class BJCAAnySignAbsSingleInputApi implements View.OnTouchListener, BJCAAnySignISingleInputApi,
        SignatureBoardCallback {
    public static final int STATE_PREVIEW = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_SIGNING = 3;
    public static final int STATE_CONFIRMED = 4;
    public static final int STATE_CANCELLED = 5;
    public static final int STATE_DONE = 6;
    public static final int STATE_FINISHED = 4;
    // Debounce window for showSignatureDialog, in milliseconds. A call made less than 1000 ms
    // after lastClickTime returns at once without building anything.
    public static final int DELAY_MILLIS = 1000;
    // Request code passed to requestPermissions for the single camera permission. The video path
    // uses 201 for its request of up to three permissions, so the Activity can tell the two
    // results apart.
    public static final int PERMISSION_REQUEST_CAMERA_SIGN = 202;
    public static final int PERMISSION_REQUEST_VIDEO_SIGN = 201;

    // Static and mutable, so a value written here is shared by every instance. It is read back
    // through getMaxWidth and getMaxHeight.
    public static float maxWidth = 200.0F;
    public static float maxHeight = 200.0F;
    // Passed to the Preview constructor in setupCameraPreview as its last argument.
    public static final int JPEG_QUALITY = 100;
    // Static relative size for the highlighted part of the title. Each builder overwrites it
    // before building its title: 1.5 or 1.2 in the portrait board, 1.3 or 1.2 in the sign panel.
    // The board built last decides the value for every instance.
    public static float titleScale = 1.5F;
    // Static flag written by confirm. It becomes true when the recognition retry limit has been
    // reached and recognition was skipped. It is reset to false at the start of each
    // custom-signature confirm and in init.
    public static boolean isMaxOCR;
    // Set by adjustViewDip to the full screen width and 60% of the screen height. viewWidth is
    // also the per-page x offset that confirm adds when it merges multi-word pages.
    public int viewWidth;
    public int viewHeight;
    // Set by adjustViewDip to 90% of the default display width and 20% of its height. titleWidth
    // sizes the portrait board's title view.
    public int titleWidth;
    public int titleHeight;
    public AnysignVideoView videoView;
    public Preview cameraPreview;
    public BaseCameraAgent cameraAgent;
    public Bitmap captureBitmap;
    public AlertDialog permissionDialog;
    public AlertDialog.Builder permissionDialogBuilder;
    // Size of the writing area. Each layout builder sets it before it creates touchView and any
    // camera preview, and both are sized from it.
    public int boardWidth;
    // Right margin of the sign panel's OK button, clear area and default camera thumbnail. It
    // widens to 6% of the content width on devices that DeviceUtils flags.
    public int buttonMargin;
    public int boardHeight;
    // Holds the photo preview or the video view. It is added to the board FrameLayout after
    // touchView, so it draws above the writing area and gets touches there first.
    public RelativeLayout cameraContainer;
    // Draws signature bitmaps from point strings. It is created in init and set to null in
    // releaseResources only when no custom signature is set.
    public SignatureRenderer signatureRenderer;
    // Height of the portrait board's edit row, set by adjustViewDip. It is 18% of the screen
    // height on devices below 7 inches and 11% otherwise.
    public int lineHeight;
    // Root view of the single-page and select-module layouts. getMySingleView returns it for every
    // board type except multi-word, and it stays null until one of those layouts is built.
    public LinearLayout landscapeBoard;
    // Root view of the multi-word portrait board. getMySingleView returns it only for the
    // multi-word type.
    public LinearLayout boardContainer;
    public Context context;
    public BJCAAnySignConfigManager configManager;
    // Screen size in pixels from the config manager, set by adjustViewDip. Their ratio gives the
    // aspect of the default camera and video thumbnail.
    public int screenWidth;
    public int screenHeight;
    public BJCAAnySignSignatureObj signatureObj;
    // Usable content size from adjustViewDip, with contentHeight raised to at least
    // getFitPxSize(100). Most sizes in the builders are fractions of these two values.
    public int contentWidth;
    public int contentHeight;
    // Shows the character of signName that should be written next on the portrait board.
    // updateHintText moves it along and clears it once every character is entered.
    public TextView hintView;
    // The drawing surface. init creates one at full screen size, and each board builder replaces
    // it with one sized to its writing area. A reference taken before a board is built therefore
    // points at the earlier view, which is why helpers read it through getTouchView.
    public BJCAAnySignCmd526TouchViewForApi touchView;
    // Edit box of the portrait board that collects the written characters. Its soft keyboard is
    // suppressed, and a transparent layer laid over it takes its touches.
    public BJCAAnySignCustomizedEditText textEditor;
    public TextView titleView;
    public BJCAAnySignOnConfirmListener confirmListener;
    // Written and read only through setRecognitionResult and getRecognitionResult in this class.
    public String recognitionResult;
    // The recognition thread started by touchDistinguish. When no progress dialog is showing and
    // this thread is still alive, touchDistinguish returns without starting another one.
    public Thread workThread;
    public ProgressDialog progressDialog;
    // Copied from signatureObj.signName when the portrait board is built. updateHintText indexes
    // into it one character at a time.
    public CharSequence signName;
    // When true, confirm may go through handwriting recognition before storing the points.
    // setHasCustomSignature also turns OCR back on and resets retryCount.
    public boolean hasCustomSignature = false;
    // When false, confirm skips recognition even if signatureObj.isdistinguish is set.
    public boolean ocrEnabled = true;
    public boolean isConfirmed = false;
    // Starts at 40 and is replaced by signName's length when the portrait board is built.
    public int nameLength = 40;
    // -1 means no position has been stored yet. It changes only through setMaxOcrPosition and
    // returns to -1 in init.
    public int maxOcrPosition = -1;
    // Compared with signatureObj.ocrErrorTime in confirm; once it reaches a positive limit,
    // recognition is skipped. It is reset to 0 by showSignatureDialog, by setHasCustomSignature,
    // and by updateHintText when the cursor is on a valid character. It grows through
    // getAndIncrementRetryCount.
    public int retryCount = 0;
    // Time of the last accepted showSignatureDialog call, in milliseconds from
    // System.currentTimeMillis.
    public long lastClickTime = 0L;
    // Read through isConfirmClicked; init sets it back to false.
    public boolean confirmClicked = false;
    // One point string per written page of the multi-word board, each line of the form x,y,a,b
    // separated by newlines. confirm merges the pages into signatureObj and then clears this list.
    public List<String> pointRecords = new ArrayList<>();
    // Scratch list that every multi-word confirm rebuilds from pointRecords. Page 0 is copied
    // unchanged, and later pages get their x values shifted.
    public List<String> mergedPoints = new ArrayList<>();
    // Volatile so that a write made through setCameraReady from one thread is seen by a read on
    // another. It starts as true.
    public volatile boolean cameraReady = true;
    public int faceCount = 0;
    // The permissions that requestVideoPermission checks. Only the ones not yet granted are put
    // into the request.
    public String[] permissionArray = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    // Rebuilt on every requestVideoPermission call, so it never carries permissions over from an
    // earlier check.
    public List<String> permissionList = new ArrayList<>();
    // Page bitmaps of the multi-word board. scaleSignature joins them left to right in list order.
    public List<Bitmap> bitmapList = new ArrayList<>();
    // Set only by setOldContext. When true, releaseResources finishes old_context and skips all
    // other cleanup, including dismissing the permission dialog.
    public boolean isoldapi = false;
    public Context old_context = null;
    // Four handlers, each built with a reference to this instance. touchDistinguish sends message
    // 2 to recognitionHandler when no network is available.
    public Handler cameraHandler = new CameraHandler(this);
    public Handler permissionHandler = new ResultHandler(this);
    public Handler messageHandler = new OcrResultHandler(this);
    public Handler recognitionHandler = new ProgressHandler(this);

    // Leaves every field at its default. init must run before any board is shown, because
    // configManager, the content sizes, signatureObj and signatureRenderer all come from it.
    public BJCAAnySignAbsSingleInputApi() {
    }

    // Casts the Object argument to BJCAAnySignSignatureObj, so any other type throws
    // ClassCastException here, before init starts.
    public BJCAAnySignAbsSingleInputApi(Context context, Object signatureObj) {
        this.init(context, (BJCAAnySignSignatureObj) signatureObj);
    }

    // Accessors used by the helper classes of this package.

    public static Preview getPreview(BJCAAnySignAbsSingleInputApi api) {
        return api.cameraPreview;
    }

    // Returns the current count and then increments it. With retryCount at 2 the call returns 2
    // and leaves 3, which confirm later compares with ocrErrorTime.
    public static int getAndIncrementRetryCount(BJCAAnySignAbsSingleInputApi api) {
        return api.retryCount++;
    }

    public static ProgressDialog getProgressDialog(BJCAAnySignAbsSingleInputApi api) {
        return api.progressDialog;
    }

    public static Thread getWorkThread(BJCAAnySignAbsSingleInputApi api) {
        return api.workThread;
    }

    public static int setMaxOcrPosition(BJCAAnySignAbsSingleInputApi api, int maxOcrPosition) {
        api.maxOcrPosition = maxOcrPosition;
        return maxOcrPosition;
    }

    public static long setLastClickTime(BJCAAnySignAbsSingleInputApi api, long lastClickTime) {
        api.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    public static ProgressDialog clearProgressDialog(BJCAAnySignAbsSingleInputApi api, ProgressDialog dialog) {
        api.progressDialog = null;
        return null;
    }

    public static Context getContext(BJCAAnySignAbsSingleInputApi api) {
        return api.context;
    }

    public static Bitmap setCaptureBitmap(BJCAAnySignAbsSingleInputApi api, Bitmap bitmap) {
        api.captureBitmap = bitmap;
        return bitmap;
    }

    public static String setRecognitionResult(BJCAAnySignAbsSingleInputApi api, String recognitionResult) {
        api.recognitionResult = recognitionResult;
        return recognitionResult;
    }

    public static Thread clearWorkThread(BJCAAnySignAbsSingleInputApi api, Thread thread) {
        api.workThread = null;
        return null;
    }

    public static boolean setConfirmClicked(BJCAAnySignAbsSingleInputApi api, boolean clicked) {
        api.confirmClicked = true;
        return true;
    }

    // Accepts the span only when 0 <= from <= to < title length and to > 0. Callers style from..to
    // inclusive by passing to + 1 as the exclusive end. For the title ABCDE, from 1 and to 3
    // styles BCD, while from 0 and to 0 is rejected because to must be positive. title must be
    // non-null, and both callers check that first.
    public static boolean isTitleSpanValid(BJCAAnySignSignatureObj obj) {
        if (obj.titleSpanFromOffset >= 0) {
            if (obj.titleSpanFromOffset <= obj.titleSpanToOffset && obj.titleSpanToOffset < obj.title.length()
                    && obj.titleSpanToOffset > 0) {
                return true;
            }
        }
        return false;
    }

    public static float getMaxWidth() {
        return maxWidth;
    }

    public static int setFaceCount(BJCAAnySignAbsSingleInputApi api, int faceCount) {
        api.faceCount = faceCount;
        return faceCount;
    }

    public static BJCAAnySignCmd526TouchViewForApi getTouchView(BJCAAnySignAbsSingleInputApi api) {
        return api.touchView;
    }

    public static boolean setCameraReady(BJCAAnySignAbsSingleInputApi api, boolean ready) {
        api.cameraReady = ready;
        return ready;
    }

    public static float getMaxHeight() {
        return maxHeight;
    }

    public static TextView getHintView(BJCAAnySignAbsSingleInputApi api) {
        return api.hintView;
    }

    public static boolean disableOcr(BJCAAnySignAbsSingleInputApi api, boolean enabled) {
        api.ocrEnabled = false;
        return false;
    }

    public static List<String> getPointRecords(BJCAAnySignAbsSingleInputApi api) {
        return api.pointRecords;
    }

    // Fullscreen landscape with the single-page panel; the panel is built into landscapeBoard.
    private void setLandscapeLayout() {
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The full-screen flag and the landscape request come first. buildSignPanel then sets
        // boardWidth, boardHeight and touchView from the content sizes that adjustViewDip computed
        // during init.
        buildSignPanel();
    }

    public static BJCAAnySignCustomizedEditText getInputEditText(BJCAAnySignAbsSingleInputApi api) {
        return api.textEditor;
    }

    // Same full-screen request as the landscape path, but in portrait. The board goes into
    // boardContainer, which getMySingleView returns for the multi-word type.
    private void setPortraitLayout() {
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        buildPortraitBoard();
    }

    public static List<Bitmap> getBitmapList(BJCAAnySignAbsSingleInputApi api) {
        return api.bitmapList;
    }

    // Builds the landscape select-module board into landscapeBoard. The white writing frame holds
    // a faint hint text, touchView, cameraContainer and a back control. Below it come a 1 px
    // divider and a toolbar with colour, thickness, clear and OK controls. Heights come from the
    // live display metrics rather than contentHeight.
    private void buildSelectModuleBoard() {
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        boardWidth = contentWidth;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        // Example on a 1080 px tall display: the writing area is 918 px (85%), each toolbar icon
        // 75 px (7%), the toolbar 162 px (15%) and the colour strip 108 px (10%).
        double heightPixels = metric.heightPixels;
        int boardAreaHeight = (int) (0.85 * heightPixels);
        int margin = configManager.getFitPxSize((int) (0.05 * heightPixels));
        int backMargin = configManager.getFitPxSize((int) (contentWidth * 0.04));
        int dimension = configManager.getFitPxSize(20);
        int fontSize = configManager.getFitPxSize(90);
        boardHeight = boardAreaHeight;
        int textSize = configManager.getFitPxSize(dimension);
        int areaHeight = (int) (heightPixels * 0.07);
        int boardFrameHeight;
        // On devices of 7 inches or more, the back margin and both fonts shrink and the frame
        // grows to 92% of the height (993 px for 1080). The touch view inside it stays at the 85%
        // boardHeight.
        if (!configManager.isBelow7InchDevice()) {
            backMargin = configManager.getFitPxSize((int) (contentWidth * 0.02));
            textSize = configManager.getFitPxSize(15);
            fontSize = configManager.getFitPxSize(35);
            boardFrameHeight = (int) (heightPixels * 0.92);
        } else {
            boardFrameHeight = boardAreaHeight;
        }
        FrameLayout boardLayout = new FrameLayout(context);
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams(boardWidth, boardFrameHeight));
        boardLayout.setPadding(0, 0, 0, configManager.getFitPxSize(20));
        boardLayout.setBackgroundColor(Color.WHITE);
        cameraContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cameraContainer.setLayoutParams(cameraParams);
        landscapeBoard = new LinearLayout(context);
        LinearLayout.LayoutParams landscapeBoardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        landscapeBoard.setLayoutParams(landscapeBoardParams);
        landscapeBoard.setOrientation(LinearLayout.VERTICAL);
        landscapeBoard.setBackgroundColor(Color.WHITE);
        // 文字提示给用户
        TextView hint = new TextView(context);
        hint.setPadding(0, margin, 0, 0);
        hint.setTextSize(configManager.getFitPxSize(fontSize));
        hint.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, boardAreaHeight));
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.parseColor("#F6F6F6"));
        hint.setText("请在此区域内\n满屏签名");
        boardLayout.addView(hint);
        try {
            // The touch view spans the full board width and the 85% height. A construction failure
            // is rethrown, so no board is built without a drawing surface.
            touchView = new BJCAAnySignCmd526TouchViewForApi(context, boardWidth, boardHeight, true,
                    signatureObj.isNoBrushes);
        } catch (Throwable e) {
            throw e;
        }
        // The board always starts black at size 8, and signatureObj.penColor is overwritten as
        // well. scaleSignature and renderSignatureBitmap draw with signatureObj.penColor, so the
        // stored colour must match the colour on screen.
        touchView.setPenColor(Color.BLACK);
        signatureObj.penColor = Color.BLACK;
        touchView.setPenSize(8);
        boardLayout.addView(touchView);
        boardLayout.addView(cameraContainer);

        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.setMargins(10, backMargin, 0, 0);
        TextView backText = new TextView(context);
        backText.setLayoutParams(params6);
        backText.setText("返回");
        backText.setTextColor(Color.parseColor("#6A9DF0"));
        backText.setTextSize(textSize);
        ImageView backImg = new ImageView(context);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
        params7.setMargins(backMargin, backMargin, 0, 0);
        backImg.setLayoutParams(params7);
        backImg.setImageDrawable(configManager.getWhiteBackBtn());
        // The layout listener gets both backText and backImg and runs after each global layout
        // pass, when the text has been measured.
        backText.getViewTreeObserver().addOnGlobalLayoutListener(new IconSizeLayoutListener(this, backText, backImg));

        //返回
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.addView(backImg);
        backLayout.addView(backText);

        // 清屏，确定的按钮布局
        RelativeLayout buttonLayout = new RelativeLayout(context);
        int bottomArea = (int) (heightPixels * 0.15);
        buttonLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomArea));
        LinearLayout arrangeDisplay = new LinearLayout(context);
        arrangeDisplay.setOrientation(LinearLayout.HORIZONTAL);

        //color display
        LinearLayout colorColumn = new LinearLayout(context);
        // Width of the colour column: two icon widths plus 300 px of fixed margins, so 75 px icons
        // give 450 px.
        int mLayoutW = (areaHeight << 1) + 300;
        RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(mLayoutW, bottomArea);
        params17.addRule(RelativeLayout.CENTER_VERTICAL);
        colorColumn.setOrientation(LinearLayout.VERTICAL);
        colorColumn.setLayoutParams(params17);
        LinearLayout colorButtons = new LinearLayout(context);
        int colorAreaHeight = (int) (heightPixels * 0.1);
        RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(mLayoutW, colorAreaHeight);
        params11.addRule(RelativeLayout.CENTER_VERTICAL);
        colorButtons.setLayoutParams(params11);
        colorButtons.setGravity(Gravity.CENTER_VERTICAL);
        ImageView rbutton = new ImageView(context);
        LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
        params12.leftMargin = 100;
        rbutton.setLayoutParams(params12);
        rbutton.setImageDrawable(configManager.getWhiteRedBtn());
        rbutton.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView blackbutton = new ImageView(context);
        LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
        params13.leftMargin = 100;
        params13.rightMargin = 100;
        blackbutton.setLayoutParams(params13);
        blackbutton.setImageDrawable(configManager.getWhiteBlackBtnSel());
        blackbutton.setScaleType(ImageView.ScaleType.FIT_XY);
        colorButtons.addView(rbutton);
        colorButtons.addView(blackbutton);
        RelativeLayout colorLabelLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params15.gravity = Gravity.CENTER_HORIZONTAL;
        params15.leftMargin = 80;
        params15.rightMargin = 80;
        colorLabelLayout.setLayoutParams(params15);
        colorLabelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView colorLabel = new TextView(context);
        colorLabel.setText("颜色");
        colorLabelLayout.addView(colorLabel);
        colorColumn.addView(colorButtons);
        colorColumn.addView(colorLabelLayout);
        arrangeDisplay.addView(colorColumn);

        //divider line
        View colorDivider = new View(context);
        int dividerHeight = (int) (heightPixels * 0.08);
        LinearLayout.LayoutParams paramsV1 = new LinearLayout.LayoutParams(1, dividerHeight);
        paramsV1.topMargin = 20;
        colorDivider.setLayoutParams(paramsV1);
        colorDivider.setBackgroundColor(Color.BLACK);
        arrangeDisplay.addView(colorDivider);

        //pen display
        LinearLayout penColumn = new LinearLayout(context);
        penColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params18 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
        params18.topMargin = 20;
        params18.leftMargin = 80;
        ImageView penImg1 = new ImageView(context);
        penImg1.setLayoutParams(params18);
        penImg1.setImageDrawable(configManager.getWhiteThinBtn());
        ImageView penImg2 = new ImageView(context);
        penImg2.setLayoutParams(params18);
        penImg2.setImageDrawable(configManager.getWhiteMiddleSEL());
        ImageView penImg3 = new ImageView(context);
        LinearLayout.LayoutParams params19 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
        params19.topMargin = 20;
        params19.leftMargin = 80;
        params19.rightMargin = 80;
        penImg3.setLayoutParams(params19);
        penImg3.setImageDrawable(configManager.getWhiteWideBtn());
        LinearLayout penButtons = new LinearLayout(context);
        penButtons.setOrientation(LinearLayout.HORIZONTAL);
        penButtons.addView(penImg1);
        penButtons.addView(penImg2);
        penButtons.addView(penImg3);
        RelativeLayout penLabelLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params14.gravity = Gravity.CENTER_HORIZONTAL;
        params14.topMargin = 10;
        penLabelLayout.setLayoutParams(params14);
        penLabelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textView = new TextView(context);
        textView.setText("粗细");
        penLabelLayout.addView(textView);
        penColumn.addView(penButtons);
        penColumn.addView(penLabelLayout);
        arrangeDisplay.addView(penColumn);

        //divider line
        View penDivider = new View(context);
        LinearLayout.LayoutParams paramsV2 = new LinearLayout.LayoutParams(1, dividerHeight);
        paramsV2.leftMargin = 10;
        paramsV2.topMargin = 20;
        penDivider.setLayoutParams(paramsV2);
        penDivider.setBackgroundColor(Color.BLACK);
        arrangeDisplay.addView(penDivider);

        //clear
        LinearLayout clearColumn = new LinearLayout(context);
        LinearLayout.LayoutParams params20 = new LinearLayout.LayoutParams((int) (contentWidth * 0.07), bottomArea);
        params20.gravity = Gravity.CENTER_VERTICAL;
        params20.leftMargin = 80;
        params20.topMargin = 20;
        clearColumn.setLayoutParams(params20);
        clearColumn.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout clearIconLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(
                (int) (contentWidth * 0.07), ViewGroup.LayoutParams.WRAP_CONTENT);
        clearIconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        params21.gravity = 14;
        clearIconLayout.setLayoutParams(params21);
        ImageView clearImg = new ImageView(context);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
        params8.topMargin = 10;
        clearImg.setLayoutParams(params8);
        clearImg.setBackground(configManager.getWhiteClearBtn());
        clearIconLayout.addView(clearImg);
        clearColumn.addView(clearIconLayout);
        TextView v = new TextView(context);
        v.setText("清屏");
        RelativeLayout clearLabelLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params22.gravity = Gravity.CENTER_HORIZONTAL;
        params22.topMargin = 10;
        clearLabelLayout.setLayoutParams(params22);
        clearLabelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        clearLabelLayout.addView(v);
        clearColumn.addView(clearLabelLayout);
        arrangeDisplay.addView(clearColumn);

        // 确定
        ImageView trueBtn = new ImageView(context);
        // The OK image is 15% of the content width wide and as tall as the colour strip. It is
        // pinned to the right edge 100 px in and centred vertically.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (contentWidth * 0.15), colorAreaHeight);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.rightMargin = 100;
        trueBtn.setLayoutParams(params4);
        trueBtn.setImageDrawable(configManager.getWhiteTrueBtn());
        buttonLayout.addView(arrangeDisplay);
        buttonLayout.addView(trueBtn);

        // The writing-status listener gets the hint text view. A single ToolbarTouchListener is
        // built with references to all eight toolbar controls and is set on each of them.
        touchView.setOnIsWritingStatusListener(new WritingStatusListener(this, hint));
        ToolbarTouchListener touchListener = new ToolbarTouchListener(this, trueBtn, clearColumn,
                backLayout, rbutton, blackbutton, penImg1, penImg2, penImg3);
        trueBtn.setOnTouchListener(touchListener);
        backLayout.setOnTouchListener(touchListener);
        clearColumn.setOnTouchListener(touchListener);
        rbutton.setOnTouchListener(touchListener);
        blackbutton.setOnTouchListener(touchListener);
        penImg1.setOnTouchListener(touchListener);
        penImg2.setOnTouchListener(touchListener);
        penImg3.setOnTouchListener(touchListener);
        // backLayout is added after touchView, so it sits above the strokes in the FrameLayout and
        // takes touches in its corner first.
        boardLayout.addView(backLayout);

        //divider line
        View divideLine1 = new View(context);
        LinearLayout.LayoutParams divideLp1 = new LinearLayout.LayoutParams(contentWidth - 20, 1);
        divideLp1.leftMargin = 10;
        divideLine1.setLayoutParams(divideLp1);
        divideLine1.setBackgroundColor(Color.BLACK);
        // Vertical order: the writing frame, a 1 px divider inset 10 px on each side, then the
        // toolbar.
        landscapeBoard.addView(boardLayout);
        landscapeBoard.addView(divideLine1);
        landscapeBoard.addView(buttonLayout);
    }

    public static CharSequence getSignName(BJCAAnySignAbsSingleInputApi api) {
        return api.signName;
    }

    // Ends the signing session. The cleanup depends on setOldContext and on whether signatureObj
    // carries a custom signature.
    private void releaseResources() {
        if (isoldapi) {
            ((Activity) old_context).finish();
            return;
        }
        // The touch view and renderer are released only when no custom signature is set; with one,
        // both are kept.
        if (signatureObj.customSignature == null) {
            finalizeAPI();
            signatureRenderer = null;
        }
        // finish is called while context is still set, because the cast needs it. The second
        // customSignature check then drops configManager and context.
        if (context != null) {
            ((Activity) context).finish();
        }
        if (signatureObj.customSignature == null) {
            configManager = null;
            context = null;
        }
        // Runs after context may have been cleared; it uses only the permissionDialog field.
        dismissDialog();
    }

    public static String getRecognitionResult(BJCAAnySignAbsSingleInputApi api) {
        return api.recognitionResult;
    }

    // Builds the multi-word portrait board into boardContainer. From top to bottom it holds a
    // button bar, the title, a divider, the edit row with the written characters, the writing
    // frame with a background hint of the next character, and a filler row. signatureObj.signName
    // must be non-null and non-empty.
    private void buildPortraitBoard() {
        // Any title size of zero or below is normalised to -1.
        if (signatureObj.titleSize <= 0) {
            signatureObj.titleSize = -1;
        }
        int editorWidth;
        int hintTextH;
        int labelFontSize;
        int titlePadding;
        int fontSize;
        int buttonBarHeight;
        int buttonSideMargin;
        int writingAreaHeight;
        // Small devices with a 1920 px screen height get a 1024 px writing area (53.37%) and an
        // edit box 84% of the screen wide. Larger devices use 65% for the writing area and 87.57%
        // for the edit box.
        if (configManager.isBelow7InchDevice()) {
            titleScale = 1.5F;
            fontSize = configManager.getFitPxSize(17);
            hintTextH = (int) (configManager.getScreenHeightPixals() * 0.5337);
            editorWidth = (int) (configManager.getScreenWidthPixals() * 0.84);
            buttonBarHeight = (int) (contentHeight * 0.08);
            writingAreaHeight = (int) (configManager.getScreenHeightPixals() * 0.5337);
            buttonSideMargin = configManager.getFitPxSize((int) (contentWidth * 0.02));
            titlePadding = (int) (contentHeight * 0.02);
            labelFontSize = configManager.getFitPxSize(14);
        } else {
            titleScale = 1.2F;
            fontSize = configManager.getFitPxSize(8);
            hintTextH = (int) (configManager.getScreenHeightPixals() * 0.65);
            editorWidth = (int) (configManager.getScreenWidthPixals() * 0.8757);
            buttonBarHeight = (int) (contentHeight * 0.065);
            writingAreaHeight = (int) (configManager.getScreenHeightPixals() * 0.65);
            buttonSideMargin = configManager.getFitPxSize((int) (contentWidth * 0.02));
            titlePadding = (int) (contentHeight * 0.02);
            labelFontSize = configManager.getFitPxSize(11);
        }
        boardContainer = new LinearLayout(context);
        LinearLayout.LayoutParams boardLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boardContainer.setLayoutParams(boardLayoutParams);
        boardContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        boardContainer.setOrientation(LinearLayout.VERTICAL);
        boardContainer.setBackgroundColor(Color.WHITE);

        FrameLayout boardLayout = new FrameLayout(context);
        FrameLayout.LayoutParams boardParams = new FrameLayout.LayoutParams(contentWidth, viewHeight);
        boardParams.topMargin = 15;
        boardLayout.setPadding(15, 0, 15, 0);
        boardLayout.setLayoutParams(boardParams);

        RelativeLayout drawLayout = new RelativeLayout(context);
        drawLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawLayout.setGravity(Gravity.RIGHT);

        // A 1x1 field with no input type that asks for focus when it is built. It is added between
        // the edit row and the writing frame.
        EditText screenFocus = new EditText(context);
        screenFocus.setFocusable(true);
        screenFocus.setFocusableInTouchMode(true);
        screenFocus.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        screenFocus.setInputType(InputType.TYPE_NULL);
        screenFocus.requestFocus();

        // Background layer under the touch view. hintView is added to it only when isShowBgText is
        // set, but it is created and updated either way.
        RelativeLayout bgHint = new RelativeLayout(context);
        bgHint.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, writingAreaHeight));
        bgHint.setBackground(configManager.getSuperSignAcrossMiBackground());

        hintView = new TextView(context);
        hintView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        hintView.setTextSize(signatureObj.hintTextSize);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(signatureObj.hintTextColor);
        // The touch view is as tall as the writing area, because hintTextH uses the same fraction
        // of the screen height as writingAreaHeight.
        try {
            touchView = new BJCAAnySignCmd526TouchViewForApi(context, contentWidth, hintTextH, true,
                    signatureObj.isNoBrushes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        touchView.setPenColor(signatureObj.penColor);
        touchView.setPenSize(signatureObj.penSize);
        if (signatureObj.isShowBgText) {
            bgHint.addView(hintView);
        }
        drawLayout.addView(bgHint);
        boardLayout.addView(drawLayout);
        boardLayout.addView(touchView);

        // bottom buttons
        RelativeLayout editRow = new RelativeLayout(context);
        int bottomHeight = (int) (configManager.getScreenHeightPixals() * 0.15);
        editRow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight));

        ImageButton imgBtnDeleteW = new ImageButton(context);
        int iconW = (int) (configManager.getScreenWidthPixals() * 0.16);
        RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams(
                iconW, ViewGroup.LayoutParams.MATCH_PARENT);
        imgLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imgBtnDeleteW.setLayoutParams(imgLayoutParam);
        imgBtnDeleteW.setBackground(configManager.isBelow7InchDevice()
                ? configManager.getSuperSignDeleteSigned()
                : configManager.getSuperSignDeleteSquareSigned());

        // Edit Text Box
        textEditor = new BJCAAnySignCustomizedEditText(context);
        textEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        textEditor.setBackgroundColor(Color.WHITE);
        // Keeps the soft keyboard away from the edit box. Below Ice Cream Sandwich the input type
        // is cleared; otherwise setShowSoftInputOnFocus(false) is called through reflection. If
        // that lookup or call throws, the stack trace is printed and the box keeps its multi-line
        // text input type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textEditor.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                final Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(textEditor, Boolean.FALSE);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        textEditor.setHorizontallyScrolling(false);
        textEditor.setLongClickable(false);
        textEditor.setGravity(Gravity.CENTER_VERTICAL);
        // Text changes go to TextChangeListener and clicks to EditClickListener, and both hold
        // this instance.
        textEditor.setMyTextChangeListener(new TextChangeListener(this));
        textEditor.setOnClickListener(new EditClickListener(this));
        ViewGroup.LayoutParams textlayoutParams = new ViewGroup.LayoutParams(editorWidth, lineHeight);
        textEditor.setLayoutParams(textlayoutParams);

        // Transparent layer over the edit box that receives the touches
        View touchLayer = new View(context);
        touchLayer.setLayoutParams(textlayoutParams);
        touchLayer.setBackgroundColor(Color.TRANSPARENT);
        touchLayer.setOnTouchListener(new EditTouchListener(this));
        editRow.addView(textEditor);
        editRow.addView(touchLayer);
        // The delete button is added last and pinned to the right edge. It is 16% of the screen
        // width wide and as tall as the row.
        editRow.addView(imgBtnDeleteW);

        //强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        titleView = new TextView(context);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(titleWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, titlePadding, 0, titlePadding);
        titleView.setTextSize(17.0F);
        titleView.setTextColor(signatureObj.titleColor);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // A null title leaves titleView empty. Otherwise a valid span is enlarged by titleScale,
        // coloured and bolded, and the rest of the title keeps titleColor.
        if (signatureObj.title != null) {
            SpannableString msp = new SpannableString(signatureObj.title);
            if (isTitleSpanValid(signatureObj)) {
                msp.setSpan(new RelativeSizeSpan(titleScale), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#008CE6")), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new StyleSpan(Typeface.BOLD), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(msp);
        }

        // signName is read here, so it must be set on signatureObj before the board is built. An
        // empty name makes subSequence(0, 1) throw. The hint starts on the first character, and
        // updateHintText moves it forward.
        signName = signatureObj.signName;
        nameLength = signName.length();
        hintView.setText(signName.subSequence(0, 1));
        // The time-up listener of the new touch view holds this instance.
        touchView.setOnInputTimeUpListener(new InputTimeUpListener(this));

        LinearLayout dividerRow = new LinearLayout(context);
        dividerRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dividerRow.setOrientation(LinearLayout.HORIZONTAL);
        dividerRow.setGravity(Gravity.CENTER_VERTICAL);

        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(Color.parseColor("#d4d4d4"));

        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setText("手写签名");
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(labelFontSize);
        text.setTextColor(Color.parseColor("#666666"));
        text.setPadding(configManager.getFitPxSize(10), 0, configManager.getFitPxSize(10), 0);
        Drawable drawable = configManager.getSuperSignPen();
        drawable.setBounds(0, 0, 44, 44);
        text.setCompoundDrawables(drawable, null, null, null);
        text.setCompoundDrawablePadding(10);
        dividerRow.addView(divider);

        // 确认按钮
        Button buttonOK = new Button(context);
        // 取消按钮
        Button buttonCancel = new Button(context);

        RelativeLayout.LayoutParams params_bOK = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_bOK.addRule(RelativeLayout.CENTER_VERTICAL);
        params_bOK.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_bOK.setMargins(0, 0, buttonSideMargin, 0);

        RelativeLayout.LayoutParams params_bCancel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_bCancel.addRule(RelativeLayout.CENTER_VERTICAL);
        params_bCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_bCancel.setMargins(buttonSideMargin, 0, 0, 0);

        buttonOK.setLayoutParams(params_bOK);
        buttonCancel.setLayoutParams(params_bCancel);

        buttonOK.setText("确认");
        buttonOK.setTextColor(Color.parseColor("#008CE6"));
        buttonOK.setTextSize(fontSize);
        buttonOK.setBackgroundColor(Color.TRANSPARENT);
        buttonCancel.setText("取消");
        buttonCancel.setTextColor(Color.parseColor("#FF5454"));
        buttonCancel.setTextSize(fontSize);
        buttonCancel.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout buttonContainer = new RelativeLayout(context);
        buttonContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonContainer.setBackgroundColor(Color.parseColor("#F5F5F5"));
        buttonContainer.addView(buttonCancel);
        buttonContainer.addView(buttonOK);

        // Bottom row
        RelativeLayout bottomRow = new RelativeLayout(context);
        bottomRow.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bottomRow.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Vertical order of the board. Each addView call with a width and height gives the child
        // new layout params of that size.
        boardContainer.addView(buttonContainer, contentWidth, buttonBarHeight);
        boardContainer.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boardContainer.addView(dividerRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boardContainer.addView(editRow, contentWidth, lineHeight);
        boardContainer.addView(screenFocus);
        boardContainer.addView(boardLayout, contentWidth, writingAreaHeight);
        boardContainer.addView(bottomRow, contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        buttonOK.setOnClickListener(new ConfirmClickListener(this));
        buttonCancel.setOnClickListener(new CancelClickListener(this));
        imgBtnDeleteW.setOnClickListener(new BackClickListener(this));
    }

    // Builds the single-page landscape panel into landscapeBoard. From top to bottom it holds a
    // button bar with Cancel on the left and OK on the right, the writing frame with an optional
    // title and a camera or video preview over touchView, and a bottom row with the clear button.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void buildSignPanel() {
        boardWidth = contentWidth;
        int titlePadding;
        int titleFontSize;
        int buttonFontSize;
        int buttonMarginPx;
        int buttonBarHeight;
        int boardFrameHeight;
        // Example with contentHeight 1080 on a small device: boardHeight 777 (72%) and a 126 px
        // button bar (11.73%). Larger devices use 885 (82.03%) and 89 (8.33%).
        if (configManager.isBelow7InchDevice()) {
            boardHeight = (int) (contentHeight * 0.72);
            titleScale = 1.3F;
            titlePadding = configManager.getFitPxSize((int) (contentHeight * 0.05));
            titleFontSize = configManager.getFitPxSize(14);
            buttonFontSize = configManager.getFitPxSize(20);
            buttonMarginPx = configManager.getFitPxSize((int) (contentWidth * 0.04));
            buttonBarHeight = (int) (contentHeight * 0.1173);
            boardFrameHeight = (int) (contentHeight * 0.72);
            buttonMargin = buttonMarginPx;
            // buttonMargin widens to 6% of the content width only when DeviceUtils reports a
            // wide-margin device that is not a default-margin one. Cancel always keeps
            // buttonMarginPx.
            if (!DeviceUtils.isDefaultMarginDevice(context) && DeviceUtils.needsWideMargin(context)) {
                buttonMargin = configManager.getFitPxSize((int) (contentWidth * 0.06));
            }
        } else {
            boardHeight = (int) (contentHeight * 0.8203);
            titleScale = 1.2F;
            titlePadding = configManager.getFitPxSize((int) (contentHeight * 0.01));
            titleFontSize = configManager.getFitPxSize(8);
            buttonFontSize = configManager.getFitPxSize(8);
            buttonMarginPx = configManager.getFitPxSize((int) (contentWidth * 0.02));
            buttonBarHeight = (int) (contentHeight * 0.0833);
            boardFrameHeight = (int) (contentHeight * 0.8203);
            buttonMargin = buttonMarginPx;
        }

        FrameLayout boardLayout = new FrameLayout(context);
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams(boardWidth, contentHeight));
        boardLayout.setPadding(0, 0, 0, configManager.getFitPxSize(20));
        boardLayout.setBackgroundColor(Color.WHITE);
        cameraContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cameraContainer.setLayoutParams(cameraParams);

        landscapeBoard = new LinearLayout(context);
        LinearLayout.LayoutParams landscapeBoardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        landscapeBoard.setLayoutParams(landscapeBoardParams);
        landscapeBoard.setOrientation(LinearLayout.VERTICAL);

        // The title is added to the writing frame before the touch view, so strokes draw above it.
        // Its valid span gets the same scale, colour and bold styling as on the portrait board.
        if (signatureObj.title != null) {
            // Title in camera
            TextView title = new TextView(context);
            title.setPadding(0, titlePadding, 0, 0);
            title.setTextSize(titleFontSize);
            title.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#9C9C9C"));

            SpannableString msp = new SpannableString(signatureObj.title);
            if (isTitleSpanValid(signatureObj)) {
                msp.setSpan(new RelativeSizeSpan(titleScale), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#008CE6")), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new StyleSpan(Typeface.BOLD), signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            title.setText(msp);
            boardLayout.addView(title);
        }
        // The AV type is tested before isPhotoCameraEnabled, whose permission check can itself
        // send a runtime request. When the camera permission is missing, the request is made and
        // no preview is added in this pass.
        if (signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO && isPhotoCameraEnabled()) {
            setupCameraPreview();
        }
        // canStartVideo checks video mode before requesting the video permissions, so the request
        // happens only in video mode.
        if (signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO && canStartVideo()) {
            setupVideoPreview();
        }
        // Created after the preview but added to the frame before cameraContainer, so the preview
        // draws above the strokes.
        try {
            touchView = new BJCAAnySignCmd526TouchViewForApi(context,
                    boardWidth, boardHeight, true,
                    signatureObj.isNoBrushes);
        } catch (Throwable e) {
            throw e;
        }
        touchView.setPenColor(signatureObj.penColor);
        touchView.setPenSize(signatureObj.penSize);
        boardLayout.addView(touchView);
        boardLayout.addView(cameraContainer);

        TextView OK = new TextView(context);
        TextView Cancel = new TextView(context);
        ImageButton clearButton = new ImageButton(context);

        RelativeLayout.LayoutParams params_bOK = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params_bOK.addRule(RelativeLayout.CENTER_VERTICAL);
        params_bOK.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_bOK.setMargins(0, 0, buttonMargin, 0);

        // The clear icon is 1.87% of the content width by 3.33% of the content height, centred in
        // a clear area of 7% by 10%.
        RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams((int) (contentWidth * 0.0187),
                (int) (contentHeight * 0.0333));
        params_img.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams params_bCancel = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params_bCancel.addRule(RelativeLayout.CENTER_VERTICAL);
        params_bCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_bCancel.setMargins(buttonMarginPx, 0, 0, 0);

        OK.setLayoutParams(params_bOK);
        clearButton.setLayoutParams(params_img);
        Cancel.setLayoutParams(params_bCancel);

        RelativeLayout buttonContainer = new RelativeLayout(context);
        buttonContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonContainer.setBackgroundColor(Color.parseColor("#F5F5F5"));
        buttonContainer.addView(OK);
        buttonContainer.addView(Cancel);

        OK.setText("确认");
        OK.setTextColor(Color.parseColor("#008CE6"));
        Cancel.setText("取消");
        Cancel.setTextColor(Color.parseColor("#FF5454"));
        clearButton.setBackground(configManager.getRowClearBtn());
        OK.setTextSize(buttonFontSize);
        Cancel.setTextSize(buttonFontSize);

        // Bottom row
        RelativeLayout bottomRow = new RelativeLayout(context);
        RelativeLayout.LayoutParams bottomRowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomRow.setLayoutParams(bottomRowParams);
        bottomRow.setBackgroundColor(Color.parseColor("#F5F5F5"));

        RelativeLayout clearLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                (int) (contentWidth * 0.07), (int) (contentHeight * 0.1));
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.setMargins(0, 0, buttonMargin, 0);
        clearLayout.setLayoutParams(params1);
        clearLayout.addView(clearButton);
        bottomRow.addView(clearLayout);

        // One RowTouchListener gets OK, the clear area, the clear icon and Cancel, and is set on
        // all four views.
        RowTouchListener buttonTouch = new RowTouchListener(this, OK, clearLayout, clearButton, Cancel);
        OK.setOnTouchListener(buttonTouch);
        Cancel.setOnTouchListener(buttonTouch);
        clearLayout.setOnTouchListener(buttonTouch);
        clearButton.setOnTouchListener(buttonTouch);

        // The button bar and the writing frame get fixed heights, and the bottom row takes the
        // remaining height.
        landscapeBoard.addView(buttonContainer, contentWidth, buttonBarHeight);
        landscapeBoard.addView(boardLayout, contentWidth, boardFrameHeight);
        landscapeBoard.addView(bottomRow, contentWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void invokeSetupVideo(BJCAAnySignAbsSingleInputApi api) {
        api.setupVideoPreview();
    }

    // Passes null as the first argument; the FaceCheckState built with this instance receives the
    // picture result. capturePhoto makes the same call for helpers outside the class.
    private void takePhoto() {
        cameraAgent.takePicture(null, new FaceCheckState(this));
    }

    public static void invokeSetupCamera(BJCAAnySignAbsSingleInputApi api) {
        api.setupCameraPreview();
    }

    public static long getLastClickTimeOf(BJCAAnySignAbsSingleInputApi api) {
        return api.lastClickTime;
    }

    // Creates the photo preview at board size and places it in cameraContainer. By default it is a
    // bottom-right thumbnail a quarter of the board wide with the screen's aspect ratio. When a
    // preview width is configured, it is a square of that width at the configured X and Y.
    private void setupCameraPreview() {
        cameraPreview = new Preview(context, boardWidth, boardHeight, true, JPEG_QUALITY);
        // post queues FaceDetectionStarter to run later on the UI thread, not during this build
        // call.
        cameraPreview.post(new FaceDetectionStarter(this));
        cameraPreview.setCameraCallback(new CameraInitListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (signatureObj.getCameraPreviewWidth() == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Example: boardWidth 1920 on a 1920x1080 screen gives an aspect of 1.78 and a 480x270
            // thumbnail, set buttonMargin in from the right edge.
            float aspect = (float) screenWidth / screenHeight;
            params.width = boardWidth / 4;
            params.height = (int) (params.width / aspect);
            params.rightMargin = buttonMargin;
        } else {
            params.width = signatureObj.getCameraPreviewWidth();
            params.height = signatureObj.getCameraPreviewWidth();
            params.leftMargin = signatureObj.getCameraPreview_X();
            params.topMargin = signatureObj.getCameraPreview_Y();
        }
        cameraPreview.setLayoutParams(params);
        cameraContainer.addView(cameraPreview);
        // Runs the permission check again. If the camera permission is still missing, the request
        // can be sent again, and the preview stays in the layout but invisible.
        if (!isPhotoCameraEnabled()) {
            cameraPreview.setVisibility(View.INVISIBLE);
        }
        // The agent wraps this preview; takePhoto and capturePhoto take pictures through it.
        cameraAgent = new PreviewCameraAgent(this, cameraPreview);
    }

    public static BJCAAnySignSignatureObj getSignatureObjOf(BJCAAnySignAbsSingleInputApi api) {
        return api.signatureObj;
    }

    // Uses the same placement rules as the photo preview, but wraps the video view in its own
    // RelativeLayout. The wrapper is attached only when the video view supplies a view, while the
    // dialog listener is registered either way and receives the wrapper.
    private void setupVideoPreview() {
        videoView = new AnysignVideoView(context,
                signatureObj.VideoMsg, signatureObj.VideoTime);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (signatureObj.getCameraPreviewWidth() == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            float aspect = (float) screenWidth / screenHeight;
            params.width = boardWidth / 4;
            params.height = (int) (params.width / aspect);
            params.rightMargin = buttonMargin;
        } else {
            params.width = signatureObj
                    .getCameraPreviewWidth();
            params.height = signatureObj
                    .getCameraPreviewWidth();
            params.leftMargin = signatureObj
                    .getCameraPreview_X();
            params.topMargin = signatureObj
                    .getCameraPreview_Y();
        }

        relativeLayout.setLayoutParams(params);

        if (videoView.getView() != null) {
            relativeLayout.addView(videoView.getView());
            cameraContainer.addView(relativeLayout);
        }
        videoView.setOnDialogListener(new VideoDialogListener(this, relativeLayout));
    }

    public static int getRetryCount(BJCAAnySignAbsSingleInputApi api) {
        return api.retryCount;
    }

    // The conditions short-circuit left to right. A null object or openCamera false returns
    // without touching permissions, but the camera permission is checked, and requested when
    // missing, before the AV type is tested.
    private boolean isPhotoCameraEnabled() {
        return signatureObj != null && signatureObj.openCamera && requestCameraPermission() == 0
                && signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
    }

    public static BJCAAnySignConfigManager getConfigManager(BJCAAnySignAbsSingleInputApi api) {
        return api.configManager;
    }

    // The permission request runs only when video mode is on, and the result is true only when
    // nothing had to be requested.
    private boolean canStartVideo() {
        return isVideoModeOn() && requestVideoPermission() == 0;
    }

    public static int getNameLength(BJCAAnySignAbsSingleInputApi api) {
        return api.nameLength;
    }

    private boolean isVideoModeOn() {
        return signatureObj != null && signatureObj.openCamera
                && signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
    }

    // Requests the missing video permissions; returns 1 if a request was made, 0 if all are granted.
    private int requestVideoPermission() {
        // The list is cleared first, so after the loop it holds only the permissions still
        // missing. For example, with the camera already granted it holds audio and storage, and
        // both are requested under code 201.
        permissionList.clear();
        int result = 0;
        for (int i = 0; i < permissionArray.length; i++) {
            if (context.checkSelfPermission(permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissionArray[i]);
            }
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ((Activity) context).requestPermissions(permissions, PERMISSION_REQUEST_VIDEO_SIGN);
            result = 1;
        }
        return result;
    }

    public static Handler getCameraHandler(BJCAAnySignAbsSingleInputApi api) {
        return api.cameraHandler;
    }

    // Returns 1 after requesting the camera permission under code 202, or 0 when it is already
    // granted. The user's answer arrives later, outside this method.
    private int requestCameraPermission() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA_SIGN);
            return 1;
        }
        return 0;
    }

    public static int getMaxOcrPosition(BJCAAnySignAbsSingleInputApi api) {
        return api.maxOcrPosition;
    }

    // Builds the dialog at most once, since a non-null builder makes later calls do nothing. In
    // video mode it returns before building anything. A dialog still showing is dismissed first,
    // and the new one cannot be cancelled, so its two buttons are the only way to close it.
    private void showPermissionDialog() {
        if (permissionDialogBuilder == null) {
            if (signatureObj.openCamera && signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO) {
                return;
            }
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialogBuilder = new AlertDialog.Builder(context);
            permissionDialogBuilder.setTitle("请打开相机权限!");
            permissionDialogBuilder.setNegativeButton("取消", new CameraPermissionListener(this));
            permissionDialogBuilder.setPositiveButton("设置", new PermissionSettingListener(this));
            permissionDialog = permissionDialogBuilder.show();
            permissionDialog.setCancelable(false);
        }
    }

    public static boolean isConfirmClicked(BJCAAnySignAbsSingleInputApi api) {
        return api.confirmClicked;
    }

    public static BJCAAnySignOnConfirmListener getConfirmListener(BJCAAnySignAbsSingleInputApi api) {
        return api.confirmListener;
    }

    public static void releaseFromApi(BJCAAnySignAbsSingleInputApi api) {
        api.releaseResources();
    }

    public static boolean isPhotoCameraEnabledOf(BJCAAnySignAbsSingleInputApi api) {
        return api.isPhotoCameraEnabled();
    }

    public static void capturePhoto(BJCAAnySignAbsSingleInputApi api) {
        api.cameraAgent.takePicture(null, new FaceCheckState(api));
    }

    public static boolean isVideoModeOf(BJCAAnySignAbsSingleInputApi api) {
        return api.isVideoModeOn();
    }

    public static AnysignVideoView getVideoView(BJCAAnySignAbsSingleInputApi api) {
        return api.videoView;
    }

    public static Bitmap getCaptureBitmap(BJCAAnySignAbsSingleInputApi api) {
        return api.captureBitmap;
    }

    public static int getFaceCount(BJCAAnySignAbsSingleInputApi api) {
        return api.faceCount;
    }

    // Matches the output to the source aspect ratio. When the requested width is at least the
    // height, the height is kept and the width derived; otherwise the width is kept. For a 400x200
    // source and a 300x300 request, the width becomes 600 and the scale 300/200 = 1.5, so the
    // points are drawn 1.5 times larger into 600x300, offset by the touch view's intercept left
    // and top.
    public final Bitmap renderSignatureBitmap(float srcWidth, float srcHeight, float width, float height) {
        if (width >= height) {
            width = height * srcWidth / srcHeight;
        } else {
            height = width * srcHeight / srcWidth;
        }
        float scale = srcWidth >= srcHeight ? height / srcHeight : width / srcWidth;
        return signatureRenderer.drawSignature(scale, (int) width, (int) height, touchView.getPointsRecordString(),
                signatureObj.penColor, touchView.getInterceptLeft(), touchView.getInterceptTop());
    }

    // Moves the next-character hint to follow the cursor in the edit box, working in segments of
    // SEGMENT_LENGTH edit characters.
    public final void updateHintText() {
        // every written character occupies four positions in the edit box
        int cursor_cur_Position = textEditor.getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
        // When the text holds one segment per name character, every character has been written and
        // the hint is cleared.
        if (textEditor.getEditableWithoutLineBreak().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH == signName.length()) {
            hintView.setText("");
            return;
        }
        // Example: with a three-character name and the cursor after the first segment, the
        // position is 1, so the hint shows the second character and retryCount restarts at 0.
        // Positions outside the name leave the hint and retryCount unchanged.
        if (cursor_cur_Position >= 0 && cursor_cur_Position < signName.length()) {
            retryCount = 0;
            hintView.setText(signName.subSequence(cursor_cur_Position, cursor_cur_Position + 1));
        }
    }

    // Computes the base sizes from the config manager's screen size. For a 1080x1920 screen on a
    // small device, viewHeight is 1152, lineHeight 345 and contentHeight 1920. configManager must
    // already be set, which init does before calling this.
    @Override
    public void adjustViewDip() {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        BJCAAnySignConfigManager config = configManager;
        // The default display's width and height are used only for titleWidth and titleHeight.
        int defaultWidth = wm.getDefaultDisplay().getWidth();
        int defaultHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = config.getScreenWidthPixals();
        int heightPixels = config.getScreenHeightPixals();
        screenHeight = heightPixels;
        int widthPixels = screenWidth;

        titleWidth = (int) (defaultWidth * 0.9);
        titleHeight = (int) (defaultHeight * 0.2);
        viewWidth = widthPixels;
        viewHeight = (int) (heightPixels * 0.6);

        if (configManager.isBelow7InchDevice()) {
            lineHeight = (int) (screenHeight * 0.18);
        } else {
            lineHeight = (int) (screenHeight * 0.11);
        }

        int contentWidth = Math.min(screenWidth, widthPixels);
        int contentHeight = Math.min(heightPixels, screenHeight);
        int minHeight = config.getFitPxSize(100);
        // The floor keeps contentHeight from falling below getFitPxSize(100), so the builders'
        // fractional heights stay positive.
        if (contentHeight < minHeight) {
            contentHeight = minHeight;
        }
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    // Notifies the listener when one is set, then ends the session through releaseResources.
    @Override
    public void cancel() {
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
        releaseResources();
    }

    @Override
    public void clearDrawing() {
        if (touchView != null) {
            touchView.clearDrawing();
        }
    }

    @Override
    public void confirm() {
        // With a custom signature and recognition enabled, confirm stops here and starts
        // recognition unless the retry limit is reached. With ocrErrorTime 3 and retryCount 3,
        // isMaxOCR is set and the points are stored. An ocrErrorTime of 0 sets no limit, so
        // recognition runs every time.
        if (hasCustomSignature) {
            isMaxOCR = false;
            if (signatureObj.isdistinguish && ocrEnabled) {
                if (signatureObj.ocrErrorTime > 0
                        && retryCount >= signatureObj.ocrErrorTime) {
                    isMaxOCR = true;
                } else {
                    touchDistinguish();
                    return;
                }
            }
        }
        // Multi-word pages were recorded in each page's own coordinates, so they are laid side by
        // side before being stored as one track.
        if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
            mergedPoints.clear();
            if (pointRecords != null && pointRecords.size() > 0) {
                for (int i = 0; i < pointRecords.size(); i++) {
                    String mergePoint = pointRecords.get(i);
                    if (i == 0) {
                        mergedPoints.add(mergePoint);
                    } else {
                        // shift the x coordinate of every point by the width of the preceding pages
                        String[] signDot = mergePoint.split("\n");
                        StringBuffer mergeApartPoints = new StringBuffer();
                        for (String eachDot : signDot) {
                            String[] dotPoints = eachDot.split(",");
                            // Example: with viewWidth 1080, the point 10,20,a,b on page 2 becomes
                            // 2170,20,a,b. Only the first four comma fields of each line are kept.
                            int dotX = Integer.parseInt(dotPoints[0]) + viewWidth * i;
                            dotPoints[0] = "" + dotX;
                            mergeApartPoints.append(new StringBuffer()
                                    .append(dotX + "," + dotPoints[1] + "," + dotPoints[2] + "," + dotPoints[3] + "\n"));
                        }
                        mergedPoints.add(mergeApartPoints.toString());
                    }
                }
            }
            //拼接每一页的数据
            pointRecords.clear();
            // Pages are joined in list order into signatureObj.pointStrackString. Each shifted
            // line ends with a newline, so consecutive pages do not run together after page 0.
            StringBuilder builder = new StringBuilder();
            for (String data : mergedPoints) {
                builder.append(data);
            }
            if (signatureObj != null) {
                signatureObj.pointStrackString = builder.toString();
            }
        } else {
            // On single-page and select-module boards the touch view's raw point string is stored;
            // a null touchView leaves the stored string unchanged.
            if (touchView != null) {
                signatureObj.pointStrackString = touchView.getPointsRecordString();
            }
        }
        // The listener hears onConfirm only after the point string is stored, and releaseResources
        // then finishes the Activity.
        isConfirmed = true;
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        releaseResources();
    }

    @Override
    public void destroy() {
    }

    // Notifies the listener and clears the strokes, but keeps the Activity and all resources.
    @Override
    public void dismiss() {
        if (confirmListener != null) {
            confirmListener.onDismiss();
        }
        clearDrawing();
    }

    // Leaves the dialog and its builder in place, so showDialog can show the same dialog again.
    public void dismissDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    // Destroys and drops the touch view. clearDrawing and isDrawn check for null, so they can
    // still be called afterwards.
    public void finalizeAPI() {
        if (touchView != null) {
            touchView.destroy();
            touchView = null;
        }
    }

    @Override
    public Context getAnySignViewContext() {
        return context;
    }

    // Maps the display rotation to degrees and subtracts 90. ROTATION_0 gives -90, ROTATION_90
    // gives 0 and ROTATION_270 gives 180, and an unknown rotation also gives -90.
    public int getDeviceDegree() {
        int degree = 0;
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
            default:
                break;
        }

        return degree - 90;
    }

    @Override
    public View getDoodleView() {
        return touchView;
    }

    @Override
    public View getMySingleView() {
        // Multi-word boards live in boardContainer; every other type uses landscapeBoard.
        if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
            return boardContainer;
        }
        return landscapeBoard;
    }

    public BJCAAnySignSignatureObj getSignatureObj() {
        return signatureObj;
    }

    // Must run before any board is built. It stores the context and signature object, loads the
    // config manager, computes sizes and creates the renderer.
    public void init(Context context, BJCAAnySignSignatureObj obj) {
        this.context = context;
        this.signatureObj = obj;

        // configManager has to exist before adjustViewDip, which reads the screen size and device
        // class from it.
        configManager = BJCAAnySignConfigManager.getInstance(context);
        configManager.checkNeedReConfig();

        adjustViewDip();

        try {
            // This full-screen touch view holds until a board builder replaces it with one sized
            // to its writing area. A construction failure here is only printed.
            touchView = new BJCAAnySignCmd526TouchViewForApi(this.context,
                    configManager.getScreenWidthPixals(),
                    configManager.getScreenHeightPixals(), true,
                    signatureObj.isNoBrushes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        touchView.setPenColor(signatureObj.penColor);
        touchView.setPenSize(signatureObj.penSize);
        // isMaxOCR is static, so it is reset for each new init. maxOcrPosition returns to -1,
        // meaning no slot has been recorded, and a reused board may be confirmed again.
        isMaxOCR = false;
        maxOcrPosition = -1;
        confirmClicked = false;
        signatureRenderer = new SignatureRenderer(this.context);
    }

    // A null point string passes the equals test but fails the null check, so only a non-empty
    // string counts as drawn.
    @Override
    public boolean isDrawn() {
        return touchView != null && !"".equals(touchView.getPointsRecordString()) && touchView.getPointsRecordString() != null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // Rotates about the origin with filtering, then copies the result to a mutable RGB_565 bitmap,
    // which has no alpha channel.
    public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                .copy(Bitmap.Config.RGB_565, true);
    }

    // Multi-word boards return the joined page bitmaps, or null when there are none. Every other
    // type redraws the touch view's cropped strokes at a size that covers single_width by
    // single_height.
    public Bitmap scaleSignature(float scale) {
        if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
            List<Bitmap> bitmaps = this.bitmapList;
            if (bitmaps != null && bitmaps.size() > 0) {
                // join the page bitmaps side by side
                Paint paint = new Paint(Paint.DITHER_FLAG);
                Bitmap merged = null;
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (merged == null) {
                        merged = bitmaps.get(i);
                        if (merged == null) {
                            return null;
                        }
                    } else {
                        Bitmap next = bitmaps.get(i);
                        Bitmap combined = Bitmap.createBitmap(merged.getWidth() + next.getWidth(), merged.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas();
                        canvas.setBitmap(combined);
                        canvas.drawBitmap(merged, 0.0F, 0.0F, paint);
                        canvas.drawBitmap(next, merged.getWidth(), 0.0F, paint);
                        merged = combined.copy(Bitmap.Config.ARGB_8888, false);
                    }
                }
                return merged;
            }
            return null;
        }
        Bitmap localBitmap;
        try {
            localBitmap = touchView.getInterceptBitmap();
        } catch (Throwable e) {
            throw e;
        }
        // Example: a 200x100 crop with single_width 400 and single_height 100 gives scaleX 2 and
        // scaleY 1. The height then grows to 200 and the output is 400x200 at scale 2. The larger
        // factor is used, and the other side is enlarged to keep the crop's aspect ratio.
        float bitmapWidth = localBitmap.getWidth();
        float bitmapHeight = localBitmap.getHeight();
        int targetWidth = (int) signatureObj.single_width;
        int targetHeight = (int) signatureObj.single_height;
        float scaleX = targetWidth / bitmapWidth;
        float scaleY = targetHeight / bitmapHeight;
        if (scaleX > scaleY) {
            targetHeight = (int) (bitmapHeight * scaleX);
        } else {
            targetWidth = (int) (bitmapWidth * scaleY);
            scaleX = scaleY;
        }
        return signatureRenderer.drawSignature(scaleX, targetWidth, targetHeight, touchView.getPointsRecordString(),
                signatureObj.penColor, touchView.getInterceptLeft(), touchView.getInterceptTop());
    }

    // Turning the flag on or off also turns OCR back on and restarts the retry count, so the next
    // confirm gets the full ocrErrorTime attempts.
    public void setHasCustomSignature(boolean hasCustomSignature) {
        this.hasCustomSignature = hasCustomSignature;
        ocrEnabled = true;
        retryCount = 0;
    }

    // After this call, releaseResources only finishes this context.
    @Deprecated
    public void setOldContext(Context context) {
        this.isoldapi = true;
        this.old_context = context;
    }

    @Override
    public void setOnConfirmListener(BJCAAnySignOnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setSignatureObj(BJCAAnySignSignatureObj obj) {
        this.signatureObj = obj;
    }

    // In photo mode with the camera permission still missing, this only shows an existing, hidden
    // permission dialog again; it never builds one.
    public void showDialog() {
        if (signatureObj.openCamera && signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null && !permissionDialog.isShowing()) {
                    permissionDialog.show();
                    return;
                }
            }
        } else if (signatureObj.openCamera) {
            BJCAAnySignAVType type = BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
        }
    }

    // Builds the board selected by signatureObj, at most once per DELAY_MILLIS, and resets
    // retryCount for the new session.
    @Override
    public void showSignatureDialog() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DELAY_MILLIS) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        retryCount = 0;
        // openCamera forces the single-page type, so a photo or video preview is always hosted in
        // the landscape panel.
        if (signatureObj.openCamera) {
            signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
            setLandscapeLayout();
            return;
        }
        // The transform type is resolved here and stored back. A name shorter than 5 characters,
        // such as 3, gets the landscape single page; 5 or more gets the portrait multi-word board.
        // getMySingleView, confirm and scaleSignature then follow the stored type.
        if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignWordNumberTransformType) {
            if (signatureObj.signName.length() < 5) {
                signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
                setLandscapeLayout();
            } else {
                signatureObj.signatureBoardType = BJCASignatureBoardType.BJCAAnySignMultiwordType;
                setPortraitLayout();
            }
        } else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignSinglePageType) {
            setLandscapeLayout();
        } else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignMultiwordType) {
            setPortraitLayout();
        } else if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignSelectModuleType) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Builds the same select-module board as buildSelectModuleBoard, step for step, after
            // the same full-screen landscape request.
            boardWidth = contentWidth;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metric = new DisplayMetrics();
            display.getMetrics(metric);
            double heightPixels = metric.heightPixels;
            int boardAreaHeight = (int) (0.85 * heightPixels);
            int margin = configManager.getFitPxSize((int) (0.05 * heightPixels));
            int backMargin = configManager.getFitPxSize((int) (contentWidth * 0.04));
            int dimension = configManager.getFitPxSize(20);
            int fontSize = configManager.getFitPxSize(90);
            boardHeight = boardAreaHeight;
            int textSize = configManager.getFitPxSize(dimension);
            int areaHeight = (int) (heightPixels * 0.07);
            int boardFrameHeight;
            if (!configManager.isBelow7InchDevice()) {
                backMargin = configManager.getFitPxSize((int) (contentWidth * 0.02));
                textSize = configManager.getFitPxSize(15);
                fontSize = configManager.getFitPxSize(35);
                boardFrameHeight = (int) (heightPixels * 0.92);
            } else {
                boardFrameHeight = boardAreaHeight;
            }
            FrameLayout boardLayout = new FrameLayout(context);
            boardLayout.setLayoutParams(new FrameLayout.LayoutParams(boardWidth, boardFrameHeight));
            boardLayout.setPadding(0, 0, 0, configManager.getFitPxSize(20));
            boardLayout.setBackgroundColor(Color.WHITE);
            cameraContainer = new RelativeLayout(context);
            LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cameraContainer.setLayoutParams(cameraParams);
            landscapeBoard = new LinearLayout(context);
            LinearLayout.LayoutParams landscapeBoardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            landscapeBoard.setLayoutParams(landscapeBoardParams);
            landscapeBoard.setOrientation(LinearLayout.VERTICAL);
            landscapeBoard.setBackgroundColor(Color.WHITE);
            // 文字提示给用户
            TextView hint = new TextView(context);
            hint.setPadding(0, margin, 0, 0);
            hint.setTextSize(configManager.getFitPxSize(fontSize));
            hint.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, boardAreaHeight));
            hint.setGravity(Gravity.CENTER);
            hint.setTextColor(Color.parseColor("#F6F6F6"));
            hint.setText("请在此区域内\n满屏签名");
            boardLayout.addView(hint);
            try {
                touchView = new BJCAAnySignCmd526TouchViewForApi(context, boardWidth, boardHeight, true,
                        signatureObj.isNoBrushes);
            } catch (Throwable e) {
                throw e;
            }
            touchView.setPenColor(Color.BLACK);
            signatureObj.penColor = Color.BLACK;
            touchView.setPenSize(8);
            boardLayout.addView(touchView);
            boardLayout.addView(cameraContainer);

            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params6.setMargins(10, backMargin, 0, 0);
            TextView backText = new TextView(context);
            backText.setLayoutParams(params6);
            backText.setText("返回");
            backText.setTextColor(Color.parseColor("#6A9DF0"));
            backText.setTextSize(textSize);
            ImageView backImg = new ImageView(context);
            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
            params7.setMargins(backMargin, backMargin, 0, 0);
            backImg.setLayoutParams(params7);
            backImg.setImageDrawable(configManager.getWhiteBackBtn());
            backText.getViewTreeObserver().addOnGlobalLayoutListener(new IconSizeLayoutListener(this, backText, backImg));

            //返回
            LinearLayout backLayout = new LinearLayout(context);
            backLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            backLayout.setOrientation(LinearLayout.HORIZONTAL);
            backLayout.addView(backImg);
            backLayout.addView(backText);

            // 清屏，确定的按钮布局
            RelativeLayout buttonLayout = new RelativeLayout(context);
            int bottomArea = (int) (heightPixels * 0.15);
            buttonLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomArea));
            LinearLayout arrangeDisplay = new LinearLayout(context);
            arrangeDisplay.setOrientation(LinearLayout.HORIZONTAL);

            //color display
            LinearLayout colorColumn = new LinearLayout(context);
            int mLayoutW = (areaHeight << 1) + 300;
            RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(mLayoutW, bottomArea);
            params17.addRule(RelativeLayout.CENTER_VERTICAL);
            colorColumn.setOrientation(LinearLayout.VERTICAL);
            colorColumn.setLayoutParams(params17);
            LinearLayout colorButtons = new LinearLayout(context);
            int colorAreaHeight = (int) (heightPixels * 0.1);
            RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(mLayoutW, colorAreaHeight);
            params11.addRule(RelativeLayout.CENTER_VERTICAL);
            colorButtons.setLayoutParams(params11);
            colorButtons.setGravity(Gravity.CENTER_VERTICAL);
            ImageView rbutton = new ImageView(context);
            LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
            params12.leftMargin = 100;
            rbutton.setLayoutParams(params12);
            rbutton.setImageDrawable(configManager.getWhiteRedBtn());
            rbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView blackbutton = new ImageView(context);
            LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
            params13.leftMargin = 100;
            params13.rightMargin = 100;
            blackbutton.setLayoutParams(params13);
            blackbutton.setImageDrawable(configManager.getWhiteBlackBtnSel());
            blackbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            colorButtons.addView(rbutton);
            colorButtons.addView(blackbutton);
            RelativeLayout colorLabelLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params15.gravity = Gravity.CENTER_HORIZONTAL;
            params15.leftMargin = 80;
            params15.rightMargin = 80;
            colorLabelLayout.setLayoutParams(params15);
            colorLabelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView colorLabel = new TextView(context);
            colorLabel.setText("颜色");
            colorLabelLayout.addView(colorLabel);
            colorColumn.addView(colorButtons);
            colorColumn.addView(colorLabelLayout);
            arrangeDisplay.addView(colorColumn);

            //divider line
            View colorDivider = new View(context);
            int dividerHeight = (int) (heightPixels * 0.08);
            LinearLayout.LayoutParams paramsV1 = new LinearLayout.LayoutParams(1, dividerHeight);
            paramsV1.topMargin = 20;
            colorDivider.setLayoutParams(paramsV1);
            colorDivider.setBackgroundColor(Color.BLACK);
            arrangeDisplay.addView(colorDivider);

            //pen display
            LinearLayout penColumn = new LinearLayout(context);
            penColumn.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params18 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
            params18.topMargin = 20;
            params18.leftMargin = 80;
            ImageView penImg1 = new ImageView(context);
            penImg1.setLayoutParams(params18);
            penImg1.setImageDrawable(configManager.getWhiteThinBtn());
            ImageView penImg2 = new ImageView(context);
            penImg2.setLayoutParams(params18);
            penImg2.setImageDrawable(configManager.getWhiteMiddleSEL());
            ImageView penImg3 = new ImageView(context);
            LinearLayout.LayoutParams params19 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
            params19.topMargin = 20;
            params19.leftMargin = 80;
            params19.rightMargin = 80;
            penImg3.setLayoutParams(params19);
            penImg3.setImageDrawable(configManager.getWhiteWideBtn());
            LinearLayout penButtons = new LinearLayout(context);
            penButtons.setOrientation(LinearLayout.HORIZONTAL);
            penButtons.addView(penImg1);
            penButtons.addView(penImg2);
            penButtons.addView(penImg3);
            RelativeLayout penLabelLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params14.gravity = Gravity.CENTER_HORIZONTAL;
            params14.topMargin = 10;
            penLabelLayout.setLayoutParams(params14);
            penLabelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView textView = new TextView(context);
            textView.setText("粗细");
            penLabelLayout.addView(textView);
            penColumn.addView(penButtons);
            penColumn.addView(penLabelLayout);
            arrangeDisplay.addView(penColumn);

            //divider line
            View penDivider = new View(context);
            LinearLayout.LayoutParams paramsV2 = new LinearLayout.LayoutParams(1, dividerHeight);
            paramsV2.leftMargin = 10;
            paramsV2.topMargin = 20;
            penDivider.setLayoutParams(paramsV2);
            penDivider.setBackgroundColor(Color.BLACK);
            arrangeDisplay.addView(penDivider);

            //clear
            LinearLayout clearColumn = new LinearLayout(context);
            LinearLayout.LayoutParams params20 = new LinearLayout.LayoutParams((int) (contentWidth * 0.07), bottomArea);
            params20.gravity = Gravity.CENTER_VERTICAL;
            params20.leftMargin = 80;
            params20.topMargin = 20;
            clearColumn.setLayoutParams(params20);
            clearColumn.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout clearIconLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(
                    (int) (contentWidth * 0.07), ViewGroup.LayoutParams.WRAP_CONTENT);
            clearIconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            params21.gravity = 14;
            clearIconLayout.setLayoutParams(params21);
            ImageView clearImg = new ImageView(context);
            LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(areaHeight, areaHeight);
            params8.topMargin = 10;
            clearImg.setLayoutParams(params8);
            clearImg.setBackground(configManager.getWhiteClearBtn());
            clearIconLayout.addView(clearImg);
            clearColumn.addView(clearIconLayout);
            TextView v = new TextView(context);
            v.setText("清屏");
            RelativeLayout clearLabelLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params22.gravity = Gravity.CENTER_HORIZONTAL;
            params22.topMargin = 10;
            clearLabelLayout.setLayoutParams(params22);
            clearLabelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            clearLabelLayout.addView(v);
            clearColumn.addView(clearLabelLayout);
            arrangeDisplay.addView(clearColumn);

            // 确定
            ImageView trueBtn = new ImageView(context);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int) (contentWidth * 0.15), colorAreaHeight);
            params4.addRule(RelativeLayout.CENTER_VERTICAL);
            params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params4.rightMargin = 100;
            trueBtn.setLayoutParams(params4);
            trueBtn.setImageDrawable(configManager.getWhiteTrueBtn());
            buttonLayout.addView(arrangeDisplay);
            buttonLayout.addView(trueBtn);

            touchView.setOnIsWritingStatusListener(new WritingStatusListener(this, hint));
            ToolbarTouchListener touchListener = new ToolbarTouchListener(this, trueBtn, clearColumn,
                    backLayout, rbutton, blackbutton, penImg1, penImg2, penImg3);
            trueBtn.setOnTouchListener(touchListener);
            backLayout.setOnTouchListener(touchListener);
            clearColumn.setOnTouchListener(touchListener);
            rbutton.setOnTouchListener(touchListener);
            blackbutton.setOnTouchListener(touchListener);
            penImg1.setOnTouchListener(touchListener);
            penImg2.setOnTouchListener(touchListener);
            penImg3.setOnTouchListener(touchListener);
            boardLayout.addView(backLayout);

            //divider line
            View divideLine1 = new View(context);
            LinearLayout.LayoutParams divideLp1 = new LinearLayout.LayoutParams(contentWidth - 20, 1);
            divideLp1.leftMargin = 10;
            divideLine1.setLayoutParams(divideLp1);
            divideLine1.setBackgroundColor(Color.BLACK);
            landscapeBoard.addView(boardLayout);
            landscapeBoard.addView(divideLine1);
            landscapeBoard.addView(buttonLayout);
        }
    }

    // Shows a spinner and starts recognition of the handwriting on a RecognitionThread. The thread
    // and the handlers report back through the static accessors.
    public void touchDistinguish() {
        // A new progress dialog is created only when none is showing. In that case, a recognition
        // thread that is still alive makes the call return without starting another.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (workThread != null && workThread.isAlive()) {
                return;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("请稍等。。。");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Without a network, recognitionHandler receives message 2 and no thread starts. The
        // progress dialog is left showing at that point.
        if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(context)) {
            recognitionHandler.sendEmptyMessage(2);
            return;
        }
        // The thread is kept in workThread so a later call can see it is alive, and
        // clearWorkThread can drop it.
        workThread = new RecognitionThread(this);
        workThread.start();
    }

    // setupVideoPreview must have run, so that videoView exists. The video data is read on the
    // calling thread while the spinner shows and is passed to onVideoConfirm. confirm then stores
    // the points, calls onConfirm and finishes the Activity.
    public void touchVideoData() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("请稍等。。。");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        String videoData = videoView.ReadFile();
        if (confirmListener != null) {
            confirmListener.onVideoConfirm(videoData);
        }
        progressDialog.dismiss();
        confirm();
    }
}
