/*
 * Keeps one shared manager holding the current signature object and helper. The result listener is
 * static, so all callers share it.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;

public class SignatureManager {

    public static volatile SignatureManager instance;
    public static BJCAAnySignOnSignatureResultListener resultListener;
    public SignatureHelper helper = new SignatureHelper();
    public BJCAAnySignSignatureObj signatureObj = new BJCAAnySignSignatureObj();

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the check inside the lock stops two threads from each creating one.
     */
    public static SignatureManager getInstance() {
        if (instance == null) {
            synchronized (SignatureManager.class) {
                if (instance == null) {
                    instance = new SignatureManager();
                }
            }
        }
        return instance;
    }

    public static BJCAAnySignOnSignatureResultListener getResultListener() {
        return resultListener;
    }

    /**
     * Writes the static field, so getResultListener returns it without needing an instance.
     */
    public final void setResultListener(BJCAAnySignOnSignatureResultListener listener) {
        resultListener = listener;
    }

    public final void setSignatureObj(BJCAAnySignSignatureObj obj) {
        this.signatureObj = obj;
    }

    public final BJCAAnySignSignatureObj getSignatureObj() {
        return this.signatureObj;
    }

    public final void releaseHelper() {
        // 释放Helper的引用
        this.helper = null;
    }
}
