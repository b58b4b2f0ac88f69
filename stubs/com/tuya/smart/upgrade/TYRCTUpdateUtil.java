package com.tuya.smart.upgrade;

import android.app.Activity;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TYRCTUpdateUtil {
    public TYRCTUpdateUtil() {
    }
    public void check() {
    }
    public static TYRCTUpdateUtil getInstance(Activity arg0) {
        return null;
    }
}
