package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomData {
    public RoomData() {
    }
    public RoomData(Object arg0, Object arg1) {
    }
}
