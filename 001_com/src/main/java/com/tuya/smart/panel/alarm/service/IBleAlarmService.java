package com.tuya.smart.panel.alarm.service;

import com.tuya.smart.android.device.bean.AlarmTimerBean;

/** The timer list of a BLE device or group: load, sync to the device, delete and switch timers. */
public interface IBleAlarmService {
    void deleteTimer(AlarmTimerBean timer);

    void deleteTimer(AlarmTimerBean timer, BleAlarmCallBack callBack);

    void modifyTimer(AlarmTimerBean timer, int status);

    void modifyTimer(AlarmTimerBean timer, int status, BleAlarmCallBack callBack);

    void onDestroy();

    void refreshData(String attrSchemeId);

    void syncData();

    void syncData(BleAlarmCallBack callBack);
}
