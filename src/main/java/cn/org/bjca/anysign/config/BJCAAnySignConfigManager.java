package cn.org.bjca.anysign.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import cn.org.bjca.anysign.R;

/**
 * Process-wide configuration of the boards: screen sizes from the display, size fitting, and the
 * drawables of the board buttons. Every drawable getter returns a new Drawable.
 */
public class BJCAAnySignConfigManager {

    // Design sizes are given for a screen whose short side is 360 dp.
    public static final float DESIGN_SHORT_SIDE_DP = 360f;

    public static BJCAAnySignConfigManager instance;

    public Context context;
    public int screenWidthPixals;
    public int screenHeightPixals;
    public float density;
    public float xdpi;
    public float ydpi;
    //缓存的签名图
    public Bitmap bitmapBuffer;
    //提示序列
    public String hintSerial;

    protected BJCAAnySignConfigManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        readDisplayMetrics();
    }

    public static synchronized BJCAAnySignConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new BJCAAnySignConfigManager(context);
        }
        return instance;
    }

    // Reads the current-orientation screen size, density and physical dpi.
    protected void readDisplayMetrics() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidthPixals = metrics.widthPixels;
        screenHeightPixals = metrics.heightPixels;
        density = metrics.density;
        xdpi = metrics.xdpi > 0 ? metrics.xdpi : metrics.densityDpi;
        ydpi = metrics.ydpi > 0 ? metrics.ydpi : metrics.densityDpi;
    }

    /** Re-reads the display when its size changed since the last read (e.g. after a rotation). */
    public void checkNeedReConfig() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.widthPixels != screenWidthPixals || metrics.heightPixels != screenHeightPixals
                || metrics.density != density) {
            readDisplayMetrics();
        }
    }

    public int getScreenWidthPixals() {
        return screenWidthPixals;
    }

    public int getScreenHeightPixals() {
        return screenHeightPixals;
    }

    /**
     * Fits a design size to this screen: it grows with the short side of the screen in dp, so the
     * same number gives the same share of a phone and of a tablet. Example: 20 on a 480 dp short
     * side gives 27.
     */
    public int getFitPxSize(int size) {
        float shortSideDp = Math.min(screenWidthPixals, screenHeightPixals) / density;
        return Math.round(size * shortSideDp / DESIGN_SHORT_SIDE_DP);
    }

    /** dp to px, rounded: 15 dp at density 2 gives 30. */
    public int dipToPixel(float dip) {
        return (int) (dip * density + 0.5f);
    }

    /** True when the physical screen diagonal is under 7 inches. */
    public boolean isBelow7InchDevice() {
        double w = screenWidthPixals / xdpi;
        double h = screenHeightPixals / ydpi;
        return Math.sqrt(w * w + h * h) < 7.0;
    }

    public void setBitmapBuffer(Bitmap bitmapBuffer) {
        this.bitmapBuffer = bitmapBuffer;
    }

    public void setHintSerial(String hintSerial) {
        this.hintSerial = hintSerial;
    }

    /** Drops the cached bitmap buffer and hint serial. */
    public void clearBuffer() {
        bitmapBuffer = null;
        hintSerial = null;
    }

    /** Releases everything; the next getInstance builds a new manager. */
    public void recycle() {
        clearBuffer();
        synchronized (BJCAAnySignConfigManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    protected Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id, null);
    }

    public Drawable getWhiteBackBtn() {
        return getDrawable(R.drawable.white_back_btn);
    }

    public Drawable getWhiteRedBtn() {
        return getDrawable(R.drawable.white_red_btn);
    }

    public Drawable getWhiteRedSEL() {
        return getDrawable(R.drawable.white_red_sel);
    }

    public Drawable getWhiteBlackBtn() {
        return getDrawable(R.drawable.white_black_btn);
    }

    public Drawable getWhiteBlackBtnSel() {
        return getDrawable(R.drawable.white_black_btn_sel);
    }

    public Drawable getWhiteThinBtn() {
        return getDrawable(R.drawable.white_thin_btn);
    }

    public Drawable getWhiteThinBtnSel() {
        return getDrawable(R.drawable.white_thin_btn_sel);
    }

    public Drawable getWhiteMiddleBtn() {
        return getDrawable(R.drawable.white_middle_btn);
    }

    public Drawable getWhiteMiddleSEL() {
        return getDrawable(R.drawable.white_middle_sel);
    }

    public Drawable getWhiteWideBtn() {
        return getDrawable(R.drawable.white_wide_btn);
    }

    public Drawable getWhiteWideBtnSel() {
        return getDrawable(R.drawable.white_wide_btn_sel);
    }

    public Drawable getWhiteClearBtn() {
        return getDrawable(R.drawable.white_clear_btn);
    }

    public Drawable getWhiteTrueBtn() {
        return getDrawable(R.drawable.white_true_btn);
    }

    public Drawable getRowClearBtn() {
        return getDrawable(R.drawable.row_clear_btn);
    }

    public Drawable getSuperSignAcrossMiBackground() {
        return getDrawable(R.drawable.super_sign_across_mi_background);
    }

    public Drawable getSuperSignDeleteSigned() {
        return getDrawable(R.drawable.super_sign_delete_signed);
    }

    public Drawable getSuperSignDeleteSquareSigned() {
        return getDrawable(R.drawable.super_sign_delete_square_signed);
    }

    public Drawable getSuperSignPen() {
        return getDrawable(R.drawable.super_sign_pen);
    }

    public Drawable getDoubleViewBack() {
        return getDrawable(R.drawable.double_view_back);
    }

    public Drawable getDoubleViewDelete() {
        return getDrawable(R.drawable.double_view_delete);
    }

    /** A new instance on every call: the two panes each take one as background. */
    public Drawable getDoubleViewMizige() {
        return getDrawable(R.drawable.double_view_mizige);
    }
}
