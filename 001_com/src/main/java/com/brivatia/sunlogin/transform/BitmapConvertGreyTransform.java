/*
 * Glide bitmap transformation that redraws an image in greyscale at about half opacity. transform
 * paints the source onto a same-sized bitmap from the pool through a zero-saturation color filter.
 * equals, hashCode and the disk cache key make every instance one cache identity.
 */
package com.brivatia.sunlogin.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BitmapConvertGreyTransform extends BitmapTransformation {
    private static final String ID = "com.brivatia.sunlogin.transform.BitmapConvertGreyTransform.1";
    private static final int VERSION = 1;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        Bitmap.Config config =
                toTransform.getConfig() != null
                        ? toTransform.getConfig()
                        : Bitmap.Config.ARGB_8888;

        // The size comes from the source rather than outWidth and outHeight, so the output keeps
        // the input's dimensions.
        Bitmap result = pool.get(toTransform.getWidth(),toTransform.getHeight(), config);

        Canvas canvas = new Canvas(result);

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        Paint paint = new Paint();
        // An alpha of 127 out of 255 makes the grey image about half transparent.
        paint.setAlpha(127);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        canvas.drawBitmap(toTransform, 0, 0, paint);

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Every instance is equal, which matches the fixed hash and fixed ID, so Glide can share
        // cached results between instances.
        return o instanceof BitmapConvertGreyTransform;
    }

    @Override
    public int hashCode() {
        return -1456535239;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID).getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return "GrayscaleTransformation()";
    }
}
