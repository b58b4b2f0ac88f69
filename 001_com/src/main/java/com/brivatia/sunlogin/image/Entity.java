/*
 * Cache record that pairs a URI with its decoded bitmap and drawable; only the bitmap is exposed
 * through ImageEntity.
 */
package com.brivatia.sunlogin.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

class Entity implements ImageEntity {
    Uri uri;
    Bitmap bitmap;
    Drawable drawable;

    public Entity(Uri uri, Bitmap bitmap, Drawable drawable) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.drawable = drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
