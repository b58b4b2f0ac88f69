/*
 * Posts a notification when the service is created and, from Android Q on, makes the service
 * foreground with it; onStartCommand returns START_STICKY so the system may recreate the service
 * after killing it. Bound clients get a MediaProjectionBinder, through which they can start a
 * background thread that calls start on a silent MediaPlayer about once a second until stopPlayer
 * is called. The player field is shared by the caller's thread and that loop thread and guarded by
 * the binder's monitor, while the volatile stopped flag lets the loop end.
 */
package com.brivatia.sunlogin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class BackgroundMusicService extends Service {

    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * match or the notification would name a channel that was never created.
     */
    public static final String CHANNEL_ID = "second_channel_02";
    // 显示前台通知
    public static void showNotification(int nid, Service service, String msg) {
        // Posts notification nid with msg as its text and, on Q and later, also makes the service
        // foreground with the same id and notification. Any exception along the way is printed and
        // swallowed, so a caller never sees a failure.
        try {
            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O, so below it this block is skipped
            // and the builder's channel id has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建通知通道
                CharSequence name = "chs_channel_name";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.enableLights(true);                             //开启通知指示灯
                mChannel.setLightColor(Color.BLUE);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);     //在锁屏界面上对Channel进行设置
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            //通知栏默认设置
            Notification build = new NotificationCompat.Builder(service, CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("AweSun")
                    .setContentText(msg)
                    .build();
            // getSystemService may return null; then neither the notify nor the tracking call
            // happens, but the startForeground step below still runs.
            if (notificationManager != null) {
                notificationManager.notify(nid, build);
                PushAutoTrackHelper.onNotify(notificationManager, nid, build);
            }
            // Below Q the service only posts the notification and is never made foreground here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(nid, build);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Each call builds a new binder, so each one has its own player and stopped flag.
        return new MediaProjectionBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and it then
        // calls onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Id 1000 is also the id passed to startForeground, so the posted notification and the
        // foreground one are the same entry.
        showNotification(1000, this, "AweSun \u6b63\u5728\u93e1\u50cf");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification that showNotification posted.
        stopForeground(true);
    }

    public class MediaProjectionBinder extends Binder {

        /**
         * Written by prepareSilentPlayer and stopPlayer and read by the loop thread; it is null
         * when creation failed or after stopPlayer.
         */
        public MediaPlayer mediaPlayer;
        /**
         * Volatile because the loop thread reads it outside the lock on every pass.
         */
        public volatile boolean stopped;
        /**
         * 准备静音播放器
         */
        public final void prepareSilentPlayer() {
            // Clearing the flag first lets a loop started after an earlier stopPlayer run again.
            stopped = false;
            try {
                // MediaPlayer.create returns null when it cannot build a player; setVolume then
                // throws a NullPointerException, and the catch leaves mediaPlayer null so the loop
                // skips start.
                mediaPlayer = MediaPlayer.create(BackgroundMusicService.this.getApplication(), R.raw.silent);
                mediaPlayer.setVolume(1f, 1f);
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer = null;
            }
        }

        public final void stopPlayer() {
            // The flag is set before taking the lock, so a loop pass waiting on the lock re-checks
            // it inside and never starts a released player.
            stopped = true;
            // Locking on the binder matches the loop's lock, so stop and release never overlap a
            // start call.
            synchronized (this) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    // Released and dropped after stop, so a later prepareSilentPlayer has to create a new player.
                    mediaPlayer = null;
                }
            }
        }

        /**
         * 启动保活
         */
        public final void startKeepAlive() {
            // The player is prepared before the thread starts, so its first pass already has a
            // player to start.
            prepareSilentPlayer();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends only once stopped is true; an interrupt during the sleep is
                    // printed and the loop goes on.
                    while (!stopped) {
                        synchronized (MediaProjectionBinder.this) {
                            if (!stopped && mediaPlayer != null) {
                                // On a player that is already playing, start has no effect; once
                                // the clip has played to its end, start plays it again from the
                                // beginning.
                                mediaPlayer.start();
                            }
                        }
                        try {
                            // With a one-second sleep, playback resumes within about a second
                            // after the clip ends.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }
}
