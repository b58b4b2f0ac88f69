/*
 * Classifies the device by comparing Build.BRAND, ignoring case, against fixed brand strings.
 * PushUtils uses these checks to decide whether a vendor push implementation may be loaded on this
 * device.
 */
package com.brivatia.vendorpush.utils;

import android.os.Build;

public class BrandUtils {
    /**
     * 判断是否是荣耀设备
     */
    public static boolean isHonor() {
        // Calling equalsIgnoreCase on the literal means a null Build.BRAND gives false rather than
        // throwing.
        return "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是否是华为设备
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "hw".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是否是OPPO/realme/OnePlus设备
     */
    public static boolean isOppo() {
        // Several brand strings map to one vendor, so those sub-brands share that vendor's push
        // implementation.
        return "oppo".equalsIgnoreCase(Build.BRAND) || "realme".equalsIgnoreCase(Build.BRAND) || "oneplus".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是否是VIVO设备
     */
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "iqoo".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是否是小米/MIUI设备
     */
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND)
                || "miui".equalsIgnoreCase(Build.BRAND) || "mione".equalsIgnoreCase(Build.BRAND)
                || "mimax".equalsIgnoreCase(Build.BRAND) || "mimui".equalsIgnoreCase(Build.BRAND)
                || "mimiao".equalsIgnoreCase(Build.BRAND);
    }
}
