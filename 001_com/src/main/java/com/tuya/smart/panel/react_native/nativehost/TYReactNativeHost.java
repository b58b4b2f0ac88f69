package com.tuya.smart.panel.react_native.nativehost;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.tuya.smart.reactnative.config.BundleConfig;
import com.tuya.smart.reactnative.nativehost.BaseTYReactNativeHost;

import java.util.ArrayList;
import java.util.List;

/** The React Native host of a device panel; the tree holds no React packages of its own for it. */
public class TYReactNativeHost extends BaseTYReactNativeHost {

    public TYReactNativeHost(Context context, BundleConfig bundleConfig, Bundle extra, ReactModuleExceptionHandler handler) {
        super(context, bundleConfig, extra, handler);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
