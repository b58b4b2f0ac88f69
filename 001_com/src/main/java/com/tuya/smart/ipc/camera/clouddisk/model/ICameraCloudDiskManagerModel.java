package com.tuya.smart.ipc.camera.clouddisk.model;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskManagerModel {
    int getCloudDiskServiceStatus();
    String getCloudStorageUrl(Object arg0);
    Object onDestroy();
}
