/*
 * For every broadcast delivered to it, starts the push service with an explicit intent, ignoring
 * the received intent's action and extras.
 */
package com.brivatia.sunlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivatia.sunlogin.service.OrayPushService;

/**
 * 启动推送服务的广播接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, OrayPushService.class);
        context.startService(service);
    }
}
