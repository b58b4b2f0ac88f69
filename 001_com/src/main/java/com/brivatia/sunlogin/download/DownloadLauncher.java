/*
 * Starts an APK update download from a URL, or installs at once when a file named after the URL's
 * last path segment already exists in DownloadService.downloadDir. For a new download it keeps the
 * URL and activity, then starts and binds DownloadService. Only when the connection arrives does
 * it pass them to the binder's startDownload. It then registers one StatusListener with
 * DownloadNotificationUI or DownloadManagerReceiver, chosen by VersionUtils.shouldUseActivityUi.
 * stopService undoes the bind.
 */
package com.brivatia.sunlogin.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.notification.DownloadNotificationUI;

import app.util.VersionUtils;
import app.util.PermissionUtils;

import java.io.File;

import app.download.StatusListener;

public class DownloadLauncher {
    public Activity activity;
    public String fileUrl;
    public DownloadService.DownloadBinder binder;
    private boolean bound;
    /**
     * The callback reads fileUrl and activity, so download must set both before binding. binder is
     * never cleared, because onServiceDisconnected does nothing.
     */
    public final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = (DownloadService.DownloadBinder) iBinder;
            binder.startDownload(fileUrl, activity);
            // DownloadManagerReceiver calls onStart for the cancel action and onStop for a click
            // at 100 percent, which is why onStart cancels and onStop installs here.
            StatusListener statusListener = new StatusListener() {
                @Override
                public void onStart(int downloadType) {
                    cancelDownload(downloadType);
                }

                @Override
                public void onStop(int downloadType) {
                    if (binder != null)
                        binder.installOrRequest(activity, downloadType);
                }
            };
            if (VersionUtils.shouldUseActivityUi())
                DownloadNotificationUI.setDownloadListener(statusListener);
            else
                DownloadManagerReceiver.setListener(statusListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public void download(String fileUrl, Activity activity) {
        if (!PermissionUtils.hasStoragePermissions(activity)) {
            Toast.makeText(activity, R.string.external_storage_permission_no_grant, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            Toast.makeText(activity, R.string.app_up_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(fileUrl);
        if (uri == null || TextUtils.isEmpty(uri.getLastPathSegment())) {
            Toast.makeText(activity, R.string.app_up_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a URL ending in /files/update.apk gives downloadDir + "/update.apk". This is
        // the same name DownloadBinder.startDownload saves under, so a file left by an earlier
        // download is installed instead of fetched again.
        String filePath = DownloadService.downloadDir + File.separator + uri.getLastPathSegment();
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            DownloadService.installApk(activity, file);
        } else {
            this.fileUrl = fileUrl;
            this.activity = activity;
            Toast.makeText(activity, R.string.app_up_downloading, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, DownloadService.class);
            // The service is started as well as bound, so it keeps running after unbindService
            // until it is stopped.
            activity.startService(intent);
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // bound makes stopService unbind only once, because unbinding a connection that is not
            // bound throws.
            bound = true;
        }
    }

    public final void cancelDownload(int downloadType) {
        if (binder != null)
            binder.cancelDownload(downloadType);
    }

    public void stopService(Context context) {
        if (bound && connection != null && context != null) {
            context.unbindService(connection);
            bound = false;
        }
    }
}
