package com.tuya.smart.uibizcomponents.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class UIConfigUtil {
    public UIConfigUtil() {
    }
    public static Object getFeatureBean(String arg0, Object arg1) {
        return null;
    }
    public static String getThemeId(String arg0, String arg1) {
        return null;
    }
}
