/*
 * Shows the screen reached after a camera purchase and logs the user in with the user name and
 * password passed in its arguments. Tapping the button calls autoLogin, which starts a logon on
 * the host manager, registers a HostLogonListener that is given mHandler, and posts a 15-second
 * timeout check. Message 10000 cancels that check and opens the host list. Message 10001 cancels
 * it, stores the credentials in the object map and opens the login screen. Back and right-click
 * also open the login screen with the credentials.
 */
package com.brivatia.sunlogin.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.interfaces.HostLogonListener;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * <p>
 * 摄像头支付完成界面
 * </p>
 * 
 */
public class PayCameraComplete extends FragmentUI implements OnClickListener {

	private View mView;
	private Button mBtn_login;
	/**
	 * Set by autoLogin so repeated clicks don't start a second logon; cleared by the timeout check
	 * and by onPause.
	 */
	private boolean isLogining;
	/**
	 * Read from the "release_all_fragment" argument; when true, onCreate calls clearFragment.
	 */
	private boolean isReleaseAllStack;
	private String mUsername;
	private String mPassword;
	private TextView mTvTitle;
	private HostLogonListener mHostLogonListener;
	private Context mApp;
	/**
	 * Kept so the result cases in mHandler can cancel the pending timeout before it runs.
	 */
	private Runnable mErrorRunnable;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 登录成功
			case 10000:
				// 不用再检测超时了
				if (null != mErrorRunnable) {
					// Without this the timeout would still fire 15 s after the logon, show a toast
					// and reset the button on a screen that has already moved on.
					mHandler.removeCallbacks(mErrorRunnable);
				}
				// 登录成功后跳到主机列表页
				Bundle bundle = new Bundle();
				bundle.putBoolean("release_all_fragment", true);
				SPUtils.putBoolean("isLoginToMore", false, getActivity());
				startFragment(HostListUI.class, bundle, true);
				break;
			// 登录失败
			case 10001:
				// 不用再检测超时了
				if (null != mErrorRunnable) {
					mHandler.removeCallbacks(mErrorRunnable);
				}
				getObjectMap().put("KEY_PASSWORD", mPassword);
				getObjectMap().put("KEY_USERNAME", mUsername);
				startFragment(LoginUIView.class, null, 3, true);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments bundle must be set; a null bundle throws here.
		isReleaseAllStack = bundle.getBoolean("release_all_fragment");
		mUsername = bundle.getString("username");
		mPassword = bundle.getString("password");
		if (isReleaseAllStack) {
			clearFragment();
		}
		mApp = UIUtils.getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and reused, but initView runs on every call and binds the
		// title and click listener again.
		if (mView == null) {
			mView = View.inflate(getActivity(), R.layout.pay_camera_complete_ui, null);
		}
		initView();
		return mView;
	}

	private void initView() {
		mTvTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		mTvTitle.setText(R.string.paypreview_title);
		// The back button is hidden; a back press goes through onBackPressed to onRightClick
		// instead.
		mView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);

		mBtn_login = (Button) mView.findViewById(R.id.btn_complete_hostlist);
		mBtn_login.setOnClickListener(this);
	}

	@Override
	protected boolean onRightClick() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("release_all_fragment", true);
		LogUtil.i("REGISTER", "未登录");
		getObjectMap().put("KEY_USERNAME", mUsername);
		getObjectMap().put("KEY_PASSWORD", mPassword);
		startFragment(LoginUIView.class, bundle, 3, true);
		 return true;
	}

	@Override
	public boolean onBackPressed() {
		return onRightClick();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete_hostlist:
			// Ignores clicks while a logon started by autoLogin is still pending.
			if (!isLogining) {
				autoLogin();
			}
			break;

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayCameraComplete");
	}
	@Override
	public void onPause() {
		// Leaving the screen resets the flag and the button text, so a later visit starts with an
		// idle button.
		isLogining = false;
		mBtn_login.setText(R.string.login_and_addhost);
		super.onPause();
		MobclickAgent.onPageEnd("PayCameraComplete");
	}

	/**
	 * 自动登录.
	 */
	private void autoLogin() {
		// An empty user name or password skips the logon and sends the user to the login screen.
		if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
			getObjectMap().put("KEY_USERNAME", mUsername);
			getObjectMap().put("KEY_PASSWORD", mPassword);
			startFragment(LoginUIView.class, null, 3, true);
			return;
		}
		SPUtils.putBoolean("is_session", false, getActivity());
		SPUtils.putBoolean("is_from_manager", false, getActivity());
		// The customizeid is passed only for a special package whose customizeid is not "0"; every
		// other case passes an empty string.
		if (getPackageConfig().isSpecialPackage && !"0".equals(getPackageConfig().customizeid)) {
			getHostManager().Logon(mUsername, mPassword, getPackageConfig().customizeid);
		} else {
			getHostManager().Logon(mUsername, mPassword, "");
		}
		mHostLogonListener = new HostLogonListener(mApp, mUsername, mPassword, mHandler);
		// All existing listeners are removed first, so this listener is the only one registered
		// after this call.
		getHostManager().removeAllListener();
		getHostManager().addListener(mHostLogonListener);
		mBtn_login.setText(R.string.g_logining);
		isLogining = true;
		mErrorRunnable = new Runnable() {

			@Override
			public void run() {
				// The check acts only while the button still shows the logging-in text; after
				// onPause has reset the text, it does nothing.
				if (mBtn_login.getText().toString().equals(getString(R.string.g_logining))) {
					getHostManager().removeListener(mHostLogonListener);
					showToast(R.string.dlg_title);
					isLogining = false;
					mBtn_login.setText(R.string.login_and_addhost);
				}
			}
		};
		// 15 * 1000 = 15000 ms, so the check runs 15 seconds after the logon starts.
		mHandler.postDelayed(mErrorRunnable, 15 * 1000);
	}
}
