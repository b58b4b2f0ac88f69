package com.brivatia.sunlogin.util;

import android.content.Context;

/**
 * 轻量级存储
 */
public class SharedPreferenceUtils {
    /**
     * SharedPreferenced文件名
     */
    private static final String SHARED_PREFERENCES_NAME = "share_preferences_config";

    /**
     * 存储Boolen类型的值到文件
     *
     * @param key     存储的key
     * @param value   存储的值
     * @param context 上下文
     */
    public static void putBoolean(String key, boolean value, Context context) {
        // All values live in the single private file SHARED_PREFERENCES_NAME. commit() writes
        // synchronously, so each put blocks the caller until the file is written. Its boolean
        // result is discarded.
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * 从文件中读取Boolean类型的值
     *
     * @param key      要读取的key
     * @param value    默认值
     * @param context  上下文
     * @return Boolean类型
     */
    public static boolean getBoolean(String key, boolean value, Context context) {
        // The default is returned when the key is absent. A key stored under a different type
        // makes SharedPreferences throw ClassCastException.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, value);
    }

    /**
     * 存储String类型的值到文件
     *
     * @param key     存储的key
     * @param value   存储的值
     * @param context 上下文
     */
    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * 从文件中读取String类型的值
     *
     * @param key      要读取的key
     * @param value    默认值
     * @param context  上下文
     * @return String类型
     */
    public static String getString(String key, String value, Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, value);
    }

    /**
     * 存储int类型的值到文件
     *
     * @param key     存储的key
     * @param value   存储的值
     * @param context 上下文
     */
    public static void putInt(String key, int value, Context context) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * 从文件中读取int类型的值
     *
     * @param key      要读取的key
     * @param value    默认值
     * @param context  上下文
     * @return int类型
     */
    public static int getInt(String key, int value, Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, value);
    }

    /**
     * 存储Long类型的值到文件
     *
     * @param key     存储的key
     * @param value   存储的值
     * @param context 上下文
     */
    public static void putLong(String key, long value, Context context) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * 从文件中读取long类型的值
     *
     * @param key      要读取的key
     * @param value    默认值
     * @param context  上下文
     * @return long类型
     */
    public static long getLong(String key, long value, Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, value);
    }

    /**
     * 根据key删除存储的值
     *
     * @param key     要删除的key
     * @param context 上下文
     */
    public static void remove(String key, Context context) {
        // Removing a key that does not exist leaves the file unchanged.
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
