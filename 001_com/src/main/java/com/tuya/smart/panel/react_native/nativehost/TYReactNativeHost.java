package com.tuya.smart.panel.react_native.nativehost;

import android.content.Context;
import android.os.Bundle;
import com.facebook.react.ReactNativeHost;
import com.tuya.smart.reactnative.config.BundleConfig;

/** Part of its module that the tree lacks: the members its callers use. */
public class TYReactNativeHost extends ReactNativeHost {
    public TYReactNativeHost() {
    }
    public TYReactNativeHost(Context arg0, BundleConfig arg1, Bundle arg2, Object arg3) {
    }
}
