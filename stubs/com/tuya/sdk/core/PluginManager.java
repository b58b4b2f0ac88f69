package com.tuya.sdk.core;

import com.tuya.smart.interior.api.ITuyaDevicePlugin;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class PluginManager {
    public PluginManager() {
    }
    public static ITuyaDevicePlugin service(Object arg0) {
        return null;
    }
}
