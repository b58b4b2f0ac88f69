package com.brivatia.sunlogin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ServiceUtils;

import app.ixrolin.MirrorController;

/**
 * Foreground service (type mediaProjection) that keeps this phone's screen share alive. From
 * Oreo on, the mirror controllers start it instead of starting capture themselves, because screen
 * capture may only begin once a mediaProjection foreground service runs; the service then starts
 * the capture. Below Oreo the controllers start capture first and the service only keeps the
 * process alive. Stopping the service takes the notification away.
 */
public class MediaProjectionAndKeepAliveService extends Service {
    private static final String TAG = "MediaProjectionService";
    private static final int NOTIFICATION_ID = 0x5c1a;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand");
        ServiceUtils.bindNotification(NOTIFICATION_ID, this, getString(R.string.screen_projectioning));
        if (BuildConfig.hasOreo()) {
            startCapture();
        }
        return START_NOT_STICKY;
    }

    /**
     * Capture runs on the client of the page framework that shares the screen: the app pages'
     * MirrorController when it holds a client, else ScreenMirrorManager (which makes one if needed).
     */
    private void startCapture() {
        try {
            MirrorController controller = MirrorController.getInstance();
            if (controller.remoteClient != null) {
                controller.startRemoteCapture();
            } else {
                ScreenMirrorManager.getInstance().startCapture();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "startCapture " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        stopForeground(true);
        ServiceUtils.cancelNotification(this, NOTIFICATION_ID);
        super.onDestroy();
    }
}
