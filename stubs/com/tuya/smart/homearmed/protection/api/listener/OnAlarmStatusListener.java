package com.tuya.smart.homearmed.protection.api.listener;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface OnAlarmStatusListener {
}
