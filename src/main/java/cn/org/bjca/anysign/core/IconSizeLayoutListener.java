package cn.org.bjca.anysign.core;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

public final class IconSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public BJCAAnySignAbsSingleInputApi api;
    public ImageView iconView;
    public TextView titleView;
    
    public IconSizeLayoutListener(
            final BJCAAnySignAbsSingleInputApi api,
            final TextView tv, final ImageView ivLogo) {
        this.api = api;
        this.titleView = tv;
        this.iconView = ivLogo;
    }
    
    /**
     * Makes the icon a square matching the title's laid-out height, e.g. a 48 px title gives a
     * 48×48 px icon.
     */
    @Override
    public final void onGlobalLayout() {
        final int textHeight = this.titleView.getHeight();
        
        final ViewGroup.LayoutParams params = this.iconView
                .getLayoutParams();
        params.width = textHeight;
        params.height = textHeight;
        this.iconView.setLayoutParams(params);
        // Removed after the first pass so that setting the params does not re-run this on every
        // layout.
        this.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);
    }
}
