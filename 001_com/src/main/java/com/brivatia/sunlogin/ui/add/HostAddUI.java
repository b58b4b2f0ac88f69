/*
 * Collects a host name and an optional description, each capped at 20 characters. On save it
 * requests a new host and turns the response into a key code. mIsAddHost works as an in-flight
 * lock: it blocks repeated saves and swallows every touch until success or error resets it through
 * unCheckEnable. A non-empty key code opens HostAddCompleteUI with the code under KEY_CODE. An
 * empty code or any error shows a failure toast and restores the save button.
 */
package com.brivatia.sunlogin.ui.add;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceInfoParse;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class HostAddUI extends FragmentUI {

	private View mView;
	private Button mBtnSave;
	private EditText mEtHostName, mEtHostDesc;
	private boolean mIsAddHost = false;
	/**
	 * Package-private so HostAddCompleteUI reads the code with the same key.
	 */
	static final String KEY_CODE = "keyCode";
	/**
	 * Kept so onDestroy can release a request that is still pending.
	 */
	private Disposable mDeviceDisposable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAnalyticsManager().sendAppView("添加主机/摄像头");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == mView) {
			mView = getLayoutInflater().inflate(R.layout.host_add_ui, container, false);
			initView();
		}
		return mView;
	}

	private void initView() {
		((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.AddHost);
		mEtHostName = mView.findViewById(R.id.hostName);
		mEtHostDesc = mView.findViewById(R.id.hostDesc);

		mEtHostName.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// This watcher also fires on the truncating setText, then stops because the text
				// is no longer longer than 20.
				applyLimitData(mEtHostName);
			}
		});

		mEtHostDesc.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				applyLimitData(mEtHostDesc);
			}
		});

		mBtnSave = (Button) mView.findViewById(R.id.saveInfo);
		// Pressing Done on the description field saves exactly as a tap on the save button would.
		mEtHostDesc.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				mBtnSave.performClick();
				hideSoftInput();
				return true;
			}
			return false;
		});
		mBtnSave.setOnClickListener(view -> {
			StatisticUtil.onEvent(getActivity(), "_generation_add_host_save");
			addHost();
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
	}

	private void applyLimitData(EditText editText) {
		String text = editText.getText().toString();
		// Example: pasting 25 characters shows the toast, keeps the first 20 and puts the cursor
		// at the end.
		if (!TextUtils.isEmpty(text) && text.length() > 20) {
			showToast(R.string.limit_name_tips);
			String substring = text.substring(0, 20);
			editText.setText(substring);
			// A failing setSelection is only logged, and the truncated text stays in place.
			try {
				editText.setSelection(substring.length());
			} catch (Exception e) {
				LogUtil.i("setSelection", "setSelection Exception");
			}
		}
	}

	private void addHost() {
		if (NetWorkUtil.hasActiveNet(getActivity())) {
			if (mIsAddHost == false) {
				// A name made only of spaces is rejected. The name is always sent trimmed, while
				// the description is trimmed only when it is not empty.
				if (TextUtils.isEmpty(mEtHostName.getText().toString().trim())) {
					showToast(R.string.AddToastMsg);
				} else {
					mBtnSave.setText(R.string.Saveing);
					// Disabling the button together with mIsAddHost stops a second request while
					// the first is running.
					mBtnSave.setClickable(false);
					String hostName = mEtHostName.getText().toString();
					String hostDesc = mEtHostDesc.getText().toString();
					if (!TextUtils.isEmpty(hostDesc)) {
						hostDesc = hostDesc.trim();
					}
					doAddHost(hostName.trim(), hostDesc);
					mIsAddHost = true;
				}
			}
		} else {
			showToast(R.string.accountlogon_network_noconnect);
		}
	}

	private void doAddHost(String hostName, String hostDesc) {
		// The response is parsed by DeviceInfoParse, then RemoteDeviceUtils extracts the key code.
		// Both the success path and the error path end by resetting the button state.
		mDeviceDisposable = RequestDeviceUtils.generationDevice(hostName, hostDesc).map(DeviceInfoParse::parseGenerationHost).map(RemoteDeviceUtils::getKeyCode)
				.compose(Subscribe.switchSchedulers()).subscribe(keyCode -> {
					if (!TextUtils.isEmpty(keyCode)) {
						// Reset before navigating, so returning to this screen finds the save
						// button usable again.
						unCheckEnable();
						Bundle bundle = new Bundle();
						bundle.putString(KEY_CODE, keyCode);
						startFragment(HostAddCompleteUI.class, bundle);
					} else {
						showError();
					}
				}, throwable -> {
					showError();
				});
	}

	private void showError() {
		showSingleToast(getString(R.string.host_add_fail));
		unCheckEnable();
	}

	private void unCheckEnable() {
		mIsAddHost = false;
		mBtnSave.setText(R.string.Save);
		mBtnSave.setClickable(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a request is in flight, every touch is consumed, so the fields and buttons cannot
		// change.
		if (mIsAddHost) {
			return true;
		}
		// Only a press-down is checked, and the keyboard is hidden when UIUtils.isShouldHideInput
		// reports the touch against the focused view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getActivity().getCurrentFocus();
			if (UIUtils.isShouldHideInput(v, ev)) {
				hideSoftInput();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onBackPressed() {
		StatisticUtil.onEvent(getActivity(), "_generation_add_host_back");
		return super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the request subscription through Subscribe.disposable when the fragment is
		// destroyed.
		Subscribe.disposable(mDeviceDisposable);
	}
}
