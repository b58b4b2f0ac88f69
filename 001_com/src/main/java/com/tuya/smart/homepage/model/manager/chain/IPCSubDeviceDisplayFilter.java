/*
 * Hands the device list for one home to an IPC sub-device plugin. It then passes the plugin's
 * result down the chain, or returns it when the chain has no filter position left.
 */
package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.model.manager.IPCSubDevPlugin;
import com.tuya.smart.homepage.model.manager.IPCSubDevPluginImpl;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :   IPC和子设备的筛选链
 */
public class IPCSubDeviceDisplayFilter implements IDeviceFilter<DeviceBean> {
    private static final String TAG = "IPCSubDeviceDisplayFilter";

    private Long homeId;
    private IPCSubDevPlugin mPlugin;

    IPCSubDeviceDisplayFilter(Long homeId) {
        this.homeId = homeId;
        mPlugin = new IPCSubDevPluginImpl();
    }

    @Override
    public List<DeviceBean> apply(List<DeviceBean> originalList, Chain<DeviceBean> chain) {
        List<DeviceBean> leftoverList;
        if (mPlugin != null) {
            leftoverList = mPlugin.applyToDisplaySubDev(homeId, originalList);
        } else {
            // Without a plugin the input is copied, so later filters work on the copy and not on
            // the caller's list.
            leftoverList = new ArrayList<>(originalList);
        }
        List<DeviceBean> tmp;
        // A null chain, or a PredictableChain whose index is past the last filter, ends processing
        // here; any other chain gets proceed with the plugin's result.
        if (chain == null || (chain instanceof IDeviceFilter.PredictableChain) && !((PredictableChain) chain).isChainLegal()) {
            L.w(TAG, "leftoverList.size: " + leftoverList.size());
            tmp = leftoverList;

        } else {
            tmp = chain.proceed(leftoverList);
            L.i(TAG, "tmp.size: " + tmp.size());
        }
        return tmp;

    }
}
