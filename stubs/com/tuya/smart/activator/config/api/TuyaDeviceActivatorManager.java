package com.tuya.smart.activator.config.api;

import android.app.Activity;

/**
 * Stand-in for the smart-home device cloud SDK's device activator, which can't be had here: only
 * the members the project calls. No devices are discovered here, so there is never a discovery
 * response to pop up.
 */
public class TuyaDeviceActivatorManager {
    private static final DiscoverManager DISCOVER_MANAGER = new DiscoverManager();

    public static DiscoverManager getDiscoverManager() {
        return DISCOVER_MANAGER;
    }

    public static class DiscoverManager {
        /** Would show the "new device found" view over the activity; nothing was found here. */
        public void popResponseView(Activity activity) {
        }
    }
}
