/*
 * Connects to a remote host by fast code and password and routes the result. The inner listener
 * turns input events into submit(), which strips the code and passes it to requestMiteBexConnect;
 * the presenter then calls back through the view methods below. Saved codes from getMiteBexManager
 * drive both the autofill and the dropdown popup. The miteBex field holds the current code and is
 * read later by onLoginResult, showLoadingView and the password retry. hostManager's progress
 * popup marks a login in progress, and passwordErrorState carries a password failure over to the
 * click on dialog 1000.
 */
package app.altevia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AccountManager;
import app.util.AnalyticsHelper;
import app.util.BluetoothDialogs;
import app.util.DateTimeUtils;
import app.util.DeviceUtils;
import app.util.FreeRemoteLimitManage;
import app.util.LocaleUtils;
import app.util.NetworkUtils;
import app.util.PayInfoUtils;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;
import app.util.LinkOpener;

import app.mvp.PresenterActivity;
import app.mvp.SimpleWebFragment;

import java.util.List;

import app.ixrolin.LoadingPopupManager;
import app.ixrolin.SessionState;

import app.ui.ChannelManagerFragment;

import remotefile.RemoteDesktopFragment;

import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

import popup.MiteBexPopup;

import app.fragment.BaseFragment;

import app.plugin.PluginParamFactory;

import app.trial.TrialUpgradeHelper;

/**
 * Screen for connecting by fast code and password. The request goes through MiteBexPresenter, and
 * the result is routed by the remote platform. Dialog ids 1000, 1002 and 1003 are handled in
 * onDialogClick.
 */
public class MiteBexFragment extends PresenterActivity<RemoteLoginContract.RemoteLoginView, MiteBexPresenter>
        implements RemoteLoginContract.RemoteLoginView, LoadingDialog.OnTimeoutListener {
    /**
     * Same string as the object-map key under which onLoginResult stores the code.
     */
    public static final String FAST_CODE_KEY = "FAST_CODE";

    /**
     * Current code, set from the fragment argument in onCreate, by submit (whitespace stripped),
     * by fillFromIdentify (stored raw string) and by fillMiteBexInput (as passed in).
     */
    public String miteBex;
    public Activity activity;
    public EditTextView miteBexInput;
    public LinearLayout miteBexLayout;
    public EditText passwordInput;
    public Button remoteHelpButton;
    public View rootView;
    public TextView verifyHintView;
    public ImageButton dropListButton;
    public MiteBexPopup miteBexPopup;
    /**
     * Set to 1 by onPermissionDenied; onDialogClick retries dialog 1000 with an empty password
     * only when it equals 1.
     */
    public int passwordErrorState;
    /**
     * Shown and dismissed by showLoadingDialog and dismissLoadingDialog; when its timer expires,
     * it calls onTimeOut through the listener registered in initViews.
     */
    public LoadingDialog queryingDialog;
    /**
     * Progress popup for a running login; its showing state is what isLoginInProgress reports, and
     * it is handed to the next screen through the object map.
     */
    public LoadingPopupManager hostManager;
    /**
     * One instance is registered on the code input, the password input, the drop button and the
     * connect button, so each handler branches on view id.
     */
    public final MiteBexInputListener listener = new MiteBexInputListener();

    public class MiteBexInputListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnClickListener, EditTextView.OnEditTextViewListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the code input registers this focus listener, so focusing it closes any open
            // saved-code list.
            if (hasFocus && isMiteBexListShowing())
                dismissMiteBexList();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the password field goes through the connect button's click, so it gets the
            // same network check as a tap.
            if (v.getId() == R.id.fast_password_login_temp1 && actionId == EditorInfo.IME_ACTION_DONE) {
                remoteHelpButton.performClick();
                hideSoftInput();
                return true;
            }
            // Next on the code field moves focus to the password and closes the list instead of
            // letting the IME pick the next view.
            if (v.getId() == R.id.fast_code_input_temp1 && actionId == EditorInfo.IME_ACTION_NEXT) {
                focusEditText(passwordInput);
                dismissMiteBexList();
                return true;
            }
            // Returning false leaves any other action to the default IME handling.
            return false;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int viewId = v.getId();
            // The drop button toggles the list; opening it passes afterInputText false, while
            // typing passes true.
            if (viewId == R.id.drop_fast_code_list) {
                if (isMiteBexListShowing())
                    dismissMiteBexList();
                else
                    showMiteBexList(miteBexLayout, miteBexInput.getText().toString(), false);
            } else if (viewId == R.id.remote_help) {
                // Without a network connection no request is built; a confirm dialog is shown
                // instead.
                if (NetworkUtils.isNetworkAvailable(MiteBexFragment.this.getActivity())) {
                    submit();
                } else
                    MiteBexFragment.this.showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
            // Every click is reported to the analytics helper, whichever branch ran.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onTextChange(EditTextView editeTextView, String text) {
            // Each edit opens the list if it is closed, or refreshes it with the new text.
            showMiteBexList(miteBexLayout, text, true);
        }

        @Override
        public void clearInputText() {
            // Clearing the code text also clears the password so a stale password is not sent with
            // a new code.
            if (passwordInput != null)
                passwordInput.setText("");
        }
    }

    /**
     * Reads both fields, strips whitespace from the code only and sends them; for example "123 456
     * 789" is sent as "123456789". The password is sent unchanged.
     */
    public final void submit() {
        this.miteBex = this.miteBexInput.getText().toString();
        String pwd = this.passwordInput.getText().toString();
        // Whitespace is stripped because the input may hold spaced or formatted text. The stripped
        // value is stored back into miteBex before the request.
        this.miteBex = ViewUtils.removeWhitespace(this.miteBex);
        this.hideSoftInput();
        this.requestMiteBexConnect(this.miteBex, pwd);
    }

    /**
     * Shared cancel path for back press during a login, the negative button of dialog 1003 and
     * cancelLoadingPopup: it hides the progress popup, calls the presenter's onStart then onStop,
     * and logs the cancel event.
     */
    private void cancelRemoteHelp() {
        hideLoadingView();
        presenter.onStart();
        presenter.onStop();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_help_cancelconnected");
    }

    /**
     * Runs once, from the first onCreateView, after rootView is inflated. Every view must be bound
     * before the final fill step, which writes both inputs and the drop button.
     */
    private void initViews() {
        // Pan mode moves the window instead of resizing it, so the popup anchored under the code
        // field stays in place when the keyboard opens.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.mitebex_host_login);
        rootView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
        miteBexLayout = rootView.findViewById(R.id.ll_fast_code);
        ImageView loginIcon = rootView.findViewById(R.id.fast_code_login);
        miteBexInput = rootView.findViewById(R.id.fast_code_input_temp1);
        passwordInput = rootView.findViewById(R.id.fast_password_login_temp1);
        ViewUtils.setPasswordHidden(passwordInput);
        verifyHintView = rootView.findViewById(R.id.current_host_need_verify);
        dropListButton = rootView.findViewById(R.id.drop_fast_code_list);
        remoteHelpButton = rootView.findViewById(R.id.remote_help);

        // The querying dialog is built here, before any request can call showLoadingDialog.
        queryingDialog = new LoadingDialog(getActivity());
        queryingDialog.setTimeoutSeconds(30000);
        queryingDialog.setOnTimeoutListener(this);
        queryingDialog.setTipTextRes(R.string.mitebex_queryinghost);

        // The login icon depends on whether the UI language is Chinese.
        loginIcon.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.fast_login_icon : R.drawable.fast_login_icon_en);

        EditWatcher editWatcher = new EditWatcher(miteBexInput);
        miteBexInput.addTextChangedListener(editWatcher);

        miteBexInput.setOnFocusChangeListener(listener);
        miteBexInput.setOnEditorActionListener(listener);
        miteBexInput.setOnEditTextViewListener(listener);
        dropListButton.setOnClickListener(listener);
        passwordInput.setOnEditorActionListener(listener);
        remoteHelpButton.setOnClickListener(listener);

        // Created before the fill step, so it exists before any request can start.
        hostManager = new LoadingPopupManager(getLocalManager(), getActivity());

        // A code passed in the arguments wins, together with its saved password if it has one;
        // otherwise the first saved entry is filled in.
        if (!TextUtils.isEmpty(this.miteBex))
            fillMiteBexInput(this.miteBex);
        else
            refreshMiteBexList(true);
    }

    /**
     * requestFocus has no effect on a view that is not focusable, so both focusable flags are set
     * first.
     */
    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    @Override
    public void showMessage(String message) {
        // Skipped when the view is not bound. An empty or null message falls back to the default
        // verify hint; requestMiteBexConnect hides the hint again.
        if (this.verifyHintView != null) {
            if (!TextUtils.isEmpty(message))
                this.verifyHintView.setText(message);
            else
                this.verifyHintView.setText(getString(R.string.current_host_need_verify));
            this.verifyHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public MiteBexPresenter createPresenter() {
        return new MiteBexPresenter();
    }

    public final void dismissMiteBexList() {
        // Checking first makes the call safe when the popup was never created.
        if (this.isMiteBexListShowing()) {
            this.miteBexPopup.dismiss();
        }
    }

    @Override
    public void onLoginResult(PluginParamFactory pluginParamsFactory, FastLoginType fastLoginResult, int REMOTE_DESKTOP_PLUGIN_INDEX) {
        refreshMiteBexList(false);
        String platform = fastLoginResult.getPlatform();
        boolean isControl = fastLoginResult.isProjection();
        boolean isKvm = fastLoginResult.isKvm();
        // The platform must be non-empty before the DeviceUtils alias checks run.
        boolean isKvmTwo = !TextUtils.isEmpty(platform) && (DeviceUtils.isAnyA2(platform) || DeviceUtils.isQ2ProAlias(platform));
        SunloginApi.sendCommandRequest(this.getUserName(), this.getPassword(), "mitebex", this.miteBex);
        reportMiteBexStart(this.miteBex, platform, fastLoginResult.getVersion());
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_KVM", isKvm);
        bundle.putBoolean("PARAM_IS_KVM_TWO", isKvmTwo);
        bundle.putString("PLATFORM", platform);
        bundle.putString("PLATFORM_VERSION", fastLoginResult.getVersion());
        bundle.putString("CLIENT_SYSTEM", fastLoginResult.getClientSystem());
        bundle.putString("REMOTE_IP", fastLoginResult.getRemoteIp());
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", REMOTE_DESKTOP_PLUGIN_INDEX);
        bundle.putParcelable("default_p2p_service_info", this.presenter.getRemoteAddrInfo());
        this.getObjectMap().put("PLUGIN_PARAMS_FACTORY", pluginParamsFactory);
        this.getObjectMap().put("HOST_MANAGER_CONFIG", this.hostManager);
        this.getObjectMap().put("FAST_CODE", this.miteBex);
        // The control flag stores the inverse of the result's projection flag.
        bundle.putBoolean("PARAM_IS_CONTROL", !isControl);
        bundle.putBoolean("PARAM_IS_FAST_CODE", true);
        // Updates the progress text to the login status before the next screen opens.
        this.onStatusChanged(R.string.CNTS_LOGIN);
        if (TextUtils.isEmpty(platform) || !(platform.equalsIgnoreCase("android") || platform.equalsIgnoreCase("ios"))) {
            BluetoothDialogs.updateKeyboardState(this.getActivity());
            AccountManager.getInstance().openPage(this, bundle, isKvm, false, false);
        } else {
            bundle.putBoolean("IS_SUPPORT_CONTROL", fastLoginResult.isSupportControl());
            this.startFragment(RemoteDesktopFragment.class, bundle);
        }
    }

    /**
     * With at least one saved code, the drop button is shown with its down arrow, and autoFill
     * fills the first entry. A null or empty list hides the button. onLoginResult and onDelete
     * pass false so the typed inputs are kept.
     */
    public final void refreshMiteBexList(boolean autoFill) {
        List<Identify> identifyList = getMiteBexManager().getFastCodes();
        if (identifyList != null && identifyList.size() > 0) {
            if (autoFill)
                fillFromIdentify(identifyList.get(0));
            dropListButton.setVisibility(View.VISIBLE);
            dropListButton.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
        } else
            dropListButton.setVisibility(View.GONE);
    }

    public final boolean isMiteBexListShowing() {
        return this.miteBexPopup != null && this.miteBexPopup.isShowing();
    }

    /**
     * True while hostManager's popup is showing; onBackPressed uses it to choose between cancel
     * and back.
     */
    public final boolean isLoginInProgress() {
        return this.hostManager.isPopupShowing();
    }

    @Override
    public void onStatusChanged(int nStatusId) {
        // Takes a string resource id and shows its text in the progress popup.
        this.hostManager.setProgressText(this.getString(nStatusId));
    }

    /**
     * Callback for the async fetch in setLoading. A null result shows nothing; a channel quantity
     * of 1 picks the single-channel wording, and any other count picks the multi-channel wording.
     */
    public final void onServiceUsed(ServiceUsed serviceUsed) throws Exception {
        if (serviceUsed != null) {
            this.showChannelLimitDialog(true, serviceUsed.getChannelQuantity() == 1);
        }
    }

    /**
     * When the fetch fails, the channel-limit dialog is still shown, with the multi-channel
     * wording.
     */
    public final void onServiceError(Throwable throwable) throws Exception {
        this.showChannelLimitDialog(true, false);
    }

    @Override
    public void onConnectStart() {
        // Shows the same upgrade dialog, with the same arguments, as onNetworkError.
        TrialUpgradeHelper.showUpgradeDialog(getActivity(), this, false, 15, null, true);
    }

    @SensorsDataInstrumented
    public final void onChannelLimitDialogClick(boolean singleChannel, DialogInterface dialogInterface, int flag) {
        if (singleChannel) { // single limit
            this.startFragment(ChannelManagerFragment.class, null);
        } else { // multi limit
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://url.vendor.example/qYdccc");
            bundle.putBoolean("web_view_close", true);
            this.startFragment(SimpleWebFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, flag);
    }

    @SensorsDataInstrumented
    public final void onForgetPasswordClick(DialogInterface dialog, int which) {
        // Opens a fixed help page in the external browser from the kill-channel dialog.
        String url = "http://url.vendor.example/XZHdYb";
        LinkOpener.openInBrowser(url, this.getActivity());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onRetry() {

    }

    public final void reportMiteBexStart(String miteBex, String platform, String version) {
        // The event id gets a "k" prefix unless it already has one; for example "123456789"
        // becomes "k123456789", and an empty code stays empty.
        if (!TextUtils.isEmpty(miteBex) && !miteBex.startsWith("k"))
            miteBex = "k" + miteBex;
        // Results and errors are only logged; the subscription is added to the disposable list so
        // onDestroy disposes it.
        Disposable disposable = SunloginApi.logSlclientEvent(miteBex, "mitebex_start", null, null, platform, version)
                .compose(RxUtils.applyMainSchedulers()).subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
        getDisposableList().add(disposable);
    }

    /**
     * Hides the verify hint, then builds the request from the code, the password, the account
     * credentials and two config flags. Resolution mode 0 maps to changeResolution true. Called by
     * submit and by the dialog 1000 retry with an empty password.
     */
    public final void requestMiteBexConnect(String miteBex, String password) {
        if (this.verifyHintView != null)
            this.verifyHintView.setVisibility(View.GONE);
        MiteBexRequestBean bean = new MiteBexRequestBean();
        bean.setMiteBex(miteBex);
        bean.setMiteBexPwd(password);
        bean.setUserName(this.getUserName());
        bean.setPassword(this.getPassword());
        bean.setContext(this.getActivity());
        bean.setConnectedUseWifi(this.getConfig().IsAlwaysConnectEvenNoWifi());
        bean.setChangeResolution(this.getConfig().getResolutionMode() == 0);
        bean.setUseTrial(false);
        this.presenter.onMiteBexInput(bean);
    }

    /**
     * A null identify does nothing. An empty stored code leaves the code field and miteBex as they
     * are; an empty stored password clears the password field.
     */
    public final void fillFromIdentify(Identify identify) {
        if (identify != null) {
            if (!TextUtils.isEmpty(identify.getMiteBexStr())) {
                // The field shows the formatted code, while miteBex keeps the raw stored string.
                this.miteBexInput.setText(ViewUtils.formatPhoneNumber(identify.getMiteBexStr()));
                // Moves the cursor to the end of the formatted text.
                this.miteBexInput.setSelection(this.miteBexInput.getText().length());
                this.miteBex = identify.getMiteBexStr();
            }
            if (!TextUtils.isEmpty(identify.getMiteBexPwd())) {
                this.passwordInput.setText(identify.getMiteBexPwd());
                this.passwordInput.setSelection(this.passwordInput.getText().length());
            } else
                this.passwordInput.setText("");
        }
    }

    @Override
    public void onDisconnect() {
        // Shows the progress popup again.
        hostManager.showProgress();
    }

    @Override
    public void showInputDialog(String code, String name) {
        // Instead of opening a dialog, this saves the code with whitespace stripped, the name and
        // the current time in milliseconds.
        long timestamp = System.currentTimeMillis();
        getMiteBexManager().saveMiteBex(ViewUtils.removeWhitespace(code), name, timestamp);
    }

    /**
     * Puts the code into the field as given, without formatting, then looks for saved entries
     * whose stored string equals the whitespace-stripped input, ignoring case; for example "123
     * 456" matches a stored "123456". A match with a non-empty password fills the password. The
     * loop does not stop at the first match, so a later match overwrites an earlier one. miteBex
     * keeps the value as passed.
     */
    public final void fillMiteBexInput(String miteBex) {
        if (!TextUtils.isEmpty(miteBex)) {
            this.miteBexInput.setText(miteBex);
            this.miteBexInput.setSelection(this.miteBexInput.getText().length());
            List<Identify> identifyList = this.getMiteBexManager().getFastCodes();
            if (identifyList != null && identifyList.size() > 0) {
                for (int i = 0; i < identifyList.size(); ++i) {
                    Identify identify = identifyList.get(i);
                    if (identify != null
                            && !TextUtils.isEmpty(identify.getMiteBexStr())
                            && ViewUtils.removeWhitespace(miteBex).equalsIgnoreCase(identify.getMiteBexStr())) {
                        String miteBexPwd = identify.getMiteBexPwd();
                        if (!TextUtils.isEmpty(miteBexPwd)) {
                            this.passwordInput.setText(miteBexPwd);
                        }
                    }
                }
            }

            this.miteBex = miteBex;
        }
    }

    /**
     * channelLimit chooses the channel-limit dialog over the plain connect-failure dialog. singleChannel chooses
     * single-channel over multi-channel wording. The failure variant offers only an OK button.
     */
    public final void showChannelLimitDialog(boolean channelLimit, boolean singleChannel) {
        // Any progress popup is closed before the dialog appears.
        this.hideLoadingView();
        ActionDialog actionDialog = new ActionDialog(this.getActivity());
        actionDialog.setTitleText(this.getString(channelLimit ? R.string.channel_limit_tips : R.string.RemoteConnectFail));
        String message;
        if (channelLimit) {
            if (singleChannel) {
                message = this.getString(R.string.channel_single_limit_manager);
            } else {
                message = this.getString(R.string.channel_multi_limit_manager);
            }
        } else {
            message = this.getString(R.string.str_old_host_channel_limit_message);
        }

        actionDialog.setMessage(message);
        if (channelLimit) {
            message = singleChannel ? this.getString(R.string.channel_manager) : this.getString(R.string.channel_multi_manager);
            // Only the channel-limit variant routes its positive button to
            // onChannelLimitDialogClick; the other variant just closes.
            actionDialog.setPositiveButton(message, (dialog, which) -> onChannelLimitDialogClick(singleChannel, dialog, which));
            actionDialog.setNegativeButton(this.getString(R.string.Cancel));
        } else {
            actionDialog.setPositiveButton(this.getString(R.string.str_btn_fine));
            actionDialog.hideCancelButton();
        }
        actionDialog.show();
    }

    /**
     * A popup is created only when none is showing, with the anchor's width, placed 4 px below the
     * anchor, and the arrow flips up. Each call, new popup or not, then refreshes its contents
     * with defaultText.
     */
    public final void showMiteBexList(View parent, String defaultText, boolean afterInputText) {
        if (!this.isMiteBexListShowing()) {
            View contentView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fast_code_list_popup_view, null);
            this.miteBexPopup = new MiteBexPopup(this, contentView, parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, new MiteBexPopup.MiteBexListener() {
                @Override
                public void onDismiss() {
                    // Any dismissal of the popup flips the drop arrow back down.
                    dropListButton.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
                }

                @Override
                public void onSelect(Identify identify) {
                    // After a selection, the keyboard is hidden if a saved password was filled in;
                    // otherwise focus moves to the password field.
                    fillFromIdentify(identify);
                    if (!TextUtils.isEmpty(identify.getMiteBexPwd()))
                        hideSoftInput();
                    else
                        focusEditText(passwordInput);

                }

                @Override
                public void onDelete(Identify identify, boolean isEmpty) {
                    // Only when the list becomes empty is refreshMiteBexList called, which then
                    // hides the drop button; autoFill is false, so the inputs are kept.
                    if (isEmpty)
                        refreshMiteBexList(false);
                }
            });
            this.miteBexPopup.showAsDropDown(parent, 0, 4);
            this.dropListButton.setImageResource(R.drawable.icon_remote_help_ed_top_arrow);
        }

        this.miteBexPopup.showFastCodes(afterInputText, defaultText);
    }

    @Override
    public void onResume2() {
        // Hides the progress popup when this callback fires.
        this.hostManager.hideProgress();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void setLoading(boolean notShowing) {
        if (notShowing) {
            ServiceUsed cached = SessionState.getServiceUsed();
            if (cached != null) {
                showChannelLimitDialog(true, cached.getChannelQuantity() == 1);
            } else {
                Disposable disposable = PayInfoUtils.getInstance()
                        .requestServiceUsed(getUserName(), getPassword())
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onServiceUsed, this::onServiceError);
                getDisposableList().add(disposable);
            }
        } else {
            showChannelLimitDialog(false, false);
        }
    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onNetworkError() {
        TrialUpgradeHelper.showUpgradeDialog(this.getActivity(), this, false, 15, null, true);
    }

    @Override
    public boolean onBackPressed() {
        // Back during a login cancels it instead of leaving the screen; the event is consumed in
        // both cases.
        if (this.isLoginInProgress()) {
            this.cancelRemoteHelp();
        } else {
            this.backFragment();
        }

        return true;
    }

    @Override
    public void requestTimeOut() {
        // After the base timeout handling, the presenter is stopped.
        super.requestTimeOut();
        this.presenter.onStop();
    }

    @Override
    public void sendResend() {
        // Logs the resend event, then calls the presenter's onCancel.
        super.sendResend();
        AnalyticsHelper.recordEvent(this.getActivity(), "_remote_help_request_again");
        this.presenter.onCancel();
    }

    @Override
    public void onAuthRequired() {

    }

    @Override
    public void showMiteBexInfo(MiteBexRequestBean bean, String pluginVersion) {

    }

    @Override
    public void onTrialExpired() {

    }

    @Override
    public void onLoginCancelled() {

    }

    /**
     * osName "platform", in any case, selects the console wording with the masked account; any
     * other value uses the PC name. Both messages format the current time. The positive button
     * opens the help page through onForgetPasswordClick.
     */
    public final void showKillChannelTips(@NonNull KillChannelInfo info) {
        ActionDialog actionDialog = new ActionDialog(this.getActivity());
        actionDialog.setTitleText(this.getString(R.string.channel_about_title));
        String osName = info.getOsName();
        String username = info.getAccount();
        String message;
        if (!TextUtils.isEmpty(osName) && "platform".equalsIgnoreCase(osName)) {
            message = this.getString(R.string.channel_abort_console_tips, DateTimeUtils.formatRelativeTime(System.currentTimeMillis()), ViewUtils.maskString(username));
        } else {
            message = this.getString(R.string.channel_abort_tips, DateTimeUtils.formatRelativeTime(System.currentTimeMillis()), info.getPcName());
        }

        actionDialog.setMessage(message);
        actionDialog.setNegativeButton(this.getString(R.string.Confirm));
        actionDialog.setPositiveButton(this.getString(R.string.forget_password_get), (dialog, which) -> onForgetPasswordClick(dialog, which))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null) {
            boolean killChannel = bundle.getBoolean("kill_channel");
            boolean stopTrial = bundle.getBoolean("stop_trial");
            boolean freeLimit = bundle.getBoolean("free_limit");
            if (killChannel) {
                KillChannelInfo info = bundle.getParcelable("kill_channel_info");
                if (info != null)
                    showKillChannelTips(info);
            } else if (stopTrial) {
                int serviceId = bundle.getInt("function_trial_service_id");
                boolean isMobile = bundle.getBoolean("IS_MOBILE");
                TrialUpgradeHelper.showStopTrialDialog(getActivity(), this, serviceId, isMobile);
            } else if (freeLimit) {
                FreeRemoteLimitManage.getInstance().showRemindDialog(this, "", "", 2);
            }
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here, since initViews later uses it for the window soft-input
        // mode.
        this.activity = this.getActivity();
        if (this.getArguments() != null) {
            // Read before the view exists, so initViews can fill the code in.
            this.miteBex = this.getArguments().getString("fast_code_sign");
        }

        BluetoothDialogs.keyboardConnected = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView returns it with its state and
        // initViews does not run again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fast_code_input, null);
            this.initViews();
        }

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Closes the popup and the reminder dialog, then disposes the event and service-usage
        // subscriptions.
        super.onDestroy();
        this.dismissMiteBexList();
        FreeRemoteLimitManage.getInstance().dismissRemindDialog();
        getDisposableList().dispose();
    }

    @Override
    public boolean onDialogClick(int nDialogId, int button_id, Bundle data) {
        if (1002 == nDialogId) {
            this.hideLoadingView();
            return true;
        } else if (1000 == nDialogId && Dialog.BUTTON_POSITIVE == button_id) {
            if (1 == this.passwordErrorState) {
                this.requestMiteBexConnect(this.miteBex, "");
            }

            return true;
        } else if (1003 == nDialogId) {
            boolean b = data.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            if (Dialog.BUTTON_POSITIVE == button_id && !b) {
                this.presenter.onPause();
            } else if (Dialog.BUTTON_POSITIVE == button_id) {
                this.getConfig().SetAlwaysConnectEvenNoWifi(true);
                this.presenter.onPause();
            } else {
                this.cancelRemoteHelp();
            }
            return true;
        } else {
            return super.onDialogClick(nDialogId, button_id, data);
        }
    }

    @Override
    public void onPauseView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is reapplied to the cached root view on each resume.
        this.setStatusBar(this.rootView);
    }

    @Override
    public void onTimeOut() {
        this.showToast(R.string.request_time_out);
    }

    @Override
    public void onConnectSuccess() {
        // Shows the no-Wi-Fi warning as dialog 1003 with its "remember" box unchecked;
        // onDialogClick handles the answer.
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", this.getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", this.getString(R.string.ConnectWithoutWifiWarning));
        bundle.putString("DIALOG_BUTTON_CHECK_TEXT", this.getString(R.string.ContinueAndRemember));
        bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", this.getString(R.string.Continue));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", this.getString(R.string.Return));
        this.showDialog(1003, bundle);
    }

    @Override
    public void cancelLoadingPopup(boolean b) {
        super.cancelLoadingPopup(b);
        // After the base cancel, the shared cancel path also stops the presenter and logs the
        // event.
        this.cancelRemoteHelp();
    }

    @Override
    public void dismissLoadingDialog() {
        // Dismisses the dialog and cancels its timeout, so onTimeOut does not fire after a normal
        // finish.
        if (this.queryingDialog != null)
            this.queryingDialog.dismissAndCancelTimeout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the popup area closes it, but the event is still passed on, so the
        // touched view also receives it.
        if (this.isDismissPop(ev)) {
            this.miteBexPopup.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showLoadingDialog() {
        if (this.queryingDialog != null)
            this.queryingDialog.show();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPermissionDenied() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", this.getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", this.getString(R.string.mitebex_password_error));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", this.getString(R.string.mitebex_sendrequest));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", this.getString(R.string.Cancel));
        this.showDialog(1000, bundle);
        this.passwordErrorState = 1;
    }

    @Override
    public void hideLoadingView() {
        // Closes the progress popup only if it is showing.
        this.hostManager.dismissIfShowing();
    }

    /** Whether a touch falls outside the fast code popup and the input above it. */
    public final boolean isDismissPop(MotionEvent ev) {
        // The hit area runs from the code input's top (popup top minus input height) to the
        // popup's bottom, and from the popup's left edge to the screen width minus that edge.
        // Example: popup at (40, 500), content bottom 300, input height 120, screen width 1080
        // gives the rectangle (40, 380) to (1040, 800); a raw touch at (20, 600) is outside, so
        // the method returns true.
        if (!this.isMiteBexListShowing())
            return false;
        View contentView = this.miteBexPopup.getContentView();
        int[] popupLocation = new int[2];
        contentView.getLocationOnScreen(popupLocation);
        int bottom = popupLocation[1] + contentView.getBottom();
        int top = popupLocation[1] - this.miteBexInput.getHeight();
        int left = popupLocation[0];
        int right = ScreenUtils.getScreenWidth(this.getActivity()) - left;
        RectF rect = new RectF(left, top, right, bottom);
        return !rect.contains(ev.getRawX(), ev.getRawY());
    }

    @Override
    public void showLoadingView() {
        // A fresh popup is requested, the request is logged, and the formatted code is shown as
        // its text before it is attached to the main activity's popup parent.
        this.hostManager.getNewPopup();
        AnalyticsHelper.recordEvent(this.getActivity(), "_remote_help_request");
        this.hostManager.setPopupText(ViewUtils.formatPhoneNumber(this.miteBex));
        this.hostManager.showPopup(this.getMainActivity().getPopupParent());
    }

    @Override
    public void showToastMessage(int strResId) {
        this.showToast(strResId);
    }

    @Override
    public BaseFragment getConnectInfo() {
        // This fragment supplies its own connection info.
        return this;
    }

    @Override
    public void onDetach() {
        // Cancels hostManager's pending request when the fragment detaches.
        this.hostManager.cancelRequest();
    }

    @Override
    public void showToastMessage(String strMessage) {
        this.showToast(strMessage);
    }
}
