/*
 * Declares onComplete(object, errorCode) together with the named WAKEUP_* error-code constants.
 */
package com.brivatia.sunlogin.hostmanager;

public interface IHostWakeup{
    int WAKEUP_SERVICE_LIMIT = 1205;
    int WAKEUP_NOT_ALIVE = 1209;
    int WAKEUP_FAILED = 1210;
    int WAKEUP_PASSWORD_EMPTY = 1211;//密码为空
    int WAKEUP_PASSWORD_ERROR = 1212;//密码错误
    int WAKEUP_TIME_OUT = 12121;
    void onComplete(Object object, int errorCode);
}
