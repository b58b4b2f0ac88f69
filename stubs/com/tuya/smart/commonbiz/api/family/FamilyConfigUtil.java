package com.tuya.smart.commonbiz.api.family;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class FamilyConfigUtil {
    public FamilyConfigUtil() {
    }
    public static boolean isSupportHomeManager() {
        return false;
    }
}
