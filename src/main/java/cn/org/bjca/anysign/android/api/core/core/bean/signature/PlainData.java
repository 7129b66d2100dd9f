package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * The point track of a signature, as it goes into the serialised signature object.
 */
public class PlainData {

    @Expose
    public String Data;
}
