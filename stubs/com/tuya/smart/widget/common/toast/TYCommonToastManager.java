package com.tuya.smart.widget.common.toast;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYCommonToastManager {
    public TYCommonToastManager() {
    }
    public static Object newBuilder(Object arg0) {
        return null;
    }
}
