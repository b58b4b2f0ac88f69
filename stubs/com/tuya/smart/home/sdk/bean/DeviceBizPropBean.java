package com.tuya.smart.home.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DeviceBizPropBean {
    private Object otaUpgradeStatus;
    public DeviceBizPropBean() {
    }
    public Object getOtaUpgradeStatus() {
        return otaUpgradeStatus;
    }
}
