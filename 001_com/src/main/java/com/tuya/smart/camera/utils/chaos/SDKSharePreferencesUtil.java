package com.tuya.smart.camera.utils.chaos;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file of the camera module. */
public class SDKSharePreferencesUtil {
    private final SharedPreferences preferences;

    public SDKSharePreferencesUtil(Application application, String name) {
        preferences = application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored text, or the default (as text) when there is none. */
    public String getStringValue(String key, Object defaultValue) {
        return preferences.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public void putStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
