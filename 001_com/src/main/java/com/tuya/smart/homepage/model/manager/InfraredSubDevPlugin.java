package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Picks the infrared sub-devices of a home that its device list shows. */
public interface InfraredSubDevPlugin {
    List<DeviceBean> applyToDisplaySubDev(Long homeId, List<DeviceBean> devices);
}
