package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.IBaseUser;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDeviceInstance;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.p2p.api.ITuyaP2P;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Stand-in for the smart-home SDK's plugins, which can't be had here: the home, user and device
 * plugins answer from HomeCloud; every other plugin needs a device or the vendor's cloud
 * (CloudUnreachable).
 */
public final class SdkPlugins {

    private SdkPlugins() {
    }

    public static Object plugin(Class<?> api) {
        HomeCloud cloud = HomeCloud.get();
        if (api == IBaseUser.class) {
            return cloud;
        }
        if (api == ITuyaUserPlugin.class) {
            return (ITuyaUserPlugin) () -> cloud;
        }
        if (api == ITuyaHomePlugin.class) {
            return (ITuyaHomePlugin) () -> cloud;
        }
        if (api == ITuyaDevicePlugin.class) {
            return new ITuyaDevicePlugin() {
                @Override
                public ITuyaP2P getP2P() {
                    return CloudUnreachable.of(ITuyaP2P.class);
                }

                @Override
                public ITuyaDeviceInstance getTuyaDeviceInstance() {
                    return cloud;
                }

                @Override
                public ITuyaDevice newDeviceInstance(String devId) {
                    return cloud.newDeviceInstance(devId);
                }
            };
        }
        return api.isInterface() ? CloudUnreachable.of(api) : null;
    }
}
