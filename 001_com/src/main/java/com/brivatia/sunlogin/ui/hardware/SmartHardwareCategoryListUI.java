/*
 * Builds a screen for adding smart hardware. It requests hardware categories and their models and
 * shows them as a category list beside a model grid. If the request fails or returns nothing
 * usable, it shows a fixed four-entry list instead. Both paths call prepareScan, which checks
 * Bluetooth, then permission, then the location service before startScan runs a 30-second BLE scan
 * that collects matching plug devices into mBleDeviceList. The shared mHandler puts timers and
 * connection results on its looper: a one-second refresh loop pushes the list to the adapter, a
 * countdown ends the scan, and a successful connection opens a network-setup screen.
 */
package com.brivatia.sunlogin.ui.hardware;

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
import android.os.Build;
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

import androidx.annotation.RequiresApi;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.HardwareListAdapter;
import com.brivatia.sunlogin.adapter.ScanBleDeviceAdapter;
import com.brivatia.sunlogin.adapter.SmartHardwareAdapter;
import com.brivatia.sunlogin.adapter.SmartHardwareCategoryAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.HardwareBean;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareBean;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareList;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.receiver.BluetoothStateReceiver;
import com.brivatia.sunlogin.recylerview.decoration.LowRightGridItemDecoration;
import com.brivatia.sunlogin.ui.add.BootStickAddUI;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareAddUIView;
import com.brivatia.sunlogin.ui.guide.kvm.KvmPrepareConnectUI;
import com.brivatia.sunlogin.ui.guide.remoteControl.RemoteControlAddUI;
import com.brivatia.sunlogin.ui.socket.SmartSocketAddUI;
import com.brivatia.sunlogin.ui.socket.SmartSocketSetNetworkUI;
import com.brivatia.sunlogin.ui.socket.pdu.NonWirelessSetNetWorkUI;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.bluetooth.operate.IConnectListener;
import com.brivatia.sunlogin.widget.decoration.VerticalDividerItemDecoration;
import com.brivatia.sunlogin.wrapper.BleScanCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import com.brivatia.sunlogin.wrapper.BluetoothStateWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:智能硬件类型列表
 */
public class SmartHardwareCategoryListUI extends FragmentUI implements View.OnClickListener {
    /**
     * Width of one model item in dp. Only the tablet branch of setSmartHardwareList uses it,
     * subtracting three of these from the display width.
     */
    private static final int HARDWARE_ITEM_WIDTH = 115;
    //分类列表宽度110dp
    private static final int RV_CATEGORY_WIDTH = 110;

    //横向间隔宽度
    private static final int INTERVAL_WIDTH = 20;

    //平板时的设备Item数量
    private static final int PAD_SPAN_COUNT = 3;

    //手机平时设备Item数量
    private static final int NORMAL_SPAN_COUNT = 2;


    //新硬件视图
    private RelativeLayout mRlHardWare;

    //右侧硬件视图(logo,类型切换视图)
    private HorizontalScrollView mHsvHardware;
    //硬件分类Item
    private RecyclerView mRvCategory;
    //硬件视图
    private RecyclerView mRvHardware;

    //老硬件视图，获取智能硬件配置接口失败后展示
    private RecyclerView mRvOldHardware;

    /**
     * Title above the model grid. It is set to the first category's name after loading and to a
     * category's name whenever a different category is tapped.
     */
    private TextView mTvTitle;

    //搜索设备结果视图title
    private TextView mTvScanTitle;

    //title视图
    private View mRlScanTitle;

    /**
     * Re-scan link. startScan hides it, and both showScanDevice and showScanNoDevice show it again
     * once a result is known.
     */
    private TextView mTvReScan;

    /**
     * Created once in setSmartHardwareList after a successful load. Category taps later call
     * updateData on it. It stays null on the fallback path, which is why the category listener
     * null-checks it.
     */
    private SmartHardwareAdapter mSmartHardwareAdapter;

    //蓝牙设备连接中的loading弹框
    private LoadingDialog mConnectDialog;

    //请求网络的loading弹框
    private LoadingDialog mLoadingDialog;

    //蓝牙连接操作监听
    private final IConnectListener mConnectListener = new IConnectListener() {
        // Used by the connectBleQ2Pro path. It posts the device name to mHandler so that
        // dismissing the dialog and opening the next fragment run on the handler's looper. A
        // missing name becomes "", so the handler's String cast never receives null.
        @Override
        public void onConnectSuccess(BleDevice device) {
            Message message = Message.obtain(mHandler);
            message.what = ACTION_CONNECTED_BLUETOOTH_DEVICE;
            message.obj = !TextUtils.isEmpty(device.getName()) ? device.getName() : "";
            mHandler.sendMessage(message);
        }

        // Posts the same failure message as status 133 on the GATT path, so both connect routes
        // end in onConnectFailedBleDevice.
        @Override
        public void onConnectFailed(final BleDevice bleDevice, final BleException exception) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(ACTION_CONNECT_FAILED_BLUETOOTH_DEVICE);
            }
        }
    };
    /**
     * Hint panel. prepareScan shows it, the refresh loop hides it once at least one device is
     * listed, and Bluetooth-off shows it again.
     */
    private LinearLayout mLlScanTip;
    private TextView mTvScanTip;
    /**
     * Horizontal list of scanned devices. It stays hidden until the refresh loop finds a non-empty
     * list, and re-scan and Bluetooth-off hide it again.
     */
    private RecyclerView mRvBleDevice;
    /**
     * Spun by startScanAnimation for as long as a scan runs.
     */
    private ImageView mIvCountDown;

    //蓝牙状态接收器
    private BluetoothStateReceiver mBluetoothStateReceiver;

    //蓝牙状态接收器是否已注册
    private boolean mBlueToothReceiverTag = false;

    /**
     * Single list shared by the scan callback, which adds to it, and the refresh loop, which hands
     * it to the adapter. The same instance is given to the ScanBleDeviceAdapter constructor.
     * Re-scan and Bluetooth-off clear it.
     */
    private final List<BleDevice> mBleDeviceList = new ArrayList<>();
    private ScanBleDeviceAdapter mScanBleDeviceAdapter;

    /**
     * Built lazily on the first scan and reused by later ones. cancelScanAnimation stops it when a
     * scan ends.
     */
    private RotateAnimation animation;
    /**
     * 扫描蓝牙设备的时长30秒
     */
    private static final int SCAN_BLUETOOTH_DEVICE_TIME = 30 * 1000;

    /**
     * 每隔1秒，更新附近的蓝牙列表
     */
    private static final int REFRESH_BLUETOOTH_DEVICE_TIME = 1000;

    /**
     * 扫描倒计时结束
     */
    private static final int ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN = 1;

    /**
     * 不断的更新附近蓝牙设备列表
     */
    private static final int ACTION_REFRESH_BLUETOOTH_DEVICE = 2;

    /**
     * 连接上一个蓝牙设备
     */
    private static final int ACTION_CONNECTED_BLUETOOTH_DEVICE = 3;

    /**
     * 连接蓝牙设备失败
     */
    private static final int ACTION_CONNECT_FAILED_BLUETOOTH_DEVICE = 4;

    /**
     * wifi设备类型
     */
    private static final int WIFI_PLUG_TYPE = 3;

    /**
     * 蓝牙设备类型
     */
    public static final int BLUETOOTH_PLUG_TYPE = 4;

    /**
     * 万能遥控器设备类型
     */
    private static final int UNIVERSAL_CONTROL_TYPE = 5;
    /**
     * kk设备
     */
    private static final int KK_TYPE = 1;

    /**
     * 开机棒
     */
    private static final int BOOT_STICK_TYPE = 2;
    /**
     * Passed to the location service dialog. onActivityResult reruns prepareScan for this code
     * whatever resultCode is, so every check is made again rather than assuming location was
     * enabled.
     */
    public static final int REQUEST_CODE_LOCATION_SETTING = 0x0a;

    /**
     * One dispatch point for the scan countdown, the refresh loop and both connect outcomes. The
     * no-argument constructor binds it to the looper of the thread that builds this fragment, and
     * posting results here moves callback work onto that looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        @SuppressLint("MissingPermission")
        public void handleMessage(Message msg) {
            // Fires 30000 ms after startScan. stopScan also clears the refresh loop, so no further
            // refresh runs, and the title then reflects whatever the list holds at that moment.
            if (msg.what == ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN) {
                stopScan();

                showScanResult();

            } else if (msg.what == ACTION_REFRESH_BLUETOOTH_DEVICE) {
                // An empty list leaves the hint visible and the device list hidden, but the loop
                // below still reschedules itself until stopScan removes it.
                if (mBleDeviceList != null && mBleDeviceList.size() > 0) {
                    if (mScanBleDeviceAdapter != null) {
                        mScanBleDeviceAdapter.updateData(mBleDeviceList);
                    }
                    mLlScanTip.setVisibility(View.GONE);
                    mRvBleDevice.setVisibility(View.VISIBLE);
                }

                // Removing any queued refresh before posting keeps at most one refresh pending.
                // This stops startScan and this loop from stacking parallel one-second loops; a
                // 30-second scan gives roughly 30 refreshes.
                removeRefreshBleDeviceLooper();
                mHandler.sendEmptyMessageDelayed(ACTION_REFRESH_BLUETOOTH_DEVICE, REFRESH_BLUETOOTH_DEVICE_TIME);
            } else if (msg.what == ACTION_CONNECTED_BLUETOOTH_DEVICE) {
                // Both senders always put a String here, either the device name or "", so the cast
                // does not fail on these messages.
                final String deviceName = (String) msg.obj;
                //连接蓝牙成功后，跳转到设置界面
                onConnectedBleDevice(deviceName);
            } else if (msg.what == ACTION_CONNECT_FAILED_BLUETOOTH_DEVICE) {
                onConnectFailedBleDevice();
            }
        }
    };
    /**
     * Cached inflated view. Later onCreateView calls return it unchanged, so initView (the
     * hardware request and the receiver registration) runs only on the first call.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls skip straight to returning the
        // cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_hardware_category_list_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    /**
     * Looks up every view before the later steps, since the scan list setup, the load callbacks
     * and the listeners all use these fields.
     */
    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.smart_hardware);
        Button rightButton = view.findViewById(R.id.g_headtitle_right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.sim_active);
        rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        mLlScanTip = view.findViewById(R.id.ll_scan_tip);
        mRlHardWare = view.findViewById(R.id.rl_hardware);
        mHsvHardware = view.findViewById(R.id.hsv_hardware);
        mRvBleDevice = view.findViewById(R.id.rv_bluetooth_device);
        mRvCategory = view.findViewById(R.id.rv_hardware_type);
        mRvHardware = view.findViewById(R.id.rv_hardware);
        mRvOldHardware = view.findViewById(R.id.rv_old_hardware);
        mTvTitle = view.findViewById(R.id.tv_hardware_title);
        mTvScanTitle = view.findViewById(R.id.tv_scan_title);
        mRlScanTitle = view.findViewById(R.id.rl_scan_title);
        mTvReScan = view.findViewById(R.id.tv_rescan);
        mTvScanTip = view.findViewById(R.id.tv_scan_tip);
        mIvCountDown = view.findViewById(R.id.iv_count_down);

        // Sets up the device list before the load starts, so the adapter already exists by the
        // time prepareScan starts a scan and the refresh loop feeds it.
        initScanBleDeviceRv();
        initNewHardwareData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Returning from the location settings always restarts the full
        // check chain.
        if (requestCode == REQUEST_CODE_LOCATION_SETTING) {
            prepareScan();
        }
    }

    @Override
    protected boolean onRightClick() {
        // The header's right button logs an event and opens ActiveSimListUI.
        StatisticUtil.sendSensorEvent("智能硬件", "进入SIM卡列表");
        startFragment(ActiveSimListUI.class, null);
        return true;
    }

    private void initScanBleDeviceRv() {

        // Scanned devices are laid out horizontally, with a transparent 12dp gap between items set
        // by the decoration below.
        mRvBleDevice.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration
                .Builder(getActivity())
                .size(DisplayUtils.dp2px(12, getActivity()))
                .colorResId(R.color.transparent)
                .build();
        mRvBleDevice.addItemDecoration(verticalDividerItemDecoration);

        mScanBleDeviceAdapter = new ScanBleDeviceAdapter(getActivity(), R.layout.item_smart_hardware_view, mBleDeviceList);
        // When BuildConfig.hasS() holds, the Bluetooth permission request comes first and the
        // connection starts in its success callback, while an error shows the permission tip
        // instead. Otherwise the device connects immediately. The subscription joins the
        // disposable list so onDestroy can dispose it.
        mScanBleDeviceAdapter.setOnItemClickListener((view, position, bean, positionInHeaders) -> {
            if (BuildConfig.hasS()) {
                Disposable blueToothPermissionDisposable = PermissionUtils.requestBlueToothPermission(getActivity())
                        .subscribe(granted -> {
                            if (bean != null) {
                                connectBleDevice(bean);
                            }
                        }, throwable -> {
                            BluetoothUtils.showBlueToothPermissionTipDialog(getActivity(), false);
                        });
                getDisposableList().add(blueToothPermissionDisposable);
            } else {
                if (bean != null) {
                    connectBleDevice(bean);
                }
            }

        });
        mRvBleDevice.setAdapter(mScanBleDeviceAdapter);
    }

    /**
     * Shows the hint first. If there is no adapter or it is off, only the settings dialog appears
     * and nothing scans; scanning resumes through the receiver's onStateOn or a later prepareScan.
     * Each call adds a fresh subscription to the disposable list.
     */
    private void prepareScan() {
        mLlScanTip.setVisibility(View.VISIBLE);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            BluetoothUtils.showGoBluetoothSettingDialog(getActivity());
        } else {
            //授权->定位权限->定位服务打开
            Disposable disposable;
            // With BuildConfig.hasS() the Bluetooth permission is requested; otherwise fine
            // location is. Both success paths continue to checkLocationService, and each error
            // path shows its own tip dialog.
            if (BuildConfig.hasS()) {
                disposable = PermissionUtils.requestBlueToothPermission(getActivity()).subscribe(granted -> {
                    checkLocationService();
                }, throwable -> {
                    BluetoothUtils.showBlueToothPermissionTipDialog(getActivity(), false);
                });
            } else {
                disposable = PermissionUtils.requestAccessFineLocationPermission(getActivity()).subscribe(granted -> {
                    checkLocationService();
                }, throwable -> {
                    BluetoothUtils.showAppInfoDialog(getActivity(), getString(R.string.str_bluetooth_bind_need_location_tip));
                });
            }
            getDisposableList().add(disposable);
        }
    }

    /**
     * 检测定位服务
     */
    private void checkLocationService() {

        // The location check runs only when BuildConfig.hashM() holds and the fragment is
        // attached; otherwise scanning starts at once. A null LocationManager counts as location
        // off, so the dialog is shown.
        if (BuildConfig.hashM() && getActivity() != null) {
            LocationManager locationManager
                    = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            boolean locationServiceOpen = false;
            if (locationManager != null) {
                locationServiceOpen = LocationManagerCompat.isLocationEnabled(locationManager);
            }
            if (!locationServiceOpen) {
                // Returns without scanning. The settings dialog's result arrives in
                // onActivityResult with REQUEST_CODE_LOCATION_SETTING, which calls prepareScan
                // again.
                BluetoothUtils.showLocationServiceTipDialog(getActivity(), REQUEST_CODE_LOCATION_SETTING);
                return;
            }
        }
        startScan();
    }

    private void startScan() {
        // Both timers are replaced rather than added to, so a re-scan restarts the full 30
        // seconds. Example: re-scanning 20 s into a scan pushes the countdown end to 30 s from
        // now, not 10 s.
        if (mHandler != null) {
            removeScanCountDownAction();
            mHandler.sendEmptyMessageDelayed(ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN, SCAN_BLUETOOTH_DEVICE_TIME);
            removeRefreshBleDeviceLooper();
            mHandler.sendEmptyMessageDelayed(ACTION_REFRESH_BLUETOOTH_DEVICE, REFRESH_BLUETOOTH_DEVICE_TIME);
        }

        // Switches the title bar to the scanning text and colour and hides the re-scan link until
        // a result is shown.
        mTvScanTitle.setText(R.string.str_scanning_nearby_bluetooth_devices);
        mRlScanTitle.setBackgroundColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        mTvReScan.setVisibility(View.GONE);

        startScanAnimation();

        // The library's scan timeout is set to the same 30000 ms as the handler countdown, so both
        // end the scan at about the same time. stopScan cancels only while the scanner still
        // reports scanning.
        BleScanRuleConfig config = new BleScanRuleConfig.Builder()
                .setScanTimeOut(SCAN_BLUETOOTH_DEVICE_TIME)
                .build();
        BleManager.getInstance().initScanRule(config);
        BleManager.getInstance().scan(new BleScanCallbackWrapper() {
            @SuppressLint("MissingPermission")
            @Override
            public void onScanning(BleDevice bleDevice) {

                // Keeps only devices with a non-empty name that
                // BluetoothConnectUtils.isSunLoginPlug accepts; unnamed devices are skipped
                // without calling the check.
                if (bleDevice != null && !TextUtils.isEmpty(bleDevice.getName())) {
                    boolean target = BluetoothConnectUtils.isSunLoginPlug(bleDevice.getName());
                    if (target) {
                        // Removing before adding keeps a device that is reported again and again
                        // from piling up duplicate entries, provided removeBleDevice finds the
                        // earlier one. The fresh record goes to the end of the list.
                        BluetoothUtils.removeBleDevice(mBleDeviceList, bleDevice);
                        mBleDeviceList.add(bleDevice);
                    }
                }

            }
        });
    }

    /**
     * Rotates 0 to 360 degrees around the view centre in 1000 ms at linear speed, restarting
     * forever until cancelled.
     */
    private void startScanAnimation() {
        if (animation == null) {
            animation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
        }

        mIvCountDown.startAnimation(animation);
    }

    private void stopScan() {
        // Cancels only while the scanner reports STATE_SCANNING. The timer removal and animation
        // cancel run either way, so a call after the scan has timed out still clears the handler
        // messages.
        if (BleScanner.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        removeScanCountDownAction();
        removeRefreshBleDeviceLooper();
        cancelScanAnimation();
    }

    private void cancelScanAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Null-guarded because stopScan runs from onDestroy.
     */
    private void removeScanCountDownAction() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_SCAN_BLUETOOTH_DEVICE_COUNT_DOWN);
        }
    }

    /**
     * Removes every queued refresh. Together with the send that follows it in startScan and
     * handleMessage, this keeps the loop single.
     */
    private void removeRefreshBleDeviceLooper() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REFRESH_BLUETOOTH_DEVICE);
        }
    }

    /**
     * Result state used when devices were found or a connection starts: the result title, the
     * enabled colour and the visible re-scan link.
     */
    private void showScanDevice() {
        mTvScanTitle.setText(R.string.str_current_scann_result);
        mRlScanTitle.setBackgroundColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        mTvReScan.setVisibility(View.VISIBLE);
    }

    /**
     * Empty-result state. It differs from showScanDevice only in its text and the default button
     * colour, and it also shows the re-scan link.
     */
    private void showScanNoDevice() {
        mTvScanTitle.setText(R.string.str_scanning_no_device);
        mRlScanTitle.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_orayred_btn_default));
        mTvReScan.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses by the list size at the moment of the call, so a device added after this point does
     * not change the title until the next scan ends.
     */
    private void showScanResult() {
        if (mBleDeviceList != null && mBleDeviceList.size() > 0) {
            showScanDevice();
        } else {
            showScanNoDevice();
        }
    }

    /**
     * 普通插座：连接完成之后立即跳转页面
     * 普通Q2Pro：需要先获取使用次数，然后才能连接蓝牙设备并跳转页面
     * QIQ Pro:需要先获取使用次数，然后才能连接蓝牙设备然后跳转页面
     *
     * @param device 蓝牙设备
     */
    @SuppressLint("MissingPermission")
    private void connectBleDevice(BleDevice device) {
        // The scan stops before any connection attempt. Names that SocketRequestUtils.isBleQ2Pro
        // accepts go through getPayInfo(true, device): the connect dialog opens only after that
        // check succeeds, through applyAddHost and connectBleQ2Pro. Every other device shows the
        // dialog and connects straight away over the GATT path.
        stopScan();
        showScanDevice();
        if (SocketRequestUtils.isBleQ2Pro(device.getName())) {
            getPayInfo(true, device);
        } else {
            showConnectLoading();
            connectBlePlug(device);
        }
    }

    @SuppressLint("MissingPermission")
    private void connectBleQ2Pro(BleDevice bleDevice) {
        // Goes through the plug operation object with mConnectListener, whose results reach the
        // same handler messages as the GATT path in connectBlePlug.
        showConnectLoading();
        BluetoothConnectUtils.getBlePlugOp().deviceConnect(bleDevice, mConnectListener);
    }

    @SuppressLint("MissingPermission")
    private void connectBlePlug(BleDevice bleDevice) {
        // Only two outcomes post a message: GATT_SUCCESS with STATE_CONNECTED, and status 133,
        // which closes the gatt first. Other status and state pairs post nothing, so in those
        // cases the connect dialog ends only through its 30-second timeout toast.
        BluetoothConnectUtils.connectBleDevice(getActivity(), bleDevice,
                new BluetoothGattCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        // Both sends check mHandler for null, because this callback runs through
                        // the Bluetooth stack rather than on the handler's looper.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED && mHandler != null) {
                                Message message = Message.obtain(mHandler);
                                message.what = ACTION_CONNECTED_BLUETOOTH_DEVICE;
                                // Uses the captured bleDevice name rather than the gatt, with ""
                                // for a missing name, matching what mConnectListener sends.
                                message.obj = !TextUtils.isEmpty(bleDevice.getName()) ? bleDevice.getName() : "";
                                mHandler.sendMessage(message);
                            }
                        } else if (status == 133) {
                            //连接失败，关闭gatt
                            BluetoothUtils.closeBluetoothGatt(getActivity(), gatt);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(ACTION_CONNECT_FAILED_BLUETOOTH_DEVICE);
                            }
                        }
                    }
                },
                new BluFiCallbackWrapper());
    }

    /**
     * Ends the connect dialog, then picks the next screen from the device name. Names that
     * SocketRequestUtils.isSupportEtherOrSim accepts go to NonWirelessSetNetWorkUI with the model
     * derived from the name. Others go to SmartSocketSetNetworkUI with smart_config_bind_type 1,
     * the value startAddSocket documents as Bluetooth provisioning.
     */
    private void onConnectedBleDevice(final String deviceName) {
        //通过蓝牙连接上设备之后，需要判断该设备是否支持有线功能。
        dismissConnectDialog();
        if (SocketRequestUtils.isSupportEtherOrSim(deviceName)) {
            //选择是以太网版还是无线版本
            Bundle bundle = new Bundle();
            String modelName = SocketRequestUtils.getModelByBleName(deviceName);
            bundle.putString("smart_config_model_name", modelName);
            startFragment(NonWirelessSetNetWorkUI.class, bundle);
        } else {
            //直接配网
            Bundle bundle = new Bundle();
            bundle.putInt("smart_config_bind_type", 1);
            startFragment(SmartSocketSetNetworkUI.class, bundle);
        }
    }

    /**
     * Only closes the dialog and shows a toast. The scan stopped in connectBleDevice stays stopped
     * until the user taps re-scan.
     */
    private void onConnectFailedBleDevice() {
        //连接失败
        dismissConnectDialog();
        showToast(R.string.str_connect_ble_device_failed);
    }

    /**
     * 初始化智能硬件数据
     */
    private void initNewHardwareData() {
        // The loading animation started here is stopped by showHardWareList on success or by
        // getSmartHardwareFail on any failure, and onDestroy stops it as well.
        LoadingAnimUtil.startAnim(mView);
        Disposable disposable = RequestServerUtils.getSmartHardwareData()
                .compose(Subscribe.switchSchedulers())
                .subscribe(smartHardwareData -> {
                    // Every failure goes to getSmartHardwareFail: a null response, a non-zero
                    // code, an empty list, a null first entry, a first entry without models, or an
                    // error. Each path, success or failure, calls prepareScan once.
                    if (smartHardwareData == null || smartHardwareData.getCode() != 0) {
                        getSmartHardwareFail();
                        return;
                    }
                    final List<SmartHardwareList> smartHardwareList = smartHardwareData.getData();

                    //解析蓝牙设备过滤的名字
                    BluetoothConnectUtils.parseBluetoothFilterName(smartHardwareList);

                    if (smartHardwareList == null || smartHardwareList.size() <= 0) {
                        getSmartHardwareFail();
                        return;
                    }

                    // The first category is the default. Example: for [sockets with 3 models,
                    // remotes with 1], the title reads sockets and the grid shows 3 items. The
                    // category list is bound before the models are checked, but a later failure
                    // hides that whole view.
                    SmartHardwareList defaultSmartHardware = smartHardwareList.get(0);
                    if (defaultSmartHardware == null) {
                        getSmartHardwareFail();
                        return;
                    }
                    setHardwareCategoryList(smartHardwareList);
                    mTvTitle.setText(defaultSmartHardware.getName());

                    List<SmartHardwareBean> models = defaultSmartHardware.getModel();
                    if (models == null || models.size() <= 0) {
                        getSmartHardwareFail();
                        return;
                    }
                    // Scanning starts before the grid is filled. Grid setup does not depend on the
                    // scan, and both show together through showHardWareList.
                    prepareScan();
                    setSmartHardwareList(models);
                    showHardWareList();
                }, throwable -> {
                    getSmartHardwareFail();
                });
        getDisposableList().add(disposable);
    }

    /**
     * Swaps the fallback list out for the category view and stops the loading animation started in
     * initNewHardwareData.
     */
    private void showHardWareList() {
        mRlHardWare.setVisibility(View.VISIBLE);
        mRvOldHardware.setVisibility(View.GONE);
        LoadingAnimUtil.stopAnim(mView);
    }

    /**
     * 设置智能硬件列表
     *
     * @param models 设备集合
     */
    private void setSmartHardwareList(List<SmartHardwareBean> models) {

        // Phones use 2 columns and an 8dp decoration. Tablets split the space left after the 110dp
        // category list, the 20dp gap and three 115dp items. Example: if dp2px returned twice its
        // input and the display were 1600 px wide, 1600-220-40-690=650, and 650/3=216 px. On a 900
        // px display the remainder is -50, integer division gives -16, and the 8dp fallback
        // applies.
        mSmartHardwareAdapter = new SmartHardwareAdapter(getActivity(), R.layout.item_smart_hardware_view, models);
        int spanCount;
        int itemWidth;
        boolean isPad = DeviceHelper.isTablet(getActivity());
        if (isPad) {
            int displayWidth = DeviceHelper.getDisplayWidth(getActivity().getResources().getConfiguration(),
                    getActivity(), true);
            spanCount = PAD_SPAN_COUNT;
            //分隔间距使用item的左右边距，左或者右的边距为dp8即可。
            int itemSpace = displayWidth - DisplayUtils.dp2px(RV_CATEGORY_WIDTH, getActivity())
                    - DisplayUtils.dp2px(INTERVAL_WIDTH, getActivity()) - DisplayUtils.dp2px(HARDWARE_ITEM_WIDTH, getActivity()) * spanCount;

            itemWidth = itemSpace / spanCount;
            if (itemWidth <= 0) {
                itemWidth = DisplayUtils.dp2px(8, getActivity());
            }

            //设置硬件外层的上下间隔
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHsvHardware.getLayoutParams();
            params.setMargins(0, DisplayUtils.dp2px(16, getActivity()), 0, DisplayUtils.dp2px(8, getActivity()));
            mHsvHardware.setLayoutParams(params);
        } else {
            spanCount = NORMAL_SPAN_COUNT;
            itemWidth = DisplayUtils.dp2px(8, getActivity());
        }
        // Runs once per successful load. Category switches only call updateData, so the decoration
        // below is not added twice.
        mRvHardware.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        mRvHardware.addItemDecoration(new LowRightGridItemDecoration(itemWidth));
        mRvHardware.setAdapter(mSmartHardwareAdapter);
        mSmartHardwareAdapter.setOnItemClickListener((view, position, bean, positionInHeaders) -> {

            // Dispatches on the model's numeric type. 1 runs the pay check with no device, which
            // ends in generateKK. 2 opens the boot stick screen only when the package config
            // allows it, though the events are logged either way. 3 starts socket setup with bind
            // type 0. 5 opens the remote setup. 4 is handled below. Any other type offers an app
            // upgrade.
            if (KK_TYPE == bean.getType()) {
                getPayInfo(false, null);
                StatisticUtil.sendSensorEvent("设备列表_添加", "设备列表_添加", "添加_智能硬件_控控");

            } else if (BOOT_STICK_TYPE == bean.getType()) {
                if (PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
                    startFragment(BootStickAddUI.class, null);
                }
                StatisticUtil.onEvent(getActivity(), "_host_latelt_add_wakeup_device");
                StatisticUtil.sendSensorEvent("设备列表_添加", "添加_智能硬件_开机棒");

            } else if (WIFI_PLUG_TYPE == bean.getType()) {
                //智能插座/智能插线板，非无线的
                startAddSocket(0, bean.getModelName());
            } else if (UNIVERSAL_CONTROL_TYPE == bean.getType()) {
                //万能遥控器
                startFragment(RemoteControlAddUI.class, null);

            } else if (BLUETOOTH_PLUG_TYPE == bean.getType()) {
                // Bluetooth plugs need an enabled adapter; otherwise the settings dialog appears
                // and nothing else happens. The scan is stopped and its result title fixed before
                // moving to socket setup with bind type 1.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    BluetoothUtils.showGoBluetoothSettingDialog(getActivity());
                    return;
                }
                //智能插座/智能插线板，支持蓝牙的，需要先蓝牙配网
                String modelName = bean.getModelName();
                stopScan();

                //搜索的设备结果提示视图，显示结果
                showScanResult();
                startAddSocket(1, modelName);
            } else {
                showUpgradeAppDialog();
            }
        });
    }

    /**
     * 跳转添加插座
     *
     * @param bindType 0:wifi配网，1:蓝牙配网
     * @param type     型号名称
     */
    private void startAddSocket(int bindType, String type) {
        // Passes bindType under smart_config_bind_type, the key onConnectedBleDevice also uses,
        // together with the model name under smart_config_model_name.
        StatisticUtil.sendSensorEvent("设备列表_添加", "添加_智能硬件_插座/插线板");
        Bundle bundle = new Bundle();
        bundle.putInt("smart_config_bind_type", bindType);
        bundle.putString("smart_config_model_name", type);
        startFragment(SmartSocketAddUI.class, bundle);

    }

    private void showUpgradeAppDialog() {
        //升级app
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.str_upgrade_app_tip));
        dialog.setPositiveButton(getString(R.string.str_btn_upgrade), (dialog1, which) -> {
            PackageManagerUtils.OpenMarket(getActivity());
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * 设置硬件类别列表
     *
     * @param smartCategoryList 智能硬件集合对象
     */
    private void setHardwareCategoryList(List<SmartHardwareList> smartCategoryList) {
        // Tapping the already selected category does nothing. Otherwise the title and the
        // selection change, and the grid is replaced only when the new category has models. A
        // category without models changes the title but leaves the previous models in the grid.
        SmartHardwareCategoryAdapter categoryAdapter = new SmartHardwareCategoryAdapter(getActivity(), R.layout.item_smart_hardware_category, smartCategoryList);
        mRvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvCategory.setAdapter(categoryAdapter);
        categoryAdapter.setOnSmartHardwareCategoryListener((view, hardwareList, position) -> {
            if (!hardwareList.isSelect()) {
                mTvTitle.setText(hardwareList.getName());
                if (categoryAdapter != null) {
                    categoryAdapter.setSelectPos(position);
                }
                List<SmartHardwareBean> models = hardwareList.getModel();
                if (models != null && models.size() > 0) {
                    if (mSmartHardwareAdapter != null) {
                        mSmartHardwareAdapter.updateData(models);
                    }
                }
            }
        });
    }

    /**
     * 获取新硬件失败，显示老硬件
     */
    private void getSmartHardwareFail() {
        // Resets the parsed filter names with null before scanning, then shows the fixed list in
        // place of the category view.
        BluetoothConnectUtils.parseBluetoothFilterName(null);
        prepareScan();

        setOldHardwareData();
        mRlHardWare.setVisibility(View.GONE);
        mRvOldHardware.setVisibility(View.VISIBLE);
        LoadingAnimUtil.stopAnim(mView);
    }

    private void setOldHardwareData() {
        // Four fixed entries keyed by strings that the click listener below matches. The plug
        // entry starts socket setup with bind type 0 and an empty model name. No entry leads to
        // Bluetooth provisioning here; that starts only from a scanned device.
        List<HardwareBean> hardwareList = new ArrayList<>();
        HardwareBean kkHardware = new HardwareBean(R.drawable.icon_hw_kk, getString(R.string.kk), "kk");
        HardwareBean bootStickHardware = new HardwareBean(R.drawable.icon_hw_stick, getString(R.string.boot_stick), "bootStick");
        HardwareBean hardwarePlugAndBriviTix = new HardwareBean(R.drawable.icon_hw_plug_strip, getString(R.string.plug_and_power_strip), "plug_and_power_strip");
        HardwareBean remoteControl = new HardwareBean(R.drawable.icon_remote_control, getString(R.string.universal_remote), "universal_control");
        hardwareList.add(kkHardware);
        hardwareList.add(bootStickHardware);
        hardwareList.add(hardwarePlugAndBriviTix);
        hardwareList.add(remoteControl);
        mRvOldHardware.setLayoutManager(new LinearLayoutManager(getActivity()));
        HardwareListAdapter hardwareAdapter = new HardwareListAdapter(getActivity(), R.layout.item_hardware, hardwareList);
        mRvOldHardware.setAdapter(hardwareAdapter);
        hardwareAdapter.setOnItemClickListener((view, position, bean, positionInHeaders) -> {
            if ("kk".equals(bean.getType())) {
                getPayInfo(false, null);
                StatisticUtil.sendSensorEvent("设备列表_添加", "设备列表_添加", "添加_智能硬件_控控");
            } else if ("bootStick".equals(bean.getType())) {
                if (PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
                    startFragment(BootStickAddUI.class, null);
                }
                StatisticUtil.onEvent(getActivity(), "_host_latelt_add_wakeup_device");
                StatisticUtil.sendSensorEvent("设备列表_添加", "添加_智能硬件_开机棒");
            } else if ("plug_and_power_strip".equals(bean.getType())) {
                //智能插座/智能插线板，非无线的
                startAddSocket(0, "");
            } else if ("universal_control".equals(bean.getType())) {
                //万能遥控器
                startFragment(RemoteControlAddUI.class, null);
            }

        });
    }

    /**
     * 查询授权信息(设备使用人次)
     */
    protected void getPayInfo(final boolean isBindKk, final BleDevice bleDevice) {
        // Credentials go to bindPreJudge. On success applyAddHost dismisses the loading dialog and
        // continues. Errors are matched by message text: the apply-host text shows the apply
        // dialog; the user error shows a used-up confirmation for special packages or a purchase
        // dialog for others; anything else becomes a toast. isBindKk is true only on the Q2Pro
        // path from connectBleDevice.
        showLoading();
        Disposable disposable = PayInfoUtils.getInstance().bindPreJudge(getUserName(), getPassword())
                .compose(Subscribe.switchSchedulers())
                .subscribe(payInfoBean -> {
                    applyAddHost(isBindKk, bleDevice);
                }, throwable -> {
                    dismissLoading();
                    String message = throwable.getLocalizedMessage();
                    if ("error_message_apply_host".equals(message)) {
                        showApplyDialog();
                    } else if ("pay_info_user_error".equals(message)) {
                        if (isSpecialPackage()) {
                            showDialogConfirm(R.string.guide_host_usedup);
                        } else {
                            showPayDialog();
                        }
                    } else {
                        ToastUtils.showSingleToast(throwable.getMessage(), getActivity());
                    }
                });
        getDisposableList().add(disposable);
    }


    /**
     * 判断套餐，专用版不升级系统
     */
    private boolean isSpecialPackage() {
        // True when the package allows adding hosts but not upgrading the service. Such users get
        // a fixed confirmation instead of a purchase prompt.
        return getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }

    private void applyAddHost(boolean isBindKk, BleDevice bleDevice) {
        // Loading is dismissed before branching. A Q2Pro call with a device connects over
        // Bluetooth, while the KK tiles pass false and null and always reach generateKK.
        dismissLoading();
        if (isBindKk && bleDevice != null) {
            connectBleQ2Pro(bleDevice);
        } else {
            generateKK();
        }
    }


    private void generateKK() {
        //定制版直接到引导界面
        if (getPackageConfig().isCustomed()) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_understand_kk");
            startFragment(KvmPrepareConnectUI.class, null);
        } else {
            startFragment(KvmPrepareAddUIView.class, null);
            StatisticUtil.onEvent(getActivity(), "_host_device_add_kk");
        }
    }

    private void showApplyDialog() {
        // A new helper is built for each dialog, with this fragment passed as the host.
        ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
        serviceUsedUtils.showApplyHostDialog(this);
    }

    private void showPayDialog() {
        //弹出购买服务的提示
        StatisticUtil.onEvent(getActivity(), "_host_device_add_limit_buy");
        ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
        serviceUsedUtils.showPayServiceDialog(this);
    }

    private void showConnectLoading() {
        // One dialog is reused across attempts. Its tip, 30-second timeout and timeout toast are
        // reset on each call. The timeout only shows a toast and does not cancel the connection.
        if (mConnectDialog == null) {
            mConnectDialog = new LoadingDialog(getActivity());
        }
        mConnectDialog.setTips(R.string.str_connect_ble_device);
        mConnectDialog.setTimeOut(30 * 1000);
        mConnectDialog.setOnTimeoutListener(() -> {
            showToast(R.string.str_connect_time_out);
        });
        mConnectDialog.show();
    }

    private void dismissConnectDialog() {
        // Null-guarded because onDestroy calls it even if no connection was ever attempted.
        if (mConnectDialog != null) {
            mConnectDialog.dismissLoadingDialog();
        }
    }

    private void showLoading() {
        // Same reuse pattern as showConnectLoading, with its own dialog, so a request and a
        // connection have separate loaders. applyAddHost and the error path close it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setTips(R.string.requesting);
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(() -> {
            showToast(R.string.request_time_out);
        });
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    private void initListener() {
        // The hint link and the re-scan link share onClick. Registration runs here only once,
        // since initView runs once per fragment.
        mTvScanTip.setOnClickListener(this);
        mTvReScan.setOnClickListener(this);
        registerBluetoothStateReceiver();
    }

    private void registerBluetoothStateReceiver() {
        // mBlueToothReceiverTag blocks double registration, and unregisterBluetoothStateReceiver
        // resets it. onStateOn rescans only while getLocalManager reports this fragment as the
        // current UI, so enabling Bluetooth under another screen starts nothing here.
        if (!mBlueToothReceiverTag && getActivity() != null) {
            mBlueToothReceiverTag = true;
            //注册蓝牙广播监听
            mBluetoothStateReceiver = new BluetoothStateReceiver();
            mBluetoothStateReceiver.setOnBluetoothStateListener(new BluetoothStateWrapper() {
                @Override
                public void onStateOn() {
                    super.onStateOn();
                    if (getLocalManager().getCurrentUI() instanceof SmartHardwareCategoryListUI) {
                        prepareScan();
                    }
                }

                @Override
                public void onStateOff() {
                    // Bluetooth off resets the scan state fully: timers and animation stop, the
                    // empty-result title shows, the hint returns, the list is cleared and the
                    // BluFi client is closed.
                    stopScan();
                    showScanNoDevice();
                    mRvBleDevice.setVisibility(View.GONE);
                    mLlScanTip.setVisibility(View.VISIBLE);

                    if (mBleDeviceList != null) {
                        mBleDeviceList.clear();
                    }
                    //蓝牙关闭，断开蓝牙设备连接
                    BluetoothConnectUtils.closeBluFiClient();

                }
            });
            // The receiver gets adapter state, adapter connection state and bond state broadcasts.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            getActivity().registerReceiver(mBluetoothStateReceiver, filter);
        }
    }

    private void unregisterBluetoothStateReceiver() {
        // Unregisters only when registered and attached, then clears the field and the tag so a
        // later register call would start fresh.
        if (mBluetoothStateReceiver != null && mBlueToothReceiverTag && getActivity() != null) {
            mBlueToothReceiverTag = false;
            getActivity().unregisterReceiver(mBluetoothStateReceiver);
            mBluetoothStateReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The hint opens a web page. Re-scan clears the list and hides the device view, then
        // prepareScan repeats every check instead of scanning directly. The analytics call runs
        // for both views.
        if (v.getId() == R.id.tv_scan_tip) {
            WebOperationUtils.redirectURL("http://shortlink.example/dcYdcq", getActivity());
        } else if (v.getId() == R.id.tv_rescan) {
            if (mBleDeviceList != null) {
                mBleDeviceList.clear();
            }
            mRvBleDevice.setVisibility(View.GONE);
            prepareScan();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        // Disposing every subscription first keeps pending permission and network callbacks from
        // touching this fragment. Then the receiver, scan, timers, BluFi client, animation and
        // both dialogs are shut down.
        super.onDestroy();
        getDisposableList().dispose();
        unregisterBluetoothStateReceiver();
        stopScan();
        BluetoothConnectUtils.closeBluFiClient();
        LoadingAnimUtil.stopAnim(mView);
        dismissConnectDialog();
        dismissLoading();
    }

}
