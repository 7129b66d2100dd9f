/*
 * Stand-in for a third party's permission helpers (package supwisdom), whose code is not
 * available: checkPermission asks the framework directly.
 */
package supwisdom;

import android.content.Context;

public class SelfPermissionChecker {

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
