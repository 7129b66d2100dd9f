package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;

import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

/**
 * A signature the host app puts into AnySignMemcache: SignatureActivity ("sps") shows the one
 * whose Cid equals its index and copies these options onto the board.
 */
public class SignatureObj extends Signature {
    public Signer Signer;
    // Name to write instead of the signer's when recognition is on.
    public String agentName = "";
    public String title = "";
    // Inclusive offsets of the highlighted part of the title.
    public int titleSpanFromOffset, titleSpanToOffset;
    public int penColor = Color.BLACK;
    public int penSize = 6;
    public boolean isNoBrushes, isdistinguish, openCamera, openFaceDetection, isAddEvidence;
    public int ocrErrorTime = 3;
    public String distinguishErrorText = "识别失败，请重新书写";
    public String checkfaceMarkedwords = "未检测到人脸，请重新拍照";
    // Size of the result image.
    public float single_width = 150f, single_height = 120f;
    public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
    // Share of the screen the two-pane board takes.
    public double doubleViewScale = 0.8;
    public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
    public int cameraPreviewWidth, cameraPreview_X, cameraPreview_Y;
    public String VideoMsg = "请面对镜头签名";
    public int VideoTime = 30;
    // Used only when positive.
    public int hintTextSize;
    public int hintTextColor = Color.LTGRAY;
    // A board the host built before; it is re-initialised and shown instead of a new one.
    public BJCAAnySignAbsSingleInputApi customSignature;
}
