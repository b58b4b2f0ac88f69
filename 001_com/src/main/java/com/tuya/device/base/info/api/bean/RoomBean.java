package com.tuya.device.base.info.api.bean;

/** The room a device or group is in, as the device-info service gives it. */
public class RoomBean {
    private String name;
    private long roomId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
