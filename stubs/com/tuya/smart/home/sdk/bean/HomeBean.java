package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the device cloud's home (the vendor's code can't be had here): id, name, place, rooms, own and
 * shared devices and groups.
 */
public class HomeBean {
    private boolean admin;
    private List<DeviceBean> deviceList;
    private String geoName;
    private List<GroupBean> groupList;
    private long homeId;
    private double lat;
    private double lon;
    private String name;
    private List<RoomBean> rooms;
    private List<DeviceBean> sharedDeviceList;
    private List<GroupBean> sharedGroupList;
    public HomeBean() {
    }
    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }
    public String getGeoName() {
        return geoName;
    }
    public List<GroupBean> getGroupList() {
        return groupList;
    }
    public long getHomeId() {
        return homeId;
    }
    public double getLat() {
        return lat;
    }
    public double getLon() {
        return lon;
    }
    public String getName() {
        return name;
    }
    public List<RoomBean> getRooms() {
        return rooms;
    }
    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }
    public List<GroupBean> getSharedGroupList() {
        return sharedGroupList;
    }
    public boolean isAdmin() {
        return admin;
    }
    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }
    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }
}
