package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;

import com.brivatia.sunlogin.util.BitmapOperationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.listener.LifecycleCallback;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pictures of the app: host images and desktop snapshots kept on storage, cropping, rotating,
 * and saving pictures to the gallery.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Running picture downloads by the caller's code, so a screen can cancel its own.
     */
    private static final SparseArray<Disposable> downloads = new SparseArray<>();

    public static File getStorageDir() {
        return BitmapOperationUtils.getCacheDirectory();
    }

    public static void deleteBitmapFile(String remoteId) {
        BitmapOperationUtils.deleteSDBitmap(remoteId);
    }

    /**
     * Stores the host image under the host's id.
     */
    public static void saveBitmapPng(Bitmap bitmap, String remoteId) {
        BitmapOperationUtils.copyBitmapToSD(bitmap, remoteId);
    }

    /**
     * Stores a host image (such as the last remote screen) under the host's id, off the calling
     * thread.
     */
    public static void saveBitmapAsync(Context context, Bitmap bitmap, String remoteId) {
        ThreadPoolManager.getSinglePool().execute(() -> saveBitmapPng(bitmap, remoteId));
    }

    public static void cropImage(Activity activity, Uri uri, Uri outUri, int requestCode) {
        BitmapOperationUtils.crop(activity, uri, outUri, requestCode);
    }

    /**
     * The stored snapshot of a host; empty when there is none.
     */
    public static String findBitmapPath(String id, Context context) {
        return BitmapOperationUtils.getBlurOrFilePath(id, context);
    }

    public static String getBitmapPath(String id, Context context) {
        return BitmapOperationUtils.getBlurOrFilePath(id, context);
    }

    public static Uri insertImage(ContentResolver resolver, String path) {
        return BitmapOperationUtils.addImage(resolver, path);
    }

    /**
     * Adds a recorded file to the gallery once it has been written.
     */
    public static void insertImageIfExists(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return;
        }
        insertImage(context.getContentResolver(), file.getAbsolutePath());
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Downloads a picture into the app's picture folder and adds it to the gallery. onStart comes
     * first, onSuccess once the picture is saved, onFinish when it failed.
     */
    public static void downloadNetworkPic(Context context, int code, String url, LifecycleCallback callback) {
        cancelTask(code);
        if (callback != null) {
            callback.onStart();
        }
        Context appContext = context.getApplicationContext();
        Disposable disposable = Flowable.fromCallable(() -> savePicture(appContext, url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    downloads.remove(code);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }, throwable -> {
                    downloads.remove(code);
                    AppLog.error(TAG, "downloadNetworkPic " + throwable.getMessage());
                    if (callback != null) {
                        callback.onFinish();
                    }
                });
        downloads.put(code, disposable);
    }

    public static void cancelTask(int code) {
        Disposable disposable = downloads.get(code);
        if (disposable != null) {
            disposable.dispose();
            downloads.remove(code);
        }
    }

    private static File savePicture(Context context, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalStateException("not a picture: " + url);
            }
            File dir = new File(SdCardDetector.detectSdCard().sdPath + File.separator
                    + FileHelper.getStorageDirName() + File.separator + "picture");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            insertImage(context.getContentResolver(), file.getAbsolutePath());
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
