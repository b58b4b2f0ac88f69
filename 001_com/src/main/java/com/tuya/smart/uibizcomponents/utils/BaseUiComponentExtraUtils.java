package com.tuya.smart.uibizcomponents.utils;

/** Helpers of the UI biz components. */
public class BaseUiComponentExtraUtils {
    /** The id of a component's theme among all the components' themes: the component's name and the theme's, joined. */
    public static String getAssemableThemeId(String bizName, String themeName) {
        return bizName + "." + themeName;
    }
}
