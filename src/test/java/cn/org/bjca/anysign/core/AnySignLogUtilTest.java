/*
 * Exercises the static log helpers of AnySignLogUtil by reading back what Robolectric's ShadowLog
 * captured under the AnySignLogger tag. It covers stack text with a caption, the caller's class
 * and line, debug entries with and without a message, a warning with its stack, an exception with
 * its cause, and the two memory lines. Caller lines are found by building a fresh Throwable on the
 * same source line as the call, so the expected and logged numbers match.
 */
package cn.org.bjca.anysign.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The log helpers' stack text, caller location entries and memory figures. */
@RunWith(RobolectricTestRunner.class)
public class AnySignLogUtilTest {

    /**
     * Scans the tag's entries from the newest back, so after several entries at the same level it
     * returns the latest one, and null when that level never appeared.
     */
    private static String logged(int level) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AnySignLogger");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type == level) {
                return items.get(i).msg;
            }
        }
        return null;
    }

    @Test
    public void stackCallerAndMemoryHelpers() {
        String me = getClass().getName();
        String text = AnySignLogUtil.getStackTraceText("标题");
        assertTrue(text.startsWith("标题\n"));
        // Each frame is written as "at:" plus class, method and file with line, so this test
        // method's own frame must be in the text.
        assertTrue(text.contains("at:" + me + ".stackCallerAndMemoryHelpers(AnySignLogUtilTest.java:"));

        // both calls on one line, so the caller's line is known
        String location = AnySignLogUtil.getCallerLocation(); int line = new Throwable().getStackTrace()[0].getLineNumber();
        // The location is the class name, a colon and the line number, with no method name.
        assertEquals(me + ":" + line, location);

        AnySignLogUtil.logCallerLocation("配置完成", false); line = new Throwable().getStackTrace()[0].getLineNumber();
        assertEquals("配置完成:" + me + ":" + line, logged(android.util.Log.DEBUG));
        AnySignLogUtil.logCallerLocation("配置完成", true); line = new Throwable().getStackTrace()[0].getLineNumber();
        // Passing true drops the message but keeps the leading colon, which is the same text
        // logLocation writes next.
        assertEquals(":" + me + ":" + line, logged(android.util.Log.DEBUG));
        AnySignLogUtil.logLocation(); line = new Throwable().getStackTrace()[0].getLineNumber();
        assertEquals(":" + me + ":" + line, logged(android.util.Log.DEBUG));

        AnySignLogUtil.logWarningWithStack("警告");
        assertTrue(logged(android.util.Log.WARN).startsWith("警告\nat:"));

        AnySignLogUtil.logThrowable(new IllegalStateException("boom", new RuntimeException("root")));
        String error = logged(android.util.Log.ERROR);
        // The message and the first frame are joined with no separator, and the cause is written
        // as "Caused by:" plus its message on its own line.
        assertTrue(error.startsWith("boomat:" + me));
        assertTrue(error.contains("Caused by:root\n"));

        // the heap may be resized while logging: its size in KB before or after
        long before = Runtime.getRuntime().totalMemory() >> 10;
        AnySignLogUtil.logMemoryUsage();
        long after = Runtime.getRuntime().totalMemory() >> 10;
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AnySignLogger");
        // logMemoryUsage writes two entries, the Java heap line and then the native line, so they
        // are the last two under the tag.
        String java = items.get(items.size() - 2).msg;
        assertTrue(java, java.matches("Memory usage java : vm heap size: \\d+ KB, allocated: \\d+ KB, limit: \\d+ KB"));
        long heapKb = Long.parseLong(java.replaceAll(".*heap size: (\\d+) KB.*", "$1"));
        // Shifting by 10 turns bytes into KB, e.g. 268435456 bytes gives 262144 KB, and the logged
        // heap size must equal one of the readings taken around the call.
        assertTrue(heapKb == before || heapKb == after);
        assertTrue(items.get(items.size() - 1).msg.startsWith("Memory usage native : native heap allocated: "));
    }
}
