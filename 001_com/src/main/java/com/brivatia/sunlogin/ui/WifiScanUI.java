/*
 * Waits for the device to report Wi-Fi scan results after the user taps the scan button. A
 * ScanTask on the main handler reads WifiManager's scan results once a second. As soon as any
 * exist, it stores KEY_SACAN_OK as true in the object map and pops this screen; otherwise it gives
 * up after its tries, shows a toast and resets the button. mScanTask is non-null only while a task
 * is pending or after a success, which keeps a second tap from starting another task.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

import java.util.List;

public class WifiScanUI extends FragmentUI implements View.OnClickListener {
	/**
	 * Key under which a successful scan is recorded in the shared object map.
	 */
	public static final String KEY_SACAN_OK = "KEY_SACAN_OK";
	private static final String TAG = "WifiScanUI";
	private Activity mActivity;
	private View mView;
	private Button bt_wifiScan;
	private ImageView pb_wifi_scan;
	private AnimationDrawable ad;

	private Handler mMainHandler;
	private Runnable mScanTask;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mMainHandler = getMainHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == mView) {
			mView = getLayoutInflater().inflate(R.layout.wifi_scan, null);
			this.initView(mView);
		}
		return mView;
	}

	private void initView(View mView) {

		View vg = mView.findViewById(R.id.g_headtitle);
		vg.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
		((TextView) vg.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.AddCamera);
		TextView tv = (TextView) vg.findViewById(R.id.g_headtitle_right_button);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.Complete);

		bt_wifiScan = (Button) mView.findViewById(R.id.bt_wifi_scan);
		pb_wifi_scan = (ImageView) mView.findViewById(R.id.pb_wifi_scan);
		bt_wifiScan.setOnClickListener(this);

		this.switchStatus(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_wifi_scan:
			// The button is disabled at once; switchStatus(1) then disables it again while showing
			// the scanning state.
			v.setEnabled(false);
			startScanWifi();
			break;
		default:
			break;
		}
	}

	private void startScanWifi() {
		// The null check stops overlapping scans; the field is cleared only when a scan gives up.
		if (mScanTask == null) {
			switchStatus(1);
			mScanTask = new ScanTask();
			mMainHandler.post(mScanTask);
		}
	}

	/**
	 * @param status
	 *            0:touch scan status
	 * 			1:scan status
	 */
	private void switchStatus(int status) {
		if (status == 0) {
			pb_wifi_scan.setVisibility(View.INVISIBLE);
			bt_wifiScan.setText(R.string.SearchNetwork);
			bt_wifiScan.setEnabled(true);
		} else if (1 == status) {
			pb_wifi_scan.setVisibility(View.VISIBLE);
			ad = (AnimationDrawable) pb_wifi_scan.getBackground();
			ad.start();
			bt_wifiScan.setText(R.string.ScanningWifi);
			bt_wifiScan.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes a pending retry so the task does not run after the fragment is destroyed.
		if (mScanTask != null) {
			mMainHandler.removeCallbacks(mScanTask);
		}
	}

	@Override
	protected boolean onRightClick() {

		// The right button, set to the Complete text in initView, just pops this screen without
		// recording a scan result.
		backFragment();
		
		return true;
	}

	class ScanTask implements Runnable {

		static final int COUNT = 10;

		int tryCount = 0;

		@Override
		public void run() {

			// tryCount is incremented first, so runs 1 to 10 retry and the 11th failing run gives
			// up, about 10 seconds after the first.
			tryCount++;
			WifiManager wifimanager = (WifiManager) getActivity()
					.getSystemService(Context.WIFI_SERVICE);
			List<ScanResult> scanResults = wifimanager.getScanResults();
			int count = 0;
			if (scanResults != null) {
				count = scanResults.size();
			}
			// Any non-empty result list counts as success; the results themselves are not kept.
			if (count > 0) {
				
				getObjectMap().put(KEY_SACAN_OK, true);
				backFragment();
			} else {

				// retry once a second until COUNT attempts are used up
				if (tryCount <= COUNT) {
					mMainHandler.postDelayed(this, 1000);
				} else {
					Toast.makeText(mActivity, R.string.WifiNotEnable,
							Toast.LENGTH_SHORT).show();
					mScanTask = null;
					switchStatus(0);
				}
			}
		}
	}
}
