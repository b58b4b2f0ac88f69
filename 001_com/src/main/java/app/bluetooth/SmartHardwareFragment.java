/*
 * Drives the smart-hardware add screen by loading hardware categories from the server, showing the
 * models of the selected category in a grid and scanning for nearby Bluetooth LE devices whose
 * names match known models. loadSmartHardware requests the data, and onSmartHardwareLoaded builds
 * the category and model lists or falls back to a fixed four-item list. Both paths call
 * checkBluetoothAndScan, which checks Bluetooth, runtime permissions and location services before
 * startScan runs. Scan hits collect in the shared bleDevices list, and the handler redraws that
 * list every second until a 30-second timeout. The handler also turns connection results into
 * navigation or an error toast.
 */
package app.bluetooth;

import com.brivatia.sunlogin.util.RequestServerUtils;
import app.adapter.BleDeviceAdapter2;
import app.adapter.HardwareAdapter;
import app.adapter.SmartHardwareAdapter;
import app.adapter.SmartHardwareCategoryAdapter;

import app.device.ScanBindFragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.setnetwork.SetNetworkFragment;

import app.remotecontrol.AddRemoteControlFragment;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.HardwareBean;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareBean;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareData;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareList;
import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;
import com.brivatia.sunlogin.widget.decoration.VerticalDividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.clj.fastble.BleManager;

import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.AppHelper;
import app.util.BluetoothConnectUtils;
import app.util.BluetoothDialogs;
import app.util.DeviceInfo2;
import app.util.LoadingView;
import app.util.HostConfig;
import app.util.PayInfoUtils;
import app.util.PermissionUtils;
import app.util.ReceiverRegistrar;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.ServiceDialogs;
import app.util.SmartPlugApi;
import app.util.ToastUtils;
import app.util.VersionUtils;
import app.util.LinkOpener;

import app.fragment.BaseFragment;

import com.clj.fastble.data.BleScanState;

import ble.control.BleCallback;

import com.clj.fastble.exception.BleException;

import com.clj.fastble.scan.BleScanner;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

import app.ixrolin.SessionState;

import app.host.AddStickFragment;

import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import com.brivatia.sunlogin.wrapper.BleScanCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluetoothStateWrapper;

import com.brivatia.sunlogin.recylerview.decoration.LowRightGridItemDecoration;

import app.kvm.ui2.KvmBuyFragment;
import app.kvm.ui2.KvmRemindConnectFragment;

import app.base.BaseListAdapter;
import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;

import app.socket.setnetwork.AddBriviTixFragment;
import app.socket.setnetwork.SocketNetworkFragment;

/**
 * The root view is inflated once and cached in rootView. The fragment is the click listener for
 * the rescan and scan-tip views, and it answers the title bar's right button through onRightClick.
 */
public class SmartHardwareFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 扫描超时，结束蓝牙扫描
     */
    public static final int MSG_SCAN_TIMEOUT = 0x01;
    /**
     * 30秒超时时间
     */
    public static final int TIMEOUT_MILLIS = 30000;
    /**
     * 1秒后刷新列表
     */
    public static final int MSG_REFRESH_DEVICES = 0x02;
    /**
     * Serves both as the period of the device-list refresh loop and as the duration of one turn of
     * the scan animation.
     */
    public static final int ONE_SECOND_MILLIS = 1000;
    /**
     * 蓝牙连接成功
     */
    public static final int MSG_CONNECT_SUCCESS = 0x03;
    /**
     * 蓝牙连接失败
     */
    public static final int MSG_CONNECT_FAILED = 0x04;
    public View rootView;
    /**
     * Keeps the Bluetooth state receiver registered at most once. It is set true just before
     * registering and false just before unregistering, so unregisterBluetoothReceiver never
     * unregisters a receiver that was not registered.
     */
    public boolean isReceiverRegistered = false;
    public LinearLayout scanTipLayout;
    public RelativeLayout hardwareLayout;
    public HorizontalScrollView hardwareScrollView;
    public RecyclerView hardwareTypeRecycler;
    public RecyclerView bluetoothRecycler;
    public RecyclerView hardwareRecycler;
    public RecyclerView oldHardwareRecycler;
    public ImageView countDownImage;
    public TextView hardwareTitle;
    public TextView scanTip;
    public TextView rescan;
    public View scanTitleLayout;
    public LoadingDialog connectingDialog;
    public LoadingDialog loadingDialog;
    public RotateAnimation rotateAnimation;
    public BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * The scan result list shared by the scan callback, the refresh loop and bleDeviceAdapter,
     * which receives this same reference when it is built. It is cleared on rescan and when
     * Bluetooth turns off. Because it is final and set here, it is never null.
     */
    public final List<BleDevice> bleDevices = new ArrayList<>();
    /**
     * 定位设置请求码
     */
    public static final int REQUEST_CODE_LOCATION = 0x0a;
    // 智能硬件类型
    public static final int TYPE_HARDWARE_KK = 0x01;
    /**
     * Together with TYPE_HARDWARE_KK, these are the type codes that onSmartHardwareItemClick
     * compares with SmartHardwareBean.getType(). Any code outside 1 to 7 leads to the upgrade
     * dialog.
     */
    public static final int TYPE_HARDWARE_STICK = 2;
    public static final int TYPE_HARDWARE_PLUG = 3;
    public static final int TYPE_HARDWARE_BLE = 4;
    public static final int TYPE_HARDWARE_REMOTE_CONTROL = 5;
    public static final int TYPE_HARDWARE_PLUG_BIND = 6;
    public static final int TYPE_HARDWARE_BLE_BIND = 7;
    // 大屏布局尺寸(dp)
    public static final int LEFT_OFFSET_DP = 110;
    /**
     * Used only on large screens, in initSmartHardwareList, to work out the gap between three grid
     * columns.
     */
    public static final int RIGHT_OFFSET_DP = 20;
    public static final int ITEM_WIDTH_DP = 115;
    // 智能硬件列表列数
    public static final int SPAN_COUNT_NORMAL = 2;
    public static final int SPAN_COUNT_LARGE = 3;
    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that builds the
     * fragment. The BLE scan, GATT and sender callbacks post messages here and never touch views
     * themselves.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Four message kinds: the scan timeout, the one-second list refresh, and
                    // connection success or failure posted by connectGatt and connectBleDevice.
                    switch (msg.what) {
                        case MSG_SCAN_TIMEOUT:
                            stopScan();
                            refreshScanResultState();
                            break;
                        case MSG_REFRESH_DEVICES:
                            // The adapter is updated, and the tip layout is swapped for the device
                            // row, only once at least one device has been found. An empty result
                            // leaves the tip visible.
                            if (bleDevices != null && bleDevices.size() > 0) {
                                if (null != bleDeviceAdapter) {
                                    bleDeviceAdapter.setDevices(bleDevices);
                                }
                                scanTipLayout.setVisibility(View.GONE);
                                bluetoothRecycler.setVisibility(View.VISIBLE);
                            }
                            // The handler removes any pending refresh before re-posting, so at
                            // most one refresh is ever queued. The loop runs every second until
                            // stopScan or startScan removes it.
                            removeRefreshMessage();
                            handler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICES, ONE_SECOND_MILLIS);
                            break;
                        case MSG_CONNECT_SUCCESS:
                            //蓝牙连接成功打开验证绑定界面
                            openBoundFragment((String) msg.obj);
                            break;
                        case MSG_CONNECT_FAILED:
                            showConnectFailed();
                            break;
                        default:
                            break;
                    }
                }
            };
    public TextView scanTitle;
    public BleDeviceAdapter2 bleDeviceAdapter;
    public SmartHardwareAdapter smartHardwareAdapter;

    /**
     * One dialog instance is reused across connections, and each call resets its tip text and
     * timeout listener. On timeout, onConnectTimeout only shows a toast and does nothing to the
     * pending connection.
     */
    private void showConnectingDialog() {
        if (connectingDialog == null) {
            connectingDialog = new LoadingDialog(getActivity());
        }
        connectingDialog.setTipTextRes(R.string.str_connect_ble_device);
        connectingDialog.setTimeoutSeconds(TIMEOUT_MILLIS);
        connectingDialog.setOnTimeoutListener(this::onConnectTimeout);
        connectingDialog.show();
    }

    /**
     * 购买主机
     */
    private void showBuyHostDialog() {
        // Records an analytics event first, then shows the device-limit tips with this fragment
        // passed to ServiceDialogs.
        AnalyticsHelper.recordEvent(getActivity(), "_host_device_add_limit_buy");
        ServiceDialogs dialogs = new ServiceDialogs(getActivity());
        dialogs.showDeviceLimitTips(this);

    }

    /**
     * 刷新扫描结果显示状态
     */
    private void refreshScanResultState() {
        // Picks the title state after a scan ends. A non-empty list shows the result title, and an
        // empty list shows the no-device hint in a different colour.
        if (bleDevices != null && bleDevices.size() > 0) {
            //显示当前连接结果
            showScanResult();
        } else {
            //无设备在线
           showNoDeviceHint();
        }
    }

    /**
     * The timeout and refresh messages are removed before being posted again, so calling startScan
     * a second time restarts the full 30-second window rather than stacking timers. The library's
     * scan rule also gets TIMEOUT_MILLIS as its own scan timeout.
     */
    private void startScan() {
        if (handler != null) {
            removeScanTimeoutMessage();
            handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, TIMEOUT_MILLIS);
            removeRefreshMessage();
            handler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICES, ONE_SECOND_MILLIS);
        }
        //设置标题
        scanTitle.setText(R.string.str_scanning_nearby_bluetooth_devices);
        scanTitleLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        rescan.setVisibility(View.GONE);
        startScanAnimation();
        BleScanRuleConfig mScanSettings = new BleScanRuleConfig
                .Builder()
                .setScanTimeOut(TIMEOUT_MILLIS)
                .build();
        BleManager.getInstance().initScanRule(mScanSettings);
        // Only devices with a non-empty name that BluetoothConnectUtils.matchesKnownModel accepts
        // reach the list. BluetoothDialogs.removeDuplicateDevice runs on the list before each
        // append.
        BleManager.getInstance().scan(new BleScanCallbackWrapper() {
            @Override
            public void onScanning(BleDevice bleDevice) {
                if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName())) {
                    if (BluetoothConnectUtils.matchesKnownModel(bleDevice.getName())) {
                        // update bleDevices
                        BluetoothDialogs.removeDuplicateDevice(bleDevices, bleDevice);
                        bleDevices.add(bleDevice);
                    }
                }
            }
        });
    }

    /**
     * 停止蓝牙扫描
     */
    private void stopScan() {
        // cancelScan is called only while the scanner reports it is scanning. This lets stopScan
        // run repeatedly, from the timeout, a device tap, a Bluetooth-off event or onDestroy.
        // stopScan also ends the refresh loop and the spinner in every case.
        if (BleScanner.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
            //停止扫描
            BleManager.getInstance().cancelScan();
        }
        removeScanTimeoutMessage();
        removeRefreshMessage();
        stopRotateAnimation();
    }

    /**
     * All three conditions must hold. The receiver reference is dropped afterwards, so a later
     * registerBluetoothReceiver would create a new one.
     */
    private void unregisterBluetoothReceiver() {
        if (bluetoothStateReceiver != null && isReceiverRegistered &&
                getActivity() != null) {
            isReceiverRegistered = false;
            getActivity().unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
    }

    /**
     * Where VersionUtils says location permission is required, scanning also needs location
     * services switched on. If they are off, or no LocationManager is available, a dialog opens
     * with REQUEST_CODE_LOCATION, and scanning resumes from onActivityResult instead of here.
     */
    private void checkLocationAndScan() {
        if (VersionUtils.isLocationPermissionRequired() && getActivity() != null) {
            LocationManager manager = (LocationManager) getActivity()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (manager == null || !LocationManagerCompat.isLocationEnabled(manager)) {
                BluetoothDialogs.showLocationScanDialog(getActivity(), REQUEST_CODE_LOCATION);
                return;
            }
        }
        startScan();
    }

    /**
     * Scanning stops before any connection attempt, and the title switches to the result view.
     * Models flagged by SmartPlugApi.isSpecialModel go through checkHostStatus(true, device),
     * whose success path reaches connectBleDevice. All other devices connect directly through
     * connectGatt.
     */
    private void connectDevice(BleDevice bleDevice) {

        // 停止搜索并显示扫描结果
        stopScan();
        showScanResult();

        // 需要先检查主机状态的设备
        if (SmartPlugApi.isSpecialModel(bleDevice.getName())) {
            checkHostStatus(true, bleDevice);
        } else {
            // 显示连接对话框并建立连接
            showConnectingDialog();
            connectGatt(bleDevice);
        }
    }

    private void connectGatt(BleDevice bleDevice) {
        BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // The switch is on status, not newState. A successful status posts success only
                // when newState is CONNECTED. Status 133 closes the gatt and posts failure, and
                // every other status, such as success with a disconnected state, is ignored.
                switch (status) {
                    case BluetoothGatt.GATT_SUCCESS:
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            if (handler != null) {
                                Message msg = Message.obtain(handler);
                                msg.what = MSG_CONNECT_SUCCESS;
                                // The name comes from the tapped device captured from the
                                // enclosing method, not from the gatt object.
                                msg.obj = TextUtils.isEmpty(bleDevice.getName()) ? "" : bleDevice.getName();
                                handler.sendMessage(msg);
                            }
                        }
                        break;
                    case 133:
                        BluetoothDialogs.closeGatt(getActivity(), gatt);
                        // 连接失败时显示错误信息
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                        }
                        break;
                }
            }
        };
        // BluFiCallbackWrapper is passed as a plain instance with nothing overridden, so only
        // gattCallback reports results back to this fragment.
        BluetoothConnectUtils.connect(getActivity(), bleDevice, gattCallback, new BluFiCallbackWrapper());
    }

    /**
     * 关闭连接对话框
     */
    private void dismissConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
        }
    }

    /**
     * 初始化设备列表并设置列表项点击事件监听
     */
    private void initDeviceList() {
        // Orientation 0 is horizontal, so found devices show in a single scrolling row, spaced by
        // 12dp transparent dividers.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        bluetoothRecycler.setLayoutManager(linearLayoutManager);
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration
                .Builder(getActivity())
                .size(ScreenUtils.dpToPx(12, getActivity()))
                .colorResId(R.color.transparent)
                .build();
        bluetoothRecycler.addItemDecoration(decoration);
        // The adapter is built on the shared bleDevices list, which the refresh loop later passes
        // back in through setDevices.
        bleDeviceAdapter = new BleDeviceAdapter2(getActivity(), R.layout.item_smart_hardware_view, bleDevices);
        bleDeviceAdapter.setOnItemClickListener((parent, view, bean, position) -> onBleDeviceClick(parent, view, bean, position));
        bluetoothRecycler.setAdapter(bleDeviceAdapter);
    }

    /**
     * 判定是要弹出购买主机弹框还是添加主机界面
     */
    private boolean isAddHostAvailable() {
        // True only when the package config allows adding a host and is not in upgrade-service
        // mode. onHostStatusError uses it to pick between the host-used-up confirmation and the
        // buy dialog.
        return getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }

    /**
     * 关闭Loading
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * add  monitor
     */
    private void initListener() {
        // Registering the Bluetooth state receiver here ties it to view creation, and onDestroy
        // unregisters it.
        rescan.setOnClickListener(this);
        scanTip.setOnClickListener(this);
        registerBluetoothReceiver();
    }



    /**
     * The right header button is made visible only when SessionState.isOverseas() is false.
     * Otherwise it keeps the layout's own visibility. All view fields are bound before
     * initDeviceList, loadSmartHardware and initListener run, because those three use them.
     */
    private void initView(View v) {
        TextView headtitle = v.findViewById(R.id.g_headtitle_title_textview);
        headtitle.setText(R.string.smart_hardware);
        Button headRight = v.findViewById(R.id.g_headtitle_right_button);
        if (!SessionState.isOverseas()) {
            headRight.setVisibility(View.VISIBLE);
        }
        headRight.setText(R.string.sim_active);
        headRight.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        scanTipLayout = v.findViewById(R.id.ll_scan_tip);
        hardwareLayout = v.findViewById(R.id.rl_hardware);
        hardwareScrollView = v.findViewById(R.id.hsv_hardware);
        bluetoothRecycler = v.findViewById(R.id.rv_bluetooth_device);
        hardwareTypeRecycler = v.findViewById(R.id.rv_hardware_type);
        hardwareRecycler = v.findViewById(R.id.rv_hardware);
        oldHardwareRecycler = v.findViewById(R.id.rv_old_hardware);
        hardwareTitle = v.findViewById(R.id.tv_hardware_title);
        scanTitle = v.findViewById(R.id.tv_scan_title);
        scanTitleLayout = v.findViewById(R.id.rl_scan_title);
        rescan = v.findViewById(R.id.tv_rescan);
        scanTip = v.findViewById(R.id.tv_scan_tip);
        countDownImage = v.findViewById(R.id.iv_count_down);
        initDeviceList();
        // The server request starts here, but scanning does not. Scanning starts only from the
        // response or error handlers.
        loadSmartHardware();
        initListener();
    }

    /**
     * 连接设备超时
     */
    private void onConnectTimeout() {
        showToast(R.string.str_connect_time_out);
    }

    /**
     * 弹出申请主机确认弹框
     */
    private void showApplyHostDialog() {

        new ServiceDialogs(getActivity()).showUsageReminder(this);

    }

    /**
     * Follows the same reuse pattern as showConnectingDialog. Its timeout calls onRequestTimeout,
     * which only shows a toast.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setTipTextRes(R.string.requesting);
        loadingDialog.setTimeoutSeconds(TIMEOUT_MILLIS);
        loadingDialog.setOnTimeoutListener(this::onRequestTimeout);
        loadingDialog.show();
    }

    private void showConnectFailed() {
        // The connecting dialog is dismissed before the toast, because failures arrive through the
        // handler while it is still showing.
        dismissConnectingDialog();
        showToast(R.string.str_connect_ble_device_failed);
    }

    private void openBoundFragment(String name) {
        dismissConnectingDialog();
        // A name with a model family known to SmartPlugApi opens network setup for the resolved
        // family. Any other name opens SocketNetworkFragment with bind type 1.
        if (SmartPlugApi.hasKnownModelFamily(name)) {
            Bundle args = new Bundle();
            args.putString("smart_config_model_name", SmartPlugApi.resolveModelFamily(name));
            startFragment(SetNetworkFragment.class, args);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("smart_config_bind_type", 1);
            startFragment(SocketNetworkFragment.class, bundle);
        }

    }

    private void checkBluetoothAndScan() {
        // The tip layout is shown before any check, so the screen shows the hint even when
        // Bluetooth is off or permission is refused.
        scanTipLayout.setVisibility(View.VISIBLE);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (((bluetoothAdapter != null) && bluetoothAdapter.isEnabled())) {
            Disposable disposable;
            // On versions that need the nearby-devices permission, that permission is requested.
            // Otherwise the location permission is requested. Both granted paths lead to
            // checkLocationAndScan.
            if (VersionUtils.isNearbyDevicesPermissionRequired()) {
                disposable = PermissionUtils
                        .bluetoothObservable(getActivity())
                        .subscribe(permission -> onNearbyPermissionGranted(permission), error -> onNearbyPermissionDenied(error));

            } else {
                disposable = PermissionUtils
                        .locationObservable(getActivity())
                        .subscribe(permission -> onLocationPermissionGranted(permission), error -> onLocationPermissionDenied(error));

            }
            // The subscription is kept in the fragment's disposable list, which onDestroy
            // disposes, so permission results cannot arrive after destruction.
            getDisposableList().add(disposable);
        } else {
            BluetoothDialogs.showBluetoothScanDialog(getActivity());
        }
    }

    private void registerBluetoothReceiver() {
        if (!isReceiverRegistered && getActivity() != null) {
            isReceiverRegistered = true;
            bluetoothStateReceiver = new BluetoothStateReceiver();
            bluetoothStateReceiver.setOnBluetoothStateListener(new BluetoothStateWrapper() {
                @Override
                public void onStateOn() {
                    super.onStateOn();
                    // When Bluetooth turns on, a rescan happens only if this fragment is the
                    // current one, which keeps a background instance from scanning.
                    if (getLocalManager().getCurrentFragment() instanceof SmartHardwareFragment) {
                        checkBluetoothAndScan();
                    }
                }

                @Override
                public void onStateOff() {
                    // Turning Bluetooth off resets the whole scan state: scanning and timers stop,
                    // the no-device title and tip show, the list is emptied and any connection is
                    // dropped.
                    stopScan();
                    showNoDeviceHint();
                    bluetoothRecycler.setVisibility(View.GONE);
                    scanTipLayout.setVisibility(View.VISIBLE);
                    if (bleDevices != null) {
                        bleDevices.clear();
                    }
                    BluetoothConnectUtils.disconnect();
                }
            });
            // The receiver listens for adapter state, adapter connection state and bond state
            // changes.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            ReceiverRegistrar.registerReceiver(getActivity(), bluetoothStateReceiver, intentFilter);
        }
    }

    /**
     * 移除刷新蓝牙设备列表定时任务
     */
    private void removeRefreshMessage() {
        // The null check keeps stopScan, called from onDestroy, free of errors if the handler is
        // ever null.
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_DEVICES);
        }
    }

    /**
     * 移除扫描蓝牙定时结束任务
     */
    private void removeScanTimeoutMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_SCAN_TIMEOUT);
        }
    }

    /**
     * 初始化硬件项
     */
    public final void initHardwareList() {
        // The fixed fallback list. Each item's type string ("kk", "bootStick",
        // "plug_and_power_strip", "universal_control") is what onHardwareTypeClick matches on.
        List<HardwareBean> hardwareList = new ArrayList<>();
        HardwareBean hostHardware = new HardwareBean(R.drawable.icon_hw_kk, getString(R.string.kk), "kk");
        HardwareBean wakeStickHardware =
                new HardwareBean(R.drawable.icon_hw_stick, getString(R.string.boot_stick), "bootStick");
        HardwareBean plugHardware = new HardwareBean(R.drawable.icon_hw_plug_strip, getString(R.string.plug_and_power_strip),
                "plug_and_power_strip");
        HardwareBean remoteControlHardware =
                new HardwareBean(R.drawable.icon_remote_control, getString(R.string.universal_remote), "universal_control");
        hardwareList.add(hostHardware);
        hardwareList.add(wakeStickHardware);
        hardwareList.add(plugHardware);
        hardwareList.add(remoteControlHardware);
        oldHardwareRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseListAdapter adapter = new HardwareAdapter(getActivity(), R.layout.item_hardware, hardwareList);
        oldHardwareRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener((OnItemClickListener<HardwareBean>) (parent, view, bean, position) -> onHardwareTypeClick(parent, view, bean, position));

    }

    /**
     * 初始化智能硬件项
     */
    public final void initSmartHardwareList(List<SmartHardwareBean> smartHardwareBeans) {
        // Uses two columns with 8dp spacing by default. On large screens it uses three columns,
        // with the spacing spread over the width left after the side offsets and three fixed item
        // widths.
        smartHardwareAdapter = new SmartHardwareAdapter(getActivity(), R.layout.item_smart_hardware_view, smartHardwareBeans);
        int spanCount = 2; // 默认列数
        int spacing = ScreenUtils.dpToPx(8, getActivity()); // 默认间距
        if (DeviceInfo2.isLargeScreen(getActivity())) {
            int screenWidth = DeviceInfo2.getAdjustedScreenWidth(
                    getActivity().getResources().getConfiguration(),
                    getActivity(), true);
            int paddingLeft = ScreenUtils.dpToPx(LEFT_OFFSET_DP, getActivity());
            int paddingRight = ScreenUtils.dpToPx(RIGHT_OFFSET_DP, getActivity());
            spanCount = 3;
            // 添加间距配置
            spacing = (screenWidth - paddingLeft - paddingRight - ScreenUtils.dpToPx(ITEM_WIDTH_DP, getActivity()) * spanCount) / spanCount;
            // A zero or negative result, as on a screen narrower than the offsets plus three
            // items, falls back to 8dp.
            spacing = spacing > 0 ? spacing : ScreenUtils.dpToPx(8, getActivity());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hardwareScrollView.getLayoutParams();
            params.setMargins(0, ScreenUtils.dpToPx(16, getActivity()), 0, ScreenUtils.dpToPx(8, getActivity()));
            hardwareScrollView.setLayoutParams(params);
        }
        hardwareRecycler.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        LowRightGridItemDecoration decoration = new LowRightGridItemDecoration(spacing);
        hardwareRecycler.addItemDecoration(decoration);
        hardwareRecycler.setAdapter(smartHardwareAdapter);
        smartHardwareAdapter.setOnItemClickListener((parent, view, bean, position) -> onSmartHardwareItemClick(parent, view, bean, position));
    }

    /**
     * 显示硬件项列表
     */
    public final void showHardwareList() {
        // Shows the server-driven category layout, hides the fallback list and removes the
        // full-screen loading view.
        hardwareLayout.setVisibility(View.VISIBLE);
        oldHardwareRecycler.setVisibility(View.GONE);
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * 显示扫描结果
     */
    public final void showScanResult() {
        // Uses the same background colour as the scanning title, but the rescan button becomes
        // visible again.
        scanTitle.setText(R.string.str_current_scann_result);
        scanTitleLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        rescan.setVisibility(View.VISIBLE);
    }

    /**
     * 没有蓝牙设备在线
     */
    public final void showNoDeviceHint() {
        // Uses a different background colour from the scanning and result titles, so the no-device
        // state stands out. Rescan stays available.
        scanTitle.setText(R.string.str_scanning_no_device);
        scanTitleLayout.setBackgroundColor(getActivity().getResources()
                .getColor(R.color.bg_orayred_btn_default));
        rescan.setVisibility(View.VISIBLE);
    }

    /**
     * 显示更新APP弹窗
     */
    public final void showUpgradeDialog() {
        // Shown for smart-hardware types this screen does not recognise. Confirming opens the app
        // market through onUpgradeConfirmed.
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessage(getString(R.string.str_upgrade_app_tip));
        dialog.setPositiveButton(getString(R.string.str_btn_upgrade), (dialog1, which) -> onUpgradeConfirmed(dialog1, which));
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * 跳转到添加界面
     *
     * @param bindType  绑定类型
     * @param modelName 模型名称
     */
    public final void openAddFragment(int bindType, String modelName) {
        // The same analytics key and value are recorded for every bind type.
        AnalyticsHelper.recordKeyValue(
                "设备列表_添加", "添加_智能硬件_插座/插线板");
        Bundle args = new Bundle();
        args.putInt("smart_config_bind_type", bindType);
        args.putString("smart_config_model_name", modelName);
        // The bind type is a separate numbering from the TYPE_HARDWARE_* constants. Callers pass
        // 0, 1, 5 or 6, and only 6 opens ScanBindFragment. Every other value, including unknown
        // ones, opens AddBriviTixFragment.
        if (bindType == 6) {
            startFragment(ScanBindFragment.class, args);
        } else {
            startFragment(AddBriviTixFragment.class, args);
        }
    }

    /**
     * 开始扫描动画
     */
    public final void startScanAnimation() {
        // Built lazily on first use as one full turn per second around the image centre, repeating
        // without end until stopRotateAnimation cancels it.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF
                    , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ONE_SECOND_MILLIS);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        countDownImage.startAnimation(rotateAnimation);
    }

    /**
     * 当前主机状态回调
     *
     * @param isOld     是否连接传入的蓝牙设备
     * @param bleDevice 待连接的蓝牙设备
     */
    public final void onHostCheckResult(boolean isOld, BleDevice bleDevice) {
        // The loading dialog is dismissed first. A true flag with a device connects that device,
        // while every other combination, such as the (false, null) call from the host hardware
        // item, opens the add-host page.
        dismissLoading();
        if (isOld && bleDevice != null) {
            connectBleDevice(bleDevice);
        } else {
            openAddHostPage();
        }
    }

    /**
     * 终止旋转动画
     */
    public final void stopRotateAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * 连接设备
     *
     * @param bleDevice 蓝牙对象
     */
    public final void connectBleDevice(BleDevice bleDevice) {
        // Connects through BluetoothConnectUtils.getTypeOneSender() rather than connectGatt. Both
        // callbacks report through the handler with the same message codes, so success still ends
        // in openBoundFragment.
        showConnectingDialog();
        BluetoothConnectUtils.getTypeOneSender().connect(bleDevice, new BleCallback() {
            @Override
            public void onConnected(BleDevice device) {
                Message msg = Message.obtain(handler);
                msg.what = MSG_CONNECT_SUCCESS;
                msg.obj = TextUtils.isEmpty(device.getName()) ? "" : device.getName();
                handler.sendMessage(msg);
            }

            @Override
            public void onError(BleDevice bleDevice, BleException exception) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_CONNECT_FAILED);
                }
            }
        });
    }

    /**
     * 跳转添加主机界面
     */
    public final void openAddHostPage() {
        // A customised package records one event and opens the reminder page. Every other package
        // opens the buy page and records a different event.
        if (getPackageConfig().isCustomed()) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_understand_kk");
            startFragment(KvmRemindConnectFragment.class, null);
            return;
        }
        startFragment(KvmBuyFragment.class, null);
        AnalyticsHelper.recordEvent(getActivity(), "_host_device_add_kk");
    }

    /**
     * 检查主机状态
     *
     * @param type       是否连接传入的蓝牙设备
     * @param bleDevices 蓝牙对象
     */
    public void checkHostStatus(boolean type, BleDevice bleDevices) {
        // The emitted Boolean is not inspected: any successful emission goes on to
        // onHostCheckResult with the caller's flag and device. Errors are sorted by message text
        // in onHostStatusError. The request runs on RxUtils' schedulers, so both handlers can
        // touch views.
        showLoading();
        Disposable disposable = PayInfoUtils.getInstance().checkServiceUsed(getUserName(), getPassword())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onHostStatusLoaded(type, bleDevices, result), error -> onHostStatusError(error));
        getDisposableList().add(disposable);
    }

    /**
     * 无数据时显示旧版硬件选择列表
     */
    public final void showHardwareListFallback() {
        // Passes null to BluetoothConnectUtils.loadKnownModels. Scanning still starts, and the
        // category layout is hidden in favour of the legacy four-item list.
        BluetoothConnectUtils.loadKnownModels(null);
        checkBluetoothAndScan();
        initHardwareList();
        hardwareLayout.setVisibility(View.GONE);
        oldHardwareRecycler.setVisibility(View.VISIBLE);
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * 加载智能硬件列表
     */
    public final void loadSmartHardware() {
        //显示Loading
        LoadingView.showLoadingView(rootView);
        Disposable disposable = RequestServerUtils.getSmartHardwareData()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(data -> onSmartHardwareLoaded(data), error -> onSmartHardwareError(error));
        getDisposableList().add(disposable);
    }

    /**
     * The Boolean value is ignored. Reaching this handler at all counts as success.
     */
    public final void onHostStatusLoaded(boolean isOld, BleDevice bluetooth, Boolean value) throws Exception {
        onHostCheckResult(isOld, bluetooth);
    }

    public final void onHostStatusError(Throwable throwable) throws Exception {
        //进行异常处理
        dismissLoading();
        String errorMessage = throwable.getLocalizedMessage();
        // The error's localized message works as a code here. "error_message_apply_host" asks the
        // user to apply for a host, and "pay_info_user_error" shows either the host-used-up
        // confirmation or the buy dialog, depending on isAddHostAvailable. Any other error shows
        // its message as a toast.
        if ("error_message_apply_host".equals(errorMessage)) {
            //弹出申请主机弹框
            showApplyHostDialog();
        } else if ("pay_info_user_error".equals(errorMessage)) {
            if (isAddHostAvailable()) {
                showDialogConfirm(R.string.guide_host_usedup);
            } else {
                //弹出购买主机弹框
                showBuyHostDialog();
            }
        } else {
            ToastUtils.showShortToastText(throwable.getMessage(), getActivity());
        }
    }

    public final void onSmartHardwareLoaded(SmartHardwareData smartHardwareData) throws Exception {
        // 安全检查：确保数据不为空
        if (smartHardwareData != null && smartHardwareData.getCode() == 0) {
            List<SmartHardwareList> list = smartHardwareData.getData();
            // The list goes to loadKnownModels before it is checked. In the empty-list fallback
            // paths, showHardwareListFallback then calls loadKnownModels again with null.
            BluetoothConnectUtils.loadKnownModels(list);
            if (list != null && list.size() > 0) {
                // The first category is shown at first. Other categories become visible through
                // onHardwareCategorySelected.
                SmartHardwareList selectedItem = list.get(0);
                if (selectedItem != null) {
                    initHardwareCategories(list);
                    hardwareTitle.setText(selectedItem.getName());
                    List<SmartHardwareBean> modelList = selectedItem.getModel();
                    if (modelList != null && modelList.size() > 0) {
                        checkBluetoothAndScan();
                        initSmartHardwareList(modelList);
                        showHardwareList();
                    } else {
                        showHardwareListFallback();
                    }
                } else {
                    showHardwareListFallback();
                }
            } else {
                showHardwareListFallback();
            }
        } else {
            showHardwareListFallback();
        }
    }

    public final void onSmartHardwareError(Throwable throwable) throws Exception {
        // A failed request is handled the same way as unusable data, so the screen always ends in
        // a usable state.
        showHardwareListFallback();
    }

    public final void onConnectPermissionGranted(BleDevice bleDevice, String permission) throws Exception {
        // A null device is dropped silently once permission is granted.
        if (bleDevice != null) {
            connectDevice(bleDevice);
        }
    }

    public final void onConnectPermissionDenied(Throwable throwable) throws Exception {
        BluetoothDialogs.showBluetoothPermission(getActivity(), false);
    }

    public final void onBleDeviceClick(ViewGroup parent, View view, BleDevice bean, int position) {
        // On versions that need the nearby-devices permission, a tap connects only after the
        // permission is granted. Denial shows the Bluetooth permission dialog.
        if (VersionUtils.isNearbyDevicesPermissionRequired()) {
            Disposable disposable = PermissionUtils
                    .bluetoothObservable(getActivity())
                    .subscribe(permission -> onConnectPermissionGranted(bean, permission), error -> onConnectPermissionDenied(error));
            getDisposableList().add(disposable);
        } else {
            if (bean != null) {
                connectDevice(bean);
            }
        }
    }

    public final void onNearbyPermissionGranted(String permission) throws Exception {
        // Permission alone is not enough to scan, because location services may still be off.
        // checkLocationAndScan checks them next.
        checkLocationAndScan();
    }

    public final void onNearbyPermissionDenied(Throwable throwable) throws Exception {
        BluetoothDialogs.showBluetoothPermission(getActivity(), false);
    }

    public final void onLocationPermissionGranted(String permission) throws Exception {
        checkLocationAndScan();
    }

    public final void onLocationPermissionDenied(Throwable throwable) throws Exception {
        // A refused location permission gets an explanatory tip dialog instead of the Bluetooth
        // permission dialog used for nearby-devices denial.
        BluetoothDialogs.showBluetoothTipDialog(getActivity(), getString(R.string.str_bluetooth_bind_need_location_tip));
    }

    public final void onHardwareCategorySelected(SmartHardwareCategoryAdapter adapter, View view, SmartHardwareList bean, int position) {
        // 未选中时切换分类
        if (!bean.isSelect()) {
            hardwareTitle.setText(bean.getName());
            if (adapter != null) {
                adapter.setSelectedIndex(position);
            }
            List<SmartHardwareBean> smartHardwareBean = bean.getModel();
            if (smartHardwareBean != null && smartHardwareBean.size() > 0) {
                if (smartHardwareAdapter != null) {
                    smartHardwareAdapter.updateList(smartHardwareBean);
                }
            }
        }
    }

    public final void onHardwareTypeClick(ViewGroup parent, View v, HardwareBean bean, int position) {
        // Matches the type strings set in initHardwareList, and unknown types do nothing. The
        // boot-stick analytics are recorded even when the package config does not allow opening
        // AddStickFragment.
        if ("kk".equals(bean.getType())) {
            //查询主机状态
            checkHostStatus(false, null);
            AnalyticsHelper.recordEventWithParams(
                    "设备列表_添加", "设备列表_添加", "添加_智能硬件_控控");
        } else if ("bootStick".equals(bean.getType())) {
            if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                startFragment(AddStickFragment.class, null);
            }
            AnalyticsHelper.recordEvent(getActivity(), "_host_latelt_add_wakeup_device");
            AnalyticsHelper.recordKeyValue(
                    "设备列表_添加", "添加_智能硬件_开机棒");
        } else if ("plug_and_power_strip".equals(bean.getType())) {
            openAddFragment(0, "");
        } else if ("universal_control".equals(bean.getType())) {
            startFragment(AddRemoteControlFragment.class, null);
        }
    }

    /**
     * 请求返回回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored. Returning from the location settings always re-runs the full
        // check, which shows the location dialog again if services are still off.
        if (requestCode == REQUEST_CODE_LOCATION) {
            // 从定位设置页面返回，重新检查蓝牙并扫描
            checkBluetoothAndScan();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The scan tip opens a help page in the browser. Rescan empties the list and hides the
        // device row before checking again, so stale devices do not reappear at the next refresh
        // tick. The tracking call runs for every click.
        if (view.getId() == R.id.tv_scan_tip) {
            LinkOpener.openInBrowser("http://url.example/dcYdcq", getActivity());
        } else if (view.getId() == R.id.tv_rescan) {
            // 重新扫描时清空搜索结果
            if (bleDevices != null) {
                bleDevices.clear();
            }
            bluetoothRecycler.setVisibility(View.GONE);
            checkBluetoothAndScan();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initView run only once. A recreated view hierarchy reuses the cached root
        // and does not reload data or register the receiver again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.smart_hardware_category_list_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理资源
        getDisposableList().dispose();
        unregisterBluetoothReceiver();
        stopScan();
        BluetoothConnectUtils.disconnect();
        LoadingView.hideLoadingView(rootView);
        dismissConnectingDialog();
        dismissLoading();
    }

    @Override
    public boolean onRightClick() {
        // Returning true tells the base fragment that the right-button click was handled.
        AnalyticsHelper.recordKeyValue("智能硬件", "进入SIM卡列表");
        startFragment(SimActivationFragment.class, null);
        return true;
    }

    public final void onSmartHardwareItemClick(ViewGroup parent, View view, SmartHardwareBean bean, int position) {
        int sPType = bean.getType();
        // Type codes from the server bean choose the flow. The two Bluetooth add flows need the
        // adapter present and enabled, and otherwise show the enable-Bluetooth dialog and stop.
        if (TYPE_HARDWARE_KK == sPType) {
            checkHostStatus(false, null);
            AnalyticsHelper.recordEventWithParams(
                    "设备列表_添加", "设备列表_添加", "添加_智能硬件_控控");
        } else if (TYPE_HARDWARE_STICK == sPType) {
            if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                startFragment(AddStickFragment.class, null);
            }
            AnalyticsHelper.recordEvent(getActivity(), "_host_latelt_add_wakeup_device");
            AnalyticsHelper.recordKeyValue(
                    "设备列表_添加", "添加_智能硬件_开机棒");
        } else if (TYPE_HARDWARE_PLUG == sPType) {
            openAddFragment(0, bean.getModelName());
        } else if (TYPE_HARDWARE_REMOTE_CONTROL == sPType) {
            startFragment(AddRemoteControlFragment.class, null);
        } else if (TYPE_HARDWARE_BLE == sPType) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                BluetoothDialogs.showBluetoothScanDialog(getActivity());
                return;
            }
            String modelName = bean.getModelName();
            // Scanning stops before leaving this screen, and the title is updated to the result or
            // no-device state because the scan ended early, not through the timeout.
            stopScan();
            refreshScanResultState();
            openAddFragment(1, modelName);
        } else if (TYPE_HARDWARE_PLUG_BIND == sPType) {
            // This type's bind type is 5, not its own constant value of 6. openAddFragment only
            // sends bind type 6 to ScanBindFragment, so this path opens AddBriviTixFragment.
            openAddFragment(5, bean.getModelName());
        } else if (TYPE_HARDWARE_BLE_BIND == sPType) {
            // 检查蓝牙状态
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                BluetoothDialogs.showBluetoothScanDialog(getActivity());
                return;
            }

            String modelName = bean.getModelName();
            stopScan();
            refreshScanResultState();
            // 跳转到添加页面
            openAddFragment(6, modelName);
        } else {
            // Any type not listed above, including types added on the server later, asks the user
            // to upgrade the app.
            showUpgradeDialog();
        }
    }

    /**
     * 请求数据超时时间
     */
    public final void onRequestTimeout() {
        // Only shows a toast, and the loading dialog's own timeout handling is left to
        // LoadingDialog.
        showToast(R.string.request_time_out);
    }

    /**
     * 打开应用市场升级
     */
    @SensorsDataInstrumented
    public final void onUpgradeConfirmed(DialogInterface dialog, int which) {
        // Opens the app market, then reports the dialog click to analytics tracking.
        AppHelper.openMarketDirect(getActivity());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final void initHardwareCategories(List<SmartHardwareList> smartHardwareList) {
        // Categories are listed vertically. The adapter is passed into the selection handler so
        // that it can move the highlight with setSelectedIndex.
        SmartHardwareCategoryAdapter categoryAdapter = new SmartHardwareCategoryAdapter(getActivity(), R.layout.item_smart_hardware_category, smartHardwareList);
        hardwareTypeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        hardwareTypeRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnSmartHardwareCategoryListener((view, bean, position) -> {
            onHardwareCategorySelected(categoryAdapter, view, bean, position);
        });
    }

}
