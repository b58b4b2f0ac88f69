package com.tuya.smart.timing.api.enums;

/** Stand-in for the smart-home timer module's API (can't be had here): what a BLE timer request sent to the device does. */
public enum BleAlarmAction {
    ACTION_NULL, ACTION_SYNC, ACTION_ADD, ACTION_EDIT, ACTION_MODIFY, ACTION_DELETE
}
