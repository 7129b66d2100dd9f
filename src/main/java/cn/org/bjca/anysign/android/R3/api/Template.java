/*
 * Describes a template: a type number, UTF-8 content bytes, a serial and an optional business id.
 * Both constructors validate their inputs and throw before any field is set. The content must be
 * non-empty, and template_type must pass ContextID.isTemplateTypeID. TemplateList later copies the
 * four stored values into an OriginalContent. woNum, woHash and originalContent are not set by any
 * code in this class.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;

/**
 * 签章模板，包含模板业务内容和模板格式。
 */
public class Template {

	public int mTemplateType;
	public byte[] mContentUtf8;
	public String mBusinessId;
	public String mTemplateSerial;
	public String woNum;
	public String woHash;
	public OriginalContent originalContent;
	/**
	 * 构造一个支持重用的模板
	 * 
	 * @param template_type
	 *            同ContextID的registerdTemplateType
	 * @param contentUtf8
	 *            UTF-8编码模板内容
	 * @param template_serial
	 *            签批对象唯一标识 ,可通过在签批对象后插入-n的方式实现同一模板多份使用。
	 *            比如第一份签批对象标识为m1，第二份标识需为m1-2…依此类推。
	 * @throws DataFormErrorException
	 *             如果contentUtf8为null或其长度为0，或template_serial为null或其长度为0
	 * @throws WrongContextIdException
	 *             如果template_type不是ContextID支持的模板类型
	 */
	public Template(int template_type, byte[] contentUtf8,
			String template_serial) throws DataFormErrorException,
			WrongContextIdException {

		// The null tests come first, so the short-circuiting || never calls length on a null
		// value. An empty array or an empty string is rejected the same way as null.
		if (contentUtf8 == null || template_serial == null
				|| contentUtf8.length == 0 || template_serial.length() == 0) {

			throw new DataFormErrorException("contentUtf8 or template_serial can not be null or empty.");
		}

		if (ContextID.isTemplateTypeID(template_type)) {
			mTemplateType = template_type;
			// Stores the caller's array itself. Later changes the caller makes to it show up here
			// and in getmContentUtf8.
			mContentUtf8 = contentUtf8;
			mTemplateSerial = template_serial;

		} else {
			throw new WrongContextIdException("template_type not supported, see ContextID for detail.");
		}

	}

	/**
	 * 构造一个含业务标识的模板
	 * 
	 * @param template_type
	 *            同ContextID的registerdTemplateType
	 * @param contentUtf8
	 *            UTF-8编码模板内容
	 * @param businessId
	 *            用户业务标识，审计用。
	 * @throws DataFormErrorException
	 *             contentUtf8或businessId为null或者其长度=0
	 * @throws WrongContextIdException
	 *             如果template_type不是ContextID支持的模板类型
	 */
	public Template(int template_type, byte[] contentUtf8, String businessId,
			String template_serial) throws DataFormErrorException,
			WrongContextIdException {

		// Only the content and businessId are checked here. template_serial is stored unchecked,
		// so it may be null or empty.
		if (contentUtf8 == null || contentUtf8.length == 0 || businessId == null
				|| businessId.length() == 0) {

			throw new DataFormErrorException("contentUtf8 or businessId can not be null or empty.");
		}
		if (ContextID.isTemplateTypeID(template_type)) {
			mTemplateType = template_type;
			mContentUtf8 = contentUtf8;
			mBusinessId = businessId;
			mTemplateSerial = template_serial;

		} else {

			throw new WrongContextIdException(
					"template_type not supported, see ContextID for detail.");
		}

	}

	public int getTemplateType() {
		return mTemplateType;
	}

	public String getmBusinessId() {
		return mBusinessId;
	}

	public byte[] getmContentUtf8() {
		return mContentUtf8;
	}
	public String getmTemplateSerial() {
		return mTemplateSerial;
	}

}
