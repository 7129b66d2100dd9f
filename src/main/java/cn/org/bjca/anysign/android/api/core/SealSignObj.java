package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;

import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/**
 * A seal signing the host app puts into AnySignSealMemcache: SignatureActivity ("sds") shows the
 * one whose signIndex equals its index. SealSignList serialises these.
 */
public class SealSignObj {
    public int signIndex;
    public Signer Signer;
    public String title = "";
    public int titleSpanFromOffset, titleSpanToOffset;
    public int penColor = Color.BLACK;
    public int penSize = 6;
    public boolean isNoBrushes, isdistinguish, openCamera, openFaceDetection, isAddEvidence;
    public int ocrErrorTime = 3;
    public String distinguishErrorText = "识别失败，请重新书写";
    public String checkfaceMarkedwords = "未检测到人脸，请重新拍照";
    public float single_width = 150f, single_height = 120f;
    public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
    public double doubleViewScale = 0.8;
    public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
    public int cameraPreviewWidth, cameraPreview_X, cameraPreview_Y;
    public String VideoMsg = "请面对镜头签名";
    public int VideoTime = 30;
    // Not serialised: it holds the screen it was built on.
    public transient BJCAAnySignAbsSingleInputApi customSignature;
}
