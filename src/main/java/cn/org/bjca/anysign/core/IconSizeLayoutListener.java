/*
 * One-shot layout listener that sizes an icon after the label beside it has been laid out, because
 * the label's height is not known before layout. Once it has resized the icon it unregisters
 * itself, so later layouts leave the icon alone.
 */
package cn.org.bjca.anysign.core;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

public final class IconSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public BJCAAnySignAbsSingleInputApi api;
    public ImageView iconView;
    public TextView labelView;
    
    public IconSizeLayoutListener(
            final BJCAAnySignAbsSingleInputApi api,
            final TextView labelView, final ImageView iconView) {
        this.api = api;
        this.labelView = labelView;
        this.iconView = iconView;
    }
    
    /**
     * Makes the icon a square matching the label's laid-out height, e.g. a 48 px label gives a
     * 48×48 px icon.
     */
    @Override
    public final void onGlobalLayout() {
        final int textHeight = this.labelView.getHeight();
        
        final ViewGroup.LayoutParams params = this.iconView
                .getLayoutParams();
        params.width = textHeight;
        params.height = textHeight;
        this.iconView.setLayoutParams(params);
        // The listener is removed from the label's observer, so it must have been added there. If
        // it stayed registered, it would run again on every later layout, including the one that
        // setLayoutParams requests.
        this.labelView.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);
    }
}
