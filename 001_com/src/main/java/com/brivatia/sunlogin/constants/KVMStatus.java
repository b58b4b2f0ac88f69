/*
 * Int status codes and string keys for KVM network mode, IP setting results, error results and
 * password mode. The same small numbers recur across groups: 0 is KVM_USE_STATICIP, SETIP_SUCCESS,
 * ERROR_SEND_COMPLETE and KVM_NOT_NEED_PWD. A value is meaningful only within its own group.
 */
package com.brivatia.sunlogin.constants;

public interface KVMStatus {


    /**
     * 有线时IP静态
     */
    int KVM_USE_STATICIP = 0;

    /**
     * 有线时IP动态
     */
    int KVM_USE_DHCP = 1;

	int SETIP_SUCCESS = 0;
	/**
	 * KVM设置IP失败
	 */
	int KVMSETIP_SUCCESS = 1;

	int ERROR_SEND_COMPLETE = 0;
	
	int ERROR_PROCESS_COMPLETE = 1;

	int ERROR_SEND_FAILED = 2;

	int ERROR_PROCESS_FAILD = 3;

	int ERROR_PROCESS_TIMEOUT = 4;

	int ERROR_RECV_TIMEOUT = 5;

	int ERROR_NEED_PASSWORD = 6;

	int ERROR_INVALID_PASSWORD = 7;

	int ERROR_UNKNOWN = 255;

	String KVM_IDENTIFT = "identify";

	/**
	 * KVM是否需要输入密码
	 */
	String KVM_MODE = "mode";
	/**
	 * KVM无需输入密码
	 */
	int KVM_NOT_NEED_PWD = 0;

	String KVM_UPGRADE_TYPE = "stable";
	
	String KVM_ERROR_CODE = "err_no";

	/**
	 * This is a String, not an int, so it is matched with equals against a string value.
	 */
	String WIFI_CONNECTED = "1";
	
	String KVM_AVATAR_UPLOAD = "UPLOAD";
}
