/*
 * Read-only view of a cached image, exposing only its bitmap.
 */
package com.brivatia.sunlogin.image;

import android.graphics.Bitmap;

public interface ImageEntity {
    Bitmap getBitmap();
}
