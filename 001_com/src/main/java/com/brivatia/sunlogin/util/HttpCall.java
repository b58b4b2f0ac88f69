/*
 * Holds HTTP call error codes as constants, with zero for success and negative values for each
 * failure; the private constructor stops instances.
 */
package com.brivatia.sunlogin.util;

public class HttpCall {
	private HttpCall(){}
	public static final int ERROR_OK = 0;
	public static final int ERROR_NET_ERROR = -1;
	public static final int ERROR_INVALID_ARGMENT = -4;
	public static final int ERROR_NET_TIMEOUT = -6;
	public static final int ERROR_INVALID_SSL = -7;
	public static final int ERROR_INVALID_RESPONSE = -8;
	public static final int ERROR_NET_PEER_CLOSE = -9;
}
