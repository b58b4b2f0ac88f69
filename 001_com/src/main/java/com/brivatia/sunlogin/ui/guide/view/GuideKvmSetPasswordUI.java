/*
 * Collects the access password for the box passed in the fragment arguments and drives its binding
 * to the signed-in account. The Next button reads the password and the recent login account's
 * credentials. Depending on the stored bind way and the current Wi-Fi, it either asks the
 * presenter to bind directly or asks HostManager for a listen port; the port listener then builds
 * gateway:port and calls prepareBind2. The presenter answers through the view callbacks (button
 * state, dialogs, toasts, the 30-second timeout, onBindSuccess). The fields set by the click
 * (username, password, kvmPassword, hostIndex, kvm_product) are read later by the listener and
 * onBindSuccess.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.ui.guide.presenter.GuideKvmSetPasswordPresenter;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加新的KK盒子设置
 */
public class GuideKvmSetPasswordUI extends
		BaseMVPFragmentUI<IGuideKvmSetPasswordView,GuideKvmSetPasswordPresenter> implements
		IGuideKvmSetPasswordView,View.OnClickListener {
    private final String TAG="KvmSetPassword";
	private static final String VERSION_1_0 = "1.0.0";
	private static final String VERSION_1_1 = "1.1.0";
	private Bundle mBundle;

	private Button btn_next;
	private TextView text_code;
	private View rootView;
	private EditTextView edit_password;
	private Host mHost;
	private ImageButton kvm_pwd_eye;
	private boolean isShowPassword = false;
	/**
	 * Keys under which onBindSuccess hands the password, the flag and the host to the next page.
	 */
	public static String IS_KVM_MODEL = "is_kvm_model";
	public static String KVM_PASSWORD = "kvm_password";
	public static String KVM_REMOTE_HOST = "kvm_remote_host";
	private Activity mActivity;
	/**
	 * Used only to schedule and cancel the bind timeout task.
	 */
	Handler mHandler = new Handler();;
	private LimitTimeTask limitTimeTask;
	private String snCode;
	private WifiManagerUtils mWifiManager;
	private String username;
	private String password;
	private String mitebex;
	private String hostIndex;
	private String kvmPassword;
	private String kvm_product;
	private String kvm_bind_way;
	private HostManager mHostManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// mHost is filled only from the "is_kvm_host" argument; without arguments it stays null.
		mBundle = getArguments();
		if (mBundle != null) {
			//非自动扫描的Kvm 
			mHost = (Host) mBundle.get("is_kvm_host");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated, but the setup below
		// runs again each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guide_kvm_set_password,
					container, false);
		}
		mHostManager = getHostManager();
		mWifiManager = new WifiManagerUtils(getActivity());
		// The bind way defaults to "1" when nothing is stored; onClick acts only on "1" or "2".
		kvm_bind_way = SPUtils.getString("kvm_version", "1", mActivity);
		initView(rootView);
		initGetPortListener();
		return rootView;
	}

	@Override
	public GuideKvmSetPasswordPresenter createPresenter() {
		return new GuideKvmSetPasswordPresenter();
	}
	
	private void initView(View rootView) {
		text_code = (TextView) rootView.findViewById(R.id.text_code);
		edit_password = (EditTextView) rootView
				.findViewById(R.id.edit_kvm_visit_pwd);
		kvm_pwd_eye = (ImageButton) rootView.findViewById(R.id.kvm_pwd_eye);
		btn_next = (Button) rootView.findViewById(R.id.btn_kvm_pwd_next);

		kvm_pwd_eye.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		if (mHost != null) {
			snCode = mHost.getSN();
			if (!TextUtils.isEmpty(snCode)) {
				// snCode keeps the formatted SN, and that formatted value is what prepareBind
				// later receives.
				snCode = UIUtils.formatSnCode(snCode);
				text_code.setText("SN: " + snCode);
			} else {
				// 没有SN时显示mac地址
				snCode = mHost.getKvmMac();
				text_code.setText(snCode);
			}
		}
		limitTimeTask = new LimitTimeTask();
		edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Done action runs the same path as tapping Next, then hides the
				// keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btn_next.performClick();
					hideSoftInput();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kvm_pwd_eye:
			isShowPassword = !isShowPassword;
			UIUtils.guideShowPassword(!isShowPassword, edit_password,
					kvm_pwd_eye);
			break;
		case R.id.btn_kvm_pwd_next:
			StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_password_next");
			// The password is trimmed, so input of only spaces counts as empty and stops here with
			// a toast.
			kvmPassword = edit_password.getText().toString().trim();
			if (TextUtils.isEmpty(kvmPassword)) {
				showToastMessage(R.string.forget_password_enter_password);
				return;
			}
			// The credentials of the most recent login account are kept in fields for the later
			// port callback.
			username = getAccountManager().getRecentLoginAccount();
			password = getAccountManager().getAccountEntity(username).getPassword();
			mitebex = mHost.getMiteBex();
			hostIndex = mHost.getIndex();
			
			if (NetWorkUtil.hasActiveNet(mActivity)) {
				//可以请求接口了
				presenter.setSpecialPackage(isSpecialPackage());
				kvm_product = mHost.getKvmProduct();
				//判断当前连接的热点
				String currentSSID = mWifiManager.getCurrentWiFiName();
				//接入的是kvm的wifi且绑定方式为1时，获取port进行穿透
				if(UIUtils.isKvmWiFiName(currentSSID)&&kvm_bind_way.equals("1")){
					mHostManager.getListenPort(hostIndex);
				}else{
					if(kvm_bind_way.equals("1")){
						presenter.prepareBind(username, password, kvmPassword, mitebex, hostIndex, snCode);
					}else if(kvm_bind_way.equals("2")){
						mHostManager.getListenPort(hostIndex);
					}
				}
			} else {
				// With no active network, only a dialog is shown and no request is made.
				showDialogConfirm(R.string.accountlogon_network_noconnect);
                return;
			}

			break;
		}
	}

	/**
	 * 当Ka盒子为ka2且版本是1.0.0或1.1.0，并且处于192.168.2.x的局域网的时候提示用户此时不可用
	 */
	private boolean isKKIpConflict(Host host) {
		boolean isKKIpConflict = false;
		if (null != host) {
			String kvmProduct = host.getKvmProduct();
			String version = host.getKvmVersion();
			String kvmIp = host.getIP();
			if ("ka2".equals(kvmProduct)
					&& (VERSION_1_0.equals(version) || VERSION_1_1
							.equals(version))
					&& !TextUtils.isEmpty(kvmIp) && kvmIp.startsWith("192.168.2.")) {
				isKKIpConflict = true;
			}
		}
		return isKKIpConflict;
	}

	/**
	 * 初始化获得穿透端口的监听
	 */
	private HostManager.onKvmGetListenPortListener kvmGetListenPortListener;
	/**
	 * Registers the port callback with HostManager; onDestroy removes the same instance.
	 */
	private void initGetPortListener() {
		kvmGetListenPortListener = new HostManager.onKvmGetListenPortListener() {

			@Override
			public void OnKvmGetListenPort(String index, int port, int errcode,
					String fastpwd) {
				LogUtil.i(TAG,"kvm port result:"+"index"+index+";port:"+port+";errcode:"+errcode);
				// A nonzero error code ends the flow with a toast and no bind.
				if (errcode != 0) {
					showToastMessage(R.string.host_add_error);
					return;
				}
				String gateWay = mWifiManager.getGateway();
				String domain = gateWay+":"+port;
				LogUtil.i(TAG,"domain is :"+domain);
				// The credentials, password and index come from the last Next click; fastpwd is
				// passed on from the callback.
				presenter.prepareBind2(username,password,kvmPassword,hostIndex,domain,fastpwd);
			}
		};
		mHostManager.setOnKvmGetListenPortListener(kvmGetListenPortListener);
	}
	@Override
	public void onBindSuccess(final String keyCode) {
		// Product "kvm" goes to the remote desktop page with password, flag and host. "ka2" goes
		// to the success page with the host only. Any other product navigates nowhere.
		if(kvm_product.equals("kvm")){
			Bundle mBundle = new Bundle();
			mBundle.putString(KVM_PASSWORD, kvmPassword);
			mBundle.putBoolean(IS_KVM_MODEL, true);
			mBundle.putSerializable(KVM_REMOTE_HOST, mHost);
			startFragment(GuideRemoteDesktopUI.class, mBundle,true);
		}else if(kvm_product.equals("ka2")){
			//设置绑定远程KKUI
			StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_model2_bind_success");
			//绑定成功跳转到KK的UI中
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(KVM_REMOTE_HOST, mHost);
			startFragment(GuideKvm2BindSuccess.class,mBundle,true);
		}
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}


	@Override
	public boolean onBackPressed() {
		// Removes the stack entry at position getStackFragmentCount() - 2 before going back; with
		// 4 entries that is position 2.
		removeUI(getStackFragmentCount() - 2);
		backFragment();
		return true;
	}

	@Override
	public void buttonPressed() {
		// Shows the in-progress look; buttonNormal reverses each of these three changes.
		btn_next.setEnabled(false);
		btn_next.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
		btn_next.setText(R.string.guide_kvm_setting_pwd);
	}

	@Override
	public void buttonNormal() {
		btn_next.setEnabled(true);
		btn_next.setBackgroundResource(R.drawable.guide_bind_selector);
		btn_next.setText(R.string.Next);
	}

	@Override
	public void showConfirmDialog(int message) {
		// Any message except guide_host_usedup shows the generic box error dialog, whose Rescan
		// button goes back; the message itself is then only logged.
		if (message != R.string.guide_host_usedup) {
			ConfirmDialog dialog = new ConfirmDialog(getActivity());
			dialog.setTitleText(getString(R.string.g_dialog_title));
			dialog.setMessageText(getString(R.string.kvm_error_message));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.rescan),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//点击重新扫描后退
							backFragment();
						}
					});
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			showDialogConfirm(message);
		}
		LogUtil.i("AndroidSunlogin",
				"----------GuideKvmSetPasswordUI Scan Error ------"
						+ getString(message));
	}

	@Override
	public void showKvm2ConfirmDialog(int message) {
		showDialogConfirm(message);
	}

	@Override
	public void showBuyDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
		serviceUsedUtils.showPayServiceDialog(this);
	}

	@Override
	public void showToastMessage(int toastId) {
		Toast.makeText(mActivity, toastId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToastMessage(String toastString) {

	}

	@Override
	public void showLoadingView() {

	}

	@Override
	public void hideLoadingView() {

	}

	@Override
	public void startLimitTask() {
		// Removing first keeps at most one pending timeout, so a second call restarts the
		// 30-second window instead of adding another run.
		mHandler.removeCallbacks(limitTimeTask);
		mHandler.postDelayed(limitTimeTask, 30 * 1000);
	}

	@Override
	public void cancelLimitTask() {
		mHandler.removeCallbacks(limitTimeTask);
	}
	/**
	 * Runs 30 000 ms after startLimitTask unless cancelled: the presenter stops its work and an
	 * error toast is shown.
	 */
	private class LimitTimeTask implements Runnable {
		@Override
		public void run() {
			presenter.cancelTask();
			Toast.makeText(mActivity, getString(R.string.host_add_error), Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	private boolean isSpecialPackage(){
		// True only when the package is special, allows adding hosts and does not offer the
		// upgrade service.
		return getPackageConfig().isSpecialPackage&&getPackageConfig().addHost&&!getPackageConfig().upgradeService;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideKvmSetPasswordUI"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing that onResume started.
		MobclickAgent.onPageEnd("GuideKvmSetPasswordUI");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the port listener and drops the pending bind timeout, so that neither reaches
		// this destroyed page.
		mHostManager.removeOnKvmGetListenPortListener(kvmGetListenPortListener);
		cancelLimitTask();
	}
}
