package com.tuya.smart.widget.common.toast.api;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYCommonToastStyleEnum {
    public static final int ALARM = 1;
    public static final int ERROR = 2;
    public TYCommonToastStyleEnum() {
    }
}
