/*
 * Shows two dialogs from a fragment, a logout confirmation and a new-message prompt. Each is
 * guarded by its own static flag, so a call made while that kind of dialog is open is ignored. The
 * flag is set before the dialog is built and cleared only by its dismiss listener, and each button
 * tap is reported to analytics.
 */
package com.brivatia.sunlogin.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.ui.more.TabLocalWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NotificationDialog {

    /**
     * Set when a logout dialog is created and cleared by its dismiss listener; while it is true,
     * showLogoutDialog does nothing.
     */
    private static boolean isLogoutDialogShowing;


    /**
     * Same guard as above, for the new-message dialog.
     */
    private static boolean isNewInfoDialogShowing;

    /**
     * Main-looper handler that runs the delayed navigation from the new-message dialog on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showLogoutDialog(final FragmentUI fragmentUI, String title,
                                        String content, String url, String from) {
        if (!isLogoutDialogShowing) {
            isLogoutDialogShowing = true;
            // fragmentUI must be non-null and attached, since its activity and strings are used to
            // build the dialog.
            ConfirmDialog confirmDialog = new ConfirmDialog(fragmentUI.getActivity());
            confirmDialog.setTitleText(title);
            confirmDialog.setMessageText(content);
            confirmDialog.setOnDismissListener(dialog -> isLogoutDialogShowing = false);
            // Confirm runs the exit flow with the given url and from values, then records the tap
            // for analytics.
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, fragmentUI.getString(R.string.confirm), (dialog, which) -> {
                PolicyDialogManagerUtils.exit(fragmentUI, fragmentUI.getMainActivity(), url, from);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            confirmDialog.show();
        }
    }

    public static void showNewInfoDialog(final FragmentUI fragmentUI, String message) {
        if (!isNewInfoDialogShowing) {
            isNewInfoDialogShowing = true;
            CustomDialog customDialog = new CustomDialog(fragmentUI.getActivity());
            customDialog.setTitleText(fragmentUI.getString(R.string.dialog_new_info_title));
            customDialog.setMessageText(message);
            customDialog.setOnDismissListener(dialog -> isNewInfoDialogShowing = false);
            customDialog.setPositiveButton(fragmentUI.getString(R.string.guide_check_now),
                    (dialog, which) -> {
                        // Opens the local "news" web page only when the package config supports it
                        // and the current fragment is not already that page; the new fragment
                        // starts 200 ms after leaveDesktop. The analytics event below is sent in
                        // every case.
                        if (PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb() &&
                                !fragmentUI.getClass().equals(TabLocalWebView.class)) {
                            RemoteTipsUtils.leaveDesktop(fragmentUI);
                            handler.postDelayed(() -> {
                                Bundle args = new Bundle();
                                args.putString("WEB_VIEW_LOCAL_NAME", "news");
                                fragmentUI.startFragment(TabLocalWebView.class, args);
                            }, 200);
                        }
                        StatisticUtil.sendSensorEvent("新消息弹层", "新消息弹层_查看消息", "立即查看");
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
            // Cancel records only analytics; the flag is reset by the dismiss listener, not here.
            customDialog.setNegativeButton(R.string.Cancel,
                    (dialog, which) -> {
                        StatisticUtil.sendSensorEvent("新消息弹层", "新消息弹层_不看消息", "关闭");
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
            customDialog.show();
        }
    }
}
