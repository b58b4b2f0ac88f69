package com.tuya.smart.ipc.localphotovideo.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class ShareBeanListUtil {
    public static Object data;
    public ShareBeanListUtil() {
    }
    public static void setData(Object arg0) {
    }
}
