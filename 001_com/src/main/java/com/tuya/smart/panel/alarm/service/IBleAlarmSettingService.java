package com.tuya.smart.panel.alarm.service;

import com.syteno.stencil.bean.AlarmTimerWrapperBean;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IBleAlarmSettingService {
    default void addTimer(AlarmTimerWrapperBean arg0, BleAlarmCallBack arg1) {
    }
    default void editTimer(AlarmTimerWrapperBean arg0, BleAlarmCallBack arg1) {
    }
    default void onDestroy() {
    }
}
