package com.tuya.smart.ipc.localphotovideo.view;

/** Part of its module that the tree lacks: the members its callers use. */
public class LocalAlbumVideoView {
    public static Object ShowVideoCoverListener;
    public LocalAlbumVideoView() {
    }
}
