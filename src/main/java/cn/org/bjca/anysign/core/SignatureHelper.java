/*
 * Per-signature helper object that SignatureManager holds from its creation until releaseHelper
 * drops it; it carries no state of its own.
 */
package cn.org.bjca.anysign.core;

public class SignatureHelper {
}
