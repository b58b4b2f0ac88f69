package com.tuya.smart.ipc.panelmore.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraRecordModeTimingSettingPresenter {
    public CameraRecordModeTimingSettingPresenter() {
    }
    public CameraRecordModeTimingSettingPresenter(Object arg0, Object arg1, Object arg2) {
    }
    public Object onDestroy() {
        return null;
    }
    public Object onPause() {
        return null;
    }
    public Object onResume() {
        return null;
    }
    public Object queryData(Object arg0) {
        return null;
    }
    public Object save(Object arg0, Object arg1) {
        return null;
    }
}
