package com.tuya.smart.timer.ui.viewmodel;

import com.syteno.stencil.bean.AlarmTimerWrapperBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimerViewModel {
    public TimerViewModel() {
    }
    public Object deleteTimer(Object arg0) {
        return null;
    }
    public AlarmTimerWrapperBean getAlarmTimerWrapperBean(Object arg0) {
        return null;
    }
    public Object getDeleteTimer() {
        return null;
    }
    public Object getInfo() {
        return null;
    }
    public Object getListData() {
        return null;
    }
    public Object getShowErrorTip() {
        return null;
    }
    public Object getShowLoading() {
        return null;
    }
    public Object getUpdateListSwitch() {
        return null;
    }
    public Object initData(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return null;
    }
}
