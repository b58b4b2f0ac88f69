/*
 * Collects a name and an optional description for a new host and submits them through
 * LoginApi.createGroup. On a non-empty license key it opens AddHostSuccessFragment with that key.
 * Both fields are cut to 20 characters as the user types. The saving flag, the save button's text
 * and clickability, and the touch blocking in dispatchTouchEvent change together: saveHost sets
 * them when a request starts, and resetSaveState restores them on success, on an empty key or on
 * an error. The pending request is held in saveSubscription so onDestroy can dispose it.
 */
package app.host;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceInfoUtils;
import app.device2.LoginApi;
import app.device2.RemoteDataParser;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.ViewUtils;

import io.reactivex.disposables.Disposable;

public class AddHostFragment extends BaseFragment {

	/**
	 * Argument key under which the license key is passed to AddHostSuccessFragment, which reads
	 * the same "keyCode" string.
	 */
	public static final String KEY_CODE = "keyCode";
	public EditText hostNameInput,hostDescInput;
	public Button saveButton;

	public View rootView;

	/**
	 * True from submission until resetSaveState runs; while set it blocks repeat saves and all
	 * touches.
	 */
	public boolean saving = false;

	public Disposable saveSubscription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getAnalyticsManager().reportEvent("添加主机/摄像头");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only once per fragment instance, so listeners are not
		// added again when the view is requested again.
		if (rootView == null) {
			rootView = getLayoutInflater().inflate(R.layout.host_add_ui, container, false);
			initViews();
		}
		return rootView;
	}

	private void initViews() {
		
		TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(R.string.AddHost);

		hostNameInput = (EditText) rootView.findViewById(R.id.hostName);
		hostDescInput = (EditText) rootView.findViewById(R.id.hostDesc);

		hostNameInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				limitNameLength(hostNameInput);
			}
		});

		hostDescInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				limitNameLength(hostDescInput);
			}
		});

		saveButton = (Button) rootView.findViewById(R.id.saveInfo);

		// Pressing done on the keyboard in the description field takes the same path as tapping
		// save.
		hostDescInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) ->  onEditorAction(v, actionId, event));
		saveButton.setOnClickListener((v) -> onSaveClick(v));
	}

	private boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// performClick goes through onSaveClick, so the analytics event is recorded just as
			// for a tap; returning true consumes the action.
			saveButton.performClick();
			hideSoftInput();
			return true;
		}
		return false;
	}

	@SensorsDataInstrumented
	private void onSaveClick(View v){
		AnalyticsHelper.recordEvent(getActivity(), "_generation_add_host_save");
		saveHost();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RxUtils.disposeAll(this.saveSubscription);
	}

	public final void saveHost() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (!saving) {
				// The empty check runs on the trimmed text; the name is also trimmed when
				// submitted.
				if (TextUtils.isEmpty(hostNameInput.getText().toString().trim())) {
					// Whitespace-only names count as empty, so a name of only spaces shows this
					// toast and nothing is sent.
					showToast(R.string.AddToastMsg);
				} else {
					// The button is disabled before submitting so a second tap cannot start a
					// parallel request.
					saveButton.setText(R.string.Saveing);
					saveButton.setClickable(false);

					String name = hostNameInput.getText().toString();
					String desc = hostDescInput.getText().toString();

					// The description is optional; an empty one is passed as is and a non-empty
					// one is trimmed.
					if(!TextUtils.isEmpty(desc)){
						desc = desc.trim();
					}
					submitHost(name.trim(),desc);
					saving = true;
				}
			}
		} else {
			showToast(R.string.accountlogon_network_noconnect);
		}
	}

	public final void limitNameLength(EditText text) {
		// The limit applies to both fields. Example: pasting 25 characters shows the tip and keeps
		// the first 20. The setText call re-enters this method through the watcher, where a length
		// of 20 passes unchanged.
		int maxNum = 20;
		String inputs = text.getText().toString();

		if (!TextUtils.isEmpty(inputs)) {
			int tempLength = inputs.length();
			if (tempLength > maxNum) {// 如果输入的字数大于限制数,则截取字符串
				showToast(R.string.limit_name_tips);
				String newText = inputs.substring(0, maxNum);
				text.setText(newText);
				try {
					// Moves the cursor to the end of the shortened text; a failure here is only
					// logged.
					text.setSelection((newText).length());
				} catch (Exception e) {
					AppLog.info("setSelection", "setSelection Exception");
				}
			}
		}
	}

	public final void submitHost(String name, String desc) {
		// The response is parsed into a single device and reduced to its license key. The result
		// is delivered on the main thread to onSaveSucceeded, or any error to onSaveError.
		this. saveSubscription = LoginApi.createGroup(name, desc)
				.map(RemoteDataParser::parseSingleDevice)
				.map(DeviceInfoUtils::getLicenseKey)
				.compose(RxUtils.applyMainSchedulers())
				.subscribe((keyCode)-> onSaveSucceeded(keyCode), (e) -> onSaveError(e));
	}

	public final void onSaveSucceeded(String keyCode) throws Exception{
		// An empty key is handled as a failed save, with the same toast and reset as a request
		// error.
		if(!TextUtils.isEmpty(keyCode)){
			// State is reset before navigating, so the button is usable again if the user returns
			// here.
			resetSaveState();
			Bundle args = new Bundle();
			args.putString(KEY_CODE, keyCode);
			startFragment(AddHostSuccessFragment.class, args);
		}else{
			onSaveFailed();
		}
	}

	public final void onSaveError(Throwable throwable) throws Exception{
		onSaveFailed();
	}

	public final void onSaveFailed(){
		showSingleToast(getString(R.string.host_add_fail));
		resetSaveState();
	}

	public final void resetSaveState(){
		this.saving = false;
		saveButton.setText(R.string.Save);
		saveButton.setClickable(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a save is pending, every touch is consumed so no view in the fragment reacts.
		if(saving){
			return true;
		}
		// 当点击其他空白区域，关闭键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getActivity().getCurrentFocus();
			// The keyboard hides only on ACTION_DOWN outside the focused EditText, and the event
			// is still passed on.
			if (ViewUtils.isTouchOutsideEditText(v, ev)) {
				hideSoftInput();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onBackPressed() {
		AnalyticsHelper.recordEvent(getActivity(), "_generation_add_host_back");
		return super.onBackPressed();
	}
}
