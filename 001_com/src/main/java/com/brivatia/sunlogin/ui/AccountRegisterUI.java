/*
 * Runs a sign-up screen with two forms. The phone form takes a number, an SMS code and a password.
 * The account form takes a user name and a password, plus either a phone number with an SMS code
 * or an email, chosen by type. Clicks go through one EventListener, which validates input locally
 * and then starts RxJava requests from RequestServerUtils on the io scheduler, observed on the
 * main thread. Each XML reply is parsed into a map, reduced to a status by getCodeStatus and
 * posted to one Handler. That Handler's message codes 0 to 3 drive the SMS countdown and error
 * toasts, and on success they store the credentials and open RegisterComplete. A Timer started by
 * countDown feeds the same Handler once per tick, and a loading view hides the form while a
 * registration is in flight.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.function.String2Map;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AccountRegisterUI extends FragmentUI {
	private Activity mActivity;
	private LogicUtil logicUtil;
	private AnalyticsManager mAnalyticsManager;
	// 获取验证码button
	private Button button_get_captcha;
	private EditText phone_register_captcha_editText;
	private EditText phone_register_setting_password;
	/**
	 * Created at the end of initView. Every network callback and timer tick posts to it, and it
	 * exists before any click can start a request because initView runs inside onCreateView.
	 */
	private Handler handler;
	/**
	 * Last toast shown by showSingleToast, kept so the next toast can cancel it.
	 */
	private Toast toast;
	/**
	 * Trimmed number saved by sendCodes. On the phone form, the success path of validationPhone
	 * sends the SMS to this field rather than to its own argument.
	 */
	private String phoneNumber;
	/**
	 * This field and the three after it snapshot the account form at submit time, so the async
	 * validationPhone callback can build the registration request from them.
	 */
	private String accountRegisterAccount;
	private String accountRegisterPassword;
	private String accountRegisterMobile;
	private String accountRegisterCode;
	private View phoneRegisterView;
	private View accountRegisterView;
	private ImageButton phone_register_show_open_eye;
	/**
	 * Seconds left in the SMS countdown. countDown sets it to 60 and the Timer thread decrements
	 * it.
	 */
	private int time;
	private Timer timer;
	private View mLoadingView;
	private LinearLayout mContentView;
	private EditTextView account_register_account_editText;
	private RelativeLayout select_register_ways_view;
	private EditText account_register_setting_password;
	private TextView select_register_ways_text;
	private ImageButton choose_register_ways_icon;
	private LinearLayout account_register_codes_view;
	private EditText account_resister_codes;
	private Button account_register_get_codes;
	private ImageButton account_register_show_open_eye;
	private Button resister_button;
	private Button login_button;
	private EditTextView account_register_account_phone_editText;
	private TextView title;
	private EditTextView account_register_phone_number_editText;
	private int type = 0; // 注册类型：0手机1email
	private TextView link;
	private boolean isShowPassword = false;
	private boolean isShowAccountPwd = false;
	/**
	 * Root view, inflated once and returned again on later onCreateView calls, so typed values and
	 * listeners are kept.
	 */
	private ViewGroup mView;
	private EventListener mEventListener = new EventListener();
	/**
	 * Keys under which the new username and password are put into getObjectMap after a successful
	 * registration.
	 */
	public static final String KEY_USERNAME = "KEY_USERNAME";
	public static final String KEY_PASSWORD = "KEY_PASSWORD";
	/**
	 * Opened with ACTION_VIEW by the terms link set up in initView.
	 */
	private static final String URL = "http://url.example/terms";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
		logicUtil = LogicUtil.getInstance();
		// Arms onRightClick so that only its first tap goes back.
		singleTouch = true;
	}

	@Override
	public void onDestroy() {
		// Stops the Timer thread, which would otherwise keep posting countdown ticks.
		if (timer != null) {
			timer.cancel();
		}
		// Drops queued countdown ticks (what 0) so none of them touches views after destroy.
		// Messages with other codes are not removed.
		if (handler != null) {
			handler.removeMessages(0);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only the first call inflates and wires the layout. Later calls reuse mView, so initView
		// never runs twice.
		if (mView == null) {
			mView = (ViewGroup) inflater.inflate(R.layout.account_register_ui, container, false);
			// A clickable root consumes touches that no child handles, so they do not fall through
			// to views beneath this fragment.
			mView.setClickable(true);
			initView(mView);
		}
		return mView;
	}

	private void initView(ViewGroup rootView) {
			
		UIUtils.hidedoubleEditTextSoft(rootView, getActivity());
		mLoadingView = rootView.findViewById(R.id.register_loading_view);

		title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		// The phone form is the starting mode, so the title starts as phone registration.
		// onLeftClick swaps it.
		title.setText(getString(R.string.phone_regist));
		mContentView = (LinearLayout) rootView.findViewById(R.id.content_view);
		phoneRegisterView = rootView.findViewById(R.id.phone_regist_view);
		accountRegisterView = rootView.findViewById(R.id.account_regist_view);
		link = (TextView) rootView.findViewById(R.id.account_register_link);
		initPhoneView(phoneRegisterView);
		initAccountView(accountRegisterView);
		resister_button = (Button) rootView.findViewById(R.id.account_register_register_button);
		resister_button.setOnClickListener(mEventListener);
		login_button = (Button) rootView.findViewById(R.id.account_register_back_to_login);
		login_button.setOnClickListener(mEventListener);
		// LinkMovementMethod lets links inside the text react to taps. The click listener below
		// also opens URL and logs the event.
		link.setMovementMethod(LinkMovementMethod.getInstance());
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
				mActivity.startActivity(intent);
				mAnalyticsManager.sendClickEvent("注册帐号", "链接", "向日葵服务协议");
			}
		});
		// Message codes: 0 is a countdown tick with the remaining seconds in arg1, 1 is a failed
		// phone check, 2 is an SMS send result and 3 is a registration result. For codes 1 to 3,
		// arg1 carries the server status.
		handler = new Handler() {
			// Scratch values reused across messages: the last server status, and the string
			// resource id that UIUtils.getStatusInfo maps it to.
			private int errorCode;
			private int source;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The label reads the field time, not arg1, because the local declared below
					// is not yet in scope here. Every tick disables both code buttons and greys
					// them.
					button_get_captcha.setText(time + getString(R.string.forget_password_time));
					account_register_get_codes.setText(time + getString(R.string.forget_password_time));
					setOnEnableColor();
					button_get_captcha.setEnabled(false);
					account_register_get_codes.setEnabled(false);
					// A value of zero or less ends the countdown. Example: countDown sets 60 and
					// the first tick posts 59. The 60th tick posts 0 after 59 periods of 1050 ms,
					// about 62 seconds, and restores both buttons.
					int time = msg.arg1;
					if (time <= 0) {
						timer.cancel();
						account_register_get_codes.setEnabled(true);
						account_register_get_codes.setText(getString(R.string.get_captcha));
						button_get_captcha.setEnabled(true);
						button_get_captcha.setText(getString(R.string.get_captcha));
						setEnableColor();
					}
					break;
				/** 验证手机号未通过的回调 */
				case 1:
					errorCode = msg.arg1;
					source = UIUtils.getStatusInfo(errorCode);
					// validationPhone posts this code only with a nonzero status, so for that
					// sender the countdown is always cut short here, letting the user try again.
					if (errorCode != 0) {
						timer.cancel();
						account_register_get_codes.setEnabled(true);
						account_register_get_codes.setText(getString(R.string.get_captcha));
						button_get_captcha.setEnabled(true);
						button_get_captcha.setText(getString(R.string.get_captcha));
						showSingleToast(getString(source));
						setEnableColor();
					}
					break;
				/** 验证码发送后，检测是否发送成功的回调 */
				case 2: {
					errorCode = msg.arg1;
					source = UIUtils.getStatusInfo(errorCode);
					// Zero means the SMS request was accepted, and the countdown keeps running.
					// Any other status cancels the Timer and resets both buttons so another code
					// can be requested.
					if (errorCode == 0) {
						showSingleToast(getString(R.string.message_send));
					} else {
						timer.cancel();
						account_register_get_codes.setEnabled(true);
						account_register_get_codes.setText(getString(R.string.get_captcha));
						button_get_captcha.setEnabled(true);
						button_get_captcha.setText(getString(R.string.get_captcha));
						showSingleToast(getString(source));
						setEnableColor();
					}
				}
					break;
				/** 注册帐号结果的回调 */
				case 3:
					errorCode = msg.arg1;
					// The loading view shown by changeRegisterProcessText is hidden for both
					// outcomes.
					dismissRegisterProcess();
					source = UIUtils.getStatusInfo(errorCode);
					// On success, the toast below replaces this status toast, because
					// showSingleToast cancels the previous one.
					showSingleToast(mActivity.getResources().getText(source));
					if (errorCode == 0) {
						Bundle bundle = new Bundle();
						Map<String, String> map;
						String username = "";
						String password = "";
						// obj is a Map when it comes from the registerAccount pipeline.
						// validationPhone sends a String obj but only with a nonzero status, so
						// this cast runs only on maps. A null map leaves both values empty.
						map = (Map<String, String>) msg.obj;
						if (map != null) {
							username = map.get("register_username");
							password = map.get("register_password");
						}
						showSingleToast(getString(R.string.ACCOUNT_REGISTER_SUCCESSFUL));
						hideSoftInput();
						// The credentials go into the shared object map and are also passed to
						// RegisterComplete in the bundle.
						getObjectMap().put(KEY_USERNAME, username);
						getObjectMap().put(KEY_PASSWORD, password);
						// 跳转到注册完成界面
						bundle.putString("register_username", username);
						bundle.putString("register_password", password);
						
				        Map<String, String> regMap = new HashMap<String, String>(); 
				        regMap.put("userid", username);
				        MobclickAgent.onEvent(getActivity(), "_register", regMap);

						startFragment(RegisterComplete.class, bundle, 3, true);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Used after validationPhone succeeds on the account form. Whatever is passed as mobile
	 * becomes the username reported to the Handler.
	 */
	private void registerAccount(String mobile, String email, String code, String password) {
		Flowable<String> registerAccount = RequestServerUtils.registerAccount(mobile, email, code, password);
		registerAccount(registerAccount, mobile, password);
	}

	private void registerAccountEmail(String username, String email, String password) {
		Flowable<String> registerAccount = RequestServerUtils.registerAccountEmail(username, email, password);
		registerAccount(registerAccount, username, password);
	}

	/**
	 * Phone-form request. Its argument order (mobile, password, code) differs from the
	 * four-argument overload and is passed on to RequestServerUtils unchanged.
	 */
	private void registerAccount(String mobile, String password, String code) {
		Flowable<String> registerAccount = RequestServerUtils.registerAccount(mobile, password, code);
		registerAccount(registerAccount, mobile, password);
	}

	/**
	 * Shared pipeline for all three registration calls. The success path posts what 3, with obj
	 * holding mobile and password as register_username and register_password. A null parse result
	 * posts nothing, so the loading view stays up. A stream error hides the loading view and shows
	 * a server-error toast.
	 */
	private void registerAccount(Flowable<String> registerAccount, final String mobile, final String password) {
		registerAccount.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<String>() {
					@Override
					public void accept(@NonNull String s) throws Exception {
						HashMap<String, String> resultMap = String2Map.Xml2Map(s);
						if (resultMap != null) {
							Message msg = Message.obtain(handler);
							Map<String, String> map = new HashMap<String, String>();
							map.put("register_username", mobile);
							map.put("register_password", password);
							msg.what = 3;
							msg.obj = map;
							msg.arg1 = getCodeStatus(resultMap);
							msg.sendToTarget();
							resultMap.clear();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						dismissRegisterProcess();
						showSingleToast(getString(R.string.ServerError));
					}
				});
	}

	/**
	 * Both callers start countDown before this call, so timer is non-null in the error path. A
	 * parsed reply posts what 2 with its status.
	 */
	private void registerSendSMSCode(String phoneNumber) {
		Flowable<String> sendSMSCode = RequestServerUtils.registerSendSMSCode(phoneNumber);
		sendSMSCode.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<String>() {
					@Override
					public void accept(@NonNull String s) throws Exception {
						HashMap<String, String> resultMap = String2Map.Xml2Map(s);
						if (resultMap != null) {
							Message msg = Message.obtain(handler);
							msg.what = 2;
							msg.arg1 = getCodeStatus(resultMap);
							msg.sendToTarget();
							resultMap.clear();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						// A stream failure ends the countdown at once, on the main thread, and
						// restores both code buttons.
						timer.cancel();
						account_register_get_codes.setEnabled(true);
						account_register_get_codes.setText(getString(R.string.get_captcha));
						button_get_captcha.setEnabled(true);
						button_get_captcha.setText(getString(R.string.get_captcha));
						showSingleToast(getString(R.string.ServerError));
						setEnableColor();
					}
				});
	}

	/**
	 * The form is chosen by what is visible when the reply arrives, not when the request was made.
	 */
	private void validationPhone(final String phoneNumber) {
		Flowable<String> validationPhone = RequestServerUtils.validationPhone(phoneNumber);
		validationPhone.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<String>() {
					@Override
					public void accept(@NonNull String s) throws Exception {
						HashMap<String, String> resultMap = String2Map.Xml2Map(s);
						if (resultMap != null) {
							Message msg = Message.obtain(handler);
							int status = getCodeStatus(resultMap);
							// Phone form: a zero status chains straight into registerSendSMSCode,
							// using the phoneNumber field saved by sendCodes. A nonzero status
							// posts what 1.
							if (phoneRegisterView.isShown()) {
								if (status == 0) {
									registerSendSMSCode(AccountRegisterUI.this.phoneNumber);
								} else {
									msg.what = 1;
									msg.arg1 = status;
									msg.sendToTarget();
								}
							} else {
								// Account form: a zero status submits the snapshot fields
								// positionally as mobile, email, code and password. A nonzero
								// status posts what 3 with a String obj, which the Handler shows
								// only as an error toast.
								if (status == 0) {
									registerAccount(accountRegisterAccount, accountRegisterMobile, accountRegisterCode,
											accountRegisterPassword);
								} else {
									msg.what = 3;
									msg.obj = phoneNumber;
									msg.arg1 = status;
									msg.sendToTarget();
								}
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						// Only the loading view is dismissed. A running countdown is left as it
						// is.
						dismissRegisterProcess();
						showToast(R.string.ServerError);
					}
				});
	}

	/**
	 * INVISIBLE keeps the form's layout space, so the screen does not shift while loading.
	 */
	private void showRegisterProcess() {
		mLoadingView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.INVISIBLE);
	}

	private void dismissRegisterProcess() {
		mLoadingView.setVisibility(View.INVISIBLE);
		mContentView.setVisibility(View.VISIBLE);
	}

	private void changeRegisterProcessText(String messageString) {
		TextView tv = (TextView) mLoadingView.findViewById(R.id.g_loading_text_textview);
		tv.setText(messageString);
		showRegisterProcess();
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		// Back is ignored while the loading view is up. Returning true in every case marks the
		// press as handled.
		if (mLoadingView.getVisibility() != View.VISIBLE) {
			hideSoftInput();
			backFragment(3);
		}
		return true;
	}

	@Override
	protected boolean onLeftClick() {

		// The visibility of the account form tells the current mode, and the form being left is
		// cleared. type and the register-ways selector keep their state.
		if (!accountRegisterView.isShown()) {
			title.setText(getString(R.string.email_regist));
			clearPhoneRegisterView();
		} else {
			title.setText(getString(R.string.phone_regist));
			clearAccountRegisterView();
		}
		return true;
	}

	// 清空phoneRegisterView视图的数据
	private void clearPhoneRegisterView() {
		// Besides emptying the fields, this hides the phone form and makes the account form the
		// visible one.
		phoneRegisterView.setVisibility(View.GONE);
		account_register_phone_number_editText.setText("");
		phone_register_captcha_editText.setText("");
		phone_register_setting_password.setText("");
		accountRegisterView.setVisibility(View.VISIBLE);
	}

	// 清空accountRegisterView视图的数据
	private void clearAccountRegisterView() {
		// Besides emptying the fields, this hides the account form and makes the phone form the
		// visible one.
		accountRegisterView.setVisibility(View.GONE);
		account_register_account_editText.setText("");
		account_register_setting_password.setText("");
		account_register_account_phone_editText.setText("");
		account_resister_codes.setText("");
		phoneRegisterView.setVisibility(View.VISIBLE);
	}

	/**
	 * Wires the keyboard action key through the account form: name, then password, then phone or
	 * email, then SMS code. Done on the last field submits through the register button.
	 */
	private void initAccountView(View accountRegister) {
		account_register_account_editText = (EditTextView) accountRegister
				.findViewById(R.id.account_register_account_editText);
		select_register_ways_view = (RelativeLayout) accountRegister.findViewById(R.id.select_register_ways_view);
		select_register_ways_view.setOnClickListener(mEventListener);
		account_register_setting_password = (EditText) accountRegister
				.findViewById(R.id.account_register_setting_password);
		select_register_ways_text = (TextView) accountRegister.findViewById(R.id.select_register_ways_text);
		choose_register_ways_icon = (ImageButton) accountRegister.findViewById(R.id.choose_register_ways_icon);
		choose_register_ways_icon.setOnClickListener(mEventListener);
		account_register_codes_view = (LinearLayout) accountRegister.findViewById(R.id.account_register_codes_view);
		account_resister_codes = (EditText) accountRegister.findViewById(R.id.account_resiter_codes);
		account_register_get_codes = (Button) accountRegister.findViewById(R.id.account_register_get_codes);
		account_register_get_codes.setOnClickListener(mEventListener);

		account_register_show_open_eye = (ImageButton) accountRegister
				.findViewById(R.id.account_register_show_open_eye);
		account_register_show_open_eye.setOnClickListener(mEventListener);
		account_register_account_phone_editText = (EditTextView) accountRegister
				.findViewById(R.id.account_register_account_phont_editText);
		account_register_account_phone_editText.setOnClickListener(mEventListener);
		account_register_account_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					account_register_setting_password.setFocusable(true);
					account_register_setting_password.setFocusableInTouchMode(true);
					account_register_setting_password.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		account_register_setting_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					account_register_account_phone_editText.setFocusable(true);
					account_register_account_phone_editText.setFocusableInTouchMode(true);
					account_register_account_phone_editText.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		account_register_account_phone_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done submits from here, which is what email mode sets on this field. Next moves
				// on to the SMS code field in phone mode.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					resister_button.performClick();
					handled = true;
				} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// 切换到短信验证码
					account_resister_codes.setFocusable(true);
					account_resister_codes.setFocusableInTouchMode(true);
					account_resister_codes.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		account_resister_codes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					resister_button.performClick();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Chains the phone form: number, then SMS code, then password, where Done submits. The
	 * listeners refer to fields assigned further down, and they run only on user input after this
	 * method has returned.
	 */
	private void initPhoneView(View phoneRegister) {
		account_register_phone_number_editText = (EditTextView) phoneRegister
				.findViewById(R.id.account_register_phone_number_editText);
		account_register_phone_number_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					phone_register_captcha_editText.setFocusable(true);
					phone_register_captcha_editText.setFocusableInTouchMode(true);
					phone_register_captcha_editText.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		phone_register_captcha_editText = (EditText) phoneRegister.findViewById(R.id.phone_register_captha_editText);
		phone_register_captcha_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					phone_register_setting_password.setFocusable(true);
					phone_register_setting_password.setFocusableInTouchMode(true);
					phone_register_setting_password.requestFocus();
					handled = true;
				}
				return handled;
			}
		});

		button_get_captcha = (Button) phoneRegister.findViewById(R.id.button_get_captha);
		button_get_captcha.setOnClickListener(mEventListener);

		phone_register_setting_password = (EditText) phoneRegister.findViewById(R.id.phone_register_setting_password);
		phone_register_setting_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					resister_button.performClick();
					// The keyboard is hidden after the submit click has run.
					hideSoftInput();
					handled = true;
				}
				return handled;
			}
		});
		phone_register_show_open_eye = (ImageButton) phoneRegister.findViewById(R.id.phone_register_show_open_eye);
		phone_register_show_open_eye.setOnClickListener(mEventListener);
	}

	/**
	 * Sets time to 60 and assigns a new Timer whose task runs at once and then every 1050 ms. Each
	 * run decrements time and posts what 0 with the new value.
	 */
	private void countDown() {
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				Message msg = Message.obtain(handler);
				msg.what = 0;
				msg.arg1 = time;
				msg.sendToTarget();
			}
		}, 0, 1050);
	}

	// ----------------------------------------------关于软件盘显示处理-----------------------------------------------
	private int account_left, account_top, account_right, account_bottom;
	/**
	 * Window-coordinate bounds cached by the touch handling: account_* come from the top field,
	 * pwd_* from the bottom field and login_* from the register button.
	 */
	private int pwd_left, pwd_top, pwd_right, pwd_bottom;
	private int login_left, login_top, login_right, login_bottom;
	/**
	 * Top and bottom fields of the visible form, picked again by isShouldHideInput on each touch.
	 */
	private EditText mEditTop;
	private EditText mEditBottom;
	/**
	 * Set in onCreate and cleared by the first onRightClick.
	 */
	private boolean singleTouch;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the down event is checked, so a drag that starts inside a field keeps the keyboard.
		// The register button's bounds are refreshed first because isShouldHideInput also exempts
		// it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] l = { 0, 0 };
			if (resister_button != null) {
				resister_button.getLocationInWindow(l);
				login_left = l[0];
				login_top = l[1];
				login_bottom = login_top + resister_button.getHeight();
				login_right = login_left + resister_button.getWidth();
				if (isShouldHideInput(ev)) {
					hideSoftInput();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否得隐藏键盘
	 */
	public boolean isShouldHideInput(MotionEvent event) {
		if (!accountRegisterView.isShown()) {
			// 手机号注册
			// 电话、密码
			mEditTop = account_register_phone_number_editText;
			mEditBottom = phone_register_setting_password;
		} else {
			if (account_register_codes_view.getVisibility() == View.VISIBLE) {
				// 用户名、验证码
				mEditTop = account_register_account_editText;
				mEditBottom = account_resister_codes;
			} else {
				// 用户名、手机号或邮箱
				mEditTop = account_register_account_editText;
				mEditBottom = account_register_account_phone_editText;
			}
		}

		if (mEditTop != null && mEditBottom != null) {
			int[] l = { 0, 0 };
			mEditTop.getLocationInWindow(l);
			account_left = l[0];
			account_top = l[1];
			account_bottom = account_top + mEditTop.getHeight();
			account_right = account_left + mEditTop.getWidth();

			mEditBottom.getLocationInWindow(l);
			pwd_left = l[0];
			pwd_top = l[1];
			pwd_bottom = pwd_top + mEditBottom.getHeight();
			pwd_right = pwd_left + mEditBottom.getWidth();
		}

		// The band takes left and right from the top field and runs from the top field's top to
		// the bottom field's bottom, with strict bounds. Example: a top field at (40, 300) sized
		// 600 by 80 and a bottom field ending at y 580 give x in (40, 640) and y in (300, 580). A
		// touch at (100, 400) keeps the keyboard, and one at (100, 600) hides it unless it lands
		// on the button.
		return !(event.getX() > account_left && event.getX() < account_right && event.getY() > account_top
				&& event.getY() < pwd_bottom)
				&& !(event.getX() > login_left && event.getX() < login_right && event.getY() > login_top
						&& event.getY() < login_bottom);
	}

	@Override
	protected boolean onRightClick() {
		// 只响应第一次关闭点击
		if (singleTouch) {
			singleTouch = false;
			hideSoftInput();
			backFragment(3);
		}
		return true;
	}

	/**
	 * Greys both code buttons during the countdown. setEnableColor restores the clickable color.
	 */
	private void setOnEnableColor() {
		button_get_captcha
				.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));  //文字颜色
		account_register_get_codes
				.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
	}

	private void setEnableColor() {
		button_get_captcha.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_clickable));   //文字颜色
		account_register_get_codes
				.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_clickable));
	}

	/**
	 * Reads error_code from the parsed reply. A missing, empty or non-numeric value gives the
	 * fallback 8080. For example "0" gives 0, the success status, and "abc" gives 8080.
	 */
	public int getCodeStatus(HashMap<String, String> result) {
		int status = 8080;
		String errorCode = result.get("error_code");
		if (errorCode != null && !errorCode.equals("")) {
			try {
				status = Integer.parseInt(errorCode);
			} catch (Exception e) {
				status = 8080;
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Cancels the previous toast before showing the new one, so quick messages replace each other
	 * instead of queueing.
	 */
	public void showSingleToast(CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * The local checks return 0 when the input passes, otherwise the string resource id to toast.
	 * An empty field is caught before the LogicUtil rule is tried.
	 */
	private int phoneNumberLocalValidate(EditText phoneNumber) {
		// 本地验证电话号码
		int errorCode;
		if (TextUtils.isEmpty(phoneNumber.getText())) {
			errorCode = R.string.phone_empty;
		} else if (!logicUtil.phoneNumberLocalValidate(phoneNumber)) {
			errorCode = R.string.phone_error;
		} else {
			errorCode = 0;
		}
		return errorCode;
	}

	/**
	 * The second argument is the entered name or number, handed to LogicUtil along with the
	 * password.
	 */
	private int passwordValidate(EditText password, String username) {
		// 本地验证密码强度
		int errorCode;
		if (TextUtils.isEmpty(password.getText())) {
			errorCode = R.string.customlogin_windows_password;
		} else if (!logicUtil.passwordValidate(password, username)) {
			errorCode = R.string.ACCOUNT_REGISTER_PASSWORD_LOCAL_VALIDATE_FAILED;
		} else {
			errorCode = 0;
		}
		return errorCode;
	}

	private int accountNameLocalValidate(EditText accountNameEditText) {
		// 本地验证用户名
		int errorCode;
		if (TextUtils.isEmpty(accountNameEditText.getText())) {
			errorCode = R.string.Login_Hint_Account;
		} else if (!logicUtil.accountNameLocalValidate(accountNameEditText)) {
			errorCode = R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED;
		} else {
			errorCode = 0;
		}
		return errorCode;
	}

	private int emailValidate(EditText editText) {
		// 本地验证邮箱
		int errorCode;
		if (TextUtils.isEmpty(editText.getText())) {
			errorCode = R.string.email_empty;
		} else if (!logicUtil.emailValidate(editText)) {
			errorCode = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
		} else {
			errorCode = 0;
		}
		return errorCode;
	}

	/**
	 * Only checks that some code was entered.
	 */
	private int codeValidate(EditText editText) {
		// 验证验证码
		int errorCode;
		if (TextUtils.isEmpty(editText.getText())) {
			errorCode = R.string.empty_code;
		} else {
			errorCode = 0;
		}
		return errorCode;
	}

	/**
	 * One listener for every clickable view, dispatching on view id.
	 */
	class EventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_get_captha:
				// With no active network a dialog is shown, and no countdown or request starts.
				boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
				if (hasActive) {
					sendCodes(account_register_phone_number_editText);

				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.phone_register_show_open_eye:
				isShowPassword = !isShowPassword;
				UIUtils.isShowPassword(isShowPassword, phone_register_setting_password,
						phone_register_show_open_eye);
				break;
			case R.id.account_register_register_button:
				boolean isHasNewWork = NetWorkUtil.hasActiveNet(mActivity);
				if (isHasNewWork) {
					// All eight checks run whatever the mode, but only the visible form's results
					// are used below, in order. The first failure is toasted and stops the submit.
					int phone_register_num = phoneNumberLocalValidate(account_register_phone_number_editText);
					int phone_register_pwd = passwordValidate(phone_register_setting_password,
							account_register_phone_number_editText.getText().toString());
					int phone_register_code = codeValidate(phone_register_captcha_editText);
					int account_register_account = accountNameLocalValidate(account_register_account_editText);
					int account_register_number = phoneNumberLocalValidate(account_register_account_phone_editText);
					int account_register_code = codeValidate(account_resister_codes);
					int account_register_pwd = passwordValidate(account_register_setting_password,
							account_register_account_editText.getText().toString());
					int account_register_email = emailValidate(account_register_account_phone_editText);
					if (phoneRegisterView.isShown()) {
						// 手机
						if (phone_register_num != 0) {
							showSingleToast(getString(phone_register_num));
							break;
						} else if (phone_register_pwd != 0) {
							showSingleToast(getString(phone_register_pwd));
							break;
						} else if (phone_register_code != 0) {
							showSingleToast(getString(phone_register_code));
							break;
						}
						String mobile = account_register_phone_number_editText.getText().toString();
						String code = phone_register_captcha_editText.getText().toString();
						// The password is trimmed, while the number and code are sent as typed.
						String password = phone_register_setting_password.getText().toString().trim();
						registerAccount(mobile, password, code);
						changeRegisterProcessText(getString(R.string.ACCOUNT_REGISTER_REGISTERING));
						mAnalyticsManager.sendClickEvent("注册帐号", "注册", "手机注册");
					} else {
						// Saved to fields because the validationPhone callback reads them later.
						accountRegisterAccount = account_register_account_editText.getText().toString();
						accountRegisterPassword = account_register_setting_password.getText().toString().trim();
						if (account_register_account != 0) {
							showSingleToast(getString(account_register_account));
						} else if (account_register_pwd != 0) {
							showSingleToast(getString(account_register_pwd));
						} else if (type == 0) {
							if (account_register_number != 0) {
								showSingleToast(getString(account_register_number));
							} else if (account_register_code != 0) {
								showSingleToast(getString(account_register_code));
								break;
							} else {
								accountRegisterMobile = account_register_account_phone_editText.getText().toString();
								accountRegisterCode = account_resister_codes.getText().toString();
								// Type 0 pre-checks the entered account name through
								// validationPhone. Its callback submits the saved fields on
								// success or reports the status through what 3.
								validationPhone(accountRegisterAccount);
								changeRegisterProcessText(getString(R.string.ACCOUNT_REGISTER_REGISTERING));
								mAnalyticsManager.sendClickEvent("注册帐号", "注册", "手机注册");
							}
						} else if (type == 1) {
							// Type 1 skips the server pre-check and the SMS code and registers
							// with the email directly.
							if (account_register_email != 0) {
								showSingleToast(getString(account_register_email));
								break;
							}
							String email = account_register_account_phone_editText.getText().toString();
							registerAccountEmail(accountRegisterAccount, email, accountRegisterPassword);
							changeRegisterProcessText(getString(R.string.ACCOUNT_REGISTER_REGISTERING));
							mAnalyticsManager.sendClickEvent("注册帐号", "注册", "邮箱注册");
						} else {
							showSingleToast(getString(R.string.ACCOUNT_REGISTER_REMIND_USER));
						}
					}
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.account_register_back_to_login:
				mAnalyticsManager.sendClickEvent("注册帐号", "返回", "返回登录页面");
				hideSoftInput();
				Bundle bundle = new Bundle();
				bundle.putBoolean("cannotautologin", true);
				startFragment(AccountLogonUI.class, bundle, 2, true);
				break;
			// 切换手机、邮箱注册
			case R.id.select_register_ways_view:
				choose_register_ways_icon.setImageResource(R.drawable.drop_normal);
				// The label offers the mode not in use, and tapping it switches to that mode.
				// Phone mode (type 0) shows the code row with Next on the field. Email mode (type
				// 1) hides the row and uses Done. Either way the field is emptied and the dropdown
				// closed.
				if (select_register_ways_text.getText().toString().equals(getString(R.string.select_phone_view))) {
					type = 0;
					account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					account_register_account_phone_editText.setHint(getString(R.string.phone));
					account_register_account_phone_editText.setText("");
					select_register_ways_text.setText(getString(R.string.select_email_view));
					select_register_ways_view.setVisibility(View.GONE);
					account_register_codes_view.setVisibility(View.VISIBLE);
					mAnalyticsManager.sendClickEvent("注册帐号", "切换手机注册", "帐号注册");
				} else if (select_register_ways_text.getText().toString()
						.equals(getString(R.string.select_email_view))) {
					type = 1;
					account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					account_register_account_phone_editText.setText("");
					account_register_account_phone_editText.setHint(getString(R.string.ACCOUNT_REGISTER_EMAIL));
					select_register_ways_text.setText(getString(R.string.select_phone_view));
					select_register_ways_view.setVisibility(View.GONE);
					account_register_codes_view.setVisibility(View.GONE);
					mAnalyticsManager.sendClickEvent("注册帐号", "切换邮箱注册", "帐号注册");
				}
				break;
			case R.id.choose_register_ways_icon:
				// Toggles the dropdown. Opening it hides the code row. Closing it restores the row
				// from the label: a label offering phone means email mode is active, so the row
				// stays hidden.
				if (select_register_ways_view.getVisibility() == View.VISIBLE) {
					select_register_ways_view.setVisibility(View.GONE);
					choose_register_ways_icon.setImageResource(R.drawable.drop_normal);
					if (select_register_ways_text.getText().toString().equals(getString(R.string.select_phone_view))) {
						account_register_codes_view.setVisibility(View.GONE);
						account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						account_register_codes_view.setVisibility(View.VISIBLE);
					}
				} else {
					select_register_ways_view.setVisibility(View.VISIBLE);
					account_register_codes_view.setVisibility(View.GONE);
					account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					choose_register_ways_icon.setImageResource(R.drawable.pull_normal);
				}
				break;
			case R.id.account_register_account_phont_editText:
				// Tapping the phone or email field while the dropdown is open closes it and
				// restores the code row the same way the icon does.
				if (select_register_ways_view.getVisibility() == View.VISIBLE) {
					select_register_ways_view.setVisibility(View.GONE);
					choose_register_ways_icon.setImageResource(R.drawable.drop_normal);
					if (select_register_ways_text.getText().toString()
							.equals(mActivity.getResources().getText(R.string.select_phone_view))) {
						account_register_codes_view.setVisibility(View.GONE);
						account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						account_register_codes_view.setVisibility(View.VISIBLE);
						account_register_account_phone_editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					}
				}
				break;
			case R.id.account_register_get_codes:
				// 获取验证码
				boolean isActive = NetWorkUtil.hasActiveNet(mActivity);
				if (isActive) {
					// Checks the account form's phone field, disables only this button at once,
					// then starts the countdown before sending. The first tick disables both code
					// buttons.
					int phoneNumberLocalValidate = phoneNumberLocalValidate(account_register_account_phone_editText);
					if (phoneNumberLocalValidate != 0) {
						showSingleToast(mActivity.getResources().getText(phoneNumberLocalValidate));
					} else {
						// 设置按钮不可点击
						account_register_get_codes.setEnabled(false);
						countDown();
						registerSendSMSCode(account_register_account_phone_editText.getText().toString().trim());
					}

				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
				break;
			case R.id.account_register_show_open_eye:
				isShowAccountPwd = !isShowAccountPwd;
				UIUtils.isShowPassword(isShowAccountPwd, account_register_setting_password,
						account_register_show_open_eye);
				break;
			default:
				break;
			}
		}

		/**
		 * 发送验证码
		 */
		private void sendCodes(EditText phone_number_editText) {
			int phoneNumValidate = phoneNumberLocalValidate(phone_number_editText);
			if (phoneNumValidate != 0) {
				showSingleToast(getString(phoneNumValidate));
			} else {
				button_get_captcha.setEnabled(false);
				phoneNumber = phone_number_editText.getText().toString().trim();
				countDown();
				validationPhone(phoneNumber);

			}
		}
	}
}
