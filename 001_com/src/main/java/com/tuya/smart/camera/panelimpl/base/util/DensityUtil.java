package com.tuya.smart.camera.panelimpl.base.util;

import android.content.res.Resources;

/** Size conversion of the camera panels. */
public class DensityUtil {
    /** The pixels of a length in dp on this screen, rounded. */
    public static int dip2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
