package com.tuya.smart.api.start;

import android.app.Activity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class LauncherApplicationAgent {
    public LauncherApplicationAgent() {
    }

    public interface AbstractActivityLifecycleCallbacks {
        void onActivityResumed(Activity arg0);
        void onActivityStarted(Activity arg0);
    }
}
