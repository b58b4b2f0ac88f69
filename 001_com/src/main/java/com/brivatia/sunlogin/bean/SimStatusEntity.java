package com.brivatia.sunlogin.bean;

/**
 * A SIM card of a smart plug: ICCID, serial number, activation and times.
 */
public class SimStatusEntity {
    private int activeStatus;
    private long createTime;
    private String iccid;
    private int id;
    private String sn;
    private long updateTime;
    private String userId;

    public int getActiveStatus() {
        return activeStatus;
    }

    public String getIccid() {
        return iccid;
    }

    public String getSn() {
        return sn;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
