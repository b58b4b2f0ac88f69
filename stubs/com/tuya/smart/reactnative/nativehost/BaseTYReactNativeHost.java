package com.tuya.smart.reactnative.nativehost;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactNativeHost;
import com.tuya.smart.reactnative.config.BundleConfig;

/**
 * Stand-in for the smart-home SDK's React Native host base, which can't be had here: a host of one
 * panel bundle (its config and launch extras), without developer support.
 */
public abstract class BaseTYReactNativeHost extends ReactNativeHost {

    protected final BundleConfig bundleConfig;
    protected final Bundle extra;
    protected final ReactModuleExceptionHandler exceptionHandler;

    protected BaseTYReactNativeHost(Context context, BundleConfig bundleConfig, Bundle extra, ReactModuleExceptionHandler handler) {
        super((Application) context.getApplicationContext());
        this.bundleConfig = bundleConfig;
        this.extra = extra;
        this.exceptionHandler = handler;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    /** Told an exception a native module of the panel threw. */
    public interface ReactModuleExceptionHandler {
        void handleException(Exception e);
    }
}
