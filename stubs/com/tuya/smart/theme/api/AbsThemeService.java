package com.tuya.smart.theme.api;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsThemeService extends MicroService {
    public AbsThemeService() {
    }
    public Object getThemeCallbacks() {
        return null;
    }
    public Object registerThemeCallback(Object arg0) {
        return null;
    }
    public Object unregisterThemeCallback(Object arg0) {
        return null;
    }
}
