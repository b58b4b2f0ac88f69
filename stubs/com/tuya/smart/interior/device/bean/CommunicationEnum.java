package com.tuya.smart.interior.device.bean;

/**
 * Stand-in for the device cloud's ways a device is reached (cloud, LAN, BLE) that online checks name (the vendor's
 * code can't be had here).
 */
public enum CommunicationEnum {
    BLE;
}
