package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public class AppPackage {
    public static AppPackage Music;
    public static final AppPackage PHONE = null;
    public static AppPackage Volume;
    public AppPackage() {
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
