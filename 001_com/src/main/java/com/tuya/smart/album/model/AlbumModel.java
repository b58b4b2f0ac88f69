package com.tuya.smart.album.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumModel {
    public AlbumModel() {
    }
    public AlbumModel(Object arg0, Object arg1, Object arg2, Object arg3) {
    }
    public Object deleteFiles(Object arg0, Object arg1) {
        return null;
    }
    public Object findAllFiles(Object arg0) {
        return null;
    }
    public Object onDestroy() {
        return null;
    }
}
