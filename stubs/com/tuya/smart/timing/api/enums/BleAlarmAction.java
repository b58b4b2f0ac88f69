package com.tuya.smart.timing.api.enums;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class BleAlarmAction {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_EDIT = 3;
    public static final int ACTION_MODIFY = 4;
    public static final int ACTION_NULL = 5;
    public static final int ACTION_SYNC = 6;
    public BleAlarmAction() {
    }
}
