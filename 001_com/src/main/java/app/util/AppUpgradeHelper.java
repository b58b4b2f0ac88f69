/*
 * Checks for an app upgrade and shows the matching dialogs. checkAppUpgrade fetches the version
 * notice and parses it into an AppUpgradeInfo. It then switches to the main-thread schedulers and
 * sends each result to handleUpgradeInfo and any failure to handleUpgradeError. A non-null
 * listener therefore hears either onUpgradeAvailable or onNoUpgrade. An available upgrade is
 * stored in SessionState. showUpgradeDialog sets SessionState.upgradeDialogShowing while its
 * dialog is up, and both button handlers clear it again.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog.ConfirmDialog3;
import app.dialog.ScrollCustomDialog;
import app.download.DownloadLauncher;
import app.ixrolin.SessionState;

import io.reactivex.disposables.Disposable;

public class AppUpgradeHelper {
    public interface UpgradeListener {
        void onUpgradeAvailable(AppUpgradeInfo info);

        void onNoUpgrade();
    }

    /**
     * The returned Disposable is the only handle on the request; disposing it before a result
     * arrives stops the listener from being called.
     */
    public static Disposable checkAppUpgrade(String userName, String token, UpgradeListener listener) {
        return SunloginApi.fetchVersionNotice(userName, token)
                .map(ServerResponseParser::parseAppUpgradeInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(info -> handleUpgradeInfo(listener, info),
                        throwable -> handleUpgradeError(listener, throwable));
    }

    public static void handleUpgradeInfo(UpgradeListener listener, AppUpgradeInfo info) throws Exception {
        // A null result counts the same as one whose upgrade flag is false.
        boolean hasUpdate = info != null && info.isUpgrade();
        if (hasUpdate) {
            // The info is kept in SessionState before the listener runs, and also when no listener
            // is given.
            SessionState.setUpgradeInfo(info);
            if (listener != null) {
                listener.onUpgradeAvailable(info);
            }
        } else if (listener != null) {
            listener.onNoUpgrade();
        }
    }

    /**
     * Any failure is reported as no upgrade, and the throwable itself is dropped.
     */
    public static void handleUpgradeError(UpgradeListener listener, Throwable err) throws Exception {
        if (listener != null) {
            listener.onNoUpgrade();
        }
    }

    public static void showUpgradeDialog(final Activity activity, final AppUpgradeInfo appUpgradeInfo, final boolean isPop) {
        if (appUpgradeInfo == null) return;

        ScrollCustomDialog mUpdateDialog = new ScrollCustomDialog(activity);
        String contentTitle;
        String contentMessage;
        // With release notes, the title carries the version and the body is the notes converted
        // from HTML. Without them, a generic title is used and the version line becomes the body.
        if (!TextUtils.isEmpty(appUpgradeInfo.getLogs())) {
            contentTitle = activity.getString(R.string.latest_app_version, appUpgradeInfo.getVersionno());
            contentMessage = ViewUtils.fromHtmlToString(appUpgradeInfo.getLogs());
        } else {
            contentTitle = activity.getString(R.string.g_dialog_title);
            contentMessage = activity.getString(R.string.latest_app_version, appUpgradeInfo.getVersionno());
        }
        mUpdateDialog.setTitleText(contentTitle);
        mUpdateDialog.setMessageTextValue(contentMessage);
        // A forced upgrade hides the cancel button, leaving only the update action.
        mUpdateDialog.setCancelVisibility(appUpgradeInfo.isForce() ? View.GONE : View.VISIBLE);
        mUpdateDialog.setOkButton(activity.getString(R.string.update_now),
                (dialog, which) -> onUpdateNowClicked(activity, appUpgradeInfo, dialog, which)
        );

        mUpdateDialog.setCancelButton(activity.getString(R.string.talk_later),
                (dialog, which) -> onLaterClicked(isPop, activity, dialog, which)
        );

        if (!mUpdateDialog.isShowing()) {
            // The flag is set before show so code reading SessionState sees the dialog as up; each
            // button handler resets it.
            SessionState.upgradeDialogShowing = true;
            mUpdateDialog.show();
        }
    }

    @SensorsDataInstrumented
    public static void onUpdateNowClicked(Activity activity,
                                          AppUpgradeInfo appUpgradeInfo,
                                          DialogInterface dialog,
                                          int which) {
        SessionState.upgradeDialogShowing = false;
        // With an empty download URL, this handler only clears the flag and records the click.
        if (!TextUtils.isEmpty(appUpgradeInfo.getDownloadUrl())) {
            DownloadLauncher.downloadApk(appUpgradeInfo.getDownloadUrl(), activity);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onLaterClicked(boolean isPop, Activity activity,
                                      DialogInterface dialog,
                                      int which) {
        SessionState.upgradeDialogShowing = false;
        // Only a popped-up dialog records the later choice, writing true under
        // IS_SHOW_MAIN_APP_UPGRADE_DIALOG.
        if (isPop) {
            MmkvPreferences.putBoolean2("IS_SHOW_MAIN_APP_UPGRADE_DIALOG", true, activity);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Shows a single-button notice that the installed version is current; unlike the upgrade
     * dialog, it touches no SessionState flag.
     */
    public static void showLatestVersionDialog(final Activity context) {
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(context);
        confirmDialog.setTitleText(context.getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(context.getString(R.string.is_latest_version));
        confirmDialog.setOkText(context.getString(R.string.Confirm));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }
}
