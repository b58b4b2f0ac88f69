/*
 * Sends a configuration string for a camera through XQuquerService and then waits for the matching
 * host to come online. onCreate takes the string from the arguments or builds one, and onStart
 * registers the fragment with the service. The start button runs SendPassword, which starts the
 * animation, arms a 60-second timeout, subscribes to the host and begins polling it every 3
 * seconds. A host update that reports online opens CameraAddCompleteUI, while the timeout instead
 * shows a failure message. stopWaiting is the shared teardown, used both for a back press during a
 * send and in onDestroy.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.IHostListener;
import com.brivatia.sunlogin.util.LogUtil;
import com.evdelio.OfflineSDK.XQuquerService;

public class TranPasswordUI  extends FragmentUI implements View.OnClickListener,XQuquerService.XQuquerListener,IHostListener{
	private static final String TAG = "TranPasswordUI";

	private View mView;
	private Activity mActivity;
	private View headtitle;
	private ImageView tran_pwd_anim;
	private View vGroup;
	private TextView tv;
	private Button Launch;
	private AnimationDrawable ad;
	private XQuquerService xququerService;
	private String cameraName;
	private String data;
	private Handler mMainHandler;
	private String keyCode;
	private Host host;
	
	/**
	 * Poll interval in milliseconds; against the 60000 ms TIME_OUT this allows about 20 host
	 * queries before the failure message appears.
	 */
	private static final int PERIOD = 3000;
	private static final int TIME_OUT = 1 * 60 * 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		Bundle bundle = getArguments();
		data = getArguments().getString("data");
		keyCode = getArguments().getString("key_keycode");
		cameraName = getArguments().getString("KEY_CAMERA_NAME");
		xququerService = XQuquerService.getInstance();
		
		// Fallback when no prebuilt string is passed: with ssid "home", pass "abc" and keyCode
		// "K1" the result is "Wo:home|abc|K1".
		if( data == null ) {
			String ssid = bundle.getString("KEY_WIFI_SSID");
			String pass = bundle.getString("KEY_WIFI_PASS");
			data = "Wo:" + ssid +
					"|" + pass +
					"|" + keyCode;
		}
		mMainHandler = getMainHandler();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment with the service each time it starts; onRecv and onSend are
		// empty, so those callbacks change nothing here.
		xququerService.start(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so a recreated view reuses the same widgets and the
		// listeners set in initView.
		if (null == mView) {
			mView = getLayoutInflater().inflate(R.layout.password_transmission, null,false);
			this.initView(mView);
		}
		return mView;
	}

	private void initView( View mView ) {
		vGroup = mView.findViewById(R.id.password_tran_viewgroup);
		tv = (TextView) mView.findViewById(R.id.password_tran_textview);
		tran_pwd_anim = (ImageView)mView.findViewById(R.id.tran_password_anim);
		Button button = (Button)mView.findViewById(R.id.g_headtitle_right_button);
		button.setVisibility(View.GONE);
		vGroup.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		headtitle = mView.findViewById(R.id.password_tran);
		TextView title = (TextView)headtitle.findViewById(R.id.g_headtitle_title_textview);
		title.setText(mActivity.getString(R.string.tranPwd));
		Launch = (Button) mView.findViewById(R.id.starttran_button);
		Launch.setOnClickListener(this);
		
		LogUtil.v(TAG, "keycode:" + keyCode);
		// The host found here is used later by SendPassword, QueryTask and stopWaiting, and the
		// next line already calls getKeyCode on it, so a host for keyCode is expected to exist.
		host = getHostManager().getHostByKeycode(keyCode);
		LogUtil.v(TAG, "find host.keycode:" + host.getKeyCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.starttran_button:
			SendPassword();
			break;
		default:
			break;
		}
	}

	private void SendPassword() {
		// ad is assigned only here; online and offline, which stop it, are reached only through
		// the listener and timeout that this method sets up.
		ad = (AnimationDrawable) tran_pwd_anim.getBackground();
		ad.start();
		vGroup.setVisibility(View.VISIBLE);
		
		// Both the timeout and the polling task go on mMainHandler, so stopWaiting can cancel them
		// together.
		mMainHandler.postDelayed(mTimeoutTask, TIME_OUT);
		
		host.addListener(this);
		
		if( xququerService == null ) {
			xququerService = XQuquerService.getInstance();
		}
		xququerService.sendData(data.getBytes());
		
		// The first host query runs PERIOD ms after the send; QueryTask then reposts itself.
		mMainHandler.postDelayed(mQueryTask, PERIOD);
	}
	
	private void online() {
		
		ad.stop();
		
		Bundle bundle = new Bundle();
		bundle.putString("KEY_CAMERA_NAME", cameraName);
		startFragment(CameraAddCompleteUI.class, bundle);
	}
	
	private void offline() {
		
		ad.stop();
		tv.setVisibility(View.VISIBLE);
		tv.setMovementMethod(LinkMovementMethod
				.getInstance());
		String s = mActivity.getString(R.string.tranFailure);
		// The failure string's last four characters become the link; for a 20-character string the
		// span covers indices 16 to 19, and clicking it calls backFragment twice.
		SpannableString ss = new SpannableString(s);

		// the last four characters act as a link back out of the setup flow
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				backFragment();
				backFragment();
			}
		}, s.length() - 4, s.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}
	
	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}
	
	@Override
	public boolean onBackPressed() {
		
		boolean ret = false;
		
		// vGroup becomes visible only in SendPassword, so a back press during or after a send
		// resets this screen, stops the service sending and cancels waiting instead of leaving; a
		// second back press then takes the default path.
		if (vGroup.getVisibility() == View.VISIBLE) {
			vGroup.setVisibility(View.GONE);
			tv.setVisibility(View.INVISIBLE);
			xququerService.stopSend();
			stopWaiting();
			ret = true;
		} else {
			ret = super.onBackPressed();
		}
		
		return ret;
	}

	@Override
	public void onRecv(byte[] data) {
	}

	@Override
	public void onSend() {
	}

	@Override
	public void onDeleteHost(Object object) {
		LogUtil.v(TAG, "onDeleteHost");
	}

	/**
	 * Latch so online() runs at most once, even if more updates for the host arrive after it has
	 * come online.
	 */
	private boolean mIsOnline = false;
	@Override
	public void onUpdataHost(Object object) {
		Host host = (Host)object;
		LogUtil.v(TAG, "onUpdataHost(), host:" + host);
		
		if( mIsOnline != true ) {
			
			mIsOnline = host.isOnline();
			if( mIsOnline == true ) {
				online();
				mMainHandler.removeCallbacks(mTimeoutTask);
			}
		}
	}

	@Override
	public void onDestroy(Object object) {
		LogUtil.v(TAG, "onDestroy()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stopWaiting();
	}

	/**
	 * Removing callbacks that are not posted has no effect, so this works whether or not a send
	 * was started; it does rely on host having been set in initView.
	 */
	private void stopWaiting() {
		mMainHandler.removeCallbacks(mTimeoutTask);
		mMainHandler.removeCallbacks(mQueryTask);
		host.removeListener(this);
	}
	
	private Runnable mTimeoutTask = new TimeOut();
	private Runnable mQueryTask = new QueryTask();
	
	/**
	 * Each run asks the host manager to query the host by its remote ID and then reposts itself,
	 * so queries repeat every PERIOD ms.
	 */
	class QueryTask implements Runnable {
		@Override
		public void run() {
			
			getHostManager().QueryHost(host.getRemoteID());
			
			// This task keeps posting itself; only TimeOut, back during a send, or onDestroy removes it.
			mMainHandler.postDelayed(this, PERIOD);
		}
	}
	
	/**
	 * Runs after 60 s without an online update: it shows the failure link and stops polling, while
	 * the host listener stays registered until stopWaiting runs.
	 */
	class TimeOut implements Runnable {
		
		@Override
		public void run() {
			offline();
			mMainHandler.removeCallbacks(mQueryTask);
		}
	}
}
