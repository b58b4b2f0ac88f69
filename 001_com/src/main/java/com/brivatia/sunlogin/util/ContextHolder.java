/*
 * Static holder for the application object and the main activity. Each getter returns null until
 * its matching init method has run, and the value stays until it is replaced.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;

public class ContextHolder {

    private static SunloginApplication mAppContext;

    /**
     * Kept in a static field, so it keeps the activity reachable until initMainContext is called
     * again.
     */
    private static Main mainActivity;

    public static void initContext(SunloginApplication appContext) {
        mAppContext = appContext;
    }

    public static void initMainContext(Main main) {
        mainActivity = main;
    }

    public static Main getMainContext() {
        return mainActivity;
    }

    public static SunloginApplication getContext() {
        return mAppContext;
    }
}
