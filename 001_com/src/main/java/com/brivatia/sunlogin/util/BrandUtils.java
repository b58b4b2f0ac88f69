/*
 * Tells which manufacturer the device reports in Build.BRAND; each check compares the brand
 * against fixed lowercase strings, ignoring case. Every check reads the brand through getBrand,
 * which also hands it to the application's info collect manager, so each call has that side effect
 * as well as returning a boolean.
 */
package com.brivatia.sunlogin.util;

import android.os.Build;

/**
 * 品牌工具类
 */
public class BrandUtils {
    public static boolean isHuaWei() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        // Two brand strings count as a match in this check, unlike the single string in the
        // others.
        if (brand.equalsIgnoreCase("huawei")) {
            return true;
        }
        return brand.equalsIgnoreCase("honor");
    }

    /**
     * 是否小米
     */
    public static boolean isXiaomi() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("xiaomi");
    }

    /**
     * 是否OPPO
     */
    public static boolean isOPPO() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("oppo");
    }

    /**
     * 是否是vivo手机
     */
    public static boolean isVIVO() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("vivo");
    }

    /**
     * 是否是魅族
     */
    public static boolean isMeizu() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("meizu");
    }

    /**
     * 是否是三星
     */
    public static boolean isSamsung() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("samsung");
    }

    /**
     * 是否是乐视
     */
    public static boolean isLeTV() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("letv");
    }

    /**
     * 是否是坚果手机
     */
    public static boolean isSmartisan() {
        final String brand = getBrand();
        if (brand == null) {
            return false;
        }
        return brand.equalsIgnoreCase("smartisan");
    }


    /**
     * Passes the raw brand to collectDeviceBrandOrModel on every call, then returns it unchanged;
     * this needs ContextHolder.getContext() to return an application.
     */
    public static String getBrand() {
        String brand = Build.BRAND;
        ContextHolder.getContext().getInfoCollectManager().collectDeviceBrandOrModel(brand);
        return brand;
    }
}
