package com.tuya.smart.homepage.bean;

/** A device's warning as the cloud lists it (WarnBusiness.warnList): its id, the device, the level and the latest time. */
public class WarnBean {
    private long id;
    private String devId;
    private int warnLevel;
    private long latestWarnTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getWarnLevel() {
        return warnLevel;
    }

    public void setWarnLevel(int warnLevel) {
        this.warnLevel = warnLevel;
    }

    public long getLatestWarnTime() {
        return latestWarnTime;
    }

    public void setLatestWarnTime(long latestWarnTime) {
        this.latestWarnTime = latestWarnTime;
    }
}
