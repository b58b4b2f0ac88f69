/*
 * Callbacks for a connection becoming ready, delivering a message, or failing.
 */
package app.listener;

public interface ConnectionListener {
    void onReady();
    void onMessage(String msg);
    void onError(String msg);
}
