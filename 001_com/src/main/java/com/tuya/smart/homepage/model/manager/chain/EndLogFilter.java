/*
 * Sits at the end of the filter chain built by RealDeviceSieve. It forwards the list only if the
 * chain still has a legal next position, otherwise returns the list unchanged, and logs the
 * resulting size either way.
 */
package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Description : 此链上的最后一环 作用主要是打印log
 */
public final class EndLogFilter implements IDeviceFilter<DeviceBean> {
    private static final String TAG = "EndLogFilter";
    @Override
    public List<DeviceBean> apply(List<DeviceBean> originalList, Chain<DeviceBean> chain) {
        List<DeviceBean> tmp;
        if (chain instanceof IDeviceFilter.PredictableChain && ((PredictableChain) chain).isChainLegal()) {
            tmp = chain.proceed(originalList);
            L.i(TAG, "tmp.size: " + tmp.size());
        } else {
            L.i(TAG, "leftoverList.size: " + originalList.size());
            tmp = originalList;

        }
        return tmp;
    }
}
