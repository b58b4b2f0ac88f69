package com.tuya.smart.android.hardware.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class HgwBean {
    private String ip;
    public HgwBean() {
    }
    public String getIp() {
        return ip;
    }
}
