package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * What a signature or comment screen hands to OnSignatureResultListener. resultCode 0 is success.
 */
public class SignResult {
    public int signIndex;
    public SignatureType signType;
    public int resultCode;
    public Bitmap signature;
    public boolean isMaxOCR;
    // Evidence: the JPEG taken at confirm, or the recorded video as text.
    public byte[] eviPic;
    public String videoData;
    // Copied from the host's IdentityRecord with the same signIndex.
    public String transId;
    public String bjcaIdentityResult;
    public String bjcaIdentityResultMsg;
}
