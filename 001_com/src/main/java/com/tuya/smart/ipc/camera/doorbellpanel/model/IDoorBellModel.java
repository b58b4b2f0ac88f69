package com.tuya.smart.ipc.camera.doorbellpanel.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDoorBellModel {
    default Object initDeviceBean(Object arg0) {
        return null;
    }
    default Object sendDoorBellCall(Object arg0) {
        return null;
    }
}
