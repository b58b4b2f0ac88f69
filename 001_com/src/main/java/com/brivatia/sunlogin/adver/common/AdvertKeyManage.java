/*
 * Maps each advert type constant to a server advert key, a local cache key, and analytics screen
 * and element names. For most types the server and cache keys depend on
 * ExpireStatus.isFreeLevel(), so the same type resolves to a free or paid key according to the
 * level at call time. getAdvertKey and the name methods compare types ignoring case, while
 * getAdvertCacheKey compares exactly.
 */
package com.brivatia.sunlogin.adver.common;

import android.text.TextUtils;

import com.brivatia.sunlogin.util.ExpireStatus;

public class AdvertKeyManage {

    public static final String BOOT_ADVERT_TYPE = "BOOT_ADVERT_TYPE";
    public static final String DEVICE_LIST_ADVERT_TYPE = "DEVICE_LIST_ADVERT_TYPE";
    public static final String DEVICE_NOTICE_ADVERT_TYPE = "DEVICE_NOTICE_ADVERT_TYPE";
    public static final String RECENT_NOTICE_ADVERT_TYPE = "RECENT_NOTICE_ADVERT_TYPE";
    /**
     * The value differs from the constant's name, and every comparison here uses the value, so
     * callers must pass the constant, not a string spelled like its name.
     */
    public static final String DEVICE_ALERT_ADVERT_TYPE = "RECENT_ALERT_ADVERT_TYPE";
    public static final String SERVICE_ALERT_ADVERT_TYPE = "SERVICE_ALERT_ADVERT_TYPE";
    public static final String DISCOVERY_PROMOTION_ADVERT_TYPE = "DISCOVERY_PROMOTION_ADVERT_TYPE";

    /**
     * Server keys used when isFreeLevel() is false; each pairs with a FREE_ key below, chosen in
     * getAdvertKey.
     */
    private static final String CHARGE_BOOT_ADVERT_KEY = "SLCC_ANDROID_STARTUP_ADV";
    private static final String CHARGE_DEVICE_ADVERT_KEY = "SLCC_Android_DEVICE_LIST_ADV";
    private static final String CHARGE_DEVICE_NOTICE_ADVERT_KEY = "SLCC_ANDROID_DEVICE_ADV";
    private static final String CHARGE_RECENT_NOTICE_ADVERT_KEY = "SLCC_ANDROID_RECENT_ADV";
    private static final String CHARGE_DEVICE_ALERT_ADVERT_KEY = "SLCC_ANDROID_RECENT_ALERT_ADV";
    private static final String CHARGE_SERVICE_ALERT_ADVERT_KEY = "SLCC_ANDROID_SERVICE_ALERT_ADV";

    private static final String FREE_BOOT_ADVERT_KEY = "SLCC_ANDROID_STARTUP";
    private static final String FREE_DEVICE_ADVERT_KEY = "SLCC_ANDROID_DEVICE_FREE";
    private static final String FREE_DEVICE_NOTICE_ADVERT_KEY = "SLCC_ANDROID_DEVICE";
    private static final String FREE_RECENT_NOTICE_ADVERT_KEY = "SLCC_ANDROID_RECENT";
    private static final String FREE_DEVICE_ALERT_ADVERT_KEY = "SLCC_ANDROID_RECENT_ALERT";
    private static final String FREE_SERVICE_ALERT_ADVERT_KEY = "SLCC_ANDROID_SERVICE_ALERT";

    /**
     * A single promotion key with no free or paid split.
     */
    private static final String DISCOVERY_PROMOTION_ADVERT_KEY = "SUNLOGIN_CLIENT_ANDROID_PROMOTION";

    public static String getAdvertKey(String advertType) {
        // The level is read once per call before matching; matching ignores case, so
        // "boot_advert_type" selects a boot key.
        boolean free = ExpireStatus.isFreeLevel();
        if(BOOT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 启动
            return free? FREE_BOOT_ADVERT_KEY : CHARGE_BOOT_ADVERT_KEY;
        } else if(DEVICE_LIST_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 设备列表中部，
            return free? FREE_DEVICE_ADVERT_KEY : CHARGE_DEVICE_ADVERT_KEY;
        } else if(DEVICE_NOTICE_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 设备列表顶部
            return free? FREE_DEVICE_NOTICE_ADVERT_KEY : CHARGE_DEVICE_NOTICE_ADVERT_KEY;
        } else if(RECENT_NOTICE_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 最近列表顶部
            return free? FREE_RECENT_NOTICE_ADVERT_KEY : CHARGE_RECENT_NOTICE_ADVERT_KEY;
        } else if(DEVICE_ALERT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 最近设备弹窗
            return free? FREE_DEVICE_ALERT_ADVERT_KEY : CHARGE_DEVICE_ALERT_ADVERT_KEY;
        } else if(SERVICE_ALERT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 我的弹窗
            return free? FREE_SERVICE_ALERT_ADVERT_KEY : CHARGE_SERVICE_ALERT_ADVERT_KEY;
        } else if(DISCOVERY_PROMOTION_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 发现页广告
            return DISCOVERY_PROMOTION_ADVERT_KEY;
        } else {
            // Unknown types pass through unchanged as their own key, so "XYZ" returns "XYZ".
            return advertType;
        }
    }

    public static String getAdvertCacheKey(String advertType, String advertAccount) {
        // A null or empty account becomes "". Boot with account "abc" gives "BOOT_ADVERT_TYPEabc",
        // and with null it gives "BOOT_ADVERT_TYPE". Only the boot and service alert keys include
        // the account.
        if(TextUtils.isEmpty(advertAccount)) advertAccount = "";
        if(BOOT_ADVERT_TYPE.equals(advertType)) { // 启动
            return advertType + advertAccount;
        } else if(DEVICE_LIST_ADVERT_TYPE.equals(advertType)) { // 设备列表中部，
            // The level decides which cached list is read or written, so after a level change the
            // other variant stays stored until clearAdvertiseData removes it.
            return ExpireStatus.isFreeLevel() ? "new_free_device_normal_adver" : "paying_device_normal_adver";
        } else if(DEVICE_ALERT_ADVERT_TYPE.equals(advertType)) { // 最近设备弹窗
            return ExpireStatus.isFreeLevel() ? "free_device_advert_dialog" : "paying_device_advert_dialog";
        } else if(SERVICE_ALERT_ADVERT_TYPE.equals(advertType)) { // 我的弹窗
            return "member_alert_advert_dialog" + advertAccount;
        } else if(DISCOVERY_PROMOTION_ADVERT_TYPE.equals(advertType)) { // 发现页
            return "promotion_info";
        }

        // Notice types and unknown types get "", which the callers in AdvertisementRequestUtils
        // treat as a signal not to read or write a cache.
        return "";
    }

    /**
     * 获取屏幕名称
     */
    public static String getScreenName(String advertType) {
        // Four device-related types share one screen name, and unknown types get "".
        if (BOOT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 启动
            return "启动";
        } else if (DEVICE_LIST_ADVERT_TYPE.equalsIgnoreCase(advertType)
                || DEVICE_NOTICE_ADVERT_TYPE.equalsIgnoreCase(advertType)
                || RECENT_NOTICE_ADVERT_TYPE.equalsIgnoreCase(advertType)
                || DEVICE_ALERT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 设备列表中部，设备列表顶部，最近列表顶部，最近设备弹窗
            return "导航_设备";
        } else if (SERVICE_ALERT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 我的弹窗
            return "导航-我的";
        } else if (DISCOVERY_PROMOTION_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 发现页
            return "导航-发现";
        }

        return "";
    }

    /**
     * 获取元素名称
     */
    public static String getElementName(String advertType, boolean free, int position) {
        // Here free comes from the caller rather than from ExpireStatus, so the caller decides
        // which label variant is reported.
        if (BOOT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 启动
            return free ? "启动_启动广告" : "启动_启动广告（付费）";
        } else if (DEVICE_LIST_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 设备列表中部
            return free ? "设备列表_中部广告" : "设备列表_中部广告（付费）";
        } else if (DEVICE_NOTICE_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 设备列表顶部
            return free ? "设备列表_顶部文字广告" : "设备列表_顶部文字广告（付费）";
        } else if (RECENT_NOTICE_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 最近列表顶部
            return free ? "设备列表_最近_顶部文字广告" : "设备列表_最近_顶部文字广告（付费）";
        } else if (DEVICE_ALERT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 最近设备弹窗
            return free ? "设备列表_最近_弹层广告" : "设备列表_最近_弹层广告（付费）";
        } else if (SERVICE_ALERT_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 我的弹窗
            return free ? "我的_弹层广告" : "我的_弹层广告（付费）";
        } else if (DISCOVERY_PROMOTION_ADVERT_TYPE.equalsIgnoreCase(advertType)) { // 发现页
            // Promotion labels depend only on position; positions outside 0 to 2 fall through to
            // "".
            if (position == 0) {
                return "发现_最新推荐1位";
            } else if (position == 1) {
                return "发现_最新推荐2位";
            } else if (position == 2) {
                return "发现_最新推荐3位";
            }
        }
        return "";
    }
}
