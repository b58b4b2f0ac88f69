package com.tuya.smart.home.sdk.builder;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaGwSubDevActivatorBuilder {
    public TuyaGwSubDevActivatorBuilder() {
    }
    public TuyaGwSubDevActivatorBuilder setDevId(String arg0) {
        return null;
    }
    public TuyaGwSubDevActivatorBuilder setListener(Object arg0) {
        return null;
    }
    public TuyaGwSubDevActivatorBuilder setTimeOut(long arg0) {
        return null;
    }
}
