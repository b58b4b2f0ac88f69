package com.tuya.smart.homepage.view.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class RoomUIBean {
    public RoomUIBean() {
    }
}
