/*
 * Extends the base request options with upload input from four sources: a file, a byte array, an
 * input stream or a bitmap. It also holds a file name, upload type, listener and cache mode. Each
 * source has its own field and setter, and nothing here clears the others, so several can be set
 * at once; which one is sent is left to the code that reads this bean. Inherited setters are
 * overridden to return UploadRequestBean for chaining.
 */
package com.brivatia.nohttp.bean;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.brivatia.nohttp.config.CacheMode;
import com.brivatia.nohttp.config.Priority;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.nohttp.constant.UploadType;
import com.brivatia.nohttp.listener.IUploadListener;

import java.io.File;
import java.io.InputStream;

/**
 * <p>描述：上传请求体</p>
 */
public class UploadRequestBean extends BaseRequestBean {
    //上传相关
    /**
     * 上传文件
     */
    public File file;
    /**
     * 文件
     */
    public byte[] bytes;
    /**
     * 流
     */
    public InputStream inputStream;
    /**
     * 图片
     */
    public Bitmap bitmap;
    /**
     * 文件名
     */
    public String fileName;
    /**
     * 上传内容类型
     */
    public UploadType uploadType;
    /**
     * 上传监听
     */
    public IUploadListener uploadListener;

    /**
     * 缓存模式
     */
    public CacheMode cacheMode;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * This class keeps its own cacheMode field, separate from the one in RequestBean, since
     * BaseRequestBean has none.
     */
    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the caller's stream as stored; this class neither opens, reads nor closes it.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public IUploadListener getUploadListener() {
        return uploadListener;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public UploadRequestBean setBitmap(Bitmap bitmap) {
        // The bitmap is kept by reference, so nothing is copied or recycled here.
        this.bitmap = bitmap;
        return this;
    }

    public UploadRequestBean setBytes(byte[] bytes) {
        // The array reference is stored as given, so later changes to the caller's array show
        // through getBytes().
        this.bytes = bytes;
        return this;
    }

    public UploadRequestBean setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * Setting a file does not clear bytes, inputStream or bitmap, so any earlier source stays set
     * beside it.
     */
    public UploadRequestBean setFile(File file) {
        this.file = file;
        return this;
    }

    public UploadRequestBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UploadRequestBean setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public UploadRequestBean setUploadListener(IUploadListener uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    public UploadRequestBean setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    @Override
    public String toString() {
        // Prints only fileName and uploadType; the sources, listener, cache mode and inherited
        // fields are left out.
        return "UploadRequestBean{" +
                "fileName='" + fileName + '\'' +
                ", uploadType=" + uploadType +
                '}';
    }

    @Override
    public UploadRequestBean header(String key, String value) {
        // The base call does the work, including creating the header map on first use; the
        // override only narrows the return type.
        super.header(key, value);
        return this;
    }

    @Override
    public UploadRequestBean isInterceptorPrivatization(boolean abortPrivatization) {
        super.isInterceptorPrivatization(abortPrivatization);
        return this;
    }

    @Override
    public UploadRequestBean removeHeader(String key) {
        super.removeHeader(key);
        return this;
    }

    @Override
    public UploadRequestBean setConnectTimeOut(int connectTimeOut) {
        super.setConnectTimeOut(connectTimeOut);
        return this;
    }

    @Override
    public UploadRequestBean setMessageWhat(int what) {
        super.setMessageWhat(what);
        return this;
    }

    @Override
    public UploadRequestBean setPriority(Priority priority) {
        super.setPriority(priority);
        return this;
    }

    @Override
    public UploadRequestBean setReadTimeOut(int readTimeOut) {
        super.setReadTimeOut(readTimeOut);
        return this;
    }

    @Override
    public UploadRequestBean setRequestMethod(RequestMethod method) {
        super.setRequestMethod(method);
        return this;
    }

    @Override
    public UploadRequestBean setRequestUrl(String url) {
        super.setRequestUrl(url);
        return this;
    }

    /**
     * Replaces params by reference as in the base class, so pairs added earlier through the
     * key-value overload are dropped.
     */
    @Override
    public UploadRequestBean setParams(ArrayMap<String, String> params) {
        super.setParams(params);
        return this;
    }

    @Override
    public UploadRequestBean setParams(String key, String value) {
        super.setParams(key, value);
        return this;
    }
}
