/*
 * Holds the three registered template type codes; isTemplateTypeID scans registerdTemplateType one
 * entry at a time and returns true on the first equal one.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Template types a Template may carry.
 */
public class ContextID {

    public static final int TEMPLATE_TYPE_HTML = 11;
    public static final int TEMPLATE_TYPE_PDF = 12;
    public static final int TEMPLATE_TYPE_XML = 13;
    public static final int[] registerdTemplateType = {TEMPLATE_TYPE_HTML, TEMPLATE_TYPE_PDF, TEMPLATE_TYPE_XML};

    /**
     * For example 12 matches the PDF type, while 0 or 14 gives false.
     */
    public static boolean isTemplateTypeID(int type) {
        for (int t : registerdTemplateType) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
