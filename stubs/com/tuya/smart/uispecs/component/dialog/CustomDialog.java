package com.tuya.smart.uispecs.component.dialog;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class CustomDialog {
    public CustomDialog() {
    }
    public static Object checkDeviceHasNavigationBar2(Object arg0) {
        return null;
    }
}
