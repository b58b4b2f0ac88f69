package com.brivatia.sunlogin.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * Device models that need special handling.
 */
public class BrandSupportUtils {
    /**
     * Model codes of the Xiaomi 12 series (12, 12 Pro, 12X, 12S, 12S Pro, 12S Ultra, 12 Lite).
     */
    private static final String[] XIAOMI_12_MODELS = {
            "2201123", "2201122", "2112123", "2206123", "2206122", "2203121", "2203129"
    };

    /**
     * A Xiaomi phone of the 12 series, found by its model code or its model name.
     */
    public static boolean isXiaomi12Series() {
        if (!BrandUtils.isXiaomi()) {
            return false;
        }
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        for (String code : XIAOMI_12_MODELS) {
            if (model.startsWith(code)) {
                return true;
            }
        }
        return model.toLowerCase().matches(".*\\b12(s|x| pro| ultra| lite)?\\b.*");
    }
}
