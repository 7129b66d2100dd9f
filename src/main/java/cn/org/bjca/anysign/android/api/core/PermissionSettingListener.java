package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "设置" of SignatureActivity's permission dialog: opens this app's page in the system settings,
 * where the permissions can be turned on.
 */
public class PermissionSettingListener implements DialogInterface.OnClickListener {

    public final SignatureActivity activity;

    public PermissionSettingListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
