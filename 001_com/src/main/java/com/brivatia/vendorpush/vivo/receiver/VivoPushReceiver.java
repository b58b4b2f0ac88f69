/*
 * Receives events from the vivo push SDK through this subclass of OpenClientPushMessageReceiver.
 * After an optional debug log, it hands each event unchanged to the VivoPushMessageCenter
 * singleton, and the Context arguments are not used.
 */
package com.brivatia.vendorpush.vivo.receiver;

import android.content.Context;
import android.util.Log;

import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.vivo.messageCenter.VivoPushMessageCenter;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo push message receiver.
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    private static final String TAG = "VivoPushReceiver";

    /**
     * A message that arrives while the app is in the foreground is sent through onReceiveMessage,
     * so it reaches the app's receive callback rather than the click listener.
     */
    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onForegroundMessageArrived: " + message);
        }
        VivoPushMessageCenter.getInstance().onReceiveMessage(message);
    }

    @Override
    public void onNotificationMessageClicked(android.content.Context context, UPSNotificationMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onNotificationMessageClicked: " + message);
        }
        VivoPushMessageCenter.getInstance().onNotificationMessageClicked(message);
    }

    /**
     * Getting a reg id is always reported as a successful registration, so the failure branch of
     * onRegisterResult is never reached from this receiver.
     */
    @Override
    public void onReceiveRegId(android.content.Context context, String regId) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onReceiveRegId: regId=" + regId);
        }
        VivoPushMessageCenter.getInstance().onRegisterResult(regId, true);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onTransmissionMessage: " + message);
        }
        VivoPushMessageCenter.getInstance().onReceiveTransmissionMessage(message);
    }
}
