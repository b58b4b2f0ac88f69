/*
 * Walks an ordered filter list one position at a time. Each proceed call finds the first non-null
 * filter at or after index and hands it the list together with a fresh chain starting one past
 * that filter, so each filter decides whether to continue. Because each step builds a new chain
 * object, calls counts proceed invocations on this one step only.
 */
package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Description :  可预测状态的 DeviceFilter 的chain
 */
public class PredictableDeviceFilterChain implements IDeviceFilter.Chain<DeviceBean>, IDeviceFilter.PredictableChain {
    private static final String TAG = "PredictableDeviceFilterChain";
    private final int index;
    private final List<IDeviceFilter<DeviceBean>> deviceFilters;
    private int calls = 0;

    PredictableDeviceFilterChain(int index, List<IDeviceFilter<DeviceBean>> deviceFilters) {
        this.index = index;
        this.deviceFilters = Collections.unmodifiableList(deviceFilters);
    }

    @Override
    final public boolean isChainLegal() {
        return index >= 0 && index < deviceFilters.size();
    }

    @Override
    public List<DeviceBean> proceed(List<DeviceBean> transmitList) {
        boolean chainIllegal = !isChainLegal();
        if (chainIllegal) {
            // The filters check isChainLegal before calling proceed so they never reach this
            // exception.
            throw new IndexOutOfBoundsException("index is out of filters.size.");
        }
        calls++;
        //按理说 proceed只会被调用到一次 一次即表示继续往下。
        if (calls > 1) {
            L.w(TAG, "Chain.proceed method shouldn't called twice!");
        }
        L.d(TAG, String.format(Locale.ENGLISH, "index: %d, %s called: %d.", index,
                toString(), calls));
        IDeviceFilter<DeviceBean> deviceFilter = null;
        int tmpIndex = index;
        // Null slots are skipped. For example, with index 1 and filters [A, null, C], slot 1 is
        // null, so C at 2 is applied and given a chain starting at 3.
        while (tmpIndex < deviceFilters.size() && tmpIndex >= 0) {
            deviceFilter = deviceFilters.get(tmpIndex);
            if (deviceFilter != null) break;
            else {
                L.d(TAG, String.format(Locale.ENGLISH, "tmpIndex: %d corresponding filter is null.", tmpIndex));
            }
            tmpIndex++;
        }

        if (deviceFilter != null) {
            return deviceFilter.apply(transmitList, new PredictableDeviceFilterChain(tmpIndex + 1, deviceFilters));
        } else {
            L.e(TAG, "This Chain can't find usable filter to apply, chain interrupted here.");
            // If every remaining slot is null, the list comes back unchanged.
            return transmitList;
        }
    }
}
