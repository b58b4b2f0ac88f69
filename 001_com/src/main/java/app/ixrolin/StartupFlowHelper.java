/*
 * Runs the startup sequence and holds its shared state. startPermissionFlow acts once, asks for
 * phone-state permissions unless they were denied in the last three hours, and either way reaches
 * runStartupChecks; that shows a prohibition notice if one is due, otherwise checks for an
 * upgrade, and the upgrade callbacks move on to continueStartup, which ends with a possible
 * Bluetooth permission prompt. The upgrade and permission Disposables sit in static fields so
 * disposeSubscriptions can cancel both. A separate logout dialog removes a device and returns to
 * the host list.
 */
package app.ixrolin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.bean.ProhibitionNoticeBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.dialog.ConfirmDialog3;
import app.devicelist.HostListFragment2;
import app.fragment.BaseFragment;
import app.util.AccountHelper;
import app.util.AppHelper;
import app.util.AppUpgradeHelper;
import app.util.BluetoothDialogs;
import app.util.MmkvPreferences;
import app.util.ParseUtils;
import app.util.PermissionUtils;
import app.util.PushHelper;
import app.util.RxUtils;
import app.util.VersionProhibitionUtils;
import app.util.VersionUtils;

import io.reactivex.disposables.Disposable;

/**
 * 功能：启动流程辅助类（仅用于启动时，执行流程）
 */
public class StartupFlowHelper {
    /**
     * Set on the first startPermissionFlow call and not reset in this class, so later calls return
     * at once.
     */
    public static boolean checkStarted;
    public static Disposable upgradeSubscription;
    public static Disposable permissionSubscription;

    /**
     * 检查App更新
     */
    public static void checkAppUpgrade(Activity activity) {
        // Either guard returns without reaching the Bluetooth step, since only the upgrade
        // callbacks call continueStartup.
        if (TextUtils.isEmpty(AppHelper.getAppVersionName())) {
            return;
        }

        if (SessionState.loginInfo == null || TextUtils.isEmpty(SessionState.loginInfo.getAccount())) {
            return;
        }

        upgradeSubscription = AppUpgradeHelper.checkAppUpgrade(AppHelper.getAppVersionName(), SessionState.loginInfo.getAccount(), new AppUpgradeHelper.UpgradeListener() {
            @Override
            public void onUpgradeAvailable(AppUpgradeInfo upgradeInfo) {
                //不是最新版本 && 是否已经弹过升级框
                if (!MmkvPreferences.getBoolean2("IS_SHOW_MAIN_APP_UPGRADE_DIALOG", false, activity)) {
                    AppUpgradeHelper.showUpgradeDialog(activity, upgradeInfo, true);
                } else {
                    continueStartup(activity);
                }
            }

            @Override
            public void onNoUpgrade() {
                //删除本地升级弹框标记
                MmkvPreferences.removeKey("IS_SHOW_MAIN_APP_UPGRADE_DIALOG", activity);
                SessionState.setUpgradeInfo(null);

                //次启动流程
                continueStartup(activity);
            }
        });
    }

    public static void continueStartup(Activity activity) {
        requestBluetoothPermission(activity);
    }

    public static void disposeSubscriptions() {
        RxUtils.disposeAll(upgradeSubscription, permissionSubscription);
    }

    public static boolean isProhibitionNoticeVisible(ProhibitionNoticeBean prohibitionNoticeBean, Context context) {
        // Times are parsed as "yyyy-MM-dd HH:mm:ss"; an empty end time leaves endTime 0, below the
        // current time, so the notice is not shown, while an empty start time leaves 0 and passes
        // the start check.
        if (prohibitionNoticeBean == null) return false;

        boolean isProhibitionTime = false;

        long startTime = 0;
        if (!TextUtils.isEmpty(prohibitionNoticeBean.getStartTime())) {
            startTime = ParseUtils.parseDateWithFormat(prohibitionNoticeBean.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        }

        long endTime = 0;
        if (!TextUtils.isEmpty(prohibitionNoticeBean.getEndTime())) {
            endTime = ParseUtils.parseDateWithFormat(prohibitionNoticeBean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        }

        //系统时间
        long time = System.currentTimeMillis();

        //上次展示预警日期
        String previewProhibitionDate = MmkvPreferences.getString2("SHOW_PREVIEW_PROHIBITION_DATE", "", context);

        // Without a stored date the notice needs now within start and end: start 10:00, end 18:00,
        // now 12:00 gives true. With one it needs now not past end and more than intervalDay days
        // since that date: intervalDay 2 gives 172,800,000 ms, and a date 3 days back gives
        // 259,200,000 ms, so true.
        if (TextUtils.isEmpty(previewProhibitionDate) && startTime <= time && time <= endTime) {
            isProhibitionTime = true;
        } else if (!TextUtils.isEmpty(previewProhibitionDate) && time <= endTime) {
            long correctTime = time - ParseUtils.parseDate(previewProhibitionDate);
            // An intervalDay of 0 or less gives an interval of 0, so any time after the stored
            // date counts.
            long intervalTime = prohibitionNoticeBean.getIntervalDay() > 0
                    ? (prohibitionNoticeBean.getIntervalDay() * 86400000L) : 0;

            if (correctTime > intervalTime) {
                isProhibitionTime = true;
            }
        }

        return isProhibitionTime;
    }

    public static void startPermissionFlow(Activity activity) {
        if (activity == null) return;

        if (!checkStarted) {
            checkStarted = true;

            //用户3小时内拒绝过授权则不再申请
            long denyPermissionTime = MmkvPreferences.getLong2("DENY_PERMISSION_TIME", 0L, activity);
            // 60 × 60 × 3 × 1000 = 10,800,000 ms; a denial 2 hours ago (7,200,000 ms) skips the
            // request, as does a suppressed upgrade, and the checks run directly.
            if (System.currentTimeMillis() - denyPermissionTime > 60L * 60L * 3L * 1000L && !VersionUtils.isUpgradeSuppressed()) {
                //申请权限
                permissionSubscription = PermissionUtils.permissionsObservable(activity, PermissionUtils.getPhoneStatePermissions())
                        .subscribe(
                                permission -> onPermissionGranted(activity, permission), throwable -> onPermissionDenied(activity, throwable)
                        );
            } else {
                runStartupChecks(activity);
            }
        }
    }

    public static void onPermissionGranted(Activity activity, String permission) throws Exception {
        // Runs for each value the permission observable emits.
        runStartupChecks(activity);
    }

    public static void onPermissionDenied(Activity activity, Throwable throwable) throws Exception {
        // Stores the denial time so a start within three hours skips the request; the checks still
        // run now.
        MmkvPreferences.putLong2("DENY_PERMISSION_TIME", System.currentTimeMillis(), activity);
        runStartupChecks(activity);
    }

    public static void showLogoutDialog(String account, Main mainActivity) {
        if (mainActivity == null) return;

        ConfirmDialog3 dialog = new ConfirmDialog3(mainActivity);
        dialog.setTitleText(mainActivity.getString(R.string.g_dialog_title));
        dialog.setMessageText(mainActivity.getString(R.string.remote_device_remove_tips));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mainActivity.getString(R.string.Confirm),
                (dialogInterface, i) -> logoutToLoginPage(account, mainActivity, dialogInterface, i));
        dialog.show();
    }

    @SensorsDataInstrumented
    public static void logoutToLoginPage(String account, Main mainActivity, DialogInterface dialogInterface, int i) {
        // Removes the device, then restarts the host list with release_all_fragment set; with no
        // current fragment only the removal happens. The last call reports the click to the
        // Sensors Data tracker.
        DeviceCache.removeRemoteDevice(account);
        //移除设备后返回主机列表
        Bundle mArgs = new Bundle();
        mArgs.putBoolean("release_all_fragment", true);
        BaseFragment fragment = mainActivity.getPageManager().getCurrentFragment();
        if (fragment != null) {
            fragment.startFragment(HostListFragment2.class, mArgs, true);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
    }

    public static void requestBluetoothPermission(Activity activity) {
        // The prompt shows only when all hold: Android 12 or later, the shown flag unset,
        // hasPermissions false for scan and connect, and a non-empty channel other than the one
        // excluded.
        String channel = PushHelper.getChannel(activity);

        //Android 12 及以上未授予蓝牙权限时提示（华为渠道除外）
        if (VersionUtils.isAndroid12OrLater() && !MmkvPreferences.getBoolean2("is_bluetooth_permission_show", false, activity)
                && !PermissionUtils.hasPermissions(activity, "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
                && !TextUtils.isEmpty(channel) && !"huawei".equalsIgnoreCase(channel)
        ) {
            BluetoothDialogs.showBluetoothPermission(activity, true);
        }
    }

    public static void runStartupChecks(Activity activity) {
        if (activity == null) {
            return;
        }

        SunloginApplication application = ((SunloginApplication)activity.getApplication());
        if (application == null) {
            return;
        }

        // Customized packages, or a showing agreement, skip the notice and upgrade and go straight
        // to the Bluetooth step.
        if (!application.getPackageConfig().isCustomed() && !AccountHelper.isAgreementShowing()) {
            //预警
            ProhibitionNoticeBean prohibitionNoticeBean = VersionProhibitionUtils.findNoticeByType(activity, VersionProhibitionUtils.TYPE_PREVIEW);
            boolean isPreviewProhibition = isProhibitionNoticeVisible(prohibitionNoticeBean, activity);
            if (isPreviewProhibition) {
                // On this path checkAppUpgrade and the Bluetooth step are not called here.
                VersionProhibitionUtils.showNoticeDialog(activity, VersionProhibitionUtils.TYPE_PREVIEW, SessionState.getToken(), true);
            } else {
                //升级
                checkAppUpgrade(activity);
            }
        } else {
            requestBluetoothPermission(activity);
        }

        // Reached on every path past the two null checks.
        application.getEngine();
    }
}
