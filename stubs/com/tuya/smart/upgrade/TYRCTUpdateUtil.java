package com.tuya.smart.upgrade;

import android.app.Activity;

/**
 * Stand-in for the React Native framework's updater, which can't be had here: the React Native host
 * isn't in the tree, so there is no framework to update and check finds nothing.
 */
public class TYRCTUpdateUtil {
    private final Activity activity;

    private TYRCTUpdateUtil(Activity activity) {
        this.activity = activity;
    }

    public static TYRCTUpdateUtil getInstance(Activity activity) {
        return new TYRCTUpdateUtil(activity);
    }

    public void check() {
    }
}
