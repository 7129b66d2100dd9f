/*
 * Dialog button handler that checks, at the moment of the click, whether the camera permission is
 * now held, and releases the api if it is not. When the permission has been granted the click does
 * nothing more and the api keeps running.
 */
package cn.org.bjca.anysign.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public final class CameraPermissionListener implements DialogInterface.OnClickListener {

    public BJCAAnySignAbsSingleInputApi api;
    
    public CameraPermissionListener(
            final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(
            final DialogInterface dialog, final int which) {
        
        // Any result other than a grant releases the api, whichever dialog button was pressed.
        if (BJCAAnySignAbsSingleInputApi.getContext(this.api).checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            BJCAAnySignAbsSingleInputApi.releaseFromApi(this.api);
        }
    }
}
