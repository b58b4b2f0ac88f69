package com.tuya.smart.panel.alarm.service;

import com.syteno.stencil.bean.AlarmTimerWrapperBean;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IBleAlarmSettingService {
    void addTimer(AlarmTimerWrapperBean arg0, BleAlarmCallBack arg1);
    void editTimer(AlarmTimerWrapperBean arg0, BleAlarmCallBack arg1);
    void onDestroy();
}
