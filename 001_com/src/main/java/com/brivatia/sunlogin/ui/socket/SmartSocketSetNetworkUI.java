/*
 * Runs the Wi-Fi setup page for a smart socket or power strip. It shows the phone's current Wi-Fi
 * name and takes a password. Once the user confirms, it sends the credentials to the device over
 * Bluetooth when addType is 1, and by EspTouch V1/V2 otherwise. A main-looper Handler drives a
 * paced progress bar and a single timeout message whose length depends on the mode; the success
 * paths remove that timeout, and the timeout path cancels whatever is running. In EspTouch modes
 * the nested EspTouchAsyncTask finds the device's IP, then fetches its SN and binds it to a server
 * before opening the rename page. In Bluetooth mode EventListener reacts to BluFi or Q2Pro
 * callbacks, setting stage flags that also choose the timeout dialog's title.
 */
package com.brivatia.sunlogin.ui.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ImageView;
import android.widget.TextView;

import blufi.espressif.BlufiClient;
import blufi.espressif.response.BlufiStatusResponse;

import com.clj.fastble.data.BleDevice;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.espressif.iot.esptouch2.provision.EspProvisioner;
import com.espressif.iot.esptouch2.provision.EspProvisioningListener;
import com.espressif.iot.esptouch2.provision.EspProvisioningRequest;
import com.espressif.iot.esptouch2.provision.EspProvisioningResult;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.ui.kvm.SetNameAndPwdUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.SocketUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.brivatia.sunlogin.util.bluetooth.operate.IConnectListener;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SmartSocketSetNetworkUI extends FragmentUI {

    private static final String TAG = SmartSocketSetNetworkUI.class.getSimpleName();
    /*无法获取wifi名称时返回的ssid */
    private static final String UNKNOWN_WIFI_INFO = "<unknown ssid>";
    //wifi配网页面，配网与输入设备编号一起计时的超时时间
    private static final int CONNECT_WIFI_DEVICE_TIME = 60000;
    //蓝牙配网页面，配网、获取sn一起计时的超时时间
    private static final int CONNECT_BLUETOOTH_DEVICE_TIME = 25000;

    //Q2Pro 蓝牙配网超时时间，两分钟
    private static final int CONNECT_BLUETOOTH_Q2PRO_TIME = 2 * 60 * 1000;
    /**
     * Chosen once in onCreate by getConnectTimeOut from the bundle's bind type and model, and left
     * at 60 s when no arguments are given. It sets the delay of the timeout message and, for
     * Bluetooth, the step length of the progress bar.
     */
    private int connectTimeOut = CONNECT_WIFI_DEVICE_TIME;
    private CustomDialog locationDialog;


    private View mView;
    private View contentView;
    private View loadingView;
    /*标记处理的message*/
    private static final int MSG_WHAT_TIME = 1;
    private static final int MSG_WHAT_TIME_OUT = 2;
    //一个SSID下同时配网的设备数量
    private static final String DEVICE_COUNT = "1";

    /**
     * BSSID of the phone's Wi-Fi from the last onWifiChanged. applyConnectedTask refuses to start
     * in any mode while it is empty.
     */
    private String bssID;
    private String modelName;
    private TextView network;
    private ImageButton show_open_eye;
    private boolean isShowPassword;
    private EditText network_password;
    /**
     * Set once the current EspTouch run is cancelled or has handed over to the bind step.
     * onWifiChanged reports a Wi-Fi loss only while it is false, and the V1 result handler drops
     * results once it is true.
     */
    private boolean cancelTask;

    private EspTouchAsyncTask mTask;
    /*用户添加的方式  1 为蓝牙配网，0、2、3、4 为 EspTouch 配网（2、4 先用V2版本，3、4 可在V1与V2之间切换）*/
    private int addType = 0;
    /**
     * Records which of the three dialogs sharing id 1000 was shown last: 1 for the notice from
     * showOnlySupportDialog, 2 for the connection failure, 3 for the Wi-Fi confirmation.
     * onDialogClick reads it to decide what a button does.
     */
    private int mDialogType = 0;
    private CircularProgressView progressView;
    /**
     * Carries both the progress-step messages and the single timeout message; removeSetProgress
     * and removeTimeOut each clear one kind by its what value.
     */
    private Handler mHandler;


    /**
     * Bluetooth stage flags, set in order by the BluFi callbacks: Wi-Fi configured, SN received,
     * device initialised. showNoConnectedDialog titles a timeout after the first one still false.
     * The Q2Pro callbacks set none of them.
     */
    private boolean isConfigureNetwork = false;
    private boolean isGetSn = false;
    private Disposable mPermissionDisposable;
    private final EventListener mEventListener = new EventListener();

    /**
     * Set when the user is sent to location settings, so that onResume asks for permission again
     * once on return if it is still missing.
     */
    boolean isStartLocationSetting = false;
    private boolean isInItBleDevice = false;
    private Disposable mDoBleSuccessDisposable;
    private Disposable mInitDisposable;
    private boolean updateSsid = true;  //onResume 时是否重新获取wifi信息
    /**
     * Guards unregisterReceiver in onDestroy so that the receiver is unregistered at most once.
     */
    private boolean isRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A timeout restores the form, shows the failure dialog, and then stops both kinds of run:
        // it removes the Bluetooth plug loopers and cancels the EspTouch task, whichever one is
        // active.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_TIME:/*走进度条*/
                        setProcess(msg.arg1);
                        break;
                    case MSG_WHAT_TIME_OUT:/*配网超时*/
                        dismissLoadingView();
                        showNoConnectedDialog();
                        BluetoothConnectUtils.getBlePlugOp().removeAllLooper();
                        cancelTask();
                        break;
                    default:
                        break;
                }
            }
        };
        // Without arguments, addType stays 0 (EspTouch V1), the timeout stays at 60 s, and no
        // Bluetooth listener is attached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            addType = bundle.getInt("smart_config_bind_type");
            modelName = bundle.getString("smart_config_model_name");
            connectTimeOut = getConnectTimeOut();
            // The listener is attached before the page shows, so that Bluetooth callbacks reach
            // this page. Q2Pro models use the BLE plug operator and other models use the shared
            // BluFi client, which is skipped if it is null.
            if (isBleAdd()) {
                if (KvmOperationUtils.isKvmQ2ProSeries(modelName)) {
                    BluetoothConnectUtils.getBlePlugOp().setConnectListener(mEventListener);
                } else {
                    BlufiClient bluFiClient = BluetoothConnectUtils.getBluFiClient();
                    if (bluFiClient != null) {
                        bluFiClient.setBlufiCallback(mEventListener);
                    }
                }
            }
        }
        // Registered here and unregistered in onDestroy, so the receiver spans the whole fragment
        // life, not just the time it is visible.
        registerNetworkStateReceiver();
        requestPermission();
    }

    /**
     * Order matters: EspTouch modes 3 and 4, which may switch protocol after 60 s, get twice that;
     * modes 0 and 2 get 60 s before any Bluetooth check. Bluetooth on Q2Pro gets 2 min. Bluetooth
     * on other models, and any other addType, gets 25 s.
     */
    private int getConnectTimeOut() {
        if (isEspTouchTwoMode()) {
            return CONNECT_WIFI_DEVICE_TIME * 2;
        } else if (isEspTouchMode()) {
            return CONNECT_WIFI_DEVICE_TIME;
        } else if (isBleAdd() && KvmOperationUtils.isKvmQ2ProSeries(modelName)) {
            return CONNECT_BLUETOOTH_Q2PRO_TIME;
        } else {
            return CONNECT_BLUETOOTH_DEVICE_TIME;
        }
    }

    private void registerNetworkStateReceiver() {
        isRegister = true;
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * 请求定位权限
     */
    private void requestPermission() {
        // Below Android 8.1 nothing is requested, and the SSID then comes only from the
        // network-state broadcast.
        if (BuildConfig.hasOreoMR1()) {
            mPermissionDisposable = PermissionUtils.requestAccessFineLocationPermission(getActivity()).subscribe(
                    accept -> getWifiInfo(),
                    throwable -> {
                        // On denial, when BuildConfig.hasS() is true and network location is off,
                        // the location prompt replaces the app-settings dialog. The text of that
                        // dialog also depends on the version.
                        if (BuildConfig.hasS() && !isOpenLocation(getActivity())) {
                            showOpenLocationTipDialog();
                        } else {
                            BluetoothUtils.showAppInfoDialog(getActivity(), getString(BuildConfig.hasS() ? R.string.str_location_permission_tip_version_s : R.string.get_wifi_info_permission_tip));
                        }
                    }
            );
        }
    }

    private void getWifiInfo() {
        Log.i(TAG, "getWifiInfo");
        // A null WifiManager shows an error dialog and leaves the field unchanged.
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        if (wifiManager != null) {
            onWifiChanged(wifiManager.getConnectionInfo());
        } else {
            showDialogConfirm(getString(R.string.get_wifi_info_permission_error));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in mView, so initView and its listeners run only on
        // the first call, even if the view is requested again.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.set_socket_ui, null);
            initView();
        }
        return mView;
    }


    private void initView() {
        TextView textView = mView.findViewById(R.id.g_headtitle_title_textview);
        textView.setText(R.string.set_network);
        network = mView.findViewById(R.id.network);
        // In EspTouch modes the SSID must be the network the phone is on, so the field is not
        // focusable; in Bluetooth mode the user may type any network name.
        if (!isBleAdd())
            network.setFocusable(false);
        mView.findViewById(R.id.link_text).setOnClickListener(mEventListener);
        network_password = mView.findViewById(R.id.network_password);
        progressView = mView.findViewById(R.id.circularProgressView);
        contentView = mView.findViewById(R.id.content_view);
        loadingView = mView.findViewById(R.id.progress_view);
        TextView wifiGuideTv = mView.findViewById(R.id.tv_wifi_guide);
        ImageView wifiGuideImg = mView.findViewById(R.id.iv_wifi_guide);
        // Q2Pro models get their own guide image, tip and hint text.
        if (KvmOperationUtils.isKvmQ2ProSeries(modelName)) {
            wifiGuideImg.setImageResource(R.drawable.guide_remote_control_wifi_5g);
            wifiGuideTv.setText(R.string.set_q2pro_wifi_tips);
            network.setHint(R.string.set_q2pro_wifi_hint);
        }

        ImageButton change_wifi = mView.findViewById(R.id.change_wifi);
        show_open_eye = mView.findViewById(R.id.show_open_eye);
        Button confirm = mView.findViewById(R.id.confirm);
        TextWatcherPasswordUtils.setPasswordTextWatcher(show_open_eye, network_password);
        change_wifi.setOnClickListener(mEventListener);
        show_open_eye.setOnClickListener(mEventListener);
        confirm.setOnClickListener(mEventListener);
    }

    private void onWifiChanged(WifiInfo info) {
        if (info != null) {
            String ssid = info.getSSID();
            // The unknown-SSID check runs on the raw value before quotes are stripped. An unknown
            // SSID with network location off only prompts the user; the code below still runs.
            if (UNKNOWN_WIFI_INFO.equalsIgnoreCase(ssid) && !isOpenLocation(getActivity())) {
                showOpenLocationTipDialog();
            }
            bssID = info.getBSSID();
            // Android returns a UTF-8 SSID wrapped in double quotes, so "Home" in quotes becomes
            // Home; a name without both quotes is kept as it is.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (network != null) {
                //蓝牙配网时，未连接wifi且ssid未知则保留用户输入的名称
                if (!UNKNOWN_WIFI_INFO.equalsIgnoreCase(ssid) || NetWorkUtil.isUsingWifi(getActivity()) || !isBleAdd()) {
                    network.setText(ssid);
                    // The tag carries the SSID bytes to applyConnectedTask, which uses them in
                    // preference to re-encoding the field text.
                    network.setTag(ByteUtil.getBytesByString(ssid));
                }
            }
        } else {
            // A null WifiInfo while an EspTouch run is active means Wi-Fi was lost. cancelTask
            // sets the flag and clears mTask, so a second null broadcast does nothing more.
            if (mTask != null && !cancelTask) {
                cancelTask();
                showDialogConfirm(R.string.wifi_disconnected_changed);
                dismissLoadingView();
            }
        }
    }

    private void showOpenLocationTipDialog() {
        // Built once and reused; later calls only show it again when it is not already on screen.
        if (locationDialog == null) {
            locationDialog = new CustomDialog(getActivity());
            locationDialog.setTitleText(getString(R.string.g_dialog_title));
            locationDialog.setMessageText(getString(R.string.get_wifi_info_permission_tip2));
            locationDialog.setPositiveButton(getString(R.string.str_bluetooth_open), (dialog, which) -> {
                isStartLocationSetting = true;
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(locationIntent);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        }
        if (locationDialog != null && !locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    private void dismissOpenLocationTipDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    /**
     * Only the network provider is checked, so a device with only GPS enabled counts as off here.
     */
    private static boolean isOpenLocation(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            //网络定位
            return locationManager.isProviderEnabled("network");
        }
        return false;
    }

    private void connectedWifi() {
        hideSoftInput();
        String ssid = network.getText().toString();
        String password = network_password.getText().toString();
        // Bluetooth mode only needs a non-empty typed SSID. Clearing the tag makes
        // applyConnectedTask encode the typed text instead of bytes saved from an earlier Wi-Fi
        // reading.
        if (isBleAdd()) {
            network.setTag(null);
            if (TextUtils.isEmpty(ssid)) {
                showDialogConfirm(R.string.wifi_ssid_is_empty);
            } else {
                showConfirmWifiInfoDialog(ssid, password);
            }
        } else {
            // EspTouch mode needs the phone itself on Wi-Fi, not 5 GHz according to
            // WifiManagerUtils.isWifi5G, and a known SSID; each failed check shows its own dialog.
            if (NetWorkUtil.isUsingWifi(getActivity())) {
                if (WifiManagerUtils.isWifi5G(getActivity())) {
                    showOnlySupportDialog();
                } else if (TextUtils.isEmpty(ssid)) {
                    showDialogConfirm(R.string.wifi_not_connect);
                } else {
                    showConfirmWifiInfoDialog(ssid, password);
                }
            } else {
                showDialogConfirm(R.string.lan_scan_network_only_wifi);
            }
        }

    }

    private void showOnlySupportDialog() {
        // Type 1 makes the positive button open the system Wi-Fi settings.
        mDialogType = 1;
        Bundle capion = new Bundle();
        capion.putString("DIALOG_EXIT_CONTENT", getString(R.string.only_support_socket_wifi));
        capion.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        capion.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.change_network));
        showDialog(1000, capion);
    }

    /**
     * 提示无法连接的弹窗
     */
    private void showNoConnectedDialog() {
        mDialogType = 2;
        Bundle capion = new Bundle();
        String title = getString(R.string.connect_fail);
        // In Bluetooth mode the title names the first stage not reached. With all three flags set,
        // or in any EspTouch mode, it stays connect_fail.
        if (isBleAdd()) {
            if (!isConfigureNetwork) {
                title = getString(R.string.str_configure_network_time_out);
            } else if (!isGetSn) {
                title = getString(R.string.str_get_sn_time_out);
            } else if (!isInItBleDevice) {
                title = getString(R.string.str_init_ble_device_time_out);
            }
        }
        capion.putString("DIALOG_EXIT_TITLE", title);
        capion.putString("DIALOG_EXIT_CONTENT", getString(R.string.retry_connected));
        capion.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.get_message));
        capion.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, capion);
        StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加失败");
    }

    private void showConfirmWifiInfoDialog(String SSID, String password) {
        mDialogType = 3;
        StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_确认网络");
        // The placeholder only changes what is displayed; applyConnectedTask later reads the real,
        // possibly empty, password from the field.
        if (TextUtils.isEmpty(password)) {
            password = getString(R.string.no_password);
        }
        // Literal replacement, not String.format: every %s becomes the SSID and every %b becomes
        // the password text.
        String wifiInfo = getString(R.string.make_sure_wifi_info).replace("%s", SSID).replace("%b", password);
        Bundle capion = new Bundle();
        capion.putString("DIALOG_EXIT_TITLE", getString(R.string.set_network));
        capion.putString("DIALOG_EXIT_CONTENT", wifiInfo);
        showDialog(1000, capion);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Clears the form's timers and stops any EspTouch run before leaving; returning true marks
        // the back press as handled.
        dismissLoadingView();
        cancelTask();
        backFragment();
        return true;
    }

    private void changeWifi() {
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(wifiSettingsIntent);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle param) {
        // All dialogs on this page share id 1000, so the button and mDialogType together pick the
        // action. Any other combination does nothing here but still returns true.
        if (dialogId == 1000) {
            if (which == DialogInterface.BUTTON_POSITIVE && mDialogType == 1) {
                changeWifi();
            } else if (which == DialogInterface.BUTTON_POSITIVE && mDialogType == 3) {
                // The confirmation starts provisioning only while some network is active;
                // otherwise the Wi-Fi-changed dialog is shown.
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    applyConnectedTask();
                } else {
                    showDialogConfirm(R.string.wifi_disconnected_changed);
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE && mDialogType == 2) {
                // Same guide choice as the link text in EventListener.onClick: EspTouch modes
                // first, then PDU patch boards, otherwise the default page.
                String url = "http://url.example/guide3";
                if (isEspTouchMode()) {
                    url = "http://url.example/guide1";
                } else if (SocketRequestUtils.isPduPatchBoard(modelName)) {
                    url = "http://url.example/guide2";
                }

                WebOperationUtils.redirectURL(url, getActivity());
            }
            return true;
        }
        return super.onDialogClick(dialogId, which, param);
    }

    private void applyConnectedTask() {
        String ssid = network.getText().toString();
        String pwd = network_password.getText().toString();
        // SSID bytes come from the tag set by onWifiChanged when present, and otherwise from the
        // field text. The BSSID is empty when unknown, which blocks the start below. Example:
        // Bluetooth mode with no Wi-Fi reading, so bssID is null, ends in the not-connected toast.
        byte[] apSsid = network.getTag() == null ? ByteUtil.getBytesByString(ssid) : (byte[]) network.getTag();
        byte[] apBssid = TextUtils.isEmpty(bssID) ? new byte[0] : TouchNetUtil.parseBssid2bytes(bssID);
        byte[] apPassword = ByteUtil.getBytesByString(pwd);
        byte[] deviceCount = DEVICE_COUNT.getBytes();
        byte[] broadcast = {(byte) 1};
        if (apSsid != null && apSsid.length > 0 && apBssid != null && apBssid.length > 0) {
            // The loading view and the timeout start before dispatch, for Bluetooth and EspTouch
            // alike.
            showLoadingView();
            if (isBleAdd()) {
                if (KvmOperationUtils.isKvmQ2ProSeries(modelName)) {
                    // The listener is set again right before the credentials are sent, so the
                    // Q2Pro operator reports to this page.
                    BluetoothConnectUtils.getBlePlugOp().setConnectListener(mEventListener);
                    BluetoothConnectUtils.getBlePlugOp().setWifiInfo(ssid, pwd);
                } else {
                    // The BluFi path takes the SSID as bytes but the password as text.
                    BluetoothConnectUtils.configureNetwork(apSsid, pwd);
                }
            } else {
                // addType travels as the single byte of the sixth array and becomes the task's
                // mode. Each confirmation creates a new task, and resetting cancelTask lets a
                // Wi-Fi loss be reported again.
                byte[] smartConfigType = {(byte) addType};
                cancelTask = false;
                mTask = new EspTouchAsyncTask(this);
                mTask.execute(apSsid, apBssid, apPassword, deviceCount, broadcast, smartConfigType);
            }

        } else {
            showToast(R.string.wifi_not_connect);
        }
    }

    /**
     * 显示进度加载
     */
    private void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // Any earlier timeout is removed first, so only one is ever pending; the bar then starts
        // at 1%.
        removeTimeOut();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME_OUT, connectTimeOut);
        }
        setProcess(1);
    }

    /**
     * 关闭进度加载
     */
    private void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        removeSetProgress();
        removeTimeOut();
    }


    private void setProcess(int progress) {
        // Each call draws progress/100 and posts the next value. The chain stops at 100, so the
        // bar is drawn at 99% at most until a success handler sets it to full.
        if (progress < 100) {
            if (progressView != null) {
                float radio = progress / 100f;
                progressView.setProgress(radio);
                progress++;
                Message message = Message.obtain(mHandler);
                message.what = MSG_WHAT_TIME;
                message.arg1 = progress;
                // The delay depends on the upcoming value: 1100 ms, then 1400 ms from 90, in
                // dual-protocol EspTouch; 550 ms, then 700 ms from 90, in single EspTouch.
                // Example: single EspTouch reaches 99% after 88×550 + 10×700 = 55400 ms, under 60
                // s, and dual reaches it after 110800 ms, under 120 s.
                long delay = isEspTouchTwoMode() ? progress >= 90 ? 1400 : 1100 : isEspTouchMode() ? progress >= 90 ? 700 : 550 : calculateDelay(progress);
                mHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    private long calculateDelay(int progress) {
        long delay;
        // One step is a 120th of the timeout, doubled from 80 on. Example: 25000 ms gives 208 ms
        // steps, so 99% comes after 78×208 + 20×416 = 24544 ms; 120000 ms gives 1000 ms steps and
        // 118000 ms.
        int perProgressTime = connectTimeOut / 120;
        if (progress >= 80) {
            delay = perProgressTime * 2;
        } else {
            delay = perProgressTime;
        }
        return delay;
    }

    private boolean isEspTouchTwoMode() {
        // Modes 3 and 4 may switch between V1 and V2; isEspTouchMode counts them as well.
        return addType == 4 || addType == 3;
    }


    private boolean isBleAdd() {
        return addType == 1;
    }

    private void cancelTask() {
        // The flag is set before stopping, so V1 results that arrive in between are dropped.
        // Clearing mTask makes onWifiChanged and onDestroy treat the run as gone.
        cancelTask = true;
        if (mTask != null) {
            mTask.cancelEspTouch();
        }
        mTask = null;
    }

    private void removeSetProgress() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TIME);
        }
    }

    private void removeTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TIME_OUT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BuildConfig.hasOreoMR1()) {
            // The first resume with permission always reads Wi-Fi, because updateSsid starts true.
            // Later resumes read it every time in EspTouch mode, but in Bluetooth mode only after
            // the change-Wi-Fi button sets updateSsid again.
            if (PermissionUtils.hasWifiNeedLocationPermission(getActivity(),
                    PermissionUtils.getLocationPermissions())) {
                //重新获取wifi的ssid；蓝牙配网时仅在切换wifi后更新，避免覆盖用户输入的名称
                if (updateSsid || !isBleAdd()) {
                    updateSsid = false;
                    getWifiInfo();
                }
            } else if (isStartLocationSetting) {
                // Permission is still missing after a visit to location settings: ask once more,
                // and clear the flag so this is not repeated on every resume.
                isStartLocationSetting = false;
                requestPermission();
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || !WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                return;
            }
            // On Android 8.1 and later the broadcast is only a trigger; the SSID is read from
            // WifiManager, and only when location permission is granted.
            if (BuildConfig.hasOreoMR1()) {
                if (PermissionUtils.hasWifiNeedLocationPermission(getActivity(),
                        PermissionUtils.getLocationPermissions())) {
                    getWifiInfo();
                }
            } else {
                // 低版本直接从广播中读取wifi信息
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                onWifiChanged(wifiInfo);
            }
        }
    };

    private boolean isEspTouchMode() {
        // Excludes mode 1 (Bluetooth) and any value outside 0, 2, 3 and 4. It drives progress
        // pacing, the timeout length and the guide page choice.
        return addType == 0 || addType == 2 || addType == 3 || addType == 4;
    }

    /**
     * Runs one EspTouch provisioning attempt and the bind that follows. execute must be called
     * first, because it copies the six parameter arrays into fields read by the V1, V2 and
     * switching methods. Modes: 0 is V1 only, 2 is V2 only, 3 is V1 then V2, 4 is V2 then V1. Each
     * dual mode switches at most once, on the 60 s timer or on failure of its first protocol,
     * since every switch checks mode against currentMode. On success either protocol hands the
     * device IP to getSN.
     */
    private static class EspTouchAsyncTask {

        /**
         * Guards only the copying of parameters in execute.
         */
        private final Object mLock = new Object();

        /**
         * Weak link to the page; the callbacks mostly check get() for null before using it.
         */
        private final WeakReference<SmartSocketSetNetworkUI> mFragmentUI;
        private byte[] apSsid;
        private byte[] apBssid;
        private byte[] apPassword;
        private boolean broadcast;
        /**
         * Number of devices that executeForResults waits for.
         */
        private int taskResultCount;
        private byte mode;//用户当前的添加方式
        private IEsptouchTask mEspTouchTask;
        private EspProvisioner mProvisioner;

        private Disposable timeOutDisposable;
        private Disposable v1ModeTask;
        private Disposable doBindDisposable;
        /**
         * Compared with mode by the switch methods, which act only while the first protocol of a
         * dual mode is still the one running.
         */
        private int currentMode; // 当前用户处于添加方式 2 是V2版 0 是V1
        private String sn;
        private Disposable doSuccessDisposable;

        EspTouchAsyncTask(SmartSocketSetNetworkUI fragment) {
            mFragmentUI = new WeakReference<>(fragment);
        }

        protected void execute(byte[]... params) {
            byte mode;
            synchronized (mLock) {
                apSsid = params[0];
                apBssid = params[1];
                apPassword = params[2];
                byte[] deviceCountData = params[3];
                broadcast = params[4][0] == 1;
                byte[] smartConfigType = params[5];
                // Example: the page passes "1", so taskResultCount is 1; an empty array gives -1.
                taskResultCount = deviceCountData.length == 0 ? -1 : Integer.parseInt(new String(deviceCountData));
                // Kept both in a local for the calls below and in the field for the callbacks.
                mode = this.mode = smartConfigType[0];
            }
            //如果当前的配置方式属于可以切换操作，则执行60秒监听，如果超时内未返回结果，则进入下一轮配网操作
            if (isTwoMode(mode)) {
                sendTimeOutTask();
            }
            // Modes 2 and 4 start with V2; modes 0 and 3 start with V1.
            if (isV2Mode(mode)) {
                executeEspTouchV2(apSsid, apBssid, apPassword);
            } else {//否则直接执行v1版本
                executeEspTouchV1();
            }
        }

        /**
         * 当前模式可能存在切换的选择，定时60s，超时后进入下一轮切换。
         */
        private void sendTimeOutTask() {
            // Switches only if the first protocol is still running: mode 4 on V2 stops the
            // provisioner and starts V1, and mode 3 on V1 interrupts it and starts V2. A V2
            // response, a fallback switch and getSN all dispose this timer beforehand.
            timeOutDisposable = Flowable.just(60).delay(60, TimeUnit.SECONDS).subscribe(integer -> {
                if (mode == 4 && currentMode == 2) {
                    if (mProvisioner != null) {
                        mProvisioner.stopProvisioning();
                    }
                    executeEspTouchV1();
                } else if (mode == 3 && currentMode == 0) {
                    if (mEspTouchTask != null) {
                        mEspTouchTask.interrupt();
                    }
                    executeEspTouchV2(apSsid, apBssid, apPassword);
                }
            });
        }

        private void executeEspTouchV2(byte[] ssid, byte[] bssid, byte[] password) {
            // currentMode is set before the page check, so switch decisions see V2 as running even
            // when the page is gone and nothing starts.
            currentMode = 2;
            SmartSocketSetNetworkUI ssui = mFragmentUI.get();
            if (ssui == null) {
                return;
            }
            EspProvisioningRequest request = new EspProvisioningRequest.Builder(ssui.getActivity())
                    .setSSID(ssid)
                    .setBSSID(bssid)
                    .setPassword(password)
                    .build();
            mProvisioner = new EspProvisioner(ssui.getActivity());
            mProvisioner.startProvisioning(request, new ProvisionListener());
        }

        private class ProvisionListener implements EspProvisioningListener {
            @Override
            public void onStart() {
                Log.d(TAG, "ProvisionListener onStart: ");
            }

            @Override
            public void onResponse(EspProvisioningResult result) {
                // Stopping the switch timer first keeps mode 4 from starting V1 during the SN
                // step. The device IP goes to getSN, which returns if the page is gone.
                cancelTimeOut();
                String bssid = result.bssid;
                String address = result.address.getHostAddress();
                Log.d(TAG, "ProvisionListener onResponse: " + bssid + " " + address);

                getSN(mFragmentUI.get(), address);
            }

            @Override
            public void onStop() {
                Log.d(TAG, "ProvisionListener onStop: ");
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "ProvisionListener onError: ", e);
                // After stopping the provisioner the V1 fallback is tried. It acts only in mode 4
                // while still on V2, so in mode 2 an error just waits for the page timeout.
                mProvisioner.stopProvisioning();
                executeEspTouchV2ToV1();
            }
        }

        /**
         * 尝试切换到V1版本配网
         */
        private void executeEspTouchV2ToV1() {
            if (mode == 4 && currentMode == 2) {
                cancelTimeOut();
                if (mProvisioner != null) {
                    mProvisioner.stopProvisioning();
                }
                executeEspTouchV1();
            }
        }

        /**
         * 执行V1版本配网，失败时尝试切换到V2版本
         */
        private void executeEspTouchV1() {
            currentMode = 0;
            // Every V1 run gets a new EsptouchTask built from the stored arrays and the page's
            // activity; broadcast true selects broadcast packets rather than multicast.
            mEspTouchTask = new EsptouchTask(apSsid, apBssid, apPassword, mFragmentUI.get().getActivity());
            mEspTouchTask.setPackageBroadcast(broadcast);
            v1ModeTask = Flowable.just(mEspTouchTask)
                    .map(task -> task.executeForResults(taskResultCount))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> {
                        cancelTimeOut();
                        // Results are dropped when the page is gone or its cancelTask flag is set.
                        // Otherwise only the first result counts: success without cancellation
                        // leads to getSN with its IP. Anything else, or an error, tries the V2
                        // fallback, which acts only in mode 3.
                        if (result != null && mFragmentUI != null && mFragmentUI.get() != null && !mFragmentUI.get().cancelTask) {
                            IEsptouchResult firstResult = result.get(0);
                            if (!firstResult.isCancelled() && firstResult.isSuc() && mFragmentUI.get() != null) {
                                String address = result.get(0).getInetAddress().getHostAddress();
                                getSN(mFragmentUI.get(), address);
                            } else {
                                executeEspTouchV1ToV2();
                            }
                        }
                    }, throwable -> {
                        executeEspTouchV1ToV2();
                    });
        }

        private void executeEspTouchV1ToV2() {
            if (mode == 3 && currentMode == 0) {
                cancelTimeOut();
                if (mEspTouchTask != null) {
                    mEspTouchTask.interrupt();
                }
                executeEspTouchV2(apSsid, apBssid, apPassword);
            }
        }

        private void cancelTimeOut() {
            // Disposes only the 60 s switch timer; the running protocol is left alone.
            Subscribe.disposable(timeOutDisposable);
        }

        /**
         * Binds the found device. After 2 s it asks SocketRequestUtils for the SN and parses it
         * into add info. It then gets bind info and bind parameters, calls bingPlugin with the
         * server name, port and SN, and reads the integer result field from the JSON reply.
         */
        private void getSN(SmartSocketSetNetworkUI fragmentUI, String address) {
            if (fragmentUI == null) {//已经离开界面，无需完成后面的操作
                return;
            }
            // This must run before doBindDisposable is assigned, because cancelEspTouch disposes
            // doBindDisposable along with the other task disposables. The page's cancelTask flag
            // is set so a later Wi-Fi loss no longer shows the disconnect dialog, while mTask
            // stays set so back and onDestroy can still stop the bind chain.
            cancelEspTouch();
            fragmentUI.cancelTask = true;
            SocketRequestUtils.setLocalIp(address);
            // sn goes into a field inside the chain because the bind step and the error handlers
            // both need it after the map that parses it.
            doBindDisposable = Flowable.just(1).delay(2, TimeUnit.SECONDS).flatMap(integer -> SocketRequestUtils.getSN()).map(SocketMainUIParse::getAddInfo).flatMap(socketAddInfo -> {
                sn = socketAddInfo.getSn();
                return SocketUtils.getBindInfo(fragmentUI, socketAddInfo);
            }).flatMap(SocketUtils::getBindParams).flatMap(params -> SocketRequestUtils.bingPlugin(params.getServerName(), params.getServerPort(), sn)).map(json -> new JSONObject(json).getInt("result")).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
                // Result 0 leads to jump. Any other value is reported through
                // SocketStatusUtils.getErrorInfo and ends in the failure dialog.
                if (integer == 0) {
                    jump(fragmentUI, sn);
                } else {
                    SocketRequestUtils.uploadAddErrorInfo(sn, SocketStatusUtils.getErrorInfo(integer));
                    showNoFoundDialog(fragmentUI);
                }
            }, throwable -> {
                // API code 3003 shows socket_have_been_bind; other API codes and non-API errors
                // show the failure dialog. Every path reports the error with the SN and dismisses
                // loading.
                if (throwable instanceof ApiException) {
                    int errorCode = ((ApiException) throwable).getErrorCode();
                    if (errorCode == 3003) {
                        showDeviceHaveBeenDialog(fragmentUI);
                    } else {
                        showNoFoundDialog(fragmentUI);
                    }
                    SocketRequestUtils.uploadAddErrorInfo(sn, errorCode);
                } else {
                    showNoFoundDialog(fragmentUI);
                    SocketRequestUtils.uploadAddErrorInfo(sn, throwable.getLocalizedMessage());
                }
            });
        }

        /**
         * 跳转到重命名的页面
         *
         * @param fragmentUI 当前存活的frame页面
         * @param sn         插座或者插线板的sn
         */
        private void jump(SmartSocketSetNetworkUI fragmentUI, String sn) {
            StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加成功");
            if (fragmentUI != null) {
                // The page timeout is removed at once, so it cannot fire during the 2 s wait;
                // progress steps keep running until dismissProcess.
                fragmentUI.removeTimeOut();
                doSuccessDisposable = Flowable.just(fragmentUI).delay(2, TimeUnit.SECONDS).compose(Subscribe.switchSchedulers()).subscribe(fragmentUI1 -> {
                    upgradeProcess();
                    dismissProcess();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_SN", sn);
                    // VERSION2 follows the requested mode (2 or 4), not the protocol that actually
                    // found the device.
                    bundle.putBoolean("VERSION2", isV2Mode(mode));
                    if (fragmentUI1 != null) {
                        fragmentUI1.startFragment(SmartSocketModifyNameUI.class, bundle);
                    }
                }, new DefaultErrorConsumer());
            }
        }

        private boolean isTwoMode(byte modeData) {
            return modeData == 3 || modeData == 4;
        }

        private boolean isV2Mode(byte modeData) {
            return modeData == 2 || modeData == 4;
        }

        void close() {
            // Besides what cancelEspTouch does, also calls close() on the provisioner. onDestroy
            // uses this, while getSN and the page's cancelTask use cancelEspTouch.
            cancelEspTouch();
            stopProvision();
        }

        void cancelEspTouch() {
            if (mEspTouchTask != null) {
                mEspTouchTask.interrupt();
            }
            if (mProvisioner != null) {
                mProvisioner.stopProvisioning();
            }
            // Disposes the bind chain, the success delay, the switch timer and the V1 run
            // together.
            Subscribe.disposable(doBindDisposable, doSuccessDisposable, timeOutDisposable, v1ModeTask);
        }

        private void stopProvision() {
            if (mProvisioner != null) {
                mProvisioner.stopProvisioning();
                mProvisioner.close();
            }
        }

        /**
         * 进度条达到100%
         */
        private void upgradeProcess() {
            if (mFragmentUI.get() != null) {
                mFragmentUI.get().progressView.setProgress(1.0F);
            }
        }

        private void dismissProcess() {
            if (mFragmentUI.get() != null) {
                mFragmentUI.get().dismissLoadingView();
            }
        }

        private void showNoFoundDialog(SmartSocketSetNetworkUI fragmentUI) {
            // In EspTouch mode showNoConnectedDialog always uses the connect_fail title, since the
            // stage flags apply only to Bluetooth.
            if (fragmentUI != null) {
                fragmentUI.showNoConnectedDialog();
            }
            dismissProcess();
        }

        private void showDeviceHaveBeenDialog(SmartSocketSetNetworkUI fragmentUI) {
            StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加失败");
            if (fragmentUI != null) {
                fragmentUI.showDialogConfirm(R.string.socket_have_been_bind);
            }
            dismissProcess();
        }
    }

    /**
     * One object serves three roles: click listener for the form, BluFi callback (through
     * BluFiCallbackWrapper) for non-Q2Pro Bluetooth, and IConnectListener for the Q2Pro operator.
     * The non-Q2Pro flow goes from station connected to an SN request, then get_dev_info with
     * network configuration, then set_client_init and the rename page. The Q2Pro flow goes from
     * network configured to getDeviceSn, then onGetSn and the name-and-password page.
     */
    class EventListener extends BluFiCallbackWrapper implements View.OnClickListener, IConnectListener {
        /**
         * SN from get_dev_info, used again by initBleDevice when it opens the rename page.
         */
        private String bleDeviceSn;

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.change_wifi) {
                // Makes the next onResume read the SSID again, even in Bluetooth mode.
                updateSsid = true;
                changeWifi();
            } else if (id == R.id.show_open_eye) {
                isShowPassword = !isShowPassword;
                UIUtils.isShowPassword(isShowPassword, network_password, show_open_eye);
            } else if (id == R.id.confirm) {
                connectedWifi();
            } else if (id == R.id.link_text) {
                // Same guide choice as in onDialogClick.
                String url = "http://url.example/guide3";
                if (isEspTouchMode()) {
                    url = "http://url.example/guide1";
                } else if (SocketRequestUtils.isPduPatchBoard(modelName)) {
                    url = "http://url.example/guide2";
                }

                WebOperationUtils.redirectURL(url, getActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            super.onDeviceStatusResponse(client, status, response);
            // Status 0 with the station connected to Wi-Fi counts as configured. The flag makes
            // the SN request go out once, even if more status reports arrive.
            if (status == 0 && response != null) {
                if (response.isStaConnectWifi()) {
                    LogUtil.i(TAG, "setNetWork>>>onDeviceStatusResponse>>>success>>>" + response.generateValidInfo());
                    if (!isConfigureNetwork) {
                        SocketRequestUtils.requestBleDeviceSn();
                        isConfigureNetwork = true;
                    }
                }
            }
        }

        @Override
        public void onNetChanged(BleDevice bleDevice, int status, boolean isConfigureNet) {
            if (isConfigureNet) {
                // Only Q2Pro models ask for the SN here; onGetSn receives it.
                if (KvmOperationUtils.isKvmQ2ProSeries(modelName)) {
                    BluetoothConnectUtils.getBlePlugOp().getDeviceSn();
                }
            }
        }

        @Override
        public void onGetSn(String sn) {
            // Ends the Q2Pro flow at once, without the 2 s pause of initBleDevice;
            // dismissLoadingView also removes the timeout.
            if (progressView != null) {
                progressView.setProgress(1.0F);
            }
            dismissLoadingView();
            Bundle bundle = new Bundle();
            bundle.putString("SN", sn);
            startFragment(SetNameAndPwdUI.class, bundle);
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            super.onReceiveCustomData(client, status, data);
            if (status == 0) {
                // Decoded with the platform default charset and parsed. Data that does not parse
                // is ignored, and so is any result other than 0 or an unmatched function name.
                String customDataStr = new String(data);
                LogUtil.i(TAG, "setNetWork>>>onReceiveCustomData>>>success>>>" + customDataStr);
                SocketAddInfo addInfo = SocketMainUIParse.getBleAddInfo(null, customDataStr);
                if (addInfo == null) {
                    return;
                }
                if (addInfo.getResult() == 0) {
                    String function = addInfo.getFunction();
                    if (!TextUtils.isEmpty(function)) {
                        // Function names are matched ignoring case: get_dev_info starts the bind
                        // lookup, and set_client_init finishes the flow.
                        if ("get_dev_info".equalsIgnoreCase(function)) {
                            getDeviceInfo(addInfo);
                        } else if ("set_client_init".equalsIgnoreCase(function)) {
                            initBleDevice();
                        }
                    }
                }
            } else {
                LogUtil.i(TAG, "setNetWork>>>onReceiveCustomData>>>error>>>" + status);
            }
        }

        private void getDeviceInfo(SocketAddInfo socketAddInfo) {
            isGetSn = true;
            // On success the bind parameters go to setNetWorkConfiguration with the SN. Loading
            // stays up until set_client_init arrives or the timeout fires.
            mInitDisposable = Flowable.just(socketAddInfo).flatMap(addInfo -> {
                bleDeviceSn = addInfo.getSn();
                return SocketUtils.getBindInfo(SmartSocketSetNetworkUI.this, addInfo);
            }).flatMap(SocketUtils::getBindParams).compose(Subscribe.switchSchedulers()).subscribe(bindParams -> SocketRequestUtils.setNetWorkConfiguration(bindParams, bleDeviceSn), throwable -> {
                // Same split as the EspTouch bind: 3003 shows socket_have_been_bind and anything
                // else shows the failure dialog. In both cases loading is dismissed and the error
                // is reported with the SN.
                if (throwable instanceof ApiException) {
                    int errorCode = ((ApiException) throwable).getErrorCode();
                    if (errorCode == 3003) {
                        StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加失败");
                        showDialogConfirm(R.string.socket_have_been_bind);
                    } else {
                        showNoConnectedDialog();
                    }
                    dismissLoadingView();
                    SocketRequestUtils.uploadAddErrorInfo(bleDeviceSn, errorCode);
                } else {
                    showNoConnectedDialog();
                    dismissLoadingView();
                    SocketRequestUtils.uploadAddErrorInfo(bleDeviceSn, throwable.getLocalizedMessage());
                }
            });
        }

        private void initBleDevice() {
            isInItBleDevice = true;
            StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加成功");
            // The timeout is removed before the 2 s pause so it cannot fire; progress messages
            // continue until dismissLoadingView.
            removeTimeOut();
            mDoBleSuccessDisposable = Flowable.just(1).delay(2, TimeUnit.SECONDS).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
                if (progressView != null) {
                    progressView.setProgress(1.0F);
                }
                dismissLoadingView();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", bleDeviceSn);
                startFragment(SmartSocketModifyNameUI.class, bundle);
            }, new DefaultErrorConsumer());
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            // Only logs; success is detected later through the status and custom-data callbacks.
            super.onPostConfigureParams(client, status);
            if (status == 0) {
                LogUtil.i(TAG, "setNetWork>>>onPostConfigureParams>>>success>>>" + status);
            } else {
                LogUtil.i(TAG, "setNetWork>>>onPostConfigureParams>>>error>>>" + status);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the permission request and both Bluetooth chains, and removes the plug loopers,
        // whatever mode was used.
        Subscribe.disposable(mPermissionDisposable, mInitDisposable, mDoBleSuccessDisposable);
        BluetoothConnectUtils.getBlePlugOp().removeAllLooper();
        dismissOpenLocationTipDialog();
        if (isRegister) {
            isRegister = false;
            getActivity().unregisterReceiver(mReceiver);
        }
        // close rather than cancelEspTouch, so the V2 provisioner is also closed. mTask is still
        // set after getSN has run, so the bind chain is disposed here too.
        if (mTask != null) {
            mTask.close();
        }
        // Timer messages are removed so that none reach the destroyed view.
        removeSetProgress();
        removeTimeOut();
        if (isBleAdd()) {
            // Bluetooth mode closes the BluFi client even for Q2Pro models, which never attached
            // to it.
            BluetoothConnectUtils.closeBluFiClient();
        }
    }
}
