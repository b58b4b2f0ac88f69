package com.tuya.smart.activator.config.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaDeviceActivatorManager {
    public TuyaDeviceActivatorManager() {
    }
    public static Object getDiscoverManager() {
        return null;
    }
}
