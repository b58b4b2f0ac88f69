package com.tuya.smart.utils;

import com.tuya.smart.camera.panelimpl.base.panelbase.BaseCameraMVPActivity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class WidgetUtils {
    public WidgetUtils() {
    }
    public static int getScreenHeight(BaseCameraMVPActivity<Object> arg0) {
        return 0;
    }
    public static int getScreenWidth(BaseCameraMVPActivity<Object> arg0) {
        return 0;
    }
}
