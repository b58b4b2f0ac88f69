package com.tuya.device.base.info.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomInfoBean {
    private long roomId;
    private String roomName;
    private boolean selected;
    public RoomInfoBean() {
    }
    public long getRoomId() {
        return roomId;
    }
    public String getRoomName() {
        return roomName;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setRoomId(long arg0) {
        this.roomId = arg0;
    }
    public void setRoomName(String arg0) {
        this.roomName = arg0;
    }
    public void setSelected(boolean arg0) {
        this.selected = arg0;
    }
}
