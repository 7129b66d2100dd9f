/*
 * Holds the settings and results for one signing object: drawing-area and pen sizes, the signer,
 * rule, time tag and key pair, and the signed image. The constructors set the rule, id and title,
 * and the title constructor pads the title with spaces around a span. copyBitmapSigToB64 turns the
 * in-memory Bitmap into a Base64 PNG string in Image and then releases the Bitmap. The fields
 * marked @Expose are the ones Gson reads and writes when it is set to exclude fields without that
 * annotation. The nested Parameters class holds the camera and face-detection options.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.api.core.ImageSize;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealBioHash;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignISingleInputApi;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.util.ArrayList;

/**
 * SignatureObj 对象，用作签批对象信息。
 */
@SuppressWarnings("Deprecated")
public class SignatureObj implements Cloneable {

	/**
	 * 绘图区默认宽度
	 */
	@Deprecated
	public int doodleAreaWidth = 300;// Doodle Area Width

	/**
	 * 绘图区默认高度
	 */
	public int doodleAreaHeight = 300;// Doodle Area Height

	
	/**
	 * 签批绘图区弹框默认宽度
	 */
	@Deprecated
	public int single_dialog_width = 800;// 宽
	
	@Deprecated
	public int single_dialog_height = 600;// 高
	
	/**
	 * 非多行输入框类型的签批绘图区默认宽度
	 */
	public float single_width = (float) 150.0; // 使用默认值
	
	/**
	 * 非多行输入框类型的签批绘图区默认高度 
	 */
	public float single_height = (float) 120.0; // 使用默认值
	public int mass_word_width = 50;
	public int mass_word_height = 75;

	/**
	 * 多行输入框类型
	 */
	public MassInputType mass_dlg_type = MassInputType.Scrollable; // 使用默认值
	/**
	 * 每行签批字数
	 */
	public int mass_words_in_single_line = 25; // 使用默认值

	/**
	 * These constants repeat the starting values of the fields above. DEFAULT_SINGLE_WIDTH and
	 * DEFAULT_SINGLE_HEIGHT are int, while single_width and single_height are float.
	 */
	public static final int DEFAULT_SINGLE_DIALOG_WIDTH = 800;
	public static final int DEFAULT_SINGLE_DIALOG_HEIGHT = 600;
	public static final int DEFAULT_SINGLE_WIDTH = 150;
	public static final int DEFAULT_SINGLE_HEIGHT = 120;
	public static final int DEFAULT_MASS_WORD_WIDTH = 50;
	public static final int DEFAULT_MASS_WORD_HEIGHT = 75;

	/**
	 * 笔颜色,默认黑色
	 */
	public int penColor = Color.BLACK;// Ink Color:Default black

	/**
	 * 笔宽度,默认6像素
	 */
	public int penSize = 6;// Ink Pen Size


	@Expose
	public cn.org.bjca.anysign.android.api.core.Signer Signer;

	@Expose
	public SignRule SignRule_2;

	@Expose
	public TimeTag TimeTag;

	@Expose
	public KeyPair KeyPair;

	/**
	 * Holds the picture in memory only until copyBitmapSigToB64 runs. That call stores the PNG in
	 * Image and sets this field to null, so afterwards only Image holds the picture.
	 */
	public Bitmap signature = null;

	@Expose
	public String Image = null;

	@Expose
	public ImageSize ImageSize = new ImageSize(0, 0);

	@Expose
	public String ImageFMT = "image/png";

	@Expose
	public int Cid;

	@Expose
	public boolean IsTSS = false;
	
	public String name;

	public boolean nessesary = true;
	public int xoffset = 0;
	public int yoffset = 0;

	/**
	 * 是否启用GEO信息收集
	 */
	public boolean geoEnabled = false;

	/**
	 * 多行签批图片是否开启抗锯齿，默认开启
	 */
	@Deprecated
	public boolean antialias = true;
	/**
	 * 开启后多行签批绘图区使用BLE手写笔时，可记录时间戳、压力值等信息
	 */
	public boolean enableSignatureRecording = false;

	@Expose public PlainData Points = null;
	public String title;
	/**
	 * 数字摘要-签批对象文本内容密文摘要
	 */
	public String commitment;

	public int titleSpanFromOffset;
	public int titleSpanToOffset;
	public boolean useLocalKeyPair = false;
	public BJCAAnySignISingleInputApi customSignature;

	public String pointStrackString;

	public ArrayList<SealBioHash> evidenceHashList = null;

    /**
     * Sets the fields back to the same values as their initializers. Cid stays 0 and SignRule_2
     * stays null, so a rule must be assigned before the object is used with one.
     */
    public SignatureObj() {

		this.Signer = null;
		this.SignRule_2 = null;
		this.TimeTag = null;
		this.KeyPair = null;

		this.Image = null;
		this.signature = null;
		this.ImageSize = new ImageSize(0, 0);
		this.ImageFMT = "image/png";
		this.IsTSS = false;
		this.nessesary = true;
		this.xoffset = 0;
		this.yoffset = 0;
		this.geoEnabled = false;
		this.antialias = true;
		this.evidenceHashList = null;
		this.enableSignatureRecording = false;
	}

	/**
	 * Unlike the two constructors below, this one stores signRule without checking it for null.
	 */
	public SignatureObj(int cid, SignRule signRule, Bitmap signature,
			String name, boolean nessesary) {

		this.Cid = cid;
		this.SignRule_2 = signRule;
		this.signature = signature;
		this.name = name;
		this.nessesary = nessesary;

		this.xoffset = 0;
		this.yoffset = 0;
		this.geoEnabled = false;
		this.antialias = true;
		this.enableSignatureRecording = false;

	}

	/**
	 * Throws before it assigns anything when signRule is null. commitment is stored as given,
	 * including null.
	 */
	public SignatureObj(int cid, SignRule signRule, String commitment)
			throws BadFormatException {

		if (signRule == null) {

			throw new BadFormatException(
					"parameter signRule could not be null.");
		}

		this.SignRule_2 = signRule;

		this.Cid = cid;
		this.commitment = commitment;
		this.nessesary = true;
		this.xoffset = 0;
		this.yoffset = 0;
		this.geoEnabled = false;
		this.antialias = true;
		this.enableSignatureRecording = false;

	}

	public SignatureObj(int cid, SignRule signRule, String title,
			int offsetStart, int offsetEnd) throws BadFormatException {

		this.Cid = cid;

		if (signRule == null) {
			throw new BadFormatException(
					"parameter signRule could not be null.");
		}
		this.SignRule_2 = signRule;

		this.title = title;
		this.titleSpanFromOffset = offsetStart;
		this.titleSpanToOffset = offsetEnd;

		this.nessesary = true;
		this.xoffset = 0;
		this.yoffset = 0;
		this.geoEnabled = false;
		this.antialias = true;
		this.enableSignatureRecording = false;
		
		// Worked example: title "abcdef" with span 2..3 ("cd"). A space is inserted at 2, giving
		// "ab cdef". diff = 3-2+2 = 3, so the second space goes in at 5, giving "ab cd ef". The
		// span moves one place right to 3..4, which still covers "cd". The +2 in diff covers the
		// inclusive end and the first inserted space.
		if(checkSpanRange()) {
			// 通过插入空格的方式，强制标题签批空间独立可见
			StringBuffer sb = new StringBuffer(this.title);
			sb.insert(this.titleSpanFromOffset, " ");
			int diff = this.titleSpanToOffset - this.titleSpanFromOffset + 2;
			sb.insert(this.titleSpanFromOffset + diff, " ");
			this.title = sb.toString();
			this.titleSpanFromOffset++;
			this.titleSpanToOffset++;
		}

	}

	/**
	 * Treats the end offset as inclusive. For a title of length 6, a span 2..5 passes, 2..6 fails,
	 * and so does any span where from > to. A null title always fails, so the constructor leaves
	 * the title unpadded.
	 */
	public boolean checkSpanRange() {
		return this.title != null 
				&& this.titleSpanFromOffset >= 0 
				&& this.titleSpanFromOffset <= this.titleSpanToOffset 
				&& this.titleSpanToOffset < this.title.length();
	}

	@SuppressWarnings("deprecation")
	public void copyBitmapSigToB64() {
		if (null == signature) {
			return;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			// Must come after compress, because a recycled Bitmap can no longer be read.
			signature.recycle();// 加快签名图片回收，降低对象
			signature = null;
			Image = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

			baos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public SignRule getSignRule() {

		return SignRule_2;
	}
	
	public boolean mIsGeneratingKey = false;

	/**
	 * Same option set as SignnatureParameters, with getters added. takePicOnComfirmSig is
	 * deprecated here but not there.
	 */
	@SuppressWarnings("unused")
    public static class Parameters{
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
		@Deprecated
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
		
		/**
		 * 参照上述Parameter
		 * @return
		 */
		public boolean getOpenFaceDetection(){
			return openFaceDetection;
		}
		/**
		 * 参照上述Parameter
		 * @return
		 */
		public boolean getSavePicData(){
			return savePicData;
		}
		/**
		 * 参照上述Parameter
		 */
		public void setOpenFaceDetection(boolean detection){
			openFaceDetection = detection;
		}
		/**
		 * 参照上述Parameter
		 */
		public void setSavePicture(boolean save){
			// Despite its name, this method writes savePicData, the same field that getSavePicData
			// reads.
			savePicData = save;
		}
	}
}
