package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;

import java.util.ArrayList;

/**
 * One store per process, filled by the host app before it starts a signature ("sps") or comment
 * screen: the signature and comment objects, the identity records and the result listener.
 */
public class AnySignMemcache {

    public static volatile AnySignMemcache instance;
    public ArrayList<Signature> signatureObjs = new ArrayList<Signature>();
    public ArrayList<IdentityRecord> idenfityObjs = new ArrayList<IdentityRecord>();
    public OnSignatureResultListener onSignatureResultListener;

    public static AnySignMemcache getInstance() {
        if (instance == null) {
            synchronized (AnySignMemcache.class) {
                if (instance == null) {
                    instance = new AnySignMemcache();
                }
            }
        }
        return instance;
    }

    public ArrayList<Signature> getSignatureObjs() {
        return signatureObjs;
    }

    public ArrayList<IdentityRecord> getIdenfityObjs() {
        return idenfityObjs;
    }

    public OnSignatureResultListener getOnSignatureResultListener() {
        return onSignatureResultListener;
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        this.onSignatureResultListener = listener;
    }
}
