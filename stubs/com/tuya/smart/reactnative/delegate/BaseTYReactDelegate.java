package com.tuya.smart.reactnative.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.tuya.smart.reactnative.config.BundleConfig;
import com.tuya.smart.reactnative.view.TYReactRootView;

/**
 * Stand-in for the React Native panel host's page delegate, which can't be had here: it keeps the page,
 * its bundle config, root view and extras, and hands out the page's React host; loading the app into the
 * root view is the host's, which isn't in the tree, so nothing loads.
 */
public class BaseTYReactDelegate {
    public Context mActivity;
    public BundleConfig mBundleConfig;
    public ReactNativeHost mNativeHost;
    protected final TYReactRootView mRootView;
    private final Bundle extra;

    public BaseTYReactDelegate(Activity activity, BundleConfig bundleConfig, TYReactRootView rootView, Bundle extra) {
        this.mActivity = activity;
        this.mBundleConfig = bundleConfig;
        this.mRootView = rootView;
        this.extra = extra;
    }

    protected Bundle getLaunchOptions() {
        return extra;
    }

    protected ReactNativeHost getReactNativeHost() {
        return mNativeHost;
    }

    public ReactInstanceManager getReactInstanceManager() {
        ReactNativeHost host = getReactNativeHost();
        return host == null ? null : host.getReactInstanceManager();
    }

    protected int getReactRootViewColor() {
        return Color.TRANSPARENT;
    }

    /** Loads the panel app into the root view: the React Native host isn't here, so the view stays empty. */
    protected void loadApp(String appKey) {
    }
}
