/*
 * Runs the login step for one cached remote device before a remote session screen opens. onCreate
 * reads the service id and remote id from the arguments and looks up the device. initView binds
 * the views and asks the presenter to connect. The presenter then calls back through the
 * view-contract methods, which switch among a system-account panel, an access-password panel and a
 * password-free auth-control panel, and a 3D flip moves between the first two. When a session
 * channel is ready, the callback puts shared objects into getObjectMap() and starts the matching
 * desktop, camera, file, command or SSH fragment. The fields loginType, authState and the resend
 * countdown carry state between these callbacks.
 */
package app.remote;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.brivatia.sunlogin.widget.Rotate3dAnimation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AccountManager;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothDialogs;
import com.brivatia.sunlogin.util.RequestServerUtils;
import app.util.CreditAuthManager;
import app.util.DeviceInfo2;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.PayInfoUtils;
import app.util.RxUtils;
import app.util.ServiceDocDialogs;
import app.util.ViewUtils;
import app.util.LinkOpener;

import app.mvp.PresenterActivity;
import app.mvp.SimpleWebFragment;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.ixrolin.LoadingPopupManager;
import app.ixrolin.SessionState;

import app.ui.ChannelManagerFragment;

import app.devicelist.HostListFragment2;

import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;
import app.dialog.ManMachineAuthDialog;

import app.fragment.BaseFragment;

import app.remote2.RemoteCameraEnjoyFragment;
import app.remote2.RemoteCameraFragment;
import app.remote2.RemoteCameraFragment3;

import remotefile.CmdFragment;
import remotefile.RemoteDesktopFragment;
import remotefile.RemoteFileFragment;
import remotefile.RemoteSshFragment;

import popup.CommonHintPopup;

import io.reactivex.disposables.Disposable;

/**
 * Acts as the presenter's view and as the timeout listener of the LoadingDialog that is used only
 * while a restart or shutdown is pending.
 */
public class HostLoginFragment extends PresenterActivity
		<RemoteContract.RemoteSessionView, HostLoginPresenter> implements RemoteContract.RemoteSessionView, LoadingDialog.OnTimeoutListener {
	/**
	 * Tag passed to AppLog.info by the click listener.
	 */
	public static final String TAG = "k1";
	/**
	 * Bundle key under which the RemoteAddrInfo reaches the desktop and camera fragments.
	 */
	public static final String KEY_P2P_SERVICE_INFO = "default_p2p_service_info";
	/**
	 * Saved by onSizeChanged into mFragmentParams, so it rides along when the desktop page opens.
	 */
	public static final String KEY_VGA_STATUS = "vga_status";
	public static final String KEY_USB_STATUS = "usb_status";
	/**
	 * Object-map key for presenter.getCurrentParams(), which both the desktop and camera launches
	 * store before starting their fragment.
	 */
	public static final String KEY_PLUGIN_PARAMS_FACTORY = "PLUGIN_PARAMS_FACTORY";

	public static final int MAX_FRAGMENT_STATE = 1;

	public View rootView;
	public Button windowLoginButton, customLoginButton;
	public EditText customLoginContent;
	public EditText windowAccount;
	public RelativeLayout custom_auth;
	public View windowLogin, customLogin;
	public KeyBoardResolverHeightLinearLayout customloginContainer;
	/**
	 * Set to 1 by onCameraChanged, 2 by onResolutionChanged, 3 by onLoadingFinished and 4 by
	 * hideLoading; onDialogClick reads it to decide what confirming dialog 1002 does.
	 */
	public int dialogType;
	/**
	 * One-shot guard shared by onConnected, onDisconnected and onStopped, so that at most one
	 * automatic login or apply click fires for each fragment instance.
	 */
	public boolean continueInitNoPassword;
	public RemoteDevice remoteDevice;
	public String osType = "";
	public LinearLayout credit_check_help_container;
	public Button send_apply;
	public TextView authControlHint;
	public TextView pushHint;
	/**
	 * Holds the last progress value that onProgressChanged received, or 3 after a manual login
	 * click; onResumed checks it for 4 to choose a password-free retry.
	 */
	public int authState;
	public View check_without_password_layout;
	public View checkPasswordLayout;
	public RadioButton rb_whthout_password;
	public RadioButton rb_check_password;
	public TextView versionHint;

	/**
	 * Resets the login state first, then builds either the cloud-terminal variant, with a manage
	 * button and a cancel button, or a plain failure notice with a single OK button. isOldDevice
	 * comes from status flag 0x40 and is passed through to both cloud-variant button handlers.
	 */
	private void showChannelLimitDialog(boolean isCloudTerminalLogin, boolean isSingle) {
		resetLoginState();
		boolean isOldDevice = DeviceInfoUtils.hasStatusFlag40(remoteDevice);
		ActionDialog actionDialog = new ActionDialog(getActivity());
		actionDialog.setTitleText(getString(
				isCloudTerminalLogin ? R.string.channel_limit_tips : R.string.RemoteConnectFail));
		// Nested choice: cloud and single channel gives the single-limit text, cloud and multi
		// channel gives the multi-limit text, and anything else gives the old-host message.
		actionDialog.setMessage(getString(isCloudTerminalLogin ? isSingle ?
				R.string.channel_single_limit_manager : R.string.channel_multi_limit_manager :
				R.string.str_old_host_channel_limit_message));
		if (isCloudTerminalLogin) {
			String confirm = getString(isSingle ? R.string.channel_manager : R.string.channel_multi_manager);
			actionDialog.setPositiveButton(confirm, (dialog, which) -> onChannelLimitClick(isSingle, isOldDevice, dialog, which));
			actionDialog.setNegativeButton(getString(R.string.Cancel), (dialog, which) -> onCancelDialogClick(isOldDevice, dialog, which));
		} else {
			actionDialog.setPositiveButton(getString(R.string.str_btn_fine));
			actionDialog.hideCancelButton();
		}
		actionDialog.show();
	}

	/**
	 * loadingDialog exists only after createLoadingDialog, which runs for restart or shutdown
	 * service ids, so the null check covers every other service.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) loadingDialog.dismissAndCancelTimeout();
	}

	/**
	 * Order matters here: views and listeners are bound first, the restart or shutdown dialog is
	 * created before the presenter can ask to show it, and only then does connectDevice start. The
	 * last step draws the initial auth-control state from getStatus().
	 */
	private void initView(View view) {
		BluetoothDialogs.keyboardConnected = false;
		// Keyboard connection state is refreshed only for service ids 1, 15 and 2; for other ids
		// the flag stays false.
		if (isSingleServiceType(serviceId) || 2 == serviceId) BluetoothDialogs.updateKeyboardState(getActivity());
		TextView g_headtitle_title = view.findViewById(R.id.g_headtitle_title_textview);
		String name = DeviceInfoUtils.getRemoteName(remoteDevice);
		// An empty remote name falls back to the generic account-login title.
		g_headtitle_title.setText(TextUtils.isEmpty(name) ? getString(R.string.ACCOUNT_LOGIN) : name);
		customloginContainer = view.findViewById(R.id.customlogin_container);
		custom_auth = view.findViewById(R.id.auth_control_container);
		credit_check_help_container = view.findViewById(R.id.credit_check_help_container);
		TextView credit_check_help_one = view.findViewById(R.id.credit_check_help_one);
		String privMsg = getString(R.string.credit_check_help_one);
		ViewUtils.setHtmlText(credit_check_help_one, privMsg);
		TextView credit_check_help_three = view.findViewById(R.id.credit_check_help_three);
		String privMsg3 = getString(R.string.credit_check_help_three);
		ViewUtils.setHtmlText(credit_check_help_three, privMsg3);
		windowLogin = view.findViewById(R.id.layout_window_login);
		customLogin = view.findViewById(R.id.layout_fast_code_password_login);
		send_apply = view.findViewById(R.id.send_apply);
		send_apply.setOnClickListener(clickListener);
		authControlHint = view.findViewById(R.id.auth_control_hint);
		String firstControlHints = getString(R.string.first_auth_control_hint);
		ViewUtils.setHtmlText(authControlHint, firstControlHints);
		pushHint = view.findViewById(R.id.tv_push_hint);
		versionHint = view.findViewById(R.id.tv_version_hint);
		versionHint.setText(buildVersionHint());
		// LinkMovementMethod is what lets the ClickableSpan built by buildVersionHint receive
		// taps; without it the link text is inert.
		versionHint.setMovementMethod(LinkMovementMethod.getInstance());
		String hint = getString(R.string.credit_push_hint);
		ViewUtils.setHtmlText(pushHint, hint);

		//远控授权点选
		remoteControlCheckLayout = view.findViewById(R.id.layout_remote_control_check);
		// The radio row for choosing between password-free and password check is visible only when
		// CreditAuthManager.enabled is set.
		remoteControlCheckLayout.setVisibility(!CreditAuthManager.enabled ? View.GONE : View.VISIBLE);
		rb_whthout_password = view.findViewById(R.id.rb_remote_control_without_password);
		rb_whthout_password.setOnClickListener(clickListener);
		rb_check_password = view.findViewById(R.id.rb_remote_control_check_password);
		rb_check_password.setOnClickListener(clickListener);
		check_without_password_layout = view.findViewById(R.id.without_password_line);
		checkPasswordLayout = view.findViewById(R.id.check_password_line);
		View switchVerification = view.findViewById(R.id.switch_check);
		switchVerification.setOnClickListener(clickListener);
		setCustomPwdHint = view.findViewById(R.id.set_cus_pwd_hint);
		setCustomPwdHint.setOnClickListener(clickListener);
		// Cloud desktops get neither the switch-verification control nor the custom-password hint,
		// so they cannot flip panels from here.
		if (DeviceInfoUtils.isCloudDesktop(remoteDevice)) {
			switchVerification.setVisibility(View.GONE);
			setCustomPwdHint.setVisibility(View.GONE);
		}

		// Routes the IME Done action on either password field to the active login button through
		// onEditorAction.
		onEditorActionListener = (view1, actionId, event) -> onEditorAction(view1, actionId, event);
		// Service id 6 (restart) or 5 (shutdown) uses a LoadingDialog in place of the popup
		// manager, so that dialog must exist before the presenter starts.
		if (isRestarting() || isShutdown()) createLoadingDialog();
		hostManagerHelper.getOldPopup();
		presenter.connectDevice(remoteDevice, getActivity());
		// getStatus yields 0, 2 or 3, so the first render shows either unsupported, applying or
		// not-yet-sent.
		onProgressChanged(getStatus());
	}

	/**
	 * Skips show() when the dialog is missing or already visible, so repeated showLoadingView
	 * calls do not stack windows.
	 */
	private void showLoadingDialog() {
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * Called from onLoadingStarted when loginType is 1. It marks access-password auto-login for
	 * this remote id, records last_login_type 1 and stores the password. For KVM devices it also
	 * writes the password to MMKV under the key that getKvmEnterPassword returns. save() at the
	 * end persists the config changes.
	 */
	public final void saveCustomLogin() {
		String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
		getConfig().setCustomAutoLogin(remoteId, true);
		MmkvPreferences.putInt2("last_login_type" + remoteId, 1, getActivity());
		getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.CUSTOMLOGIN, true);
		getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD, password);
		if (DeviceInfoUtils.isKvmDevice(remoteDevice)) {
			String enterPassword = DeviceInfoUtils.getKvmEnterPassword(remoteDevice);
			MmkvPreferences.putString2(enterPassword, password, getActivity());
		}
		getConfig().save();
	}

	/**
	 * The system-account counterpart of saveCustomLogin. It records last_login_type 0 and stores
	 * the account name and password for auto-login.
	 */
	public final void saveWindowLogin() {
		String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
		MmkvPreferences.putInt2("last_login_type" + remoteId, 0, getActivity());
		getConfig().setWindowAutoLogin(remoteId, true);
		getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.WINDOWLOGIN, true);
		getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME, account);
		getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD, password);
		getConfig().save();
	}

	/**
	 * The auth panel and the login container are never visible together; showCustomLoginPanel is
	 * the reverse toggle.
	 */
	public final void showAuthControlPanel() {
		custom_auth.setVisibility(View.VISIBLE);
		customloginContainer.setVisibility(View.GONE);
	}

	/**
	 * Service ids 1 and 15 count as control sessions; onCreate copies the result into isControl,
	 * which is passed on to the desktop page.
	 */
	public final boolean isSingleServiceType(final int serviceId) {
		return serviceId == 1 ||
				serviceId == 15;
	}

	@Override
	public void onConnecting() {
		hostManagerHelper.hideProgress();
	}

	public final void showCustomLoginPanel() {
		custom_auth.setVisibility(View.GONE);
		customloginContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Service id 6 is treated as restart and id 5 as shutdown; both switch the loading UI to
	 * LoadingDialog.
	 */
	public final boolean isRestarting() {
		return serviceId == 6;
	}

	public final boolean isShutdown() {
		return serviceId == 5;
	}

	/**
	 * Sets up the access-password panel once (customLogined guards repeat calls from the flip). It
	 * fills the field with the stored password and auto-clicks login only when the remember flag
	 * is set, the field is non-empty, the presenter is not connected, no flip is running and no
	 * automatic attempt has fired yet.
	 */
	@Override
	public void onConnected() {
		customLogined = true;
		String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
		String pwd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD);
		customLoginButton = customLogin.findViewById(R.id.hostlogon_login_button);
		customLoginButton.setOnClickListener(clickListener);
		customLoginContent = customLogin.findViewById(R.id.hostlogin_content_view);
		ViewUtils.setPasswordHidden(customLoginContent);
		customLoginContent.setOnEditorActionListener(onEditorActionListener);
		customLoginContent.setText(pwd);
		if (getConfig().getCustomFlag(remoteId)
				&& !TextUtils.isEmpty(customLoginContent.getText())
				&& !presenter.isConnected()
				&& !isAnimating
				&& !continueInitNoPassword) {
			continueInitNoPassword = true;
			customLoginButton.performClick();
		}
		// Keyboard-height handling is attached only by whichever panel is set up first; it is
		// posted so that remoteControlCheckLayout's height is read after layout.
		if (!windowLogined) {
			remoteControlCheckLayout.post(() -> setWindowKeyboardListener());
		}
	}

	/**
	 * 0 selects password-free and 1 selects password check; any other value leaves the radios and
	 * lines unchanged.
	 */
	public final void setAuthMode(int authMode) {
		if (authMode == 0) {//免密远控
			rb_whthout_password.setChecked(true);
			rb_check_password.setChecked(false);
			check_without_password_layout.setVisibility(View.VISIBLE);
			checkPasswordLayout.setVisibility(View.GONE);
		} else if (authMode == 1) {//输入密码校验
			rb_check_password.setChecked(true);
			rb_whthout_password.setChecked(false);
			check_without_password_layout.setVisibility(View.GONE);
			checkPasswordLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets up the system-account panel once, guarded by windowLogined. Hints name the OS, which is
	 * Linux or macOS by device type and Windows otherwise, and the logo comes from the presenter's
	 * platform info. The auto-click rules match onConnected, except that the account must be
	 * non-blank after trimming and the password non-empty.
	 */
	@Override
	public void onDisconnected() {
		windowLogined = true;
		String pwd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD);
		String accountName = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME);
		windowAccount = windowLogin.findViewById(R.id.window_account);
		EditText windowPassword = windowLogin.findViewById(R.id.window_password);
		if (DeviceInfoUtils.isLinux(remoteDevice)) {
			osType = "Linux";
		} else if (DeviceInfoUtils.isMac(remoteDevice)) {
			osType = "macOS";
		} else {
			osType = "Windows";
		}
		if (!TextUtils.isEmpty(osType)) {
			windowAccount.setHint(getString(R.string.custom_login_windows__username, osType));
			windowPassword.setHint(getString(R.string.custom_login_windows_password, osType));
		}
		ImageView windowsType = windowLogin.findViewById(R.id.window_login_system_logo);
		ViewUtils.setPasswordHidden(windowPassword);
		windowsType.setImageResource(presenter.getPlatformInfo(remoteDevice, getActivity()).getLogoResource());
		windowLoginButton = windowLogin.findViewById(R.id.hostlogon_login_button);
		windowLoginButton.setOnClickListener(clickListener);
		windowPassword.setOnEditorActionListener(onEditorActionListener);
		windowPassword.setText(pwd);
		windowAccount.setText(accountName);
		if (getConfig().getWindowFlag(remoteId)
				&& !"".equals(windowAccount.getText().toString().trim())
				&& !"".equals(windowPassword.getText().toString())
				&& !presenter.isConnected()
				&& !isAnimating
				&& !continueInitNoPassword) {
			continueInitNoPassword = true;
			windowLoginButton.performClick();
		}
		if (!customLogined) {
			remoteControlCheckLayout.post(() -> setCustomKeyboardListener());
		}
	}

	@Override
	public void onReconnecting() {
		// Drops any stored credit key for this remote id, so getStatus and the apply flow treat
		// the device as having no password-free grant.
		CreditAuthManager.getInstance().clearCredit(remoteId);
	}

	@Override
	public void onPluginAttached(JavaPlugin javaPlugin) {
		// pluginIsOpened makes onDestroy hide the loading popup after a delay once a session
		// screen has been launched.
		pluginIsOpened = true;
		Bundle bundle = new Bundle();
		bundle.putString("KEY_REMOTE_ID", remoteDevice.getRemoteId());
		startFragment(CmdFragment.class, bundle, true);
	}


	@Override
	public void onSshConnected(JavaPlugin javaPlugin, SSHAddress sshAddress) {
		pluginIsOpened = true;
		Bundle bundle = new Bundle();
		// The SSH fragment gets the resolved address and port from the SSHAddress alongside the
		// remote id.
		bundle.putString("bundle_ssh_ip", sshAddress.getIpAddr());
		bundle.putInt("bundle_ssh_port", sshAddress.getPort());
		bundle.putString("KEY_REMOTE_ID", remoteDevice.getRemoteId());
		startFragment(RemoteSshFragment.class, bundle, true);
	}

	@Override
	public void onPromptShown(String message, boolean showSendButton, boolean showCreditCheckHelp) {
		Drawable top = ResourcesCompat.getDrawable(
				getActivity().getResources(), R.drawable.not_auth, null);
		if (top != null) {
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			authControlHint.setCompoundDrawables(null, top, null, null);
		}
		if (!TextUtils.isEmpty(message)) authControlHint.setText(message);
		// Cancels any running resend countdown and re-enables the button, because the countdown
		// may have left it disabled with a seconds label.
		countdownHandler.removeMessages(1);
		send_apply.setEnabled(true);
		send_apply.setText(R.string.auth_control_send_apply_again);
		if (showSendButton) {
			send_apply.setVisibility(View.VISIBLE);
			pushHint.setVisibility(showSendButton ? View.VISIBLE : View.GONE);
			versionHint.setVisibility(View.VISIBLE);
		} else {
			send_apply.setVisibility(View.GONE);
			pushHint.setVisibility(View.GONE);
			versionHint.setVisibility(View.GONE);

		}
		// The credit-check help block is shown or hidden on its own, independent of the send
		// button.
		if (showCreditCheckHelp) {
			credit_check_help_container.setVisibility(View.VISIBLE);
		} else {
			credit_check_help_container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAddrConnected(JavaPlugin javaPlugin, RemoteAddrInfo remoteAddrInfo, int remoteDesktopPluginIndex) {
		// The object map hands non-parcelable objects (current params and the loading helper) to
		// the next page, and the Bundle carries the rest.
		getObjectMap().put(KEY_PLUGIN_PARAMS_FACTORY, presenter.getCurrentParams());
		getObjectMap().put("HOST_MANAGER_CONFIG", hostManagerHelper);
		// mFragmentParams may already hold USB and VGA status from onSizeChanged, so it is reused
		// rather than replaced.
		if (mFragmentParams == null) {
			mFragmentParams = new Bundle();
		}
		mFragmentParams.putParcelable(KEY_P2P_SERVICE_INFO, remoteAddrInfo);
		mFragmentParams.putBoolean("PARAM_IS_CONTROL", isControl);
		mFragmentParams.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", remoteDesktopPluginIndex);
		mFragmentParams.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
		mFragmentParams.putBoolean("PARAM_IS_KVM_TWO", DeviceInfoUtils.isKnownKvmModel(remoteDevice));
		mFragmentParams.putBoolean("PARAM_IS_KVM", DeviceInfoUtils.isKvmDevice(remoteDevice));
		// showError only updates the loading popup text, so this shows a logging-in message while
		// the next page opens.
		showError(getString(R.string.CNTS_LOGIN));
		// Mobile-OS devices open RemoteDesktopFragment directly; others go through
		// AccountManager.openPage with the KVM and Q5 flags.
		if (DeviceInfoUtils.isMobileOs(remoteDevice)) {
			startFragment(RemoteDesktopFragment.class, mFragmentParams, true);
		} else {
			boolean param_is_Q5 = DeviceInfoUtils.isQ5Device(remoteDevice);
			mFragmentParams.putBoolean("PARAM_IS_Q5", param_is_Q5);
			AccountManager.getInstance().openPage(this, mFragmentParams,
					DeviceInfoUtils.isKvmDevice(remoteDevice),
					param_is_Q5, true);
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		// Does nothing, not even storing authState, when credit auth is disabled.
		if (!CreditAuthManager.enabled) return;
		authState = progress;
		// Progress codes: 1 means a password is needed first, 2 means an apply request is in
		// flight, 3 means nothing has been sent, 4 means an apply was sent and 0 means
		// password-free control is unsupported. Any other value is stored but draws nothing.
		if (progress == 1) {//初始要输入密码
			Drawable top = ResourcesCompat.getDrawable(
					getActivity().getResources(), R.drawable.first_auth_control, null);
			if (top != null) {
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				authControlHint.setCompoundDrawables(null, top, null, null);
			}
			String hint = getString(R.string.first_auth_control_hint);
			ViewUtils.setHtmlText(authControlHint, hint);
			send_apply.setVisibility(View.GONE);
		} else if (progress == 2) {//正在发起申请
			Drawable top = ResourcesCompat.getDrawable(
					getActivity().getResources(), R.drawable.auth_control, null);
			if (top != null) {
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				authControlHint.setCompoundDrawables(null, top, null, null);
			}
			// The hint text is cleared while the request is pending; only the icon remains.
			authControlHint.setText("");
			send_apply.setVisibility(View.VISIBLE);
			send_apply.setText(R.string.auth_control);
		} else if (progress == 3) {//未发送远控校验申请时
			Drawable top = ResourcesCompat.getDrawable(
					getActivity().getResources(), R.drawable.not_auth, null);
			if (top != null) {
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				authControlHint.setCompoundDrawables(null, top, null, null);
			}
			authControlHint.setText(R.string.auth_control_send_apply_hint);
			send_apply.setVisibility(View.VISIBLE);
			send_apply.setText(R.string.auth_control_send_apply);
			pushHint.setVisibility(View.VISIBLE);
			versionHint.setVisibility(View.VISIBLE);
		} else if (progress == 4) {//已发送远控校验申请时
			Drawable top = ResourcesCompat.getDrawable(
					getActivity().getResources(), R.drawable.wait_auth, null);
			if (top != null) {
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				authControlHint.setCompoundDrawables(null, top, null, null);
			}
			authControlHint.setText(R.string.auth_control_send_apply_again_hint);
			send_apply.setVisibility(View.VISIBLE);
			// Starts a 60-second countdown: the first message is handled at once, and each handled
			// message posts the next one a second later.
			reSendMllis = 60;
			countdownHandler.sendEmptyMessage(1);
		} else if (progress == 0) {//免密远控不可用时
			Drawable top = ResourcesCompat.getDrawable(
					getActivity().getResources(), R.drawable.not_auth, null);
			if (top != null) {
				top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
				authControlHint.setCompoundDrawables(null, top, null, null);
			}
			authControlHint.setText(R.string.not_support_auth_control);
			send_apply.setVisibility(View.GONE);
			pushHint.setVisibility(View.GONE);
			versionHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCameraReady() {
		// Hides the header's right button, which otherwise starts the panel flip through
		// onRightClick.
		rootView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
	}

	@Override
	public void cancelLoadingPopup(boolean cancelConnect) {
		handleConnectCancel(cancelConnect);
		showError(getString(R.string.CONNECT_SERVER));
	}

	/**
	 * Cancelling leaves the screen only for devices with status flag 0x40 or when cancelConnect is
	 * true. Even then, password-free mode (loginType 2) without a stored credit key stays on this
	 * page so the user can apply again.
	 */
	public final void handleConnectCancel(boolean cancelConnect) {
		resetLoginState();
		boolean hasCreditAuthKey = CreditAuthManager.getInstance().hasCreditKey(remoteId);
		if (DeviceInfoUtils.hasStatusFlag40(remoteDevice) || cancelConnect) {
			if (loginType != 2 || hasCreditAuthKey)
				backFragment();
		}
	}

	/**
	 * Cycles the presenter through onPause and onResume, then hides whichever loading UI this
	 * service id uses.
	 */
	public final void resetLoginState() {
		presenter.onPause();
		presenter.onResume();
		hideLoadingView();
	}


	@Override
	public void onCameraChanged(int statusCode) {
		// Tags the next 1002 dialog confirmation so that onDialogClick cancels the connection.
		dialogType = 1;
		showDialogConfirm(statusCode);
	}

	@Override
	public void onStopped() {
		// Switches to password-free mode. If a credit key is already stored and no automatic
		// attempt has fired, it sends the apply request at once through the send button.
		if (!CreditAuthManager.enabled) return;
		loginType = 2;
		setAuthMode(0);
		showAuthControlPanel();
		if (CreditAuthManager.getInstance().hasCreditKey(remoteId) && !continueInitNoPassword) {
			continueInitNoPassword = true;
			send_apply.performClick();
		}
	}

	@Override
	public void onStatusChanged(final int statusCode) {
		showDialogConfirm(statusCode);
	}

	@Override
	public int getStatus() {
		// Status flag 0x20000 marks password-free support: a stored credit key gives 2 (applying)
		// and none gives 3 (not sent); without the flag the result is 0 (unsupported).
		if (DeviceInfoUtils.hasStatusFlag20000(remoteDevice)) {
			//无密远控支持情况
			return CreditAuthManager.getInstance().hasCreditKey(remoteId) ?
					2 : 3;
		} else
			return 0;
	}

	@Override
	public void showDialog3(String creditKey, String message) {
		// A null key is ignored, so last_login_type stays as it was; otherwise the key is saved
		// and the device is recorded as last using type 2.
		if (creditKey == null) {
			return;
		}
		String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
		MmkvPreferences.putInt2("last_login_type" + remoteId, 2, getActivity());
		CreditAuthManager.getInstance().saveCreditKey(remoteId, creditKey);
	}

	@Override
	public void onResolutionChanged(int statusCode, int extraCode) {
		dialogType = 2;
		// The analytics event is recorded before the confirm dialog opens, once per callback.
		AnalyticsHelper.recordEvent(getActivity(), "_host_login_limit_pass");
		showDialogConfirm(statusCode, extraCode);
	}

	@Override
	public void setFullScreen(boolean isFullScreen) {
		// Fullscreen means the cloud-terminal channel limit. The cached ServiceUsed decides single
		// (quantity 1) or multi; when nothing is cached it is fetched on the main scheduler, and a
		// failed fetch falls back to the multi-channel dialog.
		if (isFullScreen) {
			ServiceUsed serviceUsed = SessionState.getServiceUsed();
			if (serviceUsed != null) {
				boolean isSingleChannel = serviceUsed.getChannelQuantity() == 1;
				showChannelLimitDialog(true, isSingleChannel);
			} else {
				Disposable disposable =
						PayInfoUtils.getInstance().requestServiceUsed(getUserName(), getPassword())
								.compose(RxUtils.applyMainSchedulers())
								.subscribe(serviceUsed1 -> handleServiceUsed(serviceUsed1),
										throwable -> handleServiceError(throwable));
				// The subscription is kept in the base's disposable list rather than dropped.
				getDisposableList().add(disposable);
			}
		} else {
			showChannelLimitDialog(false, false);
		}
	}

	/**
	 * A null result shows no dialog at all, unlike the error path.
	 */
	public final void handleServiceUsed(ServiceUsed serviceUsed) throws Exception {
		if (serviceUsed != null) {
			showChannelLimitDialog(true, serviceUsed.getChannelQuantity() == 1);
		}
	}

	public final void handleServiceError(Throwable throwable) throws Exception {
		showChannelLimitDialog(true, false);
	}

	@SensorsDataInstrumented
	public final void onChannelLimitClick(boolean isSingle, boolean isOldDevice, DialogInterface dialog, int which) {
		if (isSingle) {
			startFragment(ChannelManagerFragment.class, null, isOldDevice);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("web_view_url", "http://links.vendor.example/qYdccc");
			bundle.putBoolean("web_view_close", true);
			startFragment(SimpleWebFragment.class, bundle);
		}
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	@SensorsDataInstrumented
	public final void onCancelDialogClick(boolean isOldDevice, DialogInterface dialog, int which) {
		if (isOldDevice) {
			backFragment();
		}
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	@Override
	public void showToast3(String content) {
		showDialogConfirm(content);
	}

	@Override
	public HostLoginPresenter createPresenter() {
		return new HostLoginPresenter();
	}

	/**
	 * ViewUtils.setAdjustNothing is applied before super.onCreate. Arguments must contain
	 * KEY_SERVICE_ID and KEY_REMOTE_ID, and the device is resolved from DeviceCache by that id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ViewUtils.setAdjustNothing(getActivity());
		super.onCreate(savedInstanceState);
		serviceId = getArguments().getInt("KEY_SERVICE_ID");
		isControl = isSingleServiceType(serviceId);
		remoteId = getArguments().getString("KEY_REMOTE_ID");
		remoteDevice = DeviceCache.findRemoteDevice(remoteId);
		getAnalyticsManager().reportEvent("主机登录");
		// The popup manager is created here, so every showError or hideLoadingView call depends on
		// onCreate having run.
		hostManagerHelper = new LoadingPopupManager(getLocalManager(), getActivity());
	}

	@Override
	public void onPluginReady(JavaPlugin javaPlugin) {
		pluginIsOpened = true;
		// The file page reads its plugin from the object map under "filejni", not from the Bundle.
		getObjectMap().put("filejni", javaPlugin);
		Bundle bundle = new Bundle();
		bundle.putString("KEY_REMOTE_ID", remoteDevice.getRemoteId());
		startFragment(RemoteFileFragment.class, bundle, true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation, so initView, and with it connectDevice, runs
		// only once for each fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.hostlogin_ui, container, false);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void showError(String errorMessage) {
		hostManagerHelper.setProgressText(errorMessage);
	}

	public LoadingPopupManager hostManagerHelper = null;

	@Override
	public void hideLoadingView() {
		// Restart or shutdown uses the LoadingDialog; every other service uses the popup manager.
		if (isShutdown() || isRestarting()) {
			dismissLoadingDialog();
		} else {
			hostManagerHelper.dismissIfShowing();
		}
	}

	public final void hideLoadingDelayed() {
		// Delayed by 200 ms on the main handler, so the popup is dismissed after the new page has
		// had time to start.
		getMainHandler().postDelayed(this::hideLoadingView, 200);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending countdown messages are removed so the handler does not update views after
		// destruction.
		dismissLoadingDialog();
		countdownHandler.removeMessages(1);
		presenter.onDestroy();
		if (pluginIsOpened) {
			hideLoadingDelayed();
		}
	}

	@Override
	public boolean onDialogClick(int id, int btnId, Bundle data) {
		if (1002 == id && dialogType == 1) {
			handleConnectCancel(true);
			return true;
		} else if (1002 == id && dialogType == 2) {
			if (isLoading()) {
				presenter.onPause();
				if (DeviceInfoUtils.hasStatusFlag40(remoteDevice)) backFragment();
				hideLoadingView();
			}
			return true;
		} else if (1002 == id && (dialogType == 3 || dialogType == 4)) {
			// On large screens the app returns to the current root fragment if there is one;
			// otherwise it starts a fresh HostListFragment2 that releases all fragments.
			if (DeviceInfo2.isLargeScreen(getActivity())) {
				BaseFragment fragment = getLocalManager().getRootFragment();
				if (fragment != null) backFragment(fragment.getClass(), null);
				else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("release_all_fragment", true);
					startFragment(HostListFragment2.class, bundle, 4, true);
				}
			} else backFragment(HostListFragment2.class, null);
			return true;
		}
		return super.onDialogClick(id, btnId, data);
	}

	/**
	 * Mirrors hideLoadingView: loading means the LoadingDialog is showing for restart or shutdown,
	 * and the popup is showing otherwise.
	 */
	public final boolean isLoading() {
		if (isRestarting() || isShutdown()) {
			return (loadingDialog != null && loadingDialog.isShowing());
		} else {
			return hostManagerHelper.isPopupShowing();
		}
	}

	@Override
	public boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSoftInput();
	}

	@Override
	public boolean onRightClick() {
		startFlipAnimation(0, 90);
		return true;
	}

	/**
	 * Each message 1 updates the resend label with the remaining seconds. Example: starting at 60,
	 * the label shows (60S) and 59 is left, and so on. After the label shows (1S) the value
	 * reaches 0, and the next message re-enables the button with the send label, so the whole run
	 * spans about 60 seconds. It also marks hasSendApply, which changes the analytics label.
	 */
	public final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			if (reSendMllis > 0) {
				hasSendApply = true;
				send_apply.setEnabled(false);
				send_apply.setText(getString(R.string.auth_control_send_apply_again) + "(" + reSendMllis + "S）");
				reSendMllis--;
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				send_apply.setEnabled(true);
				send_apply.setText(R.string.auth_control_send_apply);
			}
		}
	};

	public final void createLoadingDialog() {
		loadingDialog = new LoadingDialog(getActivity());
		// The timeout value is passed to LoadingDialog as is; onTimeOut then shows a
		// request-timeout toast.
		loadingDialog.setTimeoutSeconds(30000);
		loadingDialog.setOnTimeoutListener(this);
		// Any non-restart service id gets the shutdown tip, which only matters for service id 5.
		int tipTextRes = isRestarting() ? R.string.restarting : R.string.shutdonwing;
		loadingDialog.setTipTextRes(tipTextRes);
	}

	@Override
	public void onTimeOut() {
		showToast(R.string.request_time_out);
	}

	@Override
	public void sendResend() {
		// Repeats the session request with the last account and password, as set by the login
		// button or onReady.
		presenter.startRemoteSession(account, password, remoteDevice, serviceId, getActivity(), getUserName());
	}

	@Override
	public void onClosed() {
		ServiceDocDialogs.requestServiceDoc(this, true);
	}

	@Override
	public void onRefresh() {
		ServiceDocDialogs.requestServiceDoc(this, true);
	}

	@Override
	public void onReady() {
		// Uses the host manager's default password for the address-with-port and an empty account.
		// INVISIBLE hides the login container but keeps its space.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			customloginContainer.setVisibility(View.INVISIBLE);
			String remoteIdWithPort = DeviceInfoUtils.getRemoteAddressWithPort(remoteDevice);
			account = "";
			password = HostManagerUtils.getInstance().getHostManager().getDefaultPassword(remoteIdWithPort);
			presenter.startRemoteSession(account, password, remoteDevice, serviceId, getActivity(), getUserName());
		} else showDialogConfirm(R.string.accountlogon_network_noconnect);
	}

	@Override
	public void onStarted() {
		FeatureGate.openUpgradeGuide(
				this,
				"source=向日葵控制端APP&medium=设备列表&content=远程移动设备发起限制提示");
	}

	@Override
	public void onPaused() {
		setAuthMode(1);
		showCustomLoginPanel();
		windowLogin.setVisibility(View.VISIBLE);
		customLogin.setVisibility(View.GONE);
		setCustomPwdHint.setVisibility(View.GONE);
		loginType = 0;
	}

	//点击“”发起申请“”时的按钮文案
	public final String getAuthButtonLabelText(boolean showRePushLabel) {
		if (showRePushLabel) {//设备已开启免密远控
			return "免密远控";
		} else {
			return hasSendApply ? "再次发送" : "发起申请";
		}
	}

	@Override
	public void onResumed() {
		ManMachineAuthDialog authDialog = new ManMachineAuthDialog(getActivity());
		authDialog.setOnManMachineAuthListener(new ManMachineAuthDialog.ManMachineAuthListener() {
			@Override
			public void onClose() {
			}

			@Override
			public void onAuthSuccess(ManMachineAuthBean manMachineAuthBean) {
				if (authState == 4) { //已经发送了远控申请
					String creditKey = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CREDITKEY);
					presenter.startRemoteSessionWithAuth("", "", remoteDevice, serviceId, getActivity(), getUserName(), manMachineAuthBean, true, TextUtils.isEmpty(creditKey), creditKey, "");
				} else {
					presenter.startRemoteSessionWithAuth(account, password, remoteDevice, serviceId, getActivity(), getUserName(), manMachineAuthBean, false, false, "", "");
				}
			}
		});
		authDialog.show();
	}

	@Override
	public void onFinished() {
		ConfirmDialog3 dialog3 = new ConfirmDialog3(getMainActivity());
		dialog3.setTitleText(getString(R.string.g_dialog_title));
		dialog3.setMessageText(getString(R.string.str_ent_fast_code_quarantine));
		dialog3.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm),
				(dialog, which) -> onMiteBexConfirmClick(dialog, which));
		dialog3.show();
	}

	@SensorsDataInstrumented
	public final void onMiteBexConfirmClick(DialogInterface dialog, int which) {
		// Replaces the field with a modified copy with the mobile grant cleared, and writes that
		// copy back to DeviceCache so other screens see the change.
		remoteDevice = remoteDevice.clone();
		remoteDevice.setMobGranted(false);
		DeviceCache.updateRemoteDevice(remoteDevice);
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	@Override
	public void onCleared() {
		ConfirmDialog3 dialog3 = new ConfirmDialog3(getMainActivity());
		dialog3.setTitleText(getString(R.string.dialog_mobile_auth_title));
		dialog3.setMessageText(getString(R.string.mobile_remote_no_granted_message));
		dialog3.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm),
				(dialog, which) -> onMobileConfirmClick(dialog, which));
		dialog3.show();
	}

	@SensorsDataInstrumented
	public final void onMobileConfirmClick(DialogInterface dialog, int which) {
		remoteDevice = remoteDevice.clone();
		remoteDevice.setMobGranted(false);
		DeviceCache.updateRemoteDevice(remoteDevice);
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	/**
	 * -1 until a panel is chosen; 0 is system account, 1 is access password and 2 is
	 * password-free.
	 */
	public int loginType = -1;

	public String account = "";
	public String password = "";
	public String remoteId;
	public TextView.OnEditorActionListener onEditorActionListener;
	public ClickActionListener clickListener = new ClickActionListener();
	public View setCustomPwdHint;
	public boolean windowLogined;
	public boolean customLogined;
	public int serviceId;
	/**
	 * Window-coordinate rectangle of the access-password login button, refreshed on every
	 * ACTION_DOWN; isOutsideEditText reads only touchBottom.
	 */
	public int touchTop, touchLeft, touchBottom, touchRight;
	public boolean isControl;
	public Bundle mFragmentParams;
	/**
	 * Seconds left on the resend countdown, reset to 60 whenever progress 4 is drawn.
	 */
	public int reSendMllis = 60;
	public boolean hasSendApply;//是否已发送远控申请
	public boolean pluginIsOpened;
	public LoadingDialog loadingDialog;

	@Override
	public boolean onBackPressed() {
		if (isLoading()) {
			handleConnectCancel(false);
		} else {
			hideSoftInput();
			backFragment();
		}
		return true;
	}

	/**
	 * 处理软键盘切换
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On a touch down, the field to guard is chosen from loginType (null in modes -1 and 2).
		// The check runs only after onConnected has created the access-password button, and the
		// keyboard is hidden when the touch falls outside the field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			EditText editText = null;
			if (loginType == 0) {
				editText = windowAccount;
			}
			if (loginType == 1) {
				editText = customLoginContent;
			}
			int[] buttonLocation = {0, 0};

			final View button = this.customLoginButton;
			if (button != null) {
				button.getLocationInWindow(buttonLocation);
				touchTop = buttonLocation[1];
				touchLeft = buttonLocation[0];
				touchBottom = touchTop + customLoginButton.getHeight();
				touchRight = touchLeft + customLoginButton.getWidth();
				if (isOutsideEditText(editText, event)) hideSoftInput();
			}
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Horizontal bounds and top come from the field, but the lower bound is the login button's
	 * bottom, so taps between the field and the button keep the keyboard open. Example: a field at
	 * x 40 with width 600 accepts x from 41 to 639; x = 40 counts as outside. A null or
	 * non-EditText view returns false.
	 */
	public final boolean isOutsideEditText(View view, MotionEvent event) {
		if (view instanceof EditText) {
			int[] location = {0, 0};
			int left, top, right;
			view.getLocationInWindow(location);
			left = location[0];
			top = location[1];
			right = left + view.getWidth();
			return !(event.getX() > left) || !(event.getX() < right)
					|| !(event.getY() > top) || !(event.getY() < touchBottom);
		}
		return false;
	}

	/**
	 * One listener serves every clickable here. Any id not matched explicitly, which includes both
	 * login buttons, falls through to the login branch.
	 */
	public class ClickActionListener implements View.OnClickListener {
		@SensorsDataInstrumented
		@Override
		public void onClick(View paramView) {
			int id = paramView.getId();
			if (id == R.id.send_apply) {
				//发送远控申请
				AppLog.info(TAG, "send credit apply");
				String creditKey = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CREDITKEY);
				// With a stored key, progress 2 (applying) is drawn; without one, progress 4,
				// which starts the 60-second countdown. The request then carries the key and a
				// flag for whether the key is empty.
				boolean showRePushLabel = CreditAuthManager.getInstance().hasCreditKey(remoteId);
				AnalyticsHelper.recordEventWithParams("远控校验", "免密远控校验", getAuthButtonLabelText(showRePushLabel));
				onProgressChanged(showRePushLabel ? 2 : 4);
				presenter.startRemoteSessionWithOptions("", "", remoteDevice, serviceId, getActivity(), getUserName(), true, TextUtils.isEmpty(creditKey), creditKey, "");
			} else if (id == R.id.switch_check) {
				//切换到密码校验
				AnalyticsHelper.recordEventWithParams("远控校验", "输入密码校验", "切换验证");
				startFlipAnimation(0, 90);
			} else if (id == R.id.set_cus_pwd_hint) {
				CommonHintPopup commonHintPopup = new CommonHintPopup(getActivity());
				commonHintPopup.setTitle(getString(R.string.set_cus_pwd_hint));
				commonHintPopup.setMessage(getString(R.string.str_access_password_tip1));
				commonHintPopup.setMessageTwo(getString(R.string.str_access_password_tip2));
				commonHintPopup.setMessageThree(getString(R.string.str_access_password_tip3));
				commonHintPopup.showAtAnchor(rootView);
			} else if (id == R.id.rb_remote_control_without_password) {
				// Switching to password-free reuses onStopped, which may send the apply at once
				// when a credit key exists.
				onStopped();
				AnalyticsHelper.recordKeyValue("远控校验", "免密远控校验");
			} else if (id == R.id.rb_remote_control_check_password) {
				AnalyticsHelper.recordKeyValue("远控校验", "输入密码校验");
				showCustomLoginPanel();
				setAuthMode(1);
				// The mode follows whichever login panel is currently shown: system account gives
				// 0 and access password gives 1.
				boolean hasShow = windowLogin.getVisibility() == View.VISIBLE;
				loginType = hasShow ? 0 : 1;
			} else {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					AnalyticsHelper.recordEventWithParams("远控校验", "输入密码校验", loginType == 0 ? "发送系统账户密码" : "发送访问密码");
					AnalyticsHelper.recordEvent(getActivity(), loginType == 0 ? "_host_login_login_window" : "_host_login_login_custom");
					hideSoftInput();
					if (loginType == 0) {
						TextView windowAccountEditText = windowLogin.findViewById(R.id.window_account);
						account = windowAccountEditText.getText().toString();
						TextView windowPwdEditText = windowLogin.findViewById(R.id.window_password);
						password = windowPwdEditText.getText().toString();
						// Empty input shows a toast and returns early, so the click is tracked
						// before returning.
						if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
							showToast(getString(R.string.host_login_windows_type));
							SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
							return;
						}
					} else {
						account = "";
						TextView customLoginContentTextView =customLogin.findViewById(R.id.hostlogin_content_view);
						password = customLoginContentTextView.getText().toString();
						if (TextUtils.isEmpty(password)) {
							showToast(R.string.hostlogin_fastpwd_text);
							SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
							return;
						}
					}
					AppLog.info(TAG, " customLogin initNoPassword onKeyClick ");
					// Marks the attempt as a password login, so onResumed's verification retry
					// uses account and password rather than the credit key.
					authState = 3;
					presenter.startRemoteSession(account, password, remoteDevice,
							serviceId, getActivity(), getUserName());
				} else {
					showDialogConfirm(R.string.accountlogon_network_noconnect);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
		}
	}

	@Override
	public void showLoadingView() {
		if (isShutdown() || isRestarting()) {
			showLoadingDialog();
		} else {
			hostManagerHelper.showPopup(getMainActivity().getContentView());
		}
	}

	@Override
	public void showToastMessage(int resId) {
		showSingleToast(resId);
	}

	@Override
	public void showToastMessage(String messages) {
		showSingleToast(messages);
	}

	@Override
	public void onWindowConnected(JavaPlugin javaPlugin, RemoteAddrInfo remoteAddrInfo, Point imageWidthHeight) {
		pluginIsOpened = true;
		getObjectMap().put("PARAM_KEY_CAMERA_JNI", javaPlugin);
		getObjectMap().put(KEY_PLUGIN_PARAMS_FACTORY, presenter.getCurrentParams());
		getObjectMap().put("image_width", imageWidthHeight.x);
		getObjectMap().put("image_height", imageWidthHeight.y);
		Bundle bundle = new Bundle();
		bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
		bundle.putParcelable(KEY_P2P_SERVICE_INFO, remoteAddrInfo);
		if (DeviceInfoUtils.isMobileOs(remoteDevice)) {
			startFragment(RemoteCameraFragment.class, bundle, true);
		} else {
			if (SessionState.customerFlagC)
				startFragment(RemoteCameraEnjoyFragment.class, bundle, true);
			else
				startFragment(RemoteCameraFragment3.class, bundle, true);
		}
	}

	@Override
	public void onSizeChanged(int usbStatus, int vgaStatus) {
		// Only records the statuses; they take effect when onAddrConnected launches the desktop
		// page with the same Bundle.
		if (mFragmentParams == null) {
			mFragmentParams = new Bundle();
		}
		mFragmentParams.putInt(KEY_USB_STATUS, usbStatus);
		mFragmentParams.putInt(KEY_VGA_STATUS, vgaStatus);
	}

	public final void setWindowKeyboardListener() {
		// Registers keyboard-height handling with customLoginContent as the field and the radio
		// row's height as the extra offset.
		customloginContainer.setOnKeyProviderHeightChange(getActivity(), customLoginContent, remoteControlCheckLayout.getHeight());
	}

	public final void setCustomKeyboardListener() {
		// Same as setWindowKeyboardListener, but with windowAccount as the field.
		customloginContainer.setOnKeyProviderHeightChange(getActivity(), windowAccount, remoteControlCheckLayout.getHeight());
	}

	@Override
	public void onRetry() {
		setAuthMode(1);
		showCustomLoginPanel();
		windowLogin.setVisibility(View.GONE);
		customLogin.setVisibility(View.VISIBLE);
		if (!DeviceInfoUtils.isCloudDesktop(remoteDevice)) {
			setCustomPwdHint.setVisibility(View.VISIBLE);
		}
		loginType = 1;
	}

	public final boolean onEditorAction(TextView textView, int itemId, KeyEvent keyEvent) {
		// Only the Done action is consumed. Mode 0 clicks the system-account button, and every
		// other mode clicks the access-password button.
		if (itemId == EditorInfo.IME_ACTION_DONE) {
			if (loginType == 0) {
				windowLoginButton.performClick();
			} else {
				customLoginButton.performClick();
			}
			return true;
		}
		return false;
	}

	/**
	 * Set when a flip starts; the auto-login checks in onConnected and onDisconnected skip while
	 * it is true.
	 */
	public boolean isAnimating;
	public View remoteControlCheckLayout;

	/**
	 * The flip has two 200 ms halves around the container's centre, computed once at the start.
	 * The first half turns from startAngle to endAngle; at its end the panels swap and a second
	 * half turns from -90 back to 0, so the new panel appears to rotate in.
	 */
	public final void startFlipAnimation(final float startAngle, final float endAngle) {
		isAnimating = true;//动画正在执行
		final float centerX = customloginContainer.getWidth() / 2.0f;
		final float centerY = customloginContainer.getHeight() / 2.0f;
		// 隐藏软件盘
		hideSoftInput();
		final Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(startAngle,
				endAngle, centerX, centerY, 100.0f, true);
		rotateAnimation.setDuration(200);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				// From access password (1), it goes to system account, setting that panel up first
				// if needed; from any other mode it goes to access password. The analytics event
				// then reads the new loginType.
				if (loginType == 1) {
					if (!windowLogined)
						onDisconnected();
					onPaused();
				} else {
					if (!customLogined)
						onConnected();
					onRetry();
				}
				AnalyticsHelper.recordEvent(getActivity(),
						loginType == 0 ? "_host_login_switch_window" : "_host_login_switch_custom");
				final Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(-90,
						0, centerX, centerY, 100.0f, false);
				rotateAnimation.setDuration(200);
				rotateAnimation.setInterpolator(new DecelerateInterpolator());
				customloginContainer.startAnimation(rotateAnimation);
			}

		});
		customloginContainer.startAnimation(rotateAnimation);
	}

	@Override
	public void onLoadingStarted() {
		// Owners add this device to the recent list. Credentials are saved only for devices
		// without flag 0x40, and password-free mode only records the login type.
		if (DeviceInfoUtils.isOwner(remoteDevice)) {
			RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "remoteid", DeviceInfoUtils.getRemoteId2(remoteDevice));
		}
		if (!DeviceInfoUtils.hasStatusFlag40(remoteDevice)) {
			if (0 == loginType) {
				saveWindowLogin();
			} else if (1 == loginType) {
				saveCustomLogin();
			}
		}

		//收集远程登陆方式
		if (2 == loginType) recordRemoteLoginType();
	}

	@Override
	public void onLoadingFinished() {
		dialogType = 3;
		hideLoadingView();
		dismissLoadingDialog();
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.Confirm));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.shutdown_success_tips));
		showDialog(1002, bundle);
	}

	@Override
	public void hideLoading() {
		dialogType = 4;
		hideLoadingView();
		dismissLoadingDialog();
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.Confirm));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.restart_success_tips));
		showDialog(1002, bundle);
	}

	public final void recordRemoteLoginType() {
		String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
		int remoteLoginType = 2;
		MmkvPreferences.putInt2("last_login_type" + remoteId, remoteLoginType, getActivity());
	}

	/**
	 * Joins the hint and the link text and makes only the appended part clickable. Example: a
	 * 20-character prefix and a 4-character link give a span over [20, 24). indexOf finds the
	 * first match, so the span starts earlier if the prefix already contains the link text. The
	 * link is drawn in the enabled red color without underline and opens in the browser.
	 */
	public final SpannableStringBuilder buildVersionHint() {
		String customerButtonText = getString(R.string.credit_version_hint);
		String clickText = getString(R.string.credit_version_hint_more);
		String text = customerButtonText + clickText;//整个消息内容
		int indexAd = text.indexOf(clickText);//设置超链接起始位置
		int lastAd = indexAd + clickText.length();//超链接结束位置
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ClickableSpan() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View widget) {//在这里做超连接的点击事件处理
				LinkOpener.openInBrowser("http://links.vendor.example/ZdYZZr", getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置文字颜色
				ds.setColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
				// 设置去掉下划线
				ds.setUnderlineText(false);
			}
		}, indexAd, lastAd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return style;
	}
}
