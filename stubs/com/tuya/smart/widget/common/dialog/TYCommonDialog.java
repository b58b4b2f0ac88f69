package com.tuya.smart.widget.common.dialog;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYCommonDialog {
    public TYCommonDialog() {
    }
    public static Object Builder(Object arg0) {
        return null;
    }
}
