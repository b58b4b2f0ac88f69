package com.tuya.smart.ipc.camera.doorbellpanel.activity;

import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class DoorBellDirectCameraActivity extends BaseActivity {
    public DoorBellDirectCameraActivity() {
    }
}
