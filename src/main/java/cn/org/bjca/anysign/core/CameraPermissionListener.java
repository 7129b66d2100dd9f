package cn.org.bjca.anysign.core;

import android.content.DialogInterface;

import supwisdom.PermissionUtils;

public final class CameraPermissionListener implements DialogInterface.OnClickListener {

    public BJCAAnySignAbsSingleInputApi api;
    
    public CameraPermissionListener(
            final BJCAAnySignAbsSingleInputApi api) {
        this.api = api;
    }

    @Override
    public final void onClick(
            final DialogInterface dialog, final int which) {
        
        // Any result other than 0 releases the api, whichever dialog button was pressed.
        final int permission = PermissionUtils.checkPermission(BJCAAnySignAbsSingleInputApi.getContext(this.api), "android.permission.CAMERA");
        if (permission != 0) {
            BJCAAnySignAbsSingleInputApi.releaseFromApi(this.api);
        }
    }
}
