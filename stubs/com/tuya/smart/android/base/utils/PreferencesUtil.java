package com.tuya.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home SDK's preferences, which can't be had here: a preferences file of the app. */
public class PreferencesUtil {
    private static SharedPreferences preferences() {
        return MicroContext.getApplication().getSharedPreferences("tuya_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
