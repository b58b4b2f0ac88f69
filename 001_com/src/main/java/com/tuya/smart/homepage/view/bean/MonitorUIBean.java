package com.tuya.smart.homepage.view.bean;

/** The warning a home card shows: the device warned about, its level and time. */
public class MonitorUIBean {
    private String wornId;
    private int level;
    private long timeStamp;

    public String getWornId() {
        return wornId;
    }

    public void setWornId(String wornId) {
        this.wornId = wornId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
