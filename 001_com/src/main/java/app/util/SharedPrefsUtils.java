/*
 * Reads and writes single string, boolean, int and long values, and removes keys, in one private
 * SharedPreferences file used by every method here. Each write uses commit, so it blocks until the
 * value is saved, and its success result is discarded.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用SharedPreferences存储与获取值的工具类
 */
public class SharedPrefsUtils {

    /**
     * All methods share this file name, so keys from different callers share one namespace.
     */
    private static final String PREFERENCE = "share_preferences_config";

    public static void putStringPref(String name, String value, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        sharedPref.edit().putString(name, value).commit();
    }

    /**
     * defValue is returned when the key is absent. A key stored with another type makes the getter
     * throw ClassCastException, so each key must keep one type; the other getters follow the same
     * rule.
     */
    public static String getStringPref(String name, String defValue, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedPref.getString(name, defValue);
    }

    public static void putBooleanPref(String name, boolean value, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(name, value).commit();
    }

    public static boolean getBooleanPref(String name, boolean defValue, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(name, defValue);
    }

    public static void putIntPref(String name, int value, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        sharedPref.edit().putInt(name, value).commit();
    }

    public static int getIntPref(String name, int defValue, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedPref.getInt(name, defValue);
    }

    public static void putLongPref(String name, long value, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        sharedPref.edit().putLong(name, value).commit();
    }

    public static long getLongPref(String name, long defValue, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sharedPref.getLong(name, defValue);
    }

    public static void removePref(String key, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        sharedPref.edit().remove(key).commit();
    }
}
