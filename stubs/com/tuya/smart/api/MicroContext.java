package com.tuya.smart.api;

import android.app.Application;

import com.tuya.smart.api.service.MicroServiceManager;

/**
 * Stand-in for the smart-home module framework's context, which can't be had here: the
 * application the framework was started with (TuyaWrapper.init or TuyaHomeSdk.init) and its
 * service manager.
 */
public class MicroContext {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
        com.tuya.sdk.security.SecuredStore.mContext = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }

    public static <T> T findServiceByInterface(String apiName) {
        return MicroServiceManager.getInstance().findServiceByInterface(apiName);
    }
}
