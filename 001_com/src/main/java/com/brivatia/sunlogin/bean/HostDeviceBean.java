/*
 * Wraps a DeviceBean as an entry for the pinyin index bar, where a pinned (top) entry skips pinyin
 * conversion and shows no suspension header.
 */
package com.brivatia.sunlogin.bean;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

/**
 * 功能描述：加入已选择的置顶状态
 **/
public class HostDeviceBean extends BaseIndexPinyinBean {
    private boolean isTop;
    private DeviceBean devices;

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so the pin flag can be chained right after construction.
     */
    public HostDeviceBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    public DeviceBean getDevices() {
        return devices;
    }

    public void setDevices(DeviceBean devices) {
        this.devices = devices;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    @Override
    public String getTarget() {
        // The index text is the device name, so devices must be set first or this throws
        // NullPointerException.
        return devices.getName();
    }


}
