package com.tuya.smart.album.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MediaBean {
    private long createTime;
    private Object duration;
    private Object durationString;
    private boolean image;
    private Object isSelect;
    private Object mediaUri;
    private MimeType mimeType;
    private String name;
    private boolean select;
    private boolean video;
    public MediaBean() {
    }
    public long getCreateTime() {
        return createTime;
    }
    public Object getDuration() {
        return duration;
    }
    public Object getDurationString() {
        return durationString;
    }
    public Object getMediaUri() {
        return mediaUri;
    }
    public MimeType getMimeType() {
        return mimeType;
    }
    public String getName() {
        return name;
    }
    public boolean isImage() {
        return image;
    }
    public boolean isSelect() {
        return select;
    }
    public boolean isVideo() {
        return video;
    }
    public void setIsSelect(Object arg0) {
        this.isSelect = arg0;
    }
    public void setName(String arg0) {
        this.name = arg0;
    }
}
