package cn.org.bjca.anysign.android.api.core.core.gson;

/**
 * An object that can write itself as JSON.
 */
public interface ISerializableObj {

    String getJsonStr();
}
