/*
 * Generic callback that delivers either typed data or a Throwable failure.
 */
package app.listener;

/**
 * 基础数据回调接口
 */
public interface DataCallback<T> {
    void onData(T data);
    void onFailure(Throwable throwable);
}
