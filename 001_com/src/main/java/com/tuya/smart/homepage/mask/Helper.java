package com.tuya.smart.homepage.mask;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/** Remembers which anchors (by view id) had their guide shown, so each guide shows once. */
public class Helper {
    private static final String PREFS = "homepage_guide_mask";

    public static boolean hasShown(Context context, View anchorView) {
        return prefs(context).getBoolean(key(anchorView), false);
    }

    public static void setShown(Context context, View anchorView) {
        prefs(context).edit().putBoolean(key(anchorView), true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(View anchorView) {
        return "shown_" + anchorView.getId();
    }
}
