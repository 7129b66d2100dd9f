package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Kind of screen a result comes from.
 */
public enum SignatureType {
    SIGN_TYPE_SIGN,
    SIGN_TYPE_COMMENT
}
