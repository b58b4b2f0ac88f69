/*
 * Wraps a string map that describes one purchasable module; each getter reads one key declared at
 * the bottom, and a missing key gives null. isTrial and isPaid turn the "0"/"1"/"2" string codes
 * into booleans.
 */
package com.brivatia.sunlogin.entity;

import java.util.Map;

/**
 * 购买模块类
 */
public class PayModule {

	private Map<String, String> _map;
	public static final String MODULE_CAMERA = "camera";
	public static final String MODULE_FILE = "file";

	public PayModule(Map<String, String> info) {
		// The map is kept by reference, not copied, so later changes the caller makes to it show
		// through every getter.
		_map = info;
	}

	public String getModuleId() {
		return _map.get(KEY_MODULEID);
	}

	public String getName() {
		return _map.get(KEY_NAME);
	}

	public String getServiceId() {
		return _map.get(KEY_SERVICEID);
	}

	public String getTrial() {
		return _map.get(KEY_ISTRIAL);
	}
	
	public boolean isTrial(){
		// Calling equalsIgnoreCase on the constant means a missing istrial key returns false
		// instead of throwing.
		return VALUE_ISTRIAL_YES.equalsIgnoreCase(getTrial());
	}

	public String getPrice() {
		return _map.get(KEY_PRICE);
	}

	public String getStatus() {
		return _map.get(KEY_STATUS);
	}
	public boolean isPaid() {
		String status = getStatus();
		// Both "1" and expired "2" count as paid; "0", any other value or a missing key gives
		// false.
		return VALUE_STATUS_PAID.equalsIgnoreCase(status) || VALUE_STATUS_EXPIRE.equalsIgnoreCase(status);
	}
	

	public String getExpireDate() {
		return _map.get(KEY_EXPIREDATE);
	}

	public String geDescription() {
		return _map.get(KEY_DESCRIPTION);
	}


	public final static String KEY_MODULEID = "moduleid";
	public final static String KEY_NAME = "name";
	public final static String KEY_SERVICEID = "serviceid";
	public final static String KEY_ISTRIAL = "istrial";
	public final static String KEY_PRICE = "price";
	public final static String KEY_STATUS = "status";
	public final static String KEY_EXPIREDATE = "expiredate";
	public final static String KEY_DESCRIPTION = "description";

	public final static String VALUE_STATUS_NORMAL = "0";
	public final static String VALUE_STATUS_PAID = "1";
	public final static String VALUE_STATUS_EXPIRE = "2";

	public final static String VALUE_ISTRIAL_YES = "1";
	public final static String VALUE_ISTRIAL_NO = "0";
}
