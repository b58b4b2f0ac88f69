package com.iot.home.bean;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

/**
 * One firmware upgrade entry of a device, as the OTA query returned it. An upgrade status of 1
 * means an upgrade is available.
 */
public class DeviceUpgradeBean {
    private final UpgradeInfoBean upgradeInfo;

    public DeviceUpgradeBean(UpgradeInfoBean upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public UpgradeInfoBean getUpgradeInfo() {
        return upgradeInfo;
    }

    public int getUpgradeStatus() {
        return upgradeInfo == null ? 0 : upgradeInfo.getUpgradeStatus();
    }
}
