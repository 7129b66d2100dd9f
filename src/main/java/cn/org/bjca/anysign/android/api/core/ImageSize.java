package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * Size of the signature image in the document, in dp, so it does not depend on the screen it was
 * written on.
 */
public class ImageSize {

    public int Width, Height;

    public ImageSize(int width, int height) {
        this.Width = width;
        this.Height = height;
    }

    /**
     * Stores the comment image's pixel size as dp. Example: 600x200 px on a 2x screen gives
     * 300x100.
     */
    public void setCommentImageWH(ConfigManager configManager, int w, int h) {
        this.Width = toDp(configManager, w);
        this.Height = toDp(configManager, h);
    }

    static int toDp(ConfigManager configManager, int px) {
        return Math.round(px * 100f / configManager.dipToPixel(100));
    }
}
