package com.tuya.smart.ipc.camera.doorbellpanel.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDoorBellModel {
    Object initDeviceBean(Object arg0);
    Object sendDoorBellCall(Object arg0);
}
