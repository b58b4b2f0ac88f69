package com.brivatia.sunlogin.download;

import android.app.Activity;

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
}
