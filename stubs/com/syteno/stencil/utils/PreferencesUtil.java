package com.syteno.stencil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home stencil base library's preferences (renamed package), which can't be had here: a preferences file of the app; values are kept as text. */
public class PreferencesUtil {
    private static SharedPreferences preferences() {
        return MicroContext.getApplication().getSharedPreferences("stencil", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void set(String key, Object value) {
        preferences().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }
}
