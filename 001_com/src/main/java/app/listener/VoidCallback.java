package app.listener;

/**
 * 通用操作回调接口 - 无特殊参数
 */
public interface VoidCallback {
    /**
     * Same shape as ActionCallback.execute; a lambda fits either type.
     */
    void execute();
}
