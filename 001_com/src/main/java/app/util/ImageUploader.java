/*
 * Wraps a bitmap in an UploadRequest and hands it to HttpManager.uploadFile, returning that call's
 * Flowable<String>.
 */
package app.util;

import android.graphics.Bitmap;

import app.request.UploadRequest;

import app.types.DataSourceType;
import app.types.HttpMethod;

import app.http2.HttpManager;

import io.reactivex.Flowable;

public class ImageUploader {

    public static final int DEFAULT_QUALITY = 100;

    public static final String FILE_NAME = "upload.png";

    public static Flowable<String> uploadImage(String url, Bitmap bitmap) {
        return uploadImageWithQuality(url, bitmap, DEFAULT_QUALITY);
    }

    /**
     * Every request gets the image data type and the fixed file name "upload.png". The third
     * argument goes to setConnectTimeout, and uploadImage passes 100 for it.
     */
    public static Flowable<String> uploadImageWithQuality(String url, Bitmap bitmap, int quality) {
        UploadRequest request = new UploadRequest();
        request.setUploadType(DataSourceType.IMAGE)
                .setFileName(FILE_NAME)
                .setBitmap(bitmap)
                .setConnectTimeout(quality)
                .setListener(HttpMethod.POST)
                .setUrl(url);

        return HttpManager.uploadFile(request);
    }
}
