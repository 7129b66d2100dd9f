/*
 * Stand-in for a third party's permission helpers (package supwisdom), whose code is not
 * available: requestPermissions asks the framework directly; the answer arrives in the
 * activity's onRequestPermissionsResult with the same request code.
 */
package supwisdom;

import android.app.Activity;

public class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
