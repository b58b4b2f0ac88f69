/*
 * Shows which Wi-Fi network the phone is on, takes a password, and after a confirmation dialog
 * sends the SSID and password to the plug. Network details come from WifiManager. On versions that
 * need location permission, a location-permission observable gates that read, and a network-state
 * broadcast receiver keeps the displayed SSID current. onResume repeats the read after the user
 * returns from system settings. Dialogs from showDialog share request code 1000, and dialogType
 * tells onDialogClick which action a button press means.
 */
package pdu;

import android.annotation.SuppressLint;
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

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.espressif.iot.esptouch.util.ByteUtil;

import app.dialog.ActionDialog;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import app.parser.JsonRequests;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothDialogs;
import app.util.EditTextHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ReceiverRegistrar;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.LinkOpener;

import io.reactivex.disposables.Disposable;

public class WifiSettingFragment extends BaseFragment {
    /**
     * Log tag for the Wi-Fi lookup trace.
     */
    public static final String TAG = "e4";
    /**
     * Text the system reports in place of the SSID when it cannot be read, typically because
     * location access is missing.
     */
    public static final String UNKNOWN_SSID = "<unknown ssid>";
    public String sn, pendingSn;
    public View rootView;
    public TextView ssidView;
    public EditText passwordEdit;
    /**
     * Set when the user is sent to location settings, so onResume knows to request permission
     * again on return.
     */
    public boolean passwordVisible, locationSettingsPending = false;
    /**
     * Guards unregistering in onDestroy, so the receiver is only unregistered if it was
     * registered.
     */
    public boolean receiverRegistered;
    public ImageButton eyeButton;
    /**
     * Subscription to the location-permission observable; disposed in onDestroy together with the
     * save request.
     */
    public Disposable wifiObservable;
    public Disposable saveDisposable;
    public ActionDialog wifiDialog;
    // 1 = open Wi-Fi settings, 2 = open help page, 3 = confirm network and submit
    public int dialogType;
    public final WifiClickHandler clickHandler = new WifiClickHandler();

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public void onCreate(Bundle savedInstanceState) {
        // The receiver and permission watch start before any view exists; showWifiInfo tolerates a
        // null ssidView for this reason.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            sn = arguments.getString("KEY_SN");
        }
        registerWifiReceiver();
        watchWifiState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pdu_set_wifi_ui, null);
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(wifiObservable, saveDisposable);
        dismissWifiDialog();
        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(wifiReceiver);
        }

    }

    private void dismissWifiDialog() {
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
    }

    private void loadWifiInfo() {
        Log.i(TAG, "getWifiInfo");
        // The service is taken from the application context; if it is unavailable, the user gets a
        // permission error dialog instead.
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            showWifiInfo(manager.getConnectionInfo());
        } else {
            showDialogConfirm(getString(R.string.get_wifi_info_permission_error));
        }
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.wireless_message);
        ssidView = rootView.findViewById(R.id.network);
        TextView linkText = rootView.findViewById(R.id.link_text);
        linkText.setOnClickListener(clickHandler);
        passwordEdit = rootView.findViewById(R.id.network_password);
        ImageButton changeWifi = rootView.findViewById(R.id.change_wifi);
        eyeButton = rootView.findViewById(R.id.show_open_eye);
        Button confirm = rootView.findViewById(R.id.confirm);
        EditTextHelper.bindClearButton(eyeButton, passwordEdit);
        changeWifi.setOnClickListener(clickHandler);
        eyeButton.setOnClickListener(clickHandler);
        confirm.setOnClickListener(clickHandler);
    }

    /**
     * Counts location as enabled if either the GPS or the network provider is on; returns false
     * when no location service exists.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null ? locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : false;
    }

    /**
     * On versions that need no location permission, nothing is requested here; the SSID comes from
     * the broadcast extra instead.
     */
    private void watchWifiState() {
        if (VersionUtils.needsLocationPermission()) {
            wifiObservable = PermissionUtils.locationObservable(getActivity()).subscribe(this::onWifiStateAccepted, this::onWifiStateError);
        }
    }

    public final void onWifiStateAccepted(String state) throws Exception {
        loadWifiInfo();
    }

    /**
     * Permission was refused or failed. On Android 12 and later with location services off, the
     * fix is to turn location on, so that dialog is shown. Otherwise a tip explains the
     * permission, with wording chosen by version.
     */
    public final void onWifiStateError(Throwable throwable) throws Exception {
        if (VersionUtils.isAtLeastS() && !isLocationEnabled(getActivity())) {
            showLocationPermissionDialog();
        } else {
            BluetoothDialogs.showBluetoothTipDialog(getActivity(), VersionUtils.isAtLeastS() ? getString(R.string.str_location_permission_tip_version_s) : getString(R.string.get_wifi_info_permission_tip));
        }
    }

    /**
     * A "result" field of 0 means success; a missing field reads as -1 and goes to the error path,
     * e.g. "code:-1".
     */
    public final void onSetWifiResult(String result) throws Exception {
        int resultCode = JsonRequests.getIntFieldOrDefault(result, "result", -1);
        if (resultCode == 0) {
            showToast(R.string.pdu_set_wifi_success);
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_NET_WAY_UPDATE", true);
            backFragment(bundle);
        } else {
            onSetWifiError(new Throwable("code:" + resultCode));
        }
    }

    public final void onSetWifiError(Throwable e) {
        showToast(R.string.pdu_set_wifi_fail);
        AppLog.info(AppLog.tag, "result>>>" + e.getLocalizedMessage());
    }

    @SensorsDataInstrumented
    public final void onLocationDialogConfirm(DialogInterface dialog, int which) {
        locationSettingsPending = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Strips the surrounding quotes before display, so a quoted "Home" becomes Home. The field is
     * filled when the SSID is readable or a BSSID exists, and the raw SSID bytes go in the view's
     * tag. A null WifiInfo is treated as disconnected.
     */
    public void showWifiInfo(WifiInfo wifiInfo) {
        if (wifiInfo != null) {
            String currentSsid = wifiInfo.getSSID();
            // An unreadable SSID with location off means location must be enabled before the name
            // can be shown.
            if (UNKNOWN_SSID.equalsIgnoreCase(currentSsid) && !isLocationEnabled(getActivity())) {
                showLocationPermissionDialog();
            }
            String bssid = wifiInfo.getBSSID();
            // the system reports the SSID wrapped in double quotes
            if (currentSsid.startsWith("\"") && currentSsid.endsWith("\"")) {
                currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
            }

            if (!UNKNOWN_SSID.equalsIgnoreCase(currentSsid) || bssid != null) {
                if (ssidView != null) {
                    ssidView.setText(currentSsid);
                    ssidView.setTag(ByteUtil.getBytesByString(currentSsid));
                }
            }
        } else {
            showDialogConfirm(R.string.wifi_disconnected_changed);
        }
    }

    /**
     * The flag is set before registering, so onDestroy later unregisters the receiver.
     */
    public final void registerWifiReceiver() {
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ReceiverRegistrar.registerReceiver(getActivity(), wifiReceiver, intentFilter);
    }

    public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Where location permission is needed, the info is re-read through WifiManager, and
            // only once the permissions are granted; otherwise the broadcast's own WifiInfo extra
            // is used.
            if (!TextUtils.isEmpty(action) && WifiManager.NETWORK_STATE_CHANGED_ACTION
                    .equalsIgnoreCase(action)) {
                if (VersionUtils.needsLocationPermission()) {
                    if (PermissionUtils.hasLegacyPermissions(WifiSettingFragment.this.getActivity(), PermissionUtils.getLocationPermissions())) {
                        onWifiStateChanged(WifiSettingFragment.this);
                    }
                } else {
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    showWifiInfo(wifiInfo);
                }
            }
        }
    };

    public static void onWifiStateChanged(WifiSettingFragment wifiSettingFragment) {
        wifiSettingFragment.loadWifiInfo();

    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * Hides the keyboard and rejects an empty SSID before asking for confirmation; the actual send
     * happens only after the dialog.
     */
    private void saveWifi() {
        hideSoftInput();
        String ssid = ssidView.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showDialogConfirm(R.string.wifi_ssid_is_empty);
        } else {
            confirmWifiChange(ssid, password);
        }
    }

    /**
     * Checks the SSID again because it runs later, from the confirmation dialog. The response is
     * handled on the main thread by onSetWifiResult.
     */
    public final void submitWifi() {
        String ssid = ssidView.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showDialogConfirm(R.string.wifi_ssid_is_empty);
        } else {
            saveDisposable = SmartPlugApi.setPlugWifi(sn, ssid, password)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onSetWifiResult, this::onSetWifiError);
        }
    }

    /**
     * Marks the pending dialog as type 3 so the positive button submits. An empty password is
     * shown as placeholder text, in the dialog only. Placeholders are filled by plain text
     * replacement, e.g. ssid "Home" replaces "%s" and the password replaces "%b".
     */
    public void confirmWifiChange(String ssid, String password) {
        dialogType = 3;
        AnalyticsHelper.recordKeyValue("插座/插线板添加", "插座/插线板添加_确认网络");
        if (TextUtils.isEmpty(password)) {
            password = getString(R.string.no_password);
        }

        String content = getString(R.string.make_sure_wifi_info).replace("%s", ssid).replace("%b", password);
        Bundle mBundle = new Bundle();
        mBundle.putString("DIALOG_EXIT_TITLE", getString(R.string.set_network));
        mBundle.putString("DIALOG_EXIT_CONTENT", content);
        showDialog(1000, mBundle);
    }

    /**
     * The dialog is built once and reused; its button opens location settings through
     * onLocationDialogConfirm.
     */
    public void showLocationPermissionDialog() {
        if (wifiDialog == null) {
            wifiDialog = new ActionDialog(getActivity());
            wifiDialog.setTitleText(getString(R.string.g_dialog_title));
            wifiDialog.setMessage(getString(R.string.get_wifi_info_permission_tip2));
            wifiDialog.setPositiveButton(getString(R.string.str_bluetooth_open), this::onLocationDialogConfirm);
        }

        if (wifiDialog != null && !wifiDialog.isShowing()) {
            wifiDialog.show();
        }

    }

    @Override
    public boolean onDialogClick(int requestCode, int buttonResult, Bundle args) {
        // -1 is the positive button and -2 the negative; the dialogType value selects the action.
        // Any request 1000 is reported as handled, even when no branch matches.
        if (requestCode == 1000) {
            if (-1 == buttonResult && dialogType == 1) {
                openWifiSettings();
            } else if (-1 == buttonResult && dialogType == 3) {
                // Submitting without a network connection would fail, so the user is told to
                // connect first.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    submitWifi();
                }
            } else if (-2 == buttonResult && dialogType == 2) {
                LinkOpener.openInBrowser("http://help.example/wifi", getActivity());
            }

            return true;
        } else {
            return super.onDialogClick(requestCode, buttonResult, args);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a return from settings or permission screens: with permissions granted the SSID is
        // re-read. Otherwise, if the user went to location settings, the permission request starts
        // again, once per visit, because the flag is cleared.
        if (VersionUtils.needsLocationPermission()) {
            if (PermissionUtils.hasLegacyPermissions(getActivity(), PermissionUtils.getLocationPermissions())) {
                loadWifiInfo();
            } else if (locationSettingsPending) {
                locationSettingsPending = false;
                watchWifiState();
            }
        }
    }


    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(intent);
    }

    /**
     * One listener shared by the change-network, password-eye, confirm and help-link views,
     * dispatched by view id.
     */
    public class WifiClickHandler extends BluFiCallbackWrapper implements View.OnClickListener {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.change_wifi) {
                openWifiSettings();
            } else if (id == R.id.show_open_eye) {
                // Toggles password visibility and lets the helper update both the field and the
                // eye icon.
                passwordVisible = !passwordVisible;
                ViewUtils.setPasswordVisible(passwordVisible, passwordEdit, eyeButton);
            } else if (id == R.id.confirm) {
                saveWifi();
            } else if (id == R.id.link_text) {
                LinkOpener.openInBrowser("http://help.example/wifi", getActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
