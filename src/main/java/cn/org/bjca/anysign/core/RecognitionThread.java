/*
 * Background worker that sends the touch view's recorded stroke points for handwriting recognition
 * against the signature's signName and reports the outcome through the api's recognitionHandler.
 * Too few points ends the run early with what 3, and no network ends it with what 2. A result of
 * "0" posts 1 and any other result posts 3. In video mode, a "0" result first stops the recording
 * and passes its file to the confirm listener.
 */
package cn.org.bjca.anysign.core;

public final class RecognitionThread extends Thread {
    public BJCAAnySignAbsSingleInputApi api;
    
    public RecognitionThread(
            final BJCAAnySignAbsSingleInputApi api) {
        super();
        this.api = api;
    }
    
    @Override
    public final void run() {
        
        synchronized (this) {
            final StringBuilder strings = BJCAAnySignAbsSingleInputApi
                    .getTouchView(api).getStrings();
            // A point string shorter than 10 characters is rejected before the network check, and
            // what 3 is posted.
            if (strings.length() < 10) {
                // 点数不够
                api.recognitionHandler.sendEmptyMessage(3);
                return;
            }
            // The fixed tail "-1,0,-1,-1" is appended to the builder returned by the touch view,
            // after the length check and before the network check.
            strings.append("-1,0,");
            strings.append("-1,");
            strings.append("-1");
            // 如果网络不可用直接返回
            if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(
                    BJCAAnySignAbsSingleInputApi
                            .getContext(api))) {
                // No recognition call is made here, and the stored result stays as it was.
                api.recognitionHandler.sendEmptyMessage(2);
                return;
            }
            // The recognition result is stored on the api: "0" means recognized, "-1" a
            // rejected attempt, and any other value is shown to the user as a message.
            BJCAAnySignAbsSingleInputApi.setRecognitionResult(api,
                    BJCAAnySignOCRObj
                            .getSingleton().recognition(strings, BJCAAnySignAbsSingleInputApi
                                    .getSignatureObjOf(api).signName));
            if (BJCAAnySignAbsSingleInputApi
                    .getRecognitionResult(api).equals("0")) {
                // In video mode the recording, if there is one, is stopped and its file handed to
                // the confirm listener before success is posted.
                if (BJCAAnySignAbsSingleInputApi
                        .isVideoModeOf(api)) {
                    if (BJCAAnySignAbsSingleInputApi
                            .getVideoView(api) != null) {
                        BJCAAnySignAbsSingleInputApi
                                .getVideoView(api).stopVideo();
                    }
                    if (BJCAAnySignAbsSingleInputApi
                            .getConfirmListener(api) != null && BJCAAnySignAbsSingleInputApi
                            .getVideoView(api) != null) {
                        BJCAAnySignAbsSingleInputApi
                                .getConfirmListener(api)
                                .onVideoConfirm(
                                        BJCAAnySignAbsSingleInputApi
                                                .getVideoView(api)
                                                .ReadFile());
                    }
                }
                api.recognitionHandler.sendEmptyMessage(1);
            } else {
                api.recognitionHandler.sendEmptyMessage(3);
            }
        }
    }
}
