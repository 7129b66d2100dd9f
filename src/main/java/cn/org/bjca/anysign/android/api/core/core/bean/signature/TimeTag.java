package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * When a signature was made, as it goes into the serialised signature object.
 */
public class TimeTag {
}
