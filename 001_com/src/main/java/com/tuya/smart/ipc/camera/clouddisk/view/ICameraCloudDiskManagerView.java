package com.tuya.smart.ipc.camera.clouddisk.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskManagerView {
    default Object showCloudDiskService(Object arg0, Object arg1, Object arg2) {
        return null;
    }
}
