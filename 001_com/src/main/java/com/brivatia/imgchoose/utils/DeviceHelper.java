/*
 * Collects device queries used by the picker's layout: orientation and tablet detection, screen
 * size with fallbacks, dotted version comparison, and reading the EMUI version through reflection.
 * isTablet caches its first answer in the two static flags, and getDisplayWidth,
 * requestDefaultOrientation and the folder popup reuse that cached answer.
 */
package com.brivatia.imgchoose.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceHelper {
    /**
     * Once set, the cached tablet answer is never recomputed, so a later configuration change does
     * not alter what isTablet returns.
     */
    public static boolean sIsTabletChecked = false;
    public static boolean sIsTabletValue = false;

    public static final String EMUI_VERSION_SUFFIX = "EmotionUI_";
    public static final String EMUI_VERSION_10_01 = "10.0.1";

    public static boolean isOrientationPortrait(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isOrientationLandScape(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Masks out the size bits of screenLayout; the large and xlarge size classes count as tablet.
     */
    public static boolean _isTablet(Context context) {
        int screenLayout =
                context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        if (!sIsTabletChecked) {
            sIsTabletValue = _isTablet(context);
            sIsTabletChecked = true;
        }
        return sIsTabletValue;
    }

    /**
     * Throws NumberFormatException on any non-numeric part, which compareVersionInt relies on to
     * fall back.
     */
    public static int[] StringToInt(String[] s) {
        int[] b = new int[s.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.parseInt(s[i]);
        }
        return b;
    }

    /**
     * Only the sign of the result matters. Each dotted part is compared first by length, then by
     * text, so "10" beats "9" without parsing. If all shared parts match, the version with more
     * parts wins, e.g. "10.0.1" against "10.0" gives 1. Empty input gives -1. A leading zero makes
     * a part longer, so "01" ranks above "1".
     */
    public static int compareVersion(String oldVer, String curVer) {
        if (TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(curVer)) {
            return -1;
        }
        String[] v1 = oldVer.split("\\.");
        String[] v2 = curVer.split("\\.");
        int len = Math.min(v1.length, v2.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            diff = v1[i].length() - v2[i].length();
            if (diff != 0) {
                break;
            }
            diff = v1[i].compareTo(v2[i]);
            if (diff != 0) {
                break;
            }
        }
        diff = diff != 0 ? diff : v1.length - v2.length;
        return diff;
    }

    /**
     * Numeric form of the same comparison: "1.2" against "1.10" gives 2 - 10 = -8. Empty input
     * gives -1.
     */
    public static int compareVersionInt(String oldVer, String curVer) {
        if (TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(curVer)) {
            return -1;
        }

        String[] v1 = oldVer.split("\\.");
        String[] v2 = curVer.split("\\.");
        try {
            // 如果因版本不是XX.XX.XX格式导致解析int抛出异常,
            // 需要回滚到字符串比较的方式进行比较
            int[] int_array_v1 = StringToInt(v1);
            int[] int_array_v2 = StringToInt(v2);
            int len = Math.min(int_array_v1.length, int_array_v2.length);
            int diff = 0;
            for (int i = 0; i < len; i++) {
                diff = int_array_v1[i] - int_array_v2[i];
                if (diff != 0) {
                    break;
                }
            }
            diff = diff != 0 ? diff : int_array_v1.length - int_array_v2.length;
            return diff;
        } catch (NumberFormatException e) {
            return compareVersion(oldVer, curVer);
        }
    }

    /**
     * Strips the prefix and asks whether the rest is at least 10.0.1. "EmotionUI_10.1.0" compares
     * its second part, 1, against 0 and returns true, while a string without the prefix returns
     * false.
     */
    public static boolean compareEMUIVersion(String EMUIVersion) {
        if (!TextUtils.isEmpty(EMUIVersion)
                && EMUIVersion.startsWith(EMUI_VERSION_SUFFIX)
                && compareVersion(EMUIVersion.substring(EMUI_VERSION_SUFFIX.length()),
                EMUI_VERSION_10_01) >= 0) {
            return true;
        }
        return false;
    }

    public static String getEMUIVersion() {
        String EMUIVersion = null;
        // SystemProperties is a hidden platform class, so its get method is reached by reflection.
        // Any failure is printed and the method returns null.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method method = properties.getDeclaredMethod("get", String.class);
            EMUIVersion = (String) method.invoke(properties, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMUIVersion;
    }

    /**
     * On a tablet in landscape the width is split by the golden ratio, 0.618 for the left pane and
     * 0.382 for the right: a 2000-pixel screen gives 1236 or 764. Phones and portrait tablets get
     * the full width.
     */
    public static int getDisplayWidth(Configuration config, Context context, boolean left) {
        int width = getScreenWidth(context);
        if (!isTablet(context)) {
            return width;
        }
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (width * (left ? 0.618 : 0.382));
        } else {
            return width;
        }
    }

    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, fixed sizes of 720 high and 1280 wide are returned.
        if (wm == null) {
            return 720;
        }
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 1280;
        }
        return wm.getDefaultDisplay().getWidth();
    }

    public static boolean isMagicWindow(Context context) {
        // Detected by searching the configuration's string form for either marker text.
        String config = context.getResources().getConfiguration().toString();
        return !TextUtils.isEmpty(config) &&
                (config.contains("hwMultiwindow-magic") ||
                        config.contains("hw-magic-windows"));
    }
    public static void requestDefaultOrientation(Activity activity) {
        // Tablets may rotate freely, while phones are forced to portrait; the request is skipped
        // when the activity is already portrait.
        if (DeviceHelper.isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
