/*
 * Lets the user pick a Wi-Fi network for the KVM device named by the "KEY_REMOTE_ID" argument, and
 * shows which network it currently uses. onCreate resolves the device, its kvm index and its
 * network status. onCreateView then builds the view once, creates the two native callbacks, and
 * lets initStatus choose the display. The list listeners are registered and a scan started only in
 * the LAN state; scan results come back through onKvmScanWifiListener, which fills the list
 * through refreshAdapter. Clicking an open network, entering a password or adding a network by
 * hand calls kvmSetWifi, and onKvmSetWifiListener updates the progress dialog and the stored
 * device info.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.WiFiAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.dialog.AddWifiConnectedDialog;
import com.brivatia.sunlogin.dialog.AddWifiDialog;
import com.brivatia.sunlogin.dialog.InputWifiPasswordDialog;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ChooseWifi extends FragmentUI implements InputWifiPasswordDialog.OnInputWifiPasswordListener, AddWifiDialog.OnAddWifiListener {
    private static final String TAG = "ChooseWifi";
    /**
     * Key under which the newly connected SSID is put into the shared object map after a
     * successful connect.
     */
    public static final String CHANGE_WIFI_INFO = "change_wifi_info";
    public static final String HOST = "host";
    /**
     * Command codes checked by both native callbacks: 0x00 means the request was sent and 0x01
     * that it completed, and 0x04 makes the scan callback start a new scan. Any other code is
     * handled as a failure.
     */
    private static final int COMMAND_SEND = 0x00;
    private static final int COMMAND_CONNECTED_SUCCESS = 0x01;
    private static final int COMMAND_RESCAN = 0x04;
    /**
     * Both listeners are created in setScanWifiAndSetListener but are handed to the native
     * callback object only in setListener.
     */
    private HostManagerJniCallBack.onKvmScanWifiListener onKvmScanWifiListener;
    private HostManagerJniCallBack.onKvmSetWifiListener onKvmSetWifiListener;

    private View mView, choose_wifi_view;
    private TextView choose_wifi_tips;
    private TextView connected_wifi_name;
    private WiFiAdapter adapter;
    private ArrayList<WiFiInfo> wiFiBeen;
    private ListView lv_wifi;
    private HostManager hostManager;
    private RemoteDevice host;
    private String kvmIndex;
    /**
     * The network last clicked in the list; onAddWifi sets it to null so that the set-wifi
     * callback uses addedWifiSSID instead.
     */
    private WiFiInfo curInfo;
    private String addedWifiSSID;
    /**
     * MAC of the network shown as connected; refreshAdapter leaves the scan entry with this MAC
     * out of the list, and while it is null no entry is filtered this way.
     */
    private String wifiMac;

    private InputWifiPasswordDialog dialogInputWifiPassword;
    private AddWifiDialog dialogAddWifi;
    private AddWifiConnectedDialog dialogConnectWifi;
    private View footView;
    private ImageView iv_loadingWifi;
    /**
     * True from startLoading until stopLoading; the refresh button ignores taps while it is set.
     */
    private boolean loadingWifi;
    private AnimationDrawable wifi_loading;
    private KvmOperationUtils.KvmNetStatus mKvmNetStatus; //对KVM当前的网络状态
    private WiFiInfo wifiInfo;
    private ImageView choose_wifi_status;
    private ImageView iv_wifi_signal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        hostManager = getHostManager();
        // Reads the key from getArguments() directly. If the store has no device for it, host is
        // null, the status becomes OFFLINE and initStatus returns early.
        String keyCode = getArguments().getString("KEY_REMOTE_ID");
        host = RemoteDeviceStore.getRemoteDevice(keyCode);
        // kvmIndex identifies the device in every scan, list and set call made on hostManager.
        kvmIndex = RemoteDeviceUtils.getKvmIndex(host);
        if (arguments != null) {
            wifiInfo = arguments.getParcelable("wifi_info_message");//传过来的wifi信息
        }
        mKvmNetStatus = host != null ? KvmOperationUtils.getKvmNetStatus(host) : KvmOperationUtils.KvmNetStatus.OFFLINE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept across view recreation, so the layout, dialogs and listeners are built
        // only once per fragment instance.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.choose_wifi_ui, container, false);
            initView();
            // Must run before initStatus, because setListener, reached from initStatus, registers
            // these listener fields and would register null otherwise.
            setScanWifiAndSetListener();
            initStatus();
        }
        return mView;
    }

    private void initView() {
        TextView mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(R.string.wireless_message);
        iv_loadingWifi = mView.findViewById(R.id.iv_loadingwifi);
        lv_wifi = mView.findViewById(R.id.lv_wifi);
        choose_wifi_view = mView.findViewById(R.id.choose_wifi_view);
        choose_wifi_tips = mView.findViewById(R.id.choose_wifi_tips);
        connected_wifi_name = mView.findViewById(R.id.tv_connecting_wifi);
        choose_wifi_status = mView.findViewById(R.id.kvm_wifi_choose_status);
        iv_wifi_signal = mView.findViewById(R.id.iv_wifisingal);
        // A row built from the Wi-Fi item layout is added as the list footer, with its level and
        // lock icons hidden, and serves as the entry for adding a network by name.
        footView = View.inflate(getActivity(), R.layout.item_wifi, null);
        ImageView iv_wifi_level = footView.findViewById(R.id.iv_wifi_level);
        ImageView iv_wifi_locked = footView.findViewById(R.id.iv_wifi_locked);
        iv_wifi_level.setVisibility(View.INVISIBLE);
        iv_wifi_locked.setVisibility(View.INVISIBLE);
        lv_wifi.addFooterView(footView);
        TextView tv_wifiname = footView.findViewById(R.id.tv_wifiname);
        tv_wifiname.setText(R.string.other_internet);
        // The tips text names the device type and is shown in place of the list whenever the
        // device is not on the LAN.
        choose_wifi_tips.setText(getString(R.string.choose_wifi_tips, getString(KvmOperationUtils.getKvmDeviceNameResId(host))));

        // Each dialog is created once here. This fragment listens for password entry and manual
        // add, while the connect dialog only shows progress.
        dialogAddWifi = new AddWifiDialog(getActivity());
        dialogAddWifi.setOnAddWifiListener(this);
        dialogConnectWifi = new AddWifiConnectedDialog(getActivity());
        dialogInputWifiPassword = new InputWifiPasswordDialog(getActivity());
        dialogInputWifiPassword.setOnInputWifiPasswordListener(this);
    }

    private void initStatus() {
        if (host == null) {
            return;
        }
        if (mKvmNetStatus == KvmOperationUtils.KvmNetStatus.LAN) {//如果在局域网内
            setWifiConnectedPrepared();
            RemoteKvmInfo remoteKvmInfo = RemoteDeviceUtils.getRemoteKvmInfo(host);
            // Wi-Fi info passed in the arguments takes priority; otherwise the device's stored KVM
            // info is used, but only when its connect flag is "1".
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSsid())) {
                setWifiNetWorkInfo(wifiInfo.getSsid(), String.valueOf(wifiInfo.getSingallevel()), wifiInfo.getMacAddress(), wifiInfo.getWifi_ip());
            } else {
                if (remoteKvmInfo != null && "1".equals(remoteKvmInfo.getKvmWifiConnect())) {
                    // For example, a stored SSID of "Office\n" is displayed as "Office".
                    String wifissid = formatWifiSSID(RemoteDeviceUtils.getKvmWifiSSID(host));
                    String wifiSignal = RemoteDeviceUtils.getKvmWifiSignal(host);
                    String kvmWifiMac = RemoteDeviceUtils.getKvmWifiMac(host);
                    setWifiNetWorkInfo(wifissid, wifiSignal, kvmWifiMac, wifiInfo != null ? wifiInfo.getWifi_ip() : "");
                } else {
                    setWifiUnConnectedStatus();
                }
            }

        } else if (mKvmNetStatus == KvmOperationUtils.KvmNetStatus.ONLINE) {//如果在线
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSsid())) {
                setWifiNetWorkInfo(wifiInfo.getSsid(), String.valueOf(wifiInfo.getSingallevel()), wifiInfo.getMacAddress(), wifiInfo.getWifi_ip());
            } else {
                setWifiUnConnectedStatus();
            }
            setWifiUnConnectedInfo();
        } else {
            setWifiUnConnectedStatus();
            setWifiUnConnectedInfo();
        }
    }

    /**
     * Removes every newline, not only a trailing one; null or empty input is returned unchanged.
     */
    private String formatWifiSSID(String kvmWifiSSID) {
        if (!TextUtils.isEmpty(kvmWifiSSID) && kvmWifiSSID.contains("\n")) {
            return kvmWifiSSID.replace("\n", "");
        }
        return kvmWifiSSID;
    }

    /**
     * Rebuilds the list from the full result of getAllWifiInfo each time instead of appending to
     * it; when that result is null, no new adapter is set.
     */
    private void refreshAdapter() {
        WiFiInfo[] allWifiInfo = hostManager.getAllWifiInfo(kvmIndex);
        if (wiFiBeen == null) {
            wiFiBeen = new ArrayList<>();
        }
        wiFiBeen.clear();
        if (allWifiInfo != null) {
            for (WiFiInfo info : allWifiInfo) {
                // SSIDs are trimmed and blank ones dropped; the rest are decoded by parseHexData
                // and stored back into the entry, so the decoded name is both shown and sent to
                // kvmSetWifi.
                String ssid = info.getSsid().trim();
                if (!info.getMacAddress().equals(wifiMac) && !TextUtils.isEmpty(ssid)) {//当前已连接的wifi不显示
                    String decodedString = KvmOperationUtils.parseHexData(ssid);
                    info.setSsid(decodedString);
                    wiFiBeen.add(info);
                }
            }
            // A new adapter is made on every refresh, and the item click handler reads from
            // whichever adapter is current.
            adapter = new WiFiAdapter(wiFiBeen, getActivity(), WiFiAdapter.KVM_WIFI);
            lv_wifi.setAdapter(adapter);
        }
    }

    private void setListener() {
        // The listener fields go to the shared JNI callback object here, and onDestroy sets them
        // back to null.
        hostManager.getJniCallBack().setOnKvmSetWifiListener(onKvmSetWifiListener);
        hostManager.getJniCallBack().setOnKvmScanWifiListener(onKvmScanWifiListener);
        lv_wifi.setOnItemClickListener((parent, view, position, id) -> {
            curInfo = adapter.getItem(position);
            // Encrypted networks wait for the password dialog, which calls back applyWifiPassword;
            // open networks are sent at once with mode 0 and an empty password.
            if (curInfo.isEncryption()) {
                if (dialogInputWifiPassword != null && !dialogInputWifiPassword.isShowing()) {
                    dialogInputWifiPassword.show();
                }
            } else {
                StatisticUtil.onEvent(getActivity(), "_kk_choose_wifi_connected_wifi");
                hostManager.kvmSetWifi(kvmIndex, curInfo.getSsid(), 0, "");
                dialogConnectWifi.connectedWithWifiSSID(curInfo.getSsid());
                dialogConnectWifi.show();
            }
            //神策点击统计
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        footView.setOnClickListener(v -> {
            StatisticUtil.onEvent(getActivity(), "_kk_choose_wifi_add_other_wifi");
            if (!dialogAddWifi.isShowing()) {
                dialogAddWifi.show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        iv_loadingWifi.setOnClickListener(v -> {
            // While loadingWifi is set, a tap sends no second scan request.
            if (!loadingWifi) {
                StatisticUtil.onEvent(getActivity(), "_kk_choose_wifi_refresh");
                scanWifi();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 搜索wifi和设置wifi监听
     */
    private void setScanWifiAndSetListener() {
        setScanWifiListener();
        SetConnectedWifiListener();
    }

    /**
     * 设置Wifi扫描回掉接口
     */
    private void setScanWifiListener() {
        // For COMMAND_CONNECTED_SUCCESS, a nonzero result loads the list and a zero result scans
        // again. stopLoading runs after every branch except those that just restarted a scan, which
        // keep the animation and loadingWifi running.
        onKvmScanWifiListener = (index, result, command) -> {
            if (command == COMMAND_SEND) {
                LogUtil.i(TAG, "scan wifi commend send");
            } else if (command == COMMAND_CONNECTED_SUCCESS) {
                if (result != 0) {
                    refreshAdapter();
                } else {
                    scanWifi();
                    return;
                }
            } else if (command == COMMAND_RESCAN) {
                scanWifi();
                return;
            } else {
                // Any command code other than 0x00, 0x01 and 0x04 is reported as a failed scan.
                showToast(R.string.scan_fail);
            }
            stopLoading();
        };
    }


    /**
     * 设置连接wifi回掉接口
     */
    private void SetConnectedWifiListener() {
        // On success, the chosen SSID, signal and MAC are copied into the device's RemoteKvmInfo.
        // The SSID is also published under CHANGE_WIFI_INFO in the object map. These values come
        // from curInfo, which is the last network clicked in the list. For a network added through
        // the footer dialog, curInfo is null and only the added SSID is recorded.
        onKvmSetWifiListener = (index, result, command) -> {
            if (command == COMMAND_SEND) {
                // Only the dialog text changes here; the device info is not updated until the
                // completion code arrives.
                dialogConnectWifi.updateConnectedStatus(getString(R.string.connect_send_ok));
            } else if (command == COMMAND_CONNECTED_SUCCESS) {
                dialogConnectWifi.connectedSuccess();
                if (curInfo == null) {
                    if (host.getRemoteKvmInfo() != null) {
                        host.getRemoteKvmInfo().setKvmWifiSSID(addedWifiSSID);
                    }
                    getObjectMap().put(CHANGE_WIFI_INFO, addedWifiSSID);
                    return;
                }
                String wifiName = curInfo.getSsid();
                if (host.getRemoteKvmInfo() != null) {
                    RemoteKvmInfo remoteKvmInfo = host.getRemoteKvmInfo();
                    remoteKvmInfo.setKvmWifiSSID(curInfo.getSsid());
                    remoteKvmInfo.setKvmWifiSignal("" + curInfo.getSingallevel());
                    remoteKvmInfo.setKvmWifiMac(curInfo.getMacAddress());
                }
                getObjectMap().put(CHANGE_WIFI_INFO, wifiName);
                // The IP is passed as null, and wifiMac now holds the new network's MAC, so the
                // next refresh hides that network from the list.
                setWifiNetWorkInfo(wifiName, String.valueOf(curInfo.getSingallevel()), curInfo.getMacAddress(), null);
            } else {
                // Any other command code marks the attempt as failed in the dialog.
                dialogConnectWifi.connectedFail();
            }
        };
    }

    @Override
    public void applyWifiPassword(String password) {
        StatisticUtil.onEvent(getActivity(), "_kk_choose_wifi_connected_wifi");
        // Sends mode 1 with the typed password for curInfo, which is the network clicked before
        // the dialog opened.
        hostManager.kvmSetWifi(kvmIndex, curInfo.getSsid(), 1, password);
        // If the connect dialog is already open, its SSID text is left as it is.
        if (!dialogConnectWifi.isShowing()) {
            dialogConnectWifi.connectedWithWifiSSID(curInfo.getSsid());
            dialogConnectWifi.show();
        }
    }

    @Override
    public void onAddWifi(boolean encrypted, String wifiSSID, String password) {
        curInfo = null;
        addedWifiSSID = wifiSSID;
        // encrypted maps to mode 1 and otherwise to 0, the same modes used for networks picked
        // from the list.
        hostManager.kvmSetWifi(kvmIndex, wifiSSID, encrypted ? 1 : 0, password);
        if (!dialogConnectWifi.isShowing()) {
            dialogConnectWifi.connectedWithWifiSSID(wifiSSID);
            dialogConnectWifi.show();
        }
    }


    /**
     * Sends the request, then starts the animation; the result arrives later through
     * onKvmScanWifiListener.
     */
    private void scanWifi() {
        hostManager.kvmScanWifi(kvmIndex);
        startLoading();
    }

    /**
     * Marks a network as connected. The signal string is turned into an image level by
     * getWifiLevel, and the stored macAddress decides which scan entry refreshAdapter hides.
     */
    private void setWifiNetWorkInfo(String wirelessInfo, String signal, String macAddress, String wifiIp) {
        choose_wifi_status.setImageResource(R.drawable.checked);
        connected_wifi_name.setText(UIUtils.formatWirelessInfo(wirelessInfo, wifiIp));
        iv_wifi_signal.setVisibility(View.VISIBLE);
        iv_wifi_signal.setImageLevel(KvmOperationUtils.getWifiLevel(signal));
        wifiMac = macAddress;
    }

    /**
     * Reached only from the LAN branch of initStatus: shows the list, hides the tips, registers
     * the listeners and starts the first scan.
     */
    private void setWifiConnectedPrepared() {
        choose_wifi_view.setVisibility(View.VISIBLE);
        choose_wifi_tips.setVisibility(View.GONE);
        setListener();
        scanWifi();
    }

    private void setWifiUnConnectedStatus() {
        choose_wifi_status.setImageResource(R.drawable.kvm_wifi_unconnected);
        connected_wifi_name.setText(getString(R.string.wifi_not_connect));
        iv_wifi_signal.setVisibility(View.INVISIBLE);
    }

    private void setWifiUnConnectedInfo() {
        choose_wifi_view.setVisibility(View.GONE);
        choose_wifi_tips.setVisibility(View.VISIBLE);
    }


    private void startLoading() {
        // The animation background is set again on each start because stopLoading replaces it with
        // the static refresh icon.
        iv_loadingWifi.setBackgroundResource(R.drawable.wifi_loading);
        wifi_loading = (AnimationDrawable) iv_loadingWifi.getBackground();
        wifi_loading.start();
        loadingWifi = true;
    }

    private void stopLoading() {
        wifi_loading.stop();
        iv_loadingWifi.setBackgroundResource(R.drawable.hostlist_refresh_btn_dark);
        loadingWifi = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both callbacks keeps native results from reaching this fragment after it is
        // destroyed.
        if (hostManager != null) {
            hostManager.getJniCallBack().setOnKvmScanWifiListener(null);
            hostManager.getJniCallBack().setOnKvmSetWifiListener(null);
        }
    }
}
