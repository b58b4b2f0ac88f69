/*
 * Lets the user pick a Wi-Fi network for a KVM device and sends it to the device, either during
 * normal setup or in AP-switch mode. onCreate finds the device and kvmIndex from the arguments.
 * onCreateView builds the views and dialogs, registers the native scan and set-Wi-Fi listeners and
 * starts a scan, whose results fill the list through loadWifiList. Choosing an open network,
 * confirming a password or adding a network by hand each end in hostManager.kvmSetWifi, which
 * shows connectingDialog and starts a 60-second timeout. The set-Wi-Fi callback cancels that
 * timeout on success or failure, and onDestroy cancels it and clears both listeners.
 */
package app.kvm.ui2;

import app.adapter.WifiListAdapter;

import app.kvm.KvmNetworkFragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.AnalyticsHelper;

import java.util.ArrayList;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.dialog.ActionDialog;
import app.dialog.AddWifiDialog;
import app.dialog.ConnectStatusDialog;
import app.dialog.InputPasswordDialog;

import app.fragment.BaseFragment;

import app.kvm.bind.GuideKvmSetPasswordUI;

public class KvmConnectWifiFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AddWifiDialog.WifiListener, InputPasswordDialog.PasswordInputListener {
    public static final String TAG = "f";
    public HostManager hostManager;
    public View rootView;
    /**
     * Identifies the device in every HostManager call (scan, list and set Wi-Fi) and is passed on
     * as "kvm_index" to the next pages.
     */
    public String kvmIndex;
    public ListView wifiListView;
    public ImageView refreshButton;
    public AnimationDrawable loadingAnimation;
    public WifiListAdapter wifiListAdapter;
    public ArrayList<WiFiInfo> wifiList;
    /**
     * Network picked from the list. onPasswordConfirmed and the AP-mode success path read it, and
     * onConfirm clears it.
     */
    public WiFiInfo selectedWifi;
    public InputPasswordDialog passwordDialog;
    public AddWifiDialog addWifiDialog;
    public ConnectStatusDialog connectingDialog;
    /**
     * Created in initViews and null until then, so cancelTimeout and resetTimeout do nothing
     * before the view exists.
     */
    public Handler timeoutHandler;
    public static final int MSG_CONNECT_TIMEOUT = 10;
    public RemoteDevice remoteDevice;
    /**
     * Read from the "AP_SWITCH" argument. It decides how the device is looked up, hides the
     * title's right action and chooses the success path in the set-Wi-Fi callback.
     */
    public boolean isApMode;
    public String apSwitchWifi;
    public String deviceName;
    /**
     * MAC of the network the device is already on. loadWifiList leaves out the scan entry with
     * this MAC.
     */
    public String connectedMac;
    /**
     * Status codes in the callbacks' error argument. For set-Wi-Fi, 0 means the command was sent,
     * 1 means connected and any other value is a failure. For scans, 1 delivers or re-requests
     * results and 4 asks for a rescan.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_CONNECTED = 1;
    public static final int CODE_RETRY = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostManager = getHostManager();
        if (getArguments() != null) {
            isApMode = getArguments().getBoolean("AP_SWITCH");
            apSwitchWifi = getArguments().getString("AP_SWITCH_WIFI");
            String remoteIdValue = getArguments().getString("KEY_REMOTE_ID");
            // In normal mode the device is found by its KVM index. In AP-switch mode it is found
            // by remote id, and the index is then read back from the device.
            if (!isApMode) {
                kvmIndex = getArguments().getString("kvm_index");
                remoteDevice = DeviceCache.getKvmDeviceById(kvmIndex);
            } else {
                remoteDevice = DeviceCache.findRemoteDevice(remoteIdValue);
                kvmIndex = DeviceInfoUtils.getKvmIndex2(remoteDevice);
            }
        }
        connectedMac = DeviceInfoUtils.getKvmWifiMac2(remoteDevice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.guide_kvm2_connect_wifi, container, false);
            initViews();
            initListener();
            // 请求wifi列表
            startWifiScan();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued timeout message, so showTimeout cannot reach the dialog after the
        // fragment is destroyed.
        cancelTimeout();
        // Stops native scan and set-Wi-Fi results from reaching this fragment.
        hostManager.getJniCallBack().setOnKvmScanWifiListener(null);
        hostManager.getJniCallBack().setOnKvmSetWifiListener(null);
    }

    private void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        }
    }

    private void initListener() {
        registerScanCallback();
        registerSetWifiCallback();
    }

    public static void handleTimeout(KvmConnectWifiFragment fragment) {
        fragment.dismissConnectingDialog();
    }

    /**
     * This does not dismiss anything. If the connecting dialog is showing, it switches the dialog
     * to its timeout state; otherwise nothing happens.
     */
    private void dismissConnectingDialog() {
        if (null != connectingDialog && connectingDialog.isShowing()) {
            connectingDialog.showTimeout();
        }
    }

    @SuppressLint("HandlerLeak")
    private void initTimeoutHandler() {
        // The no-argument Handler binds to the looper of the thread running initViews, so
        // handleMessage runs on that thread when it updates the dialog.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CONNECT_TIMEOUT) {
                    handleTimeout(KvmConnectWifiFragment.this);
                }
            }
        };
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        initTimeoutHandler();
        TextView kvmSnView = rootView.findViewById(R.id.tv_kvm2_sn_code);
        TextView titleRight = rootView.findViewById(R.id.tv_title_right);
        // In AP-switch mode the title's right action is hidden; otherwise it opens
        // KvmNetworkFragment.
        if (isApMode) {
            titleRight.setVisibility(View.GONE);
        }
        refreshButton = rootView.findViewById(R.id.kvm2_wifi_refresh);
        wifiListView = rootView.findViewById(R.id.wifi_list);
        TextView textViewTip = rootView.findViewById(R.id.tv_network_tip);

        deviceName = getString(DeviceUtils.getDeviceNameResId(remoteDevice));
        textViewTip.setText(getString(R.string.select_kvm2_wifi, deviceName));
        // The footer row is the entry for adding another network. Clicks on layout_kvm2_foot open
        // addWifiDialog.
        View footerView = View.inflate(getActivity(), R.layout.item_kvm2_footview, null);
        RelativeLayout kvmFooterLayout = footerView.findViewById(R.id.layout_kvm2_foot);
        kvmFooterLayout.setOnClickListener(this);
        wifiListView.addFooterView(footerView);

        addWifiDialog = new AddWifiDialog(getActivity());
        addWifiDialog.setOnAddWifiListener(this);
        connectingDialog = new ConnectStatusDialog(getActivity());
        passwordDialog = new InputPasswordDialog(getActivity());
        passwordDialog.setOnInputWifiPasswordListener(this);
        String snCode = DeviceInfoUtils.getKvmSn2(remoteDevice);
        connectedMac = DeviceInfoUtils.getKvmWifiMac2(remoteDevice);
        kvmSnView.setText("SN:" + DeviceUtils.addSpacesEvery4(snCode));

        titleRight.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        wifiListView.setOnItemClickListener(this);
    }

    private void loadWifiList() {
        // Rebuilds wifiList from the device's latest scan. If the native call returns null,
        // wifiList is already cleared but the previous adapter stays on the list view.
        WiFiInfo[] wifiArray = hostManager.getAllWifiInfo(kvmIndex);
        if (wifiList == null) {
            wifiList = new ArrayList<>();
        }
        wifiList.clear();
        if (null != wifiArray) {
            for (WiFiInfo wiFiInfo : wifiArray) {
                String ssid = wiFiInfo.getSsid();
                ssid = ssid.trim();
                String mac = wiFiInfo.getMacAddress();
                // Leaves out the entry whose MAC equals connectedMac and any entry whose SSID is
                // blank after trimming. Kept SSIDs are decoded with decodeEscapedString and
                // written back into their WiFiInfo.
                if (mac.equals(connectedMac)) {
                } else if (!TextUtils.isEmpty(ssid)) {
                    ssid = DeviceUtils.decodeEscapedString(ssid);
                    wiFiInfo.setSsid(ssid);
                    wifiList.add(wiFiInfo);
                }
            }
            // A new adapter is set on each load instead of updating the old one, so the list shows
            // only this scan's entries.
            wifiListAdapter = new WifiListAdapter(wifiList, getActivity(), WifiListAdapter.kvm2LayoutType);
            wifiListView.setAdapter(wifiListAdapter);
        }
    }

    public final void startWifiScan() {
        // Only asks the device to scan. Results arrive later through the scan listener, which also
        // decides when to stop the animation started here.
        hostManager.kvmScanWifi(kvmIndex);
        showScanAnimation();
    }

    public final void resetTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
            // 60 * 1000L gives 60000 ms. Removing any pending message first means each new send
            // restarts a full 60-second window instead of queuing a second timeout.
            timeoutHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 60 * 1000L);
        }
    }

    public final void registerSetWifiCallback() {
        // Native result of kvmSetWifi. The error argument carries the status code used below;
        // index and result are only logged.
        hostManager.getJniCallBack().setOnKvmSetWifiListener((index, result, error) -> {
            AppLog.info(TAG, "KVM setWifiResult>>> ERROR code " + error + "index>>>"
                    + index + "result >>>" + result);
            switch (error) {
                case CODE_CONNECTED:
                    // Cancelling on success keeps the timer from later switching the dialog to its
                    // timeout state.
                    cancelTimeout();
                    connectingDialog.showConnectSuccess();
                    if (!isApMode) {
                        // Normal setup moves on to GuideKvmSetPasswordUI with the same kvm_index.
                        Bundle bundle = new Bundle();
                        bundle.putString("kvm_index", kvmIndex);
                        startFragment(GuideKvmSetPasswordUI.class, bundle, true);
                    } else {
                        // The cached device record takes the chosen network's SSID, signal level
                        // and MAC and is written back to DeviceCache under its index. The SSID is
                        // also stored under "change_wifi_info". onConfirm sets selectedWifi to
                        // null, so a network added by hand skips this update.
                        if (selectedWifi != null) {
                            String oldSsid = selectedWifi.getSsid();
                            DeviceInfoUtils.setKvmWifiSsid(remoteDevice, selectedWifi.getSsid());
                            DeviceInfoUtils.setKvmWifiSignal2(remoteDevice, "" + selectedWifi.getSingallevel());
                            DeviceInfoUtils.setKvmWifiMac2(remoteDevice, selectedWifi.getMacAddress());
                            DeviceCache.setKvmDevice(DeviceInfoUtils.getKvmIndex2(remoteDevice), remoteDevice);
                            getObjectMap().put("change_wifi_info", oldSsid);
                        }
                        if (isApMode) {
                            showApSwitchSuccessDialog();
                        } else {
                            backFragment();
                        }
                    }
                    break;
                case CODE_OK:
                    // Status 0 only changes the dialog text. The timeout keeps running because the
                    // device has not yet reported a connection.
                    connectingDialog.setStatusText(getString(R.string.connect_send_ok));
                    break;
                default:
                    // Any code other than 0 or 1 counts as a failure: the timer is stopped and the
                    // dialog shows its failure state.
                    cancelTimeout();
                    connectingDialog.showConnectFail();
            }
        });
    }

    /**
     * Fills the message with the device name, the "AP_SWITCH_WIFI" argument and the device name
     * again. The positive button runs openWifiSettings, and the negative one only closes.
     */
    public final void showApSwitchSuccessDialog() {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.ap_switch_settings_success));
        actionDialog.setMessage(
                getString(R.string.ap_switch_setting_info, deviceName, apSwitchWifi, deviceName));
        actionDialog.setPositiveButton(getString(R.string.switch_wifi), this::openWifiSettings);
        actionDialog.setNegativeButton(getString(R.string.Close));
        actionDialog.show();
    }

    public final void registerScanCallback() {
        hostManager.getJniCallBack().setOnKvmScanWifiListener((index, result, error) -> {
            // Code 0 does nothing here except stop the animation. Code 1 with a nonzero result
            // loads the list, while code 1 with a zero result scans again. Code 4 rescans, and any
            // other code shows the scan_fail toast.
            switch (error) {
                case CODE_OK:
                    break;
                case CODE_CONNECTED:
                    if (result != 0) {
                        loadWifiList();
                    } else {
                        startWifiScan();
                    }
                    break;
                case CODE_RETRY:
                    startWifiScan();
                    break;
                default:
                    showToast(R.string.scan_fail);
                    break;
            }
            // Runs after every callback except those that just restarted the scan.
            if (error != CODE_RETRY && !(error == CODE_CONNECTED && result == 0)) {
                stopScanAnimation();
            }
        });
    }

    public final void showScanAnimation() {
        refreshButton.setBackgroundResource(R.drawable.wifi_kvm2_loading);
        // The loading background must be an AnimationDrawable. The cast reference is kept in
        // loadingAnimation so that stopScanAnimation can stop that same instance.
        loadingAnimation = (AnimationDrawable) refreshButton.getBackground();
        loadingAnimation.start();
    }

    public final void stopScanAnimation() {
        // Depends on showScanAnimation having run first, because loadingAnimation is set only
        // there. The refresh icon is then restored.
        loadingAnimation.stop();
        refreshButton.setBackgroundResource(R.drawable.kvm2_wifi_refresh);
    }

    @SuppressLint("SetTextI18n")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kvm2_wifi_refresh) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_rescan_wifi");
            startWifiScan();
        } else if (v.getId() == R.id.tv_title_right) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_ip");
            // Opens KvmNetworkFragment for the same device, keyed by the index read from
            // remoteDevice.
            Bundle incomingArguments = new Bundle();
            incomingArguments.putString("kvm_index",
                    DeviceInfoUtils.getKvmIndex2(remoteDevice));
            startFragment(KvmNetworkFragment.class, incomingArguments);
        } else if (v.getId() == R.id.layout_kvm2_foot) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_add_other_wifi");
            // The isShowing check stops a second tap from showing the dialog again while it is
            // open.
            if (!addWifiDialog.isShowing())
                addWifiDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("SetTextI18n")
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_switch_wifi");
        // Stored so that onPasswordConfirmed and the AP-mode success path know which list entry
        // was chosen.
        selectedWifi = wifiListAdapter.getItem(position);
        // Encrypted networks go through the password dialog, which calls onPasswordConfirmed. Open
        // networks send the command directly, show the connecting dialog and start the timer.
        if (selectedWifi.isEncryption()) {
            if (passwordDialog != null && !passwordDialog.isShowing()) {
                passwordDialog.show();
            }
        } else {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_connected_wifi");
            resetTimeout();
            // Open networks are sent with encryption flag 0 and an empty password.
            hostManager.kvmSetWifi(kvmIndex, selectedWifi.getSsid(), 0, "");
            connectingDialog.showConnecting(selectedWifi.getSsid());
            connectingDialog.show();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onConfirm(boolean isEncrypt, String ssid, String wifiPassword) {
        // Called by AddWifiDialog with a network entered by hand, so selectedWifi is cleared. The
        // encryption choice becomes flag 1 or 0.
        selectedWifi = null;
        resetTimeout();
        hostManager.kvmSetWifi(kvmIndex, ssid, isEncrypt ? 1 : 0, wifiPassword);
        // If the dialog is already on screen, its text and state are left unchanged.
        if (!connectingDialog.isShowing()) {
            connectingDialog.showConnecting(ssid);
            connectingDialog.show();
        }
        AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_connected_wifi");
    }

    @Override
    public void onPasswordConfirmed(String password) {
        resetTimeout();
        // Sends the list network picked in onItemClick with encryption flag 1 and the typed
        // password. selectedWifi is set before the password dialog opens.
        hostManager.kvmSetWifi(kvmIndex, selectedWifi.getSsid(), 1, password);
        if (!connectingDialog.isShowing()) {
            connectingDialog.showConnecting(selectedWifi.getSsid());
            connectingDialog.show();
        }
    }

    @SensorsDataInstrumented
    public final void openWifiSettings(DialogInterface dialog, int which) {
        // Opens the system Wi-Fi settings screen, then leaves this page with backFragment.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(intent);
        backFragment();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
