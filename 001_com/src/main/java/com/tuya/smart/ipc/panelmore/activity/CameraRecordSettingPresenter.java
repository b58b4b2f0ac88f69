package com.tuya.smart.ipc.panelmore.activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraRecordSettingPresenter {
    public CameraRecordSettingPresenter() {
    }
    public CameraRecordSettingPresenter(Object arg0, Object arg1, Object arg2) {
    }
}
