/*
 * Shows a foreground incoming-call notification for a doorbell push, then rings and vibrates for
 * up to 25 seconds and handles the user's accept or reject choice. A static starter first looks up
 * the device and starts the service only if that succeeds. onStartCommand keeps one running
 * instance in sharedInstance; while it is set, later pushes only show a toast. The notification's
 * reject and accept buttons send broadcasts to DoorbellCallBroadcastReceiver, which calls
 * handleNotificationAction on that shared instance. onDestroy clears the timer, the vibration, the
 * shared instance and the data-point helper.
 */
package com.tuya.smart.camera.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDpHelper;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.base.utils.DeviceInfoUtils;
import com.tuya.smart.camera.devicecontrol.mode.DoorBellFeedbackMode;
import com.tuya.smart.camera.uiview.view.ToastUtil;
import com.tuya.smart.camera.utils.AppUtils;
import com.tuya.smart.camera.utils.L;
import com.tuya.smart.ipc.camera.doorbellpanel.activity.DoorBellCallingActivity;
import com.tuya.smart.ipc.camera.doorbellpanel.activity.DoorBellDirectCameraActivity;
import com.tuya.smart.ipc.camera.ui.R;
import com.tuya.smart.ipc.panel.api.AbsCameraPushService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.syteno.stencil.component.media.PlayMediaEnum;

import java.util.Iterator;
import java.util.Set;

public class DoorBellCallService extends Service {

    private static final String TAG = "DoorBellCallService";
    /**
     * Set in onStartCommand and cleared in onDestroy. While it is non-null a call is ringing, and
     * the broadcast receiver uses it to reach the running service.
     */
    private static DoorBellCallService sharedInstance;
    /**
     * Older channel id; it is deleted, if present, each time the notification is built, so only
     * CHANNEL_NEW_ID stays in use.
     */
    private static final String CHANNEL_ID = "tuya_doorbell_front";
    private static final String CHANNEL_NEW_ID = "tuya_doorbell_front_new";
    /**
     * These static fields read the app context when the class loads, so AppUtils must already hold
     * a context the first time this class is used.
     */
    private static final String CHANNEL_NAME = AppUtils.getContext().getString(R.string.push_channel_front_doorbell);

    public static final String MSG_TYPE_AC_DOORBELL = "ac_doorbell";
    public static final String MSG_TYPE_DOORBELL = "doorbell";

    /**
     * Foreground notification id; startForeground and stopForeground(true) both act on this single
     * notification.
     */
    private static final int ID_INCOMING_CALL_NOTIFICATION = 202;
    private Vibrator vibrator;
    private String mMsgTitle, mMsgContent, mMsgType, mUrl;
    private Bundle mBundle;
    /**
     * Action strings prefixed with the package name, used for the notification buttons.
     * handleNotificationAction matches incoming intent actions against these exact values.
     */
    public static final String BROADCAST_ACTION_REJECT = AppUtils.getContext().getPackageName() + ".REJECT_CALL";
    public static final String BROADCAST_ACTION_ACCEPT = AppUtils.getContext().getPackageName() + ".ACCEPT_CALL";
    private ITuyaIPCDpHelper mDPHelper;
    private Handler mHandler;

    public static DoorBellCallService getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Reads devId from the intent's params bundle, so the intent must carry that bundle. The
     * service is started only when the device lookup succeeds; a failed lookup drops the call
     * without any message. On O and later it uses startForegroundService, which obliges the
     * service to call startForeground, done in showIncomingNotification.
     */
    public static void startDoorBellCallService(final Intent intent) {
        String devId = intent.getBundleExtra("params").getString("devId");

        DeviceInfoUtils.getDeviceBean(devId, new DeviceInfoUtils.GetDeviceBeanCallback() {
            @Override
            public void success(DeviceBean deviceBean) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppUtils.getContext().startForegroundService(intent);
                    } else {
                        AppUtils.getContext().startService(intent);
                    }
                } catch (Throwable e) {
                    // Any error from starting the service is only printed, and the call is
                    // dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String errCode, String errMsg) {

            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);

        L.i(TAG, "onStartCommand");
        // Without params there is no device or message data, so the service returns without
        // ringing.
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle == null) {
            L.e(TAG, "bundle is null");
            return Service.START_NOT_STICKY;
        }
        final String devId = bundle.getString("devId");

        // Only one call rings at a time. A second push while one is active shows a toast with that
        // device's name and the call prompt, and nothing else.
        if (sharedInstance != null) {
            L.e(TAG, "Tried to start the Doorbell call service when it's already started");
            DeviceInfoUtils.getDeviceBean(devId, new DeviceInfoUtils.GetDeviceBeanCallback() {
                @Override
                public void success(DeviceBean deviceBean) {
                    if (deviceBean != null) {
                        ToastUtil.showToast(DoorBellCallService.this, deviceBean.name + "\n" + DoorBellCallService.this.getString(R.string.ipc_call_prompt), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

                @Override
                public void failed(String errCode, String errMsg) {

                }
            });
            return Service.START_NOT_STICKY;
        }

        // The message data is stored in fields because the notification, the router intents and
        // the answer paths all read it later.
        mBundle = bundle;
        mMsgType = bundle.getString("extra_camera_type");
        mMsgTitle = bundle.getString("title");
        mMsgContent = bundle.getString("content");
        mUrl = intent.getStringExtra("url");
        // Publishing this instance lets the receiver route button presses to it.
        sharedInstance = this;

        // The helper is bound to this devId; answerDoorBellCalling uses it to send feedback.
        mDPHelper = TuyaIPCSdk.createIPCDpHelper(devId);

        startRinging();
        // START_NOT_STICKY means the system does not restart the call if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the notification and starts vibration. It then schedules a timeout that stops the
     * vibration and the service after 25 * 1000 = 25000 ms if the call is neither answered nor
     * rejected.
     */
    private void startRinging() {
        showIncomingNotification();

        // Created on the thread that runs onStartCommand. onDestroy removes all its callbacks, so
        // neither the timeout nor a delayed answer runs after teardown.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopVibration();
                stopSelf();
            }

        }, 25 * 1000);
    }

    /**
     * Public way to end the call; onDestroy does the cleanup.
     */
    public void stopRinging() {
        stopSelf();
    }

    /**
     * Chooses the icon and the tap target, then sets up the channel or the sound, and adds the
     * reject and accept actions. On Lollipop and above it also applies a custom layout. Finally it
     * enters foreground mode and starts vibration.
     */
    private void showIncomingNotification() {
        int icon = 0;

        // The small icon comes from a registered AbsCameraPushService if there is one; otherwise
        // icon stays 0.
        AbsCameraPushService service = (AbsCameraPushService) MicroServiceManager.getInstance().findServiceByInterface(AbsCameraPushService.class.getName());
        if (service != null) {
            icon = service.getNotificationSmallIconResId();
        }

        // A notification needs a valid small icon, so with 0 the app's launcher icon is used.
        if (icon == 0) {
            L.e(TAG, "redId == 0");
            icon = getApplicationInfo().icon;
        }

        Intent intent;
        // On Q and later, with the app in the background, a tap opens an activity directly:
        // DoorBellCallingActivity for doorbell messages and DoorBellDirectCameraActivity for any
        // other type. In all other cases the tap goes through the router action, with url and
        // params as extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppUtils.isAppOnBackground()) {
            Class clazz = MSG_TYPE_DOORBELL.equals(mMsgType) ? DoorBellCallingActivity.class : DoorBellDirectCameraActivity.class;
            intent = new Intent(this, clazz);
            intent.putExtras(mBundle);
            L.i(TAG, "showIncoming App OnBackground");
        } else {
            intent = new Intent();
            intent.setAction("com.tuya.smart.action.router");
            intent.setPackage(AppUtils.getContext().getPackageName());
            intent.putExtra("url", mUrl);
            intent.putExtra("params", mBundle);
            L.i(TAG, "showIncoming App not Background");
        }

        // The PushAutoTrackHelper calls surround each PendingIntent creation and pass the same
        // arguments before and after it.
        PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request code
        // 0. FLAG_IMMUTABLE prevents the receiving side from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder =
                new Notification.Builder(this)
                        .setSmallIcon(icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(mMsgTitle)
                        .setSubText(mMsgContent)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setPriority(Notification.PRIORITY_MAX);

        // This URI is compared with the existing channel's sound below and is set on pre-O
        // notifications.
        Uri ringtoneUri = Uri.parse(PlayMediaEnum.to(13).medialFile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 (O) onwards, the priority field is deprecated, and we need
            // to use a notification channel
            NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            boolean createNotificationChannel = true;
            // The old channel is deleted so it does not stay in the system settings next to the
            // new one.
            NotificationChannel oldChannel = mgr.getNotificationChannel(CHANNEL_ID);
            if (oldChannel != null) {
                mgr.deleteNotificationChannel(oldChannel.getId());
            }

            NotificationChannel channel = mgr.getNotificationChannel(CHANNEL_NEW_ID);
            if (channel != null) {
                // Ensure that nothing has messed with the notification channel
                // (Users can change the priority and sound, even lock screen behaviour!):
                if ((channel.getImportance() >= NotificationManager.IMPORTANCE_HIGH) &&
                        ringtoneUri.equals(channel.getSound()) &&
                        channel.shouldVibrate()) {
                    // Great - existing notification channel is fine.
                    createNotificationChannel = false;
                } else {
                    L.d(TAG, "User messed up the notification channel; deleting it and creating a proper one");
                    mgr.deleteNotificationChannel(CHANNEL_NEW_ID);
                }
            }

            // The app cannot change a channel's importance or sound after the channel is created.
            // That is why a channel that no longer matches is deleted and recreated, not edited.
            if (createNotificationChannel) {
                channel = new NotificationChannel(CHANNEL_NEW_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                // Call alerts are set to bypass Do Not Disturb and are hidden on the lock screen
                // (VISIBILITY_SECRET).
                channel.setBypassDnd(true);
                channel.setSound(Uri.parse(PlayMediaEnum.to(13).medialFile), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                channel.enableLights(true);

                channel.canShowBadge();
                channel.enableVibration(true);
                mgr.createNotificationChannel(channel);
            }
            builder.setChannelId(CHANNEL_NEW_ID);
        } else {
            // Sound and priority should have been configured in the notification channel.
            // For older Android versions, we need to set them manually:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Before O there are no channels, so the sound is set on the notification itself,
                // on the ring stream.
                builder.setSound(ringtoneUri, AudioManager.STREAM_RING);
            }
        }

        // Both action intents copy the extras of the tap intent. On the router path they carry url
        // and params; on the direct-activity path they carry the bundle's contents.
        Intent rejectIntent = new Intent(this, DoorbellCallBroadcastReceiver.class);
        rejectIntent.setAction(BROADCAST_ACTION_REJECT);
        rejectIntent.putExtras(intent.getExtras());

        PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast. Reject and accept both use
        // request code 0, but their actions differ, so they remain separate pending intents.
        PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(this, 0, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(rejectPendingIntent, this, 0, rejectIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Both actions have empty labels, so only their icons tell them apart.
        builder.addAction(R.drawable.camera_speaker_btn_cancel, "", rejectPendingIntent);

        Intent acceptIntent = new Intent(this, DoorbellCallBroadcastReceiver.class);
        acceptIntent.setAction(BROADCAST_ACTION_ACCEPT);
        // action_router holds the tap intent's action, which is null on the direct-activity path
        // because that intent is built from a class.
        acceptIntent.putExtra("action_router", intent.getAction());
        acceptIntent.putExtras(intent.getExtras());


        PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, acceptIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(this, 0, acceptIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(acceptPendingIntent, this, 0, acceptIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(R.drawable.camera_speaker_btn_active, "", acceptPendingIntent);


        // Hide the notification timestamp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(false);
        }

        // Accent colour, call category and full-screen intent for Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(0xFFEB5729);
            // The vibration pattern is empty here; the repeating vibration comes from
            // startVibration.
            builder.setVibrate(new long[0]);
            builder.setCategory(Notification.CATEGORY_CALL);

            // The full-screen intent reuses the tap target, so the system can launch the calling
            // screen directly instead of only showing a banner.
            builder.setFullScreenIntent(pendingIntent, true);

            try {
                PackageManager pm = getPackageManager();
                // The large icon is the app's launcher icon; if the lookup fails, the large icon
                // is simply not set.
                ApplicationInfo applicationInfo = pm.getPackageInfo(getApplicationInfo().packageName, 0).applicationInfo;
                icon = applicationInfo.icon;

                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The custom layout replaces the standard, expanded and heads-up views. Its own accept
            // and reject buttons use the same pending intents as the notification actions.
            int layoutId = R.layout.view_camera_doorbell_call_notification;
            RemoteViews contentView = new RemoteViews(getPackageName(), layoutId);
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo applicationInfo = pm.getPackageInfo(getApplicationInfo().packageName, 0).applicationInfo;
                icon = applicationInfo.icon;
                contentView.setImageViewResource(R.id.iv_notification_icon, icon);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            contentView.setTextViewText(R.id.tv_notification_title, mMsgTitle);
            contentView.setTextViewText(R.id.tv_notification_content, mMsgContent);
            contentView.setOnClickPendingIntent(R.id.iv_notification_accept, acceptPendingIntent);
            contentView.setOnClickPendingIntent(R.id.iv_notification_reject, rejectPendingIntent);
            notification.bigContentView = contentView;
            notification.headsUpContentView = contentView;
            notification.contentView = contentView;
        }

        // This startForeground call meets the requirement set by startForegroundService. Vibration
        // starts only after the notification is posted.
        startForeground(ID_INCOMING_CALL_NOTIFICATION, notification);
        startVibration();
    }

    private Bundle getBundleFromUrl() {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(mUrl)) {
            return bundle;
        }
        try {
            Uri uri = Uri.parse(mUrl);

            Set<String> valueSets = uri.getQueryParameterNames();
            if (valueSets != null && !valueSets.isEmpty()) {
                Iterator iterator = valueSets.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    String value = uri.getQueryParameter(name);
                    bundle.putString(name, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Called by the receiver on the shared instance. Reject removes the notification and stops the
     * service. Accept opens the app but leaves the service and its 25 s timeout running. Any other
     * action does nothing.
     */
    public void handleNotificationAction(final Intent intent) {
        L.d(TAG, "handleNotificationAction " + intent.getAction());

        if (BROADCAST_ACTION_REJECT.equals(intent.getAction())) {
            stopForeground(true);
            stopRinging();
        } else if (BROADCAST_ACTION_ACCEPT.equals(intent.getAction())) {
            // 此推送包含了门铃消息，可直接跳过门铃通话页面
            if (MSG_TYPE_DOORBELL.equals(mMsgType)) {
                answerDoorBellCalling();
            } else {
                answerCalling();
            }
        }
    }

    /**
     * Pattern {1500, 500} with repeat index 0 waits 1500 ms, vibrates for 500 ms, and loops from
     * the start until cancel is called. Any error is ignored.
     */
    private void startVibration() {
        try {
            vibrator = (Vibrator) AppUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);// 获取系统震动服务
            vibrator.vibrate(new long[]{1500, 500}, 0);// 震动
        } catch (Exception e) {
        }
    }

    /**
     * Setting the field to null makes a second call harmless, since both the timeout and onDestroy
     * call this method.
     */
    private void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Publishes the ANSWERED feedback value to the ipc_doorbell_fb data point, then waits 500 ms
     * before opening the call screen.
     */
    private void answerDoorBellCalling() {
        mDPHelper.publishDps("ipc_doorbell_fb", DoorBellFeedbackMode.ANSWERED.getDpValue(), null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerCalling();
            }
        }, 500);
    }

    /**
     * Opens the router with extra_doorbell_auto_accept set to true. mBundle is added afterwards,
     * so a key of the same name in mBundle overrides it. FLAG_ACTIVITY_NEW_TASK is needed because
     * the activity is started from a service.
     */
    private void answerCalling() {
        Intent resultIntent = new Intent("com.tuya.smart.action.router");
        resultIntent.putExtra("url", mUrl);

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_doorbell_auto_accept", true);

        bundle.putAll(mBundle);

        resultIntent.putExtra("params", bundle);
        resultIntent.setPackage(MicroContext.getApplication().getPackageName());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(resultIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification and stops vibration, whether the call ended by
        // timeout, by reject, or by the system.
        stopForeground(true);

        stopVibration();
        if (mHandler != null) {
            // Removing every callback cancels both the 25 s timeout and any pending delayed
            // answer.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Clearing the shared instance lets the next push start a new call, and makes the receiver
        // ignore button presses that arrive late.
        sharedInstance = null;

        if (mDPHelper != null) {
            mDPHelper.onDestroy();
        }
    }
}
