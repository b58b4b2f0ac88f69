package com.syteno.stencil.event;

import android.os.Message;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.syteno.stencil.event.type.AlarmTimerEventModel;
import com.tuya.smart.android.device.bean.AlarmTimerBean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public interface AlarmTimerEvent {
    void deleteTimer(AlarmTimerBean arg0);
    AlarmTimerWrapperBean getAlarmTimerWrapperBean(AlarmTimerBean arg0);
    void gotoAddAlarmActivity();
    void gotoAddAlarmActivity(AlarmTimerBean arg0);
    boolean handleMessage(Message arg0);
    void modifyTimer(AlarmTimerBean arg0, int arg1);
    void onAlarmLongClick(AlarmTimerBean arg0);
    void onEvent(AlarmTimerEventModel arg0);
    void refreshData();
    void syncData();
}
