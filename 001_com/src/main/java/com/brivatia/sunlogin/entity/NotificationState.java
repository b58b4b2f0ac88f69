/*
 * Holds a notification setting: whether notifications are on, whether the setting is the default,
 * and an error code and message.
 */
package com.brivatia.sunlogin.entity;

public class NotificationState {

	/**
	 * 通知是否打开，是否默认，错误码，错误描述
	 */
	private boolean openNotify;
	private boolean isdefault;
	private int errorCode;
	private String errorMessage;

	public boolean isOpenNotify() {
		return openNotify;
	}

	/**
	 * Takes a flag string where "0" sets false and "1" sets true. Any other value, null included,
	 * leaves the field unchanged, and the field is false if it was never set.
	 */
	public void setOpenNotify(String openNotify) {
		if ("0".equals(openNotify)) {
			this.openNotify=false;
		} else if ("1".equals(openNotify)) {
			this.openNotify=true;
		}
	}

	public boolean isdefault() {
		return isdefault;
	}

	/**
	 * Follows the same "0"/"1" rule as setOpenNotify.
	 */
	public void setIsDefault(String isdefault) {
		if ("0".equals(isdefault)) {
			this.isdefault=false;
		} else if ("1".equals(isdefault)) {
			this.isdefault=true;
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode=errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage=errorMessage;
	}

	
	
	
	
}
