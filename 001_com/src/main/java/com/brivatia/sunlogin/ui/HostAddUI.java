/*
 * Screen for adding a host or a camera, with two segment buttons that switch between two form
 * groups. Submitting through the header's right button checks the name and shows an animated
 * loading layout. When updatePassword is 0 it asks the host manager to add the entry, and the
 * outcome arrives in onAddHost; when updatePassword is 1 it passes the stored camera's name and
 * key code, with the chosen Wi-Fi SSID and password, straight to CameraAddUI. The camera segment
 * fills its SSID spinner from Wi-Fi scan results; if there are none, it offers a dialog that turns
 * Wi-Fi on and opens WifiScanUI. One Watcher keeps the next button in step with the text fields
 * and shows the password while the eye button is held.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HostAddUI extends FragmentUI implements View.OnClickListener,
		HostManager.IOnAddHostListener {

	private static final String TAG = "HostAddUI";

	/**
	 * Active segment: -1 before any switch, 0 for the host form, 1 for the camera form. addHost,
	 * onAddHost and updateNext all branch on it.
	 */
	private int mCurrent = -1;

	private View mSegmentLeft;
	private View mSegmentRight;

	private ViewGroup mHostViewGroup;
	private ViewGroup mCameraViewGroup;
	/**
	 * One instance is the text watcher for all three fields and also the touch listener for the
	 * eye button.
	 */
	private Watcher mWatcher = new Watcher();

	private Activity mActivity;
	private LogProcessView processView;
	private View mView;
	private Spinner mListSpinner;
	private Button nextSetup;
	private ImageView pbloading;
	private View addingLayout;
	private TextView addingText;
	private AnimationDrawable ad;
	private EditText et_password;
	private TextView tv;
	/**
	 * Read from the shared object map. A value of 1 locks the screen to the camera form, filled
	 * with the stored host's name and description; a value of 0 allows both forms and a real add
	 * through the host manager.
	 */
	private int updatePassword;
	private Host mHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Expects an Integer under UPDATE_PASSWORD; HostListUI puts 0 there before it opens this
		// screen. mHost is read only when that value is 1.
		updatePassword = (Integer) getObjectMap().get("UPDATE_PASSWORD");
		mHost = (Host) getObjectMap().get("host");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so a later call returns it unchanged. The mode is applied
		// only on the first inflation, and values other than 0 and 1 skip initView.
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.hostadd_ui, container, false);
			if (updatePassword == 1) {
				initView(mView);
				// initView must run first, because the click goes through onClick to
				// switchSegment, which uses the views and the title field that initView sets.
				mSegmentRight.performClick();
			} else if (updatePassword == 0) {
				initView(mView);
				mSegmentLeft.performClick();
				initEvent();
			}
		}
		return mView;
	}

	private void initView(View mView) {
		// 右上角下一步按钮
		nextSetup = (Button) mView.findViewById(R.id.g_headtitle_right_button);
		nextSetup.setVisibility(View.VISIBLE);

		// 顶部选项条
		mSegmentLeft = mView.findViewById(R.id.hostadd_addhost_button);
		mSegmentLeft.setOnClickListener(this);
		mSegmentRight = mView.findViewById(R.id.hostadd_addcamera_button);
		mSegmentRight.setOnClickListener(this);
		if (updatePassword == 1) {
			// In mode 1 the host segment cannot be chosen, so the screen stays on the camera form.
			mSegmentLeft.setClickable(false);
		}

		// 添加中界面
		pbloading = (ImageView) mView.findViewById(R.id.pb_loading);
		addingLayout = mView.findViewById(R.id.adding_layout);
		addingText = (TextView) mView.findViewById(R.id.adding_text);

		// 主机
		mHostViewGroup = (ViewGroup) mView
				.findViewById(R.id.hostadd_host_viewgroup);

		// 摄象头
		mCameraViewGroup = (ViewGroup) mView
				.findViewById(R.id.hostadd_camera_viewgroup);
		initHostView(mHostViewGroup);
		initCameraView(mCameraViewGroup);
	}

	private void initHostView(View rootView) {

		EditText addHostName = (EditText) rootView
				.findViewById(R.id.add_hostname);
		addHostName.addTextChangedListener(mWatcher);
	}

	private void initCameraView(View rootView) {
		mListSpinner = ((Spinner) rootView.findViewById(R.id.sp_wifi_list));

		EditText edit = (EditText) rootView.findViewById(R.id.add_hostname);
		edit.addTextChangedListener(mWatcher);
		EditText et_detail = (EditText) rootView
				.findViewById(R.id.add_hostdetail);
		// The title view is taken from the whole page, not from the camera group. switchSegment
		// also writes to it, so it must be set before any segment switch.
		tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
		if (updatePassword == 1) {
			edit.setText(mHost.getName());
			et_detail.setText(mHost.getDesc());
			edit.setEnabled(false);
			et_detail.setEnabled(false);
			tv.setText(getActivity().getString(
					R.string.cameradetail_update_password));
		}
		EditText edit1 = (EditText) rootView.findViewById(R.id.password);
		edit1.addTextChangedListener(mWatcher);
		et_password = edit1;
		View view = rootView.findViewById(R.id.hostadd_dropdown_button);
		view.setOnClickListener(this);
		// The eye button gets only a touch listener; Watcher.onTouch reacts to press and release.
		view = rootView.findViewById(R.id.btn_eye);
		view.setOnTouchListener(mWatcher);

	}

	private void initEvent() {

	}

	@Override
	protected boolean onRightClick() {
		boolean ret = super.onRightClick();

		// 关闭软键盘
		hideSoftInput();
		// 添加主机
		addHost();
		return ret;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hostadd_dropdown_button:
			mListSpinner.performClick();
			break;
		case R.id.hostadd_addhost_button:
			switchSegment(0);
			break;
		case R.id.hostadd_addcamera_button:
			switchSegment(1);
			break;
		default:
			// Any other clicked view detaches this screen from the host manager's add-host
			// callbacks.
			getHostManager().removeOnAddHostListener(this);
			break;
		}
	}

	private void addHost() {
		View vg = null;
		int hostType = -1;
		// mCurrent picks the form group and the host type. Only 0 and 1 are handled, so a segment
		// must have been chosen before this runs.
		if (mCurrent == 0) {
			vg = mHostViewGroup;
			hostType = 0;
		} else if (1 == mCurrent) {
			vg = mCameraViewGroup;
			hostType = 1;
		}

		TextView tv = (TextView) vg.findViewById(R.id.add_hostname);
		String name = tv.getText() != null ? tv.getText().toString() : null;
		tv = (TextView) vg.findViewById(R.id.add_hostdetail);
		String desc = tv.getText() != null ? tv.getText().toString() : null;
		// A blank or whitespace-only name, such as "  ", shows a toast and returns before any
		// loading state appears.
		if (name == null || "".equals(name.trim())) {
			Toast.makeText(mActivity, R.string.AddToastMsg,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// init View
		if (processView == null) {
			processView = new LogProcessView(mActivity);
			processView.setOnCancelListener(this);
		}

		int res = 0;
		if (mCurrent == 0) {
			res = R.string.hostadd_host_adding;
		} else if (1 == mCurrent) {
			res = R.string.hostadd_camera_adding;
		}
		addingLayout.setVisibility(View.VISIBLE);
		pbloading.setVisibility(View.VISIBLE);
		ad = (AnimationDrawable) pbloading.getBackground();
		ad.start();
		// The host form is hidden during the add. onAddHost brings it back on failure, and
		// onResume brings it back when the screen returns.
		mHostViewGroup.setVisibility(View.GONE);
		addingText.setText(res);

		// Mode 1 adds nothing. The chosen SSID and password go to CameraAddUI with the stored name
		// and key code, and the loading state is taken down at once.
		if (updatePassword == 1) {
			String ssid = (String) mListSpinner.getSelectedItem();
			String password = et_password.getText() != null ? et_password
					.getText().toString() : null;
			Bundle bundle = new Bundle();
			bundle.putInt("UPDATE_PASSWORD", 1);
			bundle.putString("KEY_CAMERA_NAME", mHost.getName());
			bundle.putString("key_keycode", mHost.getKeyCode());
			bundle.putString("KEY_WIFI_SSID", ssid);
			bundle.putString("KEY_WIFI_PASS", password);
			startFragment(CameraAddUI.class, bundle);
			addingLayout.setVisibility(View.GONE);
			ad.stop();
			processView.dismiss();
		} else if (updatePassword == 0) {
			// The listener is registered before the request so that the result can reach
			// onAddHost; onDestroy removes it.
			getHostManager().addOnAddHostListener(this);
			getHostManager().addHost(name, desc, hostType);
		}

	}

	/**
	 * Callback from the host manager. On success the second argument is passed on as the key code:
	 * to HostAddCompleteUI for a host, or to CameraAddUI with the Wi-Fi choice for a camera. On
	 * failure the same argument is shown as the error text, and the host form is shown again.
	 */
	public void onAddHost(boolean success, String errmsg) {
		LogUtil.v(TAG, "onAddHost(), success:" + success);

		if (success) {
			View vg = null;
			if (mCurrent == 0) {
				vg = mHostViewGroup;
			} else if (1 == mCurrent) {
				vg = mCameraViewGroup;
			}
			TextView tv = (TextView) vg.findViewById(R.id.add_hostname);
			String name = tv.getText() != null ? tv.getText().toString() : null;
			if (mCurrent == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("keyCode", errmsg);
				startFragment(HostAddCompleteUI.class, bundle);
			} else if (1 == mCurrent) {
				String ssid = (String) mListSpinner.getSelectedItem();
				String password = et_password.getText() != null ? et_password
						.getText().toString() : null;
				Bundle bundle = new Bundle();
				bundle.putString("KEY_CAMERA_NAME", name);
				bundle.putString("key_keycode", errmsg);
				bundle.putString("KEY_WIFI_SSID", ssid);
				bundle.putString("KEY_WIFI_PASS", password);
				startFragment(CameraAddUI.class, bundle);
			}
			addingLayout.setVisibility(View.GONE);
		} else {
			addingLayout.setVisibility(View.GONE);
			ad.stop();
			if (mCurrent == 0) {
				mHostViewGroup.setVisibility(View.VISIBLE);
			}
			Toast.makeText(mActivity, errmsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 关闭软键盘
		hideSoftInput();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the screen returns from a started fragment, this brings back the host form that
		// addHost hid.
		if (mCurrent == 0 && mHostViewGroup.getVisibility() == View.GONE) {
			mHostViewGroup.setVisibility(View.VISIBLE);
		}
		// A true value under KEY_SACAN_OK is removed as it is read, so it acts only once. It
		// reopens the camera segment so the scan results are read again.
		Boolean b = (Boolean) getObjectMap().getAndRemove("KEY_SACAN_OK");
		boolean canScan = b != null ? b.booleanValue() : false;
		if (canScan) {
			mSegmentRight.performClick();
		}
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		boolean handle = false;
		// Back is consumed only while the progress view is showing; the view is dismissed instead
		// of leaving the screen.
		if (processView != null && processView.isShowing()) {
			processView.dismiss();
			handle = true;
		}
		return handle;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getHostManager().removeOnAddHostListener(this);
	}

	private void switchSegment(int pos) {
		// Selecting the segment that is already current does nothing.
		if (mCurrent != pos) {
			if (1 == pos) {
				WifiManager wifi = (WifiManager) mActivity
						.getSystemService(Context.WIFI_SERVICE);
				List<ScanResult> list = wifi.getScanResults();
				int count = list == null ? 0 : list.size();
				// With a null or empty scan list, dialog 1000 is shown and mCurrent keeps its old
				// value, so the camera form does not open. onDialogClick handles the answer.
				if (count <= 0) {
					Bundle bundle = new Bundle();
					bundle.putString("DIALOG_EXIT_TITLE",
							mActivity.getString(R.string.g_dialog_title));
					bundle.putString("DIALOG_EXIT_CONTENT",
							mActivity
									.getString(R.string.hostadd_nowifi_dialog_message));
					showDialog(1000, bundle);
					return;
				}

				// init Spinner
				List<String> data = new ArrayList<String>(list.size());
				// Spinner entries follow scan order, one SSID per result; addHost and onAddHost
				// read the selected string.
				for (int i = 0; i < count; ++i) {
					data.add(i, list.get(i).SSID);
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mActivity, R.layout.camera_add_spinner_item, data);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mListSpinner.setAdapter(adapter);
			}
			mCurrent = pos;
			if (pos == 0) {
				tv.setText(mActivity.getString(R.string.AddHost));
				mSegmentLeft.setSelected(true);
				mSegmentRight.setSelected(false);
				mHostViewGroup.setVisibility(View.VISIBLE);
				mCameraViewGroup.setVisibility(View.GONE);
			} else if (1 == pos) {
				if (updatePassword == 1) {
					tv.setText(getActivity().getString(
							R.string.cameradetail_update_password));
				} else if (updatePassword == 0) {
					tv.setText(mActivity.getString(R.string.AddCamera));
				}
				mSegmentLeft.setSelected(false);
				mSegmentRight.setSelected(true);
				mHostViewGroup.setVisibility(View.GONE);
				mCameraViewGroup.setVisibility(View.VISIBLE);
			}
			// The next button is recomputed after each switch because the two forms require
			// different fields.
			updateNext();
		}
	}

	/**
	 * 更新下一步按钮的显示状态
	 */
	private void updateNext() {
		// The host form needs a non-empty name; the camera form needs both a name and a password.
		// For example, name "cam" with an empty password gives INVISIBLE, which keeps the button's
		// space in the header. Length counts spaces, unlike the trimmed check in addHost, so a
		// name of "  " shows the button and addHost then rejects it.
		boolean visiable = false;
		if (mCurrent == 0) {
			// Host Visible
			TextView tv = (TextView) mHostViewGroup
					.findViewById(R.id.add_hostname);
			int count = tv.getText() != null ? tv.getText().length() : 0;
			visiable = count > 0;
		} else if (1 == mCurrent) {
			// Camera Visible
			TextView tv = (TextView) mCameraViewGroup
					.findViewById(R.id.add_hostname);
			int count = tv.getText() != null ? tv.getText().length() : 0;
			visiable = count > 0;
			tv = (TextView) mCameraViewGroup.findViewById(R.id.password);
			count = tv.getText() != null ? tv.getText().length() : 0;
			visiable = visiable && count > 0;
		}
		if (visiable) {
			nextSetup.setVisibility(View.VISIBLE);
		} else {
			nextSetup.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected boolean onDialogClick(int dialog, int which) {
		boolean process = true;
		switch (dialog) {
		case 1000:
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// 打开wifi
				WifiManager ww = (WifiManager) mActivity
						.getSystemService(Context.WIFI_SERVICE);
				// Wi-Fi is switched on only if it is off; WifiScanUI opens in either case.
				if (!ww.isWifiEnabled()) {
					ww.setWifiEnabled(true);
				}
				// 去连接wifi
				startFragment(WifiScanUI.class, null);
				break;
			default:
				// Other buttons and other dialog ids fall back to the base handling.
				process = super.onDialogClick(dialog, which);
				break;
			}
			break;
		default:
			process = super.onDialogClick(dialog, which);
			break;
		}
		return process;
	}

	/**
	 * Inner class so it can call updateNext and reach et_password.
	 */
	class Watcher implements TextWatcher, View.OnTouchListener {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Every edit to any watched field re-evaluates the next button.
		 */
		public void afterTextChanged(Editable s) {
			updateNext();
		}

		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			// The password shows as plain text only while the eye button is pressed; release,
			// cancel or a touch outside masks it again.
			case MotionEvent.ACTION_DOWN:
				// The selection is saved before the transformation method changes and restored
				// afterwards, so the cursor stays in place while the text switches between shown
				// and masked.
				int start = et_password.getSelectionStart();
				int end = et_password.getSelectionEnd();
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				et_password.setSelection(start, end);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				start = et_password.getSelectionStart();
				end = et_password.getSelectionEnd();
				et_password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				et_password.setSelection(start, end);
				break;
			}
			et_password.postInvalidate();
			// Returning true consumes the whole gesture, so later events such as ACTION_UP still
			// reach this listener.
			return true;
		}
	}
}
