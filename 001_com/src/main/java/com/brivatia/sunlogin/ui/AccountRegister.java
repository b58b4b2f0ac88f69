/*
 * Runs the sign-up screen: four fields (name, password, confirmation, email) are checked locally
 * on focus changes, and a HostRegisterManager does the server side name check and the
 * registration. Each field's icon switches by drawable level between a clear button, a correct
 * mark and an error mark, and one floating prompt box is moved under whichever icon needs a
 * message. Register is enabled only while the agreement checkbox is ticked; its click runs all
 * four checks, sends the request and shows a progress view. Replies arrive in onUserCheck and
 * onRegister; success stores the name under KEY_USERNAME and returns to the previous fragment.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostregister.HostRegisterManager;
import com.brivatia.sunlogin.hostregister.HostUser;
import com.brivatia.sunlogin.hostregister.IStatus;

public class AccountRegister extends FragmentUI implements HostRegisterManager.OnRegisterListener,
        HostRegisterManager.OnUserCheckListener, View.OnClickListener{

	/**
	 * 在现在父级页面返回的对象中设置的用户名对应的key.
	 * 
	 * 在使用这个常量的时候，先要判断父级页面的返回对象中是否有此key存在。
	 */
	public static final String KEY_USERNAME = "KEY_USERNAME";

	
	/**
	 * Drawable levels for the four field icons: at LEVEL_DELETE a click clears the field, at
	 * LEVEL_ERROR a click shows the field's prompt, and at LEVEL_CORRECT a click does nothing.
	 */
	private static final int LEVEL_DELETE = 0;
	private static final int LEVEL_CORRECT = 1;
	private static final int LEVEL_ERROR = 2;

	private View mainView;
	private EditText accountEditText;
	private ImageView accountCheck;
	private ImageView passwordCheck;
	private ImageView confirmPasswordCheck;
	private ImageView emailCheck;
	private EditText passwordEditText;
	private EditText confirmPasswordEditText;
	private EditText emailEditText;
	private Button registerButton;
	private TextView backToLoginTextView;
	private CheckBox promptTextView;

	private LogProcessView mProcessView;
	private HostRegisterManager registerManager;
	/**
	 * One shared instance serves as focus listener for all four fields and as click listener for
	 * the prompt box, telling them apart by view id.
	 */
	private EventListener mEventListener = new EventListener(); /**事件响应器*/
	private TextView mPromptBox; /**提示框*/
	/**
	 * Parent of the prompt box; getRelativeParentTop stops climbing when it reaches this view, so
	 * the prompt's top margin is measured in its coordinates.
	 */
	private View mPromptParent;

	private Activity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, so initView and listener registration
		// run only for the first inflate and later calls return the same hierarchy.
		if(mainView == null){
			mainView = inflater.inflate(R.layout.account_register, container,
					false);
			initView(mainView);
			initRegisterManager();
		}
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both listeners are removed so the manager stops calling back into a destroyed fragment;
		// the manager itself is created during the first onCreateView.
		registerManager.removeOnRegisterListener(this);
		registerManager.removeOnUserCheckListener(this);

	}

	private void initView(View rootView) {
		mainView.findViewById(R.id.g_headtitle_leftback_button)
				.setVisibility(View.GONE);
		((TextView) mainView.findViewById(R.id.g_headtitle_title_textview)).setText(getActivity().getString(R.string.ACCOUNT_REGISTER_CREATE_ACCOUNT));

		accountEditText = (EditText) mainView
				.findViewById(R.id.account_register_account_editText);
		accountCheck = (ImageView) mainView
				.findViewById(R.id.account_check_icon);
		passwordCheck = (ImageView) mainView
				.findViewById(R.id.password_check_icon);
		confirmPasswordCheck = (ImageView) mainView
				.findViewById(R.id.confirm_password_check_icon);
		emailCheck = (ImageView) mainView.findViewById(R.id.email_check_icon);
		passwordEditText = (EditText) mainView
				.findViewById(R.id.account_register_password_editText);
		confirmPasswordEditText = (EditText) mainView
				.findViewById(R.id.account_register_confirm_password_editText);
		emailEditText = (EditText) mainView
				.findViewById(R.id.account_register_email_editText);

		// Icons start hidden; EditWatcher shows them once their field has text.
		accountCheck.setVisibility(View.INVISIBLE);
			passwordCheck.setVisibility(View.INVISIBLE);
			confirmPasswordCheck.setVisibility(View.INVISIBLE);
			emailCheck.setVisibility(View.INVISIBLE);
			registerButton = (Button) mainView
					.findViewById(R.id.account_register_register_button);
			backToLoginTextView = (TextView) mainView
					.findViewById(R.id.account_register_back_to_login);
			promptTextView = (CheckBox) mainView
					.findViewById(R.id.account_register_prompt_textView);

			// Button state follows the checkbox: disabled at start when unchecked, then toggled by
			// the listener below.
			if(!promptTextView.isChecked()){
				registerButton.setEnabled(false);
			}

			accountCheck.setOnClickListener(this);
			passwordCheck.setOnClickListener(this);
			confirmPasswordCheck.setOnClickListener(this);
			emailCheck.setOnClickListener(this);

			promptTextView
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!isChecked) {
								registerButton.setEnabled(false);
							} else {
								registerButton.setEnabled(true);
							}
						}
					});

			/**添加事件响应器*/
			accountEditText.setOnFocusChangeListener(mEventListener);
			// Each field gets both a focus listener, which validates and marks the icon, and a
			// text watcher, which puts the icon back into its clear-button state on every edit.
			accountEditText.addTextChangedListener(new EditWatcher(0));
			passwordEditText.setOnFocusChangeListener(mEventListener);
			passwordEditText.addTextChangedListener(new EditWatcher(1));
			confirmPasswordEditText.setOnFocusChangeListener(mEventListener);
			confirmPasswordEditText.addTextChangedListener(new EditWatcher(2));
			emailEditText.setOnFocusChangeListener(mEventListener);
			emailEditText.addTextChangedListener(new EditWatcher(3));

			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					  		  Activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);//隐藏键盘
					// The checks short-circuit left to right, so a bad name stops the rest;
					// accountNameLocalValidate also sends a server name check when the name passes
					// locally, so each click can start that check alongside the registration.
					if (accountNameLocalValidate() && passwordValidate()
							&& confirmPasswordValidate() && emailValidate()) {
						// The progress view is shown after the request is sent; onRegister
						// dismisses it when the reply arrives.
						registerManager.register(
								accountEditText.getText().toString(),
								passwordEditText.getText().toString(),
								emailEditText.getText().toString());
						showRegisterProcess();
						changeRegisterProcessText(mainActivity.getString(R.string.ACCOUNT_REGISTER_REGISTERING));
					} else {
						Toast.makeText(mainActivity,
								R.string.ACCOUNT_REGISTER_REMIND_USER, Toast.LENGTH_LONG)
								.show();
					}
				}
			});

			backToLoginTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backFragment();
				}
			});
			// Link movement lets links inside the checkbox text respond to taps.
			promptTextView.setMovementMethod(LinkMovementMethod.getInstance());

			mPromptBox = (TextView) rootView.findViewById(R.id.prompt_box);
			mPromptBox.setOnClickListener(mEventListener);
			mPromptParent = (View) mPromptBox.getParent();
	}

	private void initRegisterManager() {
		// The manager is built once per fragment instance with the application context, but
		// listeners are added on each call; the mainView guard in onCreateView keeps this to one
		// call.
		if (registerManager == null) {
			registerManager = new HostRegisterManager(mainActivity
					.getApplication());
		}
		registerManager.addOnRegisterListener(this);
		registerManager.addOnUserCheckListener(this);
	}

	/**
	 * True when the name is 5 to 16 characters of letters, digits and hyphens, e.g. "ab-12" passes
	 * while "ab_12" or "abcd" fail; on success it also asks the server to check the name, whose
	 * answer comes back through onUserCheck.
	 */
	private boolean accountNameLocalValidate() {
		boolean B =false;
		if (accountEditText.getText().length() < 5
				|| accountEditText.getText().length() > 16
				|| !checkAccountName(accountEditText.getText().toString())
				|| "".equals(accountEditText.getText().toString())) {

		} else {
			registerManager.checkUser(accountEditText.getText()
					.toString());
			B = true;
		}
		return B;
	}

	/**
	 * Password must be 6 to 16 characters and differ from the account name; e.g. name "alice1"
	 * with password "alice1" fails even though its length fits.
	 */
	private boolean passwordValidate() {
		return passwordEditText.getText().length() >= 6
				&& passwordEditText.getText().length() <= 16
				&& !(passwordEditText.getText().toString().equals(accountEditText.getText().toString()));
	}

	/**
	 * True only when both fields match and are non-empty, so two empty fields do not count as a
	 * match.
	 */
	private boolean confirmPasswordValidate() {
		return passwordEditText
				.getText()
				.toString()
				.equals(confirmPasswordEditText.getText()
						.toString())&& !"".equals(confirmPasswordEditText.getText().toString());
	}

	private boolean emailValidate() {
		return checkEmail(emailEditText.getText().toString());
	}

	@Override
	public void onUserCheck(HostUser user, IStatus status) {

		// Zero means no message: status -1 and 0 keep it at zero, so they show nothing and leave
		// the icon alone. Unlisted codes map to the 1214 text, and any HTTP status other than 200
		// maps to the generic failure text.
		int checkMessageID = 0;
		if (status.getHttpStatus() == 200) {
			switch (status.getStatus()) {
			case -1: {
				checkMessageID = 0;
				break;
			}
			case 0: {
				checkMessageID = 0;
				break;
			}
			case 1003: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1003;
				break;
			}

			case 1006: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1006;
				break;
			}
			case 1007: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1007;
				break;
			}
			case 1008: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1008;
				break;
			}
			default: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1214;
				break;
			}
			}
		} else {
			checkMessageID = R.string.ACCOUNT_REGISTER_FAILED;
		}

		// The toast shows even for a reply about an older name; updatePrompt only moves the prompt
		// text under the name icon and does not make it visible.
		if (checkMessageID != 0) {
			Toast.makeText(mainActivity, checkMessageID, Toast.LENGTH_LONG)
					.show();
			// The error is marked only if the reply is for the text still in the field. A reply
			// for an older name leaves the icon alone.
			boolean same = user.getUserName().equals(accountEditText.getText().toString());
			if (same) {
				updatePrompt(accountCheck, checkMessageID);
				accountCheck.setImageLevel(LEVEL_ERROR);
			}
		}
	}

	@Override
	public void onRegister(HostUser user, IStatus status) {
		// The progress view is dismissed first, whatever the outcome.
		dismissRegisterProcess();
		int checkMessageID = 0;
		// Only status 0 under HTTP 200 counts as success; -1, unlisted codes and any non-200 reply
		// all give the generic failure text, while listed codes get their own text.
		if (status.getHttpStatus() == 200) {
			switch (status.getStatus()) {
			case -1: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED;
				break;
			}
			case 0: {
				checkMessageID = R.string.ACCOUNT_REGISTER_SUCCESSFUL;
				break;
			}
			case 1003: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1003;
				break;
			}
			case 1004: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1004;
				break;
			}
			case 1005: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1005;
				break;
			}
			case 1006: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1006;
				break;
			}
			case 1007: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1007;
				break;
			}
			case 1008: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1008;
				break;
			}
			case 1009: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1009;
				break;
			}
			case 1010: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1010;
				break;
			}
			case 1011: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1011;
				break;
			}
			case 1214: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED_1214;
				break;
			}
			default: {
				checkMessageID = R.string.ACCOUNT_REGISTER_FAILED;
				break;
			}
			}
		} else {
			checkMessageID = R.string.ACCOUNT_REGISTER_FAILED;
		}
		// On success the name goes into the object map for the parent page to read and this
		// fragment is popped; every other case only shows a toast and stays on the form.
		if (checkMessageID == R.string.ACCOUNT_REGISTER_SUCCESSFUL) {
			Toast.makeText(mainActivity,
					R.string.ACCOUNT_REGISTER_SUCCESSFUL, Toast.LENGTH_LONG).show();

			//将用户名保存到返回map表中
			getObjectMap().put(KEY_USERNAME, user.getUserName());
			
			backFragment();
		} else {
			Toast.makeText(mainActivity, checkMessageID,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示正在注册对话框
	 */
	private void showRegisterProcess() {
		// Reuses the existing progress view if there is one; dismissRegisterProcess clears the
		// field, so the next registration builds a fresh view.
		if (mProcessView == null) {
			mProcessView = new LogProcessView(mainActivity);
		}
		if (mProcessView != null) {
			mProcessView.dismiss();
		}
		if (!mProcessView.isShowing()) {
			mProcessView.show(mainView);
		}
	}

	/**
	 * 取消正在注册对话框
	 */
	private void dismissRegisterProcess() {
		if (mProcessView != null) {
			mProcessView.dismiss();
			// Dropping the reference makes the next showRegisterProcess create a new view; onPause
			// and onBackPressed only dismiss and keep it.
			mProcessView = null;
		}
	}

	/**
	 * 改变正在注册的提示信息
	 * 
	 * @param messageString
	 */
	private void changeRegisterProcessText(String messageString) {
		// Creates and shows the progress view if needed, so the text can be set even when none was
		// shown yet.
		if (mProcessView == null) {
			showRegisterProcess();
		}
		mProcessView.updataText(messageString);
	}

	/**
	 * 判断账号名是否合法
	 * 
	 * @param accountName
	 * @return
	 */
	private boolean checkAccountName(String accountName) {
		// Accepts only ASCII letters, digits and hyphen; any other character, including non-ASCII
		// letters, returns false at once, and an empty string also returns false.
		for (int i = 0; i < accountName.length(); i++) {
			char c = accountName.charAt(i);
			if (((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) && c != '-'
					&& (c < '0' || c > '9')) {
				return false;
			}
		}
		return accountName.length() > 0;
	}

	/**
	 * 判断邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	private boolean checkEmail(String email) {
		String regex = ".{1,}[@].{1,}[.].{1,}";
		return email.matches(regex);
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();

		// Returns true only when a showing progress view was just dismissed; otherwise it returns
		// false.
		boolean useDefault = false;
		if (mProcessView != null && mProcessView.isShowing()) {
			mProcessView.dismiss();
			useDefault = true;
		} else {
			useDefault = false;
		}
		return useDefault;
	};

	@Override
	public void onPause() {
		super.onPause();
		// Only dismisses; the reference stays, so a later showRegisterProcess reuses the same
		// view.
		if (mProcessView != null && mProcessView.isShowing()) {
			mProcessView.dismiss();
		}
	}

	/**
	 * 事件响应器
	 */
	private class EventListener implements View.OnFocusChangeListener, View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the prompt box is registered here for clicks; tapping it hides the prompt.
			switch (v.getId()) {
			case R.id.prompt_box: {
				hidePrompt();
				break;
			}
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			TextView e = (TextView) v;
			// An empty field keeps its current icon and prompt, so leaving a blank field does not
			// mark it as an error.
			if (e.getText() == null || e.getText().length() <= 0) {
				return;
			}

			View parent = null;
			int message = 0;
			boolean isCorrect = false;
			ImageView image = null;
			// Validation runs on both gaining and losing focus; for the name field this also sends
			// a server name check each time it passes locally.
			switch (v.getId()) {
			case R.id.account_register_account_editText: {
				parent = accountCheck;
				message = R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED;
				isCorrect = accountNameLocalValidate();
				image = accountCheck;
				break;
			}
			case R.id.account_register_password_editText: {
				parent = passwordCheck;
				message = R.string.ACCOUNT_REGISTER_PASSWORD_LOCAL_VALIDATE_FAILED;
				isCorrect = passwordValidate();
				image = passwordCheck;
				break;
			}
			case R.id.account_register_confirm_password_editText: {
				parent = confirmPasswordCheck;
				message = R.string.ACCOUNT_REGISTER_PASSWORD_CONFIREM_LOCAL_VALIDATE_FAILED;
				isCorrect = confirmPasswordValidate();
				image = confirmPasswordCheck;
				break;
			}
			case R.id.account_register_email_editText: {
				parent = emailCheck;
				message = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
				isCorrect = emailValidate();
				image = emailCheck;
				break;
			}
			}
			// The icon shows the result either way, but the prompt appears only when the field
			// gains focus while invalid; a valid result hides any prompt, even one placed for
			// another field.
			if (isCorrect) {
				image.setImageLevel(LEVEL_CORRECT);
				hidePrompt();
			} else {
				image.setImageLevel(LEVEL_ERROR);
			}
			if(hasFocus && !isCorrect){
				showPrompt(parent, message);
			}
		}
	}

	/**
	 * 编辑框监听器
	 */
	private class EditWatcher implements TextWatcher {

		int id; /*编辑框的Id*/

		/**
		 * @param id - 编辑框Id，0 - 用户名；1 - 密码；2 - 确认密码；3 - 邮箱
		 */
		public EditWatcher(int id) {
			this.id = id;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Any edit, even one that makes the value valid, sets the icon back to LEVEL_DELETE so
			// it acts as a clear button until the next focus change checks the field again; an
			// empty field hides its icon.
			TextView tv = null;
			ImageView delete = null;
			switch (id) {
			case 0:
				tv = accountEditText;
				delete = accountCheck;
				break;
			case 1:
				tv = passwordEditText;
				delete = passwordCheck;
				break;
			case 2:
				tv = confirmPasswordEditText;
				delete = confirmPasswordCheck;
				break;
			case 3:
				tv = emailEditText;
				delete = emailCheck;
				break;				
			}

			int len = tv.getText() != null ? tv.getText().length() : 0;

			if (len > 0) {
				delete.setVisibility(View.VISIBLE);
				delete.setImageLevel(LEVEL_DELETE);
			}else {
				delete.setVisibility(View.INVISIBLE);
			}
		}
	}

	/*编辑框提示警告区域*/

	/**
	 * 显示提示内容
	 * @param res - 字符串资源ID
	 */
	private void showPrompt(View anchor, int res) {
		// Moves the prompt under the anchor before making it visible.
		updatePrompt(anchor, res);
		mPromptBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新提示内容
	 * @param res - 新的字符串资源ID
	 */
	private void updatePrompt(View anchor, int res) {
		// Places the prompt just below the anchor: the top margin is the anchor's top in
		// mPromptParent coordinates plus its height, e.g. top 210 and height 40 give a margin of
		// 250. The prompt box's layout params must be RelativeLayout params.
		int top = getRelativeParentTop(anchor);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPromptBox.getLayoutParams();
		params.topMargin = top + anchor.getHeight();
		mPromptBox.setLayoutParams(params);
		mPromptBox.setText(res);
	}

	/**
	 * 隐藏提示内容
	 */
	private void hidePrompt() {
		mPromptBox.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取View到某个父视图的Top距离
	 * @param view - 目标视图
	 * @return - View到的Top距离(像素)
	 */
	int getRelativeParentTop(View view) {
		// Adds each ancestor's top until mPromptParent is reached, e.g. an icon at top 10 in a row
		// at top 200 inside mPromptParent gives 210. The view must sit below mPromptParent for the
		// loop to stop there.
		View parent = (View) view.getParent();
		int top = view.getTop();
		while (mPromptParent != parent) {
			top += parent.getTop();
			parent = (View) parent.getParent();
		}
		return top;
	}

	@Override
	public void onClick(View v) {
		// Handles clicks on the four check icons; what a click does depends on the icon's current
		// drawable level.
		ImageView delete =(ImageView)v;
		int res = 0;
		TextView editText = null;

		switch (v.getId()) {

		case R.id.account_check_icon:
			
			editText = accountEditText;
			res = R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED;
			
			break;

		case R.id.password_check_icon:
			
			editText = passwordEditText;
			res = R.string.ACCOUNT_REGISTER_PASSWORD_LOCAL_VALIDATE_FAILED;
			break;

		case R.id.confirm_password_check_icon:
			
			editText = confirmPasswordEditText;
			res = R.string.ACCOUNT_REGISTER_PASSWORD_CONFIREM_LOCAL_VALIDATE_FAILED;
			break;
			
		case R.id.email_check_icon:
			
			editText = emailEditText;
			res = R.string.ACCOUNT_REGISTER_EMAIL_LOCAL_VALIDATE_FAILED;
			break;
		}
		// LEVEL_DELETE clears the field, which through EditWatcher hides the icon; LEVEL_ERROR
		// reopens the field's prompt under the icon; LEVEL_CORRECT does nothing.
		int level = delete.getDrawable().getLevel();
		if(level==LEVEL_DELETE){
			editText.setText("");
		}else if(LEVEL_ERROR==level){
			showPrompt(delete, res);
		}
	}

}
