package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface InfraredSubDevPlugin {
    List<DeviceBean> applyToDisplaySubDev(Long arg0, List<DeviceBean> arg1);
}
