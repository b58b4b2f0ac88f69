/*
 * Scans for Bluetooth LE devices whose names match an optional model filter, lists them, and
 * connects to the one the user taps, or connects on its own when exactly one device has been found
 * after five seconds. Setup runs from onCreateView through prepareScan, which checks that
 * Bluetooth is on, asks for permission and checks location before startScan. startScan posts three
 * delayed messages to mHandler: a refresh every second, a single-device check at 5 s and a stop at
 * 30 s. The scan callback fills the shared mBleDeviceList, which the adapter displays and the
 * handler reads. Connecting stops the scan, and connection results are posted back to mHandler,
 * which opens a network setup screen or shows a toast. A Bluetooth state receiver restarts or
 * tears down the scan as the adapter is switched on or off.
 */
package com.brivatia.sunlogin.ui.hardware;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.AddBleDeviceAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;
import com.brivatia.sunlogin.ui.socket.SmartSocketSetNetworkUI;
import com.brivatia.sunlogin.ui.socket.pdu.NonWirelessSetNetWorkUI;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.bluetooth.operate.IConnectListener;
import com.brivatia.sunlogin.wrapper.BleScanCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluetoothStateWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加蓝牙设备界面
 */
public class AddBlueToothDeviceUI extends FragmentUI {
    // 开始扫描蓝牙设备时间：30s
    private static final int SCAN_BLUETOOTH_DEVICE_TIME = 30 * 1000;
    // 每隔1s刷新一次RV
    private static final int REFRESH_BLUETOOTH_DEVICE_TIME = 1000;
    // 开始启动检测单个校验蓝牙设备操作
    private static final int CHECK_BLUETOOTH_DEVICE_TIME = 5 * 1000;
    // 扫描蓝牙设备Action
    private static final int ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN = 10;
    // 刷新蓝牙设备RV
    private static final int ACTION_REFRESH_BLUETOOTH_DEVICE = 20;
    // 检测单个校验蓝牙设备结果Action
    private static final int ACTION_CHECK_BLUETOOTH_DEVICE = 30;
    // 连接成功
    private static final int ACTION_ADD_CONNECTED_BLUETOOTH_DEVICE = 40;
    // 连接失败
    private static final int ACTION_ADD_CONNECT_FAILED_BLUETOOTH_DEVICE = 50;

    /**
     * Argument key read once in onCreateView. Its value filters scan results by device name and
     * picks the second tip line shown when nothing is found.
     */
    public static final String KEY_FILTER_MODEL = "FILTER_MODEL";

    /**
     * Request code given to the location service dialog. When a result with this code comes back,
     * onActivityResult runs the whole permission and location check chain again.
     */
    public static final int REQUEST_CODE_LOCATION_SETTING = 30;

    /**
     * Cached root view. onCreateView inflates and initialises only while this is null, so a view
     * requested again keeps its list, adapter and receiver instead of building a second set.
     */
    private View mView;

    private RelativeLayout mRlScanEmpty;

    private LinearLayout mLlScan;
    private LottieAnimationView mIvScan;

    private AddBleDeviceAdapter mAddBleDeviceAdapter;
    private RecyclerView mRvBleDevice;

    /**
     * Records whether the receiver is registered, so register and unregister each run at most once
     * per pairing.
     */
    private boolean mBlueToothReceiverTag = false;
    private BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * Two separate dialogs: this one covers the server pre-check, the next one covers the
     * connection. Each has its own tip text and timeout toast.
     */
    private LoadingDialog mLoadingDialog;
    private LoadingDialog mConnectDialog;

    private TextView tvTwoTip;

    /**
     * Shared device list. The scan callback adds to it, the adapter is built on it and refreshed
     * from it, and the handler reads it for the auto-connect check. It is cleared when Bluetooth
     * is switched off.
     */
    private final List<BleDevice> mBleDeviceList = new ArrayList<>();
    private String filterModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.add_bluetooth_device_ui, container, false);

            // filterModel stays null when the fragment was started without arguments.
            Bundle bundle = getArguments();
            if (null != bundle) {
                filterModel = bundle.getString(KEY_FILTER_MODEL);
            }

            initView(mView);
        }

        return mView;
    }

    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.add_bluetooth_device);

        mLlScan = view.findViewById(R.id.ll_scan_ble_device);
        mRlScanEmpty = view.findViewById(R.id.rl_scan_empty);

        mRvBleDevice = view.findViewById(R.id.rv_bluetooth_device);

        mIvScan = view.findViewById(R.id.lottie_scan);
        tvTwoTip = view.findViewById(R.id.tv_bluetooth_tip_two);

        // The adapter is set up before prepareScan, because a scan started from there begins
        // filling the list the adapter shows. The receiver is registered last.
        initScanBleDeviceRv();
        prepareScan();
        registerBluetoothStateReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code re-runs the checks on return from location settings. If location is
        // still off, checkLocationService just shows its dialog again.
        if (requestCode == REQUEST_CODE_LOCATION_SETTING) {
            prepareScan();
        }
    }

    private void initScanBleDeviceRv() {
        mRvBleDevice.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAddBleDeviceAdapter = new AddBleDeviceAdapter(getActivity(), R.layout.item_add_ble_device_view, mBleDeviceList);
        mAddBleDeviceAdapter.setOnItemClickListener(bleDevice -> {
            if (null != bleDevice) {
                requestConnect(bleDevice);
            }
        });
        mRvBleDevice.setAdapter(mAddBleDeviceAdapter);
    }

    /**
     * The scan and its three pending timers are cancelled first, so the 30 s stop or the 5 s
     * auto-connect cannot fire during a connection. Names recognised by isBleQ2Pro go through a
     * server pre-check; all others show the connect dialog and connect over GATT straight away.
     */
    private void connectBleDevice(BleDevice bleDevice) {
        stopScan();
        if (SocketRequestUtils.isBleQ2Pro(bleDevice.getName())) {
            getPayInfo(bleDevice);
        } else {
            showConnectLoading();
            connectBlePlug(bleDevice);
        }
    }

    /**
     * Server pre-check for the Q2Pro path. Only success goes on to connectBleQ2Pro. Failure
     * messages are matched as exact strings: the apply-host message opens the apply dialog, the
     * user-error message opens a confirm or pay dialog, and anything else is shown as a toast. The
     * loading dialog is dismissed in both branches, and the subscription is kept in the disposable
     * list so onDestroy can dispose it.
     */
    protected void getPayInfo(BleDevice bleDevice) {
        showLoading();
        Disposable subscription = PayInfoUtils.getInstance().bindPreJudge(getUserName(), getPassword())
                .compose(Subscribe.switchSchedulers())
                .subscribe(signUpResultBean -> {
                    dismissLoading();
                    if (null != bleDevice) {
                        connectBleQ2Pro(bleDevice);
                    }
                }, throwable -> {
                    dismissLoading();
                    String message = throwable.getLocalizedMessage();
                    if ("error_message_apply_host".equals(message)) {
                        showApplyDialog();
                    } else if ("pay_info_user_error".equals(message)) {
                        if (isSpecialPackage()) {
                            showDialogConfirm(R.string.guide_host_usedup);
                        } else {
                            // 需要提示弹框
                            showPayDialog();
                        }
                    } else {
                        ToastUtils.showSingleToast(throwable.getMessage(), getActivity());
                    }
                });
        getDisposableList().add(subscription);
    }

    /**
     * True when the package config allows adding a host but not upgrading the service. Such users
     * get a plain confirm dialog instead of the pay dialog.
     */
    private boolean isSpecialPackage() {
        return getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }
    private void showApplyDialog() {
        new ServiceUsedUtils(getActivity())
                .showApplyHostDialog(this);
    }

    private void showPayDialog() {
        StatisticUtil.onEvent(getActivity(), "_host_device_add_limit_buy");
        new ServiceUsedUtils(getActivity()).showPayServiceDialog(this);
    }

    /**
     * Connects through the plug operation listener rather than a raw GATT callback. Success posts
     * ACTION_ADD_CONNECTED_BLUETOOTH_DEVICE with the device name as obj, using an empty string
     * when there is no name. Failure posts ACTION_ADD_CONNECT_FAILED_BLUETOOTH_DEVICE, so both
     * outcomes are handled in handleMessage.
     */
    private void connectBleQ2Pro(BleDevice bleDevice) {
        showConnectLoading();

        BluetoothConnectUtils.getBlePlugOp().deviceConnect(bleDevice, new IConnectListener() {
            @Override
            public void onConnectSuccess(BleDevice connectedDevice) {
                Message message = Message.obtain(mHandler);
                message.what = ACTION_ADD_CONNECTED_BLUETOOTH_DEVICE;
                String model = !TextUtils.isEmpty(connectedDevice.getName()) ? connectedDevice.getName() : "";
                message.obj = model;
                mHandler.sendMessage(message);
            }

            @Override
            public void onConnectFailed(BleDevice failedDevice, BleException e) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(ACTION_ADD_CONNECT_FAILED_BLUETOOTH_DEVICE);
                }
            }
        });
    }

    /**
     * When BuildConfig.hasS() is true, Bluetooth permission is requested first. A grant connects;
     * a denial shows a tip dialog whose button leaves this screen. Otherwise the device is
     * connected directly. Both the list tap and the 5 s auto-connect come through here.
     */
    private void requestConnect(BleDevice bleDevice) {
        if (BuildConfig.hasS()) {
            Disposable disposable = PermissionUtils.requestBlueToothPermission(getActivity())
                    .subscribe(ret -> {
                        if (null != bleDevice) {
                            connectBleDevice(bleDevice);
                        }
                    }, throwable -> BluetoothUtils.showBlueToothPermissionTipDialog(getActivity(), false, (dialog, which) -> {
                        backFragment();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }));
            getDisposableList().add(disposable);
        } else {
            if (null != bleDevice) {
                connectBleDevice(bleDevice);
            }
        }
    }

    /**
     * Resets the views to the scanning state, then branches. A missing or disabled adapter gets a
     * dialog pointing to Bluetooth settings. Otherwise Bluetooth permission (when hasS) or fine
     * location permission is requested, and a grant continues to checkLocationService. Every
     * denial dialog backs out of this screen.
     */
    private void prepareScan() {
        mLlScan.setVisibility(View.VISIBLE);
        mRlScanEmpty.setVisibility(View.GONE);
        mRvBleDevice.setVisibility(View.GONE);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter && adapter.isEnabled()) {
            Disposable disposable;
            if (BuildConfig.hasS()) {
                disposable = PermissionUtils.requestBlueToothPermission(getActivity()).subscribe(ret -> checkLocationService(),
                        throwable -> BluetoothUtils.showBlueToothPermissionTipDialog(getActivity(), false, (dialog, which) -> {
                            backFragment();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }));
            } else {
                disposable = PermissionUtils.requestAccessFineLocationPermission(getActivity()).subscribe(ret -> checkLocationService(), throwable -> {
                    BluetoothUtils.showAppInfoDialog(getActivity(), getString(R.string.str_bluetooth_bind_need_location_tip), (dialog, which) -> {
                        backFragment();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                });
            }
            getDisposableList().add(disposable);
        } else {
            BluetoothUtils.showGoBluetoothSettingDialog(getActivity(), (dialog, which) -> {
                backFragment();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        }
    }

    /**
     * When hashM() is true and the activity is attached, the location service must be enabled
     * before scanning. If the manager is missing or location is off, a dialog using
     * REQUEST_CODE_LOCATION_SETTING is shown and no scan starts. In every other case startScan
     * runs.
     */
    private void checkLocationService() {
        if (BuildConfig.hashM() && getActivity() != null) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!(null != manager && LocationManagerCompat.isLocationEnabled(manager))) {
                BluetoothUtils.showLocationServiceTipDialog(getActivity(), REQUEST_CODE_LOCATION_SETTING,
                        (dialog, which) -> {
                            backFragment();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                return;
            }
        }

        startScan();
    }

    /**
     * Each message type is removed before it is posted again, so calling this twice (for example
     * after Bluetooth is switched back on) leaves one pending message of each kind. The timeline
     * is a refresh at 1 s, the single-device check at 5 s and the stop at 30 s.
     */
    private void startScan() {
        if (mHandler != null) {
            removeScanCountDownAction();
            mHandler.sendEmptyMessageDelayed(ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN, SCAN_BLUETOOTH_DEVICE_TIME);

            removeRefreshBleDeviceLooper();
            mHandler.sendEmptyMessageDelayed(ACTION_REFRESH_BLUETOOTH_DEVICE, REFRESH_BLUETOOTH_DEVICE_TIME);

            removeCheckBleDeviceAction();
            mHandler.sendEmptyMessageDelayed(ACTION_CHECK_BLUETOOTH_DEVICE, CHECK_BLUETOOTH_DEVICE_TIME);
        }

        mIvScan.playAnimation();

        // The library's scan timeout is set to the same 30 s as the handler countdown, so both end
        // the scan at about the same time.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(SCAN_BLUETOOTH_DEVICE_TIME)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallbackWrapper() {
            @Override
            public void onScanning(BleDevice bleDevice) {
                // Only named devices that pass isCurrentBluetoothDevice against filterModel are
                // kept. A null filterModel is passed as it stands. Each accepted report goes
                // through BluetoothUtils.removeBleDevice with the list before it is appended.
                if (null != bleDevice && !TextUtils.isEmpty(bleDevice.getName())) {
                    if (BluetoothConnectUtils.isCurrentBluetoothDevice(bleDevice.getName(), filterModel)) {
                        BluetoothUtils.removeBleDevice(mBleDeviceList, bleDevice);
                        mBleDeviceList.add(bleDevice);
                    }
                }
            }
        });
    }

    /**
     * The library scan is cancelled only while it reports STATE_SCANNING. The three timers and the
     * animation are stopped in every case. This runs before a connection, at the 30 s stop, when
     * Bluetooth goes off and in onDestroy.
     */
    private void stopScan() {
        if (BleScanner.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }

        removeScanCountDownAction();
        removeRefreshBleDeviceLooper();
        removeCheckBleDeviceAction();
        if (mIvScan.isAnimating()) {
            mIvScan.cancelAnimation();
        }
    }

    private void removeScanCountDownAction() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN);
        }
    }

    private void removeRefreshBleDeviceLooper() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REFRESH_BLUETOOTH_DEVICE);
        }
    }

    private void removeCheckBleDeviceAction() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_CHECK_BLUETOOTH_DEVICE);
        }
    }

    /**
     * Runs at the 30 s stop. An empty list switches to the empty state; otherwise the list is
     * shown.
     */
    private void showScanResult() {
        boolean isEmpty = null == mBleDeviceList || mBleDeviceList.size() <= 0;
        if (isEmpty) {
            showNoScanResult();
        } else {
            mLlScan.setVisibility(View.GONE);
            mRlScanEmpty.setVisibility(View.GONE);
            mRvBleDevice.setVisibility(View.VISIBLE);
        }
    }

    private void showNoScanResult() {
        mLlScan.setVisibility(View.GONE);
        mRvBleDevice.setVisibility(View.GONE);
        mRlScanEmpty.setVisibility(View.VISIBLE);
        // A PDU patch board filter gets its own second tip line; every other filter, including
        // null, gets the general Bluetooth tip.
        if (SocketRequestUtils.isPduPatchBoard(filterModel)) {
            tvTwoTip.setText(R.string.str_no_scan_pdu_tip_two);
        } else {
            tvTwoTip.setText(R.string.str_no_scan_bluetooth_tip_two);
        }
    }

    /**
     * Pushes the list to the adapter and switches to the list view only when the list is not
     * empty. With no devices yet, the scanning animation stays on screen.
     */
    private void refreshRvBleDevice() {
        if (null != mBleDeviceList && mBleDeviceList.size() > 0) {
            if (null != mAddBleDeviceAdapter) {
                mAddBleDeviceAdapter.updateData(mBleDeviceList);
            }

            mLlScan.setVisibility(View.GONE);
            mRlScanEmpty.setVisibility(View.GONE);
            mRvBleDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Raw GATT connection for devices other than Q2Pro. Only GATT_SUCCESS together with
     * STATE_CONNECTED posts the success message. Status 133 closes the gatt and posts failure. Any
     * other status, or a success status with another state, posts nothing.
     */
    private void connectBlePlug(BleDevice bleDevice) {
        BluetoothConnectUtils.connectBleDevice(getActivity(), bleDevice, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // The GATT callback runs outside the main thread, so results are posted to
                // mHandler instead of touching views or starting fragments here.
                super.onConnectionStateChange(gatt, status, newState);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (mHandler != null) {
                            Message message = Message.obtain(mHandler);
                            message.what = ACTION_ADD_CONNECTED_BLUETOOTH_DEVICE;
                            String model = !TextUtils.isEmpty(bleDevice.getName()) ? bleDevice.getName() : "";
                            message.obj = model;
                            mHandler.sendMessage(message);
                        }
                    }
                } else if (status == 133) {
                    BluetoothUtils.closeBluetoothGatt(getActivity(), gatt);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(ACTION_ADD_CONNECT_FAILED_BLUETOOTH_DEVICE);
                    }
                }
            }
        }, new BluFiCallbackWrapper());
    }

    /**
     * The dialog is created once and reused. Its tips, 30 s timeout and timeout toast are set
     * again on every show.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setTips(R.string.requesting);
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(() -> showToast(R.string.request_time_out));
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    private void showConnectLoading() {
        if (mConnectDialog == null) {
            mConnectDialog = new LoadingDialog(getActivity());
        }
        mConnectDialog.setTips(R.string.str_connect_ble_device);
        mConnectDialog.setTimeOut(30 * 1000);
        mConnectDialog.setOnTimeoutListener(() -> showToast(R.string.str_connect_time_out));
        mConnectDialog.show();
    }

    private void dismissConnectDialog() {
        if (mConnectDialog != null) {
            mConnectDialog.dismissLoadingDialog();
        }
    }

    /**
     * Models that support Ethernet or SIM go to NonWirelessSetNetWorkUI with the model mapped from
     * the BLE name. All others go to SmartSocketSetNetworkUI with bind type 1. The model can be an
     * empty string when the device had no name.
     */
    private void onConnectedBleDevice(String model) {
        dismissConnectDialog();

        if (SocketRequestUtils.isSupportEtherOrSim(model)) {
            Bundle bundle = new Bundle();
            bundle.putString("smart_config_model_name", SocketRequestUtils.getModelByBleName(model));
            startFragment(NonWirelessSetNetWorkUI.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("smart_config_bind_type", 1);
            startFragment(SmartSocketSetNetworkUI.class, bundle);
        }
    }

    private void onConnectFailedBleDevice() {
        dismissConnectDialog();

        showToast(R.string.str_connect_ble_device_failed);
    }

    /**
     * Every timer and every connection result is handled here on the main thread. The refresh
     * branch posts itself again each second, forming a loop that runs until stopScan or the
     * single-device check removes it.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The 30 s stop is handled here, ending the scan and showing either the list or the
            // empty state.
            if (msg.what == ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN) {
                stopScan();
                showScanResult();
            } else if (msg.what == ACTION_REFRESH_BLUETOOTH_DEVICE) {
                refreshRvBleDevice();
                removeRefreshBleDeviceLooper();
                mHandler.sendEmptyMessageDelayed(ACTION_REFRESH_BLUETOOTH_DEVICE, REFRESH_BLUETOOTH_DEVICE_TIME);
            } else if (msg.what == ACTION_CHECK_BLUETOOTH_DEVICE) {
                // The check message fires once per startScan and is never posted again. With
                // exactly one device, the refresh loop is stopped, the list is shown once more,
                // and requestConnect starts the connection, which also stops the scan. Example:
                // two devices at 5 s means nothing happens here, and the refresh loop runs on
                // until the 30 s stop.
                if (null != mBleDeviceList && mBleDeviceList.size() == 1) {
                    removeRefreshBleDeviceLooper();
                    refreshRvBleDevice();

                    BleDevice bleDevice = mBleDeviceList.get(0);
                    if (null != bleDevice) {
                        requestConnect(bleDevice);
                    }
                }
            } else if (msg.what == ACTION_ADD_CONNECTED_BLUETOOTH_DEVICE) {
                // obj is always a String here, because both success paths set it to the device
                // name or an empty string.
                String model = (String) msg.obj;
                onConnectedBleDevice(model);
            } else if (msg.what == ACTION_ADD_CONNECT_FAILED_BLUETOOTH_DEVICE) {
                onConnectFailedBleDevice();
            }
        }
    };

    /**
     * Registers for adapter state, connection state and bond state changes on the activity.
     * onStateOn restarts the checks only while this screen is the current UI. onStateOff stops the
     * scan, shows the empty state, clears the list and closes the BluFi client.
     */
    private void registerBluetoothStateReceiver() {
        if (!mBlueToothReceiverTag && getActivity() != null) {
            mBlueToothReceiverTag = true;

            mBluetoothStateReceiver = new BluetoothStateReceiver();

            mBluetoothStateReceiver.setOnBluetoothStateListener(new BluetoothStateWrapper() {
                @Override
                public void onStateOn() {
                    super.onStateOn();

                    if (getLocalManager().getCurrentUI() instanceof AddBlueToothDeviceUI) {
                        prepareScan();
                    }
                }

                @Override
                public void onStateOff() {
                    stopScan();
                    showNoScanResult();

                    if (null != mBleDeviceList) {
                        // Clearing the list stops devices found before Bluetooth went off from
                        // being counted by the next scan's 5 s single-device check.
                        mBleDeviceList.clear();
                    }

                    BluetoothConnectUtils.closeBluFiClient();
                }
            });

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            getActivity().registerReceiver(mBluetoothStateReceiver, intentFilter);
        }
    }

    private void unregisterBluetoothStateReceiver() {
        // Unregisters only when a receiver exists, is marked registered and the activity is still
        // attached. The reference is dropped afterwards, so a second call does nothing.
        if (mBluetoothStateReceiver != null && mBlueToothReceiverTag && getActivity() != null) {
            mBlueToothReceiverTag = false;
            getActivity().unregisterReceiver(mBluetoothStateReceiver);

            mBluetoothStateReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is removed first, so Bluetooth events cannot restart a scan during
        // teardown. The dialogs, scan and timers follow, and finally every subscription collected
        // in the disposable list is disposed.
        unregisterBluetoothStateReceiver();
        dismissLoading();
        dismissConnectDialog();
        stopScan();

        getDisposableList().dispose();
    }
}
