package com.tuya.smart.uispecs.component.dialog;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class FooterConfirmAndCancelManager {
    public FooterConfirmAndCancelManager() {
    }
    public FooterConfirmAndCancelManager(Object arg0, Object arg1, Object arg2, Object arg3) {
    }
    public Object setConfirmAndCancelColor() {
        return null;
    }
    public Object setConfirmAndCancelColor(Object arg0, Object arg1) {
        return null;
    }
}
