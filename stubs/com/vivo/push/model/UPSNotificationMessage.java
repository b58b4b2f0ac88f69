// Stand-in for the vivo push SDK (com.vivo.push, not served here): a notification message; none arrives here.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private long msgId;
    private String title;
    private String content;

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
