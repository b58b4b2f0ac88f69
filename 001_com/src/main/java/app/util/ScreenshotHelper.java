/*
 * Captures a View's drawing into a bitmap and writes it as a timestamped JPEG under a picture
 * folder on detected storage. The path is then passed to BitmapUtils.insertImage. When the session
 * role is zero or below, a watermark is stamped in the bottom-right corner first. On the
 * permission path, storage access is requested, then saveScreenshot checks free space, copies the
 * drawing cache on the calling thread, and hands the copy to the network pool for saveBitmap.
 * captureView captures and saves in one call on its own thread. Both background wrappers lower
 * thread priority and restore it in finally.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import app.ixrolin.SessionState;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SDCardAttr;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screenshot helper
 */
public class ScreenshotHelper {

    public static final String TAG = "he";

    /**
     * Roles of zero or below get the watermark; positive roles save the bare image.
     */
    public static boolean shouldDrawWatermark() {
        return SessionState.getUserRole() <= 0;
    }

    /**
     * Lowers the calling thread to background priority while capturing, so it is meant to be
     * called on a pool thread.
     */
    public static void captureViewInBackground(View view) {
        // The prior priority is kept so that finally restores it even when capture throws, since
        // pool threads are reused.
        int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            captureView(view, TAG);
        } finally {
            android.os.Process.setThreadPriority(priority);
        }
    }

    /**
     * The same priority lowering and restoring as captureViewInBackground, wrapped around
     * saveBitmap.
     */
    private static void saveBitmapInBackground(Bitmap bitmap) {
        int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            saveBitmap(bitmap);
        } finally {
            android.os.Process.setThreadPriority(priority);
        }
    }

    /**
     * The save is queued on the network pool, so the toast appears before the file is written;
     * the toast text depends only on where storage was detected.
     */
    public static void saveScreenshot(View view, Activity activity, String result) throws Exception {
        // Free space is checked on the detected storage path before any capture. Too little space
        // only shows a short toast.
        SDCardAttr sdCardAttr = SdCardDetector.detectSdCard();
        boolean hasEnough = SdCardDetector.hasEnoughSpace(sdCardAttr.sdPath);

        if (hasEnough) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            // The cache is copied because destroyDrawingCache, called right after, releases the
            // cache bitmap, while the copy must outlive this call for the background save. A null
            // cache passes null on, which saveBitmap logs as an error.
            Bitmap copy = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
            view.destroyDrawingCache();
            ThreadPoolManager.getNetworkPool().execute(() -> saveBitmapInBackground(copy));

            int toastResId;
            // The Q flag wins; otherwise the choice is external SD card versus internal storage.
            if (sdCardAttr.isBuildVersionQ) {
                toastResId = R.string.screenshot_place_internal_storage_q;
            } else {
                if (sdCardAttr.isOutSD) {
                    toastResId = R.string.screenshot_place;
                } else {
                    toastResId = R.string.screenshot_place_internal_storage;
                }
            }
            ToastUtils.showLongToastResource(toastResId, activity);
        } else {
            ToastUtils.showShortToastResource(R.string.screenshot_infos, activity);
        }
    }

    /**
     * 保存bitmap为jpg
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. The stream is closed before insertImage, so
            // the file is complete when its path is handed on. Any failure, including one in
            // insertImage, is only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            BitmapUtils.insertImage(AppContext.getContext().getContentResolver(), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    public static void saveBitmap(Bitmap bitmap) {
        String fileNameFormat = "yyyyMMdd_HHmmss_SSS";
        DateFormat df = new SimpleDateFormat(fileNameFormat, Locale.getDefault());
        SDCardAttr private_sd = SdCardDetector.detectSdCard();
        // The path is storage root, then storage dir name, then picture. The pattern
        // yyyyMMdd_HHmmss_SSS gives millisecond precision, so saves in different milliseconds get
        // different names.
        String fileSavePath = private_sd.sdPath + File.separator
                + FileHelper.getStorageDirName() + File.separator + "picture" + File.separator;
        String fileNameWithSuffix = df.format(new Date()) + ".jpg";

        File file = new File(fileSavePath, fileNameWithSuffix);
        // The timestamped file normally does not exist yet, so this makes sure the picture folder
        // is there before writing.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            AppLog.info(TAG, "bitmap got!");

            // The watermark sits 20 px in from the right and bottom edges. For example, a
            // 1080x1920 capture with a 200x80 mark draws it at (860, 1820).
            if (shouldDrawWatermark()) {
                Bitmap watermarkBitmap;
                watermarkBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.watermark);
                int currentWidth = bitmap.getWidth();
                int currentHeight = bitmap.getHeight();
                int watermarkWidth = watermarkBitmap.getWidth();
                int watermarkHeight = watermarkBitmap.getHeight();
                int watermarkOffset = 20;

                Bitmap overlay = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.drawBitmap(watermarkBitmap,
                        currentWidth - watermarkWidth - watermarkOffset,
                        currentHeight - watermarkHeight - watermarkOffset,
                        null);

                // 保存图层属性
                canvas.save();
                canvas.restore();

                // 回收
                bitmap.recycle();
                watermarkBitmap.recycle();

                // Only the overlay is written; the source bitmap and the watermark were recycled
                // once drawn onto it.
                saveBitmapAsJpeg(overlay, file);
            } else {
                // Without a watermark, the given bitmap is saved directly and is not recycled
                // here.
                saveBitmapAsJpeg(bitmap, file);
            }
        } else {
            AppLog.error(TAG, "bitmap is NULL!");
        }
    }

    /**
     * Captures screenshot of given view
     */
    public static void captureView(View view, String tag) {
        // Builds the same timestamped path as saveBitmap. Unlike saveBitmap, it captures from the
        // view itself and saves the cache bitmap without copying it.
        String fileNameFormat = "yyyyMMdd_HHmmss_SSS";
        DateFormat df = new SimpleDateFormat(fileNameFormat, Locale.getDefault());
        SDCardAttr private_sd = SdCardDetector.detectSdCard();
        String fileSavePath = private_sd.sdPath + File.separator
                + FileHelper.getStorageDirName() + File.separator + "picture" + File.separator;
        String fileNameWithSuffix = df.format(new Date()) + ".jpg";

        File file = new File(fileSavePath, fileNameWithSuffix);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // The cache bitmap belongs to the view, so it is saved before destroyDrawingCache at
            // the end releases it.
            Bitmap bitmap = view.getDrawingCache();

            if (bitmap != null && !bitmap.isRecycled()) {
                AppLog.info(tag, "bitmap got!");

                if (shouldDrawWatermark()) {
                    Bitmap watermarkBitmap;
                    // Unlike saveBitmap, the cache bitmap is not recycled here; the view releases
                    // it through destroyDrawingCache.
                    watermarkBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.watermark);
                    int currentWidth = bitmap.getWidth();
                    int currentHeight = bitmap.getHeight();
                    int watermarkWidth = watermarkBitmap.getWidth();
                    int watermarkHeight = watermarkBitmap.getHeight();
                    int watermarkOffset = 20;

                    Bitmap overlay = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(overlay);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    canvas.drawBitmap(watermarkBitmap,
                            currentWidth - watermarkWidth - watermarkOffset,
                            currentHeight - watermarkHeight - watermarkOffset,
                            null);

                    // 保存图层属性
                    canvas.save();
                    canvas.restore();

                    // 回收
                    watermarkBitmap.recycle();

                    saveBitmapAsJpeg(overlay, file);
                } else {
                    saveBitmapAsJpeg(bitmap, file);
                }
            } else {
                AppLog.error(tag, "bitmap is NULL!");
            }
            // Reached only when nothing threw. Any exception is logged by its message and skips
            // this call.
            view.destroyDrawingCache();
        } catch (Exception e) {
            AppLog.info(TAG, "screenShot>>>" + e.getLocalizedMessage());
        }
    }

    /**
     * Request screenshot permission and save screenshot
     */
    public static void requestScreenshotPermission(Activity activity, View contentView) {
        // Both storage permissions are requested. On success, saveScreenshot runs with the result;
        // errors go to StoragePermissionErrorHandler.
        RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                result -> saveScreenshot(contentView, activity, result),
                new StoragePermissionErrorHandler(activity, false));
    }
}
