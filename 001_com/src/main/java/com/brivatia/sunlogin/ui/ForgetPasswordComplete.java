/*
 * Runs the final step of password recovery: the user types a new password, which is checked
 * locally and then sent to the reset endpoint with the account and the verification token.
 * onCreate picks up the token map stored in the shared object map under "veritySuccess" and the
 * account saved in preferences by the earlier step. The network callback parses the XML reply into
 * a result code and passes it to the Handler. On code 0 the Handler marks the user logged out,
 * stores the account under KEY_USERNAME and opens AccountLogonUI; for known error codes it shows a
 * matching toast.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.function.VerifyXml2Map;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.RequestUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.UserAgentStringRequest;

import java.util.HashMap;

public class ForgetPasswordComplete extends FragmentUI implements View.OnClickListener,TextView.OnEditorActionListener
{
	private ViewGroup mView;
	private ImageButton delImage, show_open_eye;
	private Button complete;
	private EditText new_password;
	private PasswordTextWater mPasswordTextWater = new PasswordTextWater();
	private Activity mActivity;
	private View contentView,loadingView;
	private HashMap map;
	private String account,password;
	private Handler handler;
	private Toast toast;
	private boolean isShowPasword = false;
	private AnalyticsManager mAnalyticsManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
		// requestNewPasswordVirty later reads the "token" entry of this map, so the key must be
		// set before this fragment sends its request.
		map = (HashMap) getObjectMap().get("veritySuccess");
		account = SPUtils.getString("account", "", mActivity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept and returned on later calls, so views and listeners are set up
		// only once per fragment instance.
		if(mView == null)
		{
			mView = (ViewGroup) inflater.inflate(R.layout.forget_password_complete, container,false);
			initView(mView);
			initListener();
		}
		return mView;
	}
	private void initListener() {
		delImage.setOnClickListener(this);
		complete.setOnClickListener(this);
		new_password.setOnEditorActionListener(this);
		complete.setOnClickListener(this);
		show_open_eye.setOnClickListener(this);
		new_password.addTextChangedListener(mPasswordTextWater);
		
	}
	private void initView(ViewGroup viewGroup)
	{
		TextView title = (TextView) viewGroup.findViewById(R.id.g_headtitle_title_textview);
		title.setText(mActivity.getResources().getText(R.string.forget_password_get));
		contentView = viewGroup.findViewById(R.id.content_view);
		new_password = (EditText) viewGroup
				.findViewById(R.id.new_password);
		delImage = (ImageButton) viewGroup
				.findViewById(R.id.password_delete_icon);
		show_open_eye = (ImageButton) viewGroup
				.findViewById(R.id.show_open_eye);
		complete = (Button) viewGroup.findViewById(R.id.buttonComplete);
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
				case 0:
					int code = msg.arg1;
					// Only code 0 counts as success. Codes 6016, 6017 and 6018 each get their own
					// message, and any other code shows nothing.
					if (code == 0)
					{
						showSingleToast(mActivity.getResources()
								.getText(
										R.string.forget_password_password_success));
						getLocalManager().releaseAll();
						try
						{
							SPUtils.putBoolean("isLogout", true,
									getActivity());

						} catch (Exception e)
						{
							e.printStackTrace();
						}
						getObjectMap().put("KEY_USERNAME", account);
						startFragment(AccountLogonUI.class, null);

					}
					else {
						switch (code) {
						case 6018:
							showSingleToast(mActivity.getResources()
									.getText(
											R.string.forget_password_password_same_with_account));
							
							break;
						case 6016:
							showSingleToast(mActivity.getResources()
									.getText(
											R.string.forget_password_token_invalid));
							
							break;
						case 6017:
							showSingleToast(mActivity.getResources()
									.getText(
											R.string.forget_password_password_length_invalid));
						
							break;
						default:
							break;
						}
					}

					break;

				default:
					break;
				}

			};
		};
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_open_eye:
			isShowPasword = !isShowPasword;
			UIUtils.isShowPassword(!isShowPasword, new_password, show_open_eye);
			break;
		case R.id.password_delete_icon:
			new_password.setText("");// 清除密码框
			break;
		case R.id.buttonComplete:
			hideSoftInput();
			password = new_password.getText().toString().trim();
			// Checks run in order: empty input first, then the validator given the field and the
			// account. Only when both pass is the loading animation started and the content hidden
			// until the reply arrives.
			if(TextUtils.isEmpty(password)){
				showSingleToast(mActivity.getResources().getText(R.string.forget_password_enter_password));
			} else if (!LogicUtil.getInstance().passwordValidate(
					new_password,account)) {
				showSingleToast(mActivity.getResources().getText(R.string.forget_password_password_error));
			} else {
				LoadingAnimUtil.startAnim(mView);
				contentView.setVisibility(View.INVISIBLE);
				requestNewPasswordVirty();
			}
			// This event is sent on every press of the complete button, whether or not the input
			// passed.
			mAnalyticsManager.sendClickEvent("找回密码", "点击", "完成");
			break;
		default:
			break;
		}
		
	}

	private void requestNewPasswordVirty(){
		// Account, token and password are each URI-encoded, so characters such as & or = in them
		// cannot split the query.
		String token = (String) map.get("token");
		String url= "https://api.service.example/passport/reset-password?" +
				"account=" + Uri.encode(account)
				+"&token=" + Uri.encode(token)
				+"&password="+ Uri.encode(password);
		SunloginApplication app = (SunloginApplication) getActivity().getApplication();
		String newurl = app.ReplaceSlapi(url);
		SunloginApplication.getRequestQueue();
		RequestUtil requestUtil = RequestUtil.getInstance();
		
		requestUtil.requestString(newurl, null, new UserAgentStringRequest.ResStringListener(){
			private int code;

			@Override
			public void response(boolean isSuccess, String response,
					VolleyError error) {
				// On success the loading state is undone before parsing, so the form returns even
				// if the reply cannot be parsed; a null map then leads to no message at all.
				if (isSuccess){
					LogUtil.d("AccountRegister", response);
					LoadingAnimUtil.stopAnim(mView);
					contentView.setVisibility(View.VISIBLE);
					HashMap<String,String> map = VerifyXml2Map.Xml2Map(response);
					if (null != map){
						Message msg = Message.obtain(handler);
						String errorCode = map.get("code");
						// A missing, empty or non-numeric code is treated as 6016, so the user
						// sees the token-invalid message; for example, a reply with code "abc"
						// ends up as 6016.
						if (null == errorCode 
								|| "".equals(errorCode)) {
							code = 6016;
						}else{
							try {
								code = Integer.parseInt(map.get("code"));
							} catch (Exception e) {
								code = 6016;
								e.printStackTrace();
							}
						}
						
						msg.what = 0;
						msg.arg1 = code;
						msg.sendToTarget();
					}
				}else {
					// On a failed request the form is restored and a generic server error is
					// shown.
					showSingleToast(mActivity.getResources().getText(R.string.ERROR_SERVER_ERROR));
					LogUtil.d("ForgetPassWord", error.toString());
					contentView.setVisibility(View.VISIBLE);
					LoadingAnimUtil.stopAnim(mView);
				}
			}});
		
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean result = false;
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_DONE:
			// Pressing Done on the keyboard runs the same checks and request as tapping the
			// button; the event is consumed only for that action.
			complete.performClick();
			result = true;
			break;

		default:
			break;
		}
		return result;
	}
	/**
	 * Cancels any toast still shown by this method before showing the new one, so rapid errors do
	 * not queue up.
	 */
	public void showSingleToast(CharSequence toastString) {
		if(toast == null){
			toast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT);
		}else {
			toast.cancel();
			toast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	class PasswordTextWater implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}
		@Override
		public void afterTextChanged(Editable s)
		{
			// The delete icon is visible only while the field has text; INVISIBLE keeps its space
			// in the layout.
			int length = new_password.getText() == null ? 0 :  new_password.getText()
					.toString().length();
			if (length > 0) {
				delImage.setVisibility(View.VISIBLE);
			} else {
				delImage.setVisibility(View.INVISIBLE);
			}
		}

	}
	
}
