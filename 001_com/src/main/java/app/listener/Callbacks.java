/*
 * Holds a nested listener that receives string messages and a separate close notification.
 */
package app.listener;

public class Callbacks {
    public interface MessageListener {
        void onMessage(String message);
        void onClose();
    }
}
