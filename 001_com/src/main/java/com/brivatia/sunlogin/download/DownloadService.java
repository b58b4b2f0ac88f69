/*
 * Runs APK downloads as a bound service and shows their progress in notifications, whose taps and
 * dismissals go back to DownloadNotificationUI or DownloadManagerReceiver.
 * DownloadBinder.startDownload takes a task id from a static counter, hands a DownloadRequest to
 * HttpManager and records the expected file path under that id in filePaths. The transfer
 * callbacks update or cancel the notification. On completion, installOrRequest either installs
 * through a FileProvider URI or, on Android 8.0 and later without install permission, stores the
 * id in installRequestCode and opens the unknown-sources settings so that installPendingApk can
 * finish later.
 */
package com.brivatia.sunlogin.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.notification.DownloadNotificationUI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.brivatia.sunlogin.util.PushManagerUtils;
import app.util.VersionUtils;


import java.io.File;

import app.request.DownloadRequest;

import app.constants.AppConstants2;

import app.http2.HttpManager;

import app.callback2.TransferListenerAdapter;

import app.plugin.StoragePathFactory;

public class DownloadService extends Service {
    /**
     * initNotificationManager creates the channel under this id, and buildNotification posts to
     * it.
     */
    public static final String CHANNEL_ID = "downloadService";
    /**
     * These actions are set on the notification intents and matched by DownloadManagerReceiver.
     */
    public static final String ACTION_CANCELLED = "notification_cancelled";
    public static final String ACTION_CLICKED = "notification_clicked";
    /**
     * Holds the progress at the time the notification was built. The receiver installs on a click
     * only when it is 100.
     */
    public static final String EXTRA_PROCESS = "PROCESS";
    public static final String EXTRA_DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
    public static final String EXTRA_MESSAGE_WHAT = "MESSAGE_WHAT";
    public static final int REQUEST_CODE_UNKNOWN_SOURCES = 2010;
    /**
     * Task id counter. The first startDownload uses 100, the next 101, and so on. As a plain
     * static it starts over at 100 whenever the process restarts.
     */
    public static int nextTaskId = 100;
    /**
     * Id of the latest download. installDownloadedApk cancels the notification with this id.
     */
    public static int notificationId;
    /**
     * Resolved once when the class loads. The launcher's existence check and the download request
     * both use it.
     */
    public static String downloadDir = StoragePathFactory.getInstance().getPath(AppConstants2.DOWNLOAD_DIR_KEY);
    public final DownloadBinder binder = new DownloadBinder();
    /**
     * Maps each task id to its expected APK path. putFilePath creates it on first use, so it is
     * null until then.
     */
    public static SparseArray<String> filePaths;
    /**
     * Download id that waits for install permission. installApk passes it to the settings screen,
     * and installPendingApk installs it.
     */
    public static int installRequestCode;
    /**
     * Written by startDownload and read by the transfer callbacks to title their notifications.
     */
    public String fileName;

    public static int getNextTaskId() {
        return nextTaskId;
    }

    public static int getNotificationId() {
        return notificationId;
    }

    public static void setNextTaskId(int nextTaskId) {
        DownloadService.nextTaskId = nextTaskId;
    }

    public static void setInstallRequestCode(int installRequestCode) {
        DownloadService.installRequestCode = installRequestCode;
    }

    public static void setNotificationId(int notificationId) {
        DownloadService.notificationId = notificationId;
    }

    public static NotificationManager getNotificationManager(Context context) {
        return initNotificationManager(context);
    }

    public static void requestInstallPermission(Activity activity, int messageWhat) {
        openUnknownSourcesSettings(activity, messageWhat);
    }

    public static String getFilePath(int downloadType) {
        // Returns "" when the map does not exist yet and null when the id is missing. Callers test
        // the result with TextUtils.isEmpty, which covers both cases.
        return filePaths != null ? filePaths.get(downloadType) : "";
    }


    /**
     * Runs on every call. Creating a channel whose id already exists makes no duplicate, so
     * repeated calls are allowed.
     */
    public static NotificationManager initNotificationManager(Context mContext) {
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 适配 8.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    DownloadService.CHANNEL_ID,
                    "sunlogin_download", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (mNotificationManager != null)
                mNotificationManager.createNotificationChannel(notificationChannel);
        }
        return mNotificationManager;
    }

    /**
     * Installs a file already on disk. On Android 8.0 and later without permission to install
     * packages, it opens the settings screen with installRequestCode instead, and nothing is
     * installed on this call.
     */
    public static void installApk(final Activity activity, File file) {
        // 适配 8.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
                !activity.getPackageManager().canRequestPackageInstalls()) {
            openUnknownSourcesSettings(activity, installRequestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority is configured to cover the file's directory.
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".fileprovider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The Android package MIME type lets the system package installer handle this view
            // intent.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            activity.startActivity(intent);
        }
    }


    public static void installPendingApk(Context context) {
        installDownloadedApk(context, installRequestCode);
    }

    /**
     * Looks up the path by download id and returns silently when the id is unknown or context is
     * null. After launching the installer, it cancels the notification for notificationId and
     * forgets the path, so a second call for the same id does nothing.
     */
    public static void installDownloadedApk(Context context, int downloadStateMessageWhat) {
        String filePath = getFilePath(downloadStateMessageWhat);
        if (TextUtils.isEmpty(filePath) || context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required here because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        getNotificationManager(context).cancel(notificationId);
        removeFilePath(downloadStateMessageWhat);
    }

    public static void putFilePath(int downloadType, String filePath) {
        if (filePaths == null)
            filePaths = new SparseArray();
        filePaths.put(downloadType, filePath);
    }

    public static void removeFilePath(int downloadType) {
        if (filePaths != null) {
            filePaths.remove(downloadType);
        }
    }

    /**
     * 打开安装未知来源权限设置
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void openUnknownSourcesSettings(Activity activity, int messageWhat) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.putExtra(EXTRA_MESSAGE_WHAT, messageWhat);
        activity.startActivityForResult(intent, REQUEST_CODE_UNKNOWN_SOURCES);
    }

    /**
     * onBind returns this single binder to every client, so all clients share isDownloading and
     * activity. The flag allows one download at a time per service instance.
     */
    public class DownloadBinder extends Binder {
        public Activity activity;
        public boolean isDownloading;

        /**
         * Clears the flag so that startDownload can run again, cancels the HTTP request tagged
         * with the id and removes that notification. The notification is left in place if activity
         * was never set.
         */
        public void cancelDownload(int downloadType) {
            isDownloading = false;
            HttpManager.cancelTag(downloadType);
            if (activity != null)
                DownloadService.getNotificationManager(activity).cancel(downloadType);
        }

        /**
         * Example: on API 26 without permission, downloadType 101 is stored as installRequestCode
         * and the settings screen opens. installPendingApk later installs the filePaths entry for
         * 101.
         */
        public void installOrRequest(Activity activity, int downloadType) {
            if (activity == null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                DownloadService.setInstallRequestCode(downloadType);
                requestInstallPermission(activity, downloadType);
            } else {
                installDownloadedApk(activity, downloadType);
            }
        }

        public void startDownload(String fileUrl, Activity activity) {
            // Returns at once while a download is in progress.
            if (isDownloading) return;
            isDownloading = true;
            this.activity = activity;
            // Example: with the counter at 100, this task uses 100, notificationId becomes 100 and
            // the counter moves to 101.
            int taskId = DownloadService.getNextTaskId();
            DownloadService.setNextTaskId(taskId + 1);
            DownloadService.setNotificationId(taskId);
            Uri uri = Uri.parse(fileUrl);
            // The last path segment of the URL becomes the saved file name, the same one
            // DownloadLauncher checks for on disk.
            DownloadService.this.fileName = uri.getLastPathSegment();
            DownloadRequest request = new DownloadRequest();
            request.setFileName(fileName)
                    .setUrl(fileUrl)
                    .setConnectTimeout(DownloadService.getNotificationId())
                    .setFileFolder(DownloadService.downloadDir);
            HttpManager.downloadWithCallback(request, new TransferListenerAdapter() {
                @Override
                public void onProgress(int taskId, long total, long progress) {
                    isDownloading = true;
                    NotificationManager manager = getNotificationManager(activity);
                    // Shows the title with the downloading text and a bar at 0.
                    Notification notification = buildProgressNotification(DownloadService.this, fileName + getString(R.string.app_up_downloading), 0, taskId);
                    manager.notify(taskId, notification);
                    PushAutoTrackHelper.onNotify(manager, taskId, notification);
                }

                @Override
                public void onMessage(int taskId, String filePath) {
                    // The flag is cleared before installing, so a new download can start even if
                    // the install does not happen.
                    isDownloading = false;
                    installOrRequest(activity, taskId);
                }

                @Override
                public void onFailure(int taskId, Exception e) {
                    super.onFailure(taskId, e);
                    isDownloading = false;
                    getNotificationManager(activity).cancel(taskId);
                    Toast.makeText(activity, getString(R.string.app_up_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onChunk(int taskId, int percent, long loadedBytes, long totalBytes) {
                    super.onChunk(taskId, percent, loadedBytes, totalBytes);
                    NotificationManager manager = getNotificationManager(activity);
                    // Reusing taskId as the notification id replaces the same notification on each
                    // chunk rather than adding a new one.
                    Notification notification = buildProgressNotification(DownloadService.this, fileName, percent, taskId);
                    manager.notify(taskId, notification);
                    PushAutoTrackHelper.onNotify(manager, taskId, notification);
                }

                @Override
                public void onRetry(int taskId) {
                    super.onRetry(taskId);
                    // Clears the flag and removes the notification. No new request is started
                    // here.
                    isDownloading = false;
                    getNotificationManager(activity).cancel(taskId);
                }


            });
            // Recorded after the request is handed to HttpManager, keyed by notification id.
            // installDownloadedApk looks paths up by this key.
            putFilePath(DownloadService.getNotificationId(), downloadDir + File.separator + fileName);
        }
    }

    /**
     * Builds the delete intent, which fires when the user dismisses the notification. The progress
     * value also serves as the PendingIntent request code.
     */
    public PendingIntent buildCancelIntent(Context context, int progress, int downloadType) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CANCELLED);
        intent.putExtra(EXTRA_DOWNLOAD_TYPE, downloadType);
        intent.putExtra(EXTRA_PROCESS, progress);
        // Uses the same test as DownloadLauncher when it registers the listener, so each event
        // reaches the component that holds it.
        if (VersionUtils.shouldUseActivityUi()) {
            intent.setClass(context, DownloadNotificationUI.class);
            int pendingIntentFlags = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetActivity(context, progress, intent, pendingIntentFlags);
            PendingIntent intentSend = PendingIntent.getActivity(context, progress, intent, pendingIntentFlags);
            PushAutoTrackHelper.hookPendingIntentGetActivity(intentSend, context, progress, intent, pendingIntentFlags);
            return intentSend;
        } else {
            intent.setClass(context, DownloadManagerReceiver.class);
            int pendingIntentFlags = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetBroadcast(context, progress, intent, pendingIntentFlags);
            PendingIntent intentSend = PendingIntent.getBroadcast(context, progress, intent, pendingIntentFlags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(intentSend, context, progress, intent, pendingIntentFlags);
            return intentSend;
        }
    }

    /**
     * Builds the click counterpart of buildCancelIntent. A click leads to an install only if this
     * progress is 100.
     */
    public PendingIntent buildClickIntent(Context context, int progress, int downloadType) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLICKED);
        intent.putExtra(EXTRA_DOWNLOAD_TYPE, downloadType);
        intent.putExtra(EXTRA_PROCESS, progress);
        if (VersionUtils.shouldUseActivityUi()) {
            intent.setClass(context, DownloadNotificationUI.class);
            int pendingIntentFlags = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetActivity(context, progress, intent, pendingIntentFlags);
            PendingIntent intentSend = PendingIntent.getActivity(context, progress, intent, pendingIntentFlags);
            PushAutoTrackHelper.hookPendingIntentGetActivity(intentSend, context, progress, intent, pendingIntentFlags);
            return intentSend;
        } else {
            intent.setClass(context, DownloadManagerReceiver.class);
            int pendingIntentFlags = PushManagerUtils.getPendingIntentFlag();
            PushAutoTrackHelper.hookIntentGetBroadcast(context, progress, intent, pendingIntentFlags);
            PendingIntent intentSend = PendingIntent.getBroadcast(context, progress, intent, pendingIntentFlags);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(intentSend, context, progress, intent, pendingIntentFlags);
            return intentSend;
        }
    }

    public final Notification buildNotification(String fileName, int progress, int downloadType) {

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        PendingIntent cancelPendingIntent = buildCancelIntent(this, progress, downloadType);

        PendingIntent clickPendingIntent = buildClickIntent(this, progress, downloadType);

        //设置通知
        mNotifyBuilder.setVibrate(null)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setLights(0, 0, 0)
                .setDefaults(8)
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(cancelPendingIntent)
                .setContentTitle(fileName);
        // A negative progress leaves out both the bar and the text. Example: 42 gives a bar at 42
        // of 100 and the text "42%".
        if (progress >= 0) {
            mNotifyBuilder.setProgress(100, progress, false);
            mNotifyBuilder.setContentText(progress + "%");
        }
        return mNotifyBuilder.build();
    }

    /**
     * Lets the binder's callbacks build a notification through a given service instance.
     */
    public static Notification buildProgressNotification(DownloadService service, String title, int progress, int downloadType) {
        return service.buildNotification(title, progress, downloadType);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
