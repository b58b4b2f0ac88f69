/*
 * Lets the user enter a connection code and password, prefilled from call arguments or saved
 * history, and asks the presenter to log in to the remote host. The connect button, or Done on the
 * password field, runs sendRemoteHelp and then sendRequest, which hands a MiteBexRequestBean to
 * presenter.loginRemoteHost. The IMiteBexUIView callbacks then drive the rest of the flow: the
 * loading popup, saving the code, routing to a desktop or mobile session, and channel-limit and
 * trial dialogs. mMiteBex and mIsUseTrial are shared between the request and these callbacks.
 * Subscriptions are collected in the disposable list and disposed in onDestroy.
 */
package com.brivatia.sunlogin.ui.mitebex;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.bean.function.FunctionTrialBean;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.ThirdDialog;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.MiteBexPopup;
import com.brivatia.sunlogin.ui.more.ChannelManagerUI;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.util.AccountServiceUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 快速代码UIview
 *
 */
public class MiteBexUIView extends BaseMVPFragmentUI<MiteBexUIContract.IMiteBexUIView, MiteBexUIPresenter> implements MiteBexUIContract.IMiteBexUIView, LoadingDialog.OnTimeoutListener {

    /**
     * Same text as the object-map key that skipRemoteDesktop writes, where the literal is used
     * instead of this constant.
     */
    public static final String FAST_CODE = "FAST_CODE";
    private View mView;
    private ImageButton mBtnDrop;
    private EditTextView mEtMiteBex;
    private LinearLayout mLlMiteBex;
    private MiteBexPopup mMiteBexListPopup;
    private EditText mEtPassword;
    private Button mBtnConnect;
    /**
     * Current code. Its form depends on the last writer: spaced after setMiteBex(String), as
     * stored after setMiteBex(Identify), and unspaced after sendRemoteHelp. skipRemoteDesktop,
     * showLoadingView and the dialog-1000 resend all read it.
     */
    private String mMiteBex;
    private LoadingDialog mLoadingDialog;
    private TextView mTvNeedVerify;

    /**
     * Only ever set to 1, by showRequestDialog. onDialogClick resends on dialog 1000 only when it
     * is 1.
     */
    private int mDialogType;
    private Activity mActivity;

    /**
     * Recorded by each sendRequest and passed to RemoteAndroidUI as KEY_IS_USE_TRIAL. The second
     * and third buttons of the trial dialog reset it to false.
     */
    private boolean mIsUseTrial = false;
    /**
     * One instance serves as focus, editor-action, click and edit-text listener for all the input
     * widgets.
     */
    private final EventListener mEventListener = new EventListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initView uses it to set the window's soft-input mode.
        mActivity = getActivity();
        if (null != getArguments()) {
            // A code passed in under "fast_code_sign" takes priority over saved history when
            // initView fills the fields.
            mMiteBex = getArguments().getString("fast_code_sign");
        }
        // Resets a static flag on every creation of this screen.
        BluetoothUtils.isConnectedBluetoothKeyboard = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is inflated once per fragment instance and returned again on later calls,
        // so initView and the listener wiring run only once.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fast_code_input, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        // Pan mode moves the window up for the keyboard instead of resizing the layout.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView tvTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.mitebex_host_login);

        View ibTitleRight = mView.findViewById(R.id.g_headtitle_right_button);
        ibTitleRight.setVisibility(View.INVISIBLE);

        mLlMiteBex = mView.findViewById(R.id.ll_fast_code);
        ImageView tvMiteBexLogin = mView.findViewById(R.id.fast_code_login);
        mEtMiteBex = mView.findViewById(R.id.fast_code_input_temp1);
        mEtPassword = mView.findViewById(R.id.fast_password_login_temp1);
        UIUtils.setPasswordStatus(mEtPassword);
        mTvNeedVerify = mView.findViewById(R.id.current_host_need_verify);
        mBtnDrop = mView.findViewById(R.id.drop_fast_code_list);
        mBtnConnect = mView.findViewById(R.id.remote_help);
        mLoadingDialog = new LoadingDialog(getActivity());
        // 30 * 1000 = 30000 ms. When it expires, onTimeOut shows a toast.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTips(R.string.mitebex_queryinghost);

        // The English icon is the default. It is swapped for the Chinese variant only when the
        // language is Chinese.
        int drawable = R.drawable.fast_login_icon_en;
        if (LanguageUtils.isChinese()) {
            drawable = R.drawable.fast_login_icon;
        }
        tvMiteBexLogin.setImageResource(drawable);
        EditWatcher watcher = new EditWatcher(mEtMiteBex);
        mEtMiteBex.addTextChangedListener(watcher);
        mEtMiteBex.setOnFocusChangeListener(mEventListener);
        mEtMiteBex.setOnEditorActionListener(mEventListener);
        mEtMiteBex.setOnEditTextViewListener(mEventListener);
        mBtnDrop.setOnClickListener(mEventListener);
        mEtPassword.setOnEditorActionListener(mEventListener);
        mBtnConnect.setOnClickListener(mEventListener);

        // A code from the arguments fills the field and looks up its password. Otherwise the
        // newest history entry, list.get(0), is filled in.
        if (!TextUtils.isEmpty(mMiteBex)) {
            setMiteBex(mMiteBex);
        } else {
            getMiteBex(true);
        }
    }

    /**
     * 获取历史快速代码
     */
    private void getMiteBex(boolean isSetValue) {
        // With isSetValue true, the first saved entry fills both fields. The drop button is shown
        // only when history is non-empty. Calls with false only refresh the drop button and leave
        // the fields as they are.
        List<Identify> list = getMiteBexManager().getFastCodes();
        if (null != list && list.size() > 0) {
            if (isSetValue) {
                setMiteBex(list.get(0));
            }
            mBtnDrop.setVisibility(View.VISIBLE);
            mBtnDrop.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
        } else {
            mBtnDrop.setVisibility(View.GONE);
        }
    }

    /**
     * 设置快速代码和密码
     *
     * @param code 快速代码
     */
    private void setMiteBex(Identify code) {
        // The code is shown spaced for reading, while mMiteBex keeps the stored form. The password
        // is cleared when the entry has none, so a password from a previously chosen entry does
        // not stay behind.
        if (null != code) {
            if (!TextUtils.isEmpty(code.getMiteBexStr())) {
                mEtMiteBex.setText(UIUtils.getSpaceString(code.getMiteBexStr()));
                mEtMiteBex.setSelection(mEtMiteBex.getText().length());
                mMiteBex = code.getMiteBexStr();
            }
            if (!TextUtils.isEmpty(code.getMiteBexPwd())) {
                mEtPassword.setText(code.getMiteBexPwd());
                mEtPassword.setSelection(mEtPassword.getText().length());
            } else {
                mEtPassword.setText("");
            }
        }
    }

    /**
     * 快速代码回填
     *
     * @param miteBex 快速代码
     */
    private void setMiteBex(String miteBex) {
        // Matching ignores case and spaces. For example, an argument "123 456" matches a stored
        // "123456". A match without a password leaves the password field untouched. The loop does
        // not stop at the first hit, so the last matching entry wins.
        if (!TextUtils.isEmpty(miteBex)) {
            mEtMiteBex.setText(miteBex);
            mEtMiteBex.setSelection(mEtMiteBex.getText().length());
            List<Identify> list = getMiteBexManager().getFastCodes();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Identify identify = list.get(i);
                    if (null != identify
                            && !TextUtils.isEmpty(identify.getMiteBexStr())) {
                        String code = UIUtils.getNoSpaceString(miteBex);
                        if (code.equalsIgnoreCase(identify.getMiteBexStr())) {
                            String passWord = identify.getMiteBexPwd();
                            if (!TextUtils.isEmpty(passWord)) {
                                mEtPassword.setText(passWord);
                            }
                        }
                    }
                }
            }
            // mMiteBex keeps the argument as given, spaces included. sendRemoteHelp strips the
            // spaces again before any request.
            mMiteBex = miteBex;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Bundle data) {
        // "kill_channel" takes precedence over "stop_trial". When both are false, or there is no
        // data, nothing happens.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            boolean isKillChannel = data.getBoolean("kill_channel");
            boolean isStopTrial = data.getBoolean("stop_trial");
            if (isKillChannel) {
                KillChannelInfo killChannelInfo = data
                        .getParcelable("kill_channel_info");
                if (null != killChannelInfo) {
                    showKillChannelTips(killChannelInfo);
                }
            } else if (isStopTrial) {
                int serviceId = data.getInt("function_trial_service_id");
                HostFunctionTrialUtils.showStopTrialDialog(getActivity(), this,
                        serviceId);
            }
        }
    }

    private void showKillChannelTips(KillChannelInfo killChannelInfo) {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.channel_about_title));
        String osName = killChannelInfo.getOsName();
        String account = killChannelInfo.getAccount();
        // An osName equal to "platform" (any case) selects the console message, which names the
        // formatted account. Any other value, or an empty one, names the PC instead. Both messages
        // use the current time.
        if (!TextUtils.isEmpty(osName)
                && "platform"
                .equalsIgnoreCase(osName)) {
            dialog.setMessageText(getString(
                    R.string.channel_abort_console_tips,
                    DateUtils.getHostVisitTime(System.currentTimeMillis()),
                    UIUtils.formatAccount(account)));
        } else {
            dialog.setMessageText(getString(R.string.channel_abort_tips,
                    DateUtils.getHostVisitTime(System.currentTimeMillis()),
                    killChannelInfo.getPcName()));
        }
        dialog.setNegativeButton(getString(R.string.Confirm));
        // Only the positive button opens the web page. The negative Confirm button just closes the
        // dialog.
        dialog.setPositiveButton(getString(R.string.forget_password_get),
                (dialog1, which) -> {
                    WebOperationUtils.redirectURL("http://url.example/XZHdYb",
                            getActivity());
                    SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, not only on the first display.
        setStatusBar(mView);
    }

    @Override
    public void showRequestDialog() {
        Bundle param = new Bundle();
        param.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        param.putString("DIALOG_EXIT_CONTENT", getString(R.string.mitebex_password_error));
        param.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.mitebex_sendrequest));
        param.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
        // Dialog id 1000 is handled in onDialogClick. The positive button there resends with an
        // empty password and no trial.
        showDialog(1000, param);
        mDialogType = 1;
    }

    @Override
    public void saveMiteBex(String miteBex, String password) {
        long currentTime = System.currentTimeMillis();
        // Spaces are stripped before storing, with the current time as the timestamp.
        // setMiteBex(String) compares against this unspaced form.
        getMiteBexManager().addMiteBex(UIUtils.getNoSpaceString(miteBex), password, currentTime);
    }

    @Override
    public void skipRemoteDesktop(PluginParamsFactory pluginParamsFactory, FastLoginType fastLoginType, int pluginIndex) {
        // Refreshes only the drop button from history, leaving the fields as they are.
        getMiteBex(false);
        String platform = fastLoginType.getPlatform();
        boolean isProject = fastLoginType.isProjection();
        boolean isKvm = fastLoginType.isKvm();
        // True only for a non-empty platform in the A2 or Q2Pro KVM series.
        boolean isKvmTwo = !TextUtils.isEmpty(platform) && (KvmOperationUtils.isKvmA2Series(platform) || KvmOperationUtils.isKvmQ2ProSeries(platform));
        RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "mitebex", mMiteBex);
        sendLog(mMiteBex, platform, fastLoginType.getVersion());

        Bundle param = new Bundle();
        param.putBoolean("PARAM_IS_KVM", isKvm);
        param.putBoolean("PARAM_IS_KVM_TWO", isKvmTwo);
        param.putString("PLATFORM", platform);
        param.putString("PLATFORM_VERSION", fastLoginType.getVersion());
        param.putString("CLIENT_SYSTEM", fastLoginType.getClientSystem());
        param.putString("REMOTE_IP", fastLoginType.getRemoteIp());
        param.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", pluginIndex);
        // The presenter's address info travels in the Bundle, while the plugin factory and the
        // code go through the shared object map.
        param.putParcelable("default_p2p_service_info", presenter.getAddressInfo());
        getObjectMap().put("PLUGIN_PARAMS_FACTORY", pluginParamsFactory);
        getObjectMap().put("FAST_CODE", mMiteBex);
        // Control mode is the inverse of projection: a projection login opens without control.
        param.putBoolean("PARAM_IS_CONTROL", !isProject);
        param.putBoolean("PARAM_IS_FAST_CODE", true);
        updateText(R.string.CNTS_LOGIN);
        // An empty platform, or one that is neither "android" nor "ios" (any case), takes the
        // desktop path through AccountServiceUtils after the Bluetooth adapter status is set up.
        // Android and iOS hosts open RemoteAndroidUI with the extra control and trial flags.
        if (TextUtils.isEmpty(platform) || (!platform.equalsIgnoreCase("android") && !platform.equalsIgnoreCase("ios"))) {
            BluetoothUtils.initBluetoothAdapterStatus(getActivity());
            AccountServiceUtils.getInstance().startRemoteDesktop(this, param, isKvm, false,false);
        } else {
            param.putBoolean("IS_SUPPORT_CONTROL", fastLoginType.isSupportControl());
            param.putBoolean("KEY_IS_USE_TRIAL", mIsUseTrial);
            startFragment(RemoteAndroidUI.class, param);
        }
    }

    private void sendLog(String miteBex, String platform, String version) {
        // Prefixes "k" unless it is already there; for example, "123456" becomes "k123456" and
        // "k123" stays as it is. A null or empty code is sent unchanged.
        if (!TextUtils.isEmpty(miteBex) && !miteBex.startsWith("k")) {
            miteBex = "k" + miteBex;
        }
        Disposable disposable = RequestServerUtils.sendLog(miteBex, "mitebex_start",
                null, null, platform, version).compose(Subscribe.switchSchedulers())
                .subscribe(new DefaultSuccessConsumer(), new DefaultErrorConsumer());
        // Kept in the disposable list so onDestroy can cancel the log request. Its result and
        // errors go to the default consumers.
        getDisposableList().add(disposable);
    }

    @Override
    public void showNetWorkDialog() {
        Bundle param = new Bundle();
        param.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        param.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConnectWithoutWifiWarning));
        param.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.ContinueAndRemember));
        // The "continue and remember" checkbox starts unchecked. onDialogClick reads its final
        // state from the returned param.
        param.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
        param.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.Continue));
        param.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Return));
        showDialog(1003, param);
    }

    @Override
    public void showManMachineAuthWeb() {

    }

    @Override
    public void showEntMiteBexQuarantine() {

    }

    @Override
    public void showRemoteLimitEntFree() {

    }

    @Override
    public void showMobileLimitDialog() {

    }

    @Override
    public void showCrossBorderLimit() {

    }

    @Override
    public boolean onBackPressed() {
        // Back always returns true. While the loading popup is up, it cancels the request instead
        // of leaving the screen.
        if (isLoadingDialogShow()) {
            cancelRequest();
        } else {
            backFragment();
        }
        return true;
    }

    private void cancelRequest() {
        // Hides the popup, marks the cancel as user-driven, cancels the request, then records the
        // cancel statistic.
        hideLoadingView();
        presenter.cancelByUser();
        presenter.cancelRequest();
        StatisticUtil.onEvent(getActivity(),
                "_remote_help_cancelconnected");
    }

    @Override
    public void cancelLoadingPopup(boolean isCloseLoadingPopu) {
        super.cancelLoadingPopup(isCloseLoadingPopu);
        // After the base handling, closing the loading popup is treated the same as a user cancel.
        cancelRequest();
    }

    @Override
    public void sendResend() {
        super.sendResend();
        StatisticUtil.onEvent(getActivity(),
                "_remote_help_request_again");
        presenter.resendRequest();
    }

    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        // Unlike cancelRequest, a timeout does not call cancelByUser or hide the loading view
        // here.
        presenter.cancelRequest();
    }

    /**
     * 加载loading弹窗是否已经显示
     *
     * @return 加载loading弹窗是否已经显示
     */
    private boolean isLoadingDialogShow() {
        // The login popup state is owned by the main activity, not by this fragment.
        return getMainActivity().isShowLoadingPopup();
    }

    @Override
    public void startTime() {
        getMainActivity().startRequest();
    }

    @Override
    public void cancelTime() {
        getMainActivity().cancelRequest();
    }

    @Override
    public void updateText(int res) {
        getMainActivity().updateText(getString(res));
    }

    @Override
    public void showResendView() {
        getMainActivity().showResendView();
    }

    @Override
    public void showNeedVerifyView(String message) {
        // An empty message falls back to the default verify text. sendRequest hides the view again
        // on the next attempt.
        if (null != mTvNeedVerify) {
            if (!TextUtils.isEmpty(message)) {
                mTvNeedVerify.setText(message);
            } else {
                mTvNeedVerify.setText(getString(R.string.current_host_need_verify));
            }
            mTvNeedVerify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingDialog() {
        // mLoadingDialog is created only in initView, so calls made before the view exists do
        // nothing.
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which,
                                    Bundle param) {
        if (1002 == dialogId) {
            hideLoadingView();
            return true;
        }
        if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            if (1 == mDialogType) {
                sendRequest(mMiteBex, "", false);
            }
            return true;
        }
        if (1003 == dialogId) {
            boolean isChecked = param.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            // Positive with the box unchecked connects once. Positive with it checked first saves
            // the always-connect-without-Wi-Fi setting, so later requests skip this dialog through
            // setConnectedUseWifi. Any other button cancels the request.
            if (DialogInterface.BUTTON_POSITIVE == which && !isChecked) {
                presenter.connectedDesktop();
            } else if (DialogInterface.BUTTON_POSITIVE == which) {
                getConfig().SetAlwaysConnectEvenNoWifi(true);
                presenter.connectedDesktop();
            } else {
                cancelRequest();
            }
            return true;
        }
        return super.onDialogClick(dialogId, which, param);
    }

    private void sendRequest(String miteBex, String password, boolean isUseTrial) {
        // Stored before the request so later callbacks, such as skipRemoteDesktop, pass the same
        // trial choice on.
        mIsUseTrial = isUseTrial;
        if (null != mTvNeedVerify) {
            mTvNeedVerify.setVisibility(View.GONE);
        }
        MiteBexRequestBean bean = new MiteBexRequestBean();
        bean.setMiteBex(miteBex);
        bean.setMiteBexPwd(password);
        bean.setUserName(getUserName());
        bean.setPassword(getPassword());
        bean.setContext(getActivity());
        bean.setConnectedUseWifi(getConfig().IsAlwaysConnectEvenNoWifi());
        // Resolution changing is requested only when the configured resolution mode is 0.
        bean.setChangeResolution(getConfig().getResolutionMode() == 0);
        bean.setUseTrial(isUseTrial);
        presenter.loginRemoteHost(bean);
    }

    @Override
    public void onTimeOut() {
        // Fired by the loading dialog after its 30 s timeout.
        showToast(R.string.request_time_out);
    }

    private void sendRemoteHelp(boolean isUseTrial) {
        // Read from the field and then unspaced, so "123 456 789" is sent as "123456789" and
        // mMiteBex holds that form. The password is sent exactly as typed.
        mMiteBex = mEtMiteBex.getText().toString();
        String password = mEtPassword.getText().toString();
        mMiteBex = UIUtils.getNoSpaceString(mMiteBex);
        hideSoftInput();
        sendRequest(mMiteBex, password, isUseTrial);
    }

    /**
     * 显示快速代码历史列表
     *
     * @param parent     父view
     * @param filter     过滤字段
     * @param isFromEdit 是否是从输入框触发的
     */
    private void showMiteBexListPop(View parent, String filter,
                                     boolean isFromEdit) {
        // A new popup is built only when none is showing, sized to the parent's width and placed 4
        // px below it. The filter is applied to a new or already open popup alike, so typing
        // re-filters the open list.
        if (!isMiteBexListPopupShow()) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fast_code_list_popup_view, null);
            mMiteBexListPopup = new MiteBexPopup(this, view,
                    parent.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT,
                    new MiteBexPopup.OnEventListener() {
                        @Override
                        public void onItemClick(Identify item) {
                            // The list item fills both fields. If the entry has no stored
                            // password, focus moves to the password field. Otherwise the keyboard
                            // is hidden.
                            setMiteBex(item);
                            if (!TextUtils.isEmpty(item.getMiteBexPwd())) {
                                hideSoftInput();
                            } else {
                                requestFocus(mEtPassword);
                            }
                        }

                        @Override
                        public void onItemDelete(Identify deleteMiteBex, boolean isSuccess) {
                            if (isSuccess) {
                                // After a successful delete, only the drop button is refreshed,
                                // hidden when history becomes empty.
                                getMiteBex(false);
                            }
                        }

                        @Override
                        public void onPopDismiss() {
                            mBtnDrop.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
                        }
                    });

            mMiteBexListPopup.showAsDropDown(parent, 0, 4);
            mBtnDrop.setImageResource(R.drawable.icon_remote_help_ed_top_arrow);
        }
        mMiteBexListPopup.setFilterParam(isFromEdit, filter);
    }

    private boolean isMiteBexListPopupShow() {
        return null != mMiteBexListPopup && mMiteBexListPopup.isShowing();
    }

    private void dismissMiteBexListPopup() {
        if (isMiteBexListPopupShow()) {
            mMiteBexListPopup.dismiss();
        }
    }

    private void requestFocus(EditText editText) {
        // Focusability is enabled first, because requestFocus does nothing on a view that cannot
        // take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private class EventListener implements View.OnFocusChangeListener,
            TextView.OnEditorActionListener, View.OnClickListener, EditTextView.OnEditTextViewListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isAction = false;
            if (v.getId() == R.id.fast_password_login_temp1
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                mBtnConnect.performClick();
                hideSoftInput();
                isAction = true;
            } else if (v.getId() == R.id.fast_code_input_temp1
                    && EditorInfo.IME_ACTION_NEXT == actionId) {
                requestFocus(mEtPassword);
                dismissMiteBexListPopup();
                isAction = true;
            }
            return isAction;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Registered only on the code field, so focusing that field closes an open history
            // popup.
            if (hasFocus && isMiteBexListPopupShow()) {
                dismissMiteBexListPopup();
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The drop button toggles the popup, passing the current text with isFromEdit false.
            if (id == R.id.drop_fast_code_list) {
                if (isMiteBexListPopupShow()) {
                    dismissMiteBexListPopup();
                } else {
                    showMiteBexListPop(mLlMiteBex, mEtMiteBex.getText()
                            .toString(), false);
                }

            } else if (id == R.id.remote_help) {
                // Connecting needs an active network. Without one, only a confirm dialog is shown.
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    sendRemoteHelp(false);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void clearInputText() {
            if (null != mEtPassword) {
                mEtPassword.setText("");
            }
        }

        @Override
        public void onTextChange(EditTextView widget, String text) {
            // Every text change opens the popup or re-filters it with the typed text.
            showMiteBexListPop(mLlMiteBex, text, true);
        }
    }

    @Override
    public void showChannelLimitDialog(boolean isLimit) {
        // With a cached ServiceUsed, a channel quantity of exactly 1 selects the single-channel
        // dialog. Otherwise the data is fetched: a null result shows nothing, and a failure falls
        // back to the multi-channel dialog. Not being limited shows the old-host message.
        if (isLimit) {
            ServiceUsed use = StoreManager.getServiceUsed();
            if (use != null) {
                showChannelLimitTipDialog(true, use.getChannelQuantity() == 1);
            } else {
                Disposable disposable = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword())
                        .compose(Subscribe.switchSchedulers())
                        .subscribe((ServiceUsed serviceUsed) -> {
                            if (serviceUsed != null) {
                                showChannelLimitTipDialog(true, serviceUsed.getChannelQuantity() == 1);
                            }
                        }, throwable -> {
                            showChannelLimitTipDialog(true, false);
                        });
                getDisposableList().add(disposable);
            }
        } else {
            showChannelLimitTipDialog(false, false);
        }
    }

    @Override
    public void doFunctionTrial() {
        // The trial dialog appears only when cached trial data has a mobile trial that is marked
        // tryout and has remaining times above 0. With zero times left, the upgrade dialog gets
        // the data and true. In every other case it gets false and null.
        if (StoreManager.hostFunctionTrialData != null && StoreManager.hostFunctionTrialData.getMobileTrial() != null) {
            FunctionTrialBean trialBean = StoreManager.hostFunctionTrialData.getMobileTrial();
            if (trialBean != null && trialBean.isTryout()) {
                int times = HostFunctionTrialUtils.getInstance().getCurrentFunctionTrialTimes(trialBean);
                if (times > 0) {
                    HostFunctionTrialUtils.showFunctionTrialDialog(getActivity(), 15
                            , StoreManager.hostFunctionTrialData, new ThirdDialog.OnThirdDialogListener() {
                                @Override
                                public void setButtonClick1() {
                                    // Button 1 reconnects with the trial flag set. Button 2 opens
                                    // payment and button 3 only clears the flag.
                                    sendRemoteHelp(true);
                                }

                                @Override
                                public void setButtonClick2() {
                                    mIsUseTrial = false;
                                    PayInfoUtils.getInstance().startPayInfo(MiteBexUIView.this);
                                }

                                @Override
                                public void setButtonClick3() {
                                    mIsUseTrial = false;
                                }
                            });
                } else {
                    HostFunctionTrialUtils.showUpgradeServiceDialog(getActivity(), this, true
                            , 15, StoreManager.hostFunctionTrialData);
                }
            } else {
                HostFunctionTrialUtils.showUpgradeServiceDialog(getActivity(), this, false
                        , 15, null);
            }
        } else {
            HostFunctionTrialUtils.showUpgradeServiceDialog(getActivity(), this, false
                    , 15, null);
        }
    }

    @Override
    public void requestTrialInfo() {
        // The loading dialog stays up until either callback dismisses it.
        showLoadingDialog();
        HostFunctionTrialUtils.getInstance().getHostFunctionTrial(new HostFunctionTrialUtils.OnRequestTrialListener() {
            @Override
            public void requestTrialSuccess(HostFunctionTrialData hostFunctionTrialData) {
                dismissLoadingDialog();
                // Mobile authorization present means the connect is retried without a trial.
                // Otherwise doFunctionTrial decides, and it reads
                // StoreManager.hostFunctionTrialData rather than the data received here.
                if (hostFunctionTrialData != null && hostFunctionTrialData.getMobileTrial() != null
                        && hostFunctionTrialData.getMobileTrial().isMobileAuth()) {
                    sendRemoteHelp(false);
                } else {
                    doFunctionTrial();
                }
            }

            @Override
            public void requestTrialFailed() {
                dismissLoadingDialog();
                showDialogConfirm(R.string.ServerError);
            }
        });
    }

    private void showChannelLimitTipDialog(boolean isLimit, boolean isSingle) {
        // The loading view is hidden before the dialog so the two are never shown together.
        hideLoadingView();
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(isLimit ? R.string.channel_limit_tips : R.string.RemoteConnectFail));
        String message;
        if (isLimit) {
            if (isSingle) {
                message = getString(R.string.channel_single_limit_manager);
            } else {
                message = getString(R.string.channel_multi_limit_manager);
            }
        } else {
            message = getString(R.string.str_old_host_channel_limit_message);
        }
        dialog.setMessageText(message);
        if (isLimit) {
            String title;
            if (isSingle) {
                title = getString(R.string.channel_manager);
            } else {
                title = getString(R.string.channel_multi_manager);
            }
            // Single-channel accounts open ChannelManagerUI. Multi-channel accounts open a web
            // page, with the web_view_close flag set.
            dialog.setPositiveButton(title, (dialog1, which) -> {
                if (isSingle) {
                    startFragment(ChannelManagerUI.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_view_url", "http://url.example/qYdccc");
                    bundle.putBoolean("web_view_close", true);
                    startFragment(BaseWebView.class, bundle);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
            });
            dialog.setNegativeButton(getString(R.string.Cancel));
        } else {
            // The non-limit case shows only one confirm button, with the cancel text hidden.
            dialog.setPositiveButton(getString(R.string.str_btn_fine));
            dialog.hideCancelText();
        }
        dialog.show();
    }

    @Override
    public void showToastMessage(int message) {
        showToast(message);
    }

    @Override
    public void showToastMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingView() {
        // Prepares the main activity's helper, records the request statistic, sets the displayed
        // code and only then shows the popup.
        getMainActivity().generationMiteBexManagerUtils();
        StatisticUtil.onEvent(getActivity(),
                "_remote_help_request");
        // mMiteBex is unspaced at this point, so it is re-spaced for display.
        getMainActivity().setRequestInfo(UIUtils.getSpaceString(mMiteBex));
        getMainActivity().showLoginPopup();
    }

    @Override
    public void hideLoadingView() {
        getMainActivity().dismissLoading();
    }

    @Override
    public MiteBexUIPresenter createPresenter() {
        return new MiteBexUIPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the popup with the fragment and cancels every subscription collected in the
        // disposable list.
        dismissMiteBexListPopup();
        getDisposableList().dispose();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the popup area closes it, and the event is still passed on so the
        // touched view receives it.
        if (isDismissPop(ev)) {
            mMiteBexListPopup.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触摸点是否在历史列表弹窗区域之外
     */
    private boolean isDismissPop(MotionEvent ev) {
        if (!isMiteBexListPopupShow()) {
            return false;
        }
        // The right edge is taken as screen width minus the left offset, and the top is extended
        // upward by the code field's height, so touches on the field keep the popup open. For
        // example, with location (40, 600), content bottom 500, field height 120 and screen width
        // 1080, the rectangle is 40,480 to 1040,1100. A touch at (500, 500) keeps the popup, while
        // one at (500, 1200) closes it.
        View popContainer = mMiteBexListPopup.getContentView();
        int[] location = new int[2];
        popContainer.getLocationOnScreen(location);
        int popRight = location[0];
        int popBottom = location[1] + popContainer.getBottom();
        int popTop = location[1] - mEtMiteBex.getHeight();
        int popLeft = location[0];
        float touchX = ev.getRawX();
        float touchY = ev.getRawY();
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());

        popRight = screenWidth - popRight;
        android.graphics.RectF rectF = new android.graphics.RectF(
                popLeft, popTop, popRight,
                popBottom
        );
        if (!rectF.contains(touchX, touchY)) {
            return true;
        }
        return false;
    }
}
