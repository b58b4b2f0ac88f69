/*
 * Failure callback whose onSuccess defaults to a no-op, so implementers need to supply only
 * onFailed.
 */
package app.listener;

/**
 * 带成功和失败只成功不需要处理的回调
 */
public interface FailureCallback2  {
    default void onSuccess() {
    }
    void onFailed(Throwable throwable);

}
