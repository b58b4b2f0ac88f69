/*
 * Filters a device list for display in a home. Devices whose product capability is not 8192 are
 * always kept, while the others are kept only when the infrared display settings mark them as
 * shown for that home.
 */
package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.infrared.IInfraredSubDevDisplayManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public final class InfraredSubDevPluginImpl implements InfraredSubDevPlugin {

    private static final String TAG = "InfraredSubDevPluginImpl";

    /**
     * Resolved once per instance; if it is null, every call returns the input unfiltered.
     */
    private final AbsDeviceService mDeviceService = MicroContext.findServiceByInterface(AbsDeviceService.class.getName());

    @Override
    public List<DeviceBean> applyToDisplaySubDev(Long currentHomeId, List<DeviceBean> originalDevs) {
        List<DeviceBean> filterDevList = new ArrayList<>();
        // Null or empty input returns a new empty list, never null.
        if (originalDevs == null || originalDevs.isEmpty()) {
            return filterDevList;
        }

        if (null == mDeviceService) {
            L.w(TAG, "unbelievable, AbsDeviceService impl not found or IInfraredSubDevDisplayManager impl not found!!!");
            // With no service or no display manager every device passes, copied into a new list.
            filterDevList.addAll(originalDevs);
            return filterDevList;
        }

        IInfraredSubDevDisplayManager manager = mDeviceService.getInfraredSubDevShownManager();
        if (null == manager) {
            L.w(TAG, "unbelievable, AbsDeviceService impl not found or IInfraredSubDevDisplayManager impl not found!!!");
            filterDevList.addAll(originalDevs);
            return filterDevList;
        }

        boolean shown;
        for (DeviceBean dev : originalDevs) {
            // 8192: infrared sub device capability
            if (dev.getProductBean().getCapability() != 8192) {
                // Each device must carry a product bean, since its capability is read without a
                // null check; a non-matching device is kept without a lookup.
                filterDevList.add(dev);
                continue;
            }

            L.i(TAG, String.format("devName:%s is infrared sub dev.", dev.getName()));
            // Settings are keyed by home id and device id; false drops the device, and input order
            // is kept.
            shown = manager.getInfraredSubDevDisplaySettings(currentHomeId, dev.getDevId());
            L.d(TAG, "infrared sub devName: " + dev.getName() + ", shown: " + shown);
            if (shown) {
                filterDevList.add(dev);
            }
        }

        return filterDevList;
    }
}
