package com.tuya.smart.panel.alarm.model;

import android.content.Context;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;
import com.tuya.smart.panel.alarm.service.IBleAlarmSettingService;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleAlarmSettingModel implements IBleAlarmSettingService {
    public Context mContext;
    public BleAlarmSettingModel() {
    }
    public BleAlarmSettingModel(Object arg0, SafeHandler arg1, String arg2) {
    }
    public void addTimer(AlarmTimerWrapperBean arg0, BleAlarmCallBack arg1) {
    }
    public void editTimer(AlarmTimerWrapperBean arg0, BleAlarmCallBack arg1) {
    }
    public void onDestroy() {
    }
}
