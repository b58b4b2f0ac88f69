package com.tuya.smart.panelcaller.utils;

import android.util.Pair;

import com.tuya.smart.sdk.bean.UiInfo;

/** Reads a panel's UI info. */
public class ConfigUtil {

    /** The UI's id and version: "abc_1.0.3" gives ("abc", "1.0.3"). */
    public static Pair<String, String> getUiInfos(UiInfo uiInfo) {
        String[] parts = uiInfo.getUi().split("_");
        return new Pair<>(parts[0], parts[1]);
    }
}
