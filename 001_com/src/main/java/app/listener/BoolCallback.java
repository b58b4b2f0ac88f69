/*
 * Delivers a single boolean result to the implementer.
 */
package app.listener;

/**
 * 布尔值回调接口
 */
public interface BoolCallback {
    void onResult(boolean result);
}
