package com.tuya.smart.homepage.model.manager.chain;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** A step of the home's device filter chain: keeps the devices its rule lets through; its factory makes one for a home. */
public interface IDeviceSieve {
    List<DeviceBean> sieve(List<DeviceBean> devices);

    public interface Factory {
        IDeviceSieve make(Long homeId);
    }
}
