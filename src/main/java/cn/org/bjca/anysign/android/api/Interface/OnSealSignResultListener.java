package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * The host app's listener for seal screens; index is the seal's signIndex.
 */
public interface OnSealSignResultListener {

    void onSignResult(SealSignResult sealSignResult);

    void onCancel(int index, SignatureType signType);

    void onDismiss(int index, SignatureType signType);
}
