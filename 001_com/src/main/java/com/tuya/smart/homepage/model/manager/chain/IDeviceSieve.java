package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDeviceSieve {
    List<DeviceBean> sieve(List<DeviceBean> arg0);

    public interface Factory {
        IDeviceSieve make(Long arg0);
    }
}
