package com.tuya.smart.uibizcomponents.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseUiComponentExtraUtils {
    public BaseUiComponentExtraUtils() {
    }
    public static String getAssemableThemeId(String arg0, String arg1) {
        return null;
    }
}
