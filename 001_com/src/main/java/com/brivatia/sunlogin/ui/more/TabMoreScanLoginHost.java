/*
 * Screen for logging in to a remote host from a scanned code; onCreate reads the scan text from
 * its arguments. The login button only shows a loading dialog with a 30-second timeout. When that
 * dialog reports a timeout, this screen disposes any active subscription and swaps the content for
 * the QR timeout view. Cancel and rescan both return to the previous fragment.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog.OnTimeoutListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

/**
 * 二维码登录远程主机
 * 
 */
public class TabMoreScanLoginHost extends FragmentUI implements OnClickListener, OnTimeoutListener {

	private View mView;
	private Button cancel;
	private Button login;
	private Button rescan;
	private LoadingDialog loadingDialog;
	private Disposable dispsable;
	private String result;
	private View qrTimeOutView;
	private View mContentView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = getArguments().getString("TAB_MORE_SCAN_RESULT");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and initView run only the first time; later calls return the same view with
		// its listeners already bound.
		if (mView == null) {
			mView = inflater.inflate(R.layout.remote_host_login, null);
			initView();
		}
		return mView;
	}

	private void initView() {
		TextView tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		tv.setText(getString(R.string.bind_remote_host));
		cancel = (Button) mView.findViewById(R.id.cancel);
		login = (Button) mView.findViewById(R.id.login);
		rescan = (Button) mView.findViewById(R.id.rescan);
		qrTimeOutView = mView.findViewById(R.id.qr_time_out_view);
		mContentView = mView.findViewById(R.id.content_view);

		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setTips(getString(R.string.host_logining));
		// 30000 ms is 30 s, and this screen registers itself to receive the timeout.
		loadingDialog.setTimeOut(30000);
		loadingDialog.setOnTimeoutListener(this);
		cancel.setOnClickListener(this);
		login.setOnClickListener(this);
		rescan.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			backFragment();
			break;

		case R.id.login:
			login();
			break;

		case R.id.rescan:
			// Rescan behaves exactly like cancel and goes back to the previous fragment.
			backFragment();
			break;

		default:
			break;
		}
	}

	private void login() {
		loadingDialog.show();
	}

	@Override
	public void onTimeOut() {
		// Disposes only when a subscription exists and is still active, so a second call does
		// nothing.
		if (null != dispsable && !dispsable.isDisposed()) {
			dispsable.dispose();
		}
		// Hides the normal content and shows the timeout view in its place.
		mContentView.setVisibility(View.GONE);
		qrTimeOutView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same guarded dispose runs here, so a subscription doesn't outlive the fragment.
		if (null != dispsable && !dispsable.isDisposed()) {
			dispsable.dispose();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TabMoreScanLoginHost");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabMoreScanLoginHost");
	}

}
