/*
 * Builds a pointer icon from a bitmap or drawable resource. It falls back to the system icon of
 * type 1000 when the input is null or the hotspot lies outside the bitmap, and returns null
 * whenever BuildConfig.hasN() is false.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.PointerIcon;

import androidx.annotation.DrawableRes;

public class PointerIconUtils {
    public static PointerIcon getPointIcon(Context context, @DrawableRes int icon) {
        return getPointIcon(context, BitmapFactory.decodeResource(context.getResources(), icon), 0, 0);
    }

    public static PointerIcon getPointIcon(Context context, Bitmap icon, int hotX, int hotY) {
        if (icon == null || context == null) {
            return getSystemPointerIcon(context);
        }
        // The hotspot must lie inside the bitmap: for a 32×32 icon, x and y must each be 0 to 31.
        if (hotX < 0 || hotY < 0 || hotX >= icon.getWidth() || hotY >= icon.getHeight()) {
            return getSystemPointerIcon(context);
        }
        if (BuildConfig.hasN()) {
            return PointerIcon.create(icon, hotX, hotY);
        } else {
            return null;
        }
    }

    private static PointerIcon getSystemPointerIcon(Context context) {
        if (BuildConfig.hasN()) {
            return PointerIcon.getSystemIcon(context, 1000);
        } else {
            return null;
        }
    }

}
