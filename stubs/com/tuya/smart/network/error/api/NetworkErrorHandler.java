package com.tuya.smart.network.error.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Stand-in for the smart-home SDK's error tip, which can't be had here: a request's error message as a toast. */
public class NetworkErrorHandler {
    public NetworkErrorHandler() {
    }

    public static void showErrorTip(Object context, String code, String message) {
        if (context instanceof Context) {
            Toast.makeText((Context) context, TextUtils.isEmpty(message) ? code : message, Toast.LENGTH_SHORT).show();
        }
    }
}
