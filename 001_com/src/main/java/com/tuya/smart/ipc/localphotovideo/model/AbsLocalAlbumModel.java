package com.tuya.smart.ipc.localphotovideo.model;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsLocalAlbumModel {
    public AbsLocalAlbumModel() {
    }
    public AbsLocalAlbumModel(Object arg0, Object arg1, Object arg2, Object arg3) {
    }
}
