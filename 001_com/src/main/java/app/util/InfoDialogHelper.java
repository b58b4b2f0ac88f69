/*
 * Shows two app-wide dialogs, a permission dialog and a new-message dialog, from any BaseFragment.
 * Each kind is guarded by its own static flag, so only one dialog of that kind is open at a time.
 * A show method sets the flag before it builds the dialog, and the dialog's dismiss listener
 * clears it, so the flag stays true for the dialog's whole life. The button handlers do the work
 * (switching account, or opening the local news page) and then pass the dialog and button id to
 * trackDialog.
 */
package app.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.fragment.BaseFragment;
import app.ui.LocalWebViewFragment;

/**
 * 全局信息弹窗(升级提示弹窗除外)
 */
public class InfoDialogHelper {

    /**
     * True from showPermissionDialog until that dialog is dismissed; while it is true, further
     * calls show nothing.
     */
    public static boolean permissionDialogShowing;

    public static boolean newMessageDialogShowing;

    /**
     * Bound to the main looper, so the delayed news-page navigation runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void resetPermissionDialogFlag(DialogInterface dialog) {
        permissionDialogShowing = false;
    }

    @SensorsDataInstrumented
    public static void onPermissionDialogConfirm(BaseFragment fragment, String username, String password, DialogInterface dialog, int id) {
        AccountHelper.switchAccount(fragment, fragment.getMainActivity(), username, password);
        SensorsDataAutoTrackHelper.trackDialog(dialog, id);
    }

    public static void resetNewMessageDialogFlag(DialogInterface dialog) {
        newMessageDialogShowing = false;
    }

    public static void openNewsPage(BaseFragment fragment) {
        Bundle args = new Bundle();
        args.putString("WEB_VIEW_LOCAL_NAME", "news");
        fragment.startFragment(LocalWebViewFragment.class, args);
    }

    @SensorsDataInstrumented
    public static void onNewMessageConfirm(BaseFragment fragment, DialogInterface dialog, int id) {
        // Navigates only when the package config supports the web page and the current fragment is
        // not already a LocalWebViewFragment, so the news page is not opened on top of itself. It
        // prepares to leave the page first, then opens the news page 200 ms later.
        if (HostConfig.getPackageConfig().isSupportOrayWeb() && !fragment.getClass().equals(LocalWebViewFragment.class)) {
            ServiceDocDialogs.prepareLeavePage(fragment);
            mainHandler.postDelayed(() -> openNewsPage(fragment), 200);
        }

        // Recorded on every confirm, whether or not navigation happened.
        AnalyticsHelper.recordEventWithParams("新消息弹层", "新消息弹层_查看消息", "立即查看");

        SensorsDataAutoTrackHelper.trackDialog(dialog, id);
    }

    @SensorsDataInstrumented
    public static void onNewMessageCancel(DialogInterface dialog, int id) {
        AnalyticsHelper.recordEventWithParams("新消息弹层", "新消息弹层_不看消息", "关闭");

        SensorsDataAutoTrackHelper.trackDialog(dialog, id);
    }

    public static void showPermissionDialog(BaseFragment fragment, String title, String msg, String username, String password) {
        // A call made while this dialog is open is dropped, not queued, so its title, message and
        // credentials are discarded.
        if (!permissionDialogShowing) {
            permissionDialogShowing = true;
            ConfirmDialog3 dialog = new ConfirmDialog3(fragment.getActivity());
            dialog.setTitleText(title);
            dialog.setMessageText(msg);
            dialog.setOnDismissListener(d -> resetPermissionDialogFlag(d));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, fragment.getString(R.string.confirm), (d, id) -> onPermissionDialogConfirm(fragment, username, password, d, id));
            dialog.show();
        }
    }

    public static void showNewMessageDialog(BaseFragment fragment, String msg) {
        if (!newMessageDialogShowing) {
            newMessageDialogShowing = true;

            ActionDialog dialog = new ActionDialog(fragment.getActivity());
            dialog.setTitleText(fragment.getString(R.string.dialog_new_info_title));
            dialog.setMessage(msg);
            dialog.setOnDismissListener(d -> resetNewMessageDialogFlag(d));
            dialog.setPositiveButton(fragment.getString(R.string.guide_check_now), (d, i) -> onNewMessageConfirm(fragment, d, i));
            dialog.setNegativeButton(R.string.Cancel, (d, i) -> onNewMessageCancel(d, i));
            dialog.show();
        }
    }
}
