/*
 * Delivers a single int index.
 */
package app.listener;

/**
 * 基础索引回调接口
 */
public interface IndexListener {
    void onIndex(int index);
}
