package com.tuya.reactnativesweeper.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.Locale;

/** Bitmap and colour helpers of the sweeper map. */
public class BitmapUtil {
    /** The colour as #AARRGGBB text. */
    public static String colorToHexValue(Color color) {
        return String.format(Locale.ROOT, "#%08X", color.toArgb());
    }

    /** The drawable resource decoded to a bitmap. */
    public static Bitmap getBitmap(Resources resources, int drawableId) {
        return BitmapFactory.decodeResource(resources, drawableId);
    }
}
