package com.tuya.smart.nearunlockapi.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class DpValueBean {
    private String dpId;
    private String dpValue;
    public DpValueBean() {
    }
    public String getDpId() {
        return dpId;
    }
    public String getDpValue() {
        return dpValue;
    }
}
