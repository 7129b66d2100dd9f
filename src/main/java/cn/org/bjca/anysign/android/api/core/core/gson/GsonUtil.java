package cn.org.bjca.anysign.android.api.core.core.gson;

import com.google.gson.Gson;

/**
 * The SDK's one Gson; it writes every non-transient field.
 */
public class GsonUtil {

    public static final GsonUtil instance = new GsonUtil();
    public final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return instance;
    }

    public String getJsonStr(Object obj, Class<?> type) {
        return gson.toJson(obj, type);
    }
}
