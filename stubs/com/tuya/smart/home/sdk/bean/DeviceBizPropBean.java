package com.tuya.smart.home.sdk.bean;

/**
 * Stand-in for the device cloud's business properties of a device (the vendor's code can't be had here): its
 * firmware upgrade status.
 */
public class DeviceBizPropBean {
    private int otaUpgradeStatus;
    public DeviceBizPropBean() {
    }
    public int getOtaUpgradeStatus() {
        return otaUpgradeStatus;
    }
}
