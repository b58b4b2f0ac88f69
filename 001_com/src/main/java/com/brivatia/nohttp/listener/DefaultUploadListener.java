/*
 * IUploadListener in which every callback does nothing, for callers that want only some of them.
 */
package com.brivatia.nohttp.listener;

/**
 * 上传文件的默认回调，空实现
 */
public class DefaultUploadListener implements IUploadListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(Exception exception) {

    }
}
