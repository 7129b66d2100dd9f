/*
 * Holds, for the whole process, the seal objects, identity records and seal result listener that
 * the seal path of SignatureActivity reads. The host fills it before starting the screen.
 * getInstance creates the one instance lazily with double-checked locking, and the getters hand
 * out the live lists, so writers and readers share the same objects.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;

import java.util.ArrayList;

/**
 * One store per process, filled by the host app before it starts a seal screen ("sds"): the seal
 * objects, the identity records and the result listener.
 */
public class AnySignSealMemcache {

    /**
     * Volatile, so a thread that passes the unlocked first check with a non-null value also sees
     * the instance fully built.
     */
    public static volatile AnySignSealMemcache instance;
    public ArrayList<SealSignObj> sealSignObjs = new ArrayList<SealSignObj>();
    public ArrayList<IdentityRecord> idenfityObjs = new ArrayList<IdentityRecord>();
    public OnSealSignResultListener onSealSignResultListener;

    public static AnySignSealMemcache getInstance() {
        if (instance == null) {
            synchronized (AnySignSealMemcache.class) {
                // The second check, inside the lock, keeps two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new AnySignSealMemcache();
                }
            }
        }
        return instance;
    }

    public ArrayList<SealSignObj> getSealSignObjs() {
        return sealSignObjs;
    }

    public ArrayList<IdentityRecord> getIdenfityObjs() {
        return idenfityObjs;
    }

    public OnSealSignResultListener getOnSignatureResultListener() {
        return onSealSignResultListener;
    }

    public void setOnSignatureResultListener(OnSealSignResultListener listener) {
        this.onSealSignResultListener = listener;
    }
}
