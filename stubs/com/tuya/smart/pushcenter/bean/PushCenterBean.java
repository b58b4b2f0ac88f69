package com.tuya.smart.pushcenter.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class PushCenterBean {
    private String content;
    private String devId;
    private String link;
    private String messageType;
    private String msgId;
    private String timestamp;
    private String title;
    public PushCenterBean() {
    }
    public String getContent() {
        return content;
    }
    public String getDevId() {
        return devId;
    }
    public String getLink() {
        return link;
    }
    public String getMessageType() {
        return messageType;
    }
    public String getMsgId() {
        return msgId;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public String getTitle() {
        return title;
    }
}
