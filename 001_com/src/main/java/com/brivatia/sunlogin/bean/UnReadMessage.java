package com.brivatia.sunlogin.bean;

/**
 * The count of unread messages and where to read them.
 */
public class UnReadMessage {
    private int message;
    private boolean success;
    private String url;

    public void setMessage(int message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The number of unread messages. */
    public int getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The page that lists the messages. */
    public String getUrl() {
        return url;
    }
}
