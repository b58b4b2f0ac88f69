package com.tuya.smart.commonbiz.api.family;

/** Stand-in for the smart-home framework's family config, which can't be had here: this app has no home (family) management pages. */
public class FamilyConfigUtil {
    public static boolean isSupportHomeManager() {
        return false;
    }
}
