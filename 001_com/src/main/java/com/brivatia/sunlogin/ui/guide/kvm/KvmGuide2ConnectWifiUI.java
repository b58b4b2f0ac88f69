/*
 * Lets the user pick a Wi-Fi network for a KVM device, sends that network to the device, and moves
 * on once the device reports success. On creation the fragment finds the device record either from
 * a KVM index or, in access-point switch mode, from a remote id. The first view creation builds
 * the list, dialogs and callbacks, then starts a scan whose results come back through the host
 * manager's JNI callback and refill the list. Picking a row, entering a password or adding a
 * network calls kvmSetWifi and arms a 60-second timeout. The set-Wi-Fi callback clears that
 * timeout and then either opens the login step or saves the new network and shows a switch prompt.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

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
import com.brivatia.sunlogin.adapter.WiFiAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.AddWifiConnectedDialog;
import com.brivatia.sunlogin.dialog.AddWifiDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.InputWifiPasswordDialog;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.ui.guide.kvm.dologin.KvmGuideDoLoginUIView;
import com.brivatia.sunlogin.ui.guide.kvm.setip.KvmGuideSetIpUI;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * Kvm guide connect wifi ui
 * wifi选择界面
 */
public class KvmGuide2ConnectWifiUI extends FragmentUI implements View.OnClickListener, AdapterView.OnItemClickListener,
        AddWifiDialog.OnAddWifiListener, InputWifiPasswordDialog.OnInputWifiPasswordListener{
    public static final String TAG = "KvmGuide2ConnectWifiUI";
    /**
     * connect wifi time out
     */
    private static final int WHAT_TIME_OUT = 10;
    /**
     * 选择wifi进行连接配置后发送的标识
     */
    private static final int COMMAND_SEND = 0;
    /**
     * 发送连接后收返回连接成功的命令
     */
    private static final int COMMAND_CONNECTED_SUCCESS = 1;

    /**
     * 重新扫描
     */
    private static final int COMMAND_RESCAN = 4;
    /**
     * root view
     */
    private View rootView;
    /**
     * Created in initView and bound to the thread that builds the view; its only message is the
     * connection timeout WHAT_TIME_OUT.
     */
    private Handler mHandler;
    /**
     * wifi list
     */
    private ListView wifi_list;
    /**
     * wifi刷新
     */
    private ImageView kvm2_wifi_refresh;
    /**
     * wifi adapter
     */
    private WiFiAdapter adapter;
    /**
     * wifi loading
     */
    private AnimationDrawable scanWifi_loading;
    /**
     * current wifi info
     */
    private WiFiInfo curInfo;
    /**
     * 添加wifi对话框
     */
    private AddWifiDialog dialogAddWifi;
    /**
     * 连接wifi对话框
     */
    private AddWifiConnectedDialog dialogConnectWifi;
    /**
     * 输入wifi密码对话框
     */
    private InputWifiPasswordDialog dialogInputWifiPassword;
    /**
     * host manager
     */
    private HostManager hostManager;
    /**
     * wifi list
     */
    private ArrayList<WiFiInfo> wiFiBeen;
    /**
     * kvm host
     */
    private String kvmName;
    /**
     * Passed to every scan and set-Wi-Fi request and used to load the scanned list; it comes from
     * the arguments in normal mode and from the device record in AP switch mode.
     */
    private String kvmIndex;
    /**
     * Device record that supplies the SN, the Wi-Fi MAC and the display name, and that is
     * rewritten with the new network after a successful AP switch.
     */
    private RemoteDevice host;
    /**
     * 当前使用wifi mac
     */
    private String wifiMac;
    /**
     * True when the screen moves an existing device to another network; it hides the set-IP entry
     * and changes what a successful connection does.
     */
    private boolean isApSwitch;
    /**
     * Network name from the arguments, shown in the AP switch success message.
     */
    private String wifiName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostManager = getHostManager();
        // Without arguments, host and kvmIndex stay null.
        if(getArguments() != null) {
            isApSwitch = getArguments().getBoolean("AP_SWITCH");
            wifiName = getArguments().getString("AP_SWITCH_WIFI");
            String remoteId = getArguments().getString("KEY_REMOTE_ID");
            // Normal mode looks the device up by index, while AP switch mode looks it up by remote
            // id and derives the index from that record, so both paths leave host and kvmIndex
            // describing the same device.
            if (!isApSwitch) {
                kvmIndex = getArguments().getString("kvm_index");
                host = RemoteDeviceStore.getKvmInfo(kvmIndex);
            } else {
                host = RemoteDeviceStore.getRemoteDevice(remoteId);
                kvmIndex = RemoteDeviceUtils.getKvmIndex(host);
            }
        }
        // The device's own Wi-Fi MAC, used later to drop its own entry from the scan results.
        wifiMac = RemoteDeviceUtils.getKvmWifiMac(host);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so returning to this fragment keeps the existing list
        // and does not start another scan.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_connect_wifi, container, false);
            initView();
            initListener();
            scanWifi();
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Built first so the handler exists before any connection request can arm the timeout.
        initHandler();
        TextView tv_host_sn = rootView.findViewById(R.id.tv_kvm2_sn_code);
        TextView title_right = rootView.findViewById(R.id.tv_title_right);
        if (isApSwitch) {
            title_right.setVisibility(View.GONE);
        }
        kvm2_wifi_refresh = rootView.findViewById(R.id.kvm2_wifi_refresh);
        wifi_list = rootView.findViewById(R.id.wifi_list);
        TextView tv_select_wifi = rootView.findViewById(R.id.tv_network_tip);
            // kvmName is also used later in the AP switch success dialog, so it must be set here.
            kvmName = getString(KvmOperationUtils.getKvmDeviceNameResId(host));
        tv_select_wifi.setText(getString(R.string.select_kvm2_wifi, kvmName));
        View footView = View.inflate(getActivity(), R.layout.item_kvm2_footview, null);
        RelativeLayout layout_kvm2_foot = footView.findViewById(R.id.layout_kvm2_foot);
        layout_kvm2_foot.setOnClickListener(this);
        // The footer row has its own click listener that opens the add-network dialog for networks
        // not in the list.
        wifi_list.addFooterView(footView);
        // The dialogs are created once and reused for every attempt; only the add-network and
        // password dialogs call back into this fragment.
        dialogAddWifi = new AddWifiDialog(getActivity());
        dialogAddWifi.setOnAddWifiListener(this);
        dialogConnectWifi = new AddWifiConnectedDialog(getActivity());
        dialogInputWifiPassword = new InputWifiPasswordDialog(getActivity());
        dialogInputWifiPassword.setOnInputWifiPasswordListener(this);
        String mSnCode = RemoteDeviceUtils.getKvmSN(host);
        wifiMac = RemoteDeviceUtils.getKvmWifiMac(host);
        // The SN is formatted for display before being prefixed with its label.
        tv_host_sn.setText("SN:" + KvmOperationUtils.formatSnCode(mSnCode));
        title_right.setOnClickListener(this);
        kvm2_wifi_refresh.setOnClickListener(this);
        wifi_list.setOnItemClickListener(this);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        setScanWifiListener();
        SetConnectedWifiListener();
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Any other message what value is ignored.
                    case WHAT_TIME_OUT:
                        handleTimeOut();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 扫描wifi回调
     */
    private void setScanWifiListener() {
        // Code 0 only means the scan request was sent. Code 1 with a non-zero result refreshes the
        // list, and with zero it scans again. Code 4 rescans, and any other code counts as a
        // failure. The loading animation is stopped after every callback except a rescan.
        hostManager.getJniCallBack().setOnKvmScanWifiListener((sunloginObject, var, errorCode) -> {
            switch (errorCode){
                case COMMAND_SEND:
                    break;
                case COMMAND_CONNECTED_SUCCESS:
                    if (var != 0) {
                        refreshAdapter();
                    } else {
                        scanWifi();
                    }
                    break;
                case COMMAND_RESCAN:
                    scanWifi();
                    break;
                default:
                    showToast(R.string.scan_fail);
                    break;
            }
            // This condition matches exactly the cases that did not just call scanWifi, so the
            // spinner keeps running while a follow-up scan is pending. For example, code 1 with
            // var 0 starts a new scan and leaves the animation spinning.
            if (errorCode != COMMAND_RESCAN && !(errorCode == COMMAND_CONNECTED_SUCCESS && var == 0)) {
                stopScanLoading();
            }
        });
    }

    /**
     * 连接wifi回调
     */
    private void SetConnectedWifiListener() {
        // Code 0 only updates the dialog to say the request was sent, code 1 is success, and any
        // other code is treated as a failure.
        hostManager.getJniCallBack().setOnKvmSetWifiListener((sunloginObject, var, errorCode) -> {
            LogUtil.i(TAG, "KVM setWifiResult>>> ERROR code " + errorCode + "index>>>" + sunloginObject + "result >>>" + var);
            switch (errorCode){
                case COMMAND_SEND:
                    dialogConnectWifi.updateConnectedStatus(getString(R.string.connect_send_ok));
                    break;
                case COMMAND_CONNECTED_SUCCESS:
                    // The timeout is removed before the dialog shows success, so a late timeout
                    // message cannot turn a finished attempt into a timeout.
                    removeTimeOut();
                    dialogConnectWifi.connectedSuccess();
                    // In normal setup the flow continues to the login step for the same device
                    // index.
                    if (!isApSwitch) {
                        Bundle bundle = new Bundle();
                        bundle.putString("kvm_index", kvmIndex);
                        startFragment(KvmGuideDoLoginUIView.class, bundle, true);
                    } else {
                        // curInfo is null when the network was typed into the add dialog, because
                        // onAddWifi clears it, so the stored record is only updated for networks
                        // picked from the list.
                        if (curInfo != null) {
                            String wifiName = curInfo.getSsid();
                            RemoteDeviceUtils.setKvmWifiSSID(host, curInfo.getSsid());
                            RemoteDeviceUtils.setKvmWifiSignal(host, curInfo.getSingallevel() +"");
                            RemoteDeviceUtils.setKvmWifiMac(host, curInfo.getMacAddress());
                            // Stores the updated record under the device's own index.
                            RemoteDeviceStore.updateKvmInfo(RemoteDeviceUtils.getKvmIndex(host), host);
                            // The new SSID is placed in the object map under change_wifi_info so
                            // other screens can read it.
                            getObjectMap().put("change_wifi_info", wifiName);
                        }
                        if (isApSwitch) {
                            apSwitchSuccess();
                        } else {
                            backFragment();
                        }
                    }
                    break;
                default:
                    // Any other result ends the attempt: the timer is cleared and the dialog shows
                    // failure.
                    removeTimeOut();
                    dialogConnectWifi.connectedFail();
                    break;
            }
        });
    }

    /**
     * 更新ui显示wifi
     */
    private void refreshAdapter() {
        // Rebuilds the list from the results the host manager holds for this index. If there are
        // no results, the list is cleared and the method returns before any adapter is set.
        WiFiInfo[] infos = hostManager.getAllWifiInfo(kvmIndex);
        if (wiFiBeen == null){
            wiFiBeen = new ArrayList<>();
        }
        wiFiBeen.clear();
        if (infos == null) {
            return;
        }
        //循环取出有用wifi，并重新更新其名称
        for (WiFiInfo info: infos) {
            String tempName = info.getSsid().trim();
            // The name is trimmed first, so blank and whitespace-only SSIDs are skipped, along
            // with the device's own network, which is matched by MAC.
            if (info.getMacAddress().equals(wifiMac) || TextUtils.isEmpty(tempName)){
                continue;
            }
            // The SSID is decoded and written back into the same info object before it is listed.
            String ssidInfo = KvmOperationUtils.parseHexData(tempName);
            info.setSsid(ssidInfo);
            wiFiBeen.add(info);
        }
        // A fresh adapter is set on every refresh, and onItemClick reads its selection from this
        // adapter.
        adapter = new WiFiAdapter(wiFiBeen, getActivity(), WiFiAdapter.KVM_WIFI2);
        wifi_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //扫描wifi
            case R.id.kvm2_wifi_refresh:
                StatisticUtil.onEvent(getActivity(),"_add_kk_device_rescan_wifi");
                scanWifi();
                break;
            //设置kvm网络
            case R.id.tv_title_right:
                StatisticUtil.onEvent(getActivity(),"_add_kk_device_network_set_ip");
                Bundle bundle = new Bundle();
                // The set-IP screen receives the index read from the device record.
                bundle.putString("kvm_index", RemoteDeviceUtils.getKvmIndex(host));
                startFragment(KvmGuideSetIpUI.class, bundle);
                break;
            //连接其他wifi
            case R.id.layout_kvm2_foot:
                StatisticUtil.onEvent(getActivity(),"_add_kk_device_add_other_wifi");
                // Checking isShowing prevents opening the add-network dialog a second time.
                if (!dialogAddWifi.isShowing()) {
                    dialogAddWifi.show();
                }
                break;
            default:
                break;
        }
        // Click tracking runs for every click, including ignored ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        StatisticUtil.onEvent(getActivity(),"_add_kk_device_switch_wifi");
        // The selection is kept so applyWifiPassword and the success handler can use its SSID,
        // signal and MAC.
        curInfo = adapter.getItem(pos);
        // Encrypted networks wait for a password through applyWifiPassword. Open networks are sent
        // at once with type 0 and an empty password.
        if (curInfo.isEncryption()) {
            if (dialogInputWifiPassword != null && !dialogInputWifiPassword.isShowing()) {
                dialogInputWifiPassword.show();
            }
        } else {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_connected_wifi");
            // The timeout is armed before the request goes out, so even an immediate failure is
            // handled by the callback clearing it.
            sendTimeOut();
            hostManager.kvmSetWifi(kvmIndex, curInfo.getSsid(), 0, "");
            dialogConnectWifi.connectedWithWifiSSID(curInfo.getSsid());
            dialogConnectWifi.show();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
    }

    @Override
    public void onAddWifi(boolean isEncryption, String wifiName, String pwd) {
        // Clearing the list selection stops the success handler from saving data for a row the
        // user did not pick.
        curInfo = null;
        sendTimeOut();
        // The encryption flag is sent as 1 or 0, the same values the list path uses.
        hostManager.kvmSetWifi(kvmIndex, wifiName, isEncryption ? 1 : 0, pwd);
        if (!dialogConnectWifi.isShowing()) {
            dialogConnectWifi.connectedWithWifiSSID(wifiName);
            dialogConnectWifi.show();
        }
        StatisticUtil.onEvent(getActivity(),"_add_kk_device_connected_wifi");
    }

    @Override
    public void applyWifiPassword(String pwd) {
        sendTimeOut();
        hostManager.kvmSetWifi(kvmIndex, curInfo.getSsid(), 1, pwd);
        if (!dialogConnectWifi.isShowing()) {
            dialogConnectWifi.connectedWithWifiSSID(curInfo.getSsid());
            dialogConnectWifi.show();
        }
    }

    /**
     * The positive button opens the system Wi-Fi settings and leaves this screen, and the negative
     * button only closes the dialog.
     */
    private void apSwitchSuccess() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.ap_switch_settings_success));
        dialog.setMessageText(getString(R.string.ap_switch_setting_info, kvmName, wifiName, kvmName));
        dialog.setPositiveButton(getString(R.string.switch_wifi), (dialog1, which) -> {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            getActivity().startActivity(wifiSettingsIntent);
            backFragment();
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton(getString(R.string.Close));
        dialog.show();
    }

    /**
     * 扫描wifi
     */
    private void scanWifi() {
        // The result arrives asynchronously through the scan listener, which decides when the
        // spinner stops.
        hostManager.kvmScanWifi(kvmIndex);
        startScanLoading();
    }
    /**
     *
     *  sendTimeOut
     */
    private void sendTimeOut() {
        // Any pending timeout is removed first, so only one timer runs and each request restarts
        // the 60,000 ms wait. For example, sends at 0 s and 30 s give a single timeout at 90 s.
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(WHAT_TIME_OUT, 60 * 1000);
        }
    }

    private void removeTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_TIME_OUT);
        }
    }

    private void handleTimeOut() {
        // A timeout is reported only while the connection dialog is still open.
        if (dialogConnectWifi != null && dialogConnectWifi.isShowing()) {
            dialogConnectWifi.connectedTimeOut();
        }
    }

    private void startScanLoading(){
        kvm2_wifi_refresh.setBackgroundResource(R.drawable.wifi_kvm2_loading);
        // The stored drawable is the one stopScanLoading later stops.
        scanWifi_loading = (AnimationDrawable) kvm2_wifi_refresh.getBackground();
        scanWifi_loading.start();
    }

    private void stopScanLoading(){
        scanWifi_loading.stop();
        // Puts back the static refresh icon once the animation stops.
        kvm2_wifi_refresh.setBackgroundResource(R.drawable.kvm2_wifi_refresh);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Light mode is set on resume and reset on pause, so it applies only while this screen is
        // in front.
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
        // Pending timeouts are cleared and the scan and set-Wi-Fi callbacks are unregistered, so
        // none reaches this fragment after it is destroyed.
        removeTimeOut();
        hostManager.getJniCallBack().setOnKvmScanWifiListener(null);
        hostManager.getJniCallBack().setOnKvmSetWifiListener(null);
    }
}
