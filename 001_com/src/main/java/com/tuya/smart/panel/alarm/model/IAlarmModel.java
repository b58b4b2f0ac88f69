package com.tuya.smart.panel.alarm.model;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IAlarmModel {
    void deleteTimer(AlarmTimerBean arg0);
    void deleteTimer(AlarmTimerBean arg0, BleAlarmCallBack arg1);
    void modifyTimer(AlarmTimerBean arg0, int arg1);
    void modifyTimer(AlarmTimerBean arg0, int arg1, BleAlarmCallBack arg2);
    void refreshData(String arg0);
    void syncData();
    void syncData(BleAlarmCallBack arg0);
}
