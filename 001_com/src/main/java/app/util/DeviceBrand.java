package app.util;

import android.os.Build;

/**
 * Checks of the phone's maker that the screen cast depends on.
 */
public class DeviceBrand {

    /**
     * A Xiaomi or Redmi phone on Android 13 or later, where a screen capture grant can't be used
     * again once its session has ended.
     */
    public static boolean isXiaomiOrRedmiNewApi() {
        return ("xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
