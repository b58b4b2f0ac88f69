package app.listener;

/**
 * 带整数参数的回调
 */
public interface IntPairCallback {

    /**
     * 数量变化回调
     * @param count 当前数量
     */
    void onCountChanged(int count);

    /**
     * 高度值回调
     * @param height 高度值
     */
    void onHeightChanged(int height);
}
