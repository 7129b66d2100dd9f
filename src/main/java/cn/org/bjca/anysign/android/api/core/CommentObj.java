package cn.org.bjca.anysign.android.api.core;

import android.graphics.Color;

import cn.org.bjca.anysign.android.R3.api.MassInputType;

/**
 * 批注对象: a comment the user copies by hand. Cid is 300 + n, the index CommentActivity is started
 * with. SignController reads the options below as its config.
 */
public class CommentObj extends Signature {

	/** 抄录内容: the text to copy, one slot per character. */
	public String commitment;

	/** 多行输入框类型 */
	public MassInputType mass_dlg_type = MassInputType.Scrollable;

	/** 每行签批字数 (scrollable grid) */
	public int mass_words_in_single_line = 25;

	/** 结果图片每行字数 */
	public int lineMax = 10;

	/** 单字图片宽高 */
	public float single_width = 150f;
	public float single_height = 120f;

	public int penColor = Color.BLACK;
	public int penSize = 6;

	/** 双书写区占屏比例 */
	public double doubleViewScale = 0.9;

	/** 是否开启手写识别 */
	public boolean isdistinguish = false;

	/** 识别失败多少次后不再识别, 0 = 一直识别 */
	public int ocrErrorTime = 0;

	/** 识别失败提示, "" = 不提示 */
	public String distinguishErrorText = "";
}
