package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * The host app's listener for signature and comment screens; index is the host's own number
 * (the activity index minus 200 or 300).
 */
public interface OnSignatureResultListener {

    void onSignResult(SignResult signResult);

    void onCancel(int index, SignatureType signType);

    void onDismiss(int index, SignatureType signType);
}
