package com.brivatia.sunlogin.bean;

/**
 * One log entry of a smart plug or power strip outlet.
 */
public class SocketLog implements java.io.Serializable {
    private long createTime;
    private String des;
    private int index;
    private int status;
    private int trigger_type;
    private int type;

    public long getCreateTime() {
        return createTime;
    }

    public String getDes() {
        return des;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }

    public int getTrigger_type() {
        return trigger_type;
    }

    public int getType() {
        return type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
