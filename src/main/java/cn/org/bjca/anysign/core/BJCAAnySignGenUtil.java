/*
 * Text helper of the recognition flow: format keeps only the characters a recogniser can judge.
 */
package cn.org.bjca.anysign.core;

public class BJCAAnySignGenUtil {

    /**
     * Keeps letters (Chinese characters included) and digits and drops everything else, so
     * spaces, the full-width space U+3000 that marks an empty cell, and punctuation format to "".
     * Example: "张 三。" gives "张三".
     */
    public static String format(String text) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            if (Character.isLetterOrDigit(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
