package com.tuya.smart.uispecs.component.dialog;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TitleManager {
    public TitleManager() {
    }
    public TitleManager(Object arg0, Object arg1, Object arg2) {
    }
}
