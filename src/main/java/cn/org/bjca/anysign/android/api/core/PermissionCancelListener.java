package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;

/**
 * "取消" of SignatureActivity's permission dialog: without the permission the board cannot sign,
 * so the signing is cancelled, which tells the host and closes the screen.
 */
public class PermissionCancelListener implements DialogInterface.OnClickListener {

    public final SignatureActivity activity;

    public PermissionCancelListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SignatureActivity.getSingleInputApi(activity).cancel();
    }
}
