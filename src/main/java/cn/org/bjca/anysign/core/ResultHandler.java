/*
 * Handler that sets up the api's video capture on message 1 and its camera capture on message 2,
 * running each setup on the handler's own thread; any other message is ignored.
 */
package cn.org.bjca.anysign.core;

import android.os.Handler;
import android.os.Message;

public final class ResultHandler extends Handler {
    public BJCAAnySignAbsSingleInputApi api;
    
    public ResultHandler(final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                BJCAAnySignAbsSingleInputApi
                        .invokeSetupVideo(api);
                break;
            case 2:
                BJCAAnySignAbsSingleInputApi
                        .invokeSetupCamera(api);
                break;
        }
    }
}
