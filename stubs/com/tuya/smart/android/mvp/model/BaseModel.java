package com.tuya.smart.android.mvp.model;

import android.content.Context;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.AlarmTimerBean;
import com.tuya.smart.panel.alarm.service.BleAlarmCallBack;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class BaseModel {
    public Object mContext;
    public SafeHandler mHandler;
    public BaseModel() {
    }
    public BaseModel(Context arg0, SafeHandler arg1) {
    }
    public void deleteTimer(AlarmTimerBean arg0) {
    }
    public void deleteTimer(AlarmTimerBean arg0, BleAlarmCallBack arg1) {
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1) {
    }
    public void modifyTimer(AlarmTimerBean arg0, int arg1, BleAlarmCallBack arg2) {
    }
    public void onDestroy() {
    }
    public void refreshData(String arg0) {
    }
    public void syncData() {
    }
    public void syncData(BleAlarmCallBack arg0) {
    }
}
