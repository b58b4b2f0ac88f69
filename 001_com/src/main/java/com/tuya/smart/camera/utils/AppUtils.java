package com.tuya.smart.camera.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.tuya.smart.api.MicroContext;

/** The application the camera module runs in. */
public class AppUtils {
    /** The application the smart-home framework was started with. */
    public static Context getContext() {
        return MicroContext.getApplication();
    }

    /** True when none of the app's processes is in the foreground. */
    public static boolean isAppOnBackground() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
