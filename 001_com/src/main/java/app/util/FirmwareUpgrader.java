/*
 * Drives a firmware upgrade for one remote device and reports its progress. startDownload asks the
 * server to upgrade the device using the version, download URL and md5 from the upgrade map. Once
 * the server accepts, checkUpgrade polls for progress, parseProgressJson turns each JSON reply
 * into a string map, and onCheckResult either schedules another poll two seconds later or shows
 * the success dialog. Any request or parse error ends polling and shows a failure dialog whose
 * buttons retry or give up. The activity, handler, upgrade map, device, listener and downloading
 * flag are static, so every instance and caller shares them until release clears them.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.device2.DeviceInfoUtils;
import app.devicelist.DeviceListFragment;
import app.devicelist.HostListFragment2;
import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.fragment.BaseFragment;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class FirmwareUpgrader {
    public static final String TAG = "q7";
    public static HashMap<String, String> upgradeInfo;
    public static Activity activity;
    public static Handler handler;
    public static FirmwareUpgrader instance;
    public static RemoteDevice device;
    public static boolean downloading;
    public static final String PROGRESS_KEY = "prog";
    public static final String COMPLETE_KEY = "isComplete";

    public static UpgradeListener listener;

    /**
     * Double-checked locking builds the instance once. Only the first call's arguments are stored,
     * and later calls return that instance unchanged until release resets it to null.
     */
    public static FirmwareUpgrader getInstance(Activity context, Handler handler, HashMap<String, String> upgradeInfo, RemoteDevice remoteDevice) {
        if (instance == null) {
            synchronized (FirmwareUpgrader.class) {
                if (instance == null) {
                    instance = new FirmwareUpgrader(context, handler, upgradeInfo, remoteDevice);
                }
            }
        }
        return instance;
    }

    /**
     * 根据 serialNumber 判断当前是否正在升级同一设备
     */
    public static boolean isDownloadingFor(String serialNumber) {
        // True only when a non-empty serial number matches the license key of the device being
        // upgraded and a download is still marked as running.
        return !TextUtils.isEmpty(serialNumber)
                && device != null
                && DeviceInfoUtils.getLicenseKey(device).equals(serialNumber)
                && downloading;
    }

    public interface UpgradeListener {
        void onFinish();
    }

    public static void setListener(UpgradeListener l) {
        listener = l;
    }

    /**
     * Writes its arguments into the shared static fields, so building a second object replaces the
     * state that any existing one uses. The upgrade map is stored by reference.
     */
    public FirmwareUpgrader(Activity activity, Handler handler, HashMap<String, String> upgradeInfo, RemoteDevice remoteDevice) {
        FirmwareUpgrader.activity = activity;
        FirmwareUpgrader.handler = handler;
        FirmwareUpgrader.upgradeInfo = upgradeInfo;
        FirmwareUpgrader.device = remoteDevice;
    }

    public final void release() {
        if (handler != null) {
            // Pending progress messages are removed before the handler is dropped, so no queued
            // update is delivered after release.
            handler.removeMessages(Constants.HANDLE_UPGRADE_PROGRESS);
            handler = null;
        }

        if (upgradeInfo != null) {
            // This empties the same map the caller passed in, because the constructor kept only
            // its reference.
            upgradeInfo.clear();
            upgradeInfo = null;
        }

        // Disposes both the current request and the delayed retry, so polling stops here.
        RxUtils.disposeAll(checkDisposable,upgradeDisposable);

        if (device != null) {
            device = null;
        }

        if (activity != null) {
            activity = null;
        }

        // Resetting instance lets the next getInstance build a fresh object with new arguments.
        if (instance != null) {
            instance = null;
        }
    }

    public Disposable checkDisposable;
    public Disposable upgradeDisposable;
    public ActionDialog failDialog = null;
    public ConfirmDialog3 successDialog = null;

    /**
     * Prevents result dialogs from stacking. It is set when either dialog opens and cleared only
     * in the dialog button handlers.
     */
    public boolean dialogShowing = false;

    public final void checkUpgrade() {
        // Each poll reuses upgradeDisposable, replacing the subscription from startDownload.
        // Errors thrown inside map, including JSON errors, reach onCheckError.
        upgradeDisposable = SunloginApi.fetchUpgradeProgress(device)
                .map(this::parseProgressJson)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        this::onCheckResult,
                        this::onCheckError
                );
    }

    public final void onCheckError(Throwable throwable){
        AppLog.info(TAG, "checkUpgrade fail" + throwable.getMessage());
        // Clearing the flag makes isDownloadingFor report false while the failure dialog is up.
        downloading = false;
        showDownloadFailDialog();
    }

    public final void onCheckResult(HashMap<String, String> upgradeStatus){
        int progress = ParseUtils.parseInt(upgradeStatus.get(PROGRESS_KEY));
        boolean complete = "1".equals(upgradeStatus.get(COMPLETE_KEY));

        AppLog.info("UP", progress + "process" + "isComplete : " + complete);
        // A negative progress is shown as 95; for example, -1 from the server sets the bar to 95
        // and polling continues.
        if (progress < 0) progress = 95;
        // Both conditions are required. A reply of 100 with isComplete false, or complete at 80,
        // keeps polling.
        if (progress == 100 && complete) {
            downloading = false;
            showUpgradeSuccessDialog();
        } else {
            // Polls again after two seconds. The delay runs on RxJava's default computation
            // scheduler, and checkDisposable lets release cancel it.
            checkDisposable = Flowable.just(1)
                    .delay(2, TimeUnit.SECONDS)
                    .subscribe(this::retryCheck);
        }
        // Every poll, including the final one, posts the progress in arg1 under the progress
        // message code. Nothing is posted once release has nulled the handler.
        if (handler != null) {
            Message message = Message.obtain(handler);
            message.arg1 = progress;
            message.what = Constants.HANDLE_UPGRADE_PROGRESS;
            message.sendToTarget();
        }
    }

    public final void retryCheck(Integer i)throws Exception{
        checkUpgrade();
    }

    public final void onDownloadStarted(String t) throws Exception {
        checkUpgrade();
        AppLog.info(TAG, "checkUpgrade :" + t);
    }

    @SensorsDataInstrumented
    public final void onReupgradeClick(DialogInterface dialogInterface, int which) {
        // Retrying repeats the whole upgrade request, which starts polling again when it succeeds.
        startDownload();
        dialogShowing = false;
        if (failDialog.isShowing())
            failDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    @SensorsDataInstrumented
    public final void onDelayClick(DialogInterface dialog, int which) {
        // Giving up releases all shared state first and then tells the listener the flow has
        // ended. failDialog is an instance field that release leaves alone, so it can still be
        // dismissed afterwards.
        release();
        if (listener != null) {
            listener.onFinish();
        }
        if (failDialog.isShowing())
            failDialog.dismiss();
        dialogShowing = false;
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public final void onSuccessConfirmClick(DialogInterface dialogInterface, int which) {
        successDialog.dismiss();
        MmkvPreferences.putBoolean("isLoginToMore", false, activity);
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        // The cast requires the activity to be Main, or it throws ClassCastException. This step
        // and the navigation must run before release, which nulls activity.
        Main main = (Main) activity;
        BaseFragment baseFragment = main.getPageManager().getCurrentFragment();
        // Navigates to HostListFragment2 with the release flag unless DeviceListFragment is
        // already the current page.
        if (baseFragment != null && !baseFragment.getClass().equals(DeviceListFragment.class)) {
            baseFragment.startFragment(HostListFragment2.class, bundle, true);
        }
        release();
        dialogShowing = false;
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    /**
     * org.json throws JSONException when either key is missing or has the wrong type. Example:
     * {"prog":42,"isComplete":false} becomes prog "42" and isComplete "0", the string form that
     * onCheckResult compares against "1".
     */
    public final HashMap<String, String> parseProgressJson(String json) throws JSONException {
        AppLog.info(TAG, "check process" + json);
        JSONObject jsonObject = new JSONObject(json);
        int progress = jsonObject.getInt(PROGRESS_KEY);
        boolean isComplete = jsonObject.getBoolean(COMPLETE_KEY);
        // 使用 HashMap 存储解析结果
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put(PROGRESS_KEY, String.valueOf(progress));
        resultMap.put(COMPLETE_KEY, isComplete ? "1" : "0");
        return resultMap;
    }


    public void startDownload() {
        // With no device or upgrade map, for example after release, nothing is sent.
        if(device == null || upgradeInfo == null) return;

        String version = upgradeInfo.get(Constants.VERSION);
        String downloadUrl = upgradeInfo.get(Constants.DOWNLOAD_URL);
        String md5 = upgradeInfo.get(Constants.MD5);

        // The flag is set before the request, so isDownloadingFor already matches while the server
        // is being asked.
        downloading = true;

        // A successful reply starts polling through onDownloadStarted. A failure takes the same
        // error path and dialog as a failed poll.
        upgradeDisposable = SunloginApi.upgradeDevice(device,version,md5,downloadUrl)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                     this::onDownloadStarted,
                     this::onCheckError
                );
    }

    public final void showDownloadFailDialog() {
        // No dialog is shown without an activity, or while another result dialog is open.
        if (activity == null || dialogShowing) return;
        dialogShowing = true;
        DialogInterface.OnClickListener onReUpgrade = (dialog, which) -> onReupgradeClick(dialog, which);
        DialogInterface.OnClickListener onDelay = (dialog, which) -> onDelayClick(dialog, which);

        failDialog = new ActionDialog(activity);
        failDialog.setTitleText(activity.getString(R.string.firmware_download_fail));
        failDialog.setMessage(activity.getString(R.string.firmware_upate_failed, activity.getString(DeviceUtils.getDeviceNameResId(device))));
        failDialog.setPositiveButton(activity.getString(R.string.firmware_reupgrade), onReUpgrade);
        failDialog.setNegativeButton(activity.getString(R.string.firmware_upgrade_delay),onDelay);
        if (!failDialog.isShowing())
            failDialog.show();

    }

    public final void showUpgradeSuccessDialog() {
        // Uses the same guard as the failure dialog; confirming navigates and then releases
        // everything.
        if (activity == null || dialogShowing) return;
        dialogShowing = true;
        successDialog
                = new ConfirmDialog3(activity);
        successDialog.setTitleText(activity.getResources().getText(R.string.fireware_download_success).toString());
        successDialog.setMessageText(activity.getResources().getString(R.string.firmware_update_suc));
        successDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.Confirm),
                (dialog, which) -> onSuccessConfirmClick(dialog, which)
        );
        if (!successDialog.isShowing()) successDialog.show();
    }
}
