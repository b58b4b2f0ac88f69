package com.tuya.smart.api.start;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Stand-in for the smart-home module framework's launcher agent, which can't be had here: its activity-lifecycle adapter. */
public class LauncherApplicationAgent {

    /** Activity lifecycle callbacks with empty defaults, so a subclass overrides only what it needs. */
    public abstract static class AbstractActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
