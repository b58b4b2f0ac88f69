package com.tuya.smart.camera.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.camera.utils.L;

/** Told when a headset is plugged in or out, or a Bluetooth headset connects; the camera panel registers it while shown. */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsetPlugReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            L.i(TAG, "headset plugged: " + (intent.getIntExtra("state", 0) == 1));
        } else if (intent != null) {
            L.i(TAG, "headset connection changed: " + intent.getAction());
        }
    }
}
