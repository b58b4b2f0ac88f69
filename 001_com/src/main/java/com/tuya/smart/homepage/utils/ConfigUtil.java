/*
 * Builds and parses the string ids that tag home UI items as devices or groups. A device id is
 * "dev-" plus its devId and a group id is "group-" plus its numeric id; isDevice and isGroup tell
 * them apart by prefix before the parse methods strip it. hasSupportBLE reads two boolean
 * resources and reports support when either is set.
 */
package com.tuya.smart.homepage.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.home.api.R;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

public final class ConfigUtil {


    private ConfigUtil() {
    }

    public static boolean hasSupportBLE(@NonNull Context context) {
        boolean needBLEmesh = context.getResources().getBoolean(R.bool.is_need_blemesh_support);
        boolean needBLE = context.getResources().getBoolean(R.bool.is_need_ble_support);
        return needBLE || needBLEmesh;
    }

    @NonNull
    public static String generateUIBeanID(DeviceBean data) {
        return "dev-" + getClientId(data);
    }

    @NonNull
    public static String generateUIBeanID(GroupBean data) {
        return "group-" + getClientId(data);
    }

    /**
     * A null bean yields "", so the generated id is just the bare prefix, such as "dev-".
     */
    @NonNull
    public static String getClientId(@Nullable DeviceBean data) {
        return data != null ? data.getDevId() : "";
    }

    @NonNull
    public static String getClientId(@Nullable GroupBean data) {
        return data != null ? String.valueOf(data.getId()) : "";
    }

    public static boolean isDevice(@Nullable String uiBeanId) {
        return TextUtils.isEmpty(uiBeanId) ? false : uiBeanId.startsWith("dev-");
    }

    public static boolean isGroup(@Nullable String uiBeanId) {
        return TextUtils.isEmpty(uiBeanId) ? false : uiBeanId.startsWith("group-");
    }

    /**
     * Strips the first four characters without checking the prefix, e.g. "dev-abc" gives "abc";
     * empty or null input gives "".
     */
    public static String parseDevIdFromUIBeanId(@Nullable String uiBeanId) {
        return TextUtils.isEmpty(uiBeanId) ? "" : uiBeanId.substring("dev-".length());
    }

    /**
     * e.g. "group-42" gives 42; empty or null input gives -1, and a non-numeric suffix makes
     * Long.parseLong throw NumberFormatException.
     */
    public static long parseGroupIdFromUIBeanId(@Nullable String uiBeanId) {
        return TextUtils.isEmpty(uiBeanId) ? -1 : Long.parseLong(uiBeanId.substring("group-".length()));
    }
}
