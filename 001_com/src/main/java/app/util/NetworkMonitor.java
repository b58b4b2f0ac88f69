package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixsavo.BooleanCallback;

/**
 * Watches the device's default network and tells its listeners, on the main thread, whether
 * Wi-Fi is connected after each change. register and unregister come in pairs from each user;
 * the system callback stays installed while any user is registered.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<BooleanCallback> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int registrations;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            mainHandler.post(NetworkMonitor.this::notifyListeners);
        }

        @Override
        public void onLost(Network network) {
            mainHandler.post(NetworkMonitor.this::notifyListeners);
        }
    };

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(BooleanCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BooleanCallback listener) {
        listeners.remove(listener);
    }

    public synchronized void register() {
        if (registrations++ == 0) {
            ConnectivityManager manager = connectivityManager();
            if (manager != null) {
                manager.registerDefaultNetworkCallback(networkCallback);
            }
        }
    }

    public synchronized void unregister() {
        if (registrations > 0 && --registrations == 0) {
            ConnectivityManager manager = connectivityManager();
            if (manager != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    private void notifyListeners() {
        boolean wifi = NetworkUtils.isWifiConnected(AppContext.getContext());
        for (BooleanCallback listener : listeners) {
            listener.onResult(wifi);
        }
    }

    private static ConnectivityManager connectivityManager() {
        Context context = AppContext.getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
