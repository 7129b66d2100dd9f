package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

/**
 * Process-wide holder of the callback the host registers to hear CameraActivity's camera init and
 * photo results.
 */
public class CameraManager {
    public static CameraManager instance;
    public CameraCallback callback;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public CameraCallback getCallback() {
        return callback;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }
}
