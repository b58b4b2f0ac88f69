package com.tuya.smart.commonbiz.api.login;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: the login event service: tells its callbacks of the user's login and logout (no implementation is registered here). */
public abstract class AbsLoginEventService extends MicroService {
    public abstract void registerLoginEventCallbacks(LoginEventCallback callback);
    public abstract void unregisterLoginEventCallbacks(LoginEventCallback callback);

    public interface LoginEventCallback {
        void onLogin();
        void onLogout();
    }
}
