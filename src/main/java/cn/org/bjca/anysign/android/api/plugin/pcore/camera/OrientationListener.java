package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

/**
 * Turns accelerometer readings into the device's quarter turn relative to the screen it started
 * on: 0 = as started (landscape UI), 1 = turned clockwise 90 degrees (portrait), 2 = 180 degrees,
 * 3 = 270 degrees. The first reading and every later change are reported.
 */
public class OrientationListener {

    public interface OnOrientationChangeListener {
        void onOrientationChanged(int mode);
    }

    public int startRotation;
    public int currentMode = -1;
    public OnOrientationChangeListener changeListener;

    /**
     * @param startRotation the display rotation (Surface.ROTATION_*) of the screen
     */
    public OrientationListener(int startRotation) {
        this.startRotation = startRotation;
    }

    public void setChangeListener(OnOrientationChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void update(float x, float y, float z) {
        // Lying flat, gravity points through the screen and gives no direction.
        if (4 * (x * x + y * y) < z * z) {
            return;
        }
        // Clockwise angle from the device's natural upright position: 0 upright, 90 left side up.
        int angle = 90 - (int) Math.round(Math.toDegrees(Math.atan2(y, -x)));
        angle = (angle % 360 + 360) % 360;
        // A display rotation r shows upright when the device is turned (4 - r) quarters clockwise.
        int mode = (startRotation + (angle + 45) / 90) % 4;
        if (mode != currentMode) {
            currentMode = mode;
            if (changeListener != null) {
                changeListener.onOrientationChanged(mode);
            }
        }
    }
}
