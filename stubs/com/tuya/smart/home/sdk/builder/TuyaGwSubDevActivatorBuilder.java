package com.tuya.smart.home.sdk.builder;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaGwSubDevActivatorBuilder {
    public TuyaGwSubDevActivatorBuilder() {
    }
    public Object setDevId(String arg0) {
        return null;
    }
}
