package com.tuya.smart.nearunlockapi.bean;

/** Stand-in for the near-unlock API's bean, which can't be had here: a lock's data point and its value, as the cloud answers it. */
public class DpValueBean {
    private String dpId;
    private String dpValue;

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getDpValue() {
        return dpValue;
    }

    public void setDpValue(String dpValue) {
        this.dpValue = dpValue;
    }
}
