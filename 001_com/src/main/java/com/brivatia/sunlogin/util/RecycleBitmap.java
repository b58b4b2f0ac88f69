package com.brivatia.sunlogin.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Frees the images of views a page is done with.
 */
public class RecycleBitmap {

    /**
     * Detaches the drawable and background of each image view and recycles their bitmaps when
     * nothing else can show them. Null views are skipped.
     */
    public static void destroyImageViews(ImageView... imageViews) {
        if (imageViews == null) {
            return;
        }
        for (ImageView imageView : imageViews) {
            if (imageView == null) {
                continue;
            }
            Drawable drawable = imageView.getDrawable();
            Drawable background = imageView.getBackground();
            imageView.setImageDrawable(null);
            imageView.setBackground(null);
            recycle(drawable);
            recycle(background);
        }
    }

    private static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawables from resources share their bitmap through the resource cache, so only a
            // mutable (decoded or created) bitmap is recycled.
            if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable()) {
                bitmap.recycle();
            }
        }
    }
}
