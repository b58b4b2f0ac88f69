/*
 * Runs the first step of password recovery: the user enters an account, which is looked up at the
 * verify-info endpoint. The network callback parses the XML reply and forwards the numeric code
 * and the parsed map to the Handler. On code 0 the map goes into the shared object map under
 * "request", the account is saved in preferences under "account", and ForgetPasswordSecond opens.
 * Any other code shows an account error and clears the field.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.function.PasswordXml2Map;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.UserAgentStringRequest;

import java.util.HashMap;

public class ForgetPasswordFirst extends FragmentUI implements View.OnClickListener
{

	private ViewGroup mainView;
	private EditText account;
	private Button next;
	private LinearLayout contentView;
	private String accountText;
	private Activity mActivity;
	private Handler handler ;
	private AnalyticsManager mAnalyticsManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated and wired only on the first call and returned unchanged afterwards.
		if(mainView == null)
		{
			mainView = (ViewGroup) inflater.inflate(R.layout.forget_password_first, container, false);
			initView(mainView);
		}
		return mainView;
	}
	private void initView(ViewGroup viewGroup)
	{
		account = (EditText) viewGroup.findViewById(R.id.account);
		// next is assigned below; the listener reads it only when a key is pressed, by which time
		// it is set. Done acts as a click on next.
		account.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					next.performClick();
					result = true;
					break;
				}
				return result;
			}
		});
		next  = (Button) viewGroup.findViewById(R.id.buttonNext);
		next.setOnClickListener(this);
		contentView =  (LinearLayout) viewGroup.findViewById(R.id.content_view);
		TextView title = (TextView) mainView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(mActivity.getResources().getText(R.string.forget_password_get));
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
				case 0:
					int code = msg.arg1;
					HashMap map = (HashMap) msg.obj;
					// Code 0 is the only success; the account saved here is what
					// ForgetPasswordComplete reads in onCreate.
					if(code == 0){
						getObjectMap().put("request", map);
						SPUtils.putString("account", accountText, mActivity);
						LoadingAnimUtil.stopAnim(mainView);
						startFragment(ForgetPasswordSecond.class, null);
					}else{
						Toast.makeText(mActivity,  mActivity.getResources().getText(R.string.forget_password_account_error), Toast.LENGTH_LONG).show();
						LoadingAnimUtil.stopAnim(mainView);
						// Clearing the field makes the user enter the account again after a
						// rejected lookup.
						account.setText("");
					}
					break;
				default:

					break;
				}
			}

		};
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonNext:
			hideSoftInput();
			accountText = account.getText().toString().trim();
			// Logged before the empty check, so empty presses are counted too.
			mAnalyticsManager.sendClickEvent("找回密码", "下一步", "下一步");
			if (accountText == null || "".equals(accountText)){
				Toast.makeText(mActivity, mActivity.getResources().getText(R.string.forget_password_account_empty), Toast.LENGTH_LONG).show();
				return;
			}
			// The content stays hidden until the reply arrives, and both the success and failure
			// paths make it visible again.
			LoadingAnimUtil.startAnim(mainView);
			contentView.setVisibility(View.INVISIBLE);
			requestIdentifyingways(accountText);
			break;

		default:
			break;
		}
		
	}

	private void requestIdentifyingways(String accountText){
		String url = "https://api.service.example/passport/get-verify-info?account="+ Uri.encode(accountText);
		SunloginApplication app = (SunloginApplication) getActivity().getApplication();
		url = app.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		
		requestUtil.requestString(url, null, new UserAgentStringRequest.ResStringListener()
		{
			public void response(boolean isSuccess, String response, VolleyError error){
				if (isSuccess){
					LogUtil.d("AccountRegister", response);
					// Content is restored before parsing; the animation is stopped later by the
					// handler or by showServerError.
					contentView.setVisibility(View.VISIBLE);
					HashMap<String, String> map = PasswordXml2Map.Xml2Map(response);
					if (null != map) {
						Message msg = Message.obtain(handler);
						int code;
						try {
							// Integer.parseInt throws NumberFormatException for null as well, so
							// both a missing code and a non-numeric one end in showServerError
							// without reaching the handler.
							code = Integer.parseInt(map.get("code"));
						} catch (NumberFormatException e) {
							showServerError();
							return;
						}
						msg.what = 0;
						msg.arg1 = code;
						msg.obj = map;
						msg.sendToTarget();
					} else {
						showServerError();
					}
				} else {
					// On a failed request both the animation and the content are restored.
					LogUtil.d("ForgetPassWord", error.toString());
					Toast.makeText(mActivity, getActivity().getResources().getText(R.string.ERROR_SERVER_ERROR), Toast.LENGTH_LONG).show();
					LoadingAnimUtil.stopAnim(mainView);
					contentView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
	}

	/**
	 * Stops the animation but leaves content visibility unchanged; callers reach here after the
	 * content was already made visible.
	 */
	private void showServerError() {
		Toast.makeText(mActivity, mActivity.getResources().getText(R.string.ERROR_SERVER_ERROR), Toast.LENGTH_LONG).show();
		LoadingAnimUtil.stopAnim(mainView);
	}
	
}
