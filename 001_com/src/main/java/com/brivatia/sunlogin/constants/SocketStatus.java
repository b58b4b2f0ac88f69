/*
 * Holds key names, short failure tags, fixed message texts, numeric error codes and type codes
 * used with smart-socket requests, all as compile-time constants.
 */
package com.brivatia.sunlogin.constants;

public interface SocketStatus {

    String ROM_VERSION = "romversion";
    String UPGRADE_ROM_VERSION = "upgrade_romversion";
    String CODE = "code";
    String REASON = "reason";
    String ACTION = "action";
    String URL = "url";

    String ACCOUNT = "account";
    String REMOTE_IP = "remoteip";
    String REMOTE_ID = "remoteid";
    String REMOTE_NAME = "remotename";
    String INDEX = "index";
    String SN = "sn";
    String TYPE = "type";
    String USERID = "userid";

    /**
     * The failure tags are uppercase strings ending in _F, so they can't collide with the
     * lowercase key names above when compared as strings.
     */
    String CONNECT_FAIL = "CONNECT_F";
    String RENAME_FAIL = "RENAME_F";
    String UPGRADE_ROOM_FAIL = "UPROM_F";
    String POWER_ON_FAIL = "POWERON_F";
    String SHUTDOWN_FAIL = "SHUTDOWN_F";
    String BIND_REMOTE_FAIL = "BIND_F";
    String ENTER_MAIL_FAIL = "ENTER_F";
    String ADD_FAIL = "ADD_F";
    String GET_TIMING_FAIL = "GETTIMER_F";
    String SET_TIMING_FAIL = "SETTIMER_F";
    String COUNT_DOWN_FAIL = "COUNT_F";

    /**
     * These messages are fixed Chinese literals meaning socket offline, network request error and
     * request timed out; they are not looked up from resources, so they don't change with the
     * device language.
     */
    String SOCKET_CONNECT_REASON = "插座已离线";
    String SOCKET_NETWORK_ERROR = "网络请求出错";
    String SOCKET_REQUEST_TIME_OUT = "请求超时";

    /**
     * The error codes run from 1 to 9 without gaps.
     */
    int ERROR_CODE_API_NOT_EXIT = 1;
    int ERROR_CODE_INTERNAL = 2;
    int ERROR_CODE_VERIFY_FAIL = 3;
    int ERROR_CODE_PARAMS_MISS = 4;
    int ERROR_CODE_PARAMS_ERROR = 5;
    int ERROR_CODE_BIND_EXIT = 6;
    int ERROR_CODE_CNT_DOWN_EXIT = 7;
    int ERROR_CODE_TIMER_RESTRICTION = 8;
    int ERROR_CODE_TIMER_NOT_EXIT = 9;

    /**
     * These type codes are Strings rather than ints, so callers compare them with equals, not ==.
     */
    String POWER_STRIP_TYPE = "10";
    String POWER_STRIP_P2_TYPE = "11";
}
