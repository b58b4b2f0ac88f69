/*
 * Turns server timestamps into display text and decides whether a red-dot marker shows. Each
 * helper swallows parse or format errors and returns a fallback value instead.
 */
package com.brivatia.sunlogin.util.hostconfig;

import com.brivatia.sunlogin.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StickUtils {

    public static String getSimpleData(String time){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar calendarStart = Calendar.getInstance();
            // The input is in seconds, so "86400" becomes 86400000 ms. The date is formatted in
            // the device's default time zone and locale.
            long start = Long.parseLong(time) * 1000;
            calendarStart.setTimeInMillis(start);
            return simpleDateFormat.format(calendarStart.getTime());
        } catch (Exception ignored) {
        }
        // Reached when parsing fails, for example "abc", which is returned unchanged.
        return time;
    }

    /**
     * 格式化最后活跃时间
     *
     * @param lastActiveTime 上次活跃时间
     * @return 解析后的活跃时间
     */
    public static String formatLastActiveTime(long lastActiveTime) {
        // Zero or negative times, and any error from DateUtils, give an empty string.
        if (lastActiveTime > 0) {
            try {
                return DateUtils.getHostVisitTime(lastActiveTime * 1000L);
            } catch (Exception ignored) {

            }
        }
        return "";
    }


    /**
     * 判断是否显示小红点
     */
    public static boolean isShowRedShow(String drainDay) {

        try {
            int isShow = Integer.parseInt(drainDay);
            // Any parsed value of 30 or less counts, including 0 and negatives; null or
            // non-numeric input gives false.
            if (isShow <= 30) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

}
