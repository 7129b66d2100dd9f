package cn.org.bjca.anysign.component.signatureview.util;

/**
 * Geometry helpers of the signature views.
 */
public class GraphicUtil {

    /** Euclidean distance between two points. */
    public static double calculateDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Speed of a velocity given by its x and y parts, e.g. (1800, 2400) gives 3000. */
    public static float calculateVelocity(float vx, float vy) {
        return (float) Math.sqrt(vx * vx + vy * vy);
    }
}
