package com.tuya.smart.sdk.bean;

/** Stand-in for the device cloud's text of a failed firmware upgrade (the vendor's code can't be had here). */
public class OTAErrorMessageBean {
    public OTAErrorMessageBean() {
    }
}
