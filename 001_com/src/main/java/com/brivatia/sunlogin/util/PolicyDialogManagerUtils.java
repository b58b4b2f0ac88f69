/*
 * Decides at login whether to show the policy-update dialog, and tears down a signed-in session on
 * logout. The showPolicyDialogManager overloads all funnel into the four-argument form. That form
 * either shows a PolicyUpdateDialog or goes straight to asking the main activity for permissions.
 * Agreeing posts the acceptance to the server; rejecting runs exit. exit resolves a fragment,
 * clears account and session state through exitInfo and clearStatus, then opens the login screen.
 * The static StoreManager.isShowPolicyDialog flag is shared state: once it is set, later calls
 * skip the dialog.
 */
package com.brivatia.sunlogin.util;

import android.os.Bundle;

import com.iot.home.util.IoTUtils;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.LocalManager;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import app.dialog.PolicyUpdateDialog;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.rxjava.TokenExpireDialog;
import com.brivatia.sunlogin.skin.SkinManagerUtils;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.websocket.WebSocketManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PolicyDialogManagerUtils {
    private static final String TAG = PolicyDialogManagerUtils.class.getSimpleName();

    /**
     * Needs both the fragment and its main activity; if either is null nothing happens, not even
     * the permission request.
     */
    public static void showPolicyDialogManager(FragmentUI fragmentUI, String ids, String username) {
        if (fragmentUI != null && fragmentUI.getMainActivity() != null) {
            showPolicyDialogManager(fragmentUI, fragmentUI.getMainActivity(), ids, username);
        }
    }

    /**
     * Passes a null fragment, so a later rejection makes exit look up the current UI through the
     * activity.
     */
    public static void showPolicyDialogManager(Main mainActivity, String id, String username) {
        if (mainActivity != null) {
            showPolicyDialogManager(null, mainActivity, id, username);
        }
    }

    public static void showPolicyDialogManager(FragmentUI fragmentUI, Main activity, String id, String username) {
        // A customed package config, a missing user policy, or a dialog already shown in this
        // process each skip the dialog and go straight to the permission request.
        boolean isCustomed = ContextHolder.getContext() != null && ContextHolder.getContext().getPackageConfig() != null && ContextHolder.getContext().getPackageConfig().isCustomed();
        if (StoreManager.getUserPolicy() == null || StoreManager.isShowPolicyDialog || isCustomed) {
            requestMainPermission(activity);
            return;
        }
        StoreManager.getUserPolicy().isAgreement();
        // The dialog appears only when the private policy or the agreement has changed; otherwise
        // permissions are requested without posting any acceptance.
        if (StoreManager.getUserPolicy().isUpdatePrivate() || StoreManager.getUserPolicy().isUpdateAgreement()) {
            // Set before the dialog is built, so a second call while it is open, or any later
            // call, cannot stack another dialog.
            StoreManager.isShowPolicyDialog = true;
            new PolicyUpdateDialog(activity)
                    .setAgreeListener((dialog, which) -> {
                        agreePolicy(activity, id);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setRejectListener((dialog, which) -> {
                        // Rejecting logs the user out through the five-argument exit with an empty
                        // error code.
                        exit(fragmentUI, activity, id, username);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .updatePolicy(StoreManager.getUserPolicy());
        } else {
            requestMainPermission(activity);
        }
    }

    //同意隐私政策
    private static void agreePolicy(Main activity, String id) {
        // Permissions are requested at once, without waiting for the server; the reply is only
        // logged and errors go to DefaultErrorConsumer.
        requestMainPermission(activity);
        RequestServerUtils.setPolicy(id)
                .subscribe(result -> {
                    LogUtil.i(TAG, "agreement>>>:" + result);
                }, new DefaultErrorConsumer());
    }

    private static void requestMainPermission(Main activity) {
        if (activity != null) {
            activity.requestPermission();
        }
    }

    public static boolean isShowPolicyDialog() {
        return StoreManager.isShowPolicyDialog;
    }


    public static void exit(FragmentUI fragment, Main mainActivity, String accountId, String userName) {
        exit(fragment, mainActivity, accountId, userName, "");
    }

    public static void exit(FragmentUI fragment, Main mainActivity, String accountId, String userName, String errcode) {
        // When called without a fragment, the activity's LocalManager supplies the current UI; if
        // neither yields one, exit does nothing at all.
        if (fragment == null && mainActivity != null) {
            LocalManager manager = mainActivity.getLocalManager();
            if (manager != null) {
                fragment = manager.getCurrentUI();
            }
        }

        if (fragment != null) {
            exitInfo(fragment, accountId);
            Bundle bundle = new Bundle();
            // The bundle tells the login screen to release every fragment, block auto-login and
            // show the dialog type in errcode, which is empty by default.
            bundle.putBoolean("release_all_fragment", true);
            bundle.putBoolean("can_not_auto_login", true);
            bundle.putString("SHOW_DIALOG_TYPE", errcode);
            // Customed packages land on the account login view, others on the plain login view.
            fragment.startFragment(fragment.getPackageConfig().isCustomed() ? AccountLoginUIView.class : LoginUIView.class, bundle, FragmentUI.ANIMATION_PUSH_IN_RIGHT, true, true);
            // After navigating, the login flag is cleared, the push token is unbound, a logout log
            // is uploaded and the skin is reset.
            StoreManager.IS_LOGIN_SUCCESS = false;
            NotificationUtil.unbindNotificationDeviceToken(accountId, userName, PackageManagerUtils.getAppVersionName(), PushManagerUtils.getDeviceToken(fragment.getActivity()));
            RemoteControlLogUtils.uploadLoginLog("4", "1", "-", 0L, fragment.getActivity());
            SkinManagerUtils.changeSkin(fragment.getActivity());
        }
    }

    public static void exitInfo(FragmentUI fragmentUI, String accountId) {
        if (fragmentUI == null) {
            return;
        }
        // The push alias and the stored login info for accountId are cleared only when the
        // application context exists; the in-memory reset below runs either way.
        SunloginApplication sunloginApplication = ContextHolder.getContext();
        if (sunloginApplication != null) {
            PushManagerUtils.removeAlias(StoreManager.getUserId(), fragmentUI.getActivity());
            sunloginApplication.getAccountManager().clearAccountLoginInfo(accountId);
        }
        clearStatus(fragmentUI);

        // Screen projection is disconnected only if one is active, before loading is dismissed and
        // IoT is logged out.
        if (ScreenMirrorManager.getInstance().isScreenProjection()) {
            ScreenMirrorManager.getInstance().disConnectedScreenProjection(fragmentUI.getActivity());
        }
        fragmentUI.getMainActivity().dismissLoading();
        IoTUtils.logout(null);
        StoreManager.isEnableHostMange = false;
    }

    /**
     * Clears per-user status and pops one fragment, but leaves the stored account login info that
     * exitInfo removes.
     */
    public static void backToLoginUI(FragmentUI fragmentUI) {
        if (fragmentUI != null) {
            clearStatus(fragmentUI);
            fragmentUI.backFragment();
        }
    }

    public static void clearStatus(FragmentUI fragmentUI) {
        // Resets the per-user state: service in use, user and nick names, WeChat login, websocket
        // terminal binding, token-expire dialog flag and current tab, and stores isLogout as true.
        if (fragmentUI != null) {
            StoreManager.setServiceUsed(null);
            fragmentUI.setUserName("");
            fragmentUI.setNickName(null);
            WeChatUtils.clearWeChatLogin();
            WebSocketManager.getInstance().unBindTerminal();
            SPUtils.putBoolean("isLogout", true, fragmentUI.getActivity());
            TokenExpireDialog.setShowTokenExpireDialog(false);
            StoreManager.setCurrentTab(-1);
        }
    }
}
