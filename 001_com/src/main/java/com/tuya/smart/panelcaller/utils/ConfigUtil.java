package com.tuya.smart.panelcaller.utils;

import android.util.Pair;
import com.tuya.smart.sdk.bean.UiInfo;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConfigUtil {
    public ConfigUtil() {
    }
    public static Pair<String, String> getUiInfos(UiInfo arg0) {
        return null;
    }
}
