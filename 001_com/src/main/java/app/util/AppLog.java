/*
 * Wraps android.util.Log: error, info and warn forward to Log, while verbose and debug discard
 * their messages.
 */
package app.util;

import android.util.Log;

public class AppLog {
    public static final boolean debugEnabled = false;

    public static String tag = "AndroidSunlogin";
    /**
     * TAG copies tag's initial value once, so a later reassignment of tag does not change TAG.
     */
    public static final String TAG = tag;

    public static void verbose(String tag, String message) {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

}
