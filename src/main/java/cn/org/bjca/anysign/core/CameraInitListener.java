/*
 * Forwards the camera plugin's start-up outcome to the api as its camera-ready flag: true when the
 * camera came up, false otherwise. The result callback is accepted and ignored, so capture results
 * get no reaction here.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

public final class CameraInitListener implements CameraCallback {
    public BJCAAnySignAbsSingleInputApi api;
    
    public CameraInitListener(final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }
    
    @Override
    public final void onCamerInit(final boolean initCamera) {
        if (initCamera) {
            BJCAAnySignAbsSingleInputApi.setCameraReady(this.api, true);
        } else {
            BJCAAnySignAbsSingleInputApi.setCameraReady(this.api, false);
        }
    }
    
    @Override
    public final void onCameraResult(final boolean isResult) {
        
    }
}
