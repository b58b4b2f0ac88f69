package com.brivatia.sunlogin.hostmanager;

import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

/**
 * Error codes run from 0 to 5, with 0 meaning success. Status is 0 for offline and 1 for online.
 */
public interface IHostManagerListener {
    public final static int ERROR_OK = 0;
    public final static int ERROR_EUTHORIZEERROR = 1;
    public final static int ERROR_CONNECTFAILED = 2;
    public final static int ERROR_HADLOGONED = 3;
    public final static int ERROR_REFRESHHOSTFAILED = 4;
    public final static int ERROR_UNKNOWNERROR = 5;


    // 在线状态
    public final static int STATUS_OFFLINE = 0;
    public final static int STATUS_ONLINE = 1;

    int onNewHost(Object sender, Object host);

    /** The older screens implement the two-argument form; this one hands on to it unless overridden. */
    default void onRefreshHostsEnd(Object sender, boolean success, boolean newHost) {
        onRefreshHostsEnd(sender, success);
    }

    default void onRefreshHostsEnd(Object sender, boolean success) {
    }

    //状态变化时回调登陆信息
    /** The older screens implement the status-and-error form; this one hands on to it unless overridden. */
    default void onStatusChanged(Object host, LoginInfoBean info) {
        onStatusChanged(host, info.getStatus(), info.getError());
    }

    default void onStatusChanged(Object sender, int status, int error) {
    }

}
