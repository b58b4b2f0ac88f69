/*
 * Shows a smart plug's firmware version, offers an available upgrade and drives the upgrade to a
 * success or failure dialog. On first view creation it asks the device whether an upgrade is
 * already running; if not, it loads upgrade info from the fragment arguments or from the server.
 * Tapping upgrade sends the upgrade request, then progress comes from one of two sources chosen by
 * SmartPlugApi.shouldUseRemoteUpgrade. When that check is false, the device status is polled. When
 * it is true, a locally timed ring runs while the request completes. A single main-thread Handler
 * carries the timed steps, and onDestroy clears its messages and disposes all three Rx
 * subscriptions.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

import app.fragment.BaseFragment;
import app.device2.DeviceCache;
import app.devicelist.HostListFragment2;
import app.socket.SmartPlugJsonParser;
import app.ixrolin.SessionState;
import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.LinkOpener;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class SocketUpgradeFragment extends BaseFragment {

    /**
     * Argument flag; when true, back navigation resets to the host list instead of popping this
     * fragment.
     */
    public static final String IS_BIND_SUCCESS = "IS_BIND_SUCCESS";
    public static final String KEY_MODEL = "KEY_MODEL";
    /**
     * Values of the status field in the device's upgrade-status JSON, read by both parse methods.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPGRADING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_SUCCESS = 3;
    /**
     * Message what codes handled by mHandler in onCreate.
     */
    public static final int MSG_SIMULATE_PROGRESS = 1;
    public static final int MSG_QUERY_PROGRESS = 2;
    public static final int MSG_REQUEST_TIMEOUT = 3;
    /**
     * JSON keys read from the upgrade and status responses.
     */
    public static final String KEY_RESULT = "result";
    public static final String KEY_RATE = "rate";
    public static final String KEY_STATUS = "status";
    /**
     * Message text for the ApiException raised when a status response reports failure.
     */
    public static final String UPDATE_FAIL = "UPDATE_FAIL";

    // Set by whichever of simulated progress and upgrade result finishes first
    public boolean mFinishPending;
    public boolean mIsBindSuccess;
    /**
     * Set in onDestroy so late callbacks do not open the success dialog.
     */
    public boolean mIsDestroyed;
    public String mSn;
    public String mCurrentVersion;
    public String mNewVersion;
    public String mModel;
    /**
     * Either passed in the arguments or cached by onUpgradeInfo, so a retry can skip the network
     * request.
     */
    public UpgradeInfo mUpgradeInfo;
    public Handler mHandler;
    public Disposable mProgressDisposable;
    public Disposable mUpgradeDisposable;
    public Disposable mUpgradeInfoDisposable;
    public View mView;
    public View mContentView;
    public View mProgressView;
    public View mUpgradeVersionView;
    public Button mButtonUpgrade;
    public TextView mTvUpgradeVersionInfo;
    public TextView mTvVersionNew;
    public CircularProgressView mCpvHostUpgrade;
    public SmartPlug mSmartPlug;

    /**
     * Runs once per fragment instance because onCreateView reuses mView; that makes
     * checkUpgradeStatus a one-time step as well.
     */
    private void initView() {
        mContentView = mView.findViewById(R.id.contentView);
        mProgressView = mView.findViewById(R.id.progress_view);
        mCpvHostUpgrade = (CircularProgressView) mView.findViewById(R.id.circularProgressView);
        mCpvHostUpgrade.setProgressTitle(getString(R.string.kvm_firmware_upgradeing));
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.firmware_version);
        TextView tvVersionCurrent = (TextView) mView.findViewById(R.id.current_version);
        mTvUpgradeVersionInfo = (TextView) mView.findViewById(R.id.upgrade_version_info);
        mTvVersionNew = (TextView) mView.findViewById(R.id.upgrade_version);
        mUpgradeVersionView = mView.findViewById(R.id.upgrade_version_view);
        tvVersionCurrent.setText(mCurrentVersion);
        ImageView ivUpgrade = (ImageView) mView.findViewById(R.id.iv_upgrade);
        // Family checks come first, then the more specific model checks inside each branch in a
        // fixed order. For example, a model that is neither P1 nor P8 and passes isC2Model gets
        // icon_socket_upgrade_c2 unless a C1 Pro check matched first.
        if (SmartPlugApi.isP1Family(mModel)) {
            ivUpgrade.setImageResource(SmartPlugApi.isP1Model(mModel) ? R.drawable.icon_power_strip_upgrade
                    : SmartPlugApi.isP1ProFamily(mModel) ? R.drawable.icon_p1pro_power_strip_upgrade
                    : SmartPlugApi.isP2Model(mModel) ? R.drawable.icon_p2_power_strip_upgrade
                    : SmartPlugApi.isP4Compatible(mModel) ? R.drawable.icon_p4_power_strip_upgrade : R.drawable.icon_power_strip_upgrade);
        } else if (SmartPlugApi.isP8Family(mModel)) {
            if (SmartPlugApi.isExactP8Pro(mModel)) {
                ivUpgrade.setImageResource(R.drawable.icon_socket_p8pro_pdu_upgrade);
            } else {
                ivUpgrade.setImageResource(R.drawable.icon_socket_p8_pdu_upgrade);
            }
        } else {
            ivUpgrade.setImageResource(!SmartPlugApi.isC1ProModel(mModel) && !SmartPlugApi.isC1ProBleFamily(mModel)
                    ? !SmartPlugApi.isC2Model(mModel) && !SmartPlugApi.isC2BleFamily(mModel)
                    ? SmartPlugApi.isC4Family(mModel) ? R.drawable.icon_socket_upgrade_c4
                    : SmartPlugApi.isC2UsModel(mModel) ? R.drawable.icon_socket_upgrade_c2_us
                    : SmartPlugApi.isC2EuModel(mModel) ? R.drawable.icon_socket_upgrade_c2_eu
                    : SmartPlugApi.isC2JpFamily(mModel) ? R.drawable.icon_socket_upgrade_c2_jp : R.drawable.socket_upgrade_icon
                    : R.drawable.icon_socket_upgrade_c2 : R.drawable.icon_socket_upgrade_c1_pro);
        }
        mButtonUpgrade = (Button) mView.findViewById(R.id.upgrade);
        mButtonUpgrade.setOnClickListener(this::onUpgradeClick);
        // Must come after the button and version views are found, because the status and info
        // callbacks show or hide them.
        checkUpgradeStatus();
    }

    @SensorsDataInstrumented
    private void onUpgradeClick(View view) {
        startUpgrade();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void requestUpgradeInfo() {
        // The timeout is posted before subscribing; onUpgradeInfo and onUpgradeInfoFail both
        // remove it, and if it fires first, onUpgradeInfoFail disposes this request so a late
        // reply is dropped.
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMEOUT, 30000L);
        mUpgradeInfoDisposable = SmartPlugApi.reportPlugVersion(mSn, mCurrentVersion)
                .map(SmartPlugJsonParser::parseUpgradeInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onUpgradeInfo, this::onUpgradeInfoError);
    }

    /**
     * Advances the locally simulated progress by one step until it reaches 100.
     */
    private void updateSimulatedProgress(int progress) {
        // Each step sets the ring and schedules the next value through MSG_SIMULATE_PROGRESS.
        // Starting from 1, the 88 steps up to 89 wait 250 ms and the 11 steps from 90 to 100 wait
        // 280 ms, so the ring reaches 100 after about 25 seconds.
        if (progress < 100) {
            CircularProgressView progressView = this.mCpvHostUpgrade;
            if (progressView != null) {
                progressView.setProgress(progress / 100.0F);
                int next = progress + 1;
                Message message = Message.obtain(mHandler);
                message.what = MSG_SIMULATE_PROGRESS;
                message.arg1 = next;
                mHandler.sendMessageDelayed(message, next >= 90 ? 280L : 250L);
                return;
            }
        }
        // If the ring view is gone before 100, the chain stops here without a finish call.
        if (progress == 100 && this.mCpvHostUpgrade != null) {
            tryFinishUpgrade();
        }
    }

    public final void onQueryProgressError(Throwable throwable) {
        // An ApiException means the device reported failure, so the attempt ends. Any other error,
        // such as a network or JSON error, retries the status query after 3 seconds.
        if (throwable instanceof ApiException) {
            onUpgradeErrorCode(((ApiException) throwable).getErrorCode());
        } else {
            Handler handler = this.mHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_QUERY_PROGRESS, 3000L);
            }
        }
    }

    /**
     * Cached info is used directly, so the server request and its 30 second timeout happen only
     * when none was passed in or loaded before.
     */
    public final void loadUpgradeInfo() {
        UpgradeInfo upgradeInfo = this.mUpgradeInfo;
        if (upgradeInfo != null) {
            onUpgradeInfo(upgradeInfo);
        } else {
            requestUpgradeInfo();
        }
    }

    /**
     * Finishes only on the second call, so both the simulated progress and the upgrade result must be done.
     */
    public final void tryFinishUpgrade() {
        // For models without progress reporting, this runs once when the simulated ring reaches
        // 100 and once when the upgrade request returns result 0. Only the later of the two shows
        // success. The flag is not cleared here; startUpgrade clears it before each attempt.
        if (mFinishPending) {
            onUpgradeSuccess();
            Handler handler = this.mHandler;
            if (handler != null) {
                handler.removeMessages(MSG_SIMULATE_PROGRESS);
            }
        } else {
            mFinishPending = true;
        }
    }

    /**
     * The device status is polled every 2 seconds until progress reaches 100. Values of 1 or less
     * are shown as 1%, so a rate of 0 still gives a visible ring.
     */
    public final void onProgressChanged(int progress) {
        if (progress < 100) {
            if (progress <= 1) {
                progress = 1;
            }
            CircularProgressView progressView = this.mCpvHostUpgrade;
            if (progressView != null) {
                progressView.setProgress(progress / 100.0F);
            }
            Handler handler = this.mHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_QUERY_PROGRESS, 2000L);
            }
        } else {
            onUpgradeSuccess();
        }
    }

    /**
     * Used only for the first check in checkUpgradeStatus. Only result 0 with status UPGRADING
     * counts as a running upgrade. Waiting, success or failure turn into an error, which makes
     * onUpgradingCheckError fall back to loading upgrade info.
     */
    public final Flowable<Integer> parseUpgradingProgress(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        int result = object.getInt(KEY_RESULT);
        int rate = object.getInt(KEY_RATE);
        int status = object.getInt(KEY_STATUS);
        if (result == 0 && status == STATUS_UPGRADING) {
            return Flowable.just(rate);
        }
        // The ApiException carries the response's result code; a response with result 0 but
        // another status yields code 0.
        return Flowable.create(emitter -> emitter.onError(new ApiException(result, UPDATE_FAIL)), BackpressureStrategy.BUFFER);
    }

    public final Flowable<Integer> parseProgress(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        int result = object.getInt(KEY_RESULT);
        int rate = object.getInt(KEY_RATE);
        int status = object.getInt(KEY_STATUS);
        // Maps status to a ring value while polling. For example, {result:0,status:0} gives 1,
        // {result:0,status:3} gives 100, {result:0,status:1,rate:40} gives 40, and status 2 or a
        // non-zero result becomes an ApiException.
        if (result == 0 && status != STATUS_FAIL) {
            if (status == STATUS_WAITING) {
                rate = 1;
            } else if (status == STATUS_SUCCESS) {
                rate = 100;
            }
            return Flowable.just(rate);
        }
        return Flowable.create(emitter -> emitter.onError(new ApiException(result, UPDATE_FAIL)), BackpressureStrategy.BUFFER);
    }

    /**
     * Handles both a failed info request and the 30 second timeout: it logs the failure, hides the
     * loading view, tells the user, and removes the upgrade button so no upgrade can start without
     * info.
     */
    public final void onUpgradeInfoFail(String message) {
        reportUpgradeLog(message, null);
        LoadingView.hideLoadingView(mView);
        showDialogConfirm(SmartPlugApi.isP1Family(mModel) ? R.string.get_power_strip_upgrade_info_fail : R.string.get_upgrade_info_fail);
        hideUpgradeButton();
        mHandler.removeMessages(MSG_REQUEST_TIMEOUT);
        Disposable disposable = this.mUpgradeInfoDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            this.mUpgradeInfoDisposable.dispose();
        }
    }

    /**
     * Checks whether an upgrade is already running before loading the upgrade info.
     */
    public final void checkUpgradeStatus() {
        LoadingView.showLoadingView(mView);
        // When remote upgrade applies, the device status is not queried and upgrade info is loaded
        // straight away.
        if (!SmartPlugApi.shouldUseRemoteUpgrade(mModel, mCurrentVersion)) {
            mUpgradeDisposable = SmartPlugApi.requestUpgradeStatus(mSn)
                    .flatMap(this::parseUpgradingProgress)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onUpgradingProgress, this::onUpgradingCheckError);
        } else {
            loadUpgradeInfo();
        }
    }

    /**
     * Clears the fragment stack and returns to the host list on the first tab.
     */
    public final void backToHome() {
        Bundle bundle = new Bundle();
        SessionState.setTabIndex(0);
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    public final void hideUpgradeButton() {
        mButtonUpgrade.setVisibility(View.GONE);
        mUpgradeVersionView.setVisibility(View.GONE);
    }

    /**
     * Reached only when the device is already upgrading, so the progress screen replaces the
     * content and polling continues from the reported rate.
     */
    public final void onUpgradingProgress(Integer progress) throws Exception {
        showProgressView();
        LoadingView.hideLoadingView(mView);
        onProgressChanged(progress);
    }

    public final void onUpgradingCheckError(Throwable throwable) throws Exception {
        loadUpgradeInfo();
    }

    public final void onUpgradeInfoError(Throwable throwable) throws Exception {
        onUpgradeInfoFail(throwable.getLocalizedMessage());
    }

    /**
     * A result of 0 means the device accepted the request; any other value is treated as an error
     * code.
     */
    public final void onUpgradeResult(Integer result) throws Exception {
        if (result.intValue() == 0) {
            queryProgress();
        } else {
            onUpgradeErrorCode(result);
        }
    }

    public final void onUpgradeError(Throwable throwable) throws Exception {
        onUpgradeErrorMessage(throwable.getLocalizedMessage());
    }

    /**
     * A non-zero error code is reported even when the response is otherwise usable. The button
     * appears only when the info is successful and flags an available upgrade. The info is cached
     * for later retries.
     */
    public final void onUpgradeInfo(UpgradeInfo upgradeInfo) {
        LoadingView.hideLoadingView(mView);
        if (upgradeInfo != null && upgradeInfo.getErrorCode() != 0) {
            reportUpgradeInfoError(upgradeInfo.getErrorCode());
        }
        if (upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade()) {
            showUpgradeInfo(upgradeInfo);
        } else {
            hideUpgradeButton();
        }
        mHandler.removeMessages(MSG_REQUEST_TIMEOUT);
        this.mUpgradeInfo = upgradeInfo;
    }

    public final void showProgressView() {
        View progressView = this.mProgressView;
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        View contentView = this.mContentView;
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // When remote upgrade applies, the device status is never polled, so the simulated ring
        // starts at 1. Otherwise the ring is set to 1% and waits for polled values.
        if (SmartPlugApi.shouldUseRemoteUpgrade(mModel, mCurrentVersion)) {
            updateSimulatedProgress(1);
        } else {
            CircularProgressView circularProgressView = this.mCpvHostUpgrade;
            if (circularProgressView != null) {
                circularProgressView.setProgress(0.01F);
            }
        }
    }

    public final void showUpgradeInfo(UpgradeInfo info) {
        mButtonUpgrade.setVisibility(View.VISIBLE);
        mUpgradeVersionView.setVisibility(View.VISIBLE);
        mTvVersionNew.setText(info.getVersion());
        // Kept so failure reports can include the target version.
        mNewVersion = info.getVersion();
        // The description is HTML-unescaped before display.
        mTvUpgradeVersionInfo.setText(LinkOpener.unescapeHtml(info.getDescription()));
    }

    public final void showUpgradeSuccessDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.upgrade_success));
        // Dialog id 1002 is handled in onDialogClick, which returns to the home screen.
        showDialog(1002, bundle);
    }

    public final void queryProgress() {
        // For remote-upgrade models, the accepted request is one of the two events
        // tryFinishUpgrade waits for; the simulated ring reaching 100 is the other.
        if (SmartPlugApi.shouldUseRemoteUpgrade(mModel, mCurrentVersion)) {
            tryFinishUpgrade();
        } else {
            mProgressDisposable = SmartPlugApi.requestUpgradeStatus(mSn)
                    .flatMap(this::parseProgress)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onProgressChanged, this::onQueryProgressError);
        }
    }

    public final void startUpgrade() {
        // Cleared before each attempt so a flag left from an earlier run cannot end the new one
        // early.
        mFinishPending = false;
        showProgressView();
        if (SmartPlugApi.isP1Family(mModel)) {
            // The analytics event name and path differ by device family.
            AnalyticsHelper.recordEvent("\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f" + mModel,
                    "\u63d2\u7ebf\u677f_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u7ebf\u677f_\u56fa\u4ef6\u7248\u672c_\u56fa\u4ef6\u5347\u7ea7");
        } else if (SmartPlugApi.isP8Family(mModel)) {
            AnalyticsHelper.recordEvent("\u5f00\u673a\u8bbe\u5907_PDU" + mModel,
                    "PDU_\u8bbe\u7f6e_\u5173\u4e8e_\u56fa\u4ef6\u7248\u672c_\u56fa\u4ef6\u5347\u7ea7");
        } else {
            AnalyticsHelper.recordEvent("\u5f00\u673a\u8bbe\u5907_\u63d2\u5ea7" + mModel,
                    "\u63d2\u5ea7_\u8bbe\u7f6e_\u5173\u4e8e\u63d2\u5ea7_\u56fa\u4ef6\u7248\u672c_\u56fa\u4ef6\u5347\u7ea7");
        }
        // mUpgradeInfo must be non-null here. The upgrade button is only made visible after
        // showUpgradeInfo, and retry loads the upgrade info first when it is missing.
        mUpgradeDisposable = SmartPlugApi.requestUpgrade(mUpgradeInfo.getDownloadUrl(), mSn, mUpgradeInfo.getVersion(), mUpgradeInfo.getMd5())
                .map(response -> new JSONObject(response).getInt(KEY_RESULT))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onUpgradeResult, this::onUpgradeError);
    }

    public final void showUpgradeFailDialog() {
        // Stops the simulated ring and brings back the version screen so the retry dialog appears
        // over it.
        mHandler.removeMessages(MSG_SIMULATE_PROGRESS);
        mProgressView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.upgrade_fail));
        bundle.putString("DIALOG_EXIT_CONTENT",
                getString(SmartPlugApi.isP1Family(mModel) ? R.string.upgrade_power_strip_fail_message : R.string.upgrade_fail_message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.retry));
        // Dialog id 1000 is the retry dialog handled in onDialogClick.
        showDialog(1000, bundle);
    }

    public final void onUpgradeErrorCode(int errorCode) {
        // The numeric code is turned into text by ReportLogger.errorMessage before logging.
        reportUpgradeLog(ReportLogger.errorMessage(errorCode), mNewVersion);
        showUpgradeFailDialog();
    }

    public final void onUpgradeErrorMessage(String message) {
        reportUpgradeLog(message, mNewVersion);
        showUpgradeFailDialog();
    }

    public final void onUpgradeSuccess() {
        CircularProgressView progressView = this.mCpvHostUpgrade;
        if (progressView != null) {
            // The ring is filled before the dialog. The dialog is skipped once onDestroy has run.
            progressView.setProgress(1.0F);
        }
        if (!mIsDestroyed) {
            showUpgradeSuccessDialog();
        }
    }

    public final void reportUpgradeInfoError(int errorCode) {
        // Info errors are reported with a null message and the numeric code; reportUpgradeLog
        // instead sends a message with code -1.
        ReportLogger.reportUpgrade(mModel, mSn, getUserName(), mCurrentVersion, mNewVersion, null, errorCode);
    }

    public final void reportUpgradeLog(String message, String newVersion) {
        ReportLogger.reportUpgrade(mModel, mSn, getUserName(), mCurrentVersion, newVersion, message, -1);
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press in both cases by returning true.
        if (mIsBindSuccess) {
            backToHome();
        } else {
            backFragment();
        }
        return true;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Routes the three message kinds to the simulated ring step, the status poll and the
        // info-request timeout; other what values are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != MSG_SIMULATE_PROGRESS) {
                    if (what != MSG_QUERY_PROGRESS) {
                        if (what == MSG_REQUEST_TIMEOUT) {
                            onUpgradeInfoFail("\u8bf7\u6c42\u8d85\u65f6");
                        }
                    } else {
                        queryProgress();
                    }
                } else {
                    updateSimulatedProgress(message.arg1);
                }
            }
        };
        mIsDestroyed = false;
        mSn = getArguments().getString("KEY_SN");
        mSmartPlug = DeviceCache.getSmartPlugById(mSn);
        mModel = SmartPlugApi.getPlugModel(mSmartPlug);
        // A non-empty model argument overrides the model derived from the cached device.
        if (!TextUtils.isEmpty(getArguments().getString(KEY_MODEL))) {
            mModel = getArguments().getString(KEY_MODEL);
        }
        mIsBindSuccess = getArguments().getBoolean(IS_BIND_SUCCESS);
        mCurrentVersion = getArguments().getString("version");
        // An upgrade info passed in here lets loadUpgradeInfo skip the server request.
        mUpgradeInfo = (UpgradeInfo) getArguments().getParcelable("UPGRADE_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (mView == null) {
            // The view is inflated once without a parent and kept, so returning to this fragment
            // keeps the current state instead of starting the checks again.
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.socket_upgrade_ui, null);
            initView();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before disposal so any callback already running does not open the success dialog.
        mIsDestroyed = true;
        Disposable upgradeDisposable = this.mUpgradeDisposable;
        if (upgradeDisposable != null && !upgradeDisposable.isDisposed()) {
            this.mUpgradeDisposable.dispose();
        }
        Disposable progressDisposable = this.mProgressDisposable;
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            this.mProgressDisposable.dispose();
        }
        Disposable upgradeInfoDisposable = this.mUpgradeInfoDisposable;
        if (upgradeInfoDisposable != null && !upgradeInfoDisposable.isDisposed()) {
            this.mUpgradeInfoDisposable.dispose();
        }
        // All three message kinds are removed so no simulated step, poll or timeout runs after
        // destruction.
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeMessages(MSG_SIMULATE_PROGRESS);
            this.mHandler.removeMessages(MSG_QUERY_PROGRESS);
            this.mHandler.removeMessages(MSG_REQUEST_TIMEOUT);
        }
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        // Retry from the failure dialog: if upgrade info was never loaded, it is fetched first,
        // otherwise the upgrade is sent again.
        if (dialogId == 1000 && which == -1) {
            if (mUpgradeInfo == null) {
                loadUpgradeInfo();
            } else {
                startUpgrade();
            }
            return true;
        }
        if (dialogId == 1002 && which == -1) {
            backToHome();
            return true;
        }
        return super.onDialogClick(dialogId, which, bundle);
    }

    @Override
    public boolean onLeftClick() {
        // The title bar's left button behaves like the back key.
        return onBackPressed();
    }
}
