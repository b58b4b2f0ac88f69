/*
 * Static helpers for screen-size, orientation and system-version checks on a Context. Large-screen
 * detection is cached process-wide in two static fields, and both getMultiWindowSize and
 * adaptOrientation read that cache, so the first Context seen decides the answer for later
 * callers. Version handling reads a system property by reflection and compares dotted versions.
 * The comparison is numeric when every part parses as an int and falls back to string length and
 * order otherwise.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.WindowManager;

public class EmotionUiUtils {
    public static final String EMUI_PREFIX = "EmotionUI_";
    public static final String MIN_EMUI_VERSION = "10.0.1";
    public static boolean cacheReady;
    public static boolean cachedLargeScreen;

    /**
     * Throws NumberFormatException for any part that is not a plain int, such as "1a" or the empty
     * part in "1..2". compareVersionNumbers relies on this to fall back.
     */
    public static int[] parseIntArray(String[] strings) {
        int[] values = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            values[i] = Integer.parseInt(strings[i]);
        }
        return values;
    }

    /**
     * Masks out the size bits of screenLayout, so LARGE and XLARGE count while SMALL, NORMAL and
     * UNDEFINED do not.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Example: "EmotionUI_10.1.0" compares 10.1.0 with 10.0.1 and passes. "EmotionUI_9.1" fails
     * because "9" is shorter than "10".
     */
    public static boolean isEmuiVersionSupported(String version) {
        // substring(10) skips the "EmotionUI_" prefix
        return !TextUtils.isEmpty(version) && version.startsWith(EMUI_PREFIX) && compareVersionStrings(version.substring(10), MIN_EMUI_VERSION) >= 0;
    }

    // Compares dot-separated parts by length first, then lexicographically.
    public static int compareVersionStrings(String version, String other) {
        // A null or empty side returns -1, even when both are empty. Example: 10.0 against 10.0.1
        // matches on both shared parts, then returns 2 - 3 = -1, so the shorter version ranks
        // lower.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(other)) {
            return -1;
        }
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        int min = Math.min(parts.length, otherParts.length);
        int result = 0;
        for (int i = 0; i < min; i++) {
            result = parts[i].length() - otherParts[i].length();
            if (result != 0) {
                break;
            }
            result = parts[i].compareTo(otherParts[i]);
            if (result != 0) {
                break;
            }
        }
        return result == 0 ? parts.length - otherParts.length : result;
    }

    public static int compareVersionNumbers(String version, String other) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(other)) {
            return -1;
        }
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        // Example: 10.0.1 against 10.0.01 parses to equal numbers and returns 0, where the string
        // comparison would return -1 on "1" against "01". An input such as 10.a fails parsing and
        // falls back to the string comparison.
        try {
            int[] numbers = parseIntArray(parts);
            int[] otherNumbers = parseIntArray(otherParts);
            int min = Math.min(numbers.length, otherNumbers.length);
            int i = 0;
            for (int index = 0; index < min; index++) {
                i = numbers[index] - otherNumbers[index];
                if (i != 0) {
                    break;
                }
            }
            return i == 0 ? numbers.length - otherNumbers.length : i;
        } catch (NumberFormatException e) {
            return compareVersionStrings(version, other);
        }
    }

    // On large screens in landscape, returns a golden-ratio share of the screen width.
    public static int getMultiWindowSize(Configuration configuration, Context context, boolean largerPart) {
        // Example: a large screen 2000 pixels wide in landscape gives 1236 for the larger part and
        // 764 for the smaller. A non-large screen, or any other orientation, gets the full width.
        int screenWidth = getScreenWidth(context);
        if (!isLargeScreenCached(context)) {
            return screenWidth;
        }
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (screenWidth * (largerPart ? 0.618d : 0.382d));
        }
        return screenWidth;
    }

    public static String getEmuiVersionProperty() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Any reflection failure prints the stack trace and returns null, which
            // isEmpuiVersionSupported would reject through TextUtils.isEmpty.
            return (String) cls.getDeclaredMethod("get", String.class).invoke(cls, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns 720 when no WindowManager service comes back; getScreenWidth falls back to 1280
        // in the same way.
        return windowManager == null ? 720 : windowManager.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? 1280 : windowManager.getDefaultDisplay().getWidth();
    }

    public static boolean isMagicWindowMode(Context context) {
        // Searches the Configuration's text form for two marker strings rather than reading a
        // typed field.
        String configText = context.getResources().getConfiguration().toString();
        return !TextUtils.isEmpty(configText) && (configText.contains("hwMultiwindow-magic") || configText.contains("hw-magic-windows"));
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // The first result is cached for all later calls.
    public static boolean isLargeScreenCached(Context context) {
        // Later calls ignore their Context argument, even one from a display of a different size.
        if (cacheReady) {
            return cachedLargeScreen;
        }
        cachedLargeScreen = isLargeScreen(context);
        cacheReady = true;
        return cachedLargeScreen;
    }

    public static void adaptOrientation(Activity activity) {
        // Large screens drop any orientation lock. Other screens are forced to portrait, and
        // setRequestedOrientation is called only when the current request differs.
        if (isLargeScreenCached(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
