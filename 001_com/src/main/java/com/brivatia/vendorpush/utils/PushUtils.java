/*
 * Chooses and caches the single IPushMessage implementation the library uses. loadPushImpl builds
 * it once through getPushImpl, which walks a fixed, ordered list of vendor class names. For each
 * name, tryLoad requires the matching PushConfig flag and, when brand checking is on, a BrandUtils
 * match before it instantiates the class by reflection. The first non-null instance wins; if none
 * loads, a DefaultPushMessage is used. Because classes are named by string, a vendor class absent
 * at run time only makes instantiate return null.
 */
package com.brivatia.vendorpush.utils;

import android.util.Log;

import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.config.PushConfig;
import com.brivatia.vendorpush.interfaces.IPushMessage;
import com.brivatia.vendorpush.wapper.DefaultPushMessage;

public class PushUtils {
    /**
     * Cached result; once it is set, later loadPushImpl calls return it and ignore their
     * PushConfig argument.
     */
    private static IPushMessage pushMessage;

    /**
     * 根据品牌依次加载多个厂商推送实现，依次根据不同品牌尝试加载不同的厂商推送实现类，如果都加载不成功，则返回默认推送类。
     */
    private static IPushMessage getPushImpl(PushConfig pushConfig) {
        IPushMessage pushImpl = null;
        
        // 按品牌优先级依次尝试加载
        String[] classNames = {
            "com.brivatia.vendorpush.xiaomi.XiaomiPushMessage",
            "com.brivatia.vendorpush.huawei.HuaweiPushManager",
            "com.brivatia.vendorpush.oppo.OppoPushManager",
            "com.brivatia.vendorpush.vivo.VivoPushManager"
        };

        // Brand checking is on, so a vendor is tried only when its config flag is set and
        // Build.BRAND matches. For example, on a vivo device with every flag set, the first three
        // entries give null and VivoPushManager is instantiated.
        pushImpl = tryLoadList(classNames, pushConfig, true);

        if (pushImpl != null) {
            return pushImpl;
        }

        // 都加载不成功则使用默认推送类
        pushImpl = new DefaultPushMessage();

        return pushImpl;
    }

    private static IPushMessage instantiate(String classPathName) {
        IPushMessage pushMessage;
        try {
            // Needs a public no-argument constructor. A missing class, a failed cast or a throwing
            // constructor all land in the catch and give null, so the caller moves on to the next
            // name.
            Class<?> pushMessageClass = Class.forName(classPathName);
            pushMessage = (IPushMessage) pushMessageClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.i(PushAgent.TAG, "failed to load class: " + classPathName);
            pushMessage = null;
        }
        return pushMessage;
    }

    private static boolean isBrandMatch(String classPathName) {
        if (isXiaomiClassName(classPathName)) {
            return BrandUtils.isXiaomi();
        }
        if (isHuaweiClassName(classPathName)) {
            return BrandUtils.isHuawei();
        }
        if (isOppoClassName(classPathName)) {
            return BrandUtils.isOppo();
        }
        if (isVivoClassName(classPathName)) {
            return BrandUtils.isVivo();
        }
        // Any other class name fails both this check and isConfigEnabled, so only the four listed
        // names can ever load.
        return false;
    }

    private static boolean isConfigEnabled(String classPathName, PushConfig pushConfig) {
        if (isXiaomiClassName(classPathName)) {
            return pushConfig.isSupportXiaomi();
        }
        if (isHuaweiClassName(classPathName)) {
            return pushConfig.isSupportHuawei();
        }
        if (isOppoClassName(classPathName)) {
            return pushConfig.isSupportOppo();
        }
        if (isVivoClassName(classPathName)) {
            return pushConfig.isSupportVivo();
        }
        return false;
    }

    private static boolean isHuaweiClassName(String classPathName) {
        return "com.brivatia.vendorpush.huawei.HuaweiPushManager".equalsIgnoreCase(classPathName);
    }

    private static boolean isOppoClassName(String classPathName) {
        return "com.brivatia.vendorpush.oppo.OppoPushManager".equalsIgnoreCase(classPathName);
    }

    private static boolean isVivoClassName(String classPathName) {
        return "com.brivatia.vendorpush.vivo.VivoPushManager".equalsIgnoreCase(classPathName);
    }

    private static boolean isXiaomiClassName(String classPathName) {
        return "com.brivatia.vendorpush.xiaomi.XiaomiPushMessage".equalsIgnoreCase(classPathName);
    }

    public static IPushMessage loadPushImpl(PushConfig pushConfig) {
        if (pushMessage == null) {
            pushMessage = getPushImpl(pushConfig);
        }

        return pushMessage;
    }

    private static IPushMessage tryLoad(String classPathName, PushConfig pushConfig, boolean isBrandCheck) {
        IPushMessage pushMessage = null;

        // The config flag is checked before the brand, and neither check loads a class, so a
        // rejected vendor costs no reflection.
        if (!isConfigEnabled(classPathName, pushConfig)) {
            return pushMessage;
        }

        if (isBrandCheck && !isBrandMatch(classPathName)) {
            return pushMessage;
        }

        pushMessage = instantiate(classPathName);

        return pushMessage;
    }

    private static IPushMessage tryLoadList(String[] classArray, PushConfig pushConfig, boolean isBrandCheck) {
        IPushMessage pushMessage = null;
        // 依次尝试加载，返回第一个加载成功的实现
        for (String clazz : classArray) {
            pushMessage = tryLoad(clazz, pushConfig, isBrandCheck);
            if (pushMessage != null) {
                return pushMessage;
            }
        }

        return pushMessage;
    }
}
