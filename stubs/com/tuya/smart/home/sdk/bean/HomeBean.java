package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.Collection;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class HomeBean {
    private boolean admin;
    private List<DeviceBean> deviceList;
    private String geoName;
    private Collection<?> groupList;
    private int homeId;
    private int lat;
    private int lon;
    private String name;
    private Object rooms;
    private List<DeviceBean> sharedDeviceList;
    private Collection<?> sharedGroupList;
    public HomeBean() {
    }
    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }
    public String getGeoName() {
        return geoName;
    }
    public Collection<?> getGroupList() {
        return groupList;
    }
    public int getHomeId() {
        return homeId;
    }
    public int getLat() {
        return lat;
    }
    public int getLon() {
        return lon;
    }
    public String getName() {
        return name;
    }
    public Object getRooms() {
        return rooms;
    }
    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }
    public Collection<?> getSharedGroupList() {
        return sharedGroupList;
    }
    public boolean isAdmin() {
        return admin;
    }
    public void setDeviceList(List<DeviceBean> arg0) {
        this.deviceList = arg0;
    }
}
