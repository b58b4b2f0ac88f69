package com.tuya.smart.ipc.camera.clouddisk.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskModel {
    Object getCloudDiskCapacity();
    Object getCloudDiskProperty();
    int getCloudDiskServiceStatus();
    String getCloudStorageUrl();
    Object setCloudDiskProperty(Object arg0, Object arg1);
}
