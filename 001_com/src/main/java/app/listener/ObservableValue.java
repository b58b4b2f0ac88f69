/*
 * Holds at most one listener, so setting a new one replaces the old. call forwards the value, and
 * the value is silently dropped when no listener is set.
 */
package app.listener;

/**
 * 可观察值容器
 */
public class ObservableValue<T> {

    public ValueListener<T> listener;

    public void setListener(ValueListener<T> listener) {
        this.listener = listener;
    }

    public void call(T value) {
        if (listener != null) {
            listener.onValue(value);
        }
    }

    public interface ValueListener<T> {
        void onValue(T value);
    }
}
