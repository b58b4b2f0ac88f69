package app.listener;

/**
 * 带整数值的回调
 */
public interface IntValueListener {
    /**
     * 整数值回调
     * @param value 传入的整数值
     */
    void onIndex(int value);
}
