package cn.org.bjca.anysign.android.api.core.core.bean.seal;

/**
 * Digest of one piece of evidence (photo, video) attached to a signature.
 */
public class SealBioHash {
}
