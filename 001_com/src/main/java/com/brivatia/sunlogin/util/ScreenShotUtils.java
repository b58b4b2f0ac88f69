/*
 * Captures a view as a JPEG named by a millisecond timestamp, in a picture folder under the app's
 * folder on the chosen storage root, and registers the file through BitmapOperationUtils.
 * screenshot handles the permission and storage checks, copies the drawing cache on the UI thread
 * and hands the copy to screenShot(Bitmap) on the short pool. screenShot(View, String) captures
 * and saves on the calling thread. When the user level from StoreManager is zero or below, both
 * paths stamp a watermark in the bottom-right corner before saveBitmap writes the file.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.manager.StoreManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.brivatia.nohttp.rxjava.Subscribe;

public class ScreenShotUtils {
    private static final String TAG = ScreenShotUtils.class.getSimpleName();

    /**
     * After storage permission is granted, the view is captured on the UI thread and saved on the
     * short pool. The toast shows before
     * the file is written, and it still shows if saving fails.
     */
    public static void screenshot(Activity activity, View view) {
        // Read and write storage permissions are requested together.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The body does not read isSucceed; once it runs, the storage availability check decides
        // between saving and the error toast.
        Subscribe.On(PermissionUtils.requestStoragePermission(activity, permissions), isSucceed -> {
            SDCardAttr sdCardAttr = SDCardUtils.getSdCardPath();
            boolean isSDcardOk = SDCardUtils.isAvailable(sdCardAttr.sdPath);
            if (isSDcardOk) {
                activity.runOnUiThread(() -> {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap cache = view.getDrawingCache();
                    // The cache is copied because destroyDrawingCache releases it while the save
                    // runs later on another thread. A null cache passes null on, and
                    // screenShot(Bitmap) logs and skips it.
                    Bitmap bitmap = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
                    view.destroyDrawingCache();
                    ThreadPoolManage.getShortPool().execute(() -> {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        screenShot(bitmap);
                    });
                });
                // On Q and later the Q message is shown; before Q, isOutSD picks the external card
                // or internal storage text.
                ToastUtils.showLongSingleToast(
                        !sdCardAttr.isBuildVersionQ ? (sdCardAttr.isOutSD ? R.string.screenshot_place : R.string.screenshot_place_internal_storage) : R.string.screenshot_place_internal_storage_q,
                        activity);
            } else {
                ToastUtils.showSingleToast(R.string.screenshot_infos, activity);
            }
        }, new ExternalStorageNoGrant(activity,false));
    }

    /**
     * A level of zero or below counts as free and gets the watermark.
     */
    private static boolean isFreeLevel() {
        return StoreManager.getUserLevel() <= 0;
    }

    public static void screenShot(Bitmap bitmap) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
        String sdRootPath = SDCardUtils.getSdCardPath().sdPath;
        Context context = ContextHolder.getContext();
        // Example: root R and parent folder P give R/P/picture/, and the name follows the
        // yyyyMMdd_HHmmss_SSS pattern plus .jpg, so captures in different milliseconds get
        // different names.
        String picPath = sdRootPath + File.separator + FileOperationUtils.getParentFileName() + File.separator + "picture" + File.separator;
        String picName = simpleDateFormat.format(new Date()) + ".jpg";
        File file = new File(picPath, picName);
        // Creates any missing parent folders before writing. If the folder still cannot be made,
        // the open in saveBitmap fails and is caught there.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        if (bitmap == null || bitmap.isRecycled()){
            LogUtil.e(TAG,"bitmap is NULL!");
        } else {
            LogUtil.i(TAG,"bitmap got!");
            if (isFreeLevel()){
                Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int ww = watermark.getWidth();
                int wh = watermark.getHeight();
                Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // The watermark sits 20 pixels in from the right and bottom edges. For a 1080x1920
                // bitmap and a 200x80 watermark, its top-left corner lands at (860, 1820).
                canvas.drawBitmap(watermark, width - ww - 20, height - wh - 20, null);
                canvas.save();
                canvas.restore();
                // Both source bitmaps are recycled once drawn into newBitmap, so only newBitmap is
                // still live when it is saved.
                bitmap.recycle();
                watermark.recycle();
                saveBitmap(newBitmap,file);
            }else{
                saveBitmap(bitmap,file);
            }
        }
    }

    /**
     * Captures and saves on the calling thread, using the view's own drawing cache without a copy.
     * The tag labels the bitmap log lines, while caught exceptions are logged under TAG and the
     * capture is dropped.
     */
    public static void screenShot(View view, String tag) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
        String sdRootPath = SDCardUtils.getSdCardPath().sdPath;
        String picPath = sdRootPath + File.separator + FileOperationUtils.getParentFileName() + File.separator + "picture" + File.separator;
        String picName = simpleDateFormat.format(new Date()) + ".jpg";
        File file = new File(picPath, picName);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        try{
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap == null || bitmap.isRecycled()) {
                LogUtil.e(tag, "bitmap is NULL!");
            } else {
                LogUtil.i(tag, "bitmap got!");
                if (isFreeLevel()){
                    Bitmap watermark = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.watermark);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int ww = watermark.getWidth();
                    int wh = watermark.getHeight();
                    Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    canvas.drawBitmap(watermark, width - ww - 20, height - wh - 20, null);
                    canvas.save();
                    canvas.restore();
                    bitmap.recycle();
                    watermark.recycle();
                    saveBitmap(newBitmap,file);
                }else{
                    saveBitmap(bitmap,file);
                }
            }
            // Runs only when nothing above threw; on an exception the cache is left built.
            view.destroyDrawingCache();
        }catch (Exception e){
            LogUtil.i(TAG, "screenShot>>>" + e.getLocalizedMessage());
        }
    }

    /**
     * 保存bitmap到本地
     *
     */
    private static void saveBitmap(Bitmap mBitmap, File file) {
        // Writes JPEG at quality 100 and closes the stream before the file is registered, so the
        // registered file is complete. Failures are printed, and closeQuietly in finally covers
        // the paths where close was never reached.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            BitmapOperationUtils.addImage(ContextHolder.getContext().getContentResolver(), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(fos);
        }
    }
}
