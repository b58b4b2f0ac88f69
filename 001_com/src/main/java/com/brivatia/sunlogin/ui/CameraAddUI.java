/*
 * Starts adding a camera, or updating its password when the UPDATE_PASSWORD argument is 1, by
 * starting a flash through a FlashManager from one button. On success the running manager goes
 * into the shared object map and CameraFlashUI opens with a copy of this page's arguments. On
 * failure only a toast is shown.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.system.FlashManager;

public class CameraAddUI extends FragmentUI implements View.OnClickListener {
	
	public static final String KEY_WIFI_SSID = "KEY_WIFI_SSID";
	public static final String KEY_WIFI_PASS = "KEY_WIFI_PASS";
	public static final String KEY_CAMERA_NAME = "KEY_CAMERA_NAME";
	public static final String HOST = "host";

	public static final String KEY_KEYCODE = "key_keycode";

	private View mView;
	private FlashManager mFlashManager;
	private int updatePassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set. A missing key reads as 0, which selects the add title.
		updatePassword = getArguments().getInt(CameraDetailUI.UPDATE_PASSWORD);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is created again.
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.camera_add_ui, container, false);
			initView(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		if (updatePassword == 1) {
			title.setText(R.string.cameradetail_update_password);
		}else {
			title.setText(R.string.cameraadd_title);
		}
		TextView right = (TextView) mView.findViewById(R.id.g_headtitle_right_button);
		right.setVisibility(View.GONE);
		
		//开启闪光灯 并到拍照页
		View startButton = mView.findViewById(R.id.cameraadd_startflash_button);
		startButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraadd_startflash_button:
			// The manager is created on the first click and reused on later clicks.
			if (mFlashManager == null) {
				mFlashManager = new FlashManager();
			}
			int result = mFlashManager.startFlash();
			// startFlash reports -1, and -2 or -3, as two different open errors; any other value
			// counts as started.
			if (-1 == result) {
				Toast.makeText(getActivity(), R.string.cameraadd_opencamera_error, Toast.LENGTH_SHORT).show();
			}else if (-2 == result || -3 == result) {
				Toast.makeText(getActivity(), R.string.cameraadd_opencamera_error1, Toast.LENGTH_SHORT).show();
			}else {
				Bundle bundle = new Bundle(getArguments());
				// The manager has to be stored before CameraFlashUI is created, because that page
				// removes it from the map in onCreate.
				getObjectMap().put(CameraFlashUI.KEY_FLASH_MANAGER, mFlashManager);
				startFragment(CameraFlashUI.class, bundle);
			}
			break;
		default:
			break;
		}
	}
}
