/*
 * Connectivity broadcasts are forwarded only for networks whose type name is MOBILE or WIFI
 * (case-insensitive), first to the screen slot and then to each registered listener in the order
 * added. Both are static, so every receiver instance shares them.
 */
package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands mobile and Wi-Fi connectivity changes on. There is one screen listener slot (addListener
 * replaces the previous screen) and a list of long-lived listeners (register), such as
 * the host manager's callback object.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Null until addListener is called; passing null empties the slot, and a null slot is skipped
     * on delivery.
     */
    private static INetworkChanged mListener = null;
    /**
     * Copy-on-write lets onReceive iterate a snapshot while another thread registers, without a
     * ConcurrentModificationException.
     */
    private static final List<INetworkChanged> sRegistered = new CopyOnWriteArrayList<>();

    public static void addListener(INetworkChanged listener) {
        mListener = listener;
    }

    public static void register(INetworkChanged listener) {
        // Null listeners and listeners already present by equals are ignored, so each is notified
        // at most once per broadcast.
        if (listener != null && !sRegistered.contains(listener)) {
            sRegistered.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Broadcasts without network info or with an empty type name are dropped.
            if (info != null && !TextUtils.isEmpty(info.getTypeName())) {
                if (info.getTypeName().equalsIgnoreCase("MOBILE") || info.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (mListener != null) {
                        mListener.onNetworkChanged(info);
                    }
                    for (INetworkChanged listener : sRegistered) {
                        listener.onNetworkChanged(info);
                    }
                }
            }

        }
    }

}
