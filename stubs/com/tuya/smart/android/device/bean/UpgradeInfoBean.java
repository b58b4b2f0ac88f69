package com.tuya.smart.android.device.bean;

/**
 * Stand-in for the device cloud's firmware upgrade info (the vendor's code can't be had here): the upgrade status
 * that OtaUpdateHelper reads.
 */
public class UpgradeInfoBean {
    private int upgradeStatus;
    public UpgradeInfoBean() {
    }
    public int getUpgradeStatus() {
        return upgradeStatus;
    }
}
