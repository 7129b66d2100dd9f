package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * Where a signature image goes in the document: a box whose top-left corner, in dp, the host
 * chooses; apply() fills in the box's size from the final image.
 */
public class SignRule {

    public int Left, Top, Right, Bottom;

    /**
     * Stretches the box from its top-left corner to the image's size in dp.
     */
    public void apply(ConfigManager configManager, int w, int h) {
        this.Right = this.Left + ImageSize.toDp(configManager, w);
        this.Bottom = this.Top + ImageSize.toDp(configManager, h);
    }
}
