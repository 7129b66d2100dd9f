package cn.org.bjca.anysign.android.api.core.core.bean.signature;

/**
 * The point track of a signature, as it goes into the serialised signature object.
 */
public class PlainData {
}
