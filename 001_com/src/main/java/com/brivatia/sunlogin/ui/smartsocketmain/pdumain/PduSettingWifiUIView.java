/*
 * Lets the user choose the Wi-Fi network and password for the device whose serial arrives as
 * KEY_SN, and sends them with SocketRequestUtils.setPlugWifi. The SSID field is filled from the
 * phone's current connection. That happens from the NETWORK_STATE_CHANGED broadcast, from onResume
 * and from a granted location permission, all of which go through getWifiInfo or onWifiChanged. On
 * Oreo MR1 and later, reading the SSID needs location permission and location turned on, so the
 * screen asks for both. Confirm leads to a confirmation dialog (id 1000, mDialogType 3), then to a
 * connectivity check and the request. A result of 0 goes back to the previous fragment. onDestroy
 * undoes what onCreate set up: the receiver, the subscriptions and the location dialog.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class PduSettingWifiUIView extends FragmentUI {

    protected static final String TAG = PduSettingWifiUIView.class.getSimpleName();
    /**
     * Android reports this placeholder instead of the real SSID when the app may not read it, for
     * example without location permission or with location off.
     */
    protected static final String UNKNOWN_WIFI_INFO = "<unknown ssid>";
    /**
     * Picks which action onDialogClick runs for dialog 1000; showConfirmWifiInfoDialog sets it to
     * 3.
     */
    protected int mDialogType;

    /**
     * Set when the user is sent to the system location settings; onResume clears it and asks for
     * permission again once on return.
     */
    boolean isStartLocationSetting = false;
    private String sn;
    private View mView;
    private TextView network;
    private EditText network_password;
    private boolean isShowPassword;
    private ImageButton show_open_eye;
    private CustomDialog locationDialog;

    /**
     * Keeps onDestroy from unregistering the receiver unless onCreate registered it.
     */
    private boolean isRegister;
    private String bssID;
    private Disposable mPermissionDisposable;
    private Disposable setPlugWifiDisposable;
    /**
     * One listener serves every clickable view and routes by view id.
     */
    private final EventListener mEventListener = new EventListener();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();
            // On Oreo MR1 and later, the broadcast's WifiInfo extra is not used; the connection is
            // read from WifiManager, and only once location permission is held.
            if (!TextUtils.isEmpty(action) && WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                if (BuildConfig.hasOreoMR1()) {
                    if (PermissionUtils.hasWifiNeedLocationPermission(getActivity(), PermissionUtils.getLocationPermissions())) {
                        getWifiInfo();
                    }
                } else {
                    // Older versions read the WifiInfo from the broadcast; a null extra makes
                    // onWifiChanged show the disconnected dialog.
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    onWifiChanged(wifiInfo);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // sn stays null without arguments and is then passed as-is to setPlugWifi.
            sn = arguments.getString("KEY_SN");
        }
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not the view.
        registerNetworkStateReceiver();
        requestPermission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so returning to this fragment keeps the typed
        // password and the shown SSID.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.pdu_set_wifi_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(R.string.wireless_message);
        network = mView.findViewById(R.id.network);
        TextView link_text = mView.findViewById(R.id.link_text);
        link_text.setOnClickListener(mEventListener);
        network_password = mView.findViewById(R.id.network_password);
        ImageButton change_wifi = mView.findViewById(R.id.change_wifi);
        show_open_eye = mView.findViewById(R.id.show_open_eye);
        Button confirm = mView.findViewById(R.id.confirm);
        // Links the eye button to the password field's text changes through
        // TextWatcherPasswordUtils.
        TextWatcherPasswordUtils.setPasswordTextWatcher(show_open_eye, network_password);

        change_wifi.setOnClickListener(mEventListener);
        show_open_eye.setOnClickListener(mEventListener);
        confirm.setOnClickListener(mEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before Oreo MR1 nothing runs here; the SSID comes only from the broadcast.
        if (BuildConfig.hasOreoMR1()) {
            if (PermissionUtils.hasWifiNeedLocationPermission(getActivity(), PermissionUtils.getLocationPermissions())) {
                getWifiInfo();
            } else {
                // The permission is asked for again only after a trip to location settings, not on
                // every resume.
                if (isStartLocationSetting) {
                    isStartLocationSetting = false;
                    requestPermission();
                }
            }
        }
    }


    public void onWifiChanged(WifiInfo wifiInfo) {
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            // A placeholder SSID while location is off prompts the user to enable location; the
            // rest of the method still runs.
            if (UNKNOWN_WIFI_INFO.equalsIgnoreCase(ssid)) {
                if (!isOpenLocation(getActivity())) {
                    showOpenLocationTipDialog();
                }
            }
            String bssid = wifiInfo.getBSSID();
            // getSSID quotes UTF-8 names, so "\"Home\"" becomes Home.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // The field is left unchanged only when the SSID is still the placeholder and there is
            // no BSSID.
            if (!UNKNOWN_WIFI_INFO.equalsIgnoreCase(ssid) || bssid != null) {
                if (network != null) {
                    network.setText(ssid);
                    // The SSID's bytes are kept as the view's tag; connectedWifi and setWifiData
                    // read the text, not the tag.
                    byte[] bytesByString = ByteUtil.getBytesByString(ssid);
                    network.setTag(bytesByString);
                }
            }
        } else {
            showDialogConfirm(R.string.wifi_disconnected_changed);
        }
    }

    /**
     * Only onClick is overridden here; the BluFiCallbackWrapper part adds no behaviour in this
     * class.
     */
    class EventListener extends BluFiCallbackWrapper implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.change_wifi) {
                changeWifi();
            } else if (id == R.id.show_open_eye) {
                // Each tap flips the stored flag, and UIUtils applies it to the password field and
                // the eye icon.
                isShowPassword = !isShowPassword;
                UIUtils.isShowPassword(isShowPassword, network_password, show_open_eye);
            } else if (id == R.id.confirm) {
                connectedWifi();
            } else if (id == R.id.link_text) {
                WebOperationUtils.redirectURL("http://url.vendor.example/YJrIbs", getActivity());
            }

            // Every click is reported to analytics after it is handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    /**
     * The SSID must not be empty; an empty password is allowed and goes on to the confirmation
     * dialog.
     */
    private void connectedWifi() {
        hideSoftInput();
        String ssid = network.getText().toString();
        String password = network_password.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showDialogConfirm(R.string.wifi_ssid_is_empty);
        } else {
            showConfirmWifiInfoDialog(ssid, password);
        }
    }


    protected void showConfirmWifiInfoDialog(String ssid, String pwd) {
        mDialogType = 3;
        StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_确认网络");

        String password = pwd;
        // The "no password" text only appears in the dialog message; setWifiData sends the field's
        // real, empty text.
        if (TextUtils.isEmpty(pwd)) {
            password = getString(R.string.no_password);
        }
        // Placeholders are swapped by plain text replacement, not String.format: %s gets the SSID
        // and %b gets the password.
        String message = getString(R.string.make_sure_wifi_info).replace("%s", ssid).replace("%b", password);
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.set_network));
        bundle.putString("DIALOG_EXIT_CONTENT", message);
        // mDialogType 3 tells onDialogClick that a positive answer should start the network setup.
        showDialog(1000, bundle);
    }

    protected void showOpenLocationTipDialog() {
        // The dialog is built once and reused; the isShowing check keeps repeat calls from
        // stacking it.
        if (locationDialog == null) {
            locationDialog = new CustomDialog(getActivity());
            locationDialog.setTitleText(getString(R.string.g_dialog_title));
            locationDialog.setMessageText(getString(R.string.get_wifi_info_permission_tip2));
            // The flag is set before opening settings so that onResume can ask for permission
            // again on return.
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

    private void dismissOpenLocationTipDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }


    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        // Returning true for dialog 1000 keeps the base class from also handling it.
        if (dialogId == 1000) {
            if (DialogInterface.BUTTON_POSITIVE == which && mDialogType == 1) {
                changeWifi();
            } else if (DialogInterface.BUTTON_POSITIVE == which && mDialogType == 3) {
                //app端确认后，调用配网操作
                boolean hasActiveNet = NetWorkUtil.hasActiveNet(getActivity());
                // Only the phone's own connectivity is checked before the request is sent.
                if (!hasActiveNet) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    setWifiData();
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which && mDialogType == 2) {//显示帮助信息
                WebOperationUtils.redirectURL("http://url.vendor.example/YJrIbs", getActivity());
            }
            return true;
        }
        return super.onDialogClick(dialogId, which, bundle);
    }

    private void setWifiData() {
        // The SSID and password are read again from the fields rather than taken from the dialog
        // text.
        String ssid = network.getText().toString();
        String password = network_password.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showDialogConfirm(R.string.wifi_ssid_is_empty);
        } else {
            setPlugWifiDisposable = SocketRequestUtils.setPlugWifi(sn, ssid, password)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(s -> {
                        // A response without a result field parses as -1 and is treated as a
                        // failure; only 0 counts as success.
                        int result = JSONUtils.parseJsonInt(s, "result", -1);
                        if (result == 0) {
                            showToast(R.string.pdu_set_wifi_success);
                            Bundle bundle = new Bundle();
                            // Tells the fragment this screen returns to that the network setting
                            // changed.
                            bundle.putBoolean("KEY_NET_WAY_UPDATE", true);
                            this.backFragment(bundle);
                        } else {
                            // A non-zero code, for example 5, becomes Throwable("code:5"), so it
                            // ends in the same toast and log as a network error.
                            final Throwable throwable = new Throwable("code:"+result);
                            setWifiError(throwable);
                        }
                    }, this::setWifiError);
        }
    }

    private void setWifiError(Throwable e) {
        showToast(R.string.pdu_set_wifi_fail);
        LogUtil.i(LogUtil.TAG, "result>>>" + e.getLocalizedMessage());
    }

    private void requestPermission() {
        if (BuildConfig.hasOreoMR1()) {
            // Success reads the Wi-Fi info at once. On failure, on Android S and later with
            // location off, the location dialog is shown; otherwise an app-info dialog with
            // version-specific text appears.
            mPermissionDisposable = PermissionUtils.requestAccessFineLocationPermission(getActivity()).subscribe(aBoolean -> getWifiInfo(), throwable -> {
                if (BuildConfig.hasS() && !isOpenLocation(getActivity())) {
                    showOpenLocationTipDialog();
                } else {
                    BluetoothUtils.showAppInfoDialog(getActivity(), getString(BuildConfig.hasS() ? R.string.str_location_permission_tip_version_s : R.string.get_wifi_info_permission_tip));
                }
            });
        }
    }


    protected void changeWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(intent);
    }

    /**
     * True when either the GPS or the network provider is on; false when no LocationManager is
     * returned.
     */
    protected static boolean isOpenLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    private void getWifiInfo() {
        Log.i(TAG, "getWifiInfo");
        // Uses the application context to get WifiManager rather than the activity itself.
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            onWifiChanged(connectionInfo);
        } else {
            showDialogConfirm(getString(R.string.get_wifi_info_permission_error));
        }
    }

    private void registerNetworkStateReceiver() {
        isRegister = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes Back by popping this fragment, and is also used for the title bar's left
        // button.
        backFragment();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the permission and setup subscriptions so their callbacks do not run on a destroyed
        // fragment.
        Subscribe.disposable(mPermissionDisposable, setPlugWifiDisposable);
        dismissOpenLocationTipDialog();
        if (isRegister) {
            isRegister = false;
            getActivity().unregisterReceiver(mReceiver);
        }
    }
}
