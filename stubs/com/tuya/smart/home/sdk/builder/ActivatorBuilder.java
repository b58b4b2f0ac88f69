package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/**
 * Stand-in for the smart-home device cloud SDK's Wi-Fi pairing settings, which can't be had here:
 * the network the device is to join, the home's activation token, the mode and the time a device
 * has to join (seconds).
 */
public class ActivatorBuilder {
    public String ssid;
    public String password;
    public String token;
    public int activatorModel;
    public long timeOut = 100;
    public Context context;
    public ITuyaSmartActivatorListener listener;

    public ActivatorBuilder() {
    }
    public ActivatorBuilder setActivatorModel(int activatorModel) {
        this.activatorModel = activatorModel;
        return this;
    }
    public ActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }
    public ActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
    public ActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }
    public ActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }
    public ActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }
    public ActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }
}
