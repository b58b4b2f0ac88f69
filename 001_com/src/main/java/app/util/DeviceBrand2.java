/*
 * Reports the device brand from Build.BRAND and answers yes or no to whether it matches one of
 * several manufacturers. Every brand check goes through getBrand, so each check also saves the
 * brand through the app's data manager as a side effect. Each comparison ignores case, and a null
 * brand always gives false.
 */
package app.util;

import android.os.Build;

/**
 * 获取手机品牌
 */

public class DeviceBrand2 {

    //获取手机品牌
    public static String getBrand() {
        // Read fresh on every call. The save below repeats each time any is-method runs.
        String brand = Build.BRAND;
        AppContext.getContext().getDataManager().saveDeviceBrand(brand);
        return brand;
    }

    /**
     * 获取手机是否是小米手机
     */
    public static boolean isXiaomi() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机是否是华为或者荣耀手机
     */
    public static boolean isHuawei() {
        String brand = getBrand();
        if (brand == null) return false;

        // Two brand strings count as a match here, so either one returns true.
        return brand.equalsIgnoreCase("huawei") ||
                brand.equalsIgnoreCase("honor");
    }

    /**
     * 获取手机是否是OPPO
     */
    public static boolean isOppo() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("oppo")) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机是否是Vivo
     */
    public static boolean isVivo() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("vivo")) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机是否是Samsung
     */
    public static boolean isSamsung() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("samsung")) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机是否是Meizu
     */
    public static boolean isMeizu() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("meizu")) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机是否是Smartisan
     */
    public static boolean isSmartisan() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("smartisan")) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机是否是乐视
     */
    public static boolean isLetv() {
        String brand = getBrand();
        if (brand != null && brand.equalsIgnoreCase("letv")) {
            return true;
        }
        return false;
    }

}
