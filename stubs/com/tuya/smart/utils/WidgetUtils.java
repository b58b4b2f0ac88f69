package com.tuya.smart.utils;

import com.syteno.stencil.base.activity.BaseActivity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class WidgetUtils {
    public WidgetUtils() {
    }
    public static int getScreenHeight(BaseActivity arg0) {
        return 0;
    }
    public static int getScreenWidth(BaseActivity arg0) {
        return 0;
    }
}
