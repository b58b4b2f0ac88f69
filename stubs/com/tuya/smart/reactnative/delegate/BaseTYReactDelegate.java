package com.tuya.smart.reactnative.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.tuya.smart.reactnative.config.BundleConfig;
import com.tuya.smart.reactnative.view.TYReactRootView;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BaseTYReactDelegate {
    public Context mActivity;
    public BundleConfig mBundleConfig;
    public ReactNativeHost mNativeHost;
    public BaseTYReactDelegate() {
    }
    public BaseTYReactDelegate(Activity arg0, BundleConfig arg1, TYReactRootView arg2, Bundle arg3) {
    }
    protected Bundle getLaunchOptions() {
        return null;
    }
    public ReactInstanceManager getReactInstanceManager() {
        return null;
    }
    protected ReactNativeHost getReactNativeHost() {
        return null;
    }
    protected int getReactRootViewColor() {
        return 0;
    }
    protected void loadApp(String arg0) {
    }
}
