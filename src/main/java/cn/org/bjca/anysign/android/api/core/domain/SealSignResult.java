package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

/**
 * What a seal screen hands to OnSealSignResultListener; signIndex is the seal's own index.
 */
public class SealSignResult {
    public int signIndex;
    public SignatureType signType;
    public int resultCode;
    public Bitmap signature;
    public boolean isMaxOCR;
    // Evidence: the JPEG taken at confirm, or the recorded video as text.
    public byte[] eviPic;
    public String videoData;
    public String transId;
    public String bjcaIdentityResult;
    public String bjcaIdentityResultMsg;
}
