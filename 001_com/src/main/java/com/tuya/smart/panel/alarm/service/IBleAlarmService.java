package com.tuya.smart.panel.alarm.service;

import com.tuya.smart.android.device.bean.AlarmTimerBean;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IBleAlarmService {
    void deleteTimer(AlarmTimerBean arg0);
    void deleteTimer(AlarmTimerBean arg0, BleAlarmCallBack arg1);
    void modifyTimer(AlarmTimerBean arg0, int arg1);
    void modifyTimer(AlarmTimerBean arg0, int arg1, BleAlarmCallBack arg2);
    void onDestroy();
    void refreshData(String arg0);
    void syncData();
    void syncData(BleAlarmCallBack arg0);
}
