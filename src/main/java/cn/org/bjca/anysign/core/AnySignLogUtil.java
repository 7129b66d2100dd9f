/*
 * Combines static Android log helpers, all writing under the literal tag "AnySignLogger", with
 * per-instance state for starting the signature screen. The constructor fetches the shared
 * SignatureManager and config manager singletons and clears the config buffer, and only then sets
 * ready, which configure checks. configure checks the title span offsets and sets titleValid from
 * them, and startSignatureActivity refuses to launch while titleValid is false. The stack helpers
 * write each frame as one line in the form "at:Class.method(File:line)", and the caller-location
 * helpers read frame index 2 of the current thread's stack.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.util.Log;
import android.util.SparseArray;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnSignatureResultListener;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;
import cn.org.bjca.anysign.core.utils.PointRecorder;

import java.util.Date;

public class AnySignLogUtil {

    public static final boolean DEBUG = true;
    public static String TAG = "AnySignLogger";
    public SignatureManager controller;
    public BJCAAnySignConfigManager configManager;

    public String title;
    public String hint;
    /**
     * Keyed by int; cleared together with the controller helper, the bitmap buffer and the hint
     * serial whenever buffers are released.
     */
    public SparseArray<BJCAAnySignTaggedImageSpan[]> taggedSpans;

    public boolean busy;
    public boolean ready;
    public Context context;
    /**
     * Starts true in the constructor and is only ever cleared by configure; while it is false,
     * startSignatureActivity returns an error code.
     */
    public boolean titleValid;

    /**
     * Installs the capture on the OCR singleton so that later OCR work uses it; the return value
     * is always 0.
     */
    public static int bindOcrCapture(BJCAAnySignOCRCapture capture) {
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(capture);
        return 0;
    }

    /**
     * The level helpers below are thin wrappers over Log, and each pair of names (logDebug and
     * logDebugText, and so on) behaves identically.
     */
    public static void logDebug(String content) {
        Log.d("AnySignLogger", content);
    }
    public static void logDebugText(String content) {
        Log.d("AnySignLogger", content);
    }
    public static void logInfo(String content) {
        Log.i("AnySignLogger", content);
    }
    public static void logInfoText(String content) {
        Log.i("AnySignLogger", content);
    }
    public static void logVerbose(String content) {
        Log.v("AnySignLogger", content);
    }
    public static void logVerboseText(String content) {
        Log.v("AnySignLogger", content);
    }

    public static void logWarning(String content) {
        Log.w("AnySignLogger", content);
    }
    public static void logWarnMessage(String content) {
        Log.w("AnySignLogger", content);
    }

    /**
     * Writes the message, then one line for each non-null frame of the current thread's stack, and
     * logs all of it as one warning entry.
     */
    public static void logWarningWithStack(String content) {
        StringBuilder builder = new StringBuilder();
        builder.append(content).append("\n");
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            if (element != null)
                builder.append("at:").append(element.getClassName())
                        .append(".").append(element.getMethodName())
                        .append("(").append(element.getFileName())
                        .append(":").append(element.getLineNumber())
                        .append(")\n");
        }
        Log.w("AnySignLogger", builder.toString());
    }


    public static void logError(String content) {
        Log.e("AnySignLogger", content);
    }
    /**
     * Only the exception's top frame is used, so the entry reads like "com.x.Foo.bar():42
     * :message".
     */
    public static void logException(Exception exception, String content) {
        StackTraceElement[] stackTrace = exception.getStackTrace();
        StackTraceElement top = stackTrace[0];
        String info = top.getClassName() + "." + top.getMethodName() + "():" + top.getLineNumber();
        Log.e("AnySignLogger", info + " :" + content);
    }

    /**
     * Formats frame index 2 as class:line, for example "com.x.Caller:17", and returns null when
     * the stack has fewer than three frames.
     */
    public static String getCallerLocation() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null && traces.length >= 3)
            return String.format("%s:%d", traces[2].getClassName(), traces[2].getLineNumber());
        return null;
    }
    /**
     * Returns the line number of frame index 2, or 0 when that frame is null or the length check
     * fails.
     */
    public static int getCallerLineNumber() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces.length >= 2) {
            StackTraceElement trace = traces[2];
            if (trace != null)
                return trace.getLineNumber();
        }
        return 0;
    }
    public static void logCallerLocation(String content, boolean locationOnly) {
        Date date = new Date();
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        String location;
        if (traces != null && traces.length >= 3)
            location = String.format("%s:%d", traces[2].getClassName(), traces[2].getLineNumber());
        else
            location = null;
        // %30s right-aligns the location in a 30-character field, so a 20-character location gets
        // 10 leading spaces.
        if (location != null)
            location = String.format(":%30s", location);
        Log.d("AnySignLogger", locationOnly ? location : content + location);
    }
    public static void logLocation() {
        Date date = new Date();
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        String location = traces != null && traces.length >= 3
                ? String.format("%s:%d", traces[2].getClassName(), traces[2].getLineNumber()) : null;
        if (location != null)
            location = String.format(":%30s", location);
        Log.d("AnySignLogger", location);
    }

    /**
     * Joins the message and every frame, then the cause's message and frames, into one error
     * entry; with no cause it appends a fixed closing line.
     */
    public static void logThrowable(Throwable e) {
        String log = "" + e.getMessage();
        StackTraceElement[] mStackTrace = e.getStackTrace();
        for (StackTraceElement element : mStackTrace) {
            log += "at:" + element.getClassName() + "." + element.getMethodName()
                    + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n";
        }
        Throwable cause = e.getCause();
        if (cause != null) {
            log += "Caused by:" + e.getCause().getMessage() + "\n";
            StackTraceElement[] stackTraces = cause.getStackTrace();
            for (StackTraceElement traceElement : stackTraces) {
                log += "at:" + traceElement.getClassName() + "."
                        + traceElement.getMethodName() + "(" + traceElement.getFileName()
                        + ":" + traceElement.getLineNumber() + ")\n";
            }

        } else {
            log += "Caused by:null pointer exception";
        }
        Log.e("AnySignLogger", log);
    }

    /**
     * 生成调用堆栈文本
     *
     * @param title 首行文字
     */
    public static String getStackTraceText(String title) {
        // Uses the same frame format as logWarningWithStack, but returns the text instead of
        // logging it.
        StringBuilder builder = new StringBuilder();
        builder.append(title).append("\n");
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            if (element != null)
                builder.append("at:").append(element.getClassName())
                        .append(".").append(element.getMethodName())
                        .append("(").append(element.getFileName())
                        .append(":").append(element.getLineNumber())
                        .append(")\n");
        }
        return builder.toString();
    }

    /**
     * Java heap figures come from PointRecorder.MemoryStats and native figures from Debug, and
     * each is shifted right by 10 to turn bytes into KB, for example 3145728 >> 10 = 3072.
     */
    public static void logMemoryUsage() {
        long totalSize = PointRecorder.MemoryStats.getHeapSize();
        long byteAllocated = PointRecorder.MemoryStats.getAllocatedSize();
        long byteLimit = PointRecorder.MemoryStats.getHeapLimit();
        logInfo(String.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB", totalSize >> 10, byteAllocated >> 10, byteLimit >> 10));

        long byteAllocatedNative = Debug.getNativeHeapAllocatedSize();
        long byteFreeNative = Debug.getNativeHeapFreeSize();
        logInfo(String.format("Memory usage native : native heap allocated: %d KB, free: %d KB",
                byteAllocatedNative >> 10, byteFreeNative >> 10));

    }

    /**
     * Returns 31000405 without launching anything while the last configure has marked the title
     * span invalid. Otherwise it starts BJCAAnySignSignatureActivity from the stored context, which
     * must be non-null, and returns 0.
     */
    public final int startSignatureActivity() {
        if (!titleValid)
            return 31000405;
        Intent intent = new Intent(context, BJCAAnySignSignatureActivity.class);
        context.startActivity(intent);
        return 0;
    }

    /**
     * Releases the controller helper, drops the tagged spans, and nulls the config's bitmap buffer
     * and hint serial, leaving ready untouched.
     */
    private void clearBuffers() {
        controller.releaseHelper();
        taggedSpans.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
    }

    /**
     * Does the same clearing as clearBuffers, then also clears ready and context and recycles the
     * config manager. Afterwards configure returns its not-ready code.
     */
    private void recycle() {
        ready = false;
        controller.releaseHelper();
        taggedSpans.clear();
        configManager.setBitmapBuffer(null);
        configManager.setHintSerial(null);
        context = null;
        if (configManager != null)
            configManager.recycle();
    }

    /**
     * Returns 31000101 until the constructor has set ready. A title span is accepted only when 0
     * <= from <= to < title.length(): with title "abc", from 1 and to 3 fails because 3 is not
     * below 3. A null title skips this check, and the object reaches the controller even when the
     * span is rejected.
     */
    public final int configure(BJCAAnySignSignatureObj obj) {
        if (!ready)
            return 31000101;

        titleValid = true;
        if (obj.title != null) {
            if (obj.titleSpanFromOffset < 0 || obj.titleSpanFromOffset > obj.titleSpanToOffset || obj.titleSpanToOffset >=obj.title.length()) {
                titleValid = false;
            }
        }

        controller.setSignatureObj(obj);
        return 0;
    }

    /**
     * Forwards to the shared SignatureManager instance that configure also passes the signature
     * object to.
     */
    public final void setResultListener(BJCAAnySignOnSignatureResultListener listener) {
        controller.setResultListener(listener);
    }

    /**
     * ready becomes true only as the last step, after both singletons are fetched and the config
     * buffer is cleared.
     */
    public AnySignLogUtil(Context context) {
        busy = false;
        ready = false;
        titleValid = true;
        taggedSpans = new SparseArray<>();
        this.context = context;
        controller = SignatureManager.getInstance();
        configManager = BJCAAnySignConfigManager.getInstance(context);
        configManager.clearBuffer();
        ready = true;
    }

    /**
     * Leaves every field at its default, so ready and titleValid are false and controller,
     * configManager and taggedSpans are null. As a result, configure returns 31000101 and
     * startSignatureActivity returns 31000405.
     */
    public AnySignLogUtil() {

    }
}
