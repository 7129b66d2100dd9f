package cn.org.bjca.anysign.core.domain;

import android.graphics.Bitmap;

/**
 * One character written on a pane of the two-pane board: its image scaled to the strip height, and
 * its point track ("x,y,width,time" lines) in the coordinates of the pane it was written on.
 */
public class ScaleBitmapAndPoints {

    //缩放后的图片
    public Bitmap bitmap;
    //笔迹点，书写域坐标
    public String points;
    //书写域的宽高
    public int width;
    public int height;

    public ScaleBitmapAndPoints(Bitmap bitmap, String points, int width, int height) {
        this.bitmap = bitmap;
        this.points = points;
        this.width = width;
        this.height = height;
    }
}
