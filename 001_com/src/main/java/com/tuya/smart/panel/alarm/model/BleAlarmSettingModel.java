package com.tuya.smart.panel.alarm.model;

import android.content.Context;
import com.tuya.smart.android.common.utils.SafeHandler;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleAlarmSettingModel {
    public BleAlarmSettingModel() {
    }
    public BleAlarmSettingModel(Context arg0, SafeHandler arg1, String arg2) {
    }
}
