package com.tuya.device.base.info.api.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomBean {
    private Object name;
    private Object roomId;
    public RoomBean() {
    }
    public void setName(Object arg0) {
        this.name = arg0;
    }
    public void setRoomId(Object arg0) {
        this.roomId = arg0;
    }
}
