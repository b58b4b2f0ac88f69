/*
 * Builds image upload requests for the HTTP layer. Both uploadImg overloads fill one
 * UploadRequestBean as a POST image upload with a fixed file name. They hand it to
 * HttpRequestUtils.uploadRequest and return that Flowable of the response string.
 */
package com.brivatia.sunlogin.util;

import android.graphics.Bitmap;

import com.brivatia.nohttp.bean.UploadRequestBean;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.nohttp.constant.UploadType;
import com.brivatia.nohttp.request.HttpRequestUtils;

import io.reactivex.Flowable;

public class UploadUtils {
    /**
     * messageWhat used by the two-argument uploadImg.
     */
    private static final int MESSAGE_WHAT = 100;
    /**
     * File name sent with every upload, whatever the bitmap holds.
     */
    private static final String DEFAULT_FILE_NAME = "upload.png";

    /**
     * 上传图片
     *
     * @param uploadUrl 上传地址
     * @param bitmap    bitmap
     * @return Flowable<String>
     */
    public static Flowable<String> uploadImg(String uploadUrl, Bitmap bitmap) {
        return uploadImg(uploadUrl, bitmap, MESSAGE_WHAT);
    }

    /**
     * 上传图片
     *
     * @param uploadUrl   上传地址
     * @param bitmap      bitmap
     * @param messageWhat messageWhat
     * @return Flowable<String>
     */
    public static Flowable<String> uploadImg(String uploadUrl, Bitmap bitmap, int messageWhat) {

        UploadRequestBean bean = new UploadRequestBean();
        bean.setUploadType(UploadType.IMAGE)
                .setFileName(DEFAULT_FILE_NAME)
                .setBitmap(bitmap)
                .setMessageWhat(messageWhat)
                .setRequestMethod(RequestMethod.POST)
                .setRequestUrl(uploadUrl);

        return HttpRequestUtils.uploadRequest(bean);
    }
}
