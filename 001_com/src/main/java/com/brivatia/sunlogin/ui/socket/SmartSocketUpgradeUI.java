/*
 * Drives a smart plug, power strip or PDU firmware upgrade screen, from checking for an update to
 * showing progress and the final result. On creation it reads the serial number, model, current
 * version and any cached upgrade info from the arguments. Building the view first asks the device
 * whether an upgrade is already running and, if not, shows the available update from cached or
 * freshly requested info. Tapping upgrade sends the package details, then progress is polled every
 * few seconds through the handler, or simulated for first-version models. Rx subscriptions and
 * delayed handler messages share the fragment state and are all cancelled in onDestroy.
 */
package com.brivatia.sunlogin.ui.socket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upgrade progress reaches the UI through two paths: polled device status for most models, and a
 * locally timed counter for first-version models.
 */
public class SmartSocketUpgradeUI extends FragmentUI {

    /**
     * Message text for the ApiException raised when a status response reports failure; the caller
     * only uses its error code.
     */
    private static final String UPDATE_FAIL = "UPDATE_FAIL";
    public static final String IS_BIND_SUCCESS = "IS_BIND_SUCCESS";
    /**
     * Handler message kinds: simulated progress tick, next status poll, and the 30 second timeout
     * for the upgrade-info request.
     */
    private static final int MESSAGE_WHAT_PROGRESS = 0x01;
    private static final int MESSAGE_WHAT_REQUEST_PROCESS = 0x02;
    private static final int MESSAGE_WHAT_REQUEST_TIME_OUT = 0x03;

    private Handler mHandler;
    private CircularProgressView circularProgressView;
    public static final String KEY_MODEL = "KEY_MODEL";
    /**
     * Values of the "status" field in upgrade-status responses, compared in getFirstProcess and
     * getProcess.
     */
    private static final int STATUS_PREPARE = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_FAILED = 2;
    private static final int STATUS_SUCCESS = 3;
    private String sn;
    private View mView;
    private View contentView;
    private View progressView;
    private TextView upgradeDesc;
    private TextView tvNewVersion;
    private View upgrade_version_view;
    private String upgradeVersion;
    private SmartPlug smartPlug;
    private boolean isDestroyView;
    private Button upgradeButton;
    private String currentVersion;
    private Disposable upgrade;
    private Disposable requestDisposable;
    private String modelType;
    /**
     * For first-version models, completion needs both the upgrade request to succeed and the
     * simulated progress to reach 100; this flag records that one of the two has already happened.
     */
    private boolean isLoadingSuccess;
    private Disposable updateProcess;
    private UpgradeInfo upgradeInfo;
    private boolean isBindSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without an explicit looper, so it runs on the thread that calls onCreate, and
        // every UI update it triggers happens there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_WHAT_PROGRESS:
                        int temp = msg.arg1;
                        setProcess(temp);
                        break;
                    case MESSAGE_WHAT_REQUEST_PROCESS:
                        updateProcess();
                        break;
                    case MESSAGE_WHAT_REQUEST_TIME_OUT:
                        getUpgradeInfoFail("请求超时");
                    default:
                        break;
                }
            }
        };
        isDestroyView = false;
        // The plug is looked up by serial number so its model can be worked out before the view is
        // built.
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
        // A non-empty KEY_MODEL argument takes precedence over the model derived from the stored
        // plug.
        if (!TextUtils.isEmpty(getArguments().getString(KEY_MODEL))) {
            modelType = getArguments().getString(KEY_MODEL);
        }
        // When true, back navigation goes to the host list instead of the previous fragment.
        isBindSuccess = getArguments().getBoolean(IS_BIND_SUCCESS);
        currentVersion = getArguments().getString("version");
        upgradeInfo = getArguments().getParcelable("UPGRADE_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initView and the status check run
        // only once for each fragment instance.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.socket_upgrade_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        contentView = mView.findViewById(R.id.contentView);
        progressView = mView.findViewById(R.id.progress_view);
        circularProgressView = mView.findViewById(R.id.circularProgressView);
        circularProgressView.setProgressTitle(getString(R.string.kvm_firmware_upgradeing));
        TextView tvTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.firmware_version);
        TextView currentVersionTv = mView.findViewById(R.id.current_version);
        upgradeDesc = mView.findViewById(R.id.upgrade_version_info);
        tvNewVersion = mView.findViewById(R.id.upgrade_version);
        upgrade_version_view = mView.findViewById(R.id.upgrade_version_view);
        currentVersionTv.setText(currentVersion);
        ImageView iconView = mView.findViewById(R.id.iv_upgrade);
        // Icon choice runs in three tiers (power strip, PDU, plain socket), each with a
        // model-specific drawable and a fallback; a P1 strip keeps the default strip icon.
        if (SocketRequestUtils.isBriviTix(modelType)) {
            int resId = R.drawable.icon_power_strip_upgrade;
            if (SocketRequestUtils.isSmartPlugP1Model(modelType)) {
                resId = R.drawable.icon_power_strip_upgrade;
            } else if (SocketRequestUtils.isSmartPlugP1ProModel(modelType)) {
                resId = R.drawable.icon_p1pro_power_strip_upgrade;
            } else if (SocketRequestUtils.isSmartPlugP2Model(modelType)) {
                resId = R.drawable.icon_p2_power_strip_upgrade;
            } else if (SocketRequestUtils.isBriviTixP4Model(modelType)) {
                resId = R.drawable.icon_p4_power_strip_upgrade;
            }
            iconView.setImageResource(resId);
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            int resId;
            if (SocketRequestUtils.isPduP8ProModel(modelType)) {
                resId = R.drawable.icon_socket_p8pro_pdu_upgrade;
            } else {
                resId = R.drawable.icon_socket_p8_pdu_upgrade;
            }
            iconView.setImageResource(resId);
        } else {
            int resId;
            if (SocketRequestUtils.isSmartPlugC1ProModel(modelType) || SocketRequestUtils.isSmartPlugC1ProBleModel(modelType)) {
                resId = R.drawable.icon_socket_upgrade_c1_pro;
            } else if (SocketRequestUtils.isSmartPlugC2Model(modelType) || SocketRequestUtils.isSmartPlugC2BleModel(modelType)) {
                resId = R.drawable.icon_socket_upgrade_c2;
            } else {
                resId = R.drawable.socket_upgrade_icon;
            }
            iconView.setImageResource(resId);
        }
        upgradeButton = mView.findViewById(R.id.upgrade);
        upgradeButton.setOnClickListener(v -> {
            upgrade();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This must run after the widgets are bound, because every result path updates them.
        getUpgradeStatus();
    }

    private void getUpgradeStatus() {
        LoadingAnimUtil.startAnim(mView);
        // First-version models have no status query, so they go straight to showing upgrade info.
        if (SocketRequestUtils.isFirstVersion(modelType, currentVersion)) {
            doOnError();
            return;
        }
        // An error from getFirstProcess, meaning no upgrade is running, also reaches doOnError, so
        // the screen falls back to showing the available update. If one is running, the progress
        // view appears and polling continues from its rate.
        upgrade = SocketRequestUtils.getUpgradeStatus(sn)
                .flatMap(this::getFirstProcess).compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    showProcessView();
                    LoadingAnimUtil.stopAnim(mView);
                    doOnProcess(integer);
                }, throwable -> doOnError());
    }

    /**
     * Reports a failure described by text; the error code is fixed at -1.
     */
    private void uploadUpgradeInfo(String result, String newVersion) {
        SocketStatusUtils.uploadUpgradeFail(modelType, sn, getUserName(), currentVersion, newVersion, result, -1);
    }

    /**
     * Reports a failure by error code; the text is left null and the version is the one last
     * shown.
     */
    private void uploadUpgradeInfo(int errorCode) {
        SocketStatusUtils.uploadUpgradeFail(modelType, sn, getUserName(), currentVersion, upgradeVersion, null, errorCode);
    }

    /**
     * Cached info from the arguments avoids a network request; otherwise it is fetched.
     */
    private void doOnError() {
        if (upgradeInfo != null) {
            setUpgradeInfo(upgradeInfo);
        } else {
            requestUpgradeInfo();
        }
    }

    private void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        LoadingAnimUtil.stopAnim(mView);
        // A non-zero error code is reported even when the info can still be displayed.
        if (upgradeInfo != null && 0 != upgradeInfo.getErrorCode()) {
            uploadUpgradeInfo(upgradeInfo.getErrorCode());
        }
        if (upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade()) {
            showUpgradeInfo(upgradeInfo);
        } else {
            hideUpgradeInfo();
        }
        // Cancels the pending timeout so a successful response is not followed by a timeout
        // dialog.
        mHandler.removeMessages(MESSAGE_WHAT_REQUEST_TIME_OUT);
        this.upgradeInfo = upgradeInfo;
    }

    private void showUpgradeInfo(UpgradeInfo pu) {
        upgradeButton.setVisibility(View.VISIBLE);
        upgrade_version_view.setVisibility(View.VISIBLE);
        tvNewVersion.setText(pu.getVersion());
        upgradeVersion = pu.getVersion();
        upgradeDesc.setText(WebOperationUtils.getEscapeHtmlSequenceMessage(pu.getDescription()));
    }

    private void hideUpgradeInfo() {
        upgradeButton.setVisibility(View.GONE);
        upgrade_version_view.setVisibility(View.GONE);
    }

    private void requestUpgradeInfo() {
        // If no response arrives within 30 seconds, the handler calls getUpgradeInfoFail with a
        // timeout message.
        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REQUEST_TIME_OUT, 30_000);
        requestDisposable = SocketRequestUtils.getUpgradeParams(sn, currentVersion)
                .map(SocketMainUIParse::parseUpgradeInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::setUpgradeInfo, this::errorMessage);
    }

    private void errorMessage(Throwable throwable) {
        String result = throwable.getLocalizedMessage();
        getUpgradeInfoFail(result);
    }

    /**
     * Reached from a request error or from the timeout message, whichever comes first.
     */
    private void getUpgradeInfoFail(String result) {
        uploadUpgradeInfo(result, null);
        LoadingAnimUtil.stopAnim(mView);
        showDialogConfirm(SocketRequestUtils.isBriviTix(modelType) ? R.string.get_power_strip_upgrade_info_fail : R.string.get_upgrade_info_fail);
        hideUpgradeInfo();
        mHandler.removeMessages(MESSAGE_WHAT_REQUEST_TIME_OUT);
        // Disposing the request here keeps a late response from showing upgrade info after the
        // failure dialog.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    private void upgrade() {
        // Resets the two-part completion flag so a retry must again see both the request and the
        // simulated progress finish.
        isLoadingSuccess = false;
        // For first-version models this also starts the simulated progress at 1, so it runs
        // alongside the request.
        showProcessView();
        if (SocketRequestUtils.isBriviTix(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_关于插线板_固件版本_固件升级");
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_关于_固件版本_固件升级");
        } else {
            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_关于插座_固件版本_固件升级");
        }
        // Needs upgradeInfo from setUpgradeInfo. The upgrade button is only made visible by
        // showUpgradeInfo, and retry requests the upgrade info first when it is missing.
        upgrade = SocketRequestUtils.upgradePlugin(upgradeInfo.getDownloadUrl(),
                sn, upgradeInfo.getVersion(), upgradeInfo.getMd5())
                .map(res -> {
                    // The response is a JSON object whose "result" field is 0 on success; a
                    // missing field throws and ends in the error branch.
                    JSONObject jsonObject = new JSONObject(res);
                    return jsonObject.getInt(RESULT);
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    // On success, progress tracking starts; any other code is turned into error
                    // text by SocketStatusUtils.getErrorInfo.
                    if (integer == 0) {
                        updateProcess();
                    } else {
                        upgradeFail(integer);
                    }
                }, throwable -> upgradeFail(throwable.getLocalizedMessage()));
    }

    /**
     * Fills the ring to 100 percent; the success dialog is skipped once the fragment is destroyed.
     */
    private void upgradeSuccess() {
        if (circularProgressView != null) {
            circularProgressView.setProgress(1);
        }
        if (!isDestroyView) {
            skipMainUI();
        }
    }

    private void skipMainUI() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.upgrade_success));
        // Dialog 1002 is handled in onDialogClick, where its positive button leads to the host
        // list.
        showDialog(1002, bundle);
    }

    private void showProcessView() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // First-version models get the timed counter from 1; other models start the ring at 1
        // percent (0.01) until the first status arrives.
        if (SocketRequestUtils.isFirstVersion(modelType, currentVersion)) {
            setProcess(1);
        } else if (circularProgressView != null) {
            circularProgressView.setProgress(0.01f);
        }
    }

    private void upgradeFail(int integer) {
        upgradeFail(SocketStatusUtils.getErrorInfo(integer));
    }

    private void upgradeFail(String result) {
        uploadUpgradeInfo(result, upgradeVersion);
        upgradeFail();
    }

    /**
     * Stops the simulated counter and swaps back to the content view before offering a retry
     * through dialog 1000.
     */
    private void upgradeFail() {
        mHandler.removeMessages(MESSAGE_WHAT_PROGRESS);
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.upgrade_fail));
        bundle.putString("DIALOG_EXIT_CONTENT",
                getString(SocketRequestUtils.isBriviTix(modelType) ? R.string.upgrade_power_strip_fail_message : R.string.upgrade_fail_message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.retry));
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int requestCode, int which, Bundle bundle) {
        if (requestCode == 1000 && which == DialogInterface.BUTTON_POSITIVE) {
            // Without upgrade info there is nothing to send, so the info is fetched first and the
            // user can press upgrade again.
            if (upgradeInfo == null) {
                requestUpgradeInfo();
            } else {
                upgrade();
            }
            return true;
        }
        if (requestCode == 1002 && which == DialogInterface.BUTTON_POSITIVE) {
            goHostList();
            return true;
        }
        return super.onDialogClick(requestCode, which, bundle);
    }

    private void goHostList() {
        Bundle bundle = new Bundle();
        StoreManager.setCurrentTab(0);
        bundle.putBoolean("release_all_fragment", true);
        // The host list is opened with release_all_fragment set and the first tab selected.
        startFragment(HostListUI.class, bundle, 4, true);
    }

    private static final String STATUS = "status";
    private static final String RATE = "rate";
    private static final String RESULT = "result";

    /**
     * Called once the upgrade request succeeds and again on each MESSAGE_WHAT_REQUEST_PROCESS
     * tick.
     */
    private void updateProcess() {
        // For first-version models the request's success counts as one of the two completion
        // signals.
        if (SocketRequestUtils.isFirstVersion(modelType, currentVersion)) {
            doOnFirstVersionSuccess();
        } else {
            updateProcess = SocketRequestUtils.getUpgradeStatus(sn)
                    .flatMap(this::getProcess)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(this::doOnProcess, this::doErrorProcess);
        }
    }

    /**
     * Progress is a percentage; 100 or more ends the upgrade. Below that, values of 1 or less are
     * raised to 1, so a rate of 0 still draws 0.01. For example, 45 draws 0.45 and schedules the
     * next poll in 2 seconds.
     */
    private void doOnProcess(int process) {
        if (process < 100) {
            if (process <= 1) {
                process = 1;
            }
            if (circularProgressView != null) {
                circularProgressView.setProgress(process / 100f);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REQUEST_PROCESS, 2_000);
            }
        } else {
            upgradeSuccess();
        }
    }

    private void doErrorProcess(Throwable throwable) {
        // An ApiException carries the device's failure code and ends the upgrade. Any other error,
        // such as a network failure, only delays the next poll to 3 seconds.
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            upgradeFail(exception.getErrorCode());
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REQUEST_PROCESS, 3_000);
            }
        }
    }

    /**
     * Emits the rate only when an upgrade is actively running. Any other state, including a
     * finished one, raises an error so the caller shows upgrade info instead.
     */
    private Flowable<Integer> getFirstProcess(String res) throws JSONException {
        JSONObject jsonObject = new JSONObject(res);
        int result = jsonObject.getInt(RESULT);
        int rate = jsonObject.getInt(RATE);
        int status = jsonObject.getInt(STATUS);
        if (result == 0 && status == STATUS_RUNNING) {
            return Flowable.just(rate);
        } else {
            return Flowable.create(emitter -> emitter.onError(new ApiException(result, UPDATE_FAIL)), BackpressureStrategy.BUFFER);
        }
    }

    /**
     * Maps the status to a percentage: prepare gives 1, success gives 100, running gives the
     * reported rate. A failed status or a non-zero result raises an ApiException with that result.
     */
    private Flowable<Integer> getProcess(String res) throws JSONException {
        JSONObject jsonObject = new JSONObject(res);
        int result = jsonObject.getInt(RESULT);
        int rate = jsonObject.getInt(RATE);
        int status = jsonObject.getInt(STATUS);
        if (result == 0 && status != STATUS_FAILED) {
            int process = rate;
            if (status == STATUS_PREPARE) {
                process = 1;
            } else if (status == STATUS_SUCCESS) {
                process = 100;
            }
            return Flowable.just(process);
        } else {
            return Flowable.create(emitter -> emitter.onError(new ApiException(result, UPDATE_FAIL)), BackpressureStrategy.BUFFER);
        }
    }

    // Simulated progress, advanced step by step through the handler
    private void setProcess(int process) {
        // Each tick draws the value, then schedules value + 1. From 1, ticks 2 to 89 wait 250 ms
        // and ticks 90 to 100 wait 280 ms, so 100 is reached after 88 × 250 + 11 × 280 = 25,080
        // ms.
        if (process < 100 && circularProgressView != null) {
            circularProgressView.setProgress(process / 100f);
            int temp = process + 1;
            Message progressMsg = Message.obtain(mHandler);
            progressMsg.what = MESSAGE_WHAT_PROGRESS;
            progressMsg.arg1 = temp;
            mHandler.sendMessageDelayed(progressMsg, temp >= 90 ? 280 : 250);
        } else if (process == 100 && circularProgressView != null) {
            doOnFirstVersionSuccess();
        }
    }


    /**
     * Called by both the request success and the counter reaching 100, in either order; only the
     * second call completes the upgrade.
     */
    private void doOnFirstVersionSuccess() {
        if (isLoadingSuccess) {
            upgradeSuccess();
            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_WHAT_PROGRESS);
            }
        } else {
            isLoadingSuccess = true;
        }
    }


    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in both cases, so the back event is always consumed here.
        if (isBindSuccess) {
            goHostList();
        } else {
            backFragment();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked by upgradeSuccess so a result arriving during teardown shows no dialog.
        isDestroyView = true;
        if (upgrade != null && !upgrade.isDisposed()) {
            upgrade.dispose();
        }
        if (updateProcess != null && !updateProcess.isDisposed()) {
            updateProcess.dispose();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Removes every pending tick, poll and timeout so none runs after the fragment is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_WHAT_PROGRESS);
            mHandler.removeMessages(MESSAGE_WHAT_REQUEST_PROCESS);
            mHandler.removeMessages(MESSAGE_WHAT_REQUEST_TIME_OUT);
        }
    }

}
