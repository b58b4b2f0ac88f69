package com.tuya.smart.android.base.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home SDK's key-value store, which can't be had here: the application's shared preferences. */
public class StorageHelper {
    private static final String PREFS = "tuya_storage";

    public static boolean getBooleanValue(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(key, false);
    }

    public static int getIntValue(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    private static SharedPreferences prefs() {
        Context app = MicroContext.getApplication();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
