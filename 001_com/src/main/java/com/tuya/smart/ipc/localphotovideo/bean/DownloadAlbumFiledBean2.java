package com.tuya.smart.ipc.localphotovideo.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class DownloadAlbumFiledBean2 {
    public DownloadAlbumFiledBean2() {
    }
    public DownloadAlbumFiledBean2(Object arg0) {
    }
}
