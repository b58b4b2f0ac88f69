package com.tuya.smart.homepage.utils;

import android.app.Activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class LangChangeDetector {
    public LangChangeDetector() {
    }
    public static boolean isLanguageChanged(Activity arg0) {
        return false;
    }
}
