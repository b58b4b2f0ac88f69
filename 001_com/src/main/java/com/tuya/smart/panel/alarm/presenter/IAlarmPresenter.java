package com.tuya.smart.panel.alarm.presenter;

import android.os.Message;
import com.syteno.stencil.bean.AlarmTimerWrapperBean;
import com.syteno.stencil.event.type.AlarmTimerEventModel;
import com.tuya.smart.android.device.bean.AlarmTimerBean;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IAlarmPresenter {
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
