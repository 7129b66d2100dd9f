package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * Tips text shown over the camera preview: message, size in sp, ARGB colour, and offsets in dp
 * from the top and the two sides.
 */
public class TipsConfig {
    public String msg = "";
    public int msgSize = 16;
    public int color = 0xFFFFFFFF;
    public int top = 20;
    public int left = 10;
    public int right = 10;
}
