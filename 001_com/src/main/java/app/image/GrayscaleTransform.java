package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * Glide transformation that converts bitmaps to grayscale.
 * Uses ColorMatrix to remove color saturation and sets alpha to 50%.
 */
public class GrayscaleTransform extends BitmapTransformation {
    
    /** Cache key version */
    public static final int CACHE_VERSION = 1;

    /** Static cache key string - must be unique for each transformation */
    public static final String CACHE_ID = "com.brivatia.sunlogin.transform.BitmapConvertGreyTransform.1";

    /**
     * Updates the cache key to ensure bitmaps with different transformations are cached separately.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key depends only on CACHE_ID, so CACHE_ID must change whenever the drawn output
        // changes, or results cached under the old key are reused.
        messageDigest.update(CACHE_ID.getBytes(Key.CHARSET));
    }

    /**
     * Applies grayscale transformation to the input bitmap.
     * 
     * @param pool Bitmap pool for reusing bitmap memory
     * @param toTransform Source bitmap to transform
     * @param outWidth Output width (unused, maintains original size)
     * @param outHeight Output height (unused, maintains original size)
     * @return A new grayscale bitmap with 50% alpha
     */
    @Override
    public Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Create a bitmap with same dimensions from pool
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Create color matrix for grayscale (saturation = 0)
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        // Configure paint with grayscale filter and 50% opacity
        Paint paint = new Paint();
        // 255 * 0.5 is 127.5, which the cast truncates to 127.
        paint.setAlpha((int) (255 * 0.5));
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        // Draw the original bitmap with grayscale filter
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // All instances are interchangeable since the transform has no parameters.
        return o instanceof GrayscaleTransform;
    }

    @Override
    public int hashCode() {
        // Every instance is equal, so one constant hash keeps equals and hashCode consistent.
        return -1456535239;
    }

    @Override
    public String toString() {
        return "GrayscaleTransformation()";
    }
}
