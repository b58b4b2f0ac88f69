package com.tuya.smart.ipc.camera.clouddisk.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskManagerModel {
    default int getCloudDiskServiceStatus() {
        return 0;
    }
    default String getCloudStorageUrl(Object arg0) {
        return null;
    }
    default Object onDestroy() {
        return null;
    }
}
