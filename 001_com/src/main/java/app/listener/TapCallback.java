package app.listener;

/**
 * 基础点击回调接口
 */
public interface TapCallback {

    /**
     * 点击回调
     */
    void onClick();
}
