/*
 * Gives every NoHttp download callback an empty body, so a subclass can override only the download
 * events it cares about.
 */
package com.brivatia.sunlogin.nohttp;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

/**  <p>描述：封装下载的回调</p>
 */
public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onStart(int what, boolean isResume, long rangeSize,
                        Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
    }

    @Override
    public void onFinish(int what, String filePath) {
    }

    /**
     * Download errors are dropped silently unless a subclass overrides this method.
     */
    @Override
    public void onDownloadError(int what, Exception exception) {
    }

    @Override
    public void onCancel(int what) {
    }

}
