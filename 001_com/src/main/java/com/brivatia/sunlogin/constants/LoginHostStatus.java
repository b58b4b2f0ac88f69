/*
 * Fixed integer status codes for host login and connection results, mixing negative codes, small
 * positive codes and two larger ones; as compile-time constants they can serve as switch case
 * labels.
 */
package com.brivatia.sunlogin.constants;

public interface LoginHostStatus {
    int NET_WORK_ERROR = -1;

    int WINDOWS_VERIFY_ERROR = -2;

    int COOKIE_INVALID = 2;

    int NO_NAME_AND_PWD = 1;

    int BAD_REQUEST = 3;

    int OFFLINE = 4;

    int UNKNOWN_REMOTE = 5;

    int SERVER_ERROR = 6;

    int REQUEST_TIME_OUT = 7;

    int AUTH_FAIL = 8;

    int INVALID_PARAMS = -4;
    int NET_TIMEOUT = -6;

    int INVALID_SSL = -7;
    int INVALID_RESPONSE = -8;

    int NET_PEER_CLOSE = -9;
    int NET_ERROR_UN_EXCEPTION = -10;

    int CHANNEL_LIMIT_ERROR = -12;

    int IP_OR_TIME_LIMIT_ERROR = -20;

    int REMOTE_HOST_OFFLINE = 150626313;

    int ACCESS_PASSWORD_ERROR = 50;

}
