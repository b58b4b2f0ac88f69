package com.tuya.smart.camera.uiview.utils;

import android.content.Context;
import android.util.TypedValue;

/** Theme helpers of the camera panels. */
public class ThemeUtils {
    /** The value the context's theme gives the attribute (its data is 0 when the theme doesn't set it). */
    public static TypedValue getTypedValueByAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value;
    }
}
