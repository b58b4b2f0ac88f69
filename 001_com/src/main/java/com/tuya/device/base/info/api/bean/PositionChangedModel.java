package com.tuya.device.base.info.api.bean;

/** A device or group that moved to another room (the group id is -1 for a device; the room id -1 when it left its room). */
public class PositionChangedModel {
    private final String devId;
    private final long groupId;
    private final long roomId;
    private final String roomName;

    public PositionChangedModel(String devId, long groupId, long roomId, String roomName) {
        this.devId = devId;
        this.groupId = groupId;
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public String getDevId() {
        return devId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
