/*
 * Lets the user send the phone's current Wi-Fi name and a typed password to a remote-control
 * device, then registers that device and opens the naming screen. Wi-Fi details reach
 * updateWifiInfo from three places: the network-state broadcast, onResume, and a
 * location-permission observable. Confirm runs its checks and then opens a confirmation dialog;
 * that dialog's positive button calls configureGateway, whose success goes on to applyDevice. The
 * Handler made in onCreate drives a timed progress bar and turns failures into a dialog. mStopped
 * and mDialogType are shared between callbacks, and onDestroy disposes the subscriptions,
 * unregisters the receiver and stops configuration.
 */
package app.remotecontrol;

import com.brivatia.sunlogin.util.RequestServerUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.iot.IotDeviceInfoBean;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.espressif.iot.esptouch.util.ByteUtil;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothDialogs;
import app.util.EditTextHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ReceiverRegistrar;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.LinkOpener;
import app.util.WifiUtils;

import app.fragment.BaseFragment;

import app.dialog.ActionDialog;

import io.reactivex.disposables.Disposable;

import com.iot.home.util.IoTUtils;

public class RemoteControlSetNetworkFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "m";
    public static final String SN_EXTRA_KEY = "sn";
    public static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Message codes handled by mHandler. MSG_PROGRESS carries the next percent in arg1, and the
     * two failure codes get identical handling.
     */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_RETRY_CONNECT = 2;
    public static final int MSG_CONNECT_FAILED = 3;

    public View mRootView;
    public Activity mActivity;
    public TextView mSsidView;
    public View mContentView;
    public View mProgressView;
    public EditText mPasswordInput;
    /**
     * Set just before registration and cleared on unregister, so onDestroy unregisters the
     * receiver at most once.
     */
    public boolean mReceiverRegistered;
    public ActionDialog mPermissionDialog;
    public CircularProgressView mCircularProgress;
    public ImageButton mShowPasswordButton;
    public boolean mPasswordVisible;
    public Handler mHandler;
    /**
     * Cleared by configureGateway and set by cancelGatewayConfig. updateWifiInfo only reports a
     * lost connection while this is false, which is true at first and while configuration runs.
     */
    public boolean mStopped;
    /**
     * Every dialog here uses type 1000, so this records which one was shown last: 1 Wi-Fi-only, 2
     * connect failure, 3 confirm network. onDialogClick reads it to tell them apart.
     */
    public int mDialogType;
    /**
     * Set when the user opens location settings from the permission dialog, and consumed by
     * onResume to resubscribe once.
     */
    public boolean mOpenedLocationSettings = false;
    public Disposable mGatewayConfigSubscription;
    public Disposable mApplyDeviceSubscription;
    public Disposable mWifiStateSubscription;

    public final BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // When location permission is required, the broadcast's own WifiInfo is ignored and
            // WifiManager is queried, but only if permission is already held. Otherwise the
            // WifiInfo extra is used directly.
            if (!TextUtils.isEmpty(action) && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                if (VersionUtils.needsLocationPermission()) {
                    if (PermissionUtils.hasLegacyPermissions(getActivity(), PermissionUtils.getLocationPermissions())) {
                        queryWifiInfo();
                    }
                } else {
                    WifiInfo info = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    updateWifiInfo(info);
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mActivity = getActivity();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        updateProgress(msg.arg1);
                        break;
                    case MSG_RETRY_CONNECT:
                    // A retry code and a failure code both restore the form, show the failure
                    // dialog and stop configuration.
                    case MSG_CONNECT_FAILED:
                        showContentView();
                        showConnectFailDialog();
                        cancelGatewayConfig();
                        break;
                    default:
                        break;
                }
            }
        };
        mReceiverRegistered = true;
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ReceiverRegistrar.registerReceiver(getActivity(), mWifiStateReceiver, filter);

        // Subscribes only on versions that need location permission; on the others the broadcast
        // alone supplies Wi-Fi details.
        subscribeWifiState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mRootView, so a later onCreateView returns it without
        // inflating again or calling initViews twice.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.remote_control_set_network_ui, null);
            initViews();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriptions are disposed first, so their callbacks cannot post to the handler
        // while the rest is torn down.
        RxUtils.disposeAll(mGatewayConfigSubscription, mApplyDeviceSubscription, mWifiStateSubscription);
        dismissPermissionDialog();
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            getActivity().unregisterReceiver(mWifiStateReceiver);
        }
        cancelGatewayConfig();
        // Removing pending ticks ends the self-rescheduling loop in updateProgress.
        mHandler.removeMessages(MSG_PROGRESS);
        mHandler.removeMessages(MSG_RETRY_CONNECT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the settings screens re-reads the Wi-Fi info. If permission is still
        // missing after a trip to location settings, the permission request is started again once.
        if (VersionUtils.needsLocationPermission()) {
            if (PermissionUtils.hasLegacyPermissions(getActivity(), PermissionUtils.getLocationPermissions())) {
                queryWifiInfo();
            } else if (mOpenedLocationSettings){
                mOpenedLocationSettings = false;
                subscribeWifiState();
            }
        }
    }

    @Override
    public boolean onDialogClick(int type, int button, Bundle bundle) {
        if (type == 1000) {
            // For the confirm dialog (type 3), the positive button rechecks Wi-Fi, since the user
            // may have left the network while the dialog was open. For the failure dialog (type
            // 2), the negative button opens the help page.
            if (DialogInterface.BUTTON_POSITIVE == button && mDialogType == 1) {
                openWifiSettings();
            } else if (DialogInterface.BUTTON_POSITIVE == button && mDialogType == 3) {
                if (!NetworkUtils.isWifiConnected(getActivity())) {
                    showDialogConfirm(R.string.wifi_disconnected_changed);
                } else {
                    configureGateway();
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == button && mDialogType == 2) {
                LinkOpener.openInBrowser("http://help.example/remote-control", getActivity());
            }
            return true;
        }
        return super.onDialogClick(type, button, bundle);
    }

    private void initViews() {
        ((TextView) mRootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.title_remote_control_network);
        mSsidView = mRootView.findViewById(R.id.network);
        TextView textView = mRootView.findViewById(R.id.link_text);
        textView.setOnClickListener(this);
        mPasswordInput = mRootView.findViewById(R.id.network_password);
        mCircularProgress = mRootView.findViewById(R.id.circularProgressView);
        mCircularProgress.setProgressTitle(getString(R.string.connecteding));
        mContentView = mRootView.findViewById(R.id.content_view);
        mProgressView = mRootView.findViewById(R.id.progress_view);
        View changeWifi = mRootView.findViewById(R.id.change_wifi);
        mShowPasswordButton = mRootView.findViewById(R.id.show_open_eye);
        Button confirm = mRootView.findViewById(R.id.confirm);

        EditTextHelper.bindClearButton(mShowPasswordButton, mPasswordInput);

        changeWifi.setOnClickListener(this);
        mShowPasswordButton.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void queryWifiInfo() {
        Log.i(TAG, "getWifiInfo");
        // WifiManager is taken from the application context, not from the activity.
        Context appContext = getActivity().getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            updateWifiInfo(info);
        } else {
            showDialogConfirm(getString(R.string.get_wifi_info_permission_error));
        }
    }

    private void updateWifiInfo(WifiInfo info) {
        if (info != null) {
            String ssid = info.getSSID();
            // The system reports this placeholder SSID when location is off. The dialog asks the
            // user to enable it, but the placeholder is still shown below.
            if (UNKNOWN_SSID.equalsIgnoreCase(ssid) && !WifiUtils.isNetworkLocationEnabled(getActivity())) {
                showLocationPermissionDialog();
            }
            // Strip the surrounding quotes the system adds to the SSID
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (mSsidView != null) {
                mSsidView.setText(ssid);
                // The second setTag replaces the first, so the tag ends up holding the raw bytes
                // from WifiUtils.getWifiSsidBytes.
                mSsidView.setTag(ByteUtil.getBytesByString(ssid));
                byte[] ssidBytes = WifiUtils.getWifiSsidBytes(info);
                mSsidView.setTag(ssidBytes);
            }
        } else {
            // A null WifiInfo means there is no connection. Configuration is cancelled and the
            // form comes back, unless configuration was already stopped.
            if (!mStopped) {
                cancelGatewayConfig();
                showDialogConfirm(R.string.wifi_disconnected_changed);
                showContentView();
            }
        }
    }

    public final void cancelGatewayConfig() {
        // The flag is set before stopping, so a disconnection reported afterwards no longer raises
        // the dialog.
        mStopped = true;
        IoTUtils.stopConfig();
    }

    public final void setProgressComplete() {
        // Fills the bar to 100%, which the timed loop never reaches on its own.
        mCircularProgress.setProgress(1f);
    }

    private void removeRetryMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RETRY_CONNECT);
        }
    }

    private void showConnectFailDialog() {
        // The negative button of this dialog opens the help page (see onDialogClick).
        mDialogType = 2;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.connect_fail));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.retry_remote_control_connected));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.get_message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, bundle);
    }

    public final void showWifiOnlyDialog() {
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_control_only_support_wifi));
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.change_network));
        showDialog(1000, bundle);
    }

    private void showSetNetworkDialog(String ssid, String password) {
        // Type 3 makes the dialog's positive button start configureGateway.
        mDialogType = 3;
        if (TextUtils.isEmpty(password)) {
            password = getString(R.string.no_password);
        }
        String contentFormat = getString(R.string.make_sure_remote_control_wifi_info);
        // The placeholders are replaced as plain text, not through String.format. For SSID "Home"
        // with an empty password, "%s" becomes "Home" and "%b" becomes the no-password string.
        String content = contentFormat.replace("%s", ssid).replace("%b", password);
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.set_network));
        bundle.putString("DIALOG_EXIT_CONTENT", content);
        showDialog(1000, bundle);
    }

    private void showLoadingView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        // Starts the timed loop at 1%.
        updateProgress(1);
    }

    private void showContentView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        // Stops the progress loop and drops any pending retry when the form comes back.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PROGRESS);
            mHandler.removeMessages(MSG_RETRY_CONNECT);
        }
    }

    // Advances the progress by one percent per tick, slowing down from 90 percent on
    private void updateProgress(int progress) {
        // Displays the current value and schedules the next one. From 1, the delay is 888 ms until
        // the next value reaches 90, then 1000 ms. The bar shows 99% after about 88 seconds, and
        // the tick carrying 100 is ignored.
        if (progress < 100) {
            if (mCircularProgress != null) {
                float p = progress / 100f;
                mCircularProgress.setProgress(p);
                progress += 1;
                Message msg = Message.obtain(mHandler);
                msg.what = MSG_PROGRESS;
                msg.arg1 = progress;
                long delay = progress < 90 ? 888 : 1000;
                mHandler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * 跳转到wifi设置界面
     */
    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(intent);
    }

    /**
     * Clearing mStopped makes a later Wi-Fi loss during setup show the disconnection dialog. The
     * SSID comes from the displayed text, not from the byte tag.
     */
    public final void configureGateway() {
        mStopped = false;
        showLoadingView();
        // On success the configured device goes to applyDevice. On failure onGatewayConfigError
        // decides which handler message to send.
        mGatewayConfigSubscription = IoTUtils.gatewayConfig(mSsidView.getText().toString(), mPasswordInput.getText().toString(), mActivity)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::applyDevice, this::onGatewayConfigError);
    }

    public final void applyDevice(HomeDeviceBean bean) {
        // Looks up the server record for the device ID returned by gateway configuration; results
        // are delivered through applyMainSchedulers.
        mApplyDeviceSubscription = RequestServerUtils.getIotDeviceInfo(bean.getDeviceId())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onApplyDeviceSuccess, this::onApplyDeviceError);
    }

    public final void onConfirmClicked() {
        hideSoftInput();
        String ssid = mSsidView.getText().toString();
        String password = mPasswordInput.getText().toString();
        // Checks run in this order: Wi-Fi connected, then the band check from
        // WifiUtils.isNotFiveGhz, then a non-empty SSID. Only when all pass does the confirmation
        // dialog appear.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            if (WifiUtils.isNotFiveGhz(getActivity())) {
                showWifiOnlyDialog();
            } else {
                if (TextUtils.isEmpty(ssid)) {
                    showDialogConfirm(R.string.wifi_not_connect);
                } else {
                    showSetNetworkDialog(ssid, password);
                }
            }
        } else {
            showDialogConfirm(R.string.lan_scan_network_only_wifi);
        }
    }

    public final void onApplyDeviceSuccess(IotDeviceInfoBean bean) throws Exception {
        // Records success, completes the bar and restores the form before opening the naming
        // screen with the device ID under "devId".
        AnalyticsHelper.recordEventWithParams("添加智能远控遥控器", "添加", "成功");
        setProgressComplete();
        showContentView();
        Bundle args = new Bundle();
        args.putString("devId", bean.getDevice_id());
        startFragment(SetRemoteControlNameFragment.class, args);
    }

    public final void onApplyDeviceError(Throwable throwable) throws Exception {
        AppLog.error(AppLog.tag, ">>>> applyDevice>>>>> " + throwable.getMessage());
        AnalyticsHelper.recordEventWithParams("添加智能远控遥控器", "添加", "失败");
        // Reports the failure through the handler, which shows the dialog and stops configuration.
        mHandler.sendEmptyMessage(MSG_CONNECT_FAILED);
    }

    public final void onGatewayConfigError(Throwable throwable) throws Exception {
        AppLog.error(AppLog.tag, ">>>> gatewayConfig >>>>> " + throwable.getMessage());
        AnalyticsHelper.recordEventWithParams("添加智能远控遥控器", "添加", "失败");
        String code = IoTUtils.getErrorCode(throwable.getMessage());
        // Error code "1006" sends the retry message and any other code sends the failure message;
        // the handler treats both the same way.
        if ("1006".equals(code)) {
            mHandler.sendEmptyMessage(MSG_RETRY_CONNECT);
        } else {
            mHandler.sendEmptyMessage(MSG_CONNECT_FAILED);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each view ID maps to one action. The show-password button flips mPasswordVisible and
        // applies it through ViewUtils.
        int viewId = view.getId();
        if (viewId == R.id.change_wifi) {
            openWifiSettings();
        } else if (viewId == R.id.show_open_eye) {
            mPasswordVisible = !mPasswordVisible;
            ViewUtils.setPasswordVisible(mPasswordVisible, mPasswordInput, mShowPasswordButton);
        } else if (viewId == R.id.confirm) {
            onConfirmClicked();
        } else if (viewId == R.id.link_text) {
            LinkOpener.openInBrowser("http://help.example/remote-control", getActivity());
        }
        // Analytics tracking runs after every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showLocationPermissionDialog() {
        // The dialog is built once and reused, and it is not shown again while already visible.
        if (mPermissionDialog == null) {
            mPermissionDialog = new ActionDialog(getActivity());
            mPermissionDialog.setTitleText(getString(R.string.g_dialog_title));
            mPermissionDialog.setMessage(getString(R.string.get_wifi_info_permission_tip2));
            mPermissionDialog.setPositiveButton(getString(R.string.str_bluetooth_open), (dialog, which) -> {
                // Recording the trip lets onResume restart the permission subscription once the
                // user returns.
                mOpenedLocationSettings = true;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        }
        if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    public final void dismissPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
    }

    public final void subscribeWifiState() {
        // Only on versions that need location permission. Each call replaces
        // mWifiStateSubscription without disposing the earlier subscription.
        if (VersionUtils.needsLocationPermission()) {
            mWifiStateSubscription = PermissionUtils.locationObservable(getActivity()).subscribe(this::onWifiStateChanged, this::onWifiStateError);
        }
    }

    public final void onWifiStateChanged(String retData) throws Exception {
        // The emitted value is ignored; an emission only means Wi-Fi info can now be read.
        queryWifiInfo();
    }

    public final void onWifiStateError(Throwable throwable) throws Exception {
        // On Android 12 and later with location off, the location dialog is shown. Otherwise a tip
        // dialog appears, using the Android 12 wording on those versions.
        if (VersionUtils.isAtLeastS() && !WifiUtils.isNetworkLocationEnabled(getActivity())) {
            showLocationPermissionDialog();
        } else {
            int msgId = R.string.get_wifi_info_permission_tip;
            if (VersionUtils.isAtLeastS()) {
                msgId = R.string.str_location_permission_tip_version_s;
            }
            BluetoothDialogs.showBluetoothTipDialog(getActivity(), getString(msgId));
        }
    }
}
