package com.syteno.stencil.utils;

import android.graphics.Bitmap;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class ImageUtil {
    public ImageUtil() {
    }
    public static byte[] compressImageOnByteArray(Bitmap arg0, int arg1) {
        return null;
    }
}
