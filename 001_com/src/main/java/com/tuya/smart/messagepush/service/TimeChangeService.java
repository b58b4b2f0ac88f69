/*
 * Watches for system clock and time zone changes and passes both to one registered callback. init
 * registers the receiver on the application context and onDestroy unregisters it, so the two calls
 * must be paired. addCallback may be called before or after init, because the receiver reads the
 * field only when a broadcast arrives.
 */
package com.tuya.smart.messagepush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;

public class TimeChangeService {
    /**
     * Single listener. A later addCallback replaces the earlier one, and while this is null,
     * broadcasts are only logged.
     */
    private Callback mCallback;


    private final BroadcastReceiver timeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            String action = intent.getAction();
            // Both registered actions lead to the same callback with no argument, so the listener
            // cannot tell a zone change from a clock change; any other action is ignored.
            switch (action) {
                case Intent.ACTION_TIMEZONE_CHANGED:
                    L.d("MessagePush", "system time zone changed");
                    if (mCallback != null) {
                        mCallback.run();
                    }
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    L.d("MessagePush", "system time changed");
                    if (mCallback != null) {
                        mCallback.run();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        MicroContext.getApplication().registerReceiver(timeBroadcastReceiver, filter);
    }

    public void onDestroy() {
        MicroContext.getApplication().unregisterReceiver(timeBroadcastReceiver);
    }

    public void addCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void run();
    }
}
