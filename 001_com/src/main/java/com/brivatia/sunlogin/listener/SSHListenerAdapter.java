package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.plugin.remotessh.IRemoteSSHListener;

public abstract class SSHListenerAdapter implements IRemoteSSHListener {

    @Override
    public void onPluginConnected(String version, int pluginPort) {

    }

    @Override
    public void onPluginDisconnected() {

    }

}
