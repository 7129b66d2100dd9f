package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device checks for the landscape button bar margin.
 */
public class DeviceUtils {

    /**
     * Devices at the standard aspect ratio of 16:9 or narrower keep the default margin.
     */
    public static boolean isDefaultMarginDevice(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return longSide * 9 <= shortSide * 16;
    }

    /**
     * Screens with rounded corners or a cut-out need a wider margin so the buttons stay clear of
     * them; on such phones the screen is taller than 16:9, e.g. 18:9 or 19.5:9.
     */
    public static boolean needsWideMargin(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return longSide * 9 >= shortSide * 18;
    }
}
