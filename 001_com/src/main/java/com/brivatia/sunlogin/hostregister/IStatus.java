/*
 * Declares the status codes a registration result may carry, together with two getters that expose
 * an HTTP status and an application status.
 */
package com.brivatia.sunlogin.hostregister;

public interface IStatus {

	/**
	 * Zero marks success and every other constant here is a distinct non-zero code, so callers can
	 * test getStatus() against STATUS_OK.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_LESSPARAM = 1004;
	public static final int STATUS_VALIDATEFAIL = 1005;
	public static final int STATUS_ACCOUTISUSED = 1003;
	public static final int STATUS_REGISTER_FAIL = 1214;
	public static final int STATUS_ACCOUNT_FORMATERROR = 1006;
	public static final int STATUS_ACCOUNT_FORBIDDEN = 1008;
	public static final int STATUS_PASSWORD_LENGTHERROR = 1009;
	public static final int STATUS_ACCOUNT_LENGTHERROR = 1007;
	public static final int STATUS_ACCOUNT_PASSWORD_SAME = 1010;
	public static final int STATUS_EMAIL_FORMATERROR = 1011;

	public static final int STATUS_PARSEERROR = 1301;

	public static final int HTTPSTATUS_ERROE = 1000;

	public int getHttpStatus();

	public int getStatus();

}
