package com.brivatia.sunlogin.bean;

/**
 * A tip picture and its link.
 */
public class TipsInfo {
    private String picUrl;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
