package cn.org.bjca.anysign.android.api.plugin;

import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;

/**
 * Photo configuration of CameraActivity, stored by the host with CameraHelper.savePhotoConfig:
 * lens, JPEG quality, wanted picture size (the preview size, when both are set, takes its place),
 * tips text, face detection, and whether Back may cancel.
 */
public class PhotoObj {
    public boolean useFrontCam = false;
    public int quality = 90;
    public int widthPx = 1280;
    public int heightPx = 720;
    public int previewWidthPx = 0;
    public int previewHeightPx = 0;
    public boolean openFaceDetection = false;
    public boolean cancelable = false;
    public TipsConfig tipsConfig = new TipsConfig();
}
