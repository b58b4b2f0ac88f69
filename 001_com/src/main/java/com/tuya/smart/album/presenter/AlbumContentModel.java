package com.tuya.smart.album.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumContentModel {
    public AlbumContentModel() {
    }
    public AlbumContentModel(Object arg0, Object arg1) {
    }
    public Object deleteFile(Object arg0, Object arg1) {
        return null;
    }
    public Object onDestroy() {
        return null;
    }
}
