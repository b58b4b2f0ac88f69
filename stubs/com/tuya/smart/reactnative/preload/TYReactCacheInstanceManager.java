package com.tuya.smart.reactnative.preload;

import com.facebook.react.ReactNativeHost;

/** Stand-in for the React Native panel host's preloaded instance, which can't be had here: the host preloaded for panels (none, as the React Native host isn't in the tree). */
public class TYReactCacheInstanceManager {
    private static final TYReactCacheInstanceManager INSTANCE = new TYReactCacheInstanceManager();

    private ReactNativeHost preloaded;

    public static TYReactCacheInstanceManager getInstance() {
        return INSTANCE;
    }

    /** The preloaded host; null while none was preloaded. */
    public ReactNativeHost getReactInstanceManager() {
        return preloaded;
    }
}
