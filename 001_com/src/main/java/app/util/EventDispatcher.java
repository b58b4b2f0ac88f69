/*
 * Keeps one shared instance, built by the nested holder class, that passes elapsed milliseconds
 * and a recording flag to the TimeCallback set last; notifyProgress does nothing while no listener
 * is set.
 */
package app.util;

import app.listener.TimeCallback;

public class EventDispatcher {
    public TimeCallback listener;

    public static EventDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public void notifyProgress(long ms, boolean isRecording) {
        if (listener != null) {
            listener.onTime(ms, isRecording);
        }
    }

    public void setListener(TimeCallback listener) {
        this.listener = listener;
    }

    public static final class InstanceHolder {
        public static final EventDispatcher INSTANCE = new EventDispatcher();

        public static EventDispatcher getInstance() {
            return INSTANCE;
        }
    }
}
