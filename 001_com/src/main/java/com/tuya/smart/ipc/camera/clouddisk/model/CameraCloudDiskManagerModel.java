package com.tuya.smart.ipc.camera.clouddisk.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraCloudDiskManagerModel {
    public CameraCloudDiskManagerModel() {
    }
    public CameraCloudDiskManagerModel(Object arg0, Object arg1, Object arg2) {
    }
}
