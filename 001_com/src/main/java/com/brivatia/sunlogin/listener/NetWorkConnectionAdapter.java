package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.hostmanager.HostManager;

/**
 * @Description: 网络监听的适配器
 */
public abstract class NetWorkConnectionAdapter implements HostManager.NetWorkConnectionListener {
    @Override
    public void networkConnection() {

    }

    @Override
    public void netWorkDisconnection() {

    }
}
