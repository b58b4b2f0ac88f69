package com.tuya.device.base.info.util;

import android.content.Context;
import android.net.Uri;

/** Part of its module that the tree lacks: the members its callers use. */
public class PhotoBitmapUtils {
    public PhotoBitmapUtils() {
    }
    public static String amendRotatePhoto(String arg0, Uri arg1, Context arg2) {
        return null;
    }
}
