package com.tuya.smart.home.sdk.bean;

/** Stand-in for the device cloud's room (the vendor's code can't be had here): id, name and devices. */
public class RoomBean {
    private Object deviceList;
    private String name;
    private long roomId;
    public RoomBean() {
    }
    public Object getDeviceList() {
        return deviceList;
    }
    public String getName() {
        return name;
    }
    public long getRoomId() {
        return roomId;
    }
}
