/*
 * Receives pass-through messages through the OPPO SDK's DataMessageCallbackService base class. It
 * takes the same path as the compatible variant: log in debug mode, then pass the message to
 * OppoPushMessageCenter.onReceiveMessage for conversion and dispatch.
 */
package com.brivatia.vendorpush.oppo.service;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.oppo.messageCenter.OppoPushMessageCenter;

public class OppoPushMessageService extends DataMessageCallbackService {
    private static final String TAG = "OppoPushMessageService";

    @Override
    public void processMessage(Context context, DataMessage message) {
        // 收到透传消息
        if (PushAgent.DEBUG) {
            Log.i(TAG, "processMessage: " + message);
        }
        OppoPushMessageCenter.getInstance().onReceiveMessage(message);
    }
}
