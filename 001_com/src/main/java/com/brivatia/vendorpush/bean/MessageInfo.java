/*
 * Serializable carrier for one push message: title, description, ids, type, content, a string map
 * of extras and a notification id. It has only plain getters and setters, with no validation or
 * defaults, so any field may be null.
 */
package com.brivatia.vendorpush.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 存放消息内容
 */
public class MessageInfo implements Serializable {

    private String title;
    private String description;
    private String messageId;
    private String messageType;
    private String content;
    /**
     * setExtra stores the caller's map by reference, so later changes to that map show here, and
     * serializing this object only works if that map is itself serializable.
     */
    private Map<String, String> extra;
    //消息通知的id
    private String notificationId;

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and extra appears twice in the result, once quoted
        // under extra and once under params.
        return "MessageInfo{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", messageId='" + messageId + '\'' +
                ", messageType='" + messageType + '\'' +
                ", content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", params=" + extra +
                '}';
    }
}
