/*
 * Passes the phone's current Wi-Fi name and password to a remote control and registers the device.
 * onCreate registers a network-state receiver and, on newer systems, asks for location permission.
 * Both paths lead to onWifiChanged, which writes the current SSID into the network field. Confirm
 * checks Wi-Fi, the band and the name, then shows a confirm dialog. Accepting it runs config,
 * which starts gateway configuration while a handler ticks the progress ring. Success fetches
 * device info and opens ModifyRemoteControlUI. Failures post handler messages that restore the
 * form, show a failure dialog and stop configuration.
 */
package com.brivatia.sunlogin.ui.guide.remoteControl;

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

import com.espressif.iot.esptouch.util.ByteUtil;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.util.IoTUtils;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.iot.IotDeviceInfoBean;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.util.WifiUtils;
import io.reactivex.disposables.Disposable;

/**
 * 智能遥控器配网界面
 */
public class RemoteControlSetNetworkUI extends FragmentUI implements View.OnClickListener {
    private static final String TAG = "RemoteControlSetNetworkUI";
    /**
     * SSID text reported when the Wi-Fi name cannot be read; onWifiChanged compares it
     * case-insensitively.
     */
    private static final String UNKNOWN_WIFI_INFO = "<unknown ssid>";
    private View contentView;
    private TextView network;
    private EditText network_password;
    private View loadingView;
    /**
     * Set by cancelTask(); once true, a lost Wi-Fi connection no longer shows the disconnect
     * dialog or resets the view.
     */
    private boolean cancelTask;
    private boolean isShowPassword;
    private ImageButton show_open_eye;
    /**
     * 是否已注册wifi状态变化广播
     */
    private boolean isRegister;
    /**
     * Progress tick message; arg1 carries the next progress value from 1 to 100.
     */
    private static final int MSG_WHAT_TIME = 1;
    private static final int MSG_WHAT_TIME_OUT = 2;
    private static final int MSG_WHAT_ERROR = 3;
    private CircularProgressView progressView;
    private View mView;
    private Activity mActivity;
    private Handler mHandler;
    private Disposable mDisposable;
    public static final String SN = "sn";
    private Disposable mGetDeviceInfoDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The handler is created in onCreate, so it runs on that thread's looper and its callbacks
        // may touch views. TIME_OUT and ERROR share one branch: restore the form, show the failure
        // dialog and stop configuration.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_TIME: {
                        setProcess(msg.arg1);
                        break;
                    }
                    case MSG_WHAT_TIME_OUT:
                    case MSG_WHAT_ERROR: {
                        dismissLoadingView();
                        showNoConnectedDialog();
                        cancelTask();
                    }
                    default:
                        break;
                }
            }
        };
        // The flag is set before registering so onDestroy knows the receiver must be unregistered
        // exactly once.
        isRegister = true;
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(mReceiver, filter);

        requestPermission();
    }

    private void requestPermission() {
        if (BuildConfig.hasOreoMR1()) {
            // Stored so onDestroy can dispose it. When permission is refused on Android 12 or
            // later with location services off, the user is pointed to location settings.
            // Otherwise an app-info dialog explains the permission, with version-specific wording.
            requestPermission = PermissionUtils.requestAccessFineLocationPermission(getActivity())
                    .subscribe(aBoolean -> {
                        getWifiInfo();
                    }, throwable -> {
                        if (BuildConfig.hasS() && !WifiUtils.isNetworkLocationEnabled(getActivity())) {
                            showOpenLocationTipDialog();
                        } else {
                            BluetoothUtils.showAppInfoDialog(getActivity(), getString(BuildConfig.hasS() ?
                                    R.string.str_location_permission_tip_version_s :
                                    R.string.get_wifi_info_permission_tip));
                        }
                    });
        }
    }

    // 通过系统接口获取wifi信息，用于android8.1手机获取wifi名称
    private void getWifiInfo() {
        Log.i(TAG, "getWifiInfo");
        // Reads the connection from the application context's WifiManager; a null service leads to
        // an error dialog instead of an SSID.
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            onWifiChanged(wifiInfo);
        } else {
            showDialogConfirm(getString(R.string.get_wifi_info_permission_error));
        }
    }

    private Disposable requestPermission;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // On 8.1 and later the SSID is re-read from WifiManager, and only while location
            // permission is held. Older systems take the WifiInfo from the broadcast extra, which
            // may be absent; the null case then goes to the disconnect branch of onWifiChanged.
            if (!TextUtils.isEmpty(action) && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // 如果手机系统版本是android8.1以上，如果手机没有获取定位权限，就view获取wifi名称无效
                if (BuildConfig.hasOreoMR1()) {
                    if (PermissionUtils.hasWifiNeedLocationPermission(getActivity(), PermissionUtils.getLocationPermissions())) {
                        getWifiInfo();
                    }
                } else {
                    WifiInfo changeWifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    onWifiChanged(changeWifiInfo);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.remote_control_set_network_ui, null);
            initView();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 本地采用ACCESS_FINE_LOCATION 权限，解决android8.1以上wifi连接状态消息接收失败问题
        if (BuildConfig.hasOreoMR1()) {
            if (PermissionUtils.hasWifiNeedLocationPermission(getActivity(), PermissionUtils.getLocationPermissions())) {
                getWifiInfo();
            } else {
                if (isStartLocationSetting) {
                    isStartLocationSetting = false;
                    requestPermission();
                }
            }
        }
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.title_remote_control_network);
        network = mView.findViewById(R.id.network);
        TextView link_text = (TextView) mView.findViewById(R.id.link_text);
        link_text.setOnClickListener(this);
        network_password = mView.findViewById(R.id.network_password);
        progressView = mView.findViewById(R.id.circularProgressView);
        progressView.setProgressTitle(getString(R.string.connecteding));
        contentView = mView.findViewById(R.id.content_view);
        loadingView = mView.findViewById(R.id.progress_view);
        ImageButton change_wifi = mView.findViewById(R.id.change_wifi);
        show_open_eye = mView.findViewById(R.id.show_open_eye);
        Button confirm = mView.findViewById(R.id.confirm);
        // Links the eye button to the password field through TextWatcherPasswordUtils.
        TextWatcherPasswordUtils.setPasswordTextWatcher(show_open_eye, network_password);

        change_wifi.setOnClickListener(this);
        show_open_eye.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void onWifiChanged(WifiInfo curWifiInfo) {
        if (curWifiInfo != null) {
            String ssid = curWifiInfo.getSSID();
            // ssid为UNKNOWN_WIFI_INFO且位置服务未开启时，需要提示开启位置服务
            if (UNKNOWN_WIFI_INFO.equalsIgnoreCase(ssid) && !WifiUtils.isNetworkLocationEnabled(getActivity())) {
                showOpenLocationTipDialog();
            }

            // 部分手机是双引号
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (network != null) {
                network.setText(ssid);
                // The tag is overwritten by the next call, so it ends up holding the bytes from
                // getOriginalSsidBytes rather than the bytes of the displayed text.
                network.setTag(ByteUtil.getBytesByString(ssid));

                byte[] ssidOriginalData = WifiManagerUtils.getOriginalSsidBytes(curWifiInfo);
                network.setTag(ssidOriginalData);
            }
        } else {
            // A null WifiInfo is treated as a lost connection during setup: configuration stops, a
            // dialog tells the user, and the form returns.
            if (!cancelTask) {
                cancelTask();
                showDialogConfirm(R.string.wifi_disconnected_changed);
                dismissLoadingView();
            }
        }
    }

    private void showOpenLocationTipDialog() {
        // Built once and reused. Its positive button sets isStartLocationSetting so that onResume
        // requests permission again after the settings screen closes.
        if (locationDialog == null) {
            locationDialog = new CustomDialog(getActivity());
            locationDialog.setTitleText(getString(R.string.g_dialog_title));
            locationDialog.setMessageText(getString(R.string.get_wifi_info_permission_tip2));
            locationDialog.setPositiveButton(getString(R.string.str_bluetooth_open), (dialog, which) -> {
                isStartLocationSetting = true;
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);

                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        }

        if (locationDialog != null && !locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    private boolean isStartLocationSetting;
    private CustomDialog locationDialog;

    private void dismissOpenLocationTipDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_wifi) {
            changeWifi();
        } else if (id == R.id.show_open_eye) {
            isShowPassword = !isShowPassword;
            UIUtils.isShowPassword(isShowPassword, network_password, show_open_eye);
        } else if (id == R.id.confirm) {
            connectedWifi();
        } else if (id == R.id.link_text) {
            WebOperationUtils.redirectURL("http://url.vendor.example/help", getActivity());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 开始连接wifi
     */
    private void connectedWifi() {
        hideSoftInput();

        String ssid = network.getText().toString();
        String pwd = network_password.getText().toString();
        // Checks run in order: no Wi-Fi shows the Wi-Fi-only dialog, a 5 GHz network shows the 2.4
        // GHz notice, and an empty SSID shows the not-connected dialog. Only then does the confirm
        // dialog appear.
        boolean isWifi = NetWorkUtil.isUsingWifi(getActivity());
        if (isWifi) {
            if (WifiManagerUtils.isWifi5G(getActivity())) {
                showOnlySupportDialog();
            } else {
                if (TextUtils.isEmpty(ssid)) {
                    showDialogConfirm(R.string.wifi_not_connect);
                } else {
                    showConfirmWifiInfoDialog(ssid, pwd);
                }
            }
        } else {// 请连接wifi
            showDialogConfirm(R.string.lan_scan_network_only_wifi);
        }
    }

    /**
     * Which dialog is showing under the shared id 1000 (1 band notice, 2 connect failure, 3
     * confirm credentials); onDialogClick reads it to decide the action.
     */
    private int mDialogType = 0;

    /**
     * 显示遥控器只支持2.4G的提示对话框
     */
    private void showOnlySupportDialog() {
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.remote_control_only_support_wifi));
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.change_network));
        showDialog(1000, bundle);
    }

    private void showNoConnectedDialog() {
        mDialogType = 2;
        Bundle b = new Bundle();
        b.putString("DIALOG_EXIT_TITLE", getString(R.string.connect_fail));
        b.putString("DIALOG_EXIT_CONTENT", getString(R.string.retry_remote_control_connected));
        b.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.get_message));
        b.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, b);
    }

    /**
     * 显示确认连接的网络名称和密码对话框
     *
     * @param ssid
     * @param pwd
     */
    private void showConfirmWifiInfoDialog(String ssid, String pwd) {
        mDialogType = 3;
        // Placeholders are replaced literally, not formatted: with SSID "Home" and an empty
        // password, %s becomes Home and %b becomes the no-password text.
        String password = TextUtils.isEmpty(pwd) ? getString(R.string.no_password) : pwd;
        String tips = getString(R.string.make_sure_remote_control_wifi_info).replace("%s", ssid).replace("%b", password);
        Bundle b = new Bundle();
        b.putString("DIALOG_EXIT_TITLE", getString(R.string.set_network));
        b.putString("DIALOG_EXIT_CONTENT", tips);
        showDialog(1000, b);
    }


    private void changeWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(intent);
    }


    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle b) {
        switch (dialogId) {
            case 1000:
                // The dialog id alone cannot tell the three dialogs apart, so each button is
                // matched together with mDialogType.
                if (DialogInterface.BUTTON_POSITIVE == which && mDialogType == 1) {
                    changeWifi();
                } else if (DialogInterface.BUTTON_POSITIVE == which && mDialogType == 3) {
                    // 当断开wifi，让用户更换网络
                    boolean isConnected = NetWorkUtil.isUsingWifi(getActivity());
                    if (!isConnected) {
                        showDialogConfirm(R.string.wifi_disconnected_changed);
                    } else {
                        config();
                    }
                } else if (DialogInterface.BUTTON_NEGATIVE == which && mDialogType == 2) {
                    WebOperationUtils.redirectURL("http://url.vendor.example/help", getActivity());
                }
                // Every button of dialog 1000 is consumed here, including ones that trigger no
                // action; other ids go to the superclass.
                return true;
            default:
                return super.onDialogClick(dialogId, which, b);
        }
    }

    private void config() {
        // The loading view starts the progress ticks before the request, so the ring moves while
        // configuration runs.
        showLoadingView();
        mDisposable = IoTUtils.gatewayConfig(network.getText().toString(), network_password.getText().toString(), mActivity)
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::applyDevice, throwable -> {
                    LogUtil.e(LogUtil.TAG, ">>>> gatewayConfig >>>>> " + throwable.getMessage());
                    StatisticUtil.sendSensorEvent("添加智能远控遥控器", "添加", "失败");
                    // An error code of 1006 is sent as a timeout and any other failure as an
                    // error; both reach the same handler branch.
                    if ("1006".equals(IoTUtils.getErrorCode(throwable.getMessage()))) {
                        mHandler.sendEmptyMessage(MSG_WHAT_TIME_OUT);
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_ERROR);
                    }
                });
    }

    private void applyDevice(HomeDeviceBean bean) {
        // The configured device's id is used to fetch its info. The id returned by that lookup,
        // not the configured one, is passed as "devId" to the rename screen.
        mGetDeviceInfoDisposable = RequestServerUtils.getIotDeviceInfo(bean.getDevId())
                .compose(Subscribe.switchSchedulers())
                .subscribe((IotDeviceInfoBean iotDeviceInfoBean) -> {
                    StatisticUtil.sendSensorEvent("添加智能远控遥控器", "添加", "成功");
                    // The ring is set to full and the pending ticks are removed before the rename
                    // screen opens.
                    upgradeProcess();
                    dismissLoadingView();
                    Bundle bundle = new Bundle();
                    bundle.putString("devId", iotDeviceInfoBean.getDevice_id());
                    startFragment(ModifyRemoteControlUI.class, bundle);
                }, throwable -> {
                    LogUtil.e(LogUtil.TAG, ">>>> applyDevice>>>>> " + throwable.getMessage());
                    StatisticUtil.sendSensorEvent("添加智能远控遥控器", "添加", "失败");
                    mHandler.sendEmptyMessage(MSG_WHAT_ERROR);
                });
    }

    private void cancelTask() {
        cancelTask = true;
        // Stops configuration in IoTUtils; the handler, the disconnect path and onDestroy all call
        // it.
        IoTUtils.stopConfig();
    }

    private void setProcess(int process) {
        // Each tick shows process/100 as a float and schedules the next value: 888 ms apart until
        // the next value reaches 90, then 1000 ms. From 1 this takes 88 × 888 + 11 × 1000 = 89144
        // ms. The ring stops at 0.99, and the message carrying 100 does nothing.
        if (process < 100) {
            if (progressView != null) {
                progressView.setProgress((float) process / 100);

                int post = process + 1;
                Message obtain = Message.obtain(mHandler);
                obtain.what = MSG_WHAT_TIME;
                obtain.arg1 = post;
                mHandler.sendMessageDelayed(obtain, post >= 90 ? 1000 : 888);
            }
        }
    }

    private void upgradeProcess() {
        progressView.setProgress(1);
    }

    private void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        setProcess(1);
    }

    private void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        // Removing pending ticks stops the ring from advancing behind the restored form; ERROR
        // messages are not removed here.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TIME);
            mHandler.removeMessages(MSG_WHAT_TIME_OUT);
        }
    }

    private void removeTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_TIME_OUT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending configuration, device lookup and permission subscriptions are disposed so none
        // of them calls back into the destroyed fragment.
        Subscribe.disposable(mDisposable, mGetDeviceInfoDisposable, requestPermission);
        dismissOpenLocationTipDialog();
        if (isRegister) {
            isRegister = false;
            getActivity().unregisterReceiver(mReceiver);
        }
        cancelTask();
        // Pending ticks are removed because each one would otherwise schedule the next and keep
        // updating the view.
        mHandler.removeMessages(MSG_WHAT_TIME);
        mHandler.removeMessages(MSG_WHAT_TIME_OUT);
    }
}
