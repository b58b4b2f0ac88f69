/*
 * Delivers a single int value.
 */
package app.listener;

/**
 * 带单个整数值的通用回调
 */
public interface ValueCallback2 {
    void onValue(int value);
}
