package com.brivatia.natives;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libremotecmd (com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni). Its session never opens
 * (see ShadowJavaPlugin): nothing reaches the remote console (the send methods answer false), and the connector
 * listener it is given hears the connect's outcome.
 */
@Implements(className = "com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni", isInAndroidSdk = false)
public class ShadowCmdPluginJni extends ShadowJavaPlugin {

    @Implementation
    protected int nativeCreateCxxObject() {
        return createCxxObject();
    }

    @Implementation
    protected void nativeCmdPluginAddListener(@ClassName("com.brivatia.sunlogin.plugin.JavaPlugin$IConnectorListener") Object listener,
                                              @ClassName("com.brivatia.sunlogin.plugin.cmdplugin.ICmdPluginListener") Object pluginListener) {
        addConnector(listener);
    }

    @Implementation
    protected void nativeCmdPluginRemoveListener(@ClassName("com.brivatia.sunlogin.plugin.JavaPlugin$IConnectorListener") Object listener,
                                                 @ClassName("com.brivatia.sunlogin.plugin.cmdplugin.ICmdPluginListener") Object pluginListener) {
        removeConnector(listener);
    }
}
