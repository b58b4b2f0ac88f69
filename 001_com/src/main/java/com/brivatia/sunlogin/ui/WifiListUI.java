/*
 * Collects a network name and password for adding a camera. On the first view creation it loads
 * the known Wi-Fi names into a spinner on the main thread, and if there are none it replaces
 * itself with WifiScanUI. The header's right button appears only once the password field has text.
 * Pressing it builds the data string from the selected SSID, the password and the keycode, then
 * replaces this screen with TranPasswordUI, passing the keycode and camera name along. The left
 * button opens CameraAddUI instead.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.system.WIFIManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.evdelio.OfflineSDK.XQuquerService;

import java.util.List;

public class WifiListUI extends FragmentUI implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, XQuquerService.XQuquerListener,TextWatcher,View.OnTouchListener {
	private static final String TAG = "WifiListUI";
	private View mView;
	private Activity mActivity;
	private EditText et_password;
	private Button bt_next;
	private Spinner sp_Wifi;
	private List<String> wifiList;
	private Button btn_eye;
	private Button bt_drop;
	private TextView title;
	private View headtitle;
	private String SSID;
	/**
	 * Bundle key under which onRightClick passes the data string; TranPasswordUI reads the same
	 * "data" key.
	 */
	public final static String DATA = "data";

	private String password;
	private String keyCode;
	private String cameraName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The keycode and camera name come from the arguments and are forwarded unchanged to every
		// screen this one starts.
		keyCode = (String) getArguments().get("key_keycode");
		cameraName = getArguments().getString("KEY_CAMERA_NAME");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated and loaded once; a later onCreateView returns the same view without reloading
		// the list.
		if (null == mView) {
			mView = getLayoutInflater().inflate(R.layout.wifi_list, container,false);
			this.initView(mView);
			this.getWifiList();
		}
		return mView;
	}

	private void initView(View rootView) {

		headtitle = rootView.findViewById(R.id.g_wifi_list);
		bt_next = (Button) headtitle.findViewById(R.id.g_headtitle_right_button);
		title = (TextView) headtitle.findViewById(R.id.g_headtitle_title_textview);
		title.setText(mActivity.getString(R.string.AddCamera));
		sp_Wifi = (Spinner) rootView.findViewById(R.id.sp_wifi_list);
		sp_Wifi.setOnItemSelectedListener(this);
		et_password = (EditText) rootView.findViewById(R.id.password);
		btn_eye = (Button) rootView.findViewById(R.id.btn_eye);
		bt_drop = (Button) rootView.findViewById(R.id.bt_drop);
		et_password.addTextChangedListener(this);

		btn_eye.setOnTouchListener(this);
		bt_drop.setOnClickListener(this);
	}

	/**
	 * The adapter wraps wifiList itself, so spinner positions are indices into that list, which
	 * onItemSelected relies on.
	 */
	private void initData() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mActivity, android.R.layout.simple_spinner_item, wifiList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Wifi.setAdapter(adapter);
	}

	/**
	 * The list is fetched inside a posted runnable, so this returns whatever wifiList held when
	 * called, which is null the first time; onCreateView ignores the result.
	 */
	private List<String> getWifiList() {
		
		getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				
				WIFIManager wifiManage = new WIFIManager();
				wifiList = wifiManage.getWifiList(mActivity);
				
				initData();

				// no networks found: switch to the scan screen
				if (wifiList == null || wifiList.size() <= 0) {

					getObjectMap().put("aaaa", null);

					// Copies the camera name and keycode from this screen's arguments so
					// WifiScanUI receives the same ones.
					Bundle bundle = new Bundle();
					bundle.putString("KEY_CAMERA_NAME", getArguments()
							.getString("KEY_CAMERA_NAME"));
					bundle.putString("key_keycode", getArguments()
							.getString("key_keycode"));
					// Pops this screen before starting the scan screen, so the scan screen takes
					// this one's place.
					backFragment();
					startFragment(WifiScanUI.class, bundle);
				}
			}
		});
		
		return wifiList;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner also reports its initial selection once the adapter is set, so SSID gets a
		// value without the user touching the spinner.
		setSSID(wifiList.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

	@Override
	protected boolean onRightClick() {

		boolean ret = false;
		
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden whether or not the password passes the check below.
		imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		this.password = et_password.getText().toString().trim();
		// The text is trimmed, so "  " counts as empty here, even though afterTextChanged, which
		// measures the untrimmed length, showed the button for it.
		if (this.password == null || "".equals(this.password)) {
			Toast.makeText(mActivity,
					mActivity.getString(R.string.PwdNotEmpty),
					Toast.LENGTH_SHORT).show();
		} else {
			// With SSID "home", password "abc" and keyCode "K1" this gives "Wo:home;abc|K1";
			// TranPasswordUI sends it as given and builds its own string only when none is passed.
			String data = "Wo:" + this.getSSID() + ";" + password + "|"
					+ keyCode;
			LogUtil.v(TAG, "voice send, ssid:" + this.getSSID());
			Bundle bundle = new Bundle();
			bundle.putString("key_keycode", keyCode);
			bundle.putString("KEY_CAMERA_NAME", cameraName);
			bundle.putString(DATA, data);
			
			// backFragment followed by startFragment makes TranPasswordUI take this screen's
			// place.
			backFragment();
			startFragment(TranPasswordUI.class, bundle);
			ret = true;
		}
		return ret;
	}

	@Override
	protected boolean onLeftClick() {
		Bundle bundle = new Bundle();
		bundle.putString("key_keycode", keyCode);
		bundle.putString("KEY_CAMERA_NAME", cameraName);
		// Opens CameraAddUI first and then runs the default left-click handling; the method always
		// returns true.
		startFragment(CameraAddUI.class, bundle);
		super.onLeftClick();
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Hides the keyboard whenever the screen pauses, using mView's window token.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onRecv(byte[] data) {
		LogUtil.v(TAG, "onRecv, current:" + Thread.currentThread());
	}

	@Override
	public void onSend() {

		LogUtil.v(TAG, "onSend, current:" + Thread.currentThread());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Uses the untrimmed length; an empty field hides the next button with INVISIBLE, so it
		// keeps its space in the header.
		int size = et_password.getText() == null ? 0 : et_password.getText().toString().length();
		if (size > 0) {
			bt_next.setVisibility(View.VISIBLE);
		} else {
			bt_next.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_drop:
			// The drop button opens the spinner's dropdown as if the spinner itself were tapped.
			sp_Wifi.performClick();
			break;
		default:
			break;
		}
	}

	// show the password in plain text only while the eye button is held down
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			et_password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			// Moves the cursor to the end after each switch between plain and masked text.
			et_password.setSelection(et_password.getText().toString().length());
			break;
		case MotionEvent.ACTION_UP:
			et_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			et_password.setSelection(et_password.getText().toString().length());
			break;

		default:
			break;
		}
		et_password.postInvalidate();
		// Returning true consumes the touch, so the eye button's own click handling does not
		// receive it.
		return true;
	}
}
