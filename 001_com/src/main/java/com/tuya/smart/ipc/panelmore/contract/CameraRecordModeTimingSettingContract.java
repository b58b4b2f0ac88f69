package com.tuya.smart.ipc.panelmore.contract;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraRecordModeTimingSettingContract {
    public CameraRecordModeTimingSettingContract() {
    }

    public interface View {
    }
}
