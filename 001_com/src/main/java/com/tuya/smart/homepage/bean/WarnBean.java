package com.tuya.smart.homepage.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class WarnBean {
    private Object devId;
    private long id;
    private Object latestWarnTime;
    private int warnLevel;
    public WarnBean() {
    }
    public Object getDevId() {
        return devId;
    }
    public long getId() {
        return id;
    }
    public Object getLatestWarnTime() {
        return latestWarnTime;
    }
    public int getWarnLevel() {
        return warnLevel;
    }
    public void setDevId(Object arg0) {
        this.devId = arg0;
    }
    public void setId(long arg0) {
        this.id = arg0;
    }
    public void setLatestWarnTime(Object arg0) {
        this.latestWarnTime = arg0;
    }
    public void setWarnLevel(int arg0) {
        this.warnLevel = arg0;
    }
}
