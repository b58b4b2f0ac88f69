package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

/**
 * 默认空实现：
 * onStatusChanged
 * onNewHost
 * onRefreshHostsEnd
 */
public abstract class HostManagerListenerAdapter implements IHostManagerListener {

    @Override
    public void onStatusChanged(Object oHostManager, LoginInfoBean stInfo) {

    }

    @Override
    public int onNewHost(Object oHostManager, Object oHost) {
        return 0;
    }

    @Override
    public void onRefreshHostsEnd(Object oHostManager, boolean bResult, boolean bIsRemote) {

    }
}
