/*
 * Receives pass-through messages through the OPPO SDK's compatible callback service base class.
 * Each message is logged when debug is on and then handed to the shared OppoPushMessageCenter
 * singleton, which converts and forwards it to the app's receiver listener.
 */
package com.brivatia.vendorpush.oppo.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.oppo.messageCenter.OppoPushMessageCenter;

public class OppoCompatPushMessageService extends CompatibleDataMessageCallbackService {
    private static final String TAG = "OppoCompatPushMessageService";

    @Override
    public void processMessage(Context context, DataMessage message) {
        // 收到透传消息
        if (PushAgent.DEBUG) {
            Log.i(TAG, "processMessage: " + message);
        }
        OppoPushMessageCenter.getInstance().onReceiveMessage(message);
    }
}
