/*
 * Posts local notifications on a high-importance channel, opens the system settings screens for
 * the app's notifications, and sends notification-related requests to the server. sendNotification
 * builds the click and dismiss PendingIntents, which go to an activity or to a broadcast receiver
 * depending on VersionUtils.shouldUseActivity, and it posts every notification under one fixed id.
 * The server calls are Rx chains delivered on the main thread. Setting a notification state
 * reports the reply's code to a Handler as message 3. Unbinding a device token clears the stored
 * tokens whatever the outcome.
 */
package app.util;

import com.brivatia.sunlogin.util.RequestServerUtils;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.receiver.NotificationReceiver;
import com.brivatia.sunlogin.ui.notification.BusinessNotificationUI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import rx.support.LogErrorConsumer;
import app.parser.JsonRequests;

public class NotificationHelper {
    public static final String CHANNEL_DEFAULT = "default";
    public static final String CHANNEL_SECOND = "second";
    public static final String ENABLED_FLAG = "1";

    public static final String DISABLED_FLAG = "0";
    /**
     * This is the Message.what value set by sendResult, so a handler should switch on it to
     * recognise the server code.
     */
    public static final int MESSAGE_WHAT_RESULT = 3;

    public static boolean areEnabled(Context context) {

        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Reads the integer "code" field of a server JSON reply; postMessageWithHandler uses it as its
     * map step.
     */
    public static Integer parseCode(String json) throws Exception {
        return JsonRequests.getIntField(json, "code");
    }

    /**
     * A null handler drops the result silently. Otherwise the code travels in arg1, so a null code
     * throws on unboxing.
     */
    public static void sendResult(Handler handler, Integer code) throws Exception {

        if (handler != null) {
            Message msg = Message.obtain(handler);
            msg.what = MESSAGE_WHAT_RESULT;
            msg.arg1 = code;
            msg.sendToTarget();
        }
    }

    /**
     * Success callback for the unbind request. The JSON body is ignored and the tokens are cleared
     * exactly as on error.
     */
    public static void dismissWaiting(String json) throws Exception {

        TokenManager.getInstance().clearTokens();

    }

    public static void dismissWaitingOnError(Throwable throwable) throws Exception {
        TokenManager.getInstance().clearTokens();
    }

    public static void openAppSettings(Context context) {

        // Opens this app's details page in system settings. NEW_TASK lets the launch work from a
        // context that is not an activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openNotificationSettings(Context context) {
        // Android 8.0 and later have a notification settings page for each app, which is opened
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Older versions fall back to the app details page and, if that launch throws, to the
            // general settings screen. Failures there are only printed.
            try {
                openAppSettings(context);
            } catch (Exception e) {
                e.printStackTrace();
                openSystemSettings(context);
            }
        }
    }

    public static void openSystemSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A click delivers the action, the redirect URL and the local flag as extras, while a
     * dismissal sends a separate "notification_cancelled" intent. Both PendingIntents use request
     * code 0, and their different actions keep them apart.
     */
    public static void sendNotification(Context context, String title, String message, String action, String url, boolean localUrl) {
        AppLog.info("TAG", "sendMessage");
        PendingIntent clickIntent, deleteIntent;
        Intent clickedIntent = new Intent();
        clickedIntent.setAction("notification_clicked");
        // android.R.attr.type is a fixed framework constant, so every notification carries the
        // same type value.
        clickedIntent.putExtra("type", android.R.attr.type);
        clickedIntent.putExtra("action_type", action);
        clickedIntent.putExtra("redirect_url", url);
        clickedIntent.putExtra("local_url", localUrl);
        if (VersionUtils.shouldUseActivity()) {
            clickedIntent.setClass(context, BusinessNotificationUI.class);
            int flags = PushHelper.getPendingIntentFlags();
            // The tracking helper is told of the intent before the PendingIntent is created and of
            // the result after it, with the same arguments. The same pattern repeats for all four
            // PendingIntent branches below.
            PushAutoTrackHelper.hookIntentGetActivity(context, 0, clickedIntent, flags);
            clickIntent = PendingIntent.getActivity(context, 0, clickedIntent, flags);
            PushAutoTrackHelper.hookPendingIntentGetActivity(clickIntent, context, 0, clickedIntent, flags);
        } else {
            clickedIntent.setClass(context, NotificationReceiver.class);
            int flags = PushHelper.getPendingIntentFlags();
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, clickedIntent, flags);
            clickIntent = PendingIntent.getBroadcast(context, 0, clickedIntent, flags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(clickIntent, context, 0, clickedIntent, flags);
        }
        Intent cancelIntent = new Intent();
        cancelIntent.setAction("notification_cancelled");
        cancelIntent.putExtra("type", android.R.attr.type);
        if (VersionUtils.shouldUseActivity()) {
            cancelIntent.setClass(context, BusinessNotificationUI.class);
            int flags = PushHelper.getPendingIntentFlags();
            PushAutoTrackHelper.hookIntentGetActivity(context, 0, cancelIntent, flags);
            deleteIntent = PendingIntent.getActivity(context, 0, cancelIntent, flags);
            PushAutoTrackHelper.hookPendingIntentGetActivity(deleteIntent, context, 0, cancelIntent, flags);
        } else {
            cancelIntent.setClass(context, NotificationReceiver.class);
            int flags = PushHelper.getPendingIntentFlags();
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, cancelIntent, flags);
            deleteIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, flags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(deleteIntent, context, 0, cancelIntent, flags);
        }

        // The sound is set on the builder for versions before channels exist. On Android 8.0 and
        // later the channel's settings govern sound.
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (VersionUtils.isOreoOrLater()) {
            // The channel is registered on every call. Registering an existing id keeps the user's
            // settings for it, and without this step Android 8.0 and later would not show a
            // notification posted to CHANNEL_SECOND.
            NotificationChannel channel = new NotificationChannel(CHANNEL_SECOND, context.getString(R.string.noti_channel_second), NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, CHANNEL_SECOND)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSound(defaultSound)
                        .setAutoCancel(true)
                        .setContentIntent(clickIntent).setDeleteIntent(deleteIntent);
        // Public visibility shows the full content on the lock screen where the version supports
        // it.
        if (VersionUtils.isLockScreenVisibilitySupported()) {
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if (notificationManager != null) {
            // the message type value doubles as the notification id
            int id = android.R.attr.type;
            Notification notification = notificationBuilder.build();
            // Because the id is the same on every call, a new notification replaces one that is
            // still showing. A null manager skips posting altogether.
            notificationManager.notify(id, notification);
            PushAutoTrackHelper.onNotify(notificationManager, id, notification);
        }
    }

    /**
     * Sends at most one reminder per calendar day, and only while the reminder preference is
     * enabled.
     */
    public static void sendSignInReminder(Context context) {
        if (context == null) {
            return;
        }
        boolean enable = MmkvPreferences.getBoolean2("IS_SIGN_IN_REMINDER_ENABLED", false, context);
        String date = MmkvPreferences.getString2("SING_IN_REMINDER_DATE", "", context);
        String todayDate = DateTimeUtils.getTodayDate();
        AppLog.info(AppLog.tag, "enable: " + enable + ", todayDate: " + todayDate + ", date: " + date);
        // If the stored date already equals today's date, nothing happens. Otherwise today's date
        // is saved before the notification is sent, so a failure while posting cannot cause a
        // second reminder the same day.
        if (enable && !todayDate.equals(date)) {
            AppLog.info(AppLog.tag, "sendSignInReminder: " + System.currentTimeMillis());
            MmkvPreferences.putString2("SING_IN_REMINDER_DATE", todayDate, context);
            String url = "https://shop.example/shop.html#/task";
            // The reminder passes an empty action and marks its URL as local.
            sendNotification(context, context.getString(R.string.sign_in_reminder_title), context.getString(R.string.sign_in_reminder_msg), "", url, true);
        }
    }

    /**
     * Same as postMessageWithHandler with an empty version and no app name.
     */
    public static void postMessage(String accountId, String cid, String name, String oem, String resp, Handler handler) {

        postMessageWithHandler(accountId, cid, name, oem, resp, "", handler, null);
    }

    public static void postMessageWithHandler(String accountId, String cid, String name, String oem, String resp, String version, Handler handler, String app_name) {

        // The reply's "code" is parsed off the main thread and then posted to the handler on the
        // main thread. Request or parse errors go only to LogErrorConsumer, so the handler then
        // receives nothing.
        RequestServerUtils.setOneNotificationState(accountId, cid, name, oem, resp, version, app_name).
                map(NotificationHelper::parseCode).
                compose(RxUtils.applyMainSchedulers()).subscribe((code) -> sendResult(handler, code), new LogErrorConsumer());

    }

    /**
     * The tokens are cleared after the unbind request finishes, whether it succeeds or fails.
     */
    public static void queryAndHandle(String deviceToken, String operatingSystem, String version, String device) {
        RequestServerUtils.unbindNotificationDeviceToken(deviceToken, operatingSystem, version, device).
                compose(RxUtils.applyMainSchedulers()).subscribe(NotificationHelper::dismissWaiting,
                NotificationHelper::dismissWaitingOnError);
        // This runs right after subscribing and does not wait for the unbind response.
        UmengStats.logout();
    }
}
