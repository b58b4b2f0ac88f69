/*
 * Forwards the call notification's accept and reject broadcasts to the running
 * DoorBellCallService, and ignores them when no call is active.
 */
package com.tuya.smart.camera.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class DoorbellCallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        if (DoorBellCallService.getSharedInstance() != null) {
            DoorBellCallService.getSharedInstance().handleNotificationAction(intent);
        }
    }
}
