package app.kvm.ui;

import app.adapter.WifiListAdapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ViewUtils;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.dialog.AddWifiDialog;
import app.dialog.ConnectStatusDialog;
import app.dialog.InputPasswordDialog;

import app.ixrolin.SessionState;

import app.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Lists the Wi-Fi networks found by the remote KVM device and sends connect requests through
 * HostManager. Results arrive through JNI callbacks.
 */
public class ChooseWifiFragment extends BaseFragment implements InputPasswordDialog.PasswordInputListener, AddWifiDialog.WifiListener {

	public View rootView;
	public ListView wifiListView;
	public HostManager hostManager;
	public String remoteId;

	public ImageView refreshIcon;
	public View footerView;
	public static final String LOG_TAG = "g";

	public WifiListAdapter wifiAdapter;
	public ArrayList<WiFiInfo> wifiList;
	public boolean scanning;
	public HostManagerJniCallBack.onKvmScanWifiListener scanWifiListener;
	public HostManagerJniCallBack.onKvmSetWifiListener setWifiListener;
	public WiFiInfo selectedWifi;
	public ImageView signalIcon;
	public TextView chooseTipsView;
	public View chooseWifiView;
	public TextView connectingText;
	public AddWifiDialog addWifiDialog;
	public ConnectStatusDialog connectingDialog;
	public InputPasswordDialog inputPasswordDialog;
	public RemoteDevice remoteDevice;
	public ImageView connectedStatusIcon;
	public String connectedMac;
	public DeviceUtils.ConnectionStatus connectionState;
	public WiFiInfo connectedWifi;
	public AnimationDrawable loadingAnimation;
    public static final String CHANGE_WIFI_INFO_KEY = "change_wifi_info";
    public static final String KEY_HOST = "host";
    // Flags reported by the kvm scan wifi callback
    public static final int SCAN_SENT = 0;
    public static final int SCAN_RESULT = 1;
    public static final int SCAN_RETRY = 4;

	/**
	 * The network whose MAC equals connectedMac is left out because it is shown in the header, and
	 * so are blank SSIDs. A null scan result leaves the list cleared and keeps the existing
	 * adapter.
	 */
	private void refreshWifiList(){
		WiFiInfo[] wiFiInfo = hostManager.getAllWifiInfo(remoteId);
		if(wifiList == null){
			wifiList = new ArrayList<>();
		}
		wifiList.clear();

		if(wiFiInfo != null){
			for(WiFiInfo wiFi : wiFiInfo){
			    String ssid = wiFi.getSsid().trim();
			    if(!wiFi.getMacAddress().equals(connectedMac) && !TextUtils.isEmpty(ssid)){
                    wiFi.setSsid(DeviceUtils.decodeEscapedString(ssid));
                    wifiList.add(wiFi);
                }
			}
			wifiAdapter = new WifiListAdapter(wifiList, getActivity(), WifiListAdapter.wifiLayoutType);
			wifiListView.setAdapter(wifiAdapter);
		}
	}

	private void startScan(){
		hostManager.kvmScanWifi(remoteId);
		startLoadingAnimation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle intent = getArguments();
		hostManager = getHostManager();
        String mRemoteId = getArguments().getString("KEY_REMOTE_ID");
        remoteDevice = DeviceCache.findRemoteDevice(mRemoteId);
        remoteId = DeviceInfoUtils.getKvmIndex2(remoteDevice);
		if(intent != null){
		    connectedWifi = intent.getParcelable("wifi_info_message");
        }
        // An unknown device is treated as OFFLINE, which later shows only the tips.
        connectionState = remoteDevice != null ? DeviceUtils.getDeviceKind(remoteDevice) : DeviceUtils.ConnectionStatus.OFFLINE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			rootView = getLayoutInflater().inflate(R.layout.choose_wifi_ui,container,false);
			initViews();
			initListeners();
            restoreConnection();
		}
		return rootView;
	}
	
	/**
	 * Listeners are cleared on the shared JNI callback so that later results do not reach a
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(hostManager != null){
			hostManager.getJniCallBack().setOnKvmScanWifiListener(null);
			hostManager.getJniCallBack().setOnKvmSetWifiListener(null);
		}
	}
	
	public final void initListeners(){
        initScanListener();
        initSetListener();
	}

	/**
	 * This is called only from showWifiPanel, so scan callbacks, list clicks and refresh are wired
	 * up only in the LAN state.
	 */
	@SuppressLint("SetTextI18n")
	private void bindListeners(){
        hostManager.getJniCallBack().setOnKvmSetWifiListener(setWifiListener);
        hostManager.getJniCallBack().setOnKvmScanWifiListener(scanWifiListener);
        wifiListView.setOnItemClickListener((parent, view, position, id) -> onWifiItemClick(parent, view, position, id));
        footerView.setOnClickListener(view -> onAddOtherWifiClick(view));
        refreshIcon.setOnClickListener(view -> onRefreshClick(view));
	}

	private void initScanListener(){
        scanWifiListener = (rid, length, flag) -> onScanWifiResult(rid, length, flag);
	}

	/**
	 * SCAN_SENT only logs. SCAN_RESULT with zero networks and SCAN_RETRY both rescan. Any other
	 * flag shows a failure toast. stopLoadingAnimation runs last for every flag except a rescan,
	 * which keeps the animation and the scanning flag running.
	 */
	public final void onScanWifiResult(String rid, int length, int flag) {
        if (flag == SCAN_SENT) {
            AppLog.info(LOG_TAG, "scan wifi commend send");
        } else if (flag == SCAN_RESULT) {
            if (length != 0) {
                refreshWifiList();
            } else {
                startScan();
                return;
            }
        } else if (flag == SCAN_RETRY) {
            startScan();
            return;
        } else {
            showToast(R.string.scan_fail);
        }
        stopLoadingAnimation();
    }

	private void initSetListener(){
        setWifiListener = (rid, result, flag) -> onSetWifiResult(rid, result, flag);
	}

    /**
     * Flag 0 means sent, 1 means connected and anything else means failed. On success the cached
     * RemoteKvmInfo is updated and the SSID is stored under CHANGE_WIFI_INFO_KEY in the shared
     * object map.
     */
    public final void onSetWifiResult(String rid, int result, int flag) {

        // 0: command sent, 1: connected, anything else: failed
        switch (flag) {
            case 0:
                connectingDialog.setStatusText(getString(R.string.connect_send_ok));
                break;
            case 1:
                connectingDialog.showConnectSuccess();
                if (selectedWifi != null) {
                    String name = selectedWifi.getSsid();
                    if(remoteDevice.getRemoteKvmInfo() != null) {
                        RemoteKvmInfo remoteKvmInfo = remoteDevice.getRemoteKvmInfo();
                        remoteKvmInfo.setKvmWifiSSID(selectedWifi.getSsid());
                        remoteKvmInfo.setKvmWifiSignal("" + selectedWifi.getSingallevel());
                        remoteKvmInfo.setKvmWifiMac(selectedWifi.getMacAddress());
                    }
                    getObjectMap().put(CHANGE_WIFI_INFO_KEY, name);
                    // showConnected records the MAC in connectedMac, so the next refresh hides
                    // this network from the list.
                    showConnected(name, String.valueOf(selectedWifi.getSingallevel()), selectedWifi.getMacAddress(), null);
                }
                break;
            default:
                connectingDialog.showConnectFail();
                break;
        }
    }

    @Override
    public void onPasswordConfirmed(String pwd) {
        AnalyticsHelper.recordEvent(getActivity(), "_kk_choose_wifi_connected_wifi");
        // The third argument is 1 when a password is supplied. onConfirm passes 0 for networks
        // without one.
        hostManager.kvmSetWifi(remoteId, selectedWifi.getSsid(), 1, pwd);
        // The connecting dialog is shown only if it is not already open.
        if (!connectingDialog.isShowing()) {
            connectingDialog.showConnecting(selectedWifi.getSsid());
            connectingDialog.show();
        }
    }

    @Override
    public void onConfirm(boolean hasPsd, String SSID, String Psd) {
        // Not a listed network: nothing from an earlier tap is recorded as connected.
        selectedWifi = null;
        hostManager.kvmSetWifi(remoteId, SSID, hasPsd ? 1 : 0, Psd);
        if (!connectingDialog.isShowing()) {
            connectingDialog.showConnecting(SSID);
            connectingDialog.show();
        }
    }

	@SensorsDataInstrumented
	public final void onWifiItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Encrypted networks open the password dialog, and its confirm callback sends the request.
		selectedWifi = wifiAdapter.getItem(position);
		if (selectedWifi.isEncryption()) {
			if (null != inputPasswordDialog && !inputPasswordDialog.isShowing()) {
				inputPasswordDialog.show();
			}
		} else {
            AnalyticsHelper.recordEvent(getActivity(), "_kk_choose_wifi_connected_wifi");
            hostManager.kvmSetWifi(remoteId, selectedWifi.getSsid(), 0, "");
            connectingDialog.showConnecting(selectedWifi.getSsid());
            connectingDialog.show();
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@SensorsDataInstrumented
	public final void onAddOtherWifiClick(View view) {
        AnalyticsHelper.recordEvent(getActivity(), "_kk_choose_wifi_add_other_wifi");
		if (!addWifiDialog.isShowing()) {
			addWifiDialog.show();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@SensorsDataInstrumented
	public final void onRefreshClick(View view){
		// The scanning flag blocks a second scan while one is still running.
		if(!scanning){
            AnalyticsHelper.recordEvent(getActivity(), "_kk_choose_wifi_refresh");
			startScan();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	private void initViews(){
		TextView titleTextView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		titleTextView.setText(R.string.wireless_message);
		refreshIcon = (ImageView) rootView.findViewById(R.id.iv_loadingwifi);
		wifiListView = (ListView) rootView.findViewById(R.id.lv_wifi);
        chooseWifiView=rootView.findViewById(R.id.choose_wifi_view);
        chooseTipsView= rootView.findViewById(R.id.choose_wifi_tips);
        connectingText=rootView.findViewById(R.id.tv_connecting_wifi);
        connectedStatusIcon = rootView.findViewById(R.id.kvm_wifi_choose_status);
        signalIcon=rootView.findViewById(R.id.iv_wifisingal);
		// The footer reuses the Wi-Fi item layout with its icons hidden, and serves as the "other
		// network" entry.
		footerView = View.inflate(getActivity(), R.layout.item_wifi, null);
		ImageView levelIcon = (ImageView) footerView.findViewById(R.id.iv_wifi_level);
		ImageView lockIcon = (ImageView) footerView.findViewById(R.id.iv_wifi_locked);
		levelIcon.setVisibility(View.INVISIBLE);
		lockIcon.setVisibility(View.INVISIBLE);
		wifiListView.addFooterView(footerView);
		TextView footerText = (TextView) footerView.findViewById(R.id.tv_wifiname);
		footerText.setText(R.string.other_internet);
		chooseTipsView.setText(getString(R.string.choose_wifi_tips, getString(DeviceUtils.getDeviceNameResId(remoteDevice))));
		addWifiDialog=new AddWifiDialog(getActivity());
		addWifiDialog.setOnAddWifiListener(this);
		connectingDialog = new ConnectStatusDialog(getActivity());
		inputPasswordDialog = new InputPasswordDialog(getActivity());
		inputPasswordDialog.setOnInputWifiPasswordListener(this);
	}

    /**
     * Example: "ab\ncd" becomes "abcd". Null and empty values are returned unchanged.
     */
    public final String stripNewlines(String value) {
        if (!TextUtils.isEmpty(value) && value.contains("\n")) {
            return value.replace("\n", "");
        }
        return value;
    }

    /**
     * In LAN state the panel is shown and a scan starts. A connection passed in the arguments
     * takes priority over the cached KVM info, which counts only when KvmWifiConnect is "1".
     * ONLINE shows only the status and the tips, with no scan.
     */
    private void restoreConnection() {
        if (remoteDevice == null) {
            return;
        }
        if (connectionState == DeviceUtils.ConnectionStatus.LAN) {
            showWifiPanel();
            RemoteKvmInfo kvmInfo = DeviceInfoUtils.getKvmInfo(remoteDevice);
            if (connectedWifi != null && !TextUtils.isEmpty(connectedWifi.getSsid())) {
                showConnected(connectedWifi.getSsid(),
                        String.valueOf(connectedWifi.getSingallevel()),
                        connectedWifi.getMacAddress(),
                        connectedWifi.getWifi_ip());
            } else if (kvmInfo != null && "1".equals(kvmInfo.getKvmWifiConnect())){
                String name = stripNewlines(kvmInfo.getKvmWifiSSID());
                String signalssid = DeviceInfoUtils.getKvmWifiSignal2(remoteDevice);
                String mac = DeviceInfoUtils.getKvmWifiMac2(remoteDevice);
                showConnected(name, signalssid, mac, connectedWifi != null ? connectedWifi.getWifi_ip() : "");
            } else {
                showNotConnected();
            }
        } else if (connectionState == DeviceUtils.ConnectionStatus.ONLINE) {
            if (connectedWifi != null && !TextUtils.isEmpty(connectedWifi.getSsid())) {
                showConnected(connectedWifi.getSsid(),
                        String.valueOf(connectedWifi.getSingallevel()),
                        connectedWifi.getMacAddress(),
                        connectedWifi.getWifi_ip());
            } else {
                showNotConnected();
            }
            showChooseTips();
        } else {
            showNotConnected();
            showChooseTips();
        }
    }

	public final void showConnected(String ssid, String signalssid, String mac, String wifiIP) {
        connectedStatusIcon.setImageResource(R.drawable.checked);
        connectingText.setText(ViewUtils.truncateWithSuffix(ssid, wifiIP));
        signalIcon.setVisibility(View.VISIBLE);
        signalIcon.setImageLevel(DeviceUtils.getSignalLevelOf(signalssid));
        // refreshWifiList uses this value to exclude the connected network.
        connectedMac = mac;
    }

    public final void showWifiPanel() {
        chooseWifiView.setVisibility(View.VISIBLE);
        chooseTipsView.setVisibility(View.GONE);
        bindListeners();
        startScan();
    }

    public final void showChooseTips() {
        chooseWifiView.setVisibility(View.GONE);
        chooseTipsView.setVisibility(View.VISIBLE);
    }

    public final void showNotConnected() {
        connectedStatusIcon.setImageResource(R.drawable.kvm_wifi_unconnected);
        connectingText.setText(getString(R.string.wifi_not_connect));
        signalIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * scanning becomes true here and false only in stopLoadingAnimation.
     */
    public final void startLoadingAnimation() {
        refreshIcon.setBackgroundResource(R.drawable.wifi_loading);
        loadingAnimation = (AnimationDrawable) refreshIcon.getBackground();
        loadingAnimation.start();
        scanning = true;
    }

    /**
     * loadingAnimation is set only by startLoadingAnimation, which must have run first.
     */
    public final void stopLoadingAnimation() {
		loadingAnimation.stop();
        if (SessionState.customerFlagC){
            refreshIcon.setBackgroundResource(R.drawable.hostlist_refresh_btn_game);
        } else {
            refreshIcon.setBackgroundResource(R.drawable.hostlist_refresh_btn_dark);
        }
		scanning = false;
	}
	
}
