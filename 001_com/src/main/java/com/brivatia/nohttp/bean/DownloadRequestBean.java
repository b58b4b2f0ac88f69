/*
 * Extends the base request options with download settings: a resume flag, a delete-old flag, a
 * target folder and a file name. Every inherited setter is overridden to call the base version and
 * return this as DownloadRequestBean, so one chain can mix base and download setters in any order.
 * isRange starts true, so resuming stays on unless turned off, while isDeleteOld starts false.
 */
package com.brivatia.nohttp.bean;

import android.util.ArrayMap;

import com.brivatia.nohttp.config.Priority;
import com.brivatia.nohttp.constant.RequestMethod;

/**
 * <p>描述：下载请求参数</p>
 */
public class DownloadRequestBean extends BaseRequestBean {
    /**
     * 断点续传
     */
    public boolean isRange = true;
    /**
     * 是否删除旧文件
     */
    public boolean isDeleteOld;
    /**
     * 下载文件夹
     */
    public String fileFolder;
    /**
     * 下载文件名
     */
    public String fileName;

    public String getFileFolder() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Shares its name with the getter isDeleteOld(); the boolean argument is what selects this
     * setter overload.
     */
    public DownloadRequestBean isDeleteOld(boolean deleteOld) {
        isDeleteOld = deleteOld;
        return this;
    }

    /**
     * 断点续传
     *
     * @param range 默认值true
     */
    public DownloadRequestBean isRange(boolean range) {
        // Same name as the getter isRange(); this overload, which takes an argument, is the
        // setter. With no call the value stays true.
        isRange = range;
        return this;
    }

    /**
     * 设置下载文件夹
     *
     * @param fileFolder 文件夹
     */
    public DownloadRequestBean setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
        return this;
    }

    /**
     * 设置下载文件名
     *
     * @param fileName 文件名
     */
    public DownloadRequestBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public String toString() {
        // Lists only the four download fields; the URL, headers, params and other inherited values
        // are left out of the text.
        return "DownloadRequestBean{" +
                "isRange=" + isRange +
                ", isDeleteOld=" + isDeleteOld +
                ", fileFolder='" + fileFolder + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    @Override
    public DownloadRequestBean header(String key, String value) {
        // The base call does the work, including creating the header map on first use; the
        // override only narrows the returned type.
        super.header(key, value);
        return this;
    }

    public boolean isDeleteOld() {
        return isDeleteOld;
    }

    @Override
    public DownloadRequestBean isInterceptorPrivatization(boolean abortPrivatization) {
        super.isInterceptorPrivatization(abortPrivatization);
        return this;
    }

    /**
     * Returns true unless isRange(false) was called, since the field starts true rather than at
     * the boolean default.
     */
    public boolean isRange() {
        return isRange;
    }

    @Override
    public DownloadRequestBean removeHeader(String key) {
        super.removeHeader(key);
        return this;
    }

    /**
     * Passes straight to the base setter, so the same no-range-check rule applies; only the return
     * type differs.
     */
    @Override
    public DownloadRequestBean setConnectTimeOut(int connectTimeOut) {
        super.setConnectTimeOut(connectTimeOut);
        return this;
    }

    @Override
    public DownloadRequestBean setMessageWhat(int what) {
        super.setMessageWhat(what);
        return this;
    }

    @Override
    public DownloadRequestBean setPriority(Priority priority) {
        super.setPriority(priority);
        return this;
    }

    @Override
    public DownloadRequestBean setReadTimeOut(int readTimeOut) {
        super.setReadTimeOut(readTimeOut);
        return this;
    }

    @Override
    public DownloadRequestBean setRequestMethod(RequestMethod method) {
        super.setRequestMethod(method);
        return this;
    }

    @Override
    public DownloadRequestBean setRequestUrl(String url) {
        super.setRequestUrl(url);
        return this;
    }

    /**
     * Replaces the whole map by reference, as in the base class, so pairs added earlier through
     * setParams(key, value) are lost.
     */
    @Override
    public DownloadRequestBean setParams(ArrayMap<String, String> params) {
        super.setParams(params);
        return this;
    }

    @Override
    public DownloadRequestBean setParams(String key, String value) {
        super.setParams(key, value);
        return this;
    }
}
