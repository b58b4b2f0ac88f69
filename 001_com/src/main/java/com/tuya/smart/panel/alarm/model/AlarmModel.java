package com.tuya.smart.panel.alarm.model;

import android.app.Activity;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlarmModel implements IAlarmModel {
    public AlarmModel() {
    }
    public AlarmModel(Activity arg0, SafeHandler arg1, String arg2) {
    }
    public void deleteTimer(AlarmTimerBean arg0) {
    }
    public void deleteTimer(AlarmTimerBean arg0, BleAlarmCallBack arg1) {
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1) {
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1, BleAlarmCallBack arg2) {
    }
    public void refreshData(String arg0) {
    }
    public void syncData() {
    }
    public void syncData(BleAlarmCallBack arg0) {
    }
}
