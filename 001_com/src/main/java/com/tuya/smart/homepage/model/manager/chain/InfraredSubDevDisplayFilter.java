/*
 * Passes the device list for one home through an infrared sub-device plugin and forwards the
 * result to the next chain position. It follows the same flow as the IPC filter that precedes it
 * in RealDeviceSieve.
 */
package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.model.manager.InfraredSubDevPlugin;
import com.tuya.smart.homepage.model.manager.InfraredSubDevPluginImpl;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :   _UI 红外子设备筛选
 */
public class InfraredSubDevDisplayFilter implements IDeviceFilter<DeviceBean> {
    private static final String TAG = "InfraredSubDevDisplayFilter";

    private Long homeId;
    private InfraredSubDevPlugin mPlugin;

    InfraredSubDevDisplayFilter(Long homeId) {
        this.homeId = homeId;
        mPlugin = new InfraredSubDevPluginImpl();
    }

    @Override
    public List<DeviceBean> apply(List<DeviceBean> originalList, Chain<DeviceBean> chain) {
        List<DeviceBean> leftoverList;
        if (mPlugin != null) {
            leftoverList = mPlugin.applyToDisplaySubDev(homeId, originalList);
        } else {
            // The copy keeps the caller's list out of reach of later filters when no plugin is
            // set.
            leftoverList = new ArrayList<>(originalList);
        }
        List<DeviceBean> tmp;
        // Stopping here when the chain is null or exhausted keeps proceed from throwing
        // IndexOutOfBoundsException.
        if (chain == null || (chain instanceof PredictableChain) && !((PredictableChain) chain).isChainLegal()) {
            L.w(TAG, "leftoverList.size: " + leftoverList.size());
            tmp = leftoverList;

        } else {
            tmp = chain.proceed(leftoverList);
            L.i(TAG, "tmp.size: " + tmp.size());
        }
        return tmp;
    }

}
