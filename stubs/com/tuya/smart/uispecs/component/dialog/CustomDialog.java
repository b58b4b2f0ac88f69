package com.tuya.smart.uispecs.component.dialog;

import android.app.Activity;
import android.content.res.Resources;

/** Stand-in for the UI spec library's dialog helper, which can't be had here: whether the device shows a navigation bar. */
public class CustomDialog {
    public static boolean checkDeviceHasNavigationBar2(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && resources.getBoolean(id);
    }
}
