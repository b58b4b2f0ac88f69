package com.tuya.smart.commonbiz.api.login;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsLoginEventService extends MicroService {
    public AbsLoginEventService() {
    }
    public Object registerLoginEventCallbacks(Object arg0) {
        return null;
    }
    public Object unregisterLoginEventCallbacks(Object arg0) {
        return null;
    }

    public interface LoginEventCallback {
        void onLogin();
        void onLogout();
        default Object updateToolbar(Object arg0) {
            return null;
        }
    }
}
