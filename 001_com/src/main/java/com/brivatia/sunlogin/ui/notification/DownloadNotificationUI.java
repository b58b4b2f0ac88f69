/*
 * Relays download-notification events to a single process-wide StatusListener and then finishes. A
 * cancel action calls onStart. A tap on a finished download, where PROCESS equals 100, calls
 * onStop. Both calls pass the DOWNLOAD_TYPE extra, or -1 if it is missing.
 */
package com.brivatia.sunlogin.ui.notification;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.download.StatusListener;
import app.util.AppLog;

/**
 * 通知栏点击事件处理UI
 *
 */
public class DownloadNotificationUI extends AppCompatActivity {

    /**
     * This field is static, so one listener serves every instance. A later setDownloadListener
     * call replaces the earlier listener, and with null the events are dropped.
     */
    public static StatusListener downloadListener = null;

    public static void setDownloadListener(StatusListener downloadListener) {
        DownloadNotificationUI.downloadListener = downloadListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                final String action = getIntent().getAction();
                int progress = getIntent().getIntExtra("PROCESS", -1);
                int downloadType = getIntent().getIntExtra("DOWNLOAD_TYPE", -1);
                if ("notification_cancelled".equals(action)) {
                    if (downloadListener != null) {
                        downloadListener.onStart(downloadType);
                    }
                } else if ("notification_clicked".equals(action) && progress == 100) {
                    if (downloadListener != null) {
                        downloadListener.onStop(downloadType);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(AppLog.TAG, "onCreate: " + e.getMessage());
        }
        finish();
    }
}
