package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDeviceFilter<T0> {
    List<T0> apply(List<T0> arg0, Object arg1);

    public interface Chain<T0> {
        boolean isChainLegal();
        List<T0> proceed(List<T0> arg0);
    }

    public interface PredictableChain {
        boolean isChainLegal();
        List<DeviceBean> proceed(List<DeviceBean> arg0);
    }
}
