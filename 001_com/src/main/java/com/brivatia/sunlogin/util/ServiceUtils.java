/*
 * Posts the app's status notification on a single channel and offers helpers to check that channel
 * and open its system settings. getNotificationManager registers the channel on Android O and
 * later each time it is called, so callers get the manager with the channel already in place.
 * bindNotification either promotes the given service to the foreground (O and later) or posts a
 * plain notification. cancelNotification removes it by the same id.
 */
package com.brivatia.sunlogin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class ServiceUtils {
    /**
     * One channel id shared by the notification builder, the channel registration and the settings
     * intent.
     */
    public static final String SECONDARY_CHANNEL = "second_channel_02";

    public static void bindNotification(int id,  Service service, String content){
        // Any failure while building or posting is caught and only printed, so the calling service
        // keeps running.
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, SECONDARY_CHANNEL)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(service.getString(R.string.sunlogin_app_name))
                    .setContentText(content)
                    .setContentIntent(PushManagerUtils.getClickIntent(service));
            Notification notification = notificationBuilder.build();

            if (BuildConfig.hasOreo())
            {
                // Called only for its side effect of registering the channel before
                // startForeground uses a notification tagged with it.
                getNotificationManager(service);
                service.startForeground(id, notification);
            }
            else
            {
                // Before O, the notification is posted directly and also reported to the analytics
                // push tracker.
                NotificationManager notificationManager = getNotificationManager(service);
                if (notificationManager != null)
                {
                    notificationManager.notify(id, notification);
                    PushAutoTrackHelper.onNotify(notificationManager, id, notification);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel_name = context.getString(R.string.screen_mirror);
        // Registering a channel whose id already exists does not create a duplicate, so this runs
        // safely on every call. The channel name comes from the screen_mirror string.
        if (BuildConfig.hasOreo()) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(SECONDARY_CHANNEL,
                            channel_name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }
        return notificationManager;
    }

    /**
     * 通知渠道是否可用
     *
     * @param context 上下文
     * @return 是否可用
     */
    public static boolean isChannelCanUse(Context context) {
        // Before O there are no channels, so the result is always true.
        boolean flag = true;
        if (BuildConfig.hasOreo()) {
            NotificationChannel notificationChannel =
                    getNotificationManager(context).getNotificationChannel(SECONDARY_CHANNEL);
            // Usable unless the user has set the channel's importance to none.
            return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return flag;
    }

    /**
     * 打开通知栏渠道选项
     *
     * @param context 上下文
     */
    public static void openNotificationChannel(Context context) {
        // Does nothing before O or with a null context.
        if (BuildConfig.hasOreo() && context != null) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, ServiceUtils.SECONDARY_CHANNEL);
            context.startActivity(intent);
        }
    }

    public static void showOpenNotificationChannel(Context context) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.setTitleText(context.getString(R.string.g_dialog_title));
        customDialog.setMessageText(context.getString(R.string.open_notification_tips));
        // Only the positive button opens the channel settings; the negative button just closes the
        // dialog.
        customDialog.setPositiveButton(context.getText(R.string.go_setting), (dialog, which) -> {
            ServiceUtils.openNotificationChannel(context);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setNegativeButton(R.string.Cancel);
        customDialog.show();
    }

    /**
     * The id must match the one given to bindNotification.
     */
    public static void cancelNotification(Service service, int id) {
        NotificationManager notificationManager = getNotificationManager(service);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }
}
