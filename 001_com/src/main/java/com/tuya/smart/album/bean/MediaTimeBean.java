package com.tuya.smart.album.bean;

/** The date heading above a day's media in the album list. */
public class MediaTimeBean implements IMediaBean {
    private String title;

    public MediaTimeBean() {
    }
    public MediaTimeBean(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public int getItemType() {
        return TYPE_TIME;
    }
}
