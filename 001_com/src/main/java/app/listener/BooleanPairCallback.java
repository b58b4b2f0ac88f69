package app.listener;

/**
 * 带布尔参数的回调
 */
public interface BooleanPairCallback {
    /**
     * 布尔值切换回调
     * @param enabled 是否启用
     * @param forceUpdate 是否强制更新
     */
    void onToggle(boolean enabled, boolean forceUpdate);
}
