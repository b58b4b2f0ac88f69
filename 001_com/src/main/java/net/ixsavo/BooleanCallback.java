/*
 * Delivers one boolean result; onReset does nothing unless an implementation overrides it.
 */
package net.ixsavo;

/**
 * 带布尔结果的回调接口
 */

public interface BooleanCallback {
    default void onReset() {

    }
    void onResult(boolean result);
}
