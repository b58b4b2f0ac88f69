package com.tuya.smart.panel.alarm.service;

/** Part of its module that the tree lacks: the members its callers use. */
public class BleAlarmCallBack {
    public BleAlarmCallBack() {
    }
    public void fail(int arg0, String arg1) {
    }
    public void successful(Object arg0) {
    }
}
