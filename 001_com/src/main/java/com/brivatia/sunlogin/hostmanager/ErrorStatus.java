/*
 * Integer status constants: two negative values for connection failure and unknown errors, and 1
 * through 8 for cookie, request, host-offline, server, timeout and authorization failures.
 */
package com.brivatia.sunlogin.hostmanager;

public class ErrorStatus {
    //链接失败
    public static final int ERROR_CONNECTION_FAILED = -1;
    public static final int ERROR_UNKNOWN_ERROR = -2;

    //检测控制cookie失败
    public static final int ERROR_CHECK_CONTROL_COOKIE_FAILED = 0x00000001;
    //invalid cookie
    public static final int ERROR_COOKIE_INVALID = 0x00000002;

    public static final int ERROR_BAD_REQUEST = 0x00000003;

    /**
     * Written in decimal, unlike its hex neighbours, but it is part of the same 1 to 8 run, so a
     * new code must not reuse any of these values.
     */
    public final static int ERROR_HOST_OFFLINE = 4;

    public static final int ERROR_UNKNOWN_REMOTE = 0x00000005;
    // server error
    public static final int ERROR_SERVER_ERROR = 0x00000006;
    // request timeout
    public static final int ERROR_REQUEST_TIMEOUT = 0x00000007;
    //授权失败
    public final static int ERROR_AUTH_FAILED = 0x00000008;

}
