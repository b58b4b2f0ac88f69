package com.tuya.smart.album.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumFileProvider {
    public AlbumFileProvider() {
    }
    public static Object getUriForFile() {
        return null;
    }
}
