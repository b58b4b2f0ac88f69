/*
 * Receives a broadcast, forwards it to the analytics SDK's receiver hook, and closes the beacon
 * find notification held by the shared BeaconNotifyInstance singleton.
 */
package com.tuya.smart.rnplugin.tyrctpublicblebeaconmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.rnplugin.tyrctpublicblebeaconmanager.manager.BeaconNotifyInstance;

public class BeaconFenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // The intent's action and extras are not checked, so any broadcast delivered here closes
        // the notification.
        BeaconNotifyInstance.getInstance().closeFindNotify();
    }
}
