/*
 * Settings of one signing screen, filled by the caller and handed to AnySignLogUtil.configure;
 * the board writes the merged point track back into pointStrackString.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Color;

import cn.org.bjca.anysign.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

public class BJCAAnySignSignatureObj {

    public String title;
    // Inclusive character offsets of the highlighted part of the title; 0/0 passes configure.
    public int titleSpanFromOffset = 0;
    public int titleSpanToOffset = 0;
    public int titleSize = -1;
    public int titleColor = Color.BLACK;
    // Size in sp of the character shown behind the word-by-word writing area.
    public float hintTextSize = 100.0F;
    public int hintTextColor = Color.LTGRAY;
    public boolean isShowBgText = true;
    public boolean isNoBrushes = false;
    public int penColor = Color.BLACK;
    public int penSize = 8;
    // The name to write; the word-by-word board needs at least one character.
    public String signName;
    // Size of the result image (single page) or of each character image (word by word).
    public float single_width = 200.0F;
    public float single_height = 200.0F;
    // Share of the screen the two-pane board (BJCAAnySignDoubleViewType) takes.
    public double doubleViewScale = 0.9;
    public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignSinglePageType;
    public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;
    public boolean openCamera = false;
    public boolean openFaceDetection = false;
    public boolean isdistinguish = false;
    public boolean isAddEvidence = false;
    // Failed recognitions allowed before the writing is let through with isMaxOCR; 0 or less means
    // no limit.
    public int ocrErrorTime = 3;
    public String distinguishErrorText = "识别失败，请重新书写";
    public String checkfaceMarkedwords = "未检测到人脸，请重新拍照";
    // A board the caller built before; when set, it is re-initialised and shown instead of a new one.
    public BJCAAnySignAbsSingleInputApi customSignature;
    // Output: the point track of the confirmed signature.
    public String pointStrackString;
    public String VideoMsg = "请面对镜头签名";
    public int VideoTime = 30;
    // Preview placement; a width of 0 puts it bottom-right at a quarter of the board.
    public int cameraPreviewWidth = 0;
    public int cameraPreview_X = 0;
    public int cameraPreview_Y = 0;

    public int getCameraPreviewWidth() {
        return cameraPreviewWidth;
    }

    public int getCameraPreview_X() {
        return cameraPreview_X;
    }

    public int getCameraPreview_Y() {
        return cameraPreview_Y;
    }
}
