/*
 * Scans for Bluetooth LE devices whose names match a model filter, shows them in a list and
 * connects to the one the user taps, or to the only one found, before opening a network-setup
 * screen. Setup runs as a chain: checkBluetoothState needs the adapter on, then the right
 * permission, then location services, and only then startScan. One Handler acts as the message
 * loop for the flow. It runs the scan-end, list-refresh and auto-connect timers and receives
 * connect results posted from Bluetooth callbacks. The scan callback, the handler and the list
 * adapter all share the devices list. Special models pass a service-usage check and connect
 * through the type-two sender. Other models connect over GATT directly.
 */
package app.bluetooth;

import app.adapter.DeviceListAdapter;

import android.annotation.SuppressLint;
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

import app.dialog.LoadingDialog;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.wrapper.BleScanCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluetoothStateWrapper;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import app.socket.setnetwork.SocketNetworkFragment;
import app.ui.setnetwork.SetNetworkFragment;

import app.util.AnalyticsHelper;
import app.util.BluetoothConnectUtils;
import app.util.BluetoothDialogs;
import app.util.PayInfoUtils;
import app.util.PermissionUtils;
import app.util.ReceiverRegistrar;
import app.util.RxUtils;
import app.util.ServiceDialogs;
import app.util.SmartPlugApi;
import app.util.ToastUtils;
import app.util.VersionUtils;

import ble.control.BleCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;

import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.List;

public class AddBluetoothDeviceFragment extends BaseFragment {
    /**
     * Argument key for the model filter, read in onCreateView; onScanning keeps only named devices
     * that BluetoothConnectUtils.containsIgnoreCase matches against this value.
     */
    public final static String FILTER_MODEL_KEY = "FILTER_MODEL";

    /**
     * Message codes that handleMessage dispatches on; the three timer codes are removed
     * individually by removeStopMessage, removeRefreshMessage and removeTimeoutMessage.
     */
    private final static int MSG_SCAN_END = 10;
    private final static int MSG_REFRESH_LIST = 20;
    private final static int MSG_AUTO_CONNECT = 30;
    private final static int MSG_CONNECT_SUCCESS = 40;
    private final static int MSG_CONNECT_FAILED = 50;

    /**
     * The list is refreshed every 1000 ms, auto-connect is checked once at 5000 ms, and the scan
     * ends at 30000 ms, all measured from startScan.
     */
    private final static int REFRESH_INTERVAL_MS = 1000;
    private final static int SCAN_TIMEOUT_MS = 30000;
    private final static int AUTO_CONNECT_DELAY_MS = 5000;

    /**
     * Passed to the location-settings dialog; onActivityResult uses it to rerun the whole
     * permission and location chain.
     */
    public final static int REQUEST_CODE_LOCATION = 30;

    private View rootView;
    private LinearLayout scanLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView deviceList;
    private LottieAnimationView scanAnimation;
    private BluetoothStateReceiver bluetoothReceiver;
    public DeviceListAdapter deviceAdapter;
    /**
     * Set to true before the receiver is registered and back to false in
     * unregisterBluetoothReceiver, so a second registration is skipped.
     */
    public boolean receiverRegistered = false;
    private LoadingDialog loadingDialog;

    /**
     * Kept apart from loadingDialog so the connect wait and the service-check wait each have their
     * own text, timeout toast and dismissal.
     */
    private LoadingDialog connectLoading;

    private String filterModel;
    private TextView tipText;

    /**
     * The scan callback appends to this list, and the handler reads it. The same instance is
     * handed to the adapter and cleared when Bluetooth turns off.
     */
    private final List<BleDevice> devices = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCAN_END) {
                stopScanning();
                updateEmptyStateView();
            } else if (msg.what == MSG_REFRESH_LIST) {
                updateDeviceList();
                // Removing any pending refresh before reposting keeps at most one refresh queued,
                // so the one-second chain cannot multiply; stopScanning breaks the chain.
                removeRefreshMessage();
                handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, REFRESH_INTERVAL_MS);
            } else if (msg.what == MSG_AUTO_CONNECT) {
                // Auto-connect happens only when exactly one device has been found by the 5-second
                // mark; with zero or several nothing is rescheduled and the user must tap an
                // entry.
                if (devices != null && devices.size() == 1) {
                    removeRefreshMessage();
                    // The list is refreshed once more so the single device is shown before
                    // connecting begins.
                    updateDeviceList();
                    BleDevice device = devices.get(0);
                    if (device != null) {
                        autoConnect(device);
                    }
                }
            } else if (msg.what == MSG_CONNECT_SUCCESS) {
                // msg.obj is the device name or an empty string, as set by the connect callbacks.
                navigateToConfig((String) msg.obj);
            } else if (msg.what == MSG_CONNECT_FAILED) {
                showConnectFailed();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses it and does not rerun initView,
        // which would restart the checks and register a second receiver.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.add_bluetooth_device_ui, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                filterModel = bundle.getString(FILTER_MODEL_KEY);
            }
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        TextView titleText = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleText.setText(R.string.add_bluetooth_device);
        scanLayout = rootView.findViewById(R.id.ll_scan_ble_device);
        emptyLayout = rootView.findViewById(R.id.rl_scan_empty);
        deviceList = rootView.findViewById(R.id.rv_bluetooth_device);
        scanAnimation = rootView.findViewById(R.id.lottie_scan);
        tipText = rootView.findViewById(R.id.tv_bluetooth_tip_two);
        setupRecyclerView();
        checkBluetoothState();
        registerBluetoothReceiver();
    }

    private void registerBluetoothReceiver() {
        if (!receiverRegistered && getActivity() != null) {
            receiverRegistered = true;
            bluetoothReceiver = new BluetoothStateReceiver();
            bluetoothReceiver.setOnBluetoothStateListener(new BluetoothStateWrapper() {
                @Override
                public void onStateOn() {
                    super.onStateOn();
                    // Only reruns the checks when this fragment is the current one, so an instance
                    // in the back stack does not start scanning or show dialogs.
                    if (getLocalManager().getCurrentFragment() instanceof AddBluetoothDeviceFragment) {
                        checkBluetoothState();
                    }
                }

                @Override
                public void onStateOff() {
                    // When Bluetooth turns off, scanning and its timers stop, the empty view is
                    // shown, found devices are dropped and any open connection is closed.
                    stopScanning();
                    showEmptyView();
                    if (devices != null) {
                        devices.clear();
                    }
                    BluetoothConnectUtils.disconnect();
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // Listens for adapter on/off, connection-state and bond-state broadcasts; only the
            // on/off callbacks are handled here.
            ReceiverRegistrar.registerReceiver(getActivity(), bluetoothReceiver, filter);
        }
    }

    private void setupRecyclerView() {
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceAdapter = new DeviceListAdapter(getActivity(),
                R.layout.item_add_ble_device_view, devices);
        deviceAdapter.setOnItemClickListener(new DeviceListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BleDevice device) {
                if (device != null) {
                    autoConnect(device);
                }
            }

        });
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * On versions that need the Bluetooth permission, connecting waits for it. A denial shows a
     * dialog whose button leaves the fragment. The subscription is disposed in onDestroy.
     */
    private void autoConnect(BleDevice device) {
        if (VersionUtils.requiresBluetoothPermission()) {
            io.reactivex.disposables.Disposable disposable = PermissionUtils.bluetoothObservable(getActivity()).subscribe(result -> {
                if (device != null) {
                    startAddDevice(device);
                }
            }, throwable -> {
                BluetoothDialogs.showBluetoothPermissionWithListener(getActivity(), false, (dialog, which) -> {
                    backFragment();
                });
            });
            getDisposableList().add(disposable);
        } else {
            if (device != null) {
                startAddDevice(device);
            }
        }
    }

    private void startAddDevice(BleDevice device) {
        // Scanning and the scan-end, refresh and auto-connect timers are cancelled first, so none
        // of them fires while a connection is in progress.
        stopScanning();
        // Special models go through a server-side service check and then connectBleDevice. All
        // others show the connect dialog and open GATT directly.
        if (SmartPlugApi.isSpecialModel(device.getName())) {
            requestBindDevice(device);
        } else {
            showConnectLoading();
            connectGatt(device);
        }
    }

    private void connectGatt(BleDevice device) {
        BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Only a successful status combined with STATE_CONNECTED counts as success.
                // Status 133 (GATT_ERROR) closes the GATT and reports failure. Other statuses post nothing, and
                // the connect dialog's timeout ends the wait.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Handler handlers = AddBluetoothDeviceFragment.this.handler;
                        if (handlers != null) {
                            Message message = Message.obtain(handlers);
                            message.what = MSG_CONNECT_SUCCESS;
                            message.obj = !TextUtils.isEmpty(device.getName()) ? device.getName() : "";
                            AddBluetoothDeviceFragment.this.handler.sendMessage(message);
                        }
                    }
                } else if (status == 133) {
                    BluetoothDialogs.closeGatt(getActivity(), gatt);
                    if (AddBluetoothDeviceFragment.this.handler != null) {
                        AddBluetoothDeviceFragment.this.handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                    }
                }
            }
        };
        // A fresh wrapper is passed with each connect attempt; nothing in it is overridden here.
        BluFiCallbackWrapper callbackAdapter = new BluFiCallbackWrapper();
        BluetoothConnectUtils.connect(getActivity(), device, gattCallback, callbackAdapter);
    }

    /**
     * Reached only from requestBindDevice after the service check succeeds. Both outcomes go
     * through the handler like the GATT path.
     */
    private void connectBleDevice(BleDevice device) {
        showConnectLoading();
        BluetoothConnectUtils.getTypeTwoSender().connect(device, new BleCallback() {

            @Override
            public void onConnected(BleDevice device) {
                Message message = Message.obtain(handler);
                message.what = MSG_CONNECT_SUCCESS;
                message.obj = !TextUtils.isEmpty(device.getName()) ? device.getName() : "";
                handler.sendMessage(message);
            }

            @Override
            public void onError(BleDevice device, com.clj.fastble.exception.BleException exception) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                }
            }

        });
    }

    private void requestBindDevice(BleDevice device) {
        showLoading();
        // Checks service usage with the stored user name and password, with results delivered on
        // the main scheduler. Success connects the device, and any error goes to
        // handleConnectError.
        io.reactivex.disposables.Disposable disposable = PayInfoUtils.getInstance().checkServiceUsed(getUserName(), getPassword())
                .compose(RxUtils.applyMainSchedulers()).subscribe(aBoolean -> {
                    dismissLoading();
                    if (device != null) {
                        connectBleDevice(device);
                    }
                }, throwable -> handleConnectError(throwable));
        getDisposableList().add(disposable);

    }

    /**
     * Chooses the reaction by the error's localized message. "error_message_apply_host" opens the
     * usage reminder. "pay_info_user_error" shows the used-up confirm when canAddHost is true, or
     * else the host-limit dialog. Any other text is shown as a toast.
     */
    private void handleConnectError(Throwable throwable) throws Exception {
        dismissLoading();
        String message = throwable.getLocalizedMessage();
        if ("error_message_apply_host".equals(message)) {
            applyForHost();
        } else if ("pay_info_user_error".equals(message)) {
            if (canAddHost()) {
                showDialogConfirm(R.string.guide_host_usedup);
            } else {
                showHostLimitDialog();
            }
        } else {
            ToastUtils.showShortToastText(throwable.getMessage(), getActivity());
        }
    }

    /**
     * Example: isAddHost true with isUpgradeService false gives true, and any other combination
     * gives false.
     */
    private boolean canAddHost() {
        return getPackageConfig().isAddHost()
                && !getPackageConfig().isUpgradeService();
    }

    private void applyForHost() {
        new ServiceDialogs(getActivity()).showUsageReminder(this);
    }

    private void navigateToConfig(String modelName) {
        dismissConnectLoading();
        // Known families open SetNetworkFragment with the resolved family. Others open
        // SocketNetworkFragment with bind type 1 and the resolved family under the same key.
        if (SmartPlugApi.hasKnownModelFamily(modelName)) {
            Bundle args = new Bundle();
            args.putString("smart_config_model_name",
                    SmartPlugApi.resolveModelFamily(modelName));
            startFragment(SetNetworkFragment.class, args);
        } else {
            Bundle args = new Bundle();
            args.putInt("smart_config_bind_type", 1);
            args.putString("smart_config_model_name",
                    SmartPlugApi.resolveModelFamily(modelName));
            startFragment(SocketNetworkFragment.class, args);
        }
    }

    /**
     * Views are reset to the scanning state first, because onStateOn and onActivityResult call
     * this again. A missing or disabled adapter shows a dialog whose button leaves the fragment,
     * and nothing further runs.
     */
    private void checkBluetoothState() {
        scanLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            BluetoothDialogs.showBluetoothScanDialogWithListener(getActivity(), (dialog, which) -> backFragment());
            return;
        }
        io.reactivex.disposables.Disposable disposable;
        // Newer versions need the Bluetooth permission. Older ones need the location permission
        // instead, and a denial there shows a location-specific tip.
        if (VersionUtils.requiresBluetoothPermission()) {
            disposable = PermissionUtils.bluetoothObservable(getActivity()).subscribe(aBoolean -> checkLocationEnabled(), throwable -> {
                BluetoothDialogs.showBluetoothPermissionWithListener(getActivity(), false, (dialog, which) -> backFragment());
            });
        } else {
            disposable = PermissionUtils.locationObservable(getActivity()).subscribe(aBoolean -> checkLocationEnabled(), throwable -> {
                BluetoothDialogs.showBluetoothTipDialogWithListener(getActivity(), getString(R.string.str_bluetooth_bind_need_location_tip), (dialog, which) -> backFragment());
            });
        }
        getDisposableList().add(disposable);
    }

    private void checkLocationEnabled() {
        boolean needShowDialog = false;
        // Location services are checked only on versions that require them, and a null
        // LocationManager counts as disabled. If the activity is gone, needShowDialog stays false
        // and the scan starts.
        if (VersionUtils.requiresLocationService()) {
            if (getActivity() != null) {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)) {
                    needShowDialog = true;
                }
            }
        }
        if (needShowDialog) {
            BluetoothDialogs.showLocationScanDialogWithListener(getActivity(),
                    REQUEST_CODE_LOCATION, (dialog, which) -> backFragment());
        } else {
            startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the location prompt reruns the full chain, so the adapter and permissions
        // are checked again before scanning.
        if (requestCode == REQUEST_CODE_LOCATION) {
            checkBluetoothState();
        }
    }

    private void startScan() {
        if (handler != null) {
            // Each timer is removed before it is posted, so restarting the scan leaves one of each
            // queued. The refresh fires at 1 s, auto-connect at 5 s and scan end at 30 s.
            removeStopMessage();
            handler.sendEmptyMessageDelayed(MSG_SCAN_END, SCAN_TIMEOUT_MS);
            removeRefreshMessage();
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, REFRESH_INTERVAL_MS);
            removeTimeoutMessage();
            handler.sendEmptyMessageDelayed(MSG_AUTO_CONNECT, AUTO_CONNECT_DELAY_MS);
        }
        scanAnimation.playAnimation();
        // The library's own scan timeout matches SCAN_TIMEOUT_MS; the MSG_SCAN_END message is what
        // switches the UI to the list or empty view.
        BleScanRuleConfig scanSettings = new BleScanRuleConfig.Builder().setScanTimeOut(SCAN_TIMEOUT_MS).build();
        com.clj.fastble.BleManager.getInstance().initScanRule(scanSettings);
        com.clj.fastble.BleManager.getInstance().scan(new BleScanCallbackWrapper() {
            @Override
            public void onScanning(BleDevice device) {
                // Unnamed devices are skipped. A matching device goes through
                // removeDuplicateDevice and is then appended, and it appears only on the next
                // refresh tick.
                if (device != null && !TextUtils.isEmpty(device.getName())) {
                    if (BluetoothConnectUtils.containsIgnoreCase(device.getName(), filterModel)) {
                        BluetoothDialogs.removeDuplicateDevice(devices, device);
                        devices.add(device);
                    }
                }
            }
        });
    }

    private void showRequestTimeout() {
        showToast(R.string.request_time_out);
    }

    private void showConnectTimeout() {
        showToast(R.string.str_connect_time_out);
    }

    private void showConnectLoading() {
        // The dialog is created once and reused. Text, timeout and timeout listener are set on
        // every show, and a timeout shows the connect-timeout toast.
        if (connectLoading == null) {
            connectLoading = new LoadingDialog(getActivity());
        }
        connectLoading.setTipTextRes(R.string.str_connect_ble_device);
        connectLoading.setTimeoutSeconds(30 * 1000);
        connectLoading.setOnTimeoutListener(() -> showConnectTimeout());
        connectLoading.show();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setTipTextRes(R.string.requesting);
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setOnTimeoutListener(() -> showRequestTimeout());
        loadingDialog.show();
    }

    private void showConnectFailed() {
        dismissConnectLoading();
        showToast(R.string.str_connect_ble_device_failed);
    }

    private void stopScanning() {
        // The scan is cancelled only while the library reports scanning. Timer removal and
        // stopping the animation are harmless to repeat, so this can be called from several paths.
        if (BleScanner.getInstance().getScanState() == com.clj.fastble.data.BleScanState.STATE_SCANNING) {
            com.clj.fastble.BleManager.getInstance().cancelScan();
        }
        removeStopMessage();
        removeRefreshMessage();
        removeTimeoutMessage();
        if (scanAnimation.isAnimating()) {
            scanAnimation.cancelAnimation();
        }
    }

    private void removeStopMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_SCAN_END);
        }
    }

    private void showEmptyView() {
        scanLayout.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The empty-state tip depends on whether the filter model is a P8 or P8 Pro model.
        if (SmartPlugApi.isP8OrP8ProModel(filterModel)) {
            tipText.setText(R.string.str_no_scan_pdu_tip_two);
        } else {
            tipText.setText(R.string.str_no_scan_bluetooth_tip_two);
        }
    }

    /**
     * Runs when the scan ends: found devices show the list, and none shows the empty view.
     */
    private void updateEmptyStateView() {
        if (devices != null && devices.size() > 0) {
            scanLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
        } else {
            showEmptyView();
        }
    }

    private void updateDeviceList() {
        // With an empty list this does nothing, so the scanning layout stays visible until
        // MSG_SCAN_END decides the empty state.
        if (devices != null && devices.size() > 0) {
            if (deviceAdapter != null) {
                deviceAdapter.setDevices(devices);
            }
            scanLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
        }
    }

    private void removeRefreshMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_LIST);
        }
    }

    private void removeTimeoutMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_CONNECT);
        }
    }

    private void showHostLimitDialog() {
        AnalyticsHelper.recordEvent(getActivity(), "_host_device_add_limit_buy");
        new ServiceDialogs(getActivity()).showDeviceLimitTips(this);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void dismissConnectLoading() {
        if (connectLoading != null) {
            connectLoading.dismissAndCancelTimeout();
        }
    }

    private void unregisterBluetoothReceiver() {
        // Unregisters only while registered and attached to an activity. If the activity is
        // already gone, the flag stays true and the receiver is kept.
        if (bluetoothReceiver != null && receiverRegistered) {
            if (getActivity() != null) {
                receiverRegistered = false;
                getActivity().unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, closes both dialogs, stops scanning and its timers, and then
        // disposes pending permission and service subscriptions so none of them calls back into
        // the destroyed fragment.
        unregisterBluetoothReceiver();
        dismissLoading();
        dismissConnectLoading();
        stopScanning();
        getDisposableList().dispose();
    }

}
