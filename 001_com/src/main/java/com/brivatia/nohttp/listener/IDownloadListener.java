/*
 * Callbacks for a download identified by what: start with file length and existing length,
 * progress with count and speed, finish with a file path, error and cancel.
 */
package com.brivatia.nohttp.listener;

/**
 * 下载回调
 */
public interface IDownloadListener {
    void onStart(int what, long fileLength, long existLength);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
