package com.brivatia.nohttp.listener;

/**
 * 上传回调
 */
public interface IUploadListener {
    /**
     * 上传开始
     */
    void onStart();

    /**
     * 上传进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 上传完成
     */
    void onFinish();

    /**
     * 取消上传回调
     */
    void onCancel();

    /**
     * 上传异常回调
     *
     * @param e Exception
     */
    void onError(Exception e);
}
