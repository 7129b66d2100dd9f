/*
 * Stand-in for a real handwriting recogniser (none ships with the SDK), used by the README's start
 * and the tests. It does not read characters; it judges the trace by one stated rule: the writing
 * must hold at least POINTS_PER_CHAR points for every character expected. A trace with no point
 * at all gets a message, too few points get "-1" (rejected), enough points get "0".
 */
package recogniser;

import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;

public class StandInRecogniser implements BJCAAnySignOCRCapture {

    public static final int POINTS_PER_CHAR = 5;

    // The trace is "x,y," pairs; the pair "-1,0" separates strokes and "-1,-1" ends the trace.
    @Override
    public String recognize(String points, String expected) {
        String[] fields = points.split(",");
        int pointCount = 0;
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (Integer.parseInt(fields[i].trim()) >= 0) {
                pointCount++;
            }
        }
        if (pointCount == 0) {
            return "没有检测到书写内容";
        }
        int expectedChars = expected.codePointCount(0, expected.length());
        return pointCount >= POINTS_PER_CHAR * expectedChars ? "0" : "-1";
    }
}
