package com.tuya.smart.commonbiz.api.iconfont;

import android.graphics.Typeface;
import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public abstract class AbsIconFontService extends MicroService {
    public abstract Typeface loadIconFont();
}
