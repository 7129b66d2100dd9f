/*
 * Stand-in for a third party's permission helpers (package supwisdom), whose code is not
 * available: the same check as SelfPermissionChecker.
 */
package supwisdom;

import android.content.Context;

public class PermissionUtils {

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
    public static int checkPermission(Context context, String permission) {
        return SelfPermissionChecker.checkPermission(context, permission);
    }
}
