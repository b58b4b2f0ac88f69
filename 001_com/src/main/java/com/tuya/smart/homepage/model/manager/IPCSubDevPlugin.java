package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Picks the camera sub-devices of a home that its device list shows. */
public interface IPCSubDevPlugin {
    List<DeviceBean> applyToDisplaySubDev(Long homeId, List<DeviceBean> devices);
}
