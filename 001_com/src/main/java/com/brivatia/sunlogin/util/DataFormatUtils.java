/*
 * Parses strings into numbers and dates, falling back to a default instead of throwing, and
 * formats the current date. Every helper is static and independent. Each date method builds its
 * own SimpleDateFormat in the default locale and time zone.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataFormatUtils {
    /***
     * @param value
     */
    public static int string2Int(String value, int startValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Null, empty or unparsable input returns startValue. That covers "12a",
                // surrounding spaces and values beyond the int range such as "3000000000".
                return Integer.parseInt(value);
            } catch (Exception e) {
                return startValue;
            }
        }
        return startValue;
    }

    public static int string2Int(String value) {
        return string2Int(value, 0);
    }

    /***
     * @param value
     */
    public static long string2Long(String value, long startValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Same fallback rule as string2Int, with the long range.
                return Long.parseLong(value);
            } catch (Exception e) {
                return startValue;
            }
        }
        return startValue;
    }

    /***
     * @param value
     */
    public static float string2Float(String value, float startValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Float.parseFloat trims surrounding whitespace, so " 1.5 " parses as 1.5; text
                // such as "1,5" returns startValue.
                return Float.parseFloat(value);
            } catch (Exception e) {
                return startValue;
            }
        }
        return startValue;
    }

    public static long string2Long(String value) {
        return string2Long(value, 0);
    }

    /**
     * 日期格式转成时间戳
     * @param date
     */
    public static long dataTransSecond(String date) {
        long timestamp = 0L;
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                // Returns milliseconds since the epoch for local midnight of that day. Text that
                // does not start with a "yyyy-MM-dd" date returns 0, the same as empty input.
                timestamp = simpleDateFormat.parse(date).getTime();
            } catch (ParseException e) {
                timestamp = 0L;
            }
        }
        return timestamp;
    }

    /**
     * 日期格式转成时间戳
     * @param date
     */
    public static long dataTransSecond(String date,String format) {
        long timestamp = 0L;
        if (!TextUtils.isEmpty(date)) {
            // The caller's pattern must be valid. An invalid pattern throws
            // IllegalArgumentException, which only the ParseException catch below does not cover.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            try {
                timestamp = simpleDateFormat.parse(date).getTime();
            } catch (ParseException e) {
                timestamp = 0L;
            }
        }
        return timestamp;
    }

    /***
     * @param value
     */
    public static byte string2Byte(String value, byte startValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Byte values run from -128 to 127, so "200" returns startValue.
                return Byte.parseByte(value);
            } catch (Exception e) {
                return startValue;
            }
        }
        return startValue;
    }

    public static byte string2Byte(String value) {
        return string2Byte(value, (byte) 0);
    }

    /**
     * 获取当前时间("yyyy-MM-dd")
     */
    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(new Date());
    }

    public static String getNewDate(String oldData, String newDate) {
        try {
            long oldDataLong = string2Long(oldData, 0);
            long newDataLong = string2Long(newDate, 0);
            // Compares the two values as numbers, with unparsable text counted as 0. For example,
            // ("5", "abc") gives "5", and two bad inputs give "0".
            return String.valueOf(Math.max(oldDataLong, newDataLong));
        } catch (Exception e) {
            return "0";
        }
    }
}
