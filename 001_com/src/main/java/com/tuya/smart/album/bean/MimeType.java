package com.tuya.smart.album.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MimeType {
    public MimeType() {
    }
    public static boolean isImage(Object arg0) {
        return false;
    }
    public static boolean isVideo(Object arg0) {
        return false;
    }
}
