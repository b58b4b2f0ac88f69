package com.tuya.smart.album.bean;

/** Tells image and video MIME types apart. */
public final class MimeType {
    private MimeType() {
    }
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
