package com.tuya.smart.ipc.messagecenter.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class ShareUtil {
    public ShareUtil() {
    }
    public static Object shareCameraMedia() {
        return null;
    }

    public interface CacheCallback {
        default Object onSuc() {
            return null;
        }
    }
}
