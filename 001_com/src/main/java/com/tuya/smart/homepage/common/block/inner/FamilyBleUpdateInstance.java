package com.tuya.smart.homepage.common.block.inner;

import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Brings the home page's device cards up to date with their devices' online state once the
 * Bluetooth and location permissions (which a Bluetooth device's local state needs) are granted.
 */
public final class FamilyBleUpdateInstance {
    private FamilyBleUpdateInstance() {
    }

    public static void updateBleStatus() {
        FamilyHomeDataManager data = FamilyHomeDataManager.getInstance();
        for (HomeItemUIBean card : data.getUIBeanList()) {
            if (ConfigUtil.isDevice(card.getId())) {
                DeviceBean device = data.getHomeDataManager().getDeviceBean(ConfigUtil.parseDevIdFromUIBeanId(card.getId()));
                if (device != null) {
                    card.setOnline(device.getIsOnline());
                }
            }
        }
    }
}
