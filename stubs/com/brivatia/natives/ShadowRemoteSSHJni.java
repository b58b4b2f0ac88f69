package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libremotessh (com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni). Its session never opens
 * (see ShadowJavaPlugin): a failed connect is also told to the SSH listeners (jniCallbackPluginDisconnected).
 */
@Implements(className = "com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni", isInAndroidSdk = false)
public class ShadowRemoteSSHJni extends ShadowJavaPlugin {

    @Implementation
    protected int nativeCreateCxxObject() {
        return createCxxObject();
    }

    @Override
    protected void onConnectFailed() {
        NativeSupport.later(() -> NativeSupport.call(realPlugin, "jniCallbackPluginDisconnected"));
    }
}
