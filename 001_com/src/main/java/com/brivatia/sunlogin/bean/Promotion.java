package com.brivatia.sunlogin.bean;

/**
 * A promotion message: title, message, picture, link and time.
 */
public class Promotion {
    private String createTime;
    private String id;
    private String message;
    private String picUrl;
    private String title;
    private String url;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
