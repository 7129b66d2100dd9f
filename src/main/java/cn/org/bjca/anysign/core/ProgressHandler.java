/*
 * Handler that ends a recognition round by tidying up the progress dialog, the worker thread and
 * the touch view. Message 1 closes the dialog, resets the touch view's point strings, stops a live
 * worker, calls disableOcr with false and then confirms the signature. Message 2 shows a
 * no-network toast, clears the strokes and closes the dialog. Message 3 reports the stored
 * recognition result, clears the strokes, stops the worker and closes the dialog, but does not
 * confirm.
 */
package cn.org.bjca.anysign.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ProgressHandler extends Handler {
    public BJCAAnySignAbsSingleInputApi api;
    
    public ProgressHandler(
            final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The dialog is cancelled and its reference cleared, so a later message finds null and
            // does not cancel it a second time.
            case 1:
                if (BJCAAnySignAbsSingleInputApi
                        .getProgressDialog(api) != null) {
                    BJCAAnySignAbsSingleInputApi
                            .getProgressDialog(api).cancel();
                    BJCAAnySignAbsSingleInputApi
                            .clearProgressDialog(api, null);
                }
                BJCAAnySignAbsSingleInputApi
                        .getTouchView(api).resetStrings();
                // The worker is interrupted, and its reference cleared, only while it is alive; a
                // thread that has already finished keeps its reference.
                if (BJCAAnySignAbsSingleInputApi
                        .getWorkThread(api) != null) {
                    if (BJCAAnySignAbsSingleInputApi
                            .getWorkThread(api).isAlive()) {
                        BJCAAnySignAbsSingleInputApi.getWorkThread(api)
                                .interrupt();
                        BJCAAnySignAbsSingleInputApi.clearWorkThread(api,
                                null);
                    }
                }
                BJCAAnySignAbsSingleInputApi
                        .disableOcr(api, false);
                // confirm runs last, after the dialog, the strings and the worker have been dealt
                // with.
                api.confirm();
                break;
            case 2:
                // Order in this case: toast, clear the strokes, then close the dialog; the worker
                // thread is left untouched.
                Toast.makeText(
                        BJCAAnySignAbsSingleInputApi
                                .getContext(api).getApplicationContext(),
                        "当前没有可用网络无法识别！", Toast.LENGTH_SHORT).show();
                if (BJCAAnySignAbsSingleInputApi
                        .getTouchView(api) != null) {
                    BJCAAnySignAbsSingleInputApi
                            .getTouchView(api).clearDrawing();
                }
                if (BJCAAnySignAbsSingleInputApi
                        .getProgressDialog(api) != null) {
                    BJCAAnySignAbsSingleInputApi
                            .getProgressDialog(api).cancel();
                    BJCAAnySignAbsSingleInputApi
                            .clearProgressDialog(api, null);
                }
                break;
            
            case 3:
                // "-1" raises the retry count and shows the configured error text unless it is
                // empty; any other value is shown as it is. After that, the strokes are cleared, a
                // live worker is stopped and the dialog is closed, whatever the result.
                if (BJCAAnySignAbsSingleInputApi
                        .getRecognitionResult(api).equals("-1")) {
                    BJCAAnySignAbsSingleInputApi
                            .getAndIncrementRetryCount(api);
                    if (!BJCAAnySignAbsSingleInputApi
                            .getSignatureObjOf(api).distinguishErrorText
                            .equals("")) {
                        Toast.makeText(
                                BJCAAnySignAbsSingleInputApi
                                        .getContext(api).getApplicationContext(),
                                BJCAAnySignAbsSingleInputApi
                                        .getSignatureObjOf(api).distinguishErrorText,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    
                } else {
                    Toast.makeText(
                            BJCAAnySignAbsSingleInputApi
                                    .getContext(api).getApplicationContext(),
                            BJCAAnySignAbsSingleInputApi
                                    .getRecognitionResult(api),
                            Toast.LENGTH_SHORT).show();
                }
                if (BJCAAnySignAbsSingleInputApi
                        .getTouchView(api) != null) {
                    BJCAAnySignAbsSingleInputApi
                            .getTouchView(api).clearDrawing();
                }
                if (BJCAAnySignAbsSingleInputApi
                        .getWorkThread(api) != null) {
                    if (BJCAAnySignAbsSingleInputApi
                            .getWorkThread(api).isAlive()) {
                        BJCAAnySignAbsSingleInputApi.getWorkThread(api)
                                .interrupt();
                        BJCAAnySignAbsSingleInputApi.clearWorkThread(api,
                                null);
                    }
                }
                if (BJCAAnySignAbsSingleInputApi
                        .getProgressDialog(api) != null) {
                    BJCAAnySignAbsSingleInputApi
                            .getProgressDialog(api).cancel();
                    BJCAAnySignAbsSingleInputApi
                            .clearProgressDialog(api, null);
                }
                break;   
        }
    }
}
