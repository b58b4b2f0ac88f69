/*
 * Loads downscaled bitmaps of local image and video files off the UI thread and caches them in
 * memory by path. On a cache hit the caller gets the bitmap back at once. On a miss it gets null,
 * and a single background thread decodes the file, posts the result through a Handler bound to the
 * caller's thread, and then stores it in the LRU cache. Images and videos share one cache keyed
 * only by path, and the callback fires only on a miss.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.collection.LruCache;

import com.brivatia.sunlogin.bean.file.UploadBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description: 异步加载SD卡图片
 */
public class ImageLoader {

    /**
     * LRU cache whose capacity and entry sizes are both counted in kilobytes. The least recently
     * used bitmaps are evicted once decoded pixels pass a quarter of the heap limit.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * One worker thread, so decodes run one at a time in the order they are submitted.
     */
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
    /**
     * Created eagerly when the class loads, so every caller shares this cache and worker thread.
     */
    private static ImageLoader mInstance = new ImageLoader();

    private ImageLoader() {

        // 获取运行时可用内存的最大值 KB
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 用最大内存的1/4来存储图片
        int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // Entry size in KB, to match the KB capacity. For example, a 200x200 ARGB_8888 bitmap
            // has 800-byte rows, so 800*200/1024 = 156.
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

    }

    /**
     * 往内存缓存添加Bitmap
     *
     * @param key
     * @param bitmap
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Skips null results from failed decodes, and keeps an existing entry rather than
        // replacing it.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Sample size from the bounds already read into options; if either target is zero it returns 1
     * and no scaling happens. For example, a 4000x3000 image with targetWidth 1000 gives ratios 4
     * and 3, and the smaller, 3, is returned.
     */
    private int computeScale(BitmapFactory.Options options, int targetWidth, int targetHeight) {

        if (targetWidth == 0 || targetHeight == 0) return 1;

        int scaleWidth = 1;
        int scaleHeight = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > targetWidth || height > targetWidth) {
            scaleWidth = Math.round((float) width / (float) targetWidth);
            scaleHeight = Math.round((float) height / (float) targetWidth);
        }
        return Math.min(scaleWidth, scaleHeight);
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and outHeight,
     * and the second decodes pixels at the computed sample size. It is reached only from
     * getImageThumbnail with a zero width or height, so computeScale returns 1 and the file is
     * decoded at full size.
     */
    private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 从内存缓存中获取一个Bitmap
     *
     * @param key
     * @return
     */
    private Bitmap getBitmapFromMemCache(String key) {
        // Null and empty keys count as misses; each get also marks the entry as recently used.
        return key != null && !"".equals(key) && mMemoryCache.get(key) != null ? mMemoryCache.get(key) : null;
    }

    /**
     * Returns exactly width x height. The integer ratios of real size to target give inSampleSize
     * as the smaller of the two, at least 1; extractThumbnail then centre-crops and scales,
     * recycling the intermediate bitmap. For example, 4000x3000 to 200x200 gives 20 and 15, so 15
     * is requested. A zero width or height skips all scaling.
     */
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {
        if (width == 0 || height == 0) return decodeThumbBitmapForFile(imagePath, width, height);
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高，注意此处的bitmap为null
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false; // 设为 false
        // 计算缩放比
        int h = options.outHeight;
        int w = options.outWidth;
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        // A ratio of 0 means the image is smaller than the target in that direction; for example,
        // a 100 px height against 200 gives 0, which becomes 1.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        // 重新创建图片
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static ImageLoader getInstance() {
        return mInstance;
    }

    /**
     * Takes a thumbnail frame of the given kind from the video, then crops it to width x height
     * the same way as images.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Returns the cached bitmap, or null on a miss; after a miss the callback later receives the
     * decoded bitmap, or null if decoding failed, together with path. The no-argument Handler
     * binds to the calling thread's Looper, so the caller needs one, and the callback runs there.
     * mPoint's x and y are the target width and height, and null means a full-size decode.
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint,
                                  final NativeImageCallBack mCallBack) {

        /** 从内存缓存中获取图片 **/
        Bitmap bitmap = getBitmapFromMemCache(path);
        final Handler mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                mCallBack.onImageLoader((Bitmap) msg.obj, path);
            }
        };

        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {

                @Override
                public void run() {

                    /** 加载图片 **/
                    // 图片的压缩
                    Bitmap bitmap = getImageThumbnail(
                            path,
                            mPoint == null ? 0 : mPoint.x,
                            mPoint == null ? 0 : mPoint.y);
                    // The message is sent before the bitmap is cached, so a request for the same
                    // path made before the put finishes misses and decodes the file again.
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);
                    // 把图片加入到内存缓存
                    addBitmapToMemoryCache(path, bitmap);

                }
            });
        }

        return bitmap;
    }

    /**
     * Without a size, the image decodes at full size.
     */
    public Bitmap loadNativeImage(String path, NativeImageCallBack callBack) {
        return loadNativeImage(path, null, callBack);
    }

    /** The thumbnail of a picked file, by its path. */
    public Bitmap loadNativeImage(Context context, UploadBean bean, Point mPoint, NativeImageCallBack callBack) {
        return loadNativeImage(bean.getPath(), mPoint, callBack);
    }

    /**
     * Forwards the bean's path, so video and image thumbnails for the same path share one cache
     * entry.
     */
    public Bitmap loadNativeVideo(Context context, UploadBean bean, Point mPoint, NativeImageCallBack callBack) {
        return loadNativeVideo(bean.getPath(), mPoint, callBack);
    }

    // 如果用参数Point为null,需要自己重写compulate方法，压缩图片
    public Bitmap loadNativeVideo(final String path, final Point mPoint,
                                  final NativeImageCallBack mCallBack) {

        /** 从内存缓存中获取图片 **/
        Bitmap bitmap = getBitmapFromMemCache(path);
        final Handler mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                mCallBack.onImageLoader((Bitmap) msg.obj, path);
            }
        };

        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {

                @Override
                public void run() {

                    /** 加载图片 **/
                    // 压缩图片
                    Bitmap bitmap = getVideoThumbnail(
                            path,
                            mPoint == null ? 0 : mPoint.x,
                            mPoint == null ? 0 : mPoint.y,
                            MediaStore.Images.Thumbnails.MICRO_KIND);
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.obj = bitmap;
                    mHandler.sendMessage(msg);
                    // 把图片加入到内存缓存
                    addBitmapToMemoryCache(path, bitmap);

                }
            });

        }

        return bitmap;
    }

    /**
     * Delivered on the thread that called the load method, and only when the bitmap was not
     * already cached.
     */
    public interface NativeImageCallBack {
        /**
         * 当子线程加载了图片如何给UI返回
         *
         * @param bitmap
         * @param path
         */
        void onImageLoader(Bitmap bitmap, String path);
    }

}
