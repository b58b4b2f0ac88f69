package com.tuya.smart.messagepush.impl;

/** Part of its module that the tree lacks: the members its callers use. */
public enum AppPackage {
    NONE, PHONE, Music, Volume, Order;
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
