/*
 * Serves the photo result screen's drawables from one shared instance, which is created on first
 * request and resolves every resource through the application context.
 */
package cn.org.bjca.anysign.android.api.plugin.putils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.org.bjca.anysign.R;

/**
 * Drawables of the photo result screen (OK and Redo icons, the Redo item's pressed/normal
 * background), one new Drawable per call.
 */
public class ResourceProvider {
    public static ResourceProvider instance;
    public Context context;

    public ResourceProvider(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized: the first call builds the instance, and later calls return it and ignore
     * their context argument.
     */
    public static ResourceProvider getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the shared instance does not hold on to an
            // activity.
            instance = new ResourceProvider(context.getApplicationContext());
        }
        return instance;
    }

    public Drawable getHuge0CheckIcon() {
        return context.getResources().getDrawable(R.drawable.huge0_check_icon, null);
    }

    public Drawable getHuge0CancelIcon() {
        return context.getResources().getDrawable(R.drawable.huge0_cancel_icon, null);
    }

    public Drawable getHuge0RightLinearLayoutSelectorStateListDrawable() {
        return context.getResources().getDrawable(R.drawable.huge0_right_selector, null);
    }
}
