package com.tuya.smart.panel.alarm.service;

/** Told how a timer operation on a BLE device ended: its result (a timer list for a sync), or the failure. */
public abstract class BleAlarmCallBack {
    public abstract void fail(int code, String message);

    public abstract void successful(Object result);
}
