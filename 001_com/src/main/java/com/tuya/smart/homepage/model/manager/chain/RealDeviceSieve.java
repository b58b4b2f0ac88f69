/*
 * Holds one home's filter list, preset to the IPC sub-device filter, the infrared sub-device
 * filter and the end log filter. It runs a device list through them via a
 * PredictableDeviceFilterChain starting at position 0. Extra filters can be prepended, which makes
 * them run before the preset ones.
 */
package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealDeviceSieve implements IDeviceSieve {
    private static final String TAG = "RealDeviceSieve";
    private final List<IDeviceFilter<DeviceBean>> filters;
    private Long homeId;

    public RealDeviceSieve(Long homeId) {
        this.homeId = homeId;
        // Filters run in insertion order, so the end log filter must stay last to log the final
        // size and stop the chain.
        filters = new CopyOnWriteArrayList<>();
        filters.add(new IPCSubDeviceDisplayFilter(homeId));
        filters.add(new InfraredSubDevDisplayFilter(homeId));
        filters.add(new EndLogFilter());
    }

    public void addFilterAtHead(IDeviceFilter<DeviceBean> deviceFilter) {
        if (filters != null && deviceFilter != null && !filters.contains(deviceFilter)) {
            // A filter already in the list is not added again, so repeated calls keep a single
            // entry at its first position.
            filters.add(0, deviceFilter);
        }
    }

    public Long getHomeId() {
        return homeId;
    }

    public void setHomeId(Long homeId) {
        this.homeId = homeId;
    }

    /**
     * 传入的原始列表经过筛选链处理后返回列表
     */
    @Override
    public List<DeviceBean> sieve(List<DeviceBean> originalList) {
        List<DeviceBean> filteredList;
        //做筛选
        if (originalList == null) {
            // A null input gives a new empty list, while an empty input is returned as is without
            // running the chain.
            return new ArrayList<>();
        } else {
            L.d(TAG, "originalList.size: " + originalList.size());
            if (originalList.isEmpty()) {
                filteredList = originalList;
            } else {
                filteredList = doWithResponsibilityChain(originalList);
            }
        }
        return filteredList;

    }

    /**
     * 从第一个筛选器开始执行责任链。
     *
     * @param originalList 设备列表
     */
    private List<DeviceBean> doWithResponsibilityChain(List<DeviceBean> originalList) {
        return new PredictableDeviceFilterChain(0, filters).proceed(originalList);

    }

}
