package com.tuya.smart.ipc.panelmore.activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraStorageCardActivity {
    public CameraStorageCardActivity() {
    }
}
