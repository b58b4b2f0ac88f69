package app.listener;

/**
 * 带时间和字符串的回调
 */
public interface TimedCallback {
    /**
     * 记录回调
     * @param action 操作类型
     * @param timestamp 时间戳
     * @param target 目标对象ID
     * @param success 是否成功
     */
    void onRecord(String action, long timestamp, String target, boolean success);

    /**
     * 记录完成回调
     * @param action 操作类型
     * @param timestamp 时间戳
     * @param target 目标对象ID
     */
    void onRecordEnd(String action, long timestamp, String target);
}
