/*
 * Camera agent built on the given preview through its base class; it only adds a reference to the
 * api and overrides no behaviour.
 */
package cn.org.bjca.anysign.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

public final class PreviewCameraAgent extends BaseCameraAgent {
    public BJCAAnySignAbsSingleInputApi api;
    
    public PreviewCameraAgent(
            final BJCAAnySignAbsSingleInputApi api,
            final Preview camPreview) {
        super(camPreview);
        this.api = api;
    }
}
