/*
 * Read-only view over a string map of payment settings; each getter reads one fixed key through
 * value.
 */
package com.brivatia.sunlogin.hostmanager;

import java.util.Map;

public class PayAccount {
	private Map<String, String> mValue;
	
	public PayAccount(Map<String, String> info) {
		mValue = info;
	}
	
	public String getPartner() {
		return value("pay_partner");
	}
	
	public String getMd5() {
		return value("pay_md5");
	}
	
	public String getSeller() {
		return value("pay_seller");
	}
	
	public String getNotifyUrl() {
		return value("pay_notifyurl");
	}
	
	public String getReturnUrl() {
		return value("pay_returnurl");
	}
	
	/**
	 * Returns the stored string, or "" when the key is absent, maps to null or maps to "", so the
	 * getters never return null.
	 */
	private String value(String key) {
		return (mValue.get(key) != null && !"".equals(mValue.get(key))) ? mValue.get(key) : "";
	}
}
