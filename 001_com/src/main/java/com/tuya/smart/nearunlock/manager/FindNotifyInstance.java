/*
 * Shows and cancels a single high-priority notification through an eagerly created singleton. On
 * first use, showNotify fetches the NotificationManager and, on Android 8 and later, creates the
 * channel. It then builds a notification whose tap and dismiss both broadcast a CANCEL_NOTIFY
 * action to BleUnLockIBeaconScanReceiver, and posts it. Every post uses the same id, so a new
 * message replaces the one showing. closeNotify does nothing until showNotify has run once.
 */
package com.tuya.smart.nearunlock.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.nearunlock.R;
import com.tuya.smart.nearunlock.receiver.BleUnLockIBeaconScanReceiver;
import com.tuya.smart.sdk.TuyaSdk;

public class FindNotifyInstance {
    private static final String TAG = "NearUnlock_FindNotifyInstance";
    /**
     * Channel id used both to create the channel and to build the notification; on Android 8 and
     * later a notification posted to a channel that was never created is not shown.
     */
    private static final String NOTIFICATION_CANCEL_ID = "tuya_common";
    /**
     * Shared by notify and cancel, so changing it on one side only would leave notifications that
     * closeNotify cannot remove.
     */
    private static final int NOTIFICATION_ID = 12001;
    private Notification notification;
    private NotificationManager notificationManager;
    private static FindNotifyInstance findNotifyInstance = new FindNotifyInstance();

    public static FindNotifyInstance getInstance() {
        return findNotifyInstance;
    }

    private FindNotifyInstance() {

    }

    public void closeNotify() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public void showNotify(String notifyMsg) {
        // The manager field doubles as the flag that setup ran, so the channel is created only
        // once per process.
        if (notificationManager == null) {
            assembleNotification();
        }
        notificationBuilder(TuyaSdk.getApplication().getApplicationContext(), notifyMsg);
        showNotification();
    }

    private void assembleNotification() {
        notificationManager = (NotificationManager) TuyaSdk.getApplication().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CANCEL_ID, TuyaSdk.getApplication().getString(R.string.push_channel_common),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.WHITE);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void notificationBuilder(Context context, String notifyMsg) {
        Intent intent = new Intent(context, BleUnLockIBeaconScanReceiver.class);
        intent.setAction("CANCEL_NOTIFY");
        // The explicit receiver class plus the package keep the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        PendingIntent intent1;
        // Apps targeting Android 12 must declare PendingIntent mutability, so FLAG_IMMUTABLE is
        // added there; FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 1 and
        // refreshes it with this intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            // The PushAutoTrackHelper calls receive the same context, request code, intent and
            // flags as getBroadcast, so the analytics helper sees exactly the PendingIntent that
            // is built.
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, intent, flags);
            intent1 = PendingIntent.getBroadcast(context, 1, intent, flags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(intent1, context, 1, intent, flags);
        } else {
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            intent1 = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(intent1, context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The same PendingIntent serves as content and delete intent, so tapping or swiping the
        // notification away both send CANCEL_NOTIFY; setAutoCancel also removes it on tap.
        notification = new NotificationCompat.Builder(context, NOTIFICATION_CANCEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher_48)
                .setContentIntent(intent1)
                .setDeleteIntent(intent1)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentText(notifyMsg)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    private void showNotification() {
        // Posting under the fixed id replaces any notification already shown instead of stacking a
        // new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
        PushAutoTrackHelper.onNotify(notificationManager, NOTIFICATION_ID, notification);
    }
}
