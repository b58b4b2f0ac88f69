package com.brivatia.sunlogin.bean.file;

import android.net.Uri;

/**
 * An audio file of the device as the upload list shows it.
 */
public class MusicInfo {
    private String album;
    private int duration;
    private long id;
    private long size;
    private String title;
    private Uri uri;
    private String url;

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
