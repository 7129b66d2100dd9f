package cn.org.bjca.anysign.android.R3.api;

/**
 * 多行输入框类型: the input mode of a comment screen. SignController builds one layout per
 * constant.
 */
public enum MassInputType {
	/** 逐字输入: text buttons, each character written on the pad lands in the input box. */
	CharByChar,
	/** 滚动格: the written characters fill a scrollable grid line by line. */
	Scrollable,
	/** 双格翻页抄录: two cells per page, paged two characters at a time. */
	TwoCellPaging,
	/** 画板: the whole text written freely on one pad. */
	Painter,
	/** 双书写区: two panes writing into one strip. */
	DoubleView
}
