package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.utils.UIUtils;

import java.io.File;

/**
 * Image helpers: the cache folder, host images and desktop snapshots on storage, grey images for
 * offline hosts, cropping, and adding a picture to the gallery.
 */
public class BitmapOperationUtils {
    private static final String SNAPSHOT_SUFFIX = ".jpg";
    private static final String BLUR_SUFFIX = "_blur.jpg";

    public static File getCacheDirectory() {
        return UIUtils.getCacheDirectory();
    }

    public static Bitmap convertGreyImg(Bitmap bitmap) {
        return UIUtils.convertGreyImg(bitmap);
    }

    public static void deleteSDBitmap(String fileName) {
        UIUtils.deleteSDBitmap(fileName);
    }

    /**
     * Stores the host image under the host's id.
     */
    public static void copyBitmapToSD(Bitmap bitmap, String fileName) {
        UIUtils.copyBitmapToSD(ContextHolder.getContext(), bitmap, fileName);
    }

    public static void crop(Activity activity, Uri uri, Uri outUri, int requestCode) {
        UIUtils.crop(activity, uri, outUri, requestCode);
    }

    /**
     * The stored snapshot of a host's desktop, its blurred form when there is one; empty when
     * there is none.
     */
    public static String getBlurOrFilePath(String id, Context context) {
        String dir = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.BITMAP_CONTROL_PATH);
        File blur = new File(dir, id + BLUR_SUFFIX);
        if (blur.exists()) {
            return blur.getAbsolutePath();
        }
        File file = new File(dir, id + SNAPSHOT_SUFFIX);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * Adds a saved picture to the gallery: from Android Q, which refuses a path (DATA), as a copy in
     * Pictures written through the new entry.
     */
    public static Uri addImage(ContentResolver resolver, String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (BuildConfig.hasQ()) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            FileOperationUtils.copyFile(path, uri, resolver);
            return uri;
        }
        values.put(MediaStore.Images.Media.DATA, path);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
