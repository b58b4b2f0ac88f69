package com.tuya.smart.home.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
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
