/*
 * IDownloadListener in which every callback does nothing, so a subclass can override only the
 * callbacks it needs.
 */
package com.brivatia.nohttp.listener;

/**
 * 默认下载回调，空实现
 */
public class DefaultDownloadListener implements IDownloadListener {
    @Override
    public void onStart(int what, long fileLength, long existLength) {

    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {

    }

    @Override
    public void onFinish(int what, String filePath) {

    }

    @Override
    public void onDownloadError(int what, Exception exception) {

    }

    @Override
    public void onCancel(int what) {

    }
}
