package com.tuya.smart.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the smart-home framework's app helper, which can't be had here: an installed app's name. */
public class AppUtils {
    /** The app's label, or its package name when it isn't installed. */
    public static String getApplicationName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
