package com.tuya.smart.wrapper.api;

import android.app.Application;
import android.os.Bundle;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;

/**
 * Stand-in for the smart-home module framework's start-up entry, which can't be had here: it
 * keeps the application, the callbacks for routes and services that nothing implements, the
 * services the app registers, and tells the module apps of a login.
 */
public class TuyaWrapper {

    public static void init(Application application, UrlRouter.RouterCallback routerCallback, ServiceCallback serviceCallback) {
        MicroContext.setApplication(application);
        UrlRouter.setRouterNotFoundCallback(routerCallback);
        MicroServiceManager.getInstance().setServiceNotFoundListener(
                serviceCallback == null ? null : name -> serviceCallback.onError("service not found: " + name));
    }

    public static <T> void registerService(Class<T> api, T service) {
        MicroServiceManager.getInstance().registerService(api.getName(), service);
    }

    public static void onLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login", true);
        UrlRouter.invokeEvent("global_user_event", bundle);
    }

    /** Told each service that nothing implements. */
    public interface ServiceCallback {
        void onError(String errMsg);
    }
}
