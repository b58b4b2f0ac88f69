package com.tuya.smart.commonbiz.api.iconfont;

import android.graphics.Typeface;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class AbsIconFontService {
    public AbsIconFontService() {
    }
    public Typeface loadIconFont() {
        return null;
    }
}
