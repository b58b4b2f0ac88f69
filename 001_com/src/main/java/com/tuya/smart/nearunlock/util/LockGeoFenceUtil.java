package com.tuya.smart.nearunlock.util;

import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class LockGeoFenceUtil {
    public LockGeoFenceUtil() {
    }
    public static long beaconStartDealLeftTime(String arg0) {
        return 0;
    }
    public static boolean beaconStartDealOverTime(String arg0) {
        return false;
    }
    public static void clearAllNearUnlockInfo() {
    }
    public static void clearDevNearUnlockInfo(String arg0) {
    }
    public static boolean filterRequestId(String arg0) {
        return false;
    }
    public static boolean filterRequestIdByDevId(String arg0, String arg1) {
        return false;
    }
    public static boolean filterRequestIdByEntityId(String arg0, String arg1) {
        return false;
    }
    public static boolean filterRequestIdByHomeId(String arg0, long arg1) {
        return false;
    }
    public static String getLocalDevId(String arg0) {
        return null;
    }
    public static String getLocalDevUuid(String arg0) {
        return null;
    }
    public static String getRequestId(String arg0, long arg1, Object arg2, String arg3, String arg4) {
        return null;
    }
    public static void saveDevInfo(Object arg0, Object arg1) {
    }
    public static void setDevInGeoFenceNearUnlockDealStatus(String arg0, boolean arg1) {
    }
    public static Map<String, String> splitRequestId(String arg0) {
        return new java.util.HashMap<>();
    }
    public static void updateBeaconMonitorStartTime(Object arg0, long arg1) {
    }
}
