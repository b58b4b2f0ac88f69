package com.tuya.smart.home.sdk.builder;

import android.content.Context;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ActivatorBuilder {
    public ActivatorBuilder() {
    }
    public ActivatorBuilder setActivatorModel(int arg0) {
        return null;
    }
    public ActivatorBuilder setContext(Context arg0) {
        return null;
    }
    public ActivatorBuilder setListener(Object arg0) {
        return null;
    }
    public ActivatorBuilder setPassword(String arg0) {
        return null;
    }
    public ActivatorBuilder setSsid(String arg0) {
        return null;
    }
    public ActivatorBuilder setTimeOut(long arg0) {
        return null;
    }
    public ActivatorBuilder setToken(String arg0) {
        return null;
    }
}
