package com.tuya.smart.home.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DeviceBizPropBean {
    private int otaUpgradeStatus;
    public DeviceBizPropBean() {
    }
    public int getOtaUpgradeStatus() {
        return otaUpgradeStatus;
    }
}
