package com.tuya.smart.utils;

import com.tuya.smart.ipc.panel.api.basemvp.BaseMVPCompatActivity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class WidgetUtils {
    public WidgetUtils() {
    }
    public static int getScreenHeight(BaseMVPCompatActivity arg0) {
        return 0;
    }
    public static int getScreenWidth(BaseMVPCompatActivity arg0) {
        return 0;
    }
}
