package com.syteno.stencil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home stencil base library's app-wide preferences (renamed package), which can't be had here: a preferences file of the app. */
public class PreferencesGlobalUtil {
    private static SharedPreferences preferences() {
        return MicroContext.getApplication().getSharedPreferences("stencil_global", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void set(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
