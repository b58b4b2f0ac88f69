package com.tuya.smart.homearmed.protection.api.listener;

/**
 * Stand-in for the home security module's listener of the alarm status that the home page menu shows (the vendor's
 * code can't be had here).
 */
public interface OnAlarmStatusListener {
}
