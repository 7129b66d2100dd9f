/*
 * Hosts one handwriting capture for the entry whose int index arrives in the intent. The "sps"
 * type uses the AnySignMemcache signature flow and "sds" uses the AnySignSealMemcache seal flow.
 * The matching cache entry either builds a landscape double signature view or has its settings
 * copied into a BJCAAnySignSignatureObj, from which a single-input API (the entry's custom one or
 * a new one) builds the view and registers confirm listeners. Results reach the app through
 * listeners taken from the caches: through those listeners, an out-of-memory report built here, or
 * a dismiss when no view could be built. destroy() clears the shared static caches and sets index
 * to -1, which onCreate checks so an already reported screen is not reported twice.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ScreenHelper;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.core.AnySignLogUtil;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import java.util.Iterator;

public class SignatureActivity extends Activity {
    /**
     * Content view built by ShowView or ShowSDSView; if it is still null when onCreate finishes
     * setup, the activity reports a dismiss and closes.
     */
    public View view;
    public OnSignatureResultListener onSignatureResultListener;
    /**
     * Static, so all instances share one reference; onCreate sets it from the singleton for the
     * sps type and destroy() sets it back to null.
     */
    public static AnySignMemcache anySignMemcache;
    /**
     * Static like the signature cache; set in onCreate for the sds type and nulled by destroy().
     */
    public static AnySignSealMemcache anySignSealMemcache;
    public SignatureObj signatureObj;
    public SealSignObj sealSignObj;
    /**
     * -1 until onCreate reads the intent extra; destroy() puts it back to -1, and onCreate sends a
     * dismiss only when it is not -1.
     */
    public int index = -1;
    public BJCAAnySignSignatureObj apiSignatureObj;
    public BJCAAnySignAbsSingleInputApi singleInputApi;
    public SignResult signResult;
    public SealSignResult sealSignResult;
    public OnSealSignResultListener onSealSignResultListener;

    /**
     * Static accessors read or write one field of the given activity; each setter returns the
     * value it just stored.
     */
    public static ConfigManager getConfigManager(SignatureActivity signatureActivity) {
        return signatureActivity.configManager;
    }

    public static AnySignSealMemcache getAnySignSealMemcache() {
        return anySignSealMemcache;
    }

    public static int getIndex(SignatureActivity signatureActivity) {
        return signatureActivity.index;
    }

    public static AnySignMemcache getAnySignMemcache() {
        return anySignMemcache;
    }

    public static SignatureObj getSignatureObj(SignatureActivity signatureActivity) {
        return signatureActivity.signatureObj;
    }

    public static SealSignObj getSealSignObj(SignatureActivity signatureActivity) {
        return signatureActivity.sealSignObj;
    }

    public static OnSignatureResultListener getOnSignatureResultListener(SignatureActivity signatureActivity) {
        return signatureActivity.onSignatureResultListener;
    }

    public static OnSealSignResultListener getOnSealSignResultListener(SignatureActivity signatureActivity) {
        return signatureActivity.onSealSignResultListener;
    }

    public static SignResult getSignResult(SignatureActivity signatureActivity) {
        return signatureActivity.signResult;
    }

    public static SealSignResult getSealSignResult(SignatureActivity signatureActivity) {
        return signatureActivity.sealSignResult;
    }

    public static SealSignResult setSealSignResult(SignatureActivity signatureActivity, SealSignResult sealSignResult) {
        signatureActivity.sealSignResult = sealSignResult;
        return sealSignResult;
    }

    public static SignResult setSignResult(SignatureActivity signatureActivity, SignResult signResult) {
        signatureActivity.signResult = signResult;
        return signResult;
    }

    public static BJCAAnySignAbsSingleInputApi getSingleInputApi(SignatureActivity signatureActivity) {
        return signatureActivity.singleInputApi;
    }

    public static BJCAAnySignAbsSingleInputApi setSingleInputApi(SignatureActivity signatureActivity, BJCAAnySignAbsSingleInputApi singleInputApi) {
        signatureActivity.singleInputApi = singleInputApi;
        return singleInputApi;
    }

    public static BJCAAnySignSignatureObj getApiSignatureObj(SignatureActivity signatureActivity) {
        return signatureActivity.apiSignatureObj;
    }

    public static BJCAAnySignSignatureObj setApiSignatureObj(SignatureActivity signatureActivity, BJCAAnySignSignatureObj apiSignatureObj) {
        signatureActivity.apiSignatureObj = apiSignatureObj;
        return apiSignatureObj;
    }

    private void showPermissionDialog(String title) {
        // Any dialog still on screen is dismissed first, so repeated denials never stack dialogs
        // and the field always holds the latest one.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.dialogBuilder.setTitle(title);
        // The two buttons are bound to PermissionCancelListener and PermissionSettingListener,
        // each given this activity.
        this.dialogBuilder.setNegativeButton("取消", new PermissionCancelListener(this));
        this.dialogBuilder.setPositiveButton("设置", new PermissionSettingListener(this));
        this.dialog = this.dialogBuilder.show();
        // Set after show(); with cancelable false, back presses and outside touches do not close
        // it, leaving the two buttons as the only way out.
        this.dialog.setCancelable(false);
    }

    // Returns true when no signature object matches the current index.
    private boolean loadSignatureObj() {
        // A signatureObj already set skips the search entirely and the method returns false.
        if (this.signatureObj == null) {
            // Re-reads the singleton into the static field, which destroy() may have set to null.
            anySignMemcache = AnySignMemcache.getInstance();
            // A listener already taken in onCreate is kept; only a missing one is filled from the
            // cache.
            if (this.onSignatureResultListener == null) {
                this.onSignatureResultListener = anySignMemcache.getOnSignatureResultListener();
            }
            for (Signature signature : anySignMemcache.getSignatureObjs()) {
                // The first entry whose Cid equals index wins, and the cast expects it to be a
                // SignatureObj.
                if (signature.Cid == this.index) {
                    this.signatureObj = (SignatureObj) signature;
                    break;
                }
            }
        }
        return this.signatureObj == null;
    }

    /**
     * Runs the same lookup for other classes; true means there is still no entry for this
     * activity's index.
     */
    public static boolean tryLoadSignatureObj(SignatureActivity signatureActivity) {
        return signatureActivity.loadSignatureObj();
    }

    /**
     * Seal counterpart of ShowView: finds the SealSignObj whose signIndex equals index, then
     * builds the double view or the single-input view from it, with no second lookup.
     */
    public void ShowSDSView() {
        Iterator it = anySignSealMemcache.getSealSignObjs().iterator();
        while (it.hasNext()) {
            SealSignObj sealSignObj = (SealSignObj) it.next();
            if (sealSignObj.signIndex == this.index) {
                this.sealSignObj = sealSignObj;
                break;
            }
        }
        // With no matching entry sealSignObj stays null, this dereference throws, and onCreate's
        // catch leaves view null so the screen closes with a dismiss.
        if (this.sealSignObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
            // The double view runs fullscreen in landscape on a gray, centered container.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenHelper.getHeight(this);
            this.view = new LinearLayout(this);
            this.view.setBackgroundColor(Color.GRAY);
            ((LinearLayout) this.view).setGravity(Gravity.CENTER);
            // Only a non-null entry whose title is exactly empty gets the default title before the
            // view is built with it.
            if (!(this.sealSignObj == null || !this.sealSignObj.title.equals(""))) {
                this.sealSignObj.title = "姓名签署";
            }
            BJCADoubleSignatureView doubleSignatureView = new BJCADoubleSignatureView(this, this.sealSignObj.doubleViewScale, this.sealSignObj.title);
            doubleSignatureView.setActivity(this);
            doubleSignatureView.setBackgroundColor(Color.WHITE);
            doubleSignatureView.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
            doubleSignatureView.setPenColor(this.sealSignObj.penColor);
            doubleSignatureView.setPenSize(this.sealSignObj.penSize);
            ((LinearLayout) this.view).addView(doubleSignatureView.getDoubleSignLinearLayout());
            // The double view's outcome goes to SealDoubleListener, which holds this activity.
            doubleSignatureView.setDoubleListener(new SealDoubleListener(this));
        } else {
            this.apiSignatureObj = new BJCAAnySignSignatureObj();
            // The signer's UName becomes the sign name; the pen, recognition, size and brush
            // settings follow as plain copies.
            this.apiSignatureObj.signName = this.sealSignObj.Signer.UName;
            this.apiSignatureObj.penColor = this.sealSignObj.penColor;
            this.apiSignatureObj.penSize = this.sealSignObj.penSize;
            this.apiSignatureObj.distinguishErrorText = this.sealSignObj.distinguishErrorText;
            this.apiSignatureObj.isdistinguish = this.sealSignObj.isdistinguish;
            this.apiSignatureObj.ocrErrorTime = this.sealSignObj.ocrErrorTime;
            this.apiSignatureObj.single_width = this.sealSignObj.single_width;
            this.apiSignatureObj.single_height = this.sealSignObj.single_height;
            this.apiSignatureObj.isNoBrushes = this.sealSignObj.isNoBrushes;
            // Title is copied only when neither empty nor null; otherwise the API object keeps the
            // value it was constructed with.
            if (!"".equals(this.sealSignObj.title) && this.sealSignObj.title != null) {
                this.apiSignatureObj.title = this.sealSignObj.title;
            }
            // Span offsets move as a pair and only when the end offset is positive; with
            // titleSpanToOffset 0 both keep their constructed values.
            if (this.sealSignObj.titleSpanToOffset > 0) {
                this.apiSignatureObj.titleSpanFromOffset = this.sealSignObj.titleSpanFromOffset;
                this.apiSignatureObj.titleSpanToOffset = this.sealSignObj.titleSpanToOffset;
            }
            this.apiSignatureObj.openCamera = this.sealSignObj.openCamera;
            this.apiSignatureObj.openFaceDetection = this.sealSignObj.openFaceDetection;
            this.apiSignatureObj.checkfaceMarkedwords = this.sealSignObj.checkfaceMarkedwords;
            this.apiSignatureObj.signatureBoardType = this.sealSignObj.signatureBoardType;
            // The two BJCAAnySignAVType enums live in different packages, so the value is mapped:
            // PHOTO stays PHOTO and any other value, null included, becomes VIDEO.
            if (this.sealSignObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
                this.apiSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
            } else {
                this.apiSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
            }
            this.apiSignatureObj.cameraPreviewWidth = this.sealSignObj.cameraPreviewWidth;
            this.apiSignatureObj.cameraPreview_X = this.sealSignObj.cameraPreview_X;
            this.apiSignatureObj.cameraPreview_Y = this.sealSignObj.cameraPreview_Y;
            this.apiSignatureObj.VideoMsg = this.sealSignObj.VideoMsg;
            this.apiSignatureObj.VideoTime = this.sealSignObj.VideoTime;
            this.apiSignatureObj.isAddEvidence = this.sealSignObj.isAddEvidence;
            // A supplied custom signature is reused: it is re-initialised with this activity and
            // the new settings, its doodle view is refreshed and cleared of earlier strokes, and
            // it is flagged as custom; otherwise a new API is built.
            if (this.sealSignObj.customSignature != null) {
                this.singleInputApi = this.sealSignObj.customSignature;
                this.singleInputApi.init(this, this.apiSignatureObj);
                BJCAAnySignCmd526TouchViewForApi doodleView = (BJCAAnySignCmd526TouchViewForApi) this.singleInputApi.getDoodleView();
                doodleView.refreshView(this);
                doodleView.clearDrawing();
                this.singleInputApi.setHasCustomSignature(true);
            } else {
                this.singleInputApi = new BJCAAnySignAbsSingleInputApi(this, this.apiSignatureObj);
            }
            final BJCAAnySignISingleInputApi inputApi = this.singleInputApi;
            // Fresh result object for this run; the failure path below fills it.
            this.sealSignResult = new SealSignResult();
            try {
                // Any Throwable from showing the dialog or fetching its view is caught and logged,
                // leaving view as it was.
                inputApi.showSignatureDialog();
                this.view = inputApi.getMySingleView();
            } catch (Throwable throwable) {
                String transId = "";
                String bjcaIdentityResult = "";
                String bjcaIdentityResultMsg = "";
                if (throwable.getMessage() != null) {
                    AnySignLogUtil.logWarningWithStack(throwable.getMessage());
                }
                // Only an out-of-memory failure with a listener present sends a result from here;
                // other failures are left to onCreate's dismiss.
                if ((throwable instanceof OutOfMemoryError) && this.onSealSignResultListener != null) {
                    // No break, so the last identity record whose signIndex equals index supplies
                    // the transaction and identity fields; with no match they stay empty strings.
                    for (IdentityRecord identityRecord : anySignSealMemcache.getIdenfityObjs()) {
                        if (identityRecord.signIndex == this.index) {
                            transId = identityRecord.transId;
                            bjcaIdentityResult = identityRecord.bjcaIdentityResult;
                            bjcaIdentityResultMsg = identityRecord.bjcaIdentityResultMsg;
                        }
                    }
                    this.sealSignResult.signIndex = this.index;
                    this.sealSignResult.signType = SignatureType.SIGN_TYPE_SIGN;
                    this.sealSignResult.resultCode = 31010404;
                    this.sealSignResult.transId = transId;
                    this.sealSignResult.bjcaIdentityResult = bjcaIdentityResult;
                    this.sealSignResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                    this.sealSignResult.isMaxOCR = BJCAAnySignAbsSingleInputApi.isMaxOCR;
                    // destroy() runs before the callback and sets index to -1, so onCreate does
                    // not also report a dismiss; sealSignResult is untouched by destroy() and
                    // still reaches the listener.
                    destroy();
                    this.onSealSignResultListener.onSignResult(this.sealSignResult);
                }
            }
            // The confirm listener is registered even after a caught failure.
            inputApi.setOnConfirmListener(new SealConfirmListener(this));
        }

        setContentView(this.view);


    }

    /**
     * Signature counterpart of ShowSDSView: finds the SignatureObj whose Cid equals index, and
     * reaches the builders only once loadSignatureObj confirms an entry exists.
     */
    public void ShowView() {
        Iterator it = anySignMemcache.getSignatureObjs().iterator();
        while (it.hasNext()) {
            Signature signature = (Signature) it.next();
            if (signature.Cid == this.index) {
                this.signatureObj = (SignatureObj) signature;
                break;
            }
        }
        // The loop above fills signatureObj when a Cid matches, so loadSignatureObj searches
        // again, after refreshing the static cache, only when it did not. With no match nothing is
        // shown and onCreate closes the screen.
        if (!loadSignatureObj()) {
            if (this.signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ScreenHelper.getHeight(this);
                this.view = new LinearLayout(this);
                this.view.setBackgroundColor(Color.GRAY);
                ((LinearLayout) this.view).setGravity(Gravity.CENTER);
                if (!(this.signatureObj == null || !this.signatureObj.title.equals(""))) {
                    this.signatureObj.title = "姓名签署";
                }
                BJCADoubleSignatureView doubleSignatureView = new BJCADoubleSignatureView(this, this.signatureObj.doubleViewScale, this.signatureObj.title);
                doubleSignatureView.setActivity(this);
                doubleSignatureView.setBackgroundColor(Color.WHITE);
                doubleSignatureView.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
                doubleSignatureView.setPenColor(this.signatureObj.penColor);
                doubleSignatureView.setPenSize(this.signatureObj.penSize);
                ((LinearLayout) this.view).addView(doubleSignatureView.getDoubleSignLinearLayout());
                // The result object is created before the double listener is attached.
                this.signResult = new SignResult();
                doubleSignatureView.setDoubleListener(new SignDoubleListener(this));
            } else {
                this.apiSignatureObj = new BJCAAnySignSignatureObj();
                // Sign name choice: agentName when recognition is on and agentName is non-empty,
                // else the signer's UName when a signer exists with a non-empty name, else the API
                // object's own value. Example: isdistinguish true with an empty agentName falls
                // through to the signer's UName.
                if (this.signatureObj.isdistinguish && !this.signatureObj.agentName.equals("")) {
                    this.apiSignatureObj.signName = this.signatureObj.agentName;
                } else if (!(this.signatureObj.Signer == null || this.signatureObj.Signer.UName.equals(""))) {
                    this.apiSignatureObj.signName = this.signatureObj.Signer.UName;
                }
                this.apiSignatureObj.penColor = this.signatureObj.penColor;
                if (!"".equals(this.signatureObj.title) && this.signatureObj.title != null) {
                    this.apiSignatureObj.title = this.signatureObj.title;
                }
                if (this.signatureObj.titleSpanToOffset > 0) {
                    this.apiSignatureObj.titleSpanFromOffset = this.signatureObj.titleSpanFromOffset;
                    this.apiSignatureObj.titleSpanToOffset = this.signatureObj.titleSpanToOffset;
                }
                this.apiSignatureObj.penSize = this.signatureObj.penSize;
                this.apiSignatureObj.distinguishErrorText = this.signatureObj.distinguishErrorText;
                this.apiSignatureObj.isdistinguish = this.signatureObj.isdistinguish;
                this.apiSignatureObj.ocrErrorTime = this.signatureObj.ocrErrorTime;
                this.apiSignatureObj.isNoBrushes = this.signatureObj.isNoBrushes;
                this.apiSignatureObj.single_height = this.signatureObj.single_height;
                this.apiSignatureObj.single_width = this.signatureObj.single_width;
                this.apiSignatureObj.openCamera = this.signatureObj.openCamera;
                this.apiSignatureObj.openFaceDetection = this.signatureObj.openFaceDetection;
                this.apiSignatureObj.checkfaceMarkedwords = this.signatureObj.checkfaceMarkedwords;
                this.apiSignatureObj.signatureBoardType = this.signatureObj.signatureBoardType;
                if (this.signatureObj.bjcaAnySignAVType == BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO) {
                    this.apiSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
                } else {
                    this.apiSignatureObj.bjcaAnySignAVType = cn.org.bjca.anysign.core.domain.BJCAAnySignAVType.BJCAAnySign_AVType_VIDEO;
                }
                this.apiSignatureObj.cameraPreviewWidth = this.signatureObj.cameraPreviewWidth;
                this.apiSignatureObj.cameraPreview_X = this.signatureObj.cameraPreview_X;
                this.apiSignatureObj.cameraPreview_Y = this.signatureObj.cameraPreview_Y;
                this.apiSignatureObj.VideoMsg = this.signatureObj.VideoMsg;
                this.apiSignatureObj.VideoTime = this.signatureObj.VideoTime;
                // hintTextSize is copied only when positive, while hintTextColor is always copied.
                if (this.signatureObj.hintTextSize > 0) {
                    this.apiSignatureObj.hintTextSize = this.signatureObj.hintTextSize;
                }
                this.apiSignatureObj.hintTextColor = this.signatureObj.hintTextColor;
                this.apiSignatureObj.isAddEvidence = this.signatureObj.isAddEvidence;
                // Same reuse of a custom signature as the seal path, except the doodle view is
                // kept in the touchView field, which destroy() clears.
                if (this.signatureObj.customSignature != null) {
                    this.singleInputApi = this.signatureObj.customSignature;
                    this.singleInputApi.init(this, this.apiSignatureObj);
                    this.touchView = (BJCAAnySignCmd526TouchViewForApi) this.singleInputApi.getDoodleView();
                    this.touchView.refreshView(this);
                    this.touchView.clearDrawing();
                    this.singleInputApi.setHasCustomSignature(true);
                } else {
                    this.singleInputApi = new BJCAAnySignAbsSingleInputApi(this, this.apiSignatureObj);
                }
                final BJCAAnySignISingleInputApi inputApi = this.singleInputApi;
                // Created before the view is built, so the failure path below has an object to
                // fill.
                this.signResult = new SignResult();
                {
                    try {
                        inputApi.showSignatureDialog();
                        this.view = inputApi.getMySingleView();
                    } catch (Throwable throwable) {
                        String transId = "";
                        String bjcaIdentityResult = "";
                        String bjcaIdentityResultMsg = "";
                        if (throwable.getMessage() != null) {
                            AnySignLogUtil.logWarningWithStack(throwable.getMessage());
                        }
                        // NoClassDefFoundError only shows a centered short toast; like every
                        // throwable except OutOfMemoryError, it reaches the listener as the
                        // dismiss of onCreate.
                        if (throwable instanceof NoClassDefFoundError) {
                            Toast toast = Toast.makeText(this, "没有检测到拍照签名所用的插件包", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        if ((throwable instanceof OutOfMemoryError) && this.onSignatureResultListener != null) {
                            for (IdentityRecord identityRecord : anySignMemcache.getIdenfityObjs()) {
                                // Sps indexes sit 200 above the sign index that records and
                                // results use: with index 203, records with signIndex 3 are
                                // matched and the result reports signIndex 3.
                                if (identityRecord.signIndex == this.index - 200) {
                                    transId = identityRecord.transId;
                                    bjcaIdentityResult = identityRecord.bjcaIdentityResult;
                                    bjcaIdentityResultMsg = identityRecord.bjcaIdentityResultMsg;
                                }
                            }
                            this.signResult.signIndex = this.index - 200;
                            this.signResult.signType = SignatureType.SIGN_TYPE_SIGN;
                            this.signResult.resultCode = 31000404;
                            this.signResult.transId = transId;
                            this.signResult.bjcaIdentityResult = bjcaIdentityResult;
                            this.signResult.bjcaIdentityResultMsg = bjcaIdentityResultMsg;
                            // As on the seal path, destroy() comes first so index is -1 and
                            // onCreate skips its own dismiss.
                            destroy();
                            this.onSignatureResultListener.onSignResult(this.signResult);
                        }
                    }
                }
                // Registered whether or not building the view threw.
                inputApi.setOnConfirmListener(new SignConfirmListener(this));
            }
            // Reached only when an entry was found, so with no match no content view is set here.
            setContentView(this.view);
        }
    }

    /**
     * Drops this run's references, including both static caches shared with other instances, and
     * resets index to -1; listeners and result objects stay so a callback made right after can
     * still read them.
     */
    public void destroy() {
        this.view = null;
        anySignMemcache = null;
        anySignSealMemcache = null;
        this.signatureObj = null;
        this.sealSignObj = null;
        this.index = -1;
        this.configManager = null;
        this.touchView = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before any content is set, so it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            this.configManager = ConfigManager.getInstance(this);
            // The config singleton's buffer is cleared before each capture starts.
            this.configManager.clearBuffer();
            // Missing extras throw and are caught below, leaving index at -1, so the screen
            // finishes without a dismiss; a missing "index" key reads as 0.
            this.index = getIntent().getExtras().getInt("index");
            String type = getIntent().getExtras().getString("type");
            // Constant-first equals lets a missing type fall through; a type other than sps or sds
            // shows nothing, and the screen closes below.
            if ("sps".equals(type)) {
                anySignMemcache = AnySignMemcache.getInstance();
                if (anySignMemcache != null) {
                    // The listener is taken here, so ShowView's loadSignatureObj keeps it rather
                    // than reading it again.
                    this.onSignatureResultListener = anySignMemcache.getOnSignatureResultListener();
                }
                this.ShowView();
            } else if ("sds".equals(type)) {
                anySignSealMemcache = AnySignSealMemcache.getInstance();
                if (anySignSealMemcache != null) {
                    this.onSealSignResultListener = anySignSealMemcache.getOnSignatureResultListener();
                }
                this.ShowSDSView();
            }
        } catch (Exception e) {
            // Setup exceptions are only logged; the view check below decides whether the screen
            // stays.
            if (e.getMessage() != null) {
                AnySignLogUtil.logWarningWithStack(e.getMessage());
            }
        }
        // A screen that could not be built closes, and the app hears onDismiss unless a result has
        // already been reported (destroy() resets index).
        if (this.view == null) {
            // Both SignConfirmListener and SealConfirmListener get onDismiss, whichever type was
            // requested.
            if (this.index != -1) {
                new SignConfirmListener(this).onDismiss();
                new SealConfirmListener(this).onDismiss();
            }
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only on the signature flow with the built-in API and camera on: signatureObj is set
        // only by ShowView and loadSignatureObj, so seal screens skip this. The API's dialog is
        // dismissed while paused and shown again in onResume.
        if (this.singleInputApi != null && this.signatureObj != null && this.signatureObj.customSignature == null && this.signatureObj.openCamera) {
            this.singleInputApi.dismissDialog();
        }
    }

    // The back key is consumed so the signing screen cannot be left with it.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys return false without calling super.onKeyDown.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    /**
     * Request code handled in onRequestPermissionsResult alongside the API's own
     * PERMISSION_REQUEST_CAMERA_SIGN.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 201;
    /**
     * Doodle view of a reused custom signature on the sps path; destroy() clears it.
     */
    public BJCAAnySignCmd526TouchViewForApi touchView;
    /**
     * Set in onCreate from ConfigManager.getInstance and read through getConfigManager.
     */
    public ConfigManager configManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shared by both request-code blocks below.
        boolean isPermissionOff = false;
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // One denied entry is enough to show the settings dialog; an empty grantResults array
            // counts as granted and sends the message.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionOff = true;
                    break;
                }
            }
            if (isPermissionOff) {
                showPermissionDialog("请打开相机、麦克风和存储权限");
            } else {
                // what 1 marks this request code for the API's permissionHandler; singleInputApi
                // must already have been set by ShowView or ShowSDSView.
                Message msg = new Message();
                msg.what = 1;
                singleInputApi.permissionHandler.sendMessage(msg);
            }

        }
        // Second request code, owned by the single-input API; on success the handler gets what 2,
        // and a denial returns right after showing the dialog.
        if (requestCode == BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionOff = true;
                    break;
                }
            }
            if (isPermissionOff) {
                showPermissionDialog("请打开相机权限");
                return;
            }
            Message msg = new Message();
            msg.what = 2;
            singleInputApi.permissionHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirror of onPause: shows the API's dialog again under the same conditions.
        if (this.singleInputApi != null && this.signatureObj != null && this.signatureObj.customSignature == null && this.signatureObj.openCamera) {
            this.singleInputApi.showDialog();
        }
    }
}
