package cn.org.bjca.anysign.android.api.plugin;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

/**
 * Lens switch: checked = front camera. The choice is kept in the photo config so Redo reopens the
 * same lens. While a shot is being taken the box is put back and nothing switches.
 */
public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public CameraActivity activity;
    public CheckBox checkBox;
    public Preview preview;

    public CheckedChangeListener(CameraActivity activity, CheckBox checkBox, Preview preview) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.preview = preview;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (CameraActivity.getCameraState(activity) != 1) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(!isChecked);
            checkBox.setOnCheckedChangeListener(this);
            return;
        }
        CameraActivity.setCaptureEnabled(activity, false);
        CameraActivity.getPhotoConfig(activity).useFrontCam = isChecked;
        CameraActivity.setCameraId(activity, isChecked ? 1 : 0);
        // Reopening reports onCamerInit again, which re-applies the picture size and capture.
        preview.switchCamera(isChecked);
    }
}
