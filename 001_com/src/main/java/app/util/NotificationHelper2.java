package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.dialog.ActionDialog;

/**
 * Manages one notification channel and the notifications and settings screen tied to it. Each path
 * that needs the NotificationManager goes through createNotificationManager. On Android 8 and
 * later that method registers the channel on every call, so the channel exists before any notify,
 * startForeground or importance check. showForegroundNotification turns a Service into a
 * foreground service with a notification on this channel. The dialog helpers send the user to the
 * channel's system settings page.
 */
public class NotificationHelper2 {
    /**
     * The builder, the channel creation, the importance check and the settings intent all use this
     * ID. A new value creates a separate channel, and the user's settings for the old one do not
     * carry over.
     */
    public static final String CHANNEL_ID = "second_channel_02";

    public static void showForegroundNotification(int notificationId, Service service, String text, int fgServiceTypeConstant) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service,
                    CHANNEL_ID)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle(service.getString(R.string.sunlogin_app_name))
                    .setContentText(text)
                    .setContentIntent(PushHelper.buildClickIntent(service));

            Notification notification = builder.build();
            // Called before posting so the channel exists on Android 8 and later, where a
            // notification for a channel that does not exist is not shown.
            NotificationManager notificationManager = createNotificationManager(service);
            // Android 10 and later with a positive type uses the typed startForeground. Android 8
            // and 9, or a type of 0 or less, uses the plain form. Before Android 8 the
            // notification is only posted, and the service does not become foreground.
            if (VersionUtils.isAndroid10OrLater() && fgServiceTypeConstant > 0) {
                service.startForeground(notificationId, notification, fgServiceTypeConstant);
            } else if (VersionUtils.isAndroidOOrLater()) {
                service.startForeground(notificationId, notification);
            } else {
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                    // Reports the posted notification to the analytics tracker.
                    PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
                }
            }
        } catch (Exception e) {
            // Any exception from building the notification or starting the foreground service is
            // printed and not rethrown.
            e.printStackTrace();
        }

    }

    public static void cancelNotification(Service service, int notificationId) {
        NotificationManager notificationManager = createNotificationManager(service);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public static NotificationManager createNotificationManager(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel's user-visible name comes from R.string.screen_mirror.
        String name = context.getString(R.string.screen_mirror);
        if (VersionUtils.isAndroidOOrLater()) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Registering a channel ID that already exists keeps the importance the user chose, so
            // calling this method again does not unmute a channel the user turned off.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        // cancelNotification and showForegroundNotification check the returned manager for null
        // before using it.
        return mNotificationManager;
    }

    /**
     * 检测通知通道
     */
    public static boolean isChannelEnabled(Context context) {
        if (VersionUtils.isAndroidOOrLater()) {
            NotificationManager manager = createNotificationManager(context);
            NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
            // IMPORTANCE_NONE means the user switched the channel off, and any other level counts
            // as enabled. Below Android 8 there are no channels, so the method returns true.
            int importance = channel.getImportance();
            return importance != NotificationManager.IMPORTANCE_NONE;
        } else {
            return true;
        }
    }

    /**
     * 前往系统通知设置界面
     */
    public static void openChannelSettings(Context context) {
        // Channel settings screens exist only from Android 8, so older devices, or a null context,
        // do nothing here.
        if (VersionUtils.isAndroidOOrLater() && context != null) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            // Provide the package name in the intent extras
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            // Provide the channel ID in the intent extras
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转提示弹窗
     */
    public static void showNotificationPermissionDialog(Context context) {
        // 弹出一个对话框，提示用户开启该通道的推送功能
        ActionDialog alertDialog = new ActionDialog(context);
        alertDialog.setTitleText(context.getString(R.string.g_dialog_title));
        alertDialog.setMessage(context.getString(R.string.open_notification_tips));
        alertDialog.setPositiveButton(
                context.getText(R.string.go_setting),
                (dialog, which) -> onOpenSettingsClicked(context, dialog, which));
        alertDialog.setNegativeButton(R.string.Cancel);
        alertDialog.show();
    }


    @SensorsDataInstrumented
    public static void onOpenSettingsClicked(Context context, DialogInterface dialog, int which) {
        // Opens the settings screen first, then records the button click with the analytics
        // tracker.
        openChannelSettings(context);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
