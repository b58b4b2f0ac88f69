package com.syteno.stencil.utils;

import android.app.Activity;
import android.content.Intent;
import com.syteno.stencil.base.activity.BaseActivity;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class ActivityUtils {
    public ActivityUtils() {
    }
    public static Object back(Object arg0) {
        return null;
    }
    public static void startActivity(Activity arg0, Intent arg1, int arg2, boolean arg3) {
    }
    public static void startActivityForResult(BaseActivity arg0, Intent arg1, int arg2, int arg3, boolean arg4) {
    }
}
