package com.tuya.smart.android.common.utils;

import android.content.Context;

/** Stand-in for the smart-home SDK's helper, which can't be had here: the app's language (en, zh, ...). */
public class TuyaUtil {
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
