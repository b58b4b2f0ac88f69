package com.tuya.smart.ipc.localphotovideo.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class LocalAlbumBean {
    private Object filename;
    private String thumbnailName;
    private boolean video;
    public LocalAlbumBean() {
    }
    public Object getFilename() {
        return filename;
    }
    public String getThumbnailName() {
        return thumbnailName;
    }
    public boolean isVideo() {
        return video;
    }
}
