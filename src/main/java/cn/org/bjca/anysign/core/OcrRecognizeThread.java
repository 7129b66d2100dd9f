/*
 * Recognises one written character off the UI thread for CameraHandler. The answer is stored as
 * the api's recognition result ("0" recognised, "-1" rejected, anything else a message) and the api's
 * messageHandler gets 1 when it is "0", otherwise 3.
 */
package cn.org.bjca.anysign.core;

public class OcrRecognizeThread extends Thread {

    public final CameraHandler handler;

    public final StringBuilder text;

    public final String input;

    public OcrRecognizeThread(CameraHandler handler, StringBuilder text, String charInput) {
        this.handler = handler;
        this.text = text;
        this.input = charInput;
    }

    @Override
    public void run() {
        String result = BJCAAnySignAbsSingleInputApi.setRecognitionResult(handler.inputApi,
                BJCAAnySignOCRObj.getSingleton().recognition(text, input));
        if (result.equals("0"))
            handler.inputApi.messageHandler.sendEmptyMessage(1);
        else
            handler.inputApi.messageHandler.sendEmptyMessage(3);
    }
}
