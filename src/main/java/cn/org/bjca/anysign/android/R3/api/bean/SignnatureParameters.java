/*
 * Plain holder of the camera and face-detection switches. By default photos are off and face
 * detection is on. Only the two setters change any state here.
 */
package cn.org.bjca.anysign.android.R3.api.bean;

public class SignnatureParameters {
	/**
	 * 多行输入对话框中拍照开关，false为关闭，true为开启，默认关闭
	 */
	public boolean savePicData = false;

	/**
	 * 是否开启人脸检测，需保证设备摄像头功能正常，默认开启
	 */
	public boolean openFaceDetection = true;
	/**
	 * 是否开启对话框显示后拍摄一张照片的提取拍照获证认证,默认关闭
	 */
	@Deprecated
	public boolean takePicOnShowDlg = false;
	/**
	 * 暂不开放
	 */
	public boolean takePicOnComfirmSig = true;
	/**
	 * 暂不开放
	 */
	@Deprecated
	public boolean takePicDuringSig = false;
	/**
	 * 暂不开放
	 */
	@Deprecated
	public boolean showPreviewUI = true;
	/**
	 * 暂不开放
	 */
	@Deprecated
	public int takePicDuringSigStartTime = 2;
	/**
	 * 暂不开放
	 */
	@Deprecated
	public int takePicDuringSigSpan = 2;
	/**
	 * 暂不开放
	 */
	@Deprecated
	public int takePicDuringSigMaxNum = 1;

	public void setOpenFaceDetection(boolean detection) {
		openFaceDetection = detection;
	}

	/**
	 * Sets savePicData, the photo switch, not a field named after the method.
	 */
	public void setSavePicture(boolean save) {
		savePicData = save;
	}
}
