package com.tuya.smart.reactnative.preload;

import com.facebook.react.ReactNativeHost;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYReactCacheInstanceManager {
    public TYReactCacheInstanceManager() {
    }
    public static TYReactCacheInstanceManager getInstance() {
        return null;
    }
    public ReactNativeHost getReactInstanceManager() {
        return null;
    }
}
