/*
 * Holds integer status codes as interface constants. 0 and 1 mark success and negative values mark
 * general failures. Positive codes are grouped in ranges: 1000s, 1100s, 1200s, 1300s and 2000s.
 * Any class can read them as ErrorCode.NAME.
 */
package app.util;

/**
 * 错误码
 */
public interface ErrorCode {

    int STATUS_OK = 0;
    int STATUS_SUCCESS = 1;

    int ERROR_UNKNOWN = -1;
    int ERROR_TIMEOUT = -2;
    int ERROR_NETWORK = -4;
    int ERROR_AUTH = -5;
    int ERROR_SERVER = -6;
    int ERROR_PARSE = -7;
    int ERROR_CANCELLED = -8;
    int ERROR_PERMISSION = -9;

    int CODE_LOGIN_REQUIRED = 1000;
    /**
     * 1001 is also PayInfoUtils.CODE_SERVER_INFO_FAIL, so the number alone does not tell which
     * meaning applies.
     */
    int CODE_SESSION_EXPIRED = 1001;
    int CODE_DEVICE_OFFLINE = 1004;

    int CODE_CONNECT_START = 1100;
    int CODE_CONNECT_PENDING = 1101;
    int CODE_CONNECT_RETRY = 1102;
    int CODE_CONNECT_BUSY = 1110;

    int CODE_TRANSFER_START = 1200;
    int CODE_TRANSFER_PROGRESS = 1201;
    int CODE_TRANSFER_PAUSED = 1202;
    int CODE_TRANSFER_RESUMED = 1203;
    int CODE_TRANSFER_DONE = 1204;
    int CODE_TRANSFER_FAILED = 1205;
    int CODE_TRANSFER_CANCELLED = 1206;
    int CODE_FILE_MISSING = 1209;
    int CODE_FILE_EXISTS = 1210;

    int CODE_PAY_PENDING = 2001;
    int CODE_PAY_DONE = 2002;

    int CODE_UPGRADE_AVAILABLE = 1300;
    int CODE_UPGRADE_FORCED = 1301;
    int CODE_UPGRADE_DOWNLOADING = 1302;
    int CODE_UPGRADE_INSTALLING = 1303;

    int CODE_QUOTA_WARNING = 1211;
    int CODE_QUOTA_EXCEEDED = 1212;
    int CODE_QUOTA_RESET = 1213;
    int CODE_PLAN_EXPIRING = 1220;
    int CODE_PLAN_EXPIRED = 1230;
}
