package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Evidence taken while signing: a photo or a video. SignatureActivity maps it onto the core enum.
 */
public enum BJCAAnySignAVType {
    BJCAAnySign_AVType_PHOTO,
    BJCAAnySign_AVType_VIDEO
}
