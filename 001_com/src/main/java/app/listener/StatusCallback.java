package app.listener;

/**
 * 状态变化回调
 */
public interface StatusCallback {

    /**
     * 开始状态
     */
    void onStart();

    /**
     * 停止状态
     */
    void onStop();

    /**
     * 发生错误
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}
