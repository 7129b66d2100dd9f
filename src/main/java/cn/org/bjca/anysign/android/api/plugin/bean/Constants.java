package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * Texts of the photo result screen and of the progress dialog shown while a photo is processed.
 */
public class Constants {
    public static final String PHOTO_ALERT_BTN_OK = "确定";
    public static final String PHOTO_ALERT_BTN_RESHOOT = "重拍";
    public static final String PHOTO_ALERT_PROCESSING_PIC = "正在处理图片，请稍等。。。";
}
