/*
 * Lets a user add another account from a username and password form, and returns to the previous
 * screen once the server accepts it. A single listener handles taps and keyboard actions. Before
 * anything is sent, the add button checks the network, empty fields and usernames that are already
 * stored. requestAddAccount then chains three asynchronous steps: fetch a client id, submit the
 * credentials, then check an access token, storing the string from the credential step in
 * accountPassword along the way. The final integer code picks the outcome in onAddAccountResult,
 * and both success and back navigation reset the cached location and API servers.
 */
package me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;
import app.util.AppContext;
import app.util.LoginHelper;
import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.EditTextHelper;
import app.util.SunloginApi;

import app.mvp.SimpleWebFragment;

import java.util.ArrayList;

import org.reactivestreams.Publisher;

import app.register.AccountRegisterFragment;

import io.reactivex.disposables.Disposable;

import app.auth2.ClientIdUtil;

import app.fragment.BaseFragment;

/**
 * 我的账号--添加账号界面
 */
public class AddAccountFragment extends BaseFragment
{
	/**
	 * Hidden in initView but still wired to the listener, where a tap on it starts the login flow.
	 */
	public View addAccountView;
	public View rootView;
	public TextView forgetPasswordText;
	public EditTextView usernameInput;
	public EditTextView passwordInput;
	public Button addButton;
	public Button registerButton;
	public ImageButton eyeButton;
	/**
	 * Filled only by setPassword3 with the string the credential step emits, so the value saved on
	 * success is that string rather than the typed text.
	 */
	public String accountPassword;
	public String accountUsername;
	public boolean passwordVisible = false;
	/**
	 * Holds the add-account chain so onDestroy can dispose it and no result reaches a destroyed
	 * fragment.
	 */
	public Disposable subscription;

	/**
	 * The null checks cover a destroy that happens before initView has found the inputs.
	 */
	private void clearInputFocus()
	{
		// 清除文本框的焦点
		hideSoftInput();
		if (usernameInput != null)
			usernameInput.clearFocus();
		if (passwordInput != null)
			passwordInput.clearFocus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in a field, so returning to this fragment reuses the same
		// view, listeners and typed text instead of inflating again.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.account_add_ui, container, false);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		clearInputFocus();
		RxUtils.disposeAll(subscription);
	}

	private void initView(View rootView)
	{
		ViewUtils.setClickHideKeyboard(this.rootView, getActivity());
		((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.account_addaccount);
		((TextView) rootView.findViewById(R.id.g_headtitle_right_button)).setVisibility(View.INVISIBLE);
		usernameInput = (EditTextView) rootView.findViewById(R.id.account_add_editUsername);
		passwordInput = (EditTextView) rootView.findViewById(R.id.account_add_password);
		addButton = (Button) rootView.findViewById(R.id.account_add_button_add);
		forgetPasswordText = (TextView) rootView.findViewById(R.id.account_add_forgetpassword_textview);
		registerButton = (Button) rootView.findViewById(R.id.account_add_register_textview);
		eyeButton = (ImageButton) rootView.findViewById(R.id.show_open_eye);
		addAccountView = rootView.findViewById(R.id.aboard_add_account);
		EditTextHelper.bindClearButton(eyeButton, passwordInput);
		// Custom package builds swap the logo and hide both the forgot-password link and the
		// register button.
		if (getPackageConfig().isCustomed())
		{
			ImageView logo = (ImageView) rootView.findViewById(R.id.iv_logo);
			logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon));
			forgetPasswordText.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
		}
		addAccountView.setVisibility(View.GONE);
		initListener();
	}

	private void initListener()
	{
		// One listener instance serves every view and tells them apart by view id.
		AccountActionListener listener = new AccountActionListener();

		usernameInput.setOnEditorActionListener(listener);
		passwordInput.setOnEditorActionListener(listener);

		eyeButton.setOnClickListener(listener);
		registerButton.setOnClickListener(listener);
		addButton.setOnClickListener(listener);
		forgetPasswordText.setOnClickListener(listener);
		addAccountView.setOnClickListener(listener);
	}

	@Override
	public boolean onBackPressed()
	{
		hideSoftInput();

		// These are the same two steps the success path runs, so the server choice is reset
		// whichever way the user leaves.
		LoginHelper.clearCachedLocation();
		LoginHelper.applyApiServers();

		backFragment();

		return true;
	}

	@Override
	public boolean onLeftClick()
	{
		return onBackPressed();
	}

	private void onAddAccountResult(int responseMessage)
	{
		// Zero is the only success code; one specific nonzero code gets its own message and every
		// other code gets a generic failure toast.
		if (responseMessage == 0)
		{
			// At this point accountPassword holds the credential step's result, not the typed
			// password.
			getAccountManager().saveAccountWithToken(accountUsername, accountPassword, true, 0L, true, "", false, false);
			AppContext.getContext().getDataManager().saveUserAccount(accountUsername);
			LoginHelper.clearCachedLocation();
			LoginHelper.applyApiServers();
			Bundle bundle = new Bundle();
			// Tells the fragment being returned to that its host list should refresh.
			bundle.putBoolean("UPDATE_HOST_MANAGER", true);
			backFragment(bundle);
			showToast(R.string.add_success);
		}
		else if (responseMessage == 134225924)
		{
			showToast(R.string.account_custom_error);
		}
		else
			showToast(R.string.add_account_fail);
	}

	private void requestAddAccount(final String accountUsername, String accountPassword, final String clientTag)
	{
		// fetchClientId emits a token, buildLoginRequest turns the username and typed password
		// into a string, doOnNext stores that string, and buildTokenRequest checks it together
		// with the package config id. The integer result then arrives on the main thread. Any
		// error in the chain goes to handleAddAccountError instead.
		subscription = ClientIdUtil.fetchClientId().flatMap(token -> buildLoginRequest(accountUsername, accountPassword, token))
				.doOnNext(this::setPassword3).flatMap(entry -> buildTokenRequest(clientTag, entry))
				.compose(RxUtils.applyMainSchedulers()).subscribe(responseMessage -> onAddAccountResult((int) responseMessage),
						throwable -> handleAddAccountError(accountUsername, throwable));
	}
	public static Publisher<String> buildLoginRequest(String userCode, String deviceToken, String version) throws Exception
	{
		return SunloginApi.submitLoginVerify(userCode, deviceToken);
	}


	/**
	 * The arguments reach checkAccessToken in swapped order: the credential string first, then the
	 * package config id.
	 */
	private static Publisher<Integer> buildTokenRequest(String loginEntry, String token) throws Exception
	{
		return ClientIdUtil.checkAccessToken(token, loginEntry);
	}

	public final void setPassword3(String result) throws Exception {
		accountPassword=result;
	}

	public final void handleAddAccountError(String account, Throwable e) throws Exception {
		LoginHelper.showLoginFailure(account, this, e, true, 2);
	}

	public class AccountActionListener implements View.OnClickListener, TextView.OnEditorActionListener
	{
		@Override
		@SensorsDataInstrumented
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.show_open_eye)
			{
				// Each tap flips the flag, and the helper applies it to the password field and the
				// eye icon.
				passwordVisible = !passwordVisible;
				ViewUtils.setPasswordVisible(passwordVisible, passwordInput, eyeButton);
			}
			else if (id == R.id.account_add_register_textview)
			{
				hideSoftInput();
				AnalyticsHelper.recordKeyValue("设置", "设置_我的账号_添加_注册");
				AnalyticsHelper.recordEvent(getActivity(), "_more_setting_add_account_register");
				Bundle bundle = new Bundle();
				bundle.putBoolean("KEY_ACCOUNT_ADD", true);
				// The flag marks the registration screen as opened from add-account; 2 is the
				// request code passed to startFragment.
				startFragment(AccountRegisterFragment.class, bundle, 2);
			}
			else if (id == R.id.account_add_button_add)
			{
				AnalyticsHelper.recordEvent(getActivity(), "_more_setting_add_account_add");
				AnalyticsHelper.recordKeyValue("设置", "设置_我的账号_添加_添加");
				hideSoftInput();

				// Each early return calls trackViewOnClick itself, because returning skips the
				// call at the end of onClick.
				if (!NetworkUtils.isNetworkAvailable(getActivity()))
				{
					showDialogConfirm(R.string.accountlogon_network_noconnect);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// Checks run in order: empty username, empty password, then a username already
				// stored; only input that passes all three is sent.
				ArrayList<String> accountUsernames = getAccountManager().getAccountNames();
				// The field is set before validation, so it keeps the typed name even when a check
				// fails.
				accountUsername = usernameInput.getText().toString();
				String accountPwd = passwordInput.getText().toString();
				if (TextUtils.isEmpty(accountUsername))
				{
					showToast(R.string.account_name_can_not_be_empty);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (TextUtils.isEmpty(accountPwd))
				{
					showToast(R.string.PwdNotEmpty);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				else if (accountUsernames.contains(accountUsername))
				{
					showToast(R.string.username_is_already_in_account_management);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				else
					requestAddAccount(accountUsername, accountPwd, AppContext.getContext().getPackageConfigId());


			}
			else if (id == R.id.account_add_forgetpassword_textview)
			{
				// 忘记密码
				AnalyticsHelper.recordEvent(getActivity(), "_more_setting_add_account_forget_password");
				// Opens the forgot-password page in a web fragment, passing the close flag along
				// with the address.
				Bundle bundle = new Bundle();
				bundle.putString("web_view_url", "https://links.vendor.example/XZHdYb");
				bundle.putBoolean("web_view_close", true);
				startFragment(SimpleWebFragment.class, bundle);
			}
			else if (id== R.id.aboard_add_account)
			{
				// Hands off to the shared login flow with this fragment as the caller.
				LoginHelper.startLoginFlow(Boolean.TRUE, getLocalManager(), AddAccountFragment.this, true, true, null);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (v.getId() == R.id.account_add_editUsername)
			{
				// Only the Next action on the username field is consumed; the password field is
				// made focusable before focus is requested so the request can take effect.
				if (actionId == EditorInfo.IME_ACTION_NEXT)
				{
					passwordInput.setFocusable(true);
					passwordInput.setFocusableInTouchMode(true);
					passwordInput.requestFocus();
					return true;
				}
			}
			else if (v.getId() == R.id.account_add_password)
			{
				// Any editor action on the password field, including Done, acts as a tap on the
				// add button.
				addButton.performClick();
				return true;
			}
			// Returning false lets the system handle every other action, such as non-Next actions
			// on the username field.
			return false;
		}
	}

}
