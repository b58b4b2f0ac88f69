/*
 * Sets up a React Native screen for a device panel. The base delegate calls these overrides to get
 * the native host, the instance manager, the launch options and the root view colour. When the
 * bundle config is marked preload, both the host and the instance manager come from the
 * TYReactCacheInstanceManager singleton. Otherwise a new TYReactNativeHost is built from the
 * activity, config, extras and exception handler. Before the app loads, the icon font is
 * registered and right-to-left layout is turned off.
 */
package com.tuya.smart.panel.react_native.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.tuya.smart.panel.react_native.nativehost.TYReactNativeHost;
import com.tuya.smart.panel.react_native.utils.FontManager;
import com.tuya.smart.reactnative.config.BundleConfig;
import com.tuya.smart.reactnative.delegate.BaseTYReactDelegate;
import com.tuya.smart.reactnative.nativehost.BaseTYReactNativeHost;
import com.tuya.smart.reactnative.preload.TYReactCacheInstanceManager;
import com.tuya.smart.reactnative.view.TYReactRootView;

import javax.annotation.Nullable;

public class TYReactNativeDelegate extends BaseTYReactDelegate {

    private final Bundle mLaunchOptions;
    /**
     * Also handed to the base class and to a new host; getReactRootViewColor reads it without a
     * null check, so it must be non-null by then.
     */
    private final Bundle mExtra;
    private final BaseTYReactNativeHost.ReactModuleExceptionHandler mReactModuleExceptionHandler;

    public TYReactNativeDelegate(Activity activity, BundleConfig bundleConfig, TYReactRootView rootView,
                                 BaseTYReactNativeHost.ReactModuleExceptionHandler reactModuleExceptionHandler, Bundle launchOptions, Bundle extra) {
        super(activity, bundleConfig, rootView, extra);
        mReactModuleExceptionHandler = reactModuleExceptionHandler;
        mLaunchOptions = launchOptions;
        mExtra = extra;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        // Built on first call and cached in the inherited mNativeHost; later calls return the same
        // host even if the preload flag changes.
        if (mNativeHost == null) {
            if (mBundleConfig.isPreLoad()) {
                // The preload path reuses the host held by the cache singleton instead of building
                // one for this activity.
                mNativeHost = TYReactCacheInstanceManager.getInstance().getReactInstanceManager();
            } else {
                mNativeHost = new TYReactNativeHost(mActivity, mBundleConfig, mExtra, mReactModuleExceptionHandler);
            }
        }
        return mNativeHost;
    }

    @Override
    protected void loadApp(String appKey) {
        // Runs before super.loadApp so the "iconfont" typeface is registered before the app starts
        // rendering text.
        FontManager.getInstance().initFonts();
        I18nUtil i18nUtil = I18nUtil.getInstance();
        // allowRTL false keeps left-to-right layout even when the device locale is right-to-left.
        i18nUtil.allowRTL(mActivity, false);
        super.loadApp(appKey);
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // Mirrors getReactNativeHost: with preload on, the manager comes from the cached host
        // rather than the base lookup.
        if (mBundleConfig.isPreLoad()) {
            return TYReactCacheInstanceManager.getInstance()
                    .getReactInstanceManager()
                    .getReactInstanceManager();
        }
        return super.getReactInstanceManager();
    }

    @Nullable
    @Override
    protected Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    @Override
    protected int getReactRootViewColor() {
        // Falls back to Color.WHITE when the extras carry no "react_view_color" entry.
        return mExtra.getInt("react_view_color", Color.WHITE);
    }
}
