package cn.org.bjca.anysign.Interface;

import android.graphics.Bitmap;

/**
 * Receives what BJCAAnySignSignatureActivity reports to the host app.
 */
public interface BJCAAnySignOnSignatureResultListener {

    /**
     * The signature was confirmed. photo is the JPEG taken at confirm and video the recorded data;
     * both are null when no such evidence was taken.
     */
    void onSignResult(Bitmap signature, String pointStrackString, boolean isMaxOCR, byte[] photo, String video);

    void onCancel();

    void onDismiss();
}
