/*
 * Decodes an image file and turns it upright from a stored orientation, and writes a bitmap as a
 * JPEG into the app's external cache directory. Both helpers are static and share no state.
 */
package com.tuya.smart.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Returns null if the file cannot be opened or decoding throws. A null result from
     * decodeStream is returned as is, without rotation.
     */
    public static Bitmap getPortraitImage(String pictureUrl, int orientation) {
        Bitmap bit = null;
        BufferedInputStream bitmapStream = null;
        try {
            bitmapStream = new BufferedInputStream(new FileInputStream(pictureUrl));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            bit = BitmapFactory.decodeStream(bitmapStream, null, opts);
            bitmapStream.close();
            if (bit != null) {
                int rotation = 0;
                // Only 90, 180 and 270 rotate the bitmap; any other value, including 0, leaves it
                // as decoded. 270 maps to -90, which is the same turn.
                switch (orientation) {
                    case 90:
                        rotation = 90;
                        break;
                    case 180:
                        rotation = 180;
                        break;
                    case 270:
                        rotation = -90;
                        break;
                }
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    // The rotated copy swaps width and height for 90 and 270. The source is
                    // recycled afterwards, so callers receive only the new bitmap.
                    Bitmap bit_copy =
                            Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, false);
                    bit.recycle();
                    bit = bit_copy;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Closing again covers the paths where an exception was thrown before the explicit
            // close.
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bit;
    }

    //把图片写到缓存文件夹
    public static File getFile(Context context,Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 50 in memory first, then copies the bytes to disk in 100
        // KB chunks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        // The name uses the current time in milliseconds, so two calls within the same millisecond
        // target the same file.
        File cacheFile = new File(context.getExternalCacheDir() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");

        FileOutputStream fs = null;
        try {
            cacheFile.createNewFile();
            fs = new FileOutputStream(cacheFile);
            InputStream input = new ByteArrayInputStream(baos.toByteArray());
            int bytesRead = -1;
            int bufferSize = 100 * 1024;
            byte[] buffer = new byte[bufferSize];

            while ((bytesRead = input.read(buffer)) != -1) {
                fs.write(buffer, 0, bytesRead);
            }
            fs.close();

        } catch (Exception e) {
            // Failures are only logged: the File is returned regardless and may be missing or only
            // partly written.
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
        return cacheFile;
    }
}
