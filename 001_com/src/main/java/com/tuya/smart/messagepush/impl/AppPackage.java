package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class AppPackage {
    public static AppPackage Music;
    public static final int NONE = 1;
    public static Object Order;
    public static final AppPackage PHONE = null;
    public static AppPackage Volume;
    public AppPackage() {
    }
    public String getName() {
        return null;
    }
    public String getPackageName() {
        return null;
    }
    public int getType() {
        return 0;
    }
    public byte getValue() {
        return 0;
    }

    public static class OutLook {
        public OutLook() {
        }
        public static Object getPackageName() {
            return null;
        }
    }
}
