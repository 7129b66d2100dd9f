package cn.org.bjca.anysign.core.core.graphics;

/**
 * Cap drawn at the ends of an ink segment.
 */
public enum BJCAAnySignStrokeCap {
    AAROUND
}
