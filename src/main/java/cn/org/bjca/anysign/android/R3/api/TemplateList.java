/*
 * Collects templates as OriginalContent entries, converting each Template when it is added. While
 * mLocked is true, addTemplate and clear log a warning and change nothing. Reads still work, and
 * getTemplateAt returns null for an index outside 0..size-1. lock and unlock just flip the flag.
 * Nothing here calls them.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.core.AnySignLogUtil;

import java.util.ArrayList;

/**
 * 模板列表，至关重要，在使用SignatureAPI.setTemplates(TemplateList) 后不可再修改。
 */
public class TemplateList {
	public boolean mLocked;

	public ArrayList<OriginalContent> mList;

	public TemplateList() {
		mLocked = false;
		mList = new ArrayList<OriginalContent>();
	}

	public void addTemplate(Template template) {
		if (mLocked) {
			AnySignLogUtil
					.logWarning("Template.addTemplate() : can not modify list's content after SignatureAPI.setTemplates() , ignored adding.");
			return;
		}

		// A null template is logged and skipped, so the list never holds an entry built from null.
		if (template != null) {
			OriginalContent originalContent = new OriginalContent(
					template.getTemplateType(), template.getmContentUtf8(),
					template.getmBusinessId(), template.getmTemplateSerial());
			mList.add(originalContent);
		} else {
			AnySignLogUtil
					.logWarning("Template.addTemplate() : parameter template could not be null, ignored adding.");
		}
	}

	public void clear() {
		if (mLocked) {
			AnySignLogUtil
					.logWarning("Template.clear() : can not modify list's content after SignatureAPI.setTemplates() , ignored clearing.");
			return;
		}
		mList.clear();
	}

	public int getSize() {
		return mList.size();
	}

	public OriginalContent getTemplateAt(int index) {

		int size = mList.size();

		// For an empty list, every index fails this check, so the method returns null instead of
		// throwing.
		if (index < 0 || index >= size) {
			AnySignLogUtil
					.logWarning("Template.getTemplateAt() : parameter index should be at [0,TemplateList.getSize()-1].");
			return null;
		} else {
			return mList.get(index);
		}

	}

	public void lock() {
		mLocked = true;
	}

	public void unlock() {
		mLocked = false;
	}

}
