package cn.org.bjca.anysign.android.api.core;

/**
 * The copy of a template's values kept in a TemplateList.
 */
public class OriginalContent {

    public int templateType;
    public byte[] contentUtf8;
    public String businessId;
    public String templateSerial;

    public OriginalContent(int templateType, byte[] contentUtf8, String businessId, String templateSerial) {
        this.templateType = templateType;
        this.contentUtf8 = contentUtf8;
        this.businessId = businessId;
        this.templateSerial = templateSerial;
    }
}
