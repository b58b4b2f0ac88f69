/*
 * Single no-argument click callback.
 */
package app.listener;

public interface ClickCallback {
    /**
     * 点击回调
     */
    void onClick();
}
