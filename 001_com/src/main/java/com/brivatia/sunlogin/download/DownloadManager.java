package com.brivatia.sunlogin.download;

import android.app.Activity;
import android.content.Context;

/**
 * App-wide entry for the app-upgrade download: one DownloadLauncher runs the download service
 * (an existing download of the same file installs at once instead).
 */
public class DownloadManager {
    private static final DownloadLauncher sLauncher = new DownloadLauncher();

    /** Downloads the installer at the url and offers to install it when done. */
    public static void download(String url, Activity activity) {
        sLauncher.download(url, activity);
    }

    public static void cancelDownload(int downloadType) {
        sLauncher.cancelDownload(downloadType);
    }

    /** Unbinds from the download service (the download itself goes on in the service). */
    public static void stopService(Context context) {
        try {
            sLauncher.stopService(context);
        } catch (IllegalArgumentException ignored) {
            // not bound
        }
    }
}
