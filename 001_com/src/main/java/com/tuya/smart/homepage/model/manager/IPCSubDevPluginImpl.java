/*
 * Filters a device list for display in a home. Devices that are not IPC sub-devices are always
 * kept, and an IPC sub-device is kept only when the display manager reports it as shown for that
 * home.
 */
package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.ipc.IIPCSubDevDisplayManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class IPCSubDevPluginImpl implements IPCSubDevPlugin {

    private static final String TAG = "IPCSubDevPluginImpl";

    /**
     * Looked up once when the instance is created; if no device service is registered it stays
     * null, and every call then returns the input unfiltered.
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
            L.w(TAG, "unbelievable, AbsDeviceService impl not found or IIPCSubDevDisplayManager impl not found!!!");
            // With no service or no display manager every device passes, copied into a new list
            // rather than returned as the same object.
            filterDevList.addAll(originalDevs);
            return filterDevList;
        }

        IIPCSubDevDisplayManager manager = mDeviceService.getIpcSubDevDisplayManager();
        if (null == manager) {
            L.w(TAG, "unbelievable, AbsDeviceService impl not found or IIPCSubDevDisplayManager impl not found!!!");
            filterDevList.addAll(originalDevs);
            return filterDevList;
        }

        boolean shown;
        for (DeviceBean dev : originalDevs) {
            // Non-sub-devices are added without a lookup; the result keeps the input order.
            if (!manager.isIpcSubDev(dev)) {
                filterDevList.add(dev);
                continue;
            }

            L.i(TAG, String.format("devName:%s is ipc sub dev.", dev.getName()));
            // The shown flag is looked up by home id and device id; false drops the device.
            shown = manager.getIpcSubDevDisplay(currentHomeId, dev.getDevId());
            L.d(TAG, "ipc sub devName: " + dev.getName() + ", shown: " + shown);
            if (shown) {
                filterDevList.add(dev);
            }
        }

        return filterDevList;
    }
}
