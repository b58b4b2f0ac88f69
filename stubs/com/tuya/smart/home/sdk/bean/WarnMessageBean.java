package com.tuya.smart.home.sdk.bean;

/**
 * Stand-in for the device cloud's product warning (the vendor's code can't be had here): device, level and time.
 */
public class WarnMessageBean {
    private String devId;
    private long lastProdWarnId;
    private Object latestWarnTime;
    private int warnLevel;
    public WarnMessageBean() {
    }
    public String getDevId() {
        return devId;
    }
    public long getLastProdWarnId() {
        return lastProdWarnId;
    }
    public Object getLatestWarnTime() {
        return latestWarnTime;
    }
    public int getWarnLevel() {
        return warnLevel;
    }
}
