/*
 * Success-or-failure callback whose failure carries both the Throwable and a message.
 */
package app.listener;

public interface FailureCallback {
    void onSuccess();

    void onFailure(Throwable throwable, String message);

}
