/*
 * Reports a plain success or error, with no data.
 */
package app.listener;

public interface OperationCallback {
    void onSuccess();
    void onError();
}
