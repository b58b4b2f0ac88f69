package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/**
 * Stand-in for the smart-home device cloud SDK's sub-device pairing settings, which can't be had
 * here: the gateway that lets a sub-device join, and the time it has to join (seconds).
 */
public class TuyaGwSubDevActivatorBuilder {
    public String devId;
    public long timeOut = 100;
    public ITuyaSmartActivatorListener listener;

    public TuyaGwSubDevActivatorBuilder() {
    }
    public TuyaGwSubDevActivatorBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }
    public TuyaGwSubDevActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }
    public TuyaGwSubDevActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }
}
