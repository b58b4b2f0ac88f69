package com.tuya.smart.album.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class AlbumUtils {
    public AlbumUtils() {
    }
    public static Object saveToAlbum(Object arg0, Object arg1, Object arg2, Object arg3) {
        return null;
    }
}
