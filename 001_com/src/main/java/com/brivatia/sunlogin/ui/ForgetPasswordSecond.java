/*
 * Runs the second step of password recovery. It offers whichever of phone, email and security
 * question the previous step put in the shared "request" map, sends a verification code for the
 * phone or email choice, then submits the code or the answer for checking. The chosen method lives
 * in flag (0 phone, 1 email, 2 question), and getMethod turns it into the method parameter of both
 * network calls. The timer thread and the network callbacks only post messages to handler, which
 * updates the UI: what 0 is a countdown tick, 1 is a send-code result and 2 is a verify result. A
 * resend countdown is saved to preferences when leaving and picked up again in onCreate, so it
 * continues across visits.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.function.PasswordXml2Map;
import com.brivatia.sunlogin.function.VerifyXml2Map;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.brivatia.sunlogin.view.UserAgentStringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>描述</b>：忘记密码第二步<br/>
 */
public class ForgetPasswordSecond extends FragmentUI implements View.OnClickListener {
	private LinearLayout answer_view;
	private LinearLayout codes_view;
	private LinearLayout content_view;
	private RelativeLayout phone_verification_view;
	private RelativeLayout email_verification_view;
	private RelativeLayout security_issues_view;
	private ImageView email_verification_icon;
	private ImageView security_issues_icon;
	private ImageView phone_verification_icon;
	private TextView phone_verification_textview;
	private TextView email_verification_textview;
	private TextView security_issues_textview;
	private Button next;
	/**
	 * Request data from the previous step, read once in initData and then cleared.
	 */
	private HashMap map;
	private ViewGroup mainView;
	private EditText codes;
	private EditText answer;
	/**
	 * Seconds left of a countdown saved on a previous visit; worked out in onCreate and used by
	 * reDownTimer.
	 */
	public int downTimer = 0;
	private Button get_codes;
	private String account;
	public static final String CURRENT_TIME = "current_time";
	/**
	 * Last value shown on the get-codes button; onBackPressed saves it as the seconds to resume.
	 */
	private int currentTime;
	private Timer timer;
	/**
	 * Counter decremented on the Timer thread; the UI reads it only through handler messages.
	 */
	private int time;
	/**
	 * Created in initView, so it must exist before any countdown or request can post to it.
	 */
	private Handler handler;
	/**
	 * Stays -1 until a method is picked; getMethod then yields an empty method string.
	 */
	private int flag = -1;
	private Toast toast;
	private int mTime;
	/**
	 * Holds the code or answer, which sendVirtySuccess replaces with its URL-encoded form.
	 */
	private String value;
	private Activity mActivity;
	private String answerQuestion;
	private String codeText;
	/**
	 * True from the moment a code request starts until it fails; the countdown is saved on back
	 * only while it is true.
	 */
	private boolean isSavaDownTime = false;
	public static final String TIME_TASK = "timer_task";
	/**
	 * Set when verification returns 6013; it blocks further security-answer submissions.
	 */
	private boolean isLimitExceeded = false;
	private AnalyticsManager mAnalyticsManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
		// The previous step must have stored a map under "request"; initData reads its keys.
		map = (HashMap) getObjectMap().get("request");
		account = SPUtils.getString("account", "", mActivity);
		// This local shadows the currentTime field and is only used for the elapsed-time check
		// below.
		long currentTime = System.currentTimeMillis();
		long olderTime = SPUtils.getLong(CURRENT_TIME, 0, getActivity());
		// Both saved keys are removed after reading, so a saved countdown is restored at most
		// once.
		SPUtils.remove(CURRENT_TIME, mActivity);
		try {
			// Remaining seconds are stored under the account string itself as the key.
			mTime = SPUtils.getInt(account, 0, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SPUtils.remove(account, mActivity);
		// 恢复上次离开时剩余的倒计时秒数
		if (currentTime - olderTime < mTime * 1000) {
			downTimer = (int) ((mTime * 1000 - Math
					.ceil(currentTime - olderTime)) / 1000);
		} else {
			downTimer = 0;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once; returning to the fragment reuses it with its state.
		// initView must run before initData because initData uses the views and may start a
		// countdown that posts to handler.
		if (mainView == null) {
			mainView = (ViewGroup) inflater.inflate(
					R.layout.forget_password_second, container, false);
			initView(mainView);
			initData();
			initListener();
		}

		return mainView;

	}

	private void initListener() {
		phone_verification_view.setOnClickListener(this);
		email_verification_view.setOnClickListener(this);
		security_issues_view.setOnClickListener(this);
		next.setOnClickListener(this);
		get_codes.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttonNext:

			hideSoftInput();
			// Which panel is visible decides what is sent: the code as typed, or the answer with
			// surrounding spaces trimmed.
			if (codes_view.getVisibility() == View.VISIBLE) {
				next.setEnabled(true);
				codeText = codes.getText().toString();
				if (NotEmpty(codeText)) {
					value = codeText;
					sendVirtySuccess();
					LoadingAnimUtil.startAnim(mainView);
				} else {
					showSingleToast(mActivity.getResources().getText(
							R.string.forget_password_codes_empty));
				}
			} else if (answer.getVisibility() == View.VISIBLE) {
				// Once the answer limit is hit, the button is disabled and no request is made.
				if (isLimitExceeded) {
					next.setEnabled(false);
					return;
				}
				answerQuestion = answer.getText().toString().trim();
				if (NotEmpty(answerQuestion)) {
					value = answerQuestion;
					sendVirtySuccess();
					LoadingAnimUtil.startAnim(mainView);
				} else {
					showSingleToast(mActivity.getResources().getText(
							R.string.forget_password_empty_answer));
				}
			}
			break;
		case R.id.phone_verification_view:

			// Phone and email both show the code panel and enable Next; the security question
			// shows the answer panel instead.
			flag = 0;
			setVerification(true);
			setVerificationIcon(flag);
			next.setEnabled(true);
			mAnalyticsManager.sendClickEvent("找回密码", "点击", "手机");
			break;
		case R.id.email_verification_view:

			flag = 1;
			setVerification(true);
			next.setEnabled(true);
			setVerificationIcon(flag);
			mAnalyticsManager.sendClickEvent("找回密码", "点击", "邮箱");
			break;
		case R.id.security_issues_view:
			// Next stays disabled after the limit, but choosing phone or email enables it again.
			if (isLimitExceeded) {
				next.setEnabled(false);
			}
			flag = 2;
			setVerification(false);
			setVerificationIcon(flag);
			mAnalyticsManager.sendClickEvent("找回密码", "点击", "安保问题");

			break;
		case R.id.get_codes:

			// The button is disabled at once and becomes usable again when the countdown ends or
			// the send fails.
			get_codes.setEnabled(false);
			get_codes.setTextColor(getActivity().getResources().getColor(
					R.color.getCaptch_unclickable));
			requestCodes();
			mAnalyticsManager.sendClickEvent("找回密码", "点击", "获取验证码");
			break;
		}

	}

	/**
	 * Any flag other than 0, 1 or 2, including the initial -1, maps to an empty string.
	 */
	private String getMethod(int type) {

		String method = "";
		if (type == 1) {
			method = "email";
		} else if (type == 0) {
			method = "mobile";
		} else if (type == 2) {
			method = "question";
		}
		return method;
	}

	/**
	 * Builds a GET request with account, method and value, each URL-encoded as UTF-8. If encoding
	 * throws, the unencoded strings are used. The URL then goes through app.ReplaceSlapi before it
	 * is sent.
	 */
	private void sendVirtySuccess() {
		SunloginApplication.getRequestQueue();
		String method = getMethod(flag);
		String encodedAccount = account;
		try {
			value = URLEncoder.encode(value, "utf-8");
			encodedAccount = URLEncoder.encode(account, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "https://slapi.oray.net/passport/verify?account="
				+ encodedAccount + "&method=" + method + "&value=" + value;
		SunloginApplication app = (SunloginApplication) getActivity()
				.getApplication();
		String newurl = app.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		requestUtil.requestString(newurl, null, new UserAgentStringRequest.ResStringListener() {

			@Override
			public void response(boolean response, String data, VolleyError error) {
				if (response) {
					// A parsed reply is posted to handler as what 2, with the code in arg1 and the
					// whole map in obj for the next step. If the parse gives null, nothing is
					// posted.
					LogUtil.d("ForgetPassWord", data);
					HashMap<String, String> map = VerifyXml2Map.Xml2Map(data);

					if (map != null) {
						Message msg = Message.obtain(handler);

						int code = Integer.parseInt(map.get("code"));

						msg.what = 2;
						msg.arg1 = code;
						msg.obj = map;
						msg.sendToTarget();
					}
				} else {
					// On a network failure, the loading animation stops, any running countdown is
					// cancelled and the get-codes button is reset.
					LoadingAnimUtil.stopAnim(mainView);
					LogUtil.d("ForgetPassWord", error.toString());
					showSingleToast(mActivity.getResources().getText(
							R.string.ERROR_SERVER_ERROR));
					if (timer != null) {
						timer.cancel();
					}
					get_codes.setText(mActivity.getResources().getText(
							R.string.forget_password_get_codes));
					get_codes.setEnabled(true);
					get_codes.setTextColor(getActivity().getResources()
							.getColor(R.color.getCaptch_clickable));
				}
			}
		});
	}

	/**
	 * The previous toast is cancelled before a new one is made, so quick messages replace each
	 * other instead of queueing.
	 */
	public void showSingleToast(CharSequence toastString) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	private void requestCodes() {

		// The countdown starts before the request is sent, so the button shows the timer right
		// away.
		isSavaDownTime = true;
		Countdown();

		String method = getMethod(flag);
		long t = System.currentTimeMillis();
		String domain = "sunlogin.brivatia.com";
		// The checksum is the MD5 of the raw account, method, millisecond time t and the domain
		// joined together. The account appears Uri-encoded in the URL but raw in the checksum.
		String checksum = MD5.string2Md5(account + method + t + domain);
		String url = "https://slapi.oray.net/passport/send-verify-code?account="
				+ Uri.encode(account) + "&method=" + method + "&t=" + t + "&checksum="
				+ checksum;
		SunloginApplication app = (SunloginApplication) getActivity()
				.getApplication();
		String newurl = app.ReplaceSlapi(url);
		RequestUtil requestUtil = RequestUtil.getInstance();
		requestUtil.requestString(newurl, null, new UserAgentStringRequest.ResStringListener() {

			@Override
			public void response(boolean response, String data, VolleyError error) {
				if (response) {
					LogUtil.d("AccountRegister", data);
					HashMap<String, String> map = PasswordXml2Map
							.Xml2Map(data);
					if (map != null) {
						Message msg = Message.obtain(handler);
						// A missing or empty code defaults to 6003, which the handler treats as a
						// send failure. The network-error branch below posts the same code.
						int code = 6003;
						String codeString = map.get("code");

						if (codeString != null && !codeString.equals("")) {
							code = Integer.parseInt(map.get("code"));
						}
						msg.what = 1;
						msg.arg1 = code;
						msg.sendToTarget();

					}
				} else {
					LogUtil.d("ForgetPassWord", error.toString());
					Message msg = Message.obtain(handler);
					msg.what = 1;
					msg.arg1 = 6003;
					msg.sendToTarget();
					isSavaDownTime = false;
				}
			}
		});
	}

	/**
	 * The first tick runs with no delay, so the button shows 59 at once. Ticks go on every second
	 * until the handler cancels the timer at 0.
	 */
	private void Countdown() {
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time = time - 1;
				Message msg = Message.obtain(handler);
				msg.arg1 = time;
				msg.what = 0;
				msg.sendToTarget();
			}
		}, 0, 1000);
	}

	/**
	 * Same as Countdown() but starts from the given seconds. With 25, the first value shown is 24.
	 */
	private void Countdown(int seconds) {
		time = seconds;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time = time - 1;
				Message msg = Message.obtain(handler);
				msg.arg1 = time;
				msg.what = 0;
				msg.sendToTarget();
			}
		}, 0, 1000);
	}

	/**
	 * True shows the code panel and false shows the answer panel; only one is ever visible.
	 */
	private void setVerification(boolean flag) {
		if (flag) {
			codes_view.setVisibility(View.VISIBLE);
			answer_view.setVisibility(View.GONE);
		} else {
			codes_view.setVisibility(View.GONE);
			answer_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	public boolean onBackPressed() {
		// The remaining seconds and a timestamp are saved only if a countdown is running and its
		// request has not failed. onCreate uses the pair to resume.
		if (currentTime > 0 && isSavaDownTime) {
			SPUtils.putLong(CURRENT_TIME, System.currentTimeMillis(),
					getActivity());
			SPUtils.putInt(account, currentTime, getActivity());
		}
		if (timer != null) {
			timer.cancel();
		}
		// Pending tick messages are dropped so the handler does not update the views after
		// leaving.
		handler.removeMessages(0);
		backFragment();
		return true;
	}

	private void setVerificationIcon(int flag) {

		if (flag == 0) {
			phone_verification_icon.setVisibility(View.VISIBLE);
			email_verification_icon.setVisibility(View.INVISIBLE);
			security_issues_icon.setVisibility(View.INVISIBLE);
		} else if (flag == 1) {
			phone_verification_icon.setVisibility(View.INVISIBLE);
			email_verification_icon.setVisibility(View.VISIBLE);
			security_issues_icon.setVisibility(View.INVISIBLE);
		} else if (flag == 2) {
			phone_verification_icon.setVisibility(View.INVISIBLE);
			email_verification_icon.setVisibility(View.INVISIBLE);
			security_issues_icon.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// Each of these keys counts as offered only if it is non-null and non-empty. If none is
		// offered, content_view stays invisible, as set in initView.
		String phone = (String) map.get("mobile");
		String email = (String) map.get("email");
		String question = (String) map.get("question");

		if (NotEmpty(question) || NotEmpty(email) || NotEmpty(phone)) {
			content_view.setVisibility(View.VISIBLE);
			security_issues_view.setVisibility(View.GONE);
			email_verification_view.setVisibility(View.GONE);
			phone_verification_view.setVisibility(View.GONE);

			// The checks run in the order question, email, phone, and a later one overrides flag.
			// The default is therefore phone, then email, then question. Example: with email and
			// question present, the question block sets nothing and the email block sets flag 1.
			if (NotEmpty(question)) {
				security_issues_view.setVisibility(View.VISIBLE);
				security_issues_textview.setText("(" + question + ")");
				if (!NotEmpty(email) && !NotEmpty(phone)) {
					flag = 2;
					setVerificationIcon(flag);
				}
			}

			if (NotEmpty(email)) {
				email_verification_view.setVisibility(View.VISIBLE);
				email_verification_textview.setText("(" + email + ")");
				if (!NotEmpty(phone)) {
					flag = 1;
					setVerificationIcon(flag);
				}
			}
			if (NotEmpty(phone)) {
				phone_verification_view.setVisibility(View.VISIBLE);
				phone_verification_textview.setText("(" + phone + ")");
				flag = 0;
				setVerificationIcon(flag);
			}
			// A saved countdown is resumed only when a code-based method is offered.
			if (NotEmpty(email) || NotEmpty(phone)) {
				reDownTimer();
			}
			// The request map is emptied after use; initData runs once per inflated view.
			map.clear();
		}

	}

	/**
	 * 继续上次未结束的验证码倒计时
	 */
	public void reDownTimer() {

		// Only a positive remainder restarts the timer. isSavaDownTime is not set here, so
		// onBackPressed saves this resumed countdown only after a new code request.
		if (downTimer > 0) {

			get_codes.setEnabled(false);
			Countdown(downTimer);
		}
	}

	/**
	 * Only null and "" count as empty; a string of spaces counts as filled.
	 */
	private boolean NotEmpty(String result) {
		return !(result == null || "".equals(result));
	}

	private void initView(ViewGroup rootView) {
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
		mActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		TextView title = (TextView) rootView
				.findViewById(R.id.g_headtitle_title_textview);
		title.setText(mActivity.getResources().getText(
				R.string.forget_password_get));

		answer_view = (LinearLayout) rootView.findViewById(R.id.answer_view);
		phone_verification_view = (RelativeLayout) rootView
				.findViewById(R.id.phone_verification_view);
		email_verification_view = (RelativeLayout) rootView
				.findViewById(R.id.email_verification_view);
		security_issues_view = (RelativeLayout) rootView
				.findViewById(R.id.security_issues_view);

		codes_view = (LinearLayout) rootView.findViewById(R.id.codes_view);
		content_view = (LinearLayout) rootView.findViewById(R.id.content_view);
		// Hidden until initData finds at least one method to offer.
		content_view.setVisibility(View.INVISIBLE);
		phone_verification_textview = (TextView) rootView
				.findViewById(R.id.phone_verification_textview);
		email_verification_textview = (TextView) rootView
				.findViewById(R.id.email_verification_textview);
		security_issues_textview = (TextView) rootView
				.findViewById(R.id.security_issues_textview);

		next = (Button) rootView.findViewById(R.id.buttonNext);
		get_codes = (Button) rootView.findViewById(R.id.get_codes);

		phone_verification_icon = (ImageView) rootView
				.findViewById(R.id.phone_verification_icon);
		email_verification_icon = (ImageView) rootView
				.findViewById(R.id.email_verification_icon);
		security_issues_icon = (ImageView) rootView
				.findViewById(R.id.security_issues_icon);
		codes = (EditTextView) rootView.findViewById(R.id.codes);

		codes.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action submits through the Next button. Returning false lets
				// the default editor handling still run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					next.performClick();
					hideSoftInput();
				}
				return false;
			}
		});
		answer = (EditTextView) rootView.findViewById(R.id.answer);

		answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					next.performClick();
					hideSoftInput();
				}
				return false;
			}
		});

		// Handler() binds to the calling thread's Looper. onCreateView runs on the main thread, so
		// UI work posted from the Timer and network callbacks runs there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 0:

					// currentTime is kept for onBackPressed. At 0 or below the timer is cancelled
					// and the button is restored.
					currentTime = msg.arg1;
					get_codes.setText(String.valueOf(currentTime)
							+ getActivity().getResources().getText(
									R.string.forget_password_time));
					if (currentTime <= 0) {
						timer.cancel();
						get_codes.setText(mActivity.getResources().getText(
								R.string.forget_password_get_codes));
						get_codes.setEnabled(true);
						get_codes.setTextColor(getActivity().getResources()
								.getColor(R.color.getCaptch_clickable));
					}

					break;
				case 1:
					int code = msg.arg1;

					// Any nonzero send result stops the countdown and clears isSavaDownTime, so it
					// will not be saved. Code 0 leaves the countdown running.
					if (code != 0) {

						if (timer != null) {
							timer.cancel();
						}
						isSavaDownTime = false;
						get_codes.setEnabled(true);
						get_codes.setTextColor(getActivity().getResources()
								.getColor(R.color.getCaptch_clickable));
					}

					// The listed codes show their own message and reset the button text. Other
					// nonzero codes only re-enable the button.
					switch (code) {

					case 0:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_verification_code_send));
						break;
					case 6001:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_phone_limie_exceeded));
						get_codes.setText(mActivity.getResources().getText(
								R.string.forget_password_get_codes));
						get_codes.setEnabled(true);
						get_codes.setTextColor(getActivity().getResources()
								.getColor(R.color.getCaptch_clickable));
						break;
					case 6002:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_phone_send_fast));
						get_codes.setText(mActivity.getResources().getText(
								R.string.forget_password_get_codes));
						get_codes.setEnabled(true);
						get_codes.setTextColor(getActivity().getResources()
								.getColor(R.color.getCaptch_clickable));
						break;
					case 6015:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_code_invalid));
						get_codes.setText(mActivity.getResources().getText(
								R.string.forget_password_get_codes));
						get_codes.setEnabled(true);
						get_codes.setTextColor(getActivity().getResources()
								.getColor(R.color.getCaptch_clickable));
						break;
					case 6003:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_send_code_failure));
						get_codes.setText(mActivity.getResources().getText(
								R.string.forget_password_get_codes));
						get_codes.setEnabled(true);
						get_codes.setTextColor(getActivity().getResources()
								.getColor(R.color.getCaptch_clickable));
						break;

					}
					break;
				case 2:
					// The animation stops for every result. Code 0 hands the verify map to the
					// next step under "veritySuccess" and opens ForgetPasswordComplete.
					LoadingAnimUtil.stopAnim(mainView);
					int erroecode = msg.arg1;
					HashMap map = (HashMap) msg.obj;

					switch (erroecode) {
					case 0:

						getObjectMap().put("veritySuccess", map);
						startFragment(ForgetPasswordComplete.class, null);
						break;
					case 6012:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_safe_question_error));
						break;
					case 6013:
						// This flag is what onClick checks to block further answers and keep Next
						// disabled.
						isLimitExceeded = true;
						showSingleToast(mActivity
								.getResources()
								.getText(
										R.string.forget_password_safe_question_limie_exceeded));
						break;

					case 6014:

						// Codes not listed here produce no message.
						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_code_invalid));
						break;
					case 6015:

						showSingleToast(mActivity.getResources().getText(
								R.string.forget_password_method_invalid));
						break;

					}

					break;
				}
			}
		};
	}

}
