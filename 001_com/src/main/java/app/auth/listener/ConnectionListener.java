/*
 * Receives a connection's start, stop and close events and its messages by severity; isActive
 * reports the listener's state.
 */
package app.auth.listener;

public interface ConnectionListener {
    void onClose();

    void onError(String error);

    void onInfo(String info);

    void onLog(String log);

    void onStart();

    void onStop();

    void onWarning(String warning);

    boolean isActive();
}
