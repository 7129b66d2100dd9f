package cn.org.bjca.anysign.android.api.core.utils.identity;

/**
 * Identity check outcome the host app stores for one signature; copied into the result whose
 * signIndex matches.
 */
public class IdentityRecord {
    public int signIndex;
    public String transId;
    public String bjcaIdentityResult;
    public String bjcaIdentityResultMsg;
}
