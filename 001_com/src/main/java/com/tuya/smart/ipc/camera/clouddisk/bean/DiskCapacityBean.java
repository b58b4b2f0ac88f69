package com.tuya.smart.ipc.camera.clouddisk.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class DiskCapacityBean {
    public DiskCapacityBean() {
    }
}
