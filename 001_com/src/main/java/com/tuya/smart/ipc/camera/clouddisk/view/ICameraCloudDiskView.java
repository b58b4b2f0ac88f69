package com.tuya.smart.ipc.camera.clouddisk.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskView {
    default Object setDiskStatus(Object arg0) {
        return null;
    }
    default Object showActivationCloudDisk() {
        return null;
    }
    default Object showActivationCloudDiskCapacity(Object arg0, Object arg1, Object arg2, Object arg3) {
        return null;
    }
    default Object showActivationCloudDiskProperty(Object arg0, Object arg1, Object arg2) {
        return null;
    }
    default Object showExpiredCloudDisk() {
        return null;
    }
    default Object showUnOpenedCloudDisk() {
        return null;
    }
}
