package com.brivatia.sunlogin.bean.device;

import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;

/**
 * A recently used device in the recent list: the device, its display name, its unique id and whether it is pinned on top.
 */
public class RecentDeviceWrapper {
    private boolean top;
    private String name;
    private RecentDevice recentDevice;
    private String uniqueId;

    public String getName() {
        return name;
    }

    public RecentDevice getRecentDevice() {
        return recentDevice;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isTop() {
        return top;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecentDevice(RecentDevice recentDevice) {
        this.recentDevice = recentDevice;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
