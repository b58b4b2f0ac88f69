package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkReceiver extends BroadcastReceiver {

    private static INetworkChanged mListener = null;

    public static void addListener(INetworkChanged listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null && !TextUtils.isEmpty(info.getTypeName())) {
                if (info.getTypeName().equalsIgnoreCase("MOBILE") || info.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (mListener != null) {
                        mListener.onNetworkChanged(info);
                    }
                }
            }

        }
    }

}
