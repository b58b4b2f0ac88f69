package com.tuya.smart.ipc.localphotovideo.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IAlbumContentPresenter {
    default Object deleteFile(Object arg0) {
        return null;
    }
}
