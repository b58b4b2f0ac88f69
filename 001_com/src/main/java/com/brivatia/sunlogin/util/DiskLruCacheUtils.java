/*
 * Keeps a disk cache of bitmaps, keyed by the MD5 of a caller-supplied string, in a "bitmap" cache
 * directory capped at 20 MB. A lazily created singleton opens the cache once. downloadBitmap
 * fetches a URL into a cache entry and then decodes that entry through getCompressBitmap, while
 * isBitmapExit only checks that an entry exists. Callers must pass the same key string to all
 * three methods so the MD5 keys match.
 */
package com.brivatia.sunlogin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivatia.sunlogin.utils.MD5;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.brivatia.sunlogin.utils.UIUtils;

public class DiskLruCacheUtils {

    private DiskLruCache mDiskLruCache;
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DiskLruCacheUtils mInstance;

    public static DiskLruCacheUtils getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock keeps to a single instance.
            synchronized (DiskLruCacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new DiskLruCacheUtils();
                }
            }
        }
        return mInstance;
    }

    private DiskLruCacheUtils() {
        try {
            File diskCacheDir = UIUtils.getDiskCacheDir(UIUtils.getContext(), "bitmap");
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }
            // The app version is the cache version, so entries written under another version are
            // not reused; a value count of 1 means each entry holds one file at index 0; the size
            // cap is 20 * 1024 * 1024 = 20,971,520 bytes.
            mDiskLruCache = DiskLruCache.open(diskCacheDir, UIUtils.getVersionInt(), 1, 20 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void fluchCache() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a committed entry exists for the MD5 of avatar; any error, including
     * an unopened cache, yields false.
     */
    public boolean isBitmapExit(String avatar) {
        boolean isBitmapExit = false;
        try {
            String key = MD5.string2Md5(avatar);
            DiskLruCache.Value snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                isBitmapExit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBitmapExit;
    }

    /**
     * urlString only forms the cache key and url is what is actually fetched, so one image can be
     * stored under a key that differs from its download address.
     */
    public Bitmap downloadBitmap(String urlString, String url) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        if (mDiskLruCache == null)
            return bitmap;
        try {
            String key = MD5.string2Md5(urlString);
            // edit returns null while another edit on the same key is open; the download is then
            // skipped, but any entry already committed is still decoded below.
            DiskLruCache.Editor edit = mDiskLruCache.edit(key);
            if (edit != null) {
                OutputStream outputStream = new java.io.FileOutputStream(edit.getFile(0));
                // Commit only after the whole body was copied; abort discards the partial file so
                // a truncated image never becomes readable under the key.
                if (downloadBitmapToStream(outputStream, url)) {
                    edit.commit();
                } else {
                    edit.abort();
                }
            }
            bitmap = getCompressBitmap(urlString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fs != null)
                    fs.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * Copies the response byte by byte through 8 KB buffers and returns true only when the input
     * reaches end of stream; the finally block runs on both paths, and closing out also closes the
     * cache file stream it wraps.
     */
    private boolean downloadBitmapToStream(OutputStream outputStream, String url) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            final URL url2 = new URL(url);
            urlConnection = (HttpURLConnection) url2.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * Returns null when there is no entry for the key or decoding fails; the first decode reads
     * only the bounds, and with inSampleSize 1 the second decode keeps full resolution.
     */
    public Bitmap getCompressBitmap(String urlString) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileDescriptor fileDescriptor = null;
        try {
            String key = MD5.string2Md5(urlString);
            DiskLruCache.Value snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                fs = new FileInputStream(snapShot.getFile(0));
                fileDescriptor = fs.getFD();
            }
            if (fileDescriptor != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                options.inJustDecodeBounds = false;
                int height = options.outHeight;
                int width = options.outWidth;
                int inSampleSize = 1;
                options.inSampleSize = inSampleSize;
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
}
