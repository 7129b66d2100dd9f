/*
 * The "设置" button of the camera permission dialog: opens this app's page in the system settings,
 * where the permission can be switched on.
 */
package cn.org.bjca.anysign.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionSettingListener implements DialogInterface.OnClickListener {

    public BJCAAnySignAbsSingleInputApi api;

    public PermissionSettingListener(BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", BJCAAnySignAbsSingleInputApi.getContext(api).getPackageName(), null));
        BJCAAnySignAbsSingleInputApi.getContext(api).startActivity(intent);
    }
}
