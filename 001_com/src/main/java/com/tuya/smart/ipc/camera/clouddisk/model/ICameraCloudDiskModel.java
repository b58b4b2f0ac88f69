package com.tuya.smart.ipc.camera.clouddisk.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskModel {
    default Object getCloudDiskCapacity() {
        return null;
    }
    default Object getCloudDiskProperty() {
        return null;
    }
    default int getCloudDiskServiceStatus() {
        return 0;
    }
    default String getCloudStorageUrl() {
        return null;
    }
    default Object setCloudDiskProperty(Object arg0, Object arg1) {
        return null;
    }
}
