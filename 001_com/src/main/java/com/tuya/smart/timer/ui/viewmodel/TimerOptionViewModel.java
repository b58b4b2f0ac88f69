package com.tuya.smart.timer.ui.viewmodel;

/** Part of its module that the tree lacks: the members its callers use. */
public class TimerOptionViewModel {
    public TimerOptionViewModel() {
    }
    public Object getListData() {
        return null;
    }
    public Object getMOption() {
        return null;
    }
    public Object initData(Object arg0) {
        return null;
    }
}
