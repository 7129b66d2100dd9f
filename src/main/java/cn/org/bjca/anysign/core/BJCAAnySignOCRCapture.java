/*
 * The handwriting recogniser that the SDK's caller supplies and binds with
 * AnySignLogUtil.bindOcrCapture. The SDK calls it off the UI thread with the trace of what was
 * written and the text that was expected.
 */
package cn.org.bjca.anysign.core;

public interface BJCAAnySignOCRCapture {

    /**
     * points is the touch view's trace: "x,y," pairs, "-1,0," between strokes, ended by
     * "-1,0,-1,-1". expected is the name (or single character) that should have been written.
     * Returns "0" when the writing is recognised as expected, "-1" when it is rejected (counted
     * against ocrErrorTime), or any other text, which is shown to the user as a message.
     */
    String recognize(String points, String expected);
}
