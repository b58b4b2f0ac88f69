/*
 * Turns push broadcasts into system notifications. onReceive stores the context and extras,
 * creates a Handler on the receiving thread, and starts a worker thread that parses the JSON
 * payload of action 10001. The worker packs the parsed fields into a string map and sends it to
 * the Handler only when the app is not in the foreground and both title and message are non-empty.
 * The Handler then calls sendNotification, which registers the channel where needed and posts a
 * notification whose click and delete actions go to NotificationReceiver.
 */
package com.brivatia.sunlogin.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * These fields are set again on every onReceive and read later by the worker thread and the
     * handler, not passed to them as arguments.
     */
    private Context mContext;
    private Handler mHandler;
    private Bundle bundle;
    public static final String PRIMARY_CHANNEL = "default";
    public static final String SECONDARY_CHANNEL = "second";
    /**
     * The same keys name the JSON fields that are read and the entries of the map sent to the
     * handler.
     */
    public static String TITLE = "title";
    public static String MESSAGE = "message";
    public static String PAGE = "page";
    public static String URL = "url";
    public static String CONTENT = "content";
    public static String LOCAL_URL = "localUrl";
    /**
     * Map values are strings, so the local-URL flag travels as "1" or "0" and is turned back into
     * a boolean by comparing it with this constant.
     */
    public static final String IS_LOCAL_URL = "1";
    public static final int MESSAGE_WHAT = 10;

    @Override
    @SuppressLint("HandlerLeak")
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Built with no Looper argument, so it uses the looper of the thread running onReceive,
        // and sendNotification therefore runs there rather than on the worker thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_WHAT:
                        // A message with a null obj is ignored. A failed cast or an exception from
                        // sendNotification is logged and swallowed.
                        if (msg.obj != null) {
                            try {
                                HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                                sendNotification(mContext, params.get(TITLE), params.get(MESSAGE), params.get(PAGE), params.get(URL), IS_LOCAL_URL.equals(params.get(LOCAL_URL)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        bundle = intent.getExtras();
        // Parsing and the foreground check run on a new thread, so onReceive returns without
        // waiting for them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (null != bundle) {
                    // getInt returns 0 when action is missing, which falls through to the default
                    // case and does nothing.
                    int action = bundle.getInt("action");
                    switch (action) {
                        // push payload delivered
                        case 10001:
                            byte[] payload = bundle.getByteArray("payload");
                            if (payload != null) {
                                // new String(byte[]) decodes the payload with the platform default
                                // charset.
                                String data = new String(payload);
                                LogUtil.i("PushMessageReceiver", "receiver payload : " + data);
                                String title = "";
                                String message = "";
                                String page = "";
                                String url = "";
                                boolean isLocalUrl = false;
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Presence is checked on the parsed object's keys, so a key
                                    // name that appears only inside some value is not taken as
                                    // present. A JSONException stops parsing and keeps the
                                    // remaining fields at their defaults.
                                    if (jsonObject.has(TITLE)) {
                                        title = jsonObject.getString(TITLE);
                                    }
                                    if (jsonObject.has(MESSAGE)) {
                                        message = jsonObject.getString(MESSAGE);
                                    }
                                    // content is read after message, so it wins when both are
                                    // present; for example {"message":"a","content":"b"} ends with
                                    // message "b".
                                    if (jsonObject.has(CONTENT)) {
                                        message = jsonObject.getString(CONTENT);
                                    }
                                    if (jsonObject.has(PAGE)) {
                                        page = jsonObject.getString(PAGE);
                                    }
                                    if (jsonObject.has(URL)) {
                                        url = jsonObject.getString(URL);
                                    }
                                    if (jsonObject.has(LOCAL_URL)) {
                                        isLocalUrl = jsonObject.getBoolean(LOCAL_URL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (mHandler != null) {
                                    Message msg = Message.obtain(mHandler);
                                    HashMap<String, String> datas = new HashMap<>();
                                    datas.put(TITLE, title);
                                    datas.put(MESSAGE, message);
                                    datas.put(URL, url);
                                    datas.put(PAGE, page);
                                    // Encodes the boolean so that the handler's IS_LOCAL_URL
                                    // comparison can decode it.
                                    datas.put(LOCAL_URL, isLocalUrl ? "1" : "0");
                                    msg.what = MESSAGE_WHAT;
                                    msg.obj = datas;
                                    // Example: title "Hi" with an empty message means the message
                                    // is obtained but never sent, so no notification appears. The
                                    // same happens whenever the app is in the foreground.
                                    if (!isAppOnForeground(mContext) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                                        msg.sendToTarget();
                                    }
                                }

                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }).start();

    }

    /**
     * Can also be called directly without the receiver. Passing null for page or url only puts
     * null extras into the click intent.
     */
    public static void sendNotification(Context mContext, String title, String message, String page, String url, boolean isLocalUrl) {
        LogUtil.i("TAG", "sendMessage");
        Intent intentClick = new Intent(mContext, NotificationReceiver.class);
        intentClick.setAction("notification_clicked");
        // The same framework constant is used as this extra and as the notification id in notify
        // below, so each new push replaces the notification already shown.
        intentClick.putExtra("type", android.R.attr.type);
        intentClick.putExtra("action_type", page);
        intentClick.putExtra("redirect_url", url);
        intentClick.putExtra("local_url", isLocalUrl);
        // Both PendingIntents use request code 0 but have different actions, so they stay
        // distinct. FLAG_UPDATE_CURRENT overwrites the extras of an existing matching
        // PendingIntent with this push's values.
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(mContext, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentCancel = new Intent(mContext, NotificationReceiver.class);
        intentCancel.setAction("notification_cancelled");
        intentCancel.putExtra("type", android.R.attr.type);
        PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(mContext, 0, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel creation runs only when BuildConfig.hasOreo() is true. Calling
        // createNotificationChannel with an id that already exists does not add a second channel.
        if (BuildConfig.hasOreo()) {
            String CHANNEL_ID2 = SECONDARY_CHANNEL;
            NotificationChannel chan2 = new NotificationChannel(CHANNEL_ID2,
                    mContext.getString(R.string.noti_channel_second), NotificationManager.IMPORTANCE_HIGH);
            chan2.setLightColor(Color.BLUE);
            chan2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(chan2);

            }
        }
        // The builder uses the same SECONDARY_CHANNEL id that was just registered.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, SECONDARY_CHANNEL)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntentClick)
                .setDeleteIntent(pendingIntentCancel);
        if (notificationManager != null) {
            notificationManager.notify(android.R.attr.type, notificationBuilder.build());
        }
    }

    /**
     * True only for a process named exactly as the package with importance equal to
     * IMPORTANCE_FOREGROUND or IMPORTANCE_VISIBLE. Any other importance, or a null process
     * list gives false.
     */
    public static boolean isAppOnForeground(Context mContext) {
        // Logs the package name, then leaves the decision to PackageManagerUtils.
        LogUtil.i("TAG", "packageName:" + mContext.getPackageName());
        return PackageManagerUtils.isAppOnForeground(mContext);
    }

}
