package com.tuya.smart.panel.base.utils;

import android.app.Activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class PanelActivityParameterUtil {
    public PanelActivityParameterUtil() {
    }
    public static String getPanelDeviceID(Activity arg0) {
        return null;
    }
}
