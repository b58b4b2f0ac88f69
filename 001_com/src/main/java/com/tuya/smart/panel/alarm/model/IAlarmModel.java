package com.tuya.smart.panel.alarm.model;

import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;

/** A timer list model: load, sync, delete and switch timers. */
public interface IAlarmModel {
    void deleteTimer(AlarmTimerBean timer);

    void deleteTimer(AlarmTimerBean timer, BleAlarmCallBack callBack);

    void modifyTimer(AlarmTimerBean timer, int status);

    void modifyTimer(AlarmTimerBean timer, int status, BleAlarmCallBack callBack);

    void refreshData(String attrSchemeId);

    void syncData();

    void syncData(BleAlarmCallBack callBack);
}
