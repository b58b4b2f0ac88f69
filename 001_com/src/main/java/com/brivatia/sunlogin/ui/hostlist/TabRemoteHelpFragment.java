/*
 * Runs the remote-assistance tab: the user enters a code and an optional password, or picks a
 * saved code from a drop-down popup, and MiteBexUIPresenter carries out the connection. The
 * presenter calls back into the view methods here to show loading, verification, limit, trial and
 * network dialogs, and finally calls skipRemoteDesktop, which records the visit, sends a start log
 * and opens either the mobile remote screen or a desktop session. The same tab drives screen
 * projection: it registers with the ScreenMirrorManager singleton, requests capture permission and
 * handles the result in onActivityResult before opening the projection screens. Two fields carry
 * state between these steps: mMiteBex holds the unspaced code of the current request, and
 * mIsUseTrial records whether that request came from the trial dialog.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.base.TabBaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.bean.function.FunctionTrialBean;
import com.brivatia.sunlogin.bean.function.HostFunctionTrialData;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.ManMachineAuthWebDialog;
import com.brivatia.sunlogin.dialog.MobileAuthDialog;
import com.brivatia.sunlogin.dialog.RemoteHelpDialog;
import com.brivatia.sunlogin.dialog.ThirdDialog;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.interfaces.OnScreenMirrorListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.MiteBexPopup;
import com.brivatia.sunlogin.ui.discover.CastingScreen;
import com.brivatia.sunlogin.ui.mitebex.MiteBexUIContract;
import com.brivatia.sunlogin.ui.mitebex.MiteBexUIPresenter;
import com.brivatia.sunlogin.ui.more.ChannelManagerUI;
import com.brivatia.sunlogin.ui.more.TabMoreContactUI;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.util.AccountServiceUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BrandSupportUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.ServiceUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.StatusBarUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 远程协助
 */
public class TabRemoteHelpFragment extends TabBaseMVPFragmentUI<MiteBexUIContract.IMiteBexUIView, MiteBexUIPresenter> implements MiteBexUIContract.IMiteBexUIView, LoadingDialog.OnTimeoutListener, OnScreenMirrorListener {
    public static final String FAST_CODE_MITEBEX = "fast_code_miteBex";
    /**
     * Key under which skipRemoteDesktop puts the unspaced code into the shared object map for the
     * next screen.
     */
    public static final String FAST_CODE = "FAST_CODE";
    private ImageButton dropMiteBex;
    private ImageButton mMiteBexShowOpenEye;
    private Button btnMiteBexRemote;
    private EditTextView miteBexEdit;
    private TextView tvVerify;
    private EditText miteBexPw;
    private LoadingDialog mLoadingDialog;
    private MiteBexPopup mMiteBexListPopup;
    private RemoteHelpDialog remoteHelpDialog;
    /**
     * Subscription of the latest start log. Each sendLog call overwrites it, and onDestroy
     * disposes whichever one is current.
     */
    private Disposable sendLogDisposable;
    private LinearLayout llMiteBex;
    /**
     * Unspaced code of the most recent request. Resends after a wrong password, recent-visit
     * recording, logging and the loading text all read it.
     */
    private String mMiteBex;
    private View mView;
    private TextView tvProjectionStatus;
    private FrameLayout flProjectionStatus;
    /**
     * True only between a plugin connecting on the device series checked in
     * onItemPluginConnectedListener and the permission result. onActivityResult reads it and
     * clears it to choose between restarting capture and opening the settings screen.
     */
    private boolean isPluginConnected = false;
    private TextView tvTitle;
    /**
     * Set by every sendRemoteRequest, and reset by the buy and cancel trial buttons.
     * skipRemoteDesktop passes it on to the mobile remote screen.
     */
    private boolean mIsUseTrial = false;
    /**
     * Time of the last tap on the connect button, in epoch milliseconds, used to debounce taps
     * within 500 ms.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothUtils.isConnectedBluetoothKeyboard = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only once per fragment instance, and later calls return the same
        // mView. This means initView and initListener, including the mirror-listener registration,
        // are not repeated, and the typed text survives view recreation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tab_remote_help, container, false);
            initView(mView);
            initListener();
        }
        return mView;
    }

    private void initView(View rootView) {
        flProjectionStatus = rootView.findViewById(R.id.fl_screen_projection_status);
        tvProjectionStatus = rootView.findViewById(R.id.tv_screen_projection_status);
        tvTitle = rootView.findViewById(R.id.tv_title);
        // Package configuration can hide the assistance block or the projection entry completely;
        // the views still exist and are wired up.
        if (!getPackageConfig().isRemoteAssist()) {
            rootView.findViewById(R.id.rl_remote_assist).setVisibility(View.GONE);
        }
        if (!getPackageConfig().isMobileProjection()) {
            flProjectionStatus.setVisibility(View.GONE);
        }
        // These lookups go through mView, which is the same object as rootView here because
        // onCreateView assigns mView before calling initView.
        llMiteBex = mView.findViewById(R.id.ll_fast_code);
        miteBexEdit = mView.findViewById(R.id.et_fast_code);
        miteBexPw = mView.findViewById(R.id.et_fast_auth_code);
        dropMiteBex = mView.findViewById(R.id.iv_fast_code_list);
        tvVerify = mView.findViewById(R.id.current_host_need_verify);
        btnMiteBexRemote = mView.findViewById(R.id.btn_fast_code_remote);
        mMiteBexShowOpenEye = mView.findViewById(R.id.fast_code_show_open_eye);
        mMiteBexShowOpenEye.setOnClickListener(mEventListener);
        // Links the eye button and the password field, so the field's visibility state and the
        // icon stay in step.
        TextWatcherPasswordUtils.setPasswordTextWatcher(mMiteBexShowOpenEye, miteBexPw);
        initMiteBexRemote();
    }

    private void initMiteBexRemote() {
        // Fills both fields from the first saved entry. This runs after initView has found the
        // views, because setMiteBex and the drop arrow use them.
        getMiteBex(true);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTips(R.string.mitebex_queryinghost);

        // Analytics event sent each time the view is built, which happens once per fragment
        // instance.
        StatisticUtil.sendSensorEvent("导航_远协", "远协_远程协助", "展开");
    }

    /**
     * Reads the saved code list. With isLoad true, it fills both fields from the first entry. The
     * drop arrow is shown with the down icon when the list is non-empty, and hidden when it is
     * null or empty. Called with false after a delete and after a connection, to refresh only the
     * arrow.
     */
    private void getMiteBex(boolean isLoad) {
        List<Identify> fastCodes = getMiteBexManager().getFastCodes();
        if (fastCodes != null && fastCodes.size() > 0) {
            if (isLoad) {
                setMiteBex(fastCodes.get(0));
            }
            dropMiteBex.setVisibility(View.VISIBLE);
            dropMiteBex.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
        } else {
            dropMiteBex.setVisibility(View.GONE);
        }
    }

    /**
     * A null entry is ignored. An entry with an empty code leaves the code field and mMiteBex
     * untouched. An empty password clears the password field, so a password from a previously
     * chosen entry does not remain.
     */
    private void setMiteBex(Identify identify) {
        if (identify == null) return;
        if (!TextUtils.isEmpty(identify.getMiteBexStr())) {
            // The field shows the code spaced out, while mMiteBex keeps the unspaced value that
            // is sent and logged.
            miteBexEdit.setText(UIUtils.getSpaceString(identify.getMiteBexStr()));
            // Moves the cursor to the end of the inserted text.
            miteBexEdit.setSelection(miteBexEdit.getText().length());
            mMiteBex = identify.getMiteBexStr();
        }
        if (!TextUtils.isEmpty(identify.getMiteBexPwd())) {
            miteBexPw.setText(identify.getMiteBexPwd());
            miteBexPw.setSelection(miteBexPw.getText().length());
        } else {
            miteBexPw.setText("");
        }
    }

    private void initListener() {
        // Customised packages hide the help tip, but it still gets a click listener below.
        if (getPackageConfig().isCustomed()) {
            mView.findViewById(R.id.tv_how_remote_tip).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.tv_how_remote_tip).setOnClickListener(mEventListener);
        flProjectionStatus.setOnClickListener(mEventListener);
        // Registration paired with removeScreenMirrorListener in onDestroy; it makes this fragment
        // receive plugin connect and disconnect callbacks.
        ScreenMirrorManager.getInstance().addScreenMirrorListener(this);
        btnMiteBexRemote.setOnClickListener(mEventListener);
        EditWatcher editWatcher = new EditWatcher(miteBexEdit);
        miteBexEdit.addTextChangedListener(editWatcher);
        miteBexEdit.setOnFocusChangeListener(mEventListener);
        miteBexEdit.setOnEditorActionListener(mEventListener);
        // Delivers onTextChange, which opens the filtered popup, and clearInputText, which clears
        // the password, from the code field.
        miteBexEdit.setOnEditTextViewListener(mEventListener);
        dropMiteBex.setOnClickListener(mEventListener);
        miteBexPw.setOnEditorActionListener(mEventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the manager before the switch, so that it stores the result
        // intent and code that the request-code-1 branch reads back.
        ScreenMirrorManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://录屏授权结果
                if (resultCode == Activity.RESULT_OK) {
                    // The native client receives the granted capture data before capture is
                    // restarted or any projection screen opens.
                    getRemoteClientJNI().setResultData(ScreenMirrorManager.getInstance().getResultIntent(), ScreenMirrorManager.getInstance().getResultCode(), ScreenMirrorManager.getInstance().getMediaProjectionManager());
                    ScreenMirrorManager.getInstance().isRequestPermission = true;
                    // If a plugin connection had deferred the permission request, capture is
                    // restarted and the casting screen opens. Otherwise the user started from the
                    // tab, and the projection settings screen opens.
                    if (isPluginConnected) {
                        isPluginConnected = false;
                        ScreenMirrorManager.getInstance().restartCapture();
                        startFragment(CastingScreen.class, null);
                    } else {
                        startFragment(MoreScreenProjection.class, null);
                        StatisticUtil.sendSensorEvent("手机投屏", "手机投屏_投屏设置", "同意");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On a refusal after a deferred request, the label is reset and the projection
                    // connection is dropped.
                    if (isPluginConnected) {
                        isPluginConnected = false;
                        setMirrorStatus(false);
                        ScreenMirrorManager.getInstance().disConnectedScreenProjection(getActivity());
                    }
                    ScreenMirrorManager.getInstance().isRequestPermission = false;
                    StatisticUtil.sendSensorEvent("手机投屏", "手机投屏_投屏设置", "取消");
                } else {
                    ScreenMirrorManager.getInstance().isRequestPermission = false;
                    StatisticUtil.sendSensorEvent("手机投屏", "手机投屏_投屏设置", "取消");
                }
                break;
            // Any other request code is treated as a cancelled projection permission: the flag is
            // cleared and the cancel event is sent.
            default:
                ScreenMirrorManager.getInstance().isRequestPermission = false;
                StatisticUtil.sendSensorEvent("手机投屏", "手机投屏_投屏设置", "取消");
                break;
        }
    }


    /**
     * Every access to the native client in this class goes through the manager, together with the
     * current activity.
     */
    private RemoteClientJNI getRemoteClientJNI() {
        return ScreenMirrorManager.getInstance().getRemoteClientJNI(getActivity());
    }

    /**
     * Result returned by a started fragment. kill_channel takes priority over stop_trial. A
     * missing bundle, or both flags false, does nothing. The kick dialog needs the
     * kill_channel_info parcel to be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null) {
            boolean killChannel = bundle.getBoolean("kill_channel");
            boolean hostFunctionTrial = bundle.getBoolean("stop_trial");
            if (killChannel) {
                KillChannelInfo killChannelInfo = bundle.getParcelable("kill_channel_info");
                if (killChannelInfo != null) {
                    showKillChannelTips(killChannelInfo);
                }
            } else if (hostFunctionTrial) {
                int serviceId = bundle.getInt("function_trial_service_id");
                HostFunctionTrialUtils.showStopTrialDialog(getActivity(), this, serviceId);
            }
        }
    }

    /**
     * 展示通道被踢提示弹窗
     */
    private void showKillChannelTips(KillChannelInfo killChannelInfo) {
        // Title and buttons are fixed; only the message depends on where the kick came from.
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(getString(R.string.channel_about_title));
        String systemType = killChannelInfo.getOsName();
        String account = killChannelInfo.getAccount();
        // An OS name equal to "platform", ignoring case, selects the console wording with the
        // formatted account. Any other value, including empty, selects the wording with the PC
        // name. Both messages stamp the current time, not a time sent with the info.
        if (!TextUtils.isEmpty(systemType) && "platform".equalsIgnoreCase(systemType)) {
            customDialog.setMessageText(getString(R.string.channel_abort_console_tips, DateUtils.getHostVisitTime(System.currentTimeMillis()), UIUtils.formatAccount(account)));
        } else {
            customDialog.setMessageText(getString(R.string.channel_abort_tips, DateUtils.getHostVisitTime(System.currentTimeMillis()), killChannelInfo.getPcName()));
        }
        customDialog.setNegativeButton(getString(R.string.Confirm));
        // The positive button opens a help page in the browser. The negative button only closes
        // the dialog.
        customDialog.setPositiveButton(getString(R.string.forget_password_get), (dialog, which) -> {
            WebOperationUtils.redirectURL("http://url.example/XZHdYb", getActivity());
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.show();
    }


    /**
     * The popup's width was taken from its anchor when it was created, so it is closed on a
     * configuration change. The help dialog is told to relayout only while it is visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissMiteBexListPopup();
        if (isRemoteTipDialogShow()) {
            remoteHelpDialog.onConfigurationChange();
        }
    }

    /**
     * Cancelling the loading popup cancels the whole request through cancelRequest.
     */
    @Override
    public void cancelLoadingPopup(boolean isBusy) {
        super.cancelLoadingPopup(isBusy);
        cancelRequest();
    }

    /**
     * The user asked for a resend, and the presenter repeats its last request.
     */
    @Override
    public void sendResend() {
        super.sendResend();
        StatisticUtil.onEvent(getActivity(), "_remote_help_request_again");
        presenter.resendRequest();
    }

    /**
     * A timeout only cancels the presenter request. Unlike cancelRequest, it does not mark the
     * request as cancelled by the user.
     */
    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
        presenter.cancelRequest();
    }

    /**
     * On Lollipop and later, the title is pushed down by the status bar height.
     */
    @Override
    protected void setStatusBar(View view) {
        if (BuildConfig.hasLollipop()) {
            UIUtils.setLinearViewMargin(tvTitle, 0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * The projection label is refreshed on every resume, because projection may have started or
     * stopped while the tab was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        setDefaultMode();
        setMirrorStatus(ScreenMirrorManager.getInstance().isScreenProjection());
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    /**
     * 显示本地历史fastCode列表
     */
    private void showMiteBexListPop(View relative_view, String text, boolean isFilter) {
        // A new popup is built only when none is showing, sized to the anchor's width and shown 4
        // pixels below it. A visible popup is reused and only gets a new filter. isFilter false,
        // from the arrow, lists all entries; true, from typing, filters by the text.
        if (!isMiteBexListPopupShow()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout
                    .fast_code_list_popup_view, null);
            mMiteBexListPopup = new MiteBexPopup(this,view, relative_view.getWidth
                    (), WindowManager.LayoutParams.WRAP_CONTENT, new MiteBexPopup.OnEventListener() {
                @Override
                public void onItemDelete(Identify miteBex, boolean hasData) {
                    // The arrow is refreshed only when entries remain; with hasData false it is
                    // left as it was.
                    if (hasData) {
                        getMiteBex(false);
                    }
                }

                @Override
                public void onItemClick(Identify miteBex) {
                    setMiteBex(miteBex);
                    // Choosing an entry that has a password closes the keyboard, ready to connect.
                    // Choosing one without a password moves focus to the password field.
                    if (!TextUtils.isEmpty(miteBex.getMiteBexPwd())) {
                        hideSoftInput();
                    } else {
                        requestFocus(miteBexPw);
                    }
                }

                @Override
                public void onPopDismiss() {
                    dropMiteBex.setImageResource(R.drawable.icon_remote_help_ed_drop_arrow);
                }
            });
            mMiteBexListPopup.showAsDropDown(relative_view, 0, 4);
            // The up arrow marks the popup as open until onPopDismiss switches it back.
            dropMiteBex.setImageResource(R.drawable.icon_remote_help_ed_top_arrow);
        }
        // Runs for both a new popup and a reused one.
        mMiteBexListPopup.setFilterParam(isFilter, text);
    }

    private boolean isMiteBexListPopupShow() {
        return mMiteBexListPopup != null && mMiteBexListPopup.isShowing();
    }

    private void dismissMiteBexListPopup() {
        if (isMiteBexListPopupShow()) {
            mMiteBexListPopup.dismiss();
        }
    }


    /**
     * The help dialog is created once and reused; show is skipped while it is already visible.
     */
    private void showRemoteTipDialog() {
        if (remoteHelpDialog == null) {
            remoteHelpDialog = new RemoteHelpDialog(getActivity());
        }
        if (!isRemoteTipDialogShow()) {
            remoteHelpDialog.show();
        }
    }

    private boolean isRemoteTipDialogShow() {
        return remoteHelpDialog != null && remoteHelpDialog.isShowing();
    }

    /**
     * The notification channel must be usable before projection can start; otherwise the user is
     * sent to enable it. If capture permission already exists, the request is marked as done and
     * the settings screen opens directly. Otherwise the manager asks the system for permission.
     */
    private void prepareInviteFriend() {
        if (!ServiceUtils.isChannelCanUse(getActivity())) {
            ServiceUtils.showOpenNotificationChannel(getActivity());
        } else {
            if (getRemoteClientJNI().hasMediaProjection()) {
                ScreenMirrorManager.getInstance().isRequestPermission = true;
                startFragment(MoreScreenProjection.class, null);
            } else {
                ScreenMirrorManager.getInstance().requestMediaProjection(getActivity());
            }
        }
    }

    /**
     * @param isMirror 是不正在投屏
     */
    private void setMirrorStatus(boolean isMirror) {
        // Switches the label's text and colour between the projecting state and the idle
        // invitation.
        if (isMirror) {//正在投屏
            tvProjectionStatus.setText(R.string.screen_projectioning);
            tvProjectionStatus.setTextColor(getActivity().getResources().getColor(R.color.mirror_text_color));
        } else {
            tvProjectionStatus.setText(R.string.screen_projection_to_other);
            tvProjectionStatus.setTextColor(getActivity().getResources().getColor(R.color.enable_text_color));
        }
    }

    @Override
    public void onItemPluginDisconnectedListener() {
        setMirrorStatus(false);
    }

    /**
     * The label is refreshed from the manager first. If permission was already requested, the
     * casting screen opens. Otherwise, only on the device series that BrandSupportUtils checks,
     * the flag is set and the permission flow starts, so onActivityResult later restarts capture.
     * On other devices nothing further happens.
     */
    @Override
    public void onItemPluginConnectedListener() {
        setMirrorStatus(ScreenMirrorManager.getInstance().isScreenProjection());
        if (ScreenMirrorManager.getInstance().isRequestPermission) {
            startFragment(CastingScreen.class, new Bundle());
        } else {
            // 小米12系列设备在插件连接回调之后再申请投屏权限
            if (BrandSupportUtils.isXiaomi12Series()) {
                isPluginConnected = true;
                prepareInviteFriend();
            }
        }
    }


    /**
     * @param isUseTrial 是否为试用弹窗“体验”按钮发起的协助请求
     */
    private void sendRemoteRequest(String miteBex, String miteBexPassword, boolean isUseTrial) {
        // Remembers the trial flag for skipRemoteDesktop and hides any earlier verification hint.
        // It then packs the code, the code password, the account credentials and two saved
        // settings into the request bean for the presenter.
        mIsUseTrial = isUseTrial;
        if (tvVerify != null) {
            tvVerify.setVisibility(View.GONE);
        }
        final MiteBexRequestBean miteBexRequestBean = new MiteBexRequestBean();
        miteBexRequestBean.setMiteBex(miteBex);
        miteBexRequestBean.setMiteBexPwd(miteBexPassword);
        miteBexRequestBean.setUserName(getUserName());
        miteBexRequestBean.setPassword(getPassword());
        miteBexRequestBean.setContext(getActivity());
        miteBexRequestBean.setConnectedUseWifi(getConfig().IsAlwaysConnectEvenNoWifi());//使用数据流量远程
        // Resolution mode 0 maps to true, asking the remote desktop to change its resolution. Any
        // other mode leaves it unchanged.
        miteBexRequestBean.setChangeResolution(getConfig().getResolutionMode() == 0);//修改桌面分辨率
        miteBexRequestBean.setUseTrial(isUseTrial);
        presenter.loginRemoteHost(miteBexRequestBean);
    }

    /**
     * Order matters: the loading popup closes first, then the presenter marks the request as
     * cancelled by the user, and then it stops the request.
     */
    private void cancelRequest() {
        hideLoadingView();
        presenter.cancelByUser();
        presenter.cancelRequest();
        StatisticUtil.onEvent(getActivity(), "_remote_help_cancelconnected");
    }

    /**
     * Adds the prefix "k" to the code unless it already starts with it; a null or empty code is
     * sent unchanged. For example, "123456789" is sent as "k123456789", and "k12" stays "k12".
     * Success and error are handled by the default consumers.
     */
    private void sendLog(String miteBex, String platform, String version) {
        String converCode = "k";
        if (!TextUtils.isEmpty(miteBex) && !miteBex.startsWith(converCode))
            miteBex = converCode + miteBex;
        sendLogDisposable = RequestServerUtils.sendLog(miteBex, "mitebex_start", null, null, platform, version)
                .compose(Subscribe.switchSchedulers()).subscribe(new DefaultSuccessConsumer(), new DefaultErrorConsumer());
    }

    /**
     * The focus flags are set first, because requestFocus is ignored on a view that is not
     * focusable.
     */
    private void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void sendRemoteHelp(boolean isUseTrial) {
        // The field may contain display spaces, which are stripped before sending. mMiteBex is
        // updated here, so later resends, logs and saving all use this value.
        mMiteBex = miteBexEdit.getText().toString();
        String miteBexPassword = miteBexPw.getText().toString();
        mMiteBex = UIUtils.getNoSpaceString(mMiteBex);
        // The keyboard is closed before the request, so it does not cover the loading popup.
        hideSoftInput();
        sendRemoteRequest(mMiteBex, miteBexPassword, isUseTrial);
    }

    /**
     * A touch outside the popup's area closes the popup, and the event is still passed on
     * normally, so the touch also reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isDismissPop(ev)) {
            mMiteBexListPopup.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the screen rectangle left = popup x, top = popup y minus the code field's height,
     * right = screen width minus popup x, bottom = popup y plus the content view's bottom. For
     * example, with the popup at (40, 600), a bottom of 300, a field height of 120 and a width of
     * 1080, the rectangle is (40, 480, 1040, 900). A touch at (500, 500) keeps the popup; one at
     * (500, 1000) closes it.
     */
    private boolean isDismissPop(MotionEvent ev) {

        if (!isMiteBexListPopupShow()) {
            return false;
        }
        View popupView = mMiteBexListPopup.getContentView();
        int[] location = new int[2];
        popupView.getLocationOnScreen(location);
        int right = location[0];
        int bottom = location[1] + popupView.getBottom();
        int left = location[0];
        int top = location[1] - miteBexEdit.getHeight();

        int yRight = DisplayUtils.getScreenWidth(getActivity()) - right;
        RectF rectTouch = new RectF(left, top, yRight, bottom);
        return !rectTouch.contains(ev.getRawX(), ev.getRawY());

    }

    /**
     * A single listener instance serves every view registered in initView and initListener.
     */
    private final EventListener mEventListener = new EventListener();

    @Override
    public MiteBexUIPresenter createPresenter() {
        return new MiteBexUIPresenter();
    }

    /**
     * The request timer, the resend view and the login popup text belong to the hosting main
     * activity; these presenter callbacks only forward to it.
     */
    @Override
    public void startTime() {
        getMainActivity().startRequest();
    }

    @Override
    public void cancelTime() {
        getMainActivity().cancelRequest();
    }

    @Override
    public void showResendView() {
        getMainActivity().showResendView();
    }

    @Override
    public void updateText(int resId) {
        getMainActivity().updateText(getString(resId));
    }

    /**
     * Shown when the remote side refuses control from mobile devices. Confirm only closes the
     * dialog; the other button opens the contact page.
     */
    @Override
    public void showMobileLimitDialog() {
        StatisticUtil.sendSensorEvent("远程协助", "限制远控移动设备提示弹窗_展示");
        MobileAuthDialog mobileAuthDialog = new MobileAuthDialog(getActivity());
        mobileAuthDialog.setTitleText(getString(R.string.dialog_mobile_mitebex_title));
        mobileAuthDialog.setMessageText(getString(R.string.dialog_mobile_mitebex_message));
        mobileAuthDialog.setDetailText(getString(R.string.dialog_mobile_mitebex_detail));
        mobileAuthDialog.setPositiveButton(getString(R.string.confirm), null);
        mobileAuthDialog.setNegativeButton(getString(R.string.dialog_mobile_mitebex_technical_support), (dialog, which) -> {
            StatisticUtil.sendSensorEvent("远程协助", "限制远控移动设备提示弹窗_了解技术支持");
            startFragment(TabMoreContactUI.class, null);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!mobileAuthDialog.isShowing()) {
            mobileAuthDialog.show();
        }
    }

    @Override
    public void showRemoteLimitEntFree() {
        // Campaign tag passed through unchanged to the enterprise limit dialog.
        String utmCampaign = "source=向日葵控制端APP&medium=远程控制&content=控移动设备";
        EnterpriseFunctionUtils.showRemoteLimitDialog(this, utmCampaign);
    }

    @Override
    public void showEntMiteBexQuarantine() {
        ConfirmDialog dialog = new ConfirmDialog(getMainActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.str_ent_fast_code_quarantine));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), null);
        dialog.show();
    }

    @Override
    public void showCrossBorderLimit() {
        RemoteTipsUtils.getServiceDocAndShow(this, false);
    }

    /**
     * Generic one-button notice, used for missing network, server errors and presenter messages.
     * Confirming also closes the main activity's loading popup, ending any pending request
     * display.
     */
    @Override
    public void showDialogConfirm(int resId) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitleText(getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(getString(resId));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), (dialog, which) -> {
            hideLoadingView();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 通道数量限制
     */
    @Override
    public void showChannelLimitDialog(boolean isChannelLimit) {
        // For a channel limit, the cached ServiceUsed is used when present. A quantity of exactly
        // 1 picks the single-channel wording; any other value picks the multi-channel wording.
        // Without a cache the value is fetched: a fetch error shows the multi-channel wording, a
        // null result shows nothing, and the subscription is tracked in the disposable list.
        if (isChannelLimit) {
            ServiceUsed serviceUsed = StoreManager.getServiceUsed();
            if (serviceUsed != null) {
                showChannelLimitTipDialog(true, serviceUsed.getChannelQuantity() == 1);
            } else {
                Disposable subscribe = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword()).compose(Subscribe.switchSchedulers()).subscribe(serviceUsedInfo -> {
                    if (serviceUsedInfo != null) {
                        showChannelLimitTipDialog(true, serviceUsedInfo.getChannelQuantity() == 1);
                    }
                }, throwable -> showChannelLimitTipDialog(true, false));
                getDisposableList().add(subscribe);
            }
        } else {
            // Not a channel limit: the old-host message is shown instead.
            showChannelLimitTipDialog(false, false);
        }

    }

    @Override
    public void showManMachineAuthWeb() {
        // On success, the verification result goes back to the presenter to continue the request.
        // Cancelling only closes the loading popup.
        ManMachineAuthWebDialog dialog = new ManMachineAuthWebDialog(getActivity());
        dialog.setOnManMachineAuthListener(new ManMachineAuthWebDialog.OnManMachineAuthListener() {
            @Override
            public void verifySuccess(ManMachineAuthBean mManMachineAuthBean) {
                presenter.verifySuccessRequest(mManMachineAuthBean);
            }

            @Override
            public void cancelVerify() {
                hideLoadingView();
            }
        });
        dialog.show();
    }

    @Override
    public void doFunctionTrial() {
        boolean mobileAuth;
        // No trial data, or a mobile trial that is not offered, leads to the upgrade dialog
        // without trial data. An offered trial with zero or fewer remaining uses leads to the
        // upgrade dialog with the data. Otherwise the trial dialog offers try, buy and cancel.
        if (StoreManager.hostFunctionTrialData != null && StoreManager.hostFunctionTrialData.getMobileTrial() != null) {
            FunctionTrialBean mobileTrial = StoreManager.hostFunctionTrialData.getMobileTrial();
            mobileAuth = mobileTrial != null && mobileTrial.isTryout();
            if (!mobileAuth) {
                HostFunctionTrialUtils.showUpgradeServiceDialog(getActivity(), this, false, 15, null);
            } else {
                int currentFunctionTrialTimes = HostFunctionTrialUtils.getInstance().getCurrentFunctionTrialTimes(mobileTrial);
                if (currentFunctionTrialTimes <= 0) {
                    HostFunctionTrialUtils.showUpgradeServiceDialog(getActivity(), this, true, 15, StoreManager.hostFunctionTrialData);
                } else {
                    HostFunctionTrialUtils.showFunctionTrialDialog(getActivity(), 15, StoreManager.hostFunctionTrialData, new ThirdDialog.OnThirdDialogListener() {
                        @Override
                        public void setButtonClick1() {
                            //体验
                            sendRemoteHelp(true);
                        }

                        @Override
                        public void setButtonClick2() {
                            //购买
                            mIsUseTrial = false;
                            PayInfoUtils.getInstance().startPayInfo(TabRemoteHelpFragment.this);
                        }

                        @Override
                        public void setButtonClick3() {
                            //取消
                            mIsUseTrial = false;
                        }
                    });
                }
            }

        } else {
            HostFunctionTrialUtils.showUpgradeServiceDialog(getActivity(), this, false, 15, null);
        }
    }

    @Override
    public void requestTrialInfo() {
        // Uses this tab's own loading dialog, which times out after 30 s, while trial data is
        // fetched.
        showLoadingDialog();
        HostFunctionTrialUtils.getInstance().getHostFunctionTrial(new HostFunctionTrialUtils.OnRequestTrialListener() {
            @Override
            public void requestTrialSuccess(HostFunctionTrialData hostFunctionTrialData) {
                dismissLoadingDialog();
                // When mobile authorisation is already granted, the normal request is sent without
                // the trial flag. Otherwise the trial decision in doFunctionTrial runs.
                if (hostFunctionTrialData != null && hostFunctionTrialData.getMobileTrial() != null && hostFunctionTrialData.getMobileTrial().isMobileAuth()) {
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


    /**
     * Closes the pending loading popup first. With a limit, the title, message and action depend
     * on single versus multiple channels: single opens the channel manager, and multiple opens a
     * web page that can be closed. Without a limit, a single acknowledge button is shown and the
     * cancel text is hidden.
     */
    private void showChannelLimitTipDialog(boolean isChannelLimit, boolean isOneChannel) {
        hideLoadingView();
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(getString(isChannelLimit ? R.string.channel_limit_tips : R.string.RemoteConnectFail));
        String content;
        if (isChannelLimit) {
            content = isOneChannel ? getString(R.string.channel_single_limit_manager) : getString(R.string.channel_multi_limit_manager);
        } else {
            content = getString(R.string.str_old_host_channel_limit_message);
        }
        customDialog.setMessageText(content);
        if (isChannelLimit) {
            customDialog.setPositiveButton((isOneChannel ? getString(R.string.channel_manager) : getString(R.string.channel_multi_manager)), (dialog, which) -> {
                if (isOneChannel) {
                    startFragment(ChannelManagerUI.class, null);
                } else {
                    Bundle b = new Bundle();
                    b.putString("web_view_url", "http://url.example/qYdccc");
                    b.putBoolean("web_view_close", true);
                    startFragment(BaseWebView.class, b);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            customDialog.setNegativeButton(getString(R.string.Cancel));
        } else {
            customDialog.setPositiveButton(getString(R.string.str_btn_fine));
            customDialog.hideCancelText();
        }
        customDialog.show();
    }

    /**
     * Shown by the presenter after a wrong code password, offering to send an access request to
     * the remote side instead.
     */
    @Override
    public void showRequestDialog() {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(getString(R.string.g_dialog_title));
        customDialog.setMessageText(getString(R.string.mitebex_password_error));
        customDialog.setPositiveButton(getString(R.string.mitebex_sendrequest), (dialog, which) -> {
            // After a wrong password, the request is resent with an empty password and not as a
            // trial. It reuses the last mMiteBex, not the current field text.
            sendRemoteRequest(mMiteBex, "", false);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setNegativeButton(getString(R.string.Cancel));
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * Warns before connecting without Wi-Fi. Continuing with the box ticked stores the setting, so
     * later request beans carry it, and then tells the presenter to continue connecting. Return
     * cancels the whole request as a user cancel.
     */
    @Override
    public void showNetWorkDialog() {
        CheckDialog checkDialog = new CheckDialog(getActivity());
        checkDialog.setTitleText(getString(R.string.g_dialog_title));
        checkDialog.setMessageText(getString(R.string.ConnectWithoutWifiWarning));
        checkDialog.setCheckButton(getString(R.string.ContinueAndRemember));
        checkDialog.setChecked(false);
        checkDialog.setPositiveButton(getString(R.string.Continue), (dialog, which) -> {
            if (checkDialog.isChecked()) {
                getConfig().SetAlwaysConnectEvenNoWifi(true);
            }
            presenter.connectedDesktop();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        checkDialog.setNegativeButton(getString(R.string.Return), (dialog, which) -> {
            cancelRequest();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    @Override
    public void showNeedVerifyView(String msg) {
        // An empty message falls back to the default verification text. The hint stays visible
        // until the next sendRemoteRequest hides it.
        if (tvVerify != null) {
            if (!TextUtils.isEmpty(msg)) {
                tvVerify.setText(msg);
            } else {
                tvVerify.setText(getString(R.string.current_host_need_verify));
            }
            tvVerify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Closes this tab's local loading dialog, not the main activity's login popup.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void saveMiteBex(String miteBex, String miteBexPwd) {
        // The entry id is the current time in milliseconds. The code is saved in its unspaced
        // form, so an entry matches what was sent whatever spacing the field showed.
        long id = System.currentTimeMillis();
        miteBex = UIUtils.getNoSpaceString(miteBex);
        getMiteBexManager().addMiteBex(miteBex, miteBexPwd, id);
    }

    @Override
    public void skipRemoteDesktop(PluginParamsFactory pluginParamsFactory, FastLoginType type, int pluginIndex) {
        // Refreshes only the drop arrow, because a connection may have just added the first saved
        // entry.
        getMiteBex(false);
        String cmd = type.getPlatform();
        boolean kvm = type.isProjection();
        // KVM when the type says so, or when the platform equals the named KVM platform, ignoring
        // case. The second-generation KVM check needs a non-empty platform.
        boolean isKVM = type.isKvm() || "OrayKvm".equalsIgnoreCase(cmd);
        boolean isOrayQ5 = "orayq5".equalsIgnoreCase(cmd);
        boolean isKvmTwo = !TextUtils.isEmpty(cmd) && (KvmOperationUtils.isKvmA2Series(cmd) || KvmOperationUtils.isKvmQ2ProSeries(cmd));
        // Recent-visit recording and the start log both use mMiteBex, the unspaced code of this
        // request.
        RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "mitebex", mMiteBex);
        sendLog(mMiteBex, cmd, type.getVersion());
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_KVM", isKVM);
        bundle.putBoolean("PARAM_IS_KVM_TWO", isKvmTwo);
        bundle.putString("PLATFORM", cmd);
        bundle.putString("PLATFORM_VERSION", type.getVersion());
        bundle.putString("CLIENT_SYSTEM", type.getClientSystem());
        bundle.putString("REMOTE_IP", type.getRemoteIp());
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", pluginIndex);
        bundle.putParcelable("default_p2p_service_info", presenter.getAddressInfo());
        // The plugin factory and the code go through the shared object map rather than the bundle.
        getObjectMap().put("PLUGIN_PARAMS_FACTORY", pluginParamsFactory);
        getObjectMap().put(FAST_CODE, mMiteBex);

        // A projection-type host is opened as view-only, so PARAM_IS_CONTROL is false for it.
        bundle.putBoolean("PARAM_IS_CONTROL", !kvm);
        bundle.putBoolean("PARAM_IS_FAST_CODE", true);
        updateText(R.string.CNTS_LOGIN);
        // Platform "android" or "ios", ignoring case, opens the mobile remote screen with the
        // trial flag. For example, "IOS" goes there, while "windows" or an empty platform takes
        // the desktop path.
        if (!TextUtils.isEmpty(cmd) && (cmd.equalsIgnoreCase("android") || cmd.equalsIgnoreCase("ios"))) {
            bundle.putBoolean("IS_SUPPORT_CONTROL", type.isSupportControl());
            //只有免费协助的请求， mIsUseTrial 才是true
            bundle.putBoolean("KEY_IS_USE_TRIAL", mIsUseTrial);
            startFragment(RemoteAndroidUI.class, bundle);
        } else {
            bundle.putBoolean("PARAM_IS_Q5", isOrayQ5);
            // The desktop path first initialises Bluetooth adapter status and marks the Q5 case,
            // then starts the desktop session through AccountServiceUtils.
            BluetoothUtils.initBluetoothAdapterStatus(getActivity());
            AccountServiceUtils.getInstance().startRemoteDesktop(this, bundle, isKVM, isOrayQ5, false);
        }
    }

    @Override
    public void showToastMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingView() {
        // The main activity shows the code in spaced form in its login popup; the analytics event
        // counts each request shown.
        getMainActivity().generationMiteBexManagerUtils();
        getMainActivity().setRequestInfo(UIUtils.getSpaceString(mMiteBex));
        getMainActivity().showLoginPopup();
        StatisticUtil.onEvent(getActivity(), "_remote_help_request");
    }

    /**
     * Many dialogs here call this, so closing them also ends the main activity's pending loading
     * display.
     */
    @Override
    public void hideLoadingView() {
        getMainActivity().dismissLoading();

    }

    /**
     * Called when the local loading dialog reaches its 30 s timeout. It only shows a toast and
     * does not cancel the request.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRemoteTipDialogShow()) {
            remoteHelpDialog.dismiss();
        }
        ScreenMirrorManager.getInstance().removeScreenMirrorListener(this);
        dismissMiteBexListPopup();
        Subscribe.disposable(sendLogDisposable);
    }

    /**
     * Eye-button state. It starts hidden, and each tap flips it independently of the field's
     * contents.
     */
    private boolean isShowPassword = false;

    private class EventListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnClickListener, EditTextView.OnEditTextViewListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The code row's selected state follows the field's focus for highlighting. Focusing
            // the field closes the popup so it does not cover the keyboard.
            llMiteBex.setSelected(hasFocus);
            if (hasFocus && isMiteBexListPopupShow()) {
                dismissMiteBexListPopup();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the password field acts like tapping connect, including the network check
            // and debounce. Next on the code field moves to the password and closes the popup.
            // Other actions return false so the default handling runs.
            if (v.getId() == R.id.et_fast_auth_code && actionId == EditorInfo.IME_ACTION_DONE) {
                btnMiteBexRemote.performClick();
                hideSoftInput();
                return true;
            } else if (v.getId() == R.id.et_fast_code && actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocus(miteBexPw);
                if (mMiteBexListPopup != null && mMiteBexListPopup.isShowing()) {
                    mMiteBexListPopup.dismiss();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The arrow toggles the popup, opening it unfiltered with the current text.
            if (id == R.id.iv_fast_code_list) {
                if (isMiteBexListPopupShow()) {
                    dismissMiteBexListPopup();
                } else {
                    showMiteBexListPop(llMiteBex, miteBexEdit.getText().toString(), false);
                }
            } else if (id == R.id.btn_fast_code_remote) {
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    // A tap counts only if more than 500 ms have passed since the previous tap,
                    // and lastClickTime is updated even for ignored taps. Taps at t, t+300 and
                    // t+700 send only once: the gaps are 300 and then 400.
                    long currentTime = System.currentTimeMillis();
                    boolean canTouch = currentTime - lastClickTime > 500L;
                    if (canTouch) {
                        sendRemoteHelp(false);
                    }
                    lastClickTime = currentTime;
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (id == R.id.tv_how_remote_tip) {
                showRemoteTipDialog();
                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_帮助");
            } else if (id == R.id.fl_screen_projection_status) {
                // Projection needs Lollipop or later and an active network. If projection is
                // already running, the casting screen opens; otherwise the permission flow starts.
                if (BuildConfig.hasLollipop()) {
                    if (NetWorkUtil.hasActiveNet(getActivity())) {
                        StatisticUtil.sendSensorEvent("导航_远协", "远协_手机投屏");
                        if (ScreenMirrorManager.getInstance().isScreenProjection()) {
                            startFragment(CastingScreen.class, null);
                        } else {
                            prepareInviteFriend();
                        }
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }

                } else {
                    showDialogConfirm(R.string.no_supprot_screen_projection_tips);
                }
            } else if (id == R.id.fast_code_show_open_eye) {
                // Flips the state, and UIUtils applies it to both the field and the icon.
                isShowPassword = !isShowPassword;
                UIUtils.isShowPassword(isShowPassword, miteBexPw, mMiteBexShowOpenEye);
            }
            // Every click is reported to analytics, including debounced and refused ones.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Clearing the code field also clears the password, so a password is never left behind for
         * a different code.
         */
        @Override
        public void clearInputText() {
            if (miteBexPw != null) {
                miteBexPw.setText("");
            }
        }

        /**
         * Each text change opens the popup, or refreshes its filter, using the typed text.
         */
        @Override
        public void onTextChange(EditTextView editTextView, String text) {
            showMiteBexListPop(llMiteBex, text, true);
        }

    }

}
