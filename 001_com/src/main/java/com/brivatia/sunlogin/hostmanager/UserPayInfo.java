/*
 * Wraps a string map of a user's payment state and parses the count and level fields on each call,
 * so a missing or non-numeric value throws NumberFormatException.
 */
package com.brivatia.sunlogin.hostmanager;

import java.util.Map;

public class UserPayInfo {
	private static final String TAG = "UserPayInfo";
	private Map<String, String> mValue;
	
	// "0": 试用用户
	public static final int USER_LEVEL_FREE = 0;
	// "13051": 专业版用户
	public static final int USER_LEVEL_PRO = 13051;

	public UserPayInfo(Map<String, String> mValue) {
		super();
		this.mValue = mValue;
	}

	public int getUsedCount() {
		String used = value("used");
		return Integer.parseInt(used);
	}

	/** The account's service level (0 for the free level). */
	public int getUserLevel() {
		return Integer.parseInt(value("level"));
	}

	public int getPayedCount() {
		String amount = value("amount");
		return Integer.parseInt(amount);
	}

	/**
	 * Replaces "-1" with "-" and returns every other value unchanged, including null when the key
	 * is absent.
	 */
	public String getExpiredate() {
		String serviceexpiredate = value("serviceexpiredate");
		if ("-1".equals(serviceexpiredate))
			serviceexpiredate = "-";
		return serviceexpiredate;
	}

	private String value(String key) {
		return mValue.get(key);
	}
}
