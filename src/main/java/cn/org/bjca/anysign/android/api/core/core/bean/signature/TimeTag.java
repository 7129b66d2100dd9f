package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

/**
 * When a signature was made, as it goes into the serialised signature object.
 */
public class TimeTag {

    @Expose
    public String Time;
}
