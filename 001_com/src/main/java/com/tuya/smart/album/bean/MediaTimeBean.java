package com.tuya.smart.album.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MediaTimeBean {
    private String title;
    public MediaTimeBean() {
    }
    public String getTitle() {
        return title;
    }
}
