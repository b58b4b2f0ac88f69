/*
 * Converts a color resource into a "#rrggbb" text value.
 */
package com.tuya.smart.homepage.utils;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * desc   : color工具类
 */
public final class HomeColorUtil {

    private HomeColorUtil() {
    }

    /**
     * 获取颜色值转换为16进制色值，格式：#EF3016
     *
     * @param view  view
     * @param resId 颜色资源id
     * @return 转换后的16进制色值
     */
    @NonNull
    public static String changeColor(View view, int resId) {
        int color = view.getResources().getColor(resId);
        StringBuilder hexStr = new StringBuilder();
        hexStr.append("#");
        // Each channel is masked, shifted down and printed as two lowercase hex digits, with alpha
        // dropped; e.g. 0xFFEF3016 becomes "#ef3016".
        String temp = String.format("%02x", (color & 0xFF0000) >> 16);
        hexStr.append(temp);
        temp = String.format("%02x", (color & 0xFF00) >> 8);
        hexStr.append(temp);
        temp = String.format("%02x", color & 0xFF);
        hexStr.append(temp);
        return hexStr.toString();
    }
}
