package cn.org.bjca.anysign.core.utils;

/**
 * Records the points of a signature as text: one "x,y,width,time" line per point, every line ending
 * in "\n"; width -1 marks the end of a stroke (pen up). An empty recorder gives "".
 */
public class PointRecorder {

    public StringBuilder record = new StringBuilder();

    public void addPoint(int x, int y, int width, long eventTime) {
        record.append(x).append(',').append(y).append(',').append(width).append(',').append(eventTime).append('\n');
    }

    public void clear() {
        record.setLength(0);
    }

    /** Returns the literal "" when nothing was recorded, so callers may compare it by reference. */
    public String getRecordString() {
        if (record.length() == 0) {
            return "";
        }
        return record.toString();
    }

    /**
     * Java heap figures in bytes.
     */
    public static class MemoryStats {

        public static long getHeapSize() {
            return Runtime.getRuntime().totalMemory();
        }

        public static long getAllocatedSize() {
            return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        }

        public static long getHeapLimit() {
            return Runtime.getRuntime().maxMemory();
        }
    }
}
