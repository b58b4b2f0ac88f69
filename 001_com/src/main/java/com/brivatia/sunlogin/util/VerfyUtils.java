/*
 * Shows a dialog the user cannot cancel that asks the logged-in account to verify a phone number
 * by SMS code, and drives its buttons from messages posted to one Handler. showVertify must run
 * first: it builds the views, the dialog and the handler that every click, timer tick and network
 * callback relies on. Requesting a code starts a countdown Timer. Its ticks (what 0) and the
 * results of code requests (what 1) and mobile updates (what 2) are all handled as messages on the
 * handler's thread. The count field turns the get-code button into a skip button after the first
 * countdown expiry or failed request, and a 30-second VerfyTask handles a verify reply that never
 * arrives.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.system.AccountManager;
import com.brivatia.sunlogin.view.EditTextView;

import java.util.Timer;
import java.util.TimerTask;
import com.brivatia.sunlogin.utils.UIUtils;

public class VerfyUtils {
	private SunloginApplication app;
	private EditTextView captha_view;
	private EditTextView phone_view;
	private Button button_get_captha;
	private Timer timer;
	/**
	 * Seconds left in the current countdown; the Timer thread decrements it and sends it to the
	 * handler as arg1.
	 */
	private int time;
	private Handler handler;
	/**
	 * How many times a countdown ran out or a code request failed; only the value 1 makes the
	 * get-code button act as a skip button, and any later expiry or failure gives it back the
	 * get-codes text.
	 */
	private int count = 0;
	/**
	 * True when Main.getUserLevel() is 0 or less; decides whether the skip link and free-level
	 * view show.
	 */
	private boolean isFree;
	private Dialog window;
	private LogicUtil logicUtil;
	private Activity mActivity;
	private Button verfyNow;
	private VerfyClick mVerfyClick = new VerfyClick();
	public VerfyTask mVerfyTask = new VerfyTask();
	private AccountManager mAccountManager;
	/**
	 * Set when the user skips; it silences the result toasts in the what 2 case and tells
	 * VerfyTask to restore the skip button.
	 */
	private boolean isSkip = false;

	/**
	 * Listeners are attached before the handler is assigned at the end, which works because they
	 * read the handler field only when clicked.
	 */
	public void showVertify(Activity activity, AccountManager accountManager) {
		mActivity = activity;
		mAccountManager = accountManager;
		logicUtil = LogicUtil.getInstance();
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.old_account_verification, null);
		app = (SunloginApplication) mActivity.getApplication();
		isFree = true;
		// isFreeLever replaces the true set just above with the value derived from the user level.
		isFreeLever();
		View empty = (View) view.findViewById(R.id.empty);
		TextView skip_now = (TextView) view.findViewById(R.id.skip_now);
		skip_now.setOnClickListener(mVerfyClick);
		RelativeLayout free_level_view = (RelativeLayout) view.findViewById(R.id.free_level_view);
		TextView vip_level_view = (TextView) view.findViewById(R.id.vip_level_view);

		if (isFree) {
			skip_now.setVisibility(View.VISIBLE);
			free_level_view.setVisibility(View.VISIBLE);
			vip_level_view.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
		} else {
			skip_now.setVisibility(View.GONE);
			free_level_view.setVisibility(View.GONE);
			vip_level_view.setVisibility(View.VISIBLE);
			empty.setVisibility(View.VISIBLE);

		}
		phone_view = (EditTextView) view.findViewById(R.id.phone_view);
		phone_view.addTextChangedListener(mVerfyClick);
		// The keyboard's Next action on the phone field moves focus to the code field.
		phone_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					captha_view.setFocusable(true);
					captha_view.setFocusableInTouchMode(true);
					captha_view.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		captha_view = (EditTextView) view.findViewById(R.id.captha_view);
		// The Done action on the code field taps the verify button, so it goes through the same
		// validation.
		captha_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					verfyNow.performClick();
					handled = true;
				}
				return handled;
			}
		});
		button_get_captha = (Button) view.findViewById(R.id.button_get_captha);
		verfyNow = (Button) view.findViewById(R.id.verfy_button);
		verfyNow.setOnClickListener(mVerfyClick);
		button_get_captha.setOnClickListener(mVerfyClick);
		window = new Dialog(mActivity, R.style.CustomDialogTheme);
		// A window feature has to be requested before content is added, so this comes before
		// setContentView below.
		window.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogwindow = window.getWindow();
		dialogwindow.setGravity(Gravity.CENTER);
		window.show();
		dialogwindow.getDecorView().setPadding(0, 0, 0, 0);
		// With cancel and outside touch turned off, the dialog closes only after a successful
		// update, through the skip link, or through the get-code button in skip mode.
		window.setCancelable(false);
		window.setCanceledOnTouchOutside(false);
		dialogwindow.setContentView(view);
		// The no-argument Handler binds to the looper of the thread calling showVertify, so view
		// changes from Timer ticks and request results run on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					int data = msg.arg1;
					button_get_captha.setText("" + data + mActivity.getResources().getText(R.string.forget_password_time));
					// Example: the last tick sends 0, so the first expiry sets count to 1 and
					// shows the skip text; a second expiry makes it 2 and brings back the
					// get-codes text. Cancelling stops further ticks.
					if (data <= 0) {
						count++;
						if (count == 1) {
							button_get_captha.setEnabled(true);
							button_get_captha.setText(mActivity.getResources().getText(R.string.old_account_verification_skip));
							setEnableColor();
							timer.cancel();
						} else {
							button_get_captha.setEnabled(true);
							button_get_captha.setText(mActivity.getResources().getText(R.string.forget_password_get_codes));
							setEnableColor();
							timer.cancel();
						}
					}
					break;
				// 验证码的结果返回
				case 1:
					int code = msg.arg1;
					// 获取验证码失败再次点击重新获取
					if (code != 0) {
						// A failed request ends the countdown early and counts like an expiry, so
						// a first failure also switches to skip mode.
						count++;
						if (count == 1) {
							button_get_captha.setEnabled(true);
							button_get_captha.setText(mActivity.getResources().getText(R.string.old_account_verification_skip));
							setEnableColor();
							timer.cancel();
						} else {
							button_get_captha.setEnabled(true);
							button_get_captha.setText(mActivity.getResources().getText(R.string.forget_password_get_codes));
							setEnableColor();
							timer.cancel();
						}
					}

					// Each listed reply code maps to one toast; 0 means the code was sent, and
					// unlisted codes show no toast.
					switch (code) {
					case 6001:
						UIUtils.showSingleToast(R.string.forget_password_phone_limie_exceeded, mActivity);
						break;
					case 6002:
						UIUtils.showSingleToast(R.string.forget_password_phone_send_fast, mActivity);
						break;
					case 6003:
						UIUtils.showSingleToast(R.string.forget_password_send_code_failure, mActivity);
						break;
					case 0:
						UIUtils.showSingleToast(R.string.forget_password_verification_code_send, mActivity);
						break;
					case 6015:
						UIUtils.showSingleToast(R.string.forget_password_code_invalid, mActivity);
						break;
					}
					break;
				case 2:
					// 修改手机号的结果
					int errCode = msg.arg1;
					// The reply has arrived, so the pending 30-second timeout must not fire
					// afterwards.
					handler.removeCallbacks(mVerfyTask);
					switch (errCode) {
					case 0:
						// Success clears both stored verify flags before the dialog closes.
						SPUtils.putBoolean("isVerfyphone", false, mActivity);
						SPUtils.putBoolean("isVerfyMobile", false, mActivity);
						if (!isSkip) {
							UIUtils.showSingleToast(R.string.old_account_verification_success, mActivity);
						}
						if (window != null && window.isShowing()) {
							window.dismiss();
						}
						break;
					// 6014 and every other non-zero code take the same path: unlock the fields and
					// the verify button so the user can try again.
					case 6014:
						setEnableText();
						verfyNow.setEnabled(true);
						verfyNow.setBackgroundColor(mActivity.getResources().getColor(R.color.getCaptch_clickable));
						if (!isSkip) {
							UIUtils.showSingleToast(R.string.forget_password_code_invalid, mActivity);
						}
						break;
					default:
						setEnableText();
						verfyNow.setEnabled(true);
						verfyNow.setBackgroundColor(mActivity.getResources().getColor(R.color.getCaptch_clickable));
						if (!isSkip) {
							UIUtils.showSingleToast(R.string.forget_password_code_invalid, mActivity);
						}
						break;
					}
					break;
				}

			}
		};
	}

	/**
	 * True only while the dialog exists and is on screen.
	 */
	public boolean verfyisShow() {
		if (window != null && window.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	private void isFreeLever() {
		int level = Main.getUserLevel();
		// Any level above 0 counts as paid; 0 or below counts as free.
		if (level > 0) {
			isFree = false;
		} else {
			isFree = true;
		}
	}

	private void setOnEnableColor() {
		button_get_captha.setTextColor(mActivity.getResources().getColor(R.color.getCaptch_unclickable));
	}

	private void setEnableColor() {
		button_get_captha.setTextColor(mActivity.getResources().getColor(R.color.getCaptch_clickable));
	}

	/**
	 * One listener serves all three buttons and the phone field's text changes.
	 */
	private class VerfyClick implements View.OnClickListener, TextWatcher {
		@Override
		public void onClick(View v) {
			// These values are read on every click, whichever button was hit; the password comes
			// from the stored entity of the most recently logged-in account.
			String captha = captha_view.getText().toString().trim();
			String account = mAccountManager.getRecentLoginAccount();
			AccountEntity entity = mAccountManager.getAccountEntity(account);
			String password = entity.getPassword();
			String mobile = phone_view.getText().toString().trim();
			int phoneCode = phoneNumberLocalValidate(phone_view);
			switch (v.getId()) {
			case R.id.button_get_captha:
				// 获取验证码

				int code = phoneNumberLocalValidate(phone_view);
				// In skip mode a tap requests no code: it sends the update with the skip flag set,
				// stores isSkip and closes the dialog without waiting for the reply.
				if (count == 1) {
					isSkip = true;
					VerfyGetCode.updateMoblie(handler, account, password, mobile, captha, app, true);
					SPUtils.putBoolean("isSkip", true, mActivity);
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
				} else if (code != 0 || count == 1) {
					// code is the string resource id from phoneNumberLocalValidate and is shown
					// directly as the toast.
					UIUtils.showSingleToast(code, mActivity);
				} else {
					// The button stays disabled until the countdown reaches 0 or a what 1 failure
					// re-enables it.
					button_get_captha.setEnabled(false);
					setOnEnableColor();
					Countdown();
					VerfyGetCode.requestCodes(handler, account, app, mobile);
				}
				break;
			case R.id.verfy_button:
				// 确定按钮
				if (phoneCode != 0) {
					UIUtils.showSingleToast(phoneCode, mActivity);
					return;
				} else if (TextUtils.isEmpty(captha)) {
					UIUtils.showSingleToast(R.string.empty_code, mActivity);
					return;
				}
				isSkip = false;
				// Inputs stay locked until a what 2 reply or VerfyTask unlocks them; removing
				// first keeps only one timeout pending across repeated taps.
				setUnEnableText();
				handler.removeCallbacks(mVerfyTask);
				handler.postDelayed(mVerfyTask, 30 * 1000);
				VerfyGetCode.updateMoblie(handler, account, password, mobile, captha, app, false);
				verfyNow.setEnabled(false);
				verfyNow.setBackgroundColor(mActivity.getResources().getColor(R.color.getCaptch_unclickable));
				break;
			case R.id.skip_now:
				// The skip link makes no network call; it only stores the flag and closes the
				// dialog.
				isSkip = true;
				SPUtils.putBoolean("isSkip", true, mActivity);
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only in skip mode (count 1) does the phone field's validity enable or disable the
			// get-code button. The count here is the outer field, because afterTextChanged has no
			// parameter of that name.
			int code = phoneNumberLocalValidate(phone_view);
			if (count == 1 && code != 0) {
				button_get_captha.setEnabled(false);
				setOnEnableColor();
			} else if (count == 1 && code == 0) {
				button_get_captha.setEnabled(true);
				setEnableColor();
			}
		}
	}

	/**
	 * Returns 0 for a usable number. Otherwise it returns the string resource id of the message:
	 * phone_empty for an empty field, or phone_error when LogicUtil rejects the number.
	 */
	private int phoneNumberLocalValidate(EditText editText) {
		if (TextUtils.isEmpty(editText.getText())) {
			return R.string.phone_empty;
		} else if (!logicUtil.phoneNumberLocalValidate(editText)) {
			return R.string.phone_error;
		}
		return 0;
	}

	/**
	 * Each call starts a new Timer at 60 that runs at once and then every second, decrementing
	 * before sending, so messages carry 59, 58 … 0, the last about 59 seconds in; the handler
	 * cancels it.
	 */
	private void Countdown() {
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				Message msg = Message.obtain(handler);
				msg.arg1 = time;
				msg.what = 0;
				msg.sendToTarget();
			}
		}, 0, 1000);
	}

	/**
	 * Locks both inputs while a verify request is outstanding.
	 */
	private void setUnEnableText() {
		phone_view.setEnabled(false);
		captha_view.setEnabled(false);
	}

	private void setEnableText() {
		phone_view.setEnabled(true);
		captha_view.setEnabled(true);
	}

	/**
	 * Timeout action posted 30 seconds after a verify tap; it runs only if no what 2 reply removed
	 * it first. It reports failure and unlocks the verify button and both inputs.
	 */
	public class VerfyTask implements Runnable {
		@Override
		public void run() {
			UIUtils.showSingleToast(R.string.old_account_verification_fail, mActivity);
			verfyNow.setText(R.string.old_account_verification_fast);
			verfyNow.setEnabled(true);
			verfyNow.setBackgroundColor(mActivity.getResources().getColor(R.color.getCaptch_clickable));
			setEnableText();
			// After a skip, the get-code button goes back to skip mode and the flag is cleared.
			if (isSkip) {
				button_get_captha.setEnabled(true);
				setEnableColor();
				button_get_captha.setText(R.string.old_account_verification_skip);
				isSkip = false;
			}
		}
	};
}
