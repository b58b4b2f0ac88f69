package com.tuya.smart.commonbiz.api.iconfont;

import android.graphics.Typeface;
import com.tuya.smart.api.service.MicroService;

/**
 * Stand-in for the module framework's icon font service that FontManager asks for the font (no implementation is
 * registered here) (the vendor's code can't be had here).
 */
public abstract class AbsIconFontService extends MicroService {
    public abstract Typeface loadIconFont();
}
