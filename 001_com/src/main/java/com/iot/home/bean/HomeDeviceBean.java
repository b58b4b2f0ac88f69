package com.iot.home.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/**
 * One entry of the smart-home device list: a single device or a device group. Id, name and online
 * state come from whichever of the two is set; the online state can be overridden when a status
 * change arrives.
 */
public class HomeDeviceBean {
    private DeviceBean deviceBean;
    private GroupBean groupBean;
    private Boolean online;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public GroupBean getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }

    public boolean isGroup() {
        return deviceBean == null && groupBean != null;
    }

    /**
     * The device id; for a group, its group id as text.
     */
    public String getDevId() {
        if (deviceBean != null) {
            return deviceBean.getDevId();
        }
        return groupBean != null ? String.valueOf(groupBean.getId()) : null;
    }

    /**
     * The id the server binds the device under, the same as getDevId.
     */
    public String getDeviceId() {
        return getDevId();
    }

    public String getName() {
        if (deviceBean != null) {
            return deviceBean.getName();
        }
        return groupBean != null ? groupBean.getName() : null;
    }

    public String getCategory() {
        return deviceBean != null ? deviceBean.getCategory() : null;
    }

    /**
     * A group counts as online; a device as its SDK bean reports until setOnline overrides it.
     */
    public boolean isOnline() {
        if (online != null) {
            return online;
        }
        if (deviceBean != null) {
            Boolean isOnline = deviceBean.getIsOnline();
            return isOnline != null && isOnline;
        }
        return groupBean != null;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
