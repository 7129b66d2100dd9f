/*
 * The signing screen that AnySignLogUtil.startSignatureActivity starts. It takes the signature
 * object and the result listener from SignatureManager and builds the board the way
 * android.api.core.SignatureActivity.ShowView does: the two-pane view for
 * BJCAAnySignDoubleViewType, otherwise the caller's custom signature board (re-initialised) or a
 * new BJCAAnySignAbsSingleInputApi. It listens to the board itself and reports confirm (image,
 * point track, isMaxOCR and any photo/video evidence), cancel and dismiss to the result listener.
 */
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

public class BJCAAnySignSignatureActivity extends Activity implements BJCAAnySignOnConfirmListener,
        BJCAAnySignDoubleViewListener {

    public View view;
    public BJCAAnySignSignatureObj signatureObj;
    public BJCAAnySignOnSignatureResultListener resultListener;
    public BJCAAnySignAbsSingleInputApi singleInputApi;
    // Evidence handed over by the board before its confirm; null when none was taken.
    public byte[] photo;
    public String video;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        signatureObj = SignatureManager.getInstance().getSignatureObj();
        resultListener = SignatureManager.getResultListener();
        showView();
    }

    public void showView() {
        if (signatureObj.signatureBoardType == BJCASignatureBoardType.BJCAAnySignDoubleViewType) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            view = new LinearLayout(this);
            view.setBackgroundColor(Color.GRAY);
            ((LinearLayout) view).setGravity(Gravity.CENTER);
            // A missing or empty title is replaced by the default.
            if (signatureObj.title == null || signatureObj.title.equals("")) {
                signatureObj.title = "姓名签署";
            }
            BJCADoubleSignatureView doubleSignatureView = new BJCADoubleSignatureView(this, signatureObj.doubleViewScale, signatureObj.title);
            doubleSignatureView.setActivity(this);
            doubleSignatureView.setBackgroundColor(Color.WHITE);
            doubleSignatureView.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
            doubleSignatureView.setPenColor(signatureObj.penColor);
            doubleSignatureView.setPenSize(signatureObj.penSize);
            ((LinearLayout) view).addView(doubleSignatureView.getDoubleSignLinearLayout());
            doubleSignatureView.setDoubleListener(this);
        } else {
            // A caller-supplied board is reused: re-initialised with this activity and the
            // settings, its drawing cleared so it opens empty.
            if (signatureObj.customSignature != null) {
                singleInputApi = signatureObj.customSignature;
                singleInputApi.init(this, signatureObj);
                BJCAAnySignCmd526TouchViewForApi touchView = (BJCAAnySignCmd526TouchViewForApi) singleInputApi.getDoodleView();
                touchView.refreshView(this);
                touchView.clearDrawing();
                singleInputApi.setHasCustomSignature(true);
            } else {
                singleInputApi = new BJCAAnySignAbsSingleInputApi(this, signatureObj);
            }
            singleInputApi.showSignatureDialog();
            view = singleInputApi.getMySingleView();
            singleInputApi.setOnConfirmListener(this);
        }
        setContentView(view);
    }

    // The board's confirm: its image and point track go to the host with the evidence collected
    // before it. The board finishes this activity right after.
    @Override
    public void onConfirm() {
        Bitmap signature = singleInputApi.scaleSignature(1.0F);
        if (resultListener != null) {
            resultListener.onSignResult(signature, signatureObj.pointStrackString,
                    BJCAAnySignAbsSingleInputApi.isMaxOCR, photo, video);
        }
    }

    // Cancel of either board; each finishes this activity itself.
    @Override
    public void onCancel() {
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

    // The board's clear button: the drawing is wiped and the screen stays open.
    @Override
    public void onDismiss() {
        if (resultListener != null) {
            resultListener.onDismiss();
        }
    }

    @Override
    public void onCameraConfirm(byte[] jpeg) {
        photo = jpeg;
    }

    @Override
    public void onVideoConfirm(String videoData) {
        video = videoData;
    }

    // The two-pane view's confirm: its characters are composed into one image on one line, and
    // their point tracks are merged the way the word-by-word board merges its pages: character i
    // has i pane widths added to each x.
    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> arrayList) {
        Bitmap signature = new BJCAAnysignUtils(this).finalBitmap(arrayList, (int) signatureObj.single_width,
                (int) signatureObj.single_height, arrayList.size(), signatureObj.penColor);
        StringBuilder track = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            ScaleBitmapAndPoints item = arrayList.get(i);
            for (String point : item.points.split("\n")) {
                if (point.length() > 0) {
                    String[] fields = point.split(",");
                    track.append(Integer.parseInt(fields[0]) + item.width * i).append(",").append(fields[1])
                            .append(",").append(fields[2]).append(",").append(fields[3]).append("\n");
                }
            }
        }
        signatureObj.pointStrackString = track.toString();
        if (resultListener != null) {
            resultListener.onSignResult(signature, signatureObj.pointStrackString, false, null, null);
        }
    }

    @Override
    public void onDelete() {
        // A deleted character only changes the two-pane view; the host hears of the final result.
    }

    @Override
    public void onPause() {
        super.onPause();
        if (singleInputApi != null && signatureObj.customSignature == null && signatureObj.openCamera) {
            singleInputApi.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (singleInputApi != null && signatureObj.customSignature == null && signatureObj.openCamera) {
            singleInputApi.showDialog();
        }
    }

    // The back key is consumed so the signing screen is left only through its own buttons.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    // 201 (camera, microphone, storage for video) and 202 (camera for photo) go to the board's
    // permission handler once everything asked for is granted: what 1 sets up the video view, what 2
    // the camera preview.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (singleInputApi == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Message msg = new Message();
        if (requestCode == BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_VIDEO_SIGN) {
            msg.what = 1;
        } else if (requestCode == BJCAAnySignAbsSingleInputApi.PERMISSION_REQUEST_CAMERA_SIGN) {
            msg.what = 2;
        } else {
            return;
        }
        singleInputApi.permissionHandler.sendMessage(msg);
    }
}
