/*
 * Single no-argument success callback.
 */
package app.listener;

public interface SuccessCallback {
    void success();
}
