package com.tuya.smart.android.hardware.bean;

/**
 * Stand-in for the device cloud's local-gateway info (the vendor's code can't be had here): the LAN address a
 * device is reached at.
 */
public class HgwBean {
    private String ip;
    public HgwBean() {
    }
    public String getIp() {
        return ip;
    }
}
