package com.tuya.smart.home.sdk.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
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
