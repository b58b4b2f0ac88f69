package com.brivatia.sunlogin.bean.file;

import android.net.Uri;

/**
 * A file chosen for upload: path, uri, id and type.
 */
public class UploadBean {
    private long id;
    private String path;
    private int type;
    private Uri uri;

    public UploadBean(String path, Uri uri, int type) {
        this.path = path;
        this.uri = uri;
        this.type = type;
    }

    public UploadBean(String path, Uri uri, long id, int type) {
        this(path, uri, type);
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
