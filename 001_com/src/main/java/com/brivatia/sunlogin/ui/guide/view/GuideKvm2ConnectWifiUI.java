/*
 * Walks the user through putting a KVM host on a Wi-Fi network. The host comes in the fragment
 * arguments under HOST. onCreateView builds the network list and three dialogs, registers two
 * HostManager listeners and starts a scan, whose results come back through the scan listener to
 * refill the list. Picking a listed network, or typing one into the add dialog, calls kvmSetWifi
 * and shows a status dialog the user can't cancel, which the set-Wi-Fi listener then updates;
 * success opens GuideKvmSetPasswordUI. curInfo carries the chosen network from the list click to
 * the password dialog's confirm, and both listeners are removed in onDestroy.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.WiFiAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideKvm2ConnectWifiUI extends FragmentUI implements View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener,DialogInterface.OnDismissListener {
	public static final String TAG = "GuideKvm2Connect";
	public static final String HOST = "host";
	private ImageView kvm2_wifi_refresh,iv_wifiConnecting;
	private RelativeLayout layout_foot;
	private TextView tv_title_right,tv_kvm2_sn_code;
	private TextView tv_addWifi_cancel, tv_addWifi_confirm,tv_inputPwd_cancel, tv_inputPwd_confirm,tv_connect_status;
	private EditText et_wifiName, et_wifiPwd,et_wifiPwd_input;
	private RadioGroup rg_wifiType;
	private Dialog dialog_addWifi, dialog_input_pwd,dialog_connect_status;
	private View footView,dialogView_addWifi, dialogView_input_pwd,dialogView_connect_status;
	private ListView wifi_list;
	private AnimationDrawable wifi_connecting,scanWifi_loading;
	// 判断添加WiFi的类型   true:加密  false:不加密
	private boolean addWifiType_encryption = true;
	/**
	 * Backing list for the adapter, created on the first scan result and then cleared and refilled
	 * on each later one.
	 */
	private ArrayList<WiFiInfo> wiFiBeen;
	private WiFiAdapter adapter;
	private HostManager hostManager;
	/**
	 * Network last picked from the list or typed into the add dialog; the password dialog's
	 * confirm reads its SSID from here.
	 */
	private WiFiInfo curInfo;
	private Host host;
	/**
	 * Wi-Fi MAC of the host being set up; scan results with this MAC are left out of the list.
	 */
	private String wifiMac;
	private HostManager.onKvmScanWifiListener onKvmScanWifiListener;
	private HostManager.onKvmSetWifiListener onKvmSetWifiListener;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry a Host under HOST: initView reads host.getSN() and every Wi-Fi
		// call uses host.getIndex(), so without arguments host stays null.
		Bundle args = getArguments();
		hostManager = getHostManager();
		if (args != null) {
			host = (Host) args.getSerializable(HOST);
			wifiMac = host.getWifiMac();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept, so a later onCreateView returns the same view
		// instead of a fresh one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guide_kvm2_connect_wifi,
					container, false);
		}
		// Order matters: the listeners and scanWifi use views that initView looks up, and the
		// listeners are registered before the scan starts so its result has somewhere to go.
		initView();
		initListener();
		scanWifi();
		return rootView;
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		tv_kvm2_sn_code = (TextView) rootView.findViewById(R.id.tv_kvm2_sn_code);
		tv_title_right = (TextView) rootView.findViewById(R.id.tv_title_right);
		kvm2_wifi_refresh = (ImageView) rootView
				.findViewById(R.id.kvm2_wifi_refresh);
		wifi_list = (ListView) rootView.findViewById(R.id.wifi_list);
		footView = View.inflate(getActivity(), R.layout.item_kvm2_footview,
				null);
		layout_foot = (RelativeLayout) footView
				.findViewById(R.id.layout_kvm2_foot);
		layout_foot.setOnClickListener(this);
		// The footer row opens the add-other-network dialog through its own click listener on
		// layout_foot, not through onItemClick.
		wifi_list.addFooterView(footView);
		//////// 添加wifi对话框 //////////
		dialogView_addWifi = View
				.inflate(getActivity(), R.layout.dialogview_addwifi, null);
		dialog_addWifi = new Dialog(getActivity(), R.style.dialogNoBg);
		dialog_addWifi.setContentView(dialogView_addWifi);
		et_wifiName = (EditText) dialogView_addWifi
				.findViewById(R.id.et_wifiname);
		et_wifiPwd = (EditText) dialogView_addWifi
				.findViewById(R.id.et_wifipwd);
		rg_wifiType = (RadioGroup) dialogView_addWifi
				.findViewById(R.id.rg_wifitype);
		tv_addWifi_confirm = (TextView) dialogView_addWifi
				.findViewById(R.id.tv_addwifi_confirm);
		tv_addWifi_cancel = (TextView) dialogView_addWifi
				.findViewById(R.id.tv_addwifi_cancel);
		tv_addWifi_confirm.setOnClickListener(this);
		tv_addWifi_cancel.setOnClickListener(this);
		rg_wifiType.setOnCheckedChangeListener(this);
		/////// 选择wifi时输入密码的对话框 ////////
		dialogView_input_pwd = View.inflate(getActivity(),
				R.layout.dialogview_inputpwd, null);
		dialog_input_pwd = new Dialog(getActivity(), R.style.dialogNoBg);
		dialog_input_pwd.setContentView(dialogView_input_pwd);
		et_wifiPwd_input = (EditText) dialogView_input_pwd
				.findViewById(R.id.et_wifipwd_input);
		tv_inputPwd_cancel = (TextView) dialogView_input_pwd
				.findViewById(R.id.tv_inputpwd_cancel);
		tv_inputPwd_confirm = (TextView) dialogView_input_pwd
				.findViewById(R.id.tv_inputpwd_confirm);
		tv_inputPwd_cancel.setOnClickListener(this);
		tv_inputPwd_confirm.setOnClickListener(this);
		//////////// 获取wifi状态提示框  /////////
		dialogView_connect_status = View.inflate(getActivity(),
				R.layout.dialogview_connect_status, null);
		dialog_connect_status = new Dialog(getActivity(), R.style.dialogNoBg);
		dialog_connect_status.setContentView(dialogView_connect_status);
		iv_wifiConnecting = (ImageView) dialogView_connect_status.findViewById(R.id.iv_wificonnecting);
		tv_connect_status = (TextView) dialogView_connect_status.findViewById(R.id.tv_connect_status);
		// The connecting animation is the image's background drawable, so it has to be set before
		// getBackground() can be cast to AnimationDrawable.
		iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connecting);
		wifi_connecting = (AnimationDrawable) iv_wifiConnecting.getBackground();
		// However the status dialog closes, onDismiss stops the connecting animation.
		dialog_connect_status.setOnDismissListener(this);
		tv_kvm2_sn_code.setText("SN:" + UIUtils.formatSnCode(host.getSN()));
		tv_title_right.setOnClickListener(this);
		kvm2_wifi_refresh.setOnClickListener(this);
		wifi_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatisticUtil.onEvent(getActivity(),"_add_kk_device_switch_wifi");
		// An encrypted network waits for the password dialog, which reuses curInfo; an open one is
		// sent at once with auth type 0 and no password.
		curInfo = adapter.getItem(position);
		boolean encryption = curInfo.getEncryption();
		if (encryption) {
			dialog_input_pwd.show();
		} else {
			StatisticUtil.onEvent(getActivity(),"_add_kk_device_connected_wifi");
			hostManager.kvmSetWifi(host.getIndex(), curInfo.getSsid(), 0, null);
			tv_connect_status.setText(getString(R.string.connecting) + " " + curInfo.getSsid());
			// The status dialog can't be cancelled while waiting; OnKvmSetWifi makes it cancelable
			// again once a result arrives.
			dialog_connect_status.setCancelable(false);
			dialog_connect_status.show();
			startConnectedLoading();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kvm2_wifi_refresh:
			StatisticUtil.onEvent(getActivity(), "_add_kk_device_rescan_wifi");
			scanWifi();
			break;
		case R.id.layout_kvm2_foot:
			StatisticUtil.onEvent(getActivity(),"_add_kk_device_add_other_wifi");
			// Dismissing first means show() always starts from a closed dialog.
			if (dialog_addWifi.isShowing()) {
				dialog_addWifi.dismiss();
			}
			dialog_addWifi.show();
			break;
		case R.id.tv_addwifi_cancel:
			dialog_addWifi.dismiss();
			break;
		case R.id.tv_addwifi_confirm:
			String password = et_wifiPwd.getText().toString();
			// A password is required only in encrypted mode, as picked in the radio group; in open
			// mode the field's text is passed as it stands.
			if (addWifiType_encryption && TextUtils.isEmpty(password)) {
				showToast(R.string.wifi_pwd_empty_error);
				return;
			}
			final String ssId = et_wifiName.getText().toString();
			curInfo = new WiFiInfo();
			curInfo.setSsid(ssId);
			// Auth type sent to the host: 1 for encrypted, 0 for open, the same values the list
			// path uses.
			int authType = addWifiType_encryption ? 1 : 0;
			hideSoftInput();
			dialog_addWifi.dismiss();
			hostManager.kvmSetWifi(host.getIndex(), ssId,
					authType, password);
			tv_connect_status.setText(getString(R.string.connecting) + " " + ssId);
			dialog_connect_status.setCancelable(false);
			dialog_connect_status.show();
			StatisticUtil.onEvent(getActivity(),"_add_kk_device_connected_wifi");
			startConnectedLoading();
			break;
		case R.id.tv_inputpwd_cancel:
			dialog_input_pwd.dismiss();
			break;
		case R.id.tv_inputpwd_confirm:
			// Closes the password dialog before checking the text; on an empty password the toast
			// shows and the network has to be tapped again to retry.
			if (dialog_input_pwd.isShowing()) {
				dialog_input_pwd.dismiss();
			}
			String pwd = et_wifiPwd_input.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				showToast(R.string.wifi_pwd_empty_error);
				return;
			}
			hideSoftInput();
			// curInfo here is the network set by onItemClick; a network chosen from the list with
			// a password always uses auth type 1.
			hostManager.kvmSetWifi(host.getIndex(), curInfo.getSsid(), 1, pwd);
			tv_connect_status.setText(getString(R.string.connecting) + " "
					+ curInfo.getSsid());
			dialog_connect_status.setCancelable(false);
			dialog_connect_status.show();
			startConnectedLoading();
			break;
		case R.id.tv_title_right:
			StatisticUtil.onEvent(getActivity(),"_add_kk_device_network_set_ip");
			Bundle bundle = new Bundle();
			bundle.putSerializable("is_kvm_host", host);
			// The same host goes on to the IP screen under the key "is_kvm_host".
			startFragment(GuideKvmSetIpUI.class, bundle);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Keeps addWifiType_encryption in step with the add dialog's radio buttons and hides the
		// password field for open networks.
		switch (checkedId) {
		case R.id.rbtn_encryption:
			et_wifiPwd.setVisibility(View.VISIBLE);
			addWifiType_encryption = true;
			break;
		case R.id.rbtn_noencryption:
			et_wifiPwd.setVisibility(View.GONE);
			addWifiType_encryption = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 启动正在连接wifi动画
	 */
	private void startConnectedLoading() {
		// Resets first: stopConnectedLoading puts back a fresh wifi_connecting background,
		// replacing any ok or fail image left by a previous try, so the background is read again
		// here before starting.
		stopConnectedLoading();
		// The instanceof check guards the cast in case the background is not an animation.
		if (iv_wifiConnecting.getBackground() instanceof AnimationDrawable) {
			wifi_connecting = (AnimationDrawable) iv_wifiConnecting.getBackground();
			wifi_connecting.start();
		}
	}

	/**
	 * 停止正在连接wifi动画
	 */
	private void stopConnectedLoading() {
		// Setting the resource replaces the background, so wifi_connecting still points at the
		// previous drawable; stopping it afterwards halts that earlier animation.
		iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connecting);
		if (wifi_connecting != null && wifi_connecting.isRunning()) {
			wifi_connecting.stop();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		stopConnectedLoading();
	}


	private void initListener() {
		onKvmScanWifiListener = new HostManager.onKvmScanWifiListener() {
			@Override
			public void OnKvmScanWifi(String index, int result, int errCode) {
				// Scan callback: 0 means the command went out and nothing is done; 1 with result
				// 0, or 4 (timeout), starts another scan; 1 with any other result loads the list;
				// any other code is a failure toast.
				switch (errCode) {
				case 0:// 下发扫描wifi命令成功
					break;
				case 1:// 扫描成功
					if(result == 0){
						scanWifi();
						break;
					}
					WiFiInfo[] wifiInfo = hostManager.getAllWifiInfo(host.getIndex());
					if (wiFiBeen == null) {
						wiFiBeen = new ArrayList<>();
					} else {
						wiFiBeen.clear();
					}
					if(wifiInfo != null){
						for (WiFiInfo info : wifiInfo) {
							// The SSID is trimmed before the empty check, so names made only of
							// spaces are dropped too.
							String wifiSSID = info.getSsid().trim();
							// For example, with results A (carrying the host's own MAC), B (SSID
							// of spaces) and C, only C reaches the list.
							if (!info.getMacAddress().equals(wifiMac)
									&& !TextUtils.isEmpty(wifiSSID)) {
								LogUtil.i(TAG, "ssid : "+info.getSsid());
								// The trimmed SSID is replaced by what UIUtils.parseHexData
								// returns for it, so the list and any later kvmSetWifi call use
								// that value.
								info.setSsid(UIUtils.parseHexData(wifiSSID));
								wiFiBeen.add(info);
							}
						}
					}
					// A new adapter is set on each scan result rather than notifying the previous
					// one.
					adapter = new WiFiAdapter(wiFiBeen,getActivity(), WiFiAdapter.KVM_WIFI2);
					wifi_list.setAdapter(adapter);
					break;
				case 4:// 获取扫描结果列表超时
					scanWifi();
					break;
				default:// 扫描失败
					showToast(R.string.scan_fail);
					break;
				}
				// The scan animation keeps spinning only when another scan has just been started
				// (errCode 4, or 1 with result 0); every other code, including 0, stops it.
				if (errCode != 4 && !(errCode == 1 && result == 0)) {
					stopScanLoading();
				}
			}
		};
		hostManager.setOnKvmScanWifiListener(onKvmScanWifiListener);
		onKvmSetWifiListener = new HostManager.onKvmSetWifiListener() {
			@Override
			public void OnKvmSetWifi(String index, int result, int errcode) {
				// Set-Wi-Fi callback: 0 means the command reached the host, 1 means connected, and
				// any other code is handled as a failure.
				switch (errcode) {
				case 0:
					tv_connect_status.setText(R.string.connect_send_ok);
					break;
				case 1:
					tv_connect_status.setText(R.string.connect_ok);
					iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connect_ok);
					// Dismissing here fires onDismiss, which resets the image to the connecting
					// drawable before the password screen opens.
					dialog_connect_status.setCancelable(true);
					dialog_connect_status.dismiss();
					Bundle bundle = new Bundle();
					bundle.putSerializable("is_kvm_host", host);
					startFragment(GuideKvmSetPasswordUI.class, bundle);
					break;
				default:
					tv_connect_status.setText(R.string.connect_fail);
					// stopConnectedLoading resets the background, so the fail image must be set
					// after it; in the other order the fail image would be replaced.
					stopConnectedLoading();
					iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connect_fail);
					// The failed dialog becomes cancelable so the user can close it and pick
					// another network.
					dialog_connect_status.setCancelable(true);
					break;
				}
			}
		};
		hostManager.setOnKvmSetWifiListener(onKvmSetWifiListener);
	}

	/***
	 * 扫描wifi
	 */
	private void scanWifi() {
		// kvmScanWifi runs on its own thread so the caller, a click or a callback, doesn't wait
		// for it; the animation starts right away.
		new Thread(){
			@Override
			public void run() {
				hostManager.kvmScanWifi(host.getIndex());
			}
		}.start();
		startScanLoading();
	}

	/**
	 * 启动扫描wifi动画
	 */
	private void startScanLoading() {
		// The background is swapped to the loading drawable and read back, since only that new
		// drawable can be started; the cast expects wifi_kvm2_loading to be an animation.
		kvm2_wifi_refresh.setBackgroundResource(R.drawable.wifi_kvm2_loading);
		scanWifi_loading = (AnimationDrawable) kvm2_wifi_refresh.getBackground();
		scanWifi_loading.start();
	}

	/**
	 * 停止wifi扫描动画
	 */
	private void stopScanLoading() {
		// Stops the drawable saved by the last startScanLoading and restores the static refresh
		// icon.
		scanWifi_loading.stop();
		kvm2_wifi_refresh.setBackgroundResource(R.drawable.kvm2_wifi_refresh);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideKvm2ConnectWifiUI");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideKvm2ConnectWifiUI");
	}

	@Override
	public void onDestroy() {
		// Unregisters the two listener instances set in initListener.
		hostManager.removeOnKvmScanWifiListener(onKvmScanWifiListener);
		hostManager.removeOnKvmSetWifiListener(onKvmSetWifiListener);
		super.onDestroy();
	}

}
