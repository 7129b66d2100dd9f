/*
 * Runnable that turns on face detection in the api's camera preview when it runs; it keeps no
 * other state.
 */
package cn.org.bjca.anysign.core;

public final class FaceDetectionStarter implements Runnable {
    public BJCAAnySignAbsSingleInputApi api;
    
    public FaceDetectionStarter(final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }
    
    @Override
    public final void run() {
        BJCAAnySignAbsSingleInputApi.getPreview(api).setFaceDetection(true);
    }
}
