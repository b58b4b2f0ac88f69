/*
 * Receives the cancel and click broadcasts from download notifications and forwards them to one
 * static StatusListener. A cancel calls onStart, and a click calls onStop only when the progress
 * extra is 100. Missing extras read as -1.
 */
package com.brivatia.sunlogin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.util.AppLog;

import app.download.StatusListener;

public class DownloadManagerReceiver extends BroadcastReceiver {

    /**
     * Static, so each setListener call replaces the earlier listener.
     */
    public static StatusListener listener;

    public static void setListener(StatusListener listener) {
        DownloadManagerReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        try {
            String action = intent.getAction();
            int process = intent.getIntExtra(DownloadService.EXTRA_PROCESS, -1);
            int downloadType = intent.getIntExtra(DownloadService.EXTRA_DOWNLOAD_TYPE, -1);
            if (DownloadService.ACTION_CANCELLED.equals(action)) {
                if (listener != null)
                    listener.onStart(downloadType);

            } else if (DownloadService.ACTION_CLICKED.equals(action) && process == 100) {
                if (listener != null)
                    listener.onStop(downloadType);
            }
        } catch (Exception e) {
            // Exceptions, including those thrown by the listener, are logged and not rethrown.
            AppLog.error(AppLog.tag, "onReceive: " + e.getMessage());
        }
    }
}
