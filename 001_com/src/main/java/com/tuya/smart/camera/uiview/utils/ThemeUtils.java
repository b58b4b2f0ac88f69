package com.tuya.smart.camera.uiview.utils;

import android.util.TypedValue;

/** Part of its module that the tree lacks: the members its callers use. */
public class ThemeUtils {
    public ThemeUtils() {
    }
    public static TypedValue getTypedValueByAttribute(Object arg0, Object arg1) {
        return null;
    }
}
