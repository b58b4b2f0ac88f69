/*
 * Runs the app upgrade check and shows the dialogs for its result. getUpgradeData requests and
 * parses the upgrade info, stores an available upgrade in StoreManager, and reports to the
 * listener. Callers then pass that info to showAppUpgradeDialog or call showLatestVersionDialog.
 * StoreManager.isShowAppUpgradeDialog is set when the upgrade dialog is shown, and either of its
 * buttons clears it.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.ScrollCustomDialog;
import com.brivatia.sunlogin.download.DownloadManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

public class CheckAppUpgradeUtils {

    /**
     * Returns the Disposable so the caller can cancel the request; the listener may be null. A
     * null parse result, no upgrade, and any request or parse error all end in isLatestVersion, so
     * the listener cannot tell a failure from being up to date.
     */
    public static Disposable getUpgradeData(String versionName, String mGrayFlag, final OnCheckUpgradeListener onCheckUpgradeListener) {
        return RequestServerUtils.checkAppUpgrade(versionName, mGrayFlag)
                .map(JsonFormat::parseAppUpgradeInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(appUpgradeInfo -> {
                    if (appUpgradeInfo != null && appUpgradeInfo.isUpgrade()) {//有新版本
                        //将升级信息保存到全局
                        StoreManager.setAppUpgradeInfo(appUpgradeInfo);
                        if (onCheckUpgradeListener != null){
                            onCheckUpgradeListener.isAppUpgrade(appUpgradeInfo);
                        }
                    } else if (onCheckUpgradeListener != null) {//没有新版本
                        onCheckUpgradeListener.isLatestVersion();
                    }
                }, throwable -> {
                    if (onCheckUpgradeListener != null) {
                        onCheckUpgradeListener.isLatestVersion();
                    }
                });
    }

    /**
     * Does nothing for null info. showInitStateStatus only changes what the later button does.
     */
    public static void showAppUpgradeDialog(Activity activity, AppUpgradeInfo appUpgradeInfo, boolean showInitStateStatus) {
        if (appUpgradeInfo == null)
            return;
        ScrollCustomDialog customDialog = new ScrollCustomDialog(activity);
        String title;
        String content;
        // With change logs, the title carries the version and the body shows the logs formatted as
        // HTML. Without them, a generic title is used and the version line becomes the body.
        if (!TextUtils.isEmpty(appUpgradeInfo.getLogs())) {
            title = activity.getString(R.string.latest_app_version, appUpgradeInfo.getVersionno());
            content = UIUtils.htmlFormat(appUpgradeInfo.getLogs());
        } else {
            title = activity.getString(R.string.g_dialog_title);
            content = activity.getString(R.string.latest_app_version, appUpgradeInfo.getVersionno());
        }
        customDialog.setTitleText(title);
        customDialog.setMessageText(content);
        // A forced upgrade hides the cancel button, leaving update as the only choice.
        customDialog.setCancelVisibility(appUpgradeInfo.isForce() ? View.GONE : View.VISIBLE);
        customDialog.setPositiveButton(activity.getString(R.string.update_now), (dialogInterface, i) -> {
            StoreManager.isShowAppUpgradeDialog = false;
            // With an empty download URL, this button only clears the showing flag.
            if (!TextUtils.isEmpty(appUpgradeInfo.getDownloadUrl())) {
                DownloadManager.download(appUpgradeInfo.getDownloadUrl(), activity);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
        customDialog.setNegativeButton(activity.getString(R.string.talk_later), (dialogInterface, i) -> {
            StoreManager.isShowAppUpgradeDialog = false;
            if (showInitStateStatus) {
                // Records under a fixed preference key that the user postponed the upgrade.
                SPUtils.putBoolean("IS_SHOW_MAIN_APP_UPGRADE_DIALOG",true,activity);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
        // The flag is raised only when show is actually called.
        if (!customDialog.isShowing()) {
            StoreManager.isShowAppUpgradeDialog = true;
            customDialog.show();
        }
    }

    /**
     * Shown after a check found no newer version.
     */
    public static void showLatestVersionDialog(Activity mActivity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitleText(mActivity.getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(mActivity.getString(R.string.is_latest_version));
        confirmDialog.setOKText(mActivity.getString(R.string.Confirm));
        if (!confirmDialog.isShowing())
            confirmDialog.show();
    }

    /**
     * Each result of getUpgradeData calls exactly one of these, or neither when no listener was
     * given.
     */
    public interface OnCheckUpgradeListener {
        void isLatestVersion();

        void isAppUpgrade(AppUpgradeInfo info);
    }
}
