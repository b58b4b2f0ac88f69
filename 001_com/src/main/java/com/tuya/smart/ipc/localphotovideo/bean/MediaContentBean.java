package com.tuya.smart.ipc.localphotovideo.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MediaContentBean {
    private long createTime;
    private Object duration;
    private String type;
    public MediaContentBean() {
    }
    public long getCreateTime() {
        return createTime;
    }
    public Object getDuration() {
        return duration;
    }
    public String getType() {
        return type;
    }
}
