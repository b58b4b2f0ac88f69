package app.ads;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util.AppLog;

/**
 * Android 8.0 refuses to create a translucent activity that fixes its screen orientation and
 * throws from onCreate; the ad SDKs' full-screen ad activities are such activities. On that
 * release the process's Instrumentation is wrapped so the refusal is retried without the fixed
 * orientation instead of crashing the app. Other releases are left alone.
 */
public class InstrumentationHook {

    private static final String TAG = "InstrumentationHook";

    public static void hookInstrumentation() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field field = activityThreadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation base = (Instrumentation) field.get(activityThread);
            if (base != null && !(base instanceof OrientationSafeInstrumentation)) {
                field.set(activityThread, new OrientationSafeInstrumentation(base));
            }
        } catch (Exception e) {
            AppLog.error(TAG, "hook failed: " + e.getLocalizedMessage());
        }
    }

    static class OrientationSafeInstrumentation extends Instrumentation {
        private final Instrumentation base;

        OrientationSafeInstrumentation(Instrumentation base) {
            this.base = base;
        }

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle) {
            try {
                base.callActivityOnCreate(activity, icicle);
            } catch (IllegalStateException e) {
                if (e.getMessage() == null || !e.getMessage().contains("orientation")) {
                    throw e;
                }
                AppLog.error(TAG, "orientation refused for " + activity.getClass().getName());
                clearRequestedOrientation(activity);
                base.callActivityOnCreate(activity, icicle);
            }
        }

        private static void clearRequestedOrientation(Activity activity) {
            try {
                Field infoField = Activity.class.getDeclaredField("mActivityInfo");
                infoField.setAccessible(true);
                android.content.pm.ActivityInfo info = (android.content.pm.ActivityInfo) infoField.get(activity);
                if (info != null) {
                    info.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            } catch (Exception e) {
                AppLog.error(TAG, "clear orientation failed: " + e.getLocalizedMessage());
            }
        }
    }
}
