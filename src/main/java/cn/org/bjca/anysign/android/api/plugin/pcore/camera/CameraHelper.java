package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.google.gson.Gson;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * Keeps the host's PhotoObj (as JSON in the app's preferences, so a relaunched CameraActivity finds
 * it again) and answers camera questions for CameraActivity.
 */
public class CameraHelper {
    public static final String PREFS_NAME = "anysign_camera_plugin";
    public static final String KEY_PHOTO_CONFIG = "photo_config";
    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called by the host before starting CameraActivity.
     */
    public static void savePhotoConfig(Context context, PhotoObj photoObj) {
        init(context);
        preferences.edit().putString(KEY_PHOTO_CONFIG, new Gson().toJson(photoObj)).apply();
    }

    /**
     * The stored config, or a default PhotoObj when the host stored none.
     */
    public static PhotoObj loadPhotoConfig() {
        String json = preferences == null ? null : preferences.getString(KEY_PHOTO_CONFIG, null);
        if (json == null) {
            return new PhotoObj();
        }
        return new Gson().fromJson(json, PhotoObj.class);
    }

    public static boolean isCameraSwitchSupported() {
        return Camera.getNumberOfCameras() > 1;
    }
}
