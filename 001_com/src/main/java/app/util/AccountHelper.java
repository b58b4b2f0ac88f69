/*
 * Runs the account flows around login: it decides whether to show a policy-update dialog before
 * entering the main screen, logs out, and restarts login for another account. checkAgreement and
 * checkAgreementFor both lead into showAgreementIfNeeded. Agreeing runs loadAgreement, which opens
 * the permission flow through openMain and posts to the server. Rejecting runs reloginWithDialog.
 * Shared state lives in SessionState, above all the policyChanged flag, which is set when the
 * dialog is raised and read back by isAgreementShowing. reloginWithDialog calls clearUserData,
 * which calls logout, so local session state is reset before the login flow starts again.
 */
package app.util;

import android.content.DialogInterface;
import android.os.Bundle;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog.PolicyUpdateDialog;
import app.ixrolin.MirrorController;
import app.ixrolin.SessionState;
import app.ixrolin.StartupFlowHelper;
import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;
import com.iot.home.util.IoTUtils;
import app.retry.TokenExpireDialogs;
import app.websocket.WebSocketManager;
import rx.support.LogErrorConsumer;
import ui.skin.SkinManager;

/**
 * Holds only static helpers and a log tag; all state they touch lives in SessionState, AppContext
 * or the preference store.
 */
public class AccountHelper {

    public static final String TAG = "pb";

    //用户协议
    public static void showAgreementIfNeeded(BaseFragment fragment, Main main, String token,
                                             String codeDigest) {
        // A customised package config skips the policy dialog. If the application or its config is
        // missing, the build counts as standard.
        boolean isCustomedBuild = AppContext.getContext() != null
                && AppContext.getContext().getPackageConfig() != null
                && AppContext.getContext().getPackageConfig().isCustomed();
        // The dialog is skipped and the main flow opens at once in three cases: no policy is
        // loaded, the dialog was already raised in this session, or the build is customised.
        if (SessionState.getUserPolicy() == null || SessionState.policyChanged || isCustomedBuild) {
            openMain(main);
        } else {
            SessionState.getUserPolicy().isAgreement();
            // Only a pending update of the privacy policy or the agreement raises the dialog.
            // policyChanged is set before the dialog is built, so a second call takes the skip
            // branch above instead of stacking another dialog.
            if (SessionState.getUserPolicy().isUpdatePrivate() || SessionState.getUserPolicy().isUpdateAgreement()) {
                SessionState.policyChanged = true;
                // Agree opens the main flow and posts acceptance; reject sends the user back
                // through the login flow via switchAccount.
                new PolicyUpdateDialog(main)
                        .setAgreeListener((dialog, which) -> {
                            onAgreeClickTracked(main, token, dialog, which);
                        })
                        .setRejectListener((dialog, which) -> {
                            onSwitchClickTracked(fragment, main, token, codeDigest, dialog, which);
                        })
                        .updatePolicy(SessionState.getUserPolicy());
            } else {
                openMain(main);
            }
        }
    }
    /**
     * True from the moment the dialog is raised; nothing in this class sets it back to false.
     */
    public static boolean isAgreementShowing() {
        return SessionState.policyChanged;
    }
    /**
     * The first-run guide was skipped once (its skip button turns it off for good).
     */
    public static boolean isNoviceGuideDisabled() {
        // The default is true, so a device that never stored is_guide_show reports the guide as
        // enabled.
        return !MmkvPreferences.getBoolean2("is_guide_show", true, AppContext.getContext());
    }
    public static void checkAgreement(Main main, String token, String codeDigest) {
        // No fragment is passed on, so a rejection later makes reloginWithDialog find the current
        // fragment through the activity.
        if (main == null) {
            return;
        }
        showAgreementIfNeeded(null, main, token, codeDigest);
    }

    public static void checkAgreementFor(BaseFragment fragment, String token,
                                         String codeDigest) {
        // Both are needed: the fragment is kept for the reject path, and the dialog is built on
        // its activity.
        if (fragment == null || fragment.getMainActivity() == null) {
            return;
        }
        showAgreementIfNeeded(fragment, fragment.getMainActivity(), token, codeDigest);
    }


    public static void logoutAndBack(BaseFragment fragment) {
        if (fragment != null) {
            // Session state is cleared before the page is popped.
            logout(fragment);
            fragment.backFragment();
        }
    }


    /**
     * Resets local session state only. It clears the service flag, user name and nickname, and
     * auto login, restarts the websocket, stores isLogout as true, re-arms the token-expired
     * dialog and resets the tab index. A null fragment is ignored.
     */
    public static void logout(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        SessionState.setServiceUsed(null);
        fragment.setUserName("");
        fragment.setNickName(null);
        app.util.WeChatLogin.clearAutoLogin();
        WebSocketManager.getInstance().restart();
        MmkvPreferences.putBoolean2("isLogout", true, fragment.getActivity());
        TokenExpireDialogs.setTokenExpireShown(false);
        SessionState.setTabIndex(-1);
    }

    /**
     * The main flow opens before the request is sent. The post is not awaited: a result is only
     * logged by logAgreement, and an error goes to LogErrorConsumer.
     */
    public static void loadAgreement(Main main, String docVersion) {
        openMain(main);
        ApiClient.postAgreement(docVersion)
                .subscribe(result -> logAgreement(result), new LogErrorConsumer());
    }

    public static void logAgreement(String result) throws Exception {
        AppLog.info(TAG, "agreement>>>:" + result);
    }

    public static void onAgreeClick(Main main, String docVersion, DialogInterface dialog, int which) {
        loadAgreement(main, docVersion);
    }

    /**
     * Runs the same step as onAgreeClick, then reports the dialog click to the analytics tracker.
     */
    @SensorsDataInstrumented
    public static void onAgreeClickTracked(Main main, String docVersion, DialogInterface dialog, int which) {
        loadAgreement(main, docVersion);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void switchAccount(BaseFragment fragment, Main main, String token, String codeDigest) {
        // An empty dialog flag is passed into the login arguments.
        reloginWithDialog(fragment, main, token, codeDigest, "");
    }

    public static void onSwitchClick(BaseFragment fragment, Main main, String token, String codeDigest,
                                     DialogInterface dialog, int which) {
        switchAccount(fragment, main, token, codeDigest);
    }

    @SensorsDataInstrumented
    public static void onSwitchClickTracked(BaseFragment fragment, Main main, String token, String codeDigest,
                                            DialogInterface dialog, int which) {
        switchAccount(fragment, main, token, codeDigest);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void openMain(Main main) {
        StartupFlowHelper.startPermissionFlow(main);
    }

    /**
     * With no fragment given, it falls back to the activity's current fragment. If neither gives a
     * fragment, nothing runs, not even the data clearing.
     */
    public static void reloginWithDialog(BaseFragment fragmentContext, Main mainActivity, String token,
                                                String codeDigest, String dialogFlag) {
       BaseFragment currentFragment = fragmentContext;
       if (currentFragment == null && mainActivity != null) {
           FragmentSwitcher fragmentManager = mainActivity.getPageManager();
           currentFragment = fragmentManager != null ? fragmentManager.getCurrentFragment() : null;
       }
       if (currentFragment != null) {
           // User data is cleared before the login flow starts, so that flow begins without the
           // previous session's push bindings or cached token.
           clearUserData(currentFragment, token);
           Bundle args = new Bundle();
           // The login flow receives release_all_fragment and can_not_auto_login as true, plus the
           // caller's dialog flag, which is empty when coming from switchAccount.
           args.putBoolean("release_all_fragment", true);
           args.putBoolean("can_not_auto_login", true);
           args.putString("SHOW_DIALOG_TYPE", dialogFlag);
           LoginHelper.startLoginFlow(null, currentFragment.getLocalManager(),currentFragment,
                   true, false,
                   args);
           SessionState.customerFlagV = false;
           // Notifications are queried with the token and digest passed in, together with the app
           // version and the prefixed push registration id.
           NotificationHelper.queryAndHandle(token, codeDigest,
                   AppHelper.getAppVersionName(),
                   PushHelper.getRegistrationIdWithPrefix(currentFragment.getActivity()));
           CollectionLog.appendSimpleLogEntry("4",
                   "1", "-",
                   0L, currentFragment.getActivity());
           // The current skin is re-applied to the activity as the last step.
           SkinManager.applyCurrentSkin(currentFragment.getActivity());
       }
   }

    /**
     * Push unbinding uses SessionState's token, not the token argument. The argument only selects
     * the cached account token to clear. These three steps are skipped when the application is
     * null, while logout, the mirroring stop and the IoT logout still run.
     */
    public static void clearUserData(BaseFragment fragmentContext, String token) {
        if (fragmentContext == null) {
            return;
        }
        SunloginApplication application = AppContext.getContext();
        if (application != null) {
            PushHelper.unbindAlias(SessionState.getToken(), fragmentContext.getActivity());
            PushHelper.unbindDevice(SessionState.getToken(), fragmentContext.getActivity());
            application.getCacheManager().clearAccountToken(token);
        }
        AccountHelper.logout(fragmentContext);
        // A running screen-mirroring session is stopped as part of clearing the account.
        if (MirrorController.getInstance().isScreenMirroring()) {
            MirrorController.getInstance().stopRemoteSession(fragmentContext.getActivity());
        }
        IoTUtils.logout(null);
    }
}
