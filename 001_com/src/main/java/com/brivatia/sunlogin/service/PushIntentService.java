/*
 * Receives Getui push callbacks: it stores the client id as the device push token, and for
 * pass-through messages it parses a JSON payload on a background thread and, when the app is not
 * in the foreground, posts a system notification from the main thread. Parsed values live in
 * instance fields shared by all messages and are read and written only under a lock on the
 * service. sendNotification builds click and dismiss PendingIntents, ensures a high-importance
 * channel and shows the notification, with Sensors Analytics helper calls recording received
 * messages, clicks, intents and shown notifications.
 */
package com.brivatia.sunlogin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.receiver.NotificationReceiver;
import com.brivatia.sunlogin.ui.notification.BusinessNotificationUI;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PushManagerUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentService extends GTIntentService {

    /**
     * JSON keys read from pass-through payloads; both message and content fill the same message
     * field.
     */
    public static String TITLE = "title";

    public static String MESSAGE = "message";

    public static String CONTENT = "content";

    public static String PAGE = "page";

    public static String URL = "url";

    public static String LOCAL_URL = "localUrl";

    /**
     * Payload fields persist between messages: a payload lacking a key keeps the value from an
     * earlier one, so an old title can pair with a new message.
     */
    private String title = "";

    private String message = "";

    private String page = "";

    private String url = "";

    private boolean isLocalUrl;

    /**
     * Rebuilt on every pass-through message and bound to the main looper, so notifications are
     * shown from the main thread.
     */
    private Handler mHandler;

    public static final String PRIMARY_CHANNEL = "default";

    /**
     * Channel id used for every notification built in sendNotification.
     */
    public static final String SECONDARY_CHANNEL = "second";

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context ctx, String clientid) {
        // With a null context the new client id is not stored.
        if (ctx != null) {
            DeviceHelper.setGeTuiToken(ctx, clientid);
        }
    }

    @Override
    public void onReceiveMessageData(final Context ctx, GTTransmitMessage msg) {
        PushAutoTrackHelper.onGeTuiReceiveMessageData(msg);
        byte[] payload = msg.getPayload();
        mHandler = new Handler(getMainLooper());
        // Decoding, parsing and the foreground check run off the callback's thread at background
        // priority.
        new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (payload != null) {
                // Bytes are decoded with the platform default charset.
                String data = new String(payload);
                // Locks on the service instance so threads from overlapping messages do not
                // interleave writes to the shared fields.
                synchronized (PushIntentService.this) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Key checks use the parsed object's keys, so a key name that appears only
                        // inside a value is not looked up. A failed lookup throws, and the remaining
                        // keys are skipped.
                        if (jsonObject.has(TITLE))
                            title = jsonObject.getString(TITLE);
                        if (jsonObject.has(MESSAGE))
                            message = jsonObject.getString(MESSAGE);
                        // Checked after MESSAGE, so content wins when a payload has both: message
                        // "a" with content "b" leaves message as "b".
                        if (jsonObject.has(CONTENT))
                            message = jsonObject.getString(CONTENT);
                        if (jsonObject.has(PAGE))
                            page = jsonObject.getString(PAGE);
                        if (jsonObject.has(URL))
                            url = jsonObject.getString(URL);
                        if (jsonObject.has(LOCAL_URL))
                            isLocalUrl = jsonObject.getBoolean(LOCAL_URL);
                    } catch (JSONException e) {
                        // After a parse failure the fields keep whatever was set before the throw,
                        // and the notification step below still runs.
                        e.printStackTrace();
                    }
                    // A notification appears only when the app is in the background; in the
                    // foreground the parsed values are kept but nothing is shown.
                    if (!PackageManagerUtils.isAppOnForeground(ctx)) {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                            // Copies are taken inside the lock so a later message rewriting the
                            // fields cannot change what this posted notification shows.
                            final String msgTitle = title, msgText = message, msgPage = page, msgUrl = url;
                            final boolean msgLocalUrl = isLocalUrl;
                            if (mHandler != null)
                                mHandler.post(() -> sendNotification(ctx, msgTitle, msgText, msgPage, msgUrl, msgLocalUrl));
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        PushAutoTrackHelper.onGeTuiNotificationClicked(gtNotificationMessage);
    }

    /**
     * 处理返回结果消息
     *
     * @param actionType 处理的补充标识
     * @param url        跳转的网页地址
     * @param localUrl   是否本地链接
     */
    public static void sendNotification(Context context, String title, String content, String actionType, String url,
                                        boolean localUrl) {
        LogUtil.i("TAG", "sendMessage");
        //跳转返回结果
        Intent intent = new Intent();
        // Click and dismiss intents both use request code 0 but differ in action, so the system
        // treats them as distinct PendingIntents rather than one replacing the other.
        intent.setAction("notification_clicked");
        // The platform constant android.R.attr.type is sent as the type extra and is also the
        // notification id below.
        intent.putExtra("type", android.R.attr.type);
        intent.putExtra("action_type", actionType);
        intent.putExtra("redirect_url", url);
        intent.putExtra("local_url", localUrl);
        PendingIntent pendingIntent;
        // When BuildConfig.hasS() is true the tap opens BusinessNotificationUI as an activity;
        // otherwise it is sent as a broadcast to NotificationReceiver.
        if (BuildConfig.hasS()) {
            intent.setClass(context, BusinessNotificationUI.class);
            int flag = PushManagerUtils.getPendingIntentFlag();
            // The PushAutoTrackHelper calls before and after creation let Sensors Analytics link
            // the intent and the PendingIntent to this push.
            PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, flag);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, flag);
        } else {
            intent.setClass(context, NotificationReceiver.class);
            int flag = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, flag);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, context, 0, intent, flag);
        }

        //通知被清除
        Intent cancelNotificationIntent = new Intent();
        // Sent when the user dismisses the notification; it carries only the type extra, with no
        // page or url.
        cancelNotificationIntent.setAction("notification_cancelled");
        cancelNotificationIntent.putExtra("type", android.R.attr.type);
        PendingIntent cancelIntent;
        if (BuildConfig.hasS()) {
            cancelNotificationIntent.setClass(context, BusinessNotificationUI.class);
            int flag = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetActivity(context, 0, cancelNotificationIntent, flag);
            cancelIntent = PendingIntent.getActivity(context, 0, cancelNotificationIntent, flag);
            PushAutoTrackHelper.hookPendingIntentGetActivity(cancelIntent, context, 0, cancelNotificationIntent, flag);
        }else {
            cancelNotificationIntent.setClass(context, NotificationReceiver.class);
            int flag = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, cancelNotificationIntent, flag);
            cancelIntent = PendingIntent.getBroadcast(context, 0, cancelNotificationIntent, flag);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(cancelIntent, context, 0, cancelNotificationIntent, flag);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every call; creating an existing id again does not change an
        // importance the user has set.
        if (BuildConfig.hasOreo()) {
            NotificationChannel mChannel;
            mChannel = new NotificationChannel(SECONDARY_CHANNEL, context.getString(R.string.noti_channel_second), NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        // Auto-cancel removes the notification once it is tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SECONDARY_CHANNEL)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(cancelIntent);

        // Sets on the notification itself the same public lock-screen visibility that the channel
        // sets.
        if (BuildConfig.hasLollipop())
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // Without a NotificationManager nothing is shown and no notify event is tracked.
        if (notificationManager != null) {
            //通知
            Notification notification = builder.build();
            // A fixed id means each new push replaces the notification already shown instead of
            // stacking beside it.
            notificationManager.notify(android.R.attr.type, notification);
            //消息通知打开
            PushAutoTrackHelper.onNotify(notificationManager, android.R.attr.type, notification);
        }
    }
}
