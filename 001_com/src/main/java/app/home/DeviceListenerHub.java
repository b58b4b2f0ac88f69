/*
 * Keeps one process-wide list of AdEventListener objects and fans power-toggle and warning events
 * out to each, in the order added.
 */
package app.home;

import java.util.ArrayList;
import java.util.List;

import app.listener3.AdEventListener;
import app.listener3.StatusListener;

public class DeviceListenerHub {
    /**
     * Lazily created by getInstance.
     */
    public static DeviceListenerHub instance = null;

    public final List<AdEventListener> listeners;

    public DeviceListenerHub() {
        listeners = new ArrayList<>();
    }

    public static DeviceListenerHub getInstance() {
        // Every call takes the class lock, so only one instance is ever created through this
        // method.
        synchronized (DeviceListenerHub.class) {
            if (instance == null) {
                synchronized (DeviceListenerHub.class) {
                    instance = new DeviceListenerHub();
                }
            }
        }

        return instance;
    }

    public void removeListener(StatusListener listener) {
        if (listeners == null || listener == null) {
            return;
        }

        // Matches with equals and removes only the first occurrence, so a listener added twice
        // stays once.
        listeners.remove(listener);
    }

    public void addListener(AdEventListener listener) {
        if (listeners == null || listener == null) {
            return;
        }

        // A listener added twice is called twice, since add does not check for duplicates.
        listeners.add(listener);
    }

    public void notifyPowerChanged(boolean power) {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            AdEventListener listener = listeners.get(i);
            if (listener != null) {
                listener.onToggle(power);
            }
        }
    }

    public void notifyMessage(String msg) {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            AdEventListener listener = listeners.get(i);
            if (listener != null) {
                listener.onWarning(msg);
            }
        }
    }

}
