package app.listener;

/**
 * 带两个整数参数的回调
 */
public interface DualIntCallback {
    /**
     * 双整数回调
     * @param value1 第一个整数值
     * @param value2 第二个整数值
     */
    void onPair(int value1, int value2);
}
