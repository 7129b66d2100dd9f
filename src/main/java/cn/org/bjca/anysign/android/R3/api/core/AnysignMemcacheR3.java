/*
 * Process-wide store shared through getInstance: the cid, app name, channel, template list and
 * sign rules. Each value is read and written through plain getters and setters, with no locking
 * beyond creation. clearAll resets only templateLists and leaves the other fields as they are.
 */
package cn.org.bjca.anysign.android.R3.api.core;

import cn.org.bjca.anysign.android.R3.api.TemplateList;
import cn.org.bjca.anysign.android.api.core.SignRule;

import java.util.ArrayList;

/**
 * R3版 app 数据暂存单例类。
 */
public class AnysignMemcacheR3 {

	/**
	 * volatile lets the double-checked test in getInstance see a fully built instance from any
	 * thread.
	 */
	public static volatile AnysignMemcacheR3 instance;


	public int cid;
	public String appName;
	/**
	 * Every instance starts with this channel until setChannel replaces it.
	 */
	public String channel = "999999";
	public TemplateList templateLists;
	public ArrayList<SignRule> mSignRules;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public TemplateList getTemplateLists() {
		return templateLists;
	}

	public void setTemplateLists(TemplateList templateLists) {
		this.templateLists = templateLists;
	}

	public ArrayList<SignRule> getmSignRules() {
		return mSignRules;
	}

	public void setmSignRules(ArrayList<SignRule> mSignRules) {
		this.mSignRules = mSignRules;
	}

	/**
	 * The first call builds the instance; later calls return it with its cid, appName, channel,
	 * templates and rules.
	 */
	public static AnysignMemcacheR3 getInstance() {
		if (instance == null) {
			synchronized (AnysignMemcacheR3.class) {
				if (instance == null) {
					instance = new AnysignMemcacheR3();
					// Runs only once, while the first instance is created under the lock. At that
					// point it just nulls the template list.
					instance.clearAll();
				}
			}
		}
		return instance;
	}

	public void clearAll() {
		this.templateLists = null;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
