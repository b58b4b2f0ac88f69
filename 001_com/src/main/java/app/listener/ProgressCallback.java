package app.listener;

/**
 * 进度更新回调接口
 */
public interface ProgressCallback {

    /**
     * 进度更新回调
     */
    void onProgress();
}
