package cn.org.bjca.anysign.android.api.core.utils;

import android.content.Context;

import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;

/**
 * Screen size and the 1000 ms double-tap guard of the comment screens.
 */
public class ScreenHelper {

    public static long lastClickTime;

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the last accepted tap was less than 1000 ms ago; otherwise this tap is recorded.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < BJCAAnySignAbsSingleInputApi.DELAY_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
