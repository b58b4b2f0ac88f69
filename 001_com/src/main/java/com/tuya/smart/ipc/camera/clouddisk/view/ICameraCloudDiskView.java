package com.tuya.smart.ipc.camera.clouddisk.view;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraCloudDiskView {
    Object setDiskStatus(Object arg0);
    Object showActivationCloudDisk();
    Object showActivationCloudDiskCapacity(Object arg0, Object arg1, Object arg2, Object arg3);
    Object showActivationCloudDiskProperty(Object arg0, Object arg1, Object arg2);
    Object showExpiredCloudDisk();
    Object showUnOpenedCloudDisk();
}
