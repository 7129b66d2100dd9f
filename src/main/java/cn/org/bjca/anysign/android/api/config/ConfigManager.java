package cn.org.bjca.anysign.android.api.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.org.bjca.anysign.R;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;

/**
 * Config manager of the api layer: the screen metrics and buffers of BJCAAnySignConfigManager,
 * plus the drawables of the api screens (camera plug-in buttons and photo result bar).
 */
public class ConfigManager extends BJCAAnySignConfigManager {

    public static ConfigManager apiInstance;

    protected ConfigManager(Context context) {
        super(context);
    }

    /**
     * The api layer's own instance, with its screen sizes re-read when the display changed (the
     * camera screen forces landscape).
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (apiInstance == null) {
            apiInstance = new ConfigManager(context);
        } else {
            apiInstance.checkNeedReConfig();
        }
        return apiInstance;
    }

    public Drawable getCameraShootBtn() {
        return getDrawable(R.drawable.camera_shoot_btn);
    }

    public Drawable getCameraCloseBtn() {
        return getDrawable(R.drawable.camera_close_btn);
    }

    public Drawable getCameraSwitchBtn() {
        return getDrawable(R.drawable.camera_switch_btn);
    }

    public Drawable getPicPreviewBtnOkBg() {
        return getDrawable(R.drawable.pic_preview_btn_ok_bg);
    }

    // Comment screen buttons; the P getters are the pressed look.
    public Drawable getOK() {
        return getDrawable(R.drawable.comment_ok);
    }

    public Drawable getOKP() {
        return getDrawable(R.drawable.comment_ok_pressed);
    }

    public Drawable getCancel() {
        return getDrawable(R.drawable.comment_cancel);
    }

    public Drawable getCancelP() {
        return getDrawable(R.drawable.comment_cancel_pressed);
    }

    public Drawable getDelete() {
        return getDrawable(R.drawable.comment_delete);
    }

    public Drawable getDeleteP() {
        return getDrawable(R.drawable.comment_delete_pressed);
    }

    public Drawable getEraser() {
        return getDrawable(R.drawable.comment_eraser);
    }

    public Drawable getEraserP() {
        return getDrawable(R.drawable.comment_eraser_pressed);
    }
}
