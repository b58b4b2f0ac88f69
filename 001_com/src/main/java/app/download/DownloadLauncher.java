/*
 * Static entry point that passes an APK URL and an activity to a new instance of the same-named
 * launcher class in another package.
 */
package app.download;

import android.app.Activity;

public class DownloadLauncher {

    public static void downloadApk(String apkUrl, Activity activity){
        new com.brivatia.sunlogin.download.DownloadLauncher().download(apkUrl,activity);
    }
}
