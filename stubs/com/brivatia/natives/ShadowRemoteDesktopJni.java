package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libremote_desktop (com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni). Its session never
 * opens (see ShadowJavaPlugin), so there are no frames, screens or users; a cancel answers
 * jniCallOnPluginStopFinish. The other native methods answer 0, false or null: nothing was sent.
 */
@Implements(className = "com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni", isInAndroidSdk = false)
public class ShadowRemoteDesktopJni extends ShadowJavaPlugin {

    @Implementation
    protected int nativeCreateCxxObject() {
        return createCxxObject();
    }

    @Override
    protected void onPluginStopped() {
        NativeSupport.later(() -> NativeSupport.call(realPlugin, "jniCallOnPluginStopFinish"));
    }

    @Implementation
    protected Object nativeEnumUsers() {
        return NativeSupport.newArray(realPlugin, "com.brivatia.sunlogin.plugin.remotedesktop.UserItem", 0);
    }

    @Implementation
    protected String nativeGetReConnectedSession() {
        return "";
    }

    @Implementation
    protected String nativeGetVipSession() {
        return "";
    }

    @Implementation
    protected String nativeGetP2PType() {
        return "";
    }
}
