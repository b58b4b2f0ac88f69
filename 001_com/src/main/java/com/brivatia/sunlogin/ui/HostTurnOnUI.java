/*
 * Powers on a remote host in one of three ways: a wake-up request, switching a bound smart socket,
 * or a cloud-desktop start call. It then watches for the host to come online. Setup reads the host
 * from RemoteDeviceStore by the KEY_REMOTE_ID argument. When remote turn-on is allowed, setup also
 * reads the socket status and refreshes device details, and the status and index it records decide
 * which path a click takes. Each path calls startTurnOnAnim, which begins polling the stored host
 * every 2 seconds on a main-thread handler. Polling ends in a success panel, or in a fail panel
 * with a reason.
 */
package com.brivatia.sunlogin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostdetailui.HostDetailUIView;
import com.brivatia.sunlogin.ui.kvmdetailui.KvmDetailUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.ShortcutHostComponent;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.CloudDesktopUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.brivatia.sunlogin.widget.WaveView;
import com.brivatia.sunlogin.widget.guideview.Guide;
import com.brivatia.sunlogin.widget.guideview.GuideBuilder;
import com.brivatia.sunlogin.wrapper.AnimationListenerAdapter;
import com.brivatia.sunlogin.wrapper.CloudDesktopListenerWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HostTurnOnUI extends FragmentUI implements View.OnClickListener {
    /**
     * Handler message that ends the socket-status loading animation if the status request has not
     * ended it within 5 seconds.
     */
    private static final int MSG_WHAT_STOP_LOAD = 1;
    /**
     * Handler message that runs one checkStatus poll; it is sent 2 seconds after the turn-on
     * starts and again after each poll that finds the host still offline.
     */
    private static final int MSG_WHAT_CHECK_STATUS = 2;
    /**
     * Poll count at which checkStatus gives up; with 2-second spacing, the 70th poll runs about
     * 140 seconds after the turn-on starts.
     */
    private static final int CHECK_STATUS_LIMIT = 70;
    /**
     * Every 10th poll also asks the server for fresh device details, so polls 10, 20 and so on up
     * to 60 trigger a refresh.
     */
    private static final int CHECK_STATUS_REFRESH = 10;
    /**
     * JSON key read from socket set-status responses; 0 is treated as success.
     */
    private static final String RESULT = "result";
    private static final String STATUS = "status";
    /**
     * 设置智能插座失败时的错误标识
     */
    private static final String ERROR_SET_SOCKET = "ERROR_SET_SOCKET";

    private TextView mTitle;
    private WaveView mWaveView;
    private View mTurnOnMainView;

    private Button mBtnTurnOn = null;
    private Button mBtnCancel = null;

    private ImageView mIvSetting;
    private Dialog dialogNeedPassword;

    private LinearLayout llNoPwdHint;
    private TextView noPwdHint;

    /**
     * Set by startTurnOnAnim and cleared by stopAnim; while true, the stick and socket turn-on
     * methods and the cloud-desktop click do nothing.
     */
    private boolean isTurnOnHost;
    private RemoteDevice mHost;
    private String sn;
    /**
     * Despite its name, this becomes true only once the bound socket's status has been read
     * successfully, and handleClickTurnOn treats it as "a socket path is available".
     */
    private boolean isSocketTurnOn;
    private TextView tvSocketTipOne;
    private TextView tvSocketTipTwo;
    /**
     * True when the read socket status equals 1; it decides whether the smart-socket tips panel is
     * shown, including after the fail panel is dismissed.
     */
    private boolean isSupportSmartPlug;
    private View smart_socket_tips;
    // 执行网络请求的轮训检测
    private int checkStatusCount;

    /**
     * Position of this host's entry in the socket's "response" array, from getIndexByRemoteId; it
     * is passed to set-status calls and shown to the user as index + 1.
     */
    private int index = 0;

    private View mButtonView = null;
    private View mBtnMainTurnOn = null;
    private View mSuccessView = null;
    private View fail_view = null;
    private TextView turnon_fail_reason = null;
    private View subPasswordView = null;
    private TextView turnon_tips;
    private String remoteId;
    /**
     * Status value read for this host's socket entry; handleClickTurnOn and turnOnBySmartSocket
     * branch on whether it is 0.
     */
    private int status;
    private Activity mActivity;
    /**
     * Set to 1 when the buy-wake-up dialog is shown; onDialogClick redirects only when it is 1.
     */
    private int mDialogType;
    private Handler mHandler;
    private Guide shortcutGuide;
    private Disposable getRemoteDetail;
    private Disposable getSmartSocketStatus;
    private Disposable setSmartSocketStatus;
    /**
     * Holds the wake-up request so onDestroy can dispose it.
     */
    @SuppressLint("CheckResult")
    private Disposable startTurnOn;
    private Disposable getNoPasswordTipsDisposable;

    /**
     * Builds the poll and loading handler on the main looper, so its messages can touch views. It
     * then loads the host for the KEY_REMOTE_ID argument and shows a not-found dialog when the
     * store has no such host.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One handler serves both the 5-second loading cut-off and the 2-second status polls, so
        // removing one message type leaves the other queued.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_STOP_LOAD:
                        LoadingAnimUtil.stopAnim(mTurnOnMainView);
                        break;
                    case MSG_WHAT_CHECK_STATUS:
                        checkStatus();
                        break;
                    default:
                        break;
                }
            }
        };
        mActivity = this.getActivity();
        Bundle args = getArguments();
        String keyId = args.getString("KEY_REMOTE_ID");
        remoteId = keyId;
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
        checkNotFindDevice(getArguments(), mHost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreation, so initView and its network requests
        // run only once per fragment instance.
        if (mTurnOnMainView == null) {
            mTurnOnMainView = inflater.inflate(R.layout.host_turnon_ui, container, false);
            initView();
        }
        return mTurnOnMainView;
    }

    /**
     * Binds views and click listeners, and starts the first network calls. The turn-on button gets
     * its listener only when remote turn-on is permitted; otherwise the icon turns grey, a
     * permission hint is shown, and clicks on it do nothing.
     */
    private void initView() {
        mTitle = mTurnOnMainView.findViewById(R.id.g_headtitle_title_textview);
        mWaveView = mTurnOnMainView.findViewById(R.id.waveView);
        View mBtnSetting = mTurnOnMainView.findViewById(R.id.g_headtitle_right_rl);
        ImageView iv_turn_on = mTurnOnMainView.findViewById(R.id.iv_turn_on);
        mBtnSetting.setVisibility(View.VISIBLE);
        mBtnSetting.setOnClickListener(this);
        mIvSetting = mTurnOnMainView.findViewById(R.id.g_headtitle_right_iv);
        mButtonView = mTurnOnMainView.findViewById(R.id.layout_turnon_button);
        mBtnMainTurnOn = mButtonView.findViewById(R.id.host_turnon_btn);
        smart_socket_tips = mTurnOnMainView.findViewById(R.id.smart_socket_tips);
        mSuccessView = mTurnOnMainView.findViewById(R.id.success_view);
        fail_view = mTurnOnMainView.findViewById(R.id.fail_view);
        turnon_fail_reason = mTurnOnMainView.findViewById(R.id.turnon_fail_reason);
        mTurnOnMainView.findViewById(R.id.start_control).setOnClickListener(this);
        turnon_tips = mTurnOnMainView.findViewById(R.id.turnon_tips);
        mTurnOnMainView.findViewById(R.id.turnon_fail_confirm).setOnClickListener(this);
        tvSocketTipOne = mTurnOnMainView.findViewById(R.id.smart_socket_tips_text);
        tvSocketTipTwo = mTurnOnMainView.findViewById(R.id.smart_socket_tips_text_two);
        llNoPwdHint = mTurnOnMainView.findViewById(R.id.ll_no_pwd_hint);
        noPwdHint = mTurnOnMainView.findViewById(R.id.no_pwd_hint);
        mTurnOnMainView.findViewById(R.id.ll_update_service).setOnClickListener(this);
        View entFreeHints = mTurnOnMainView.findViewById(R.id.ent_free_update_hint);
        TextView mtContent = mTurnOnMainView.findViewById(R.id.mt_content);
        LoginInfoBean loginInfoBean = StoreManager.loginInfo;
        if (loginInfoBean != null) {
            // The limit-control guide text includes the allowed control count from the login info;
            // without login info the layout's default text stays.
            mtContent.setText(getString(R.string.host_function_bug_guide_content, loginInfoBean.getLimitControlCount()));
        }
        entFreeHints.setVisibility(RemoteDeviceUtils.isLimitControl(mHost) ? View.VISIBLE : View.GONE);
        // The no-password tip is fetched only for hosts that need no password and only outside
        // enterprise accounts.
        if (RemoteDeviceUtils.isNoPwdRequired(mHost) && !EnterpriseFunctionUtils.isEnterprise()) {
            // 获取免密tips
            getNoPasswordTip();
        }
        if (EnterpriseFunctionUtils.isSupportRemoteTurnOn(false)) {
            mBtnMainTurnOn.setOnClickListener(this);
            getSocketStatus();
            refreshDeviceInfo(remoteId, false);
        } else {
            iv_turn_on.setImageResource(R.drawable.power_grey);
            turnon_tips.setText(getString(R.string.hint_enterprise_permission_denied));
        }
        // The add-shortcut guide appears once, for the owner, when BuildConfig.hasOreo() holds. It
        // is posted to the settings icon so that the icon is laid out before the guide measures
        // it.
        if (mHost != null && RemoteDeviceUtils.isOwner(mHost)
                && BuildConfig.hasOreo()
                && !SPUtils.getBoolean("HOST_FUNCTION_GUIDE_SHOW_ADD_SHORTCUT", false, getActivity())) {
            mIvSetting.post(this::showGuideAddShortcut);
        }
    }

    /**
     * 获取智能插座状态
     */
    private void getSocketStatus() {
        // Cleared first, so a host whose socket is missing, offline or fails to answer is treated
        // as having no socket path.
        isSocketTurnOn = false;
        String id = RemoteDeviceUtils.getRemoteId(mHost);
        sn = (String) RemoteDeviceStore.getBindSmartPluginMap().get(id);
        if (!TextUtils.isEmpty(sn)) {
            SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
            String model = SocketRequestUtils.getBriviTixModel(smartPlug);
            if (smartPlug != null && smartPlug.isOnline() && SocketMainUIParse.isSupportTurnOn(mHost)) {
                SocketRequestUtils.useSlApiUrl();
                LoadingAnimUtil.startAnim(mTurnOnMainView);
                // Fallback that stops the loading animation after 5 seconds even if the request
                // never answers.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_STOP_LOAD, 5000);
                getSmartSocketStatus = SocketRequestUtils.getSmartSocketStatus(sn)
                        .map(resp -> {
                            // The index is computed inside the map, so it is known before the
                            // status is picked out of the response array and before the tips use
                            // it.
                            index = SocketRequestUtils.getIndexByRemoteId(model, sn, id);
                            JSONObject object = new JSONObject(resp);
                            return object.getJSONArray("response").getJSONObject(index).getInt("status");
                        }).compose(Subscribe.switchSchedulers()).subscribe(response -> {
                            status = response;
                            isSocketTurnOn = true;
                            LoadingAnimUtil.stopAnim(mTurnOnMainView);
                            isSupportSmartPlug = (status == 1);
                            smart_socket_tips.setVisibility(isSupportSmartPlug ? View.VISIBLE : View.GONE);
                            // Converts the zero-based index to a one-based number for display, so
                            // index 2 shows as 3.
                            int showIndex = index + 1;
                            // Multi-outlet models get tips naming the model and outlet number;
                            // other sockets get the generic turn-on and shutdown tips.
                            if (SocketRequestUtils.isBriviTix(model)) {
                                tvSocketTipOne.setText
                                        (String.format(getString(R.string.power_strip_host_tip_one),
                                                model, showIndex, model, showIndex));
                                tvSocketTipTwo.setText(String.format(getString(R.string.power_strip_host_tip_two), showIndex));
                            } else {
                                tvSocketTipOne.setText(String.format(getString(R.string.smart_socket_turn_on_tips), model));
                                tvSocketTipTwo.setText(getString(R.string.smart_socket_shutdown_tips));
                            }
                        }, it -> LoadingAnimUtil.stopAnim(mTurnOnMainView));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.host_turnon_btn) {
            // Cloud desktops are started through CloudDesktopUtils instead of the wake-up or
            // socket paths.
            if (RemoteDeviceUtils.isCloudDesktop(mHost)) {
                // A second tap while a turn-on is running only records the click and returns
                // early, so the statistics event below is not sent.
                if (isTurnOnHost) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 云桌面开机接口 显示动画
                CloudDesktopUtils.getInstance().operateCloudDesktop(getActivity(), remoteId, "START", new CloudDesktopListenerWrapper() {
                    @Override
                    public void onOperateSendSuccess() {
                        startTurnOnAnim();
                    }

                    @Override
                    public void onOperateSendFailed() {
                        doOnTurnOnFail();
                    }
                });
            } else {
                // Other hosts go through handleClickTurnOn, which chooses between the buy dialog,
                // the wake-up stick and the socket.
                handleClickTurnOn(RemoteDeviceUtils.isWakeUp(mHost));
            }
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_远程开机");
        } else if (id == R.id.g_headtitle_right_rl) {
            Bundle args = new Bundle();
            args.putString("KEY_REMOTE_ID", mHost.getRemoteId());
            // The settings button opens the KVM detail screen for that device type and the host
            // detail screen otherwise, passing the same remote id key.
            if (RemoteDeviceUtils.isOrayKvm(mHost)) {
                startFragment(KvmDetailUIView.class, args);
            } else {
                startFragment(HostDetailUIView.class, args);
            }
        } else if (id == R.id.start_control) {
            backFragment(3);
        } else if (id == R.id.turnon_fail_confirm) {
            fail_view.setVisibility(View.GONE);
            turnon_tips.setVisibility(View.VISIBLE);
            mBtnMainTurnOn.setVisibility(View.VISIBLE);
            smart_socket_tips.setVisibility(isSupportSmartPlug ? View.VISIBLE : View.GONE);
        } else if (id == R.id.ll_update_service) {
            String url = "http://links.example/sWHrcq";
            String lastContent = "source=向日葵控制端APP&medium=设备列表&content=远控数不足";
            String newUrl = EnterpriseFunctionUtils.getEntFreeJumpUrl(url, lastContent);
            String destinationUrl = SLCC.addOrderTrace(newUrl, lastContent);
            EnterpriseFunctionUtils.jumpEntFreeUrl(destinationUrl, this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @SuppressLint("CheckResult")
    private void handleClickTurnOn(boolean isWakeUp) {
        if (!SocketMainUIParse.isSupportTurnOn(mHost)) {
            showDialogConfirm(getString(R.string.current_host_can_support_turn_on));
        } else if (!isWakeUp && !isSocketTurnOn) {
            mDialogType = 1;
            Bundle args = new Bundle();
            args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            args.putString("DIALOG_EXIT_CONTENT", getString(R.string.host_turnon_buy_wakeup_card));
            if (getPackageConfig().isCustomed()) {
                args.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.get_immediately));
                showDialog(1002, args);
            } else if (EnterpriseFunctionUtils.isEnterprise()) {
                args.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.Close));
                showDialog(1002, args);
            } else {
                args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.get_immediately));
                showDialog(1000, args);
            }
        } else {
            if (EnterpriseFunctionUtils.isSupportRemoteTurnOn(true)) {
                if (isWakeUp && isSocketTurnOn) {
                    if (status == 0) {
                        turnOnBySmartSocket();
                    } else {
                        turnOnStick();
                    }
                } else {
                    if (isWakeUp) {
                        turnOnStick();
                    } else {
                        turnOnBySmartSocket();
                    }
                }
            }
        }
    }

    /**
     * Wake-up path entry: asks for the wake-up password in a dialog when the host requires one,
     * and otherwise goes straight on with an empty password.
     */
    private void turnOnStick() {
        if (RemoteDeviceUtils.isWakeUpNeedPwd(mHost)) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
            subPasswordView = mLayoutInflater.inflate(R.layout.subturnon, null);
            dialogNeedPassword = new Dialog(mActivity, R.style.CustomDialogTheme);
            dialogNeedPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialogNeedPassword.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            // Padding is cleared only after show() because the decor view's padding is applied
            // when the dialog is shown.
            dialogNeedPassword.show();
            // 消除边距
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            dialogNeedPassword.setCancelable(true);
            // Back can close the dialog, but touches outside it cannot, so a stray tap does not
            // discard a typed password.
            dialogNeedPassword.setCanceledOnTouchOutside(false);
            if (window != null) {
                window.setContentView(subPasswordView);
            }
            mBtnTurnOn = subPasswordView.findViewById(R.id.host_turnon_ok);
            mBtnCancel = subPasswordView.findViewById(R.id.host_turnon_cancel);
            mBtnTurnOn.setOnClickListener(v -> {
                // The password is read when OK is pressed, and the keyboard is hidden before the
                // request starts and the dialog closes.
                EditText edPwd = subPasswordView.findViewById(R.id.txt_host_turnon_password);
                String textPwd = String.valueOf(edPwd.getText());
                hideSoftInput();
                turnOnUseStick(textPwd);
                dialogNeedPassword.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mBtnCancel.setOnClickListener(v -> {
                hideSoftInput();
                dialogNeedPassword.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            turnOnUseStick("");
        }
    }

    @SuppressLint("CheckResult")
    private void turnOnByStick(String password) {
        if (!isTurnOnHost) {
            startTurnOnAnim();
            startTurnOn = RequestDeviceUtils.wakeUpDevice(remoteId, password)
                    .map(resp -> JSONUtils.parseJsonInt(resp, "code"))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> {
                        if (result != 0) {
                            ShowError(result);
                        }
                    }, t -> ShowError(1210));
        }
    }

    @SuppressLint("CheckResult")
    private void turnOnUseStick(String password) {
        if (isSocketTurnOn && status == 0) {
            setSmartSocketStatus = SocketRequestUtils.setSmartSocketStatus(sn, 1, 0)
                    .map(resp -> new JSONObject(resp).getInt(RESULT))
                    .flatMap(this::delayTurnOnStick)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> turnOnByStick(password),
                            throwable -> turnOnByStick(password));
        } else {
            turnOnByStick(password);
        }
    }

    /**
     * Turns a socket set-status result into a 1-second delayed signal when it is 0. Any other
     * result becomes an error carrying ERROR_SET_SOCKET.
     */
    private Flowable<Integer> delayTurnOnStick(int result) {
        if (result == 0) {
            return Flowable.just(1).delay(1, TimeUnit.SECONDS);
        }
        return Flowable.create(emitter -> emitter.onError(new Throwable(ERROR_SET_SOCKET)), BackpressureStrategy.BUFFER);
    }

    /**
     * Powers on through the socket entry at index, unless a turn-on is already running. If the
     * status is 0, it sets status 1 at once. Otherwise it sets status 0, and getSocketParams sets
     * status 1 ten seconds after that succeeds. A non-zero final result or any error shows the
     * generic fail panel.
     */
    private void turnOnBySmartSocket() {
        if (!isTurnOnHost) {
            startTurnOnAnim();
            Flowable<String> flowable;
            // 插座未通电时直接通电，否则先断电，10秒后再通电
            if (status == 0) {
                flowable = SocketRequestUtils.setSmartSocketStatus(sn, 1, index);
            } else {
                flowable = SocketRequestUtils.setSmartSocketStatus(sn, 0, index)
                        .map(resp -> new JSONObject(resp).getInt(RESULT))
                        .flatMap(this::getSocketParams);
            }
            setSmartSocketStatus = flowable.map(resp -> new JSONObject(resp).getInt(RESULT))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> {
                        if (result != 0) {
                            doOnTurnOnFail();
                        }
                    }, it -> doOnTurnOnFail());
        }
    }

    /**
     * Marks a turn-on as running and plays a press effect on the main button: 100 ms down to 90 %
     * then 100 ms back. The wave restarts 120 ms after the press ends. Status polling begins here
     * for every turn-on path.
     */
    private void startTurnOnAnim() {
        isTurnOnHost = true;
        turnon_tips.setVisibility(View.GONE);
        // A wave left running is stopped first, so the restart after the press animation begins
        // cleanly.
        if (mWaveView.isWaveRunning()) {
            mWaveView.stopWaveView();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF
                        , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation1.setDuration(100);
                mBtnMainTurnOn.startAnimation(scaleAnimation1);
                mHandler.postDelayed(() -> mWaveView.startWaveView(), 120);
            }
        });
        mBtnMainTurnOn.startAnimation(scaleAnimation);
        // 2秒后开始检测设备是否上线
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_STATUS, 2000);
        }
    }

    /**
     * Ends a turn-on attempt: clears the running flag, resets the poll count and removes queued
     * poll messages, so no further checkStatus runs.
     */
    private void stopAnim() {
        isTurnOnHost = false;
        turnon_tips.setVisibility(View.GONE);
        checkStatusCount = 0;
        mWaveView.stopWaveView();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_CHECK_STATUS);
        }
    }

    /**
     * Polls the stored host, which refreshDeviceInfo keeps up to date. Online means success, and a
     * host that has left the store means failure. Otherwise it schedules the next poll 2 seconds
     * later and refreshes from the server on every 10th poll; poll 70 reports a timeout.
     */
    private void checkStatus() {
        checkStatusCount++;
        RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(mHost.getRemoteId());
        if (RemoteDeviceUtils.isOnline(remoteDevice)) {
            // 开机成功
            doOnTurnOnSuccess();
        } else if (remoteDevice == null) {
            // 设备不存在
            doOnTurnOnFail();
        } else {
            if (checkStatusCount < CHECK_STATUS_LIMIT) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_STATUS, 2000);
                }
                if (checkStatusCount % CHECK_STATUS_REFRESH == 0) {
                    // 每检测10次（间隔2000毫秒）网络请求一次验证是否已变成在线
                    refreshDeviceInfo(remoteId, true);
                }
            } else {
                // 超过检测次数仍未上线，显示超时错误
                doOnTurnOnTimeOut();
            }
        }
    }

    /**
     * Shows the fail panel with the text mapped from a wake-up error code.
     */
    private void ShowError(int result) {
        Resources mResources = mActivity.getResources();
        String message = mResources.getString(GetErrorMessageID(result));
        doOnTurnOnFail(message);
    }

    /**
     * Maps a wake-up error code to a message resource; unlisted codes such as 1210 fall back to
     * the timeout text, and 1212, for example, gives the wrong-password text.
     */
    private int GetErrorMessageID(int result) {
        int resourceID = R.string.wakeup_timeout;
        switch (result) {
            case 1209:
                resourceID = R.string.wakeup_not_alive;
                break;
            case 1211:
                resourceID = R.string.wakeup_password_empty;
                break;
            case 1212:
                resourceID = R.string.wakeup_password_error;
                break;
            case 1205:
                resourceID = R.string.wakeup_service_fail;
                break;
        }
        return resourceID;
    }

    private void doOnTurnOnTimeOut() {
        doOnTurnOnFail(getString(R.string.wakeup_timeout));
    }

    private void doOnTurnOnFail() {
        doOnTurnOnFail(getString(R.string.turnon_message_fail));
    }

    /**
     * Stops the turn-on, writes the reason into the fail panel and grows and fades it in over 500
     * ms. The socket tips are hidden and, once the animation starts, the main button and wave are
     * too.
     */
    private void doOnTurnOnFail(String message) {
        stopAnim();
        turnon_fail_reason.setText(getString(R.string.turn_on_reason, message));
        fail_view.setVisibility(View.VISIBLE);
        smart_socket_tips.setVisibility(View.GONE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mWaveView.stopWaveView();
                mBtnMainTurnOn.setVisibility(View.GONE);
            }
        });
        fail_view.startAnimation(animationSet);
    }

    /**
     * Shows the success panel with the same grow-and-fade animation as the fail panel. Polling has
     * already stopped, because checkStatus schedules no new poll on success, and stopAnim is not
     * called here.
     */
    private void doOnTurnOnSuccess() {
        mSuccessView.setVisibility(View.VISIBLE);
        smart_socket_tips.setVisibility(View.GONE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                mWaveView.stopWaveView();
                mBtnMainTurnOn.setVisibility(View.GONE);
            }
        });
        mSuccessView.startAnimation(animationSet);
    }

    /**
     * Second stage of the socket off-then-on cycle. A result of 0 waits 10 seconds and then sets
     * the socket entry at index to the emitted value 1. Any other result becomes an
     * ERROR_SET_SOCKET error.
     */
    private Flowable<String> getSocketParams(int result) {
        if (result == 0) {
            return Flowable.just(1).delay(10, TimeUnit.SECONDS)
                    .flatMap(status -> SocketRequestUtils.setSmartSocketStatus(sn, status, index));
        }
        return Flowable.create(
                emitter -> emitter.onError(new Throwable(ERROR_SET_SOCKET)),
                BackpressureStrategy.BUFFER);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle data) {
        if (1000 == dialogId && Activity.RESULT_OK == which) {
            if (mDialogType == 1) {
                WebOperationUtils.redirectURL("http://links.example/ZXdWrs", getActivity());
            }
            return true;
        } else {
            return super.onDialogClick(dialogId, which, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        backFragment(3);
        if (mWaveView != null) {
            mWaveView.stopWaveView();
        }
        return true;
    }

    @Override
    public void onResume() {
        // Sets the title before super.onResume, so a host replaced in onLoadData shows its name
        // again.
        mTitle.setText(RemoteDeviceUtils.getName(mHost));
        super.onResume();
    }

    @Override
    public void onLoadData(Bundle data) {
        super.onLoadData(data);
        if (data != null) {
            String remoteId = data.getString("KEY_REMOTE_ID");
            RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteId);
            if (remoteDevice != null) {
                String remoteIdNew = RemoteDeviceUtils.getRemoteId(remoteDevice);
                if (!TextUtils.isEmpty(remoteIdNew)) {
                    mHost = remoteDevice;
                    this.remoteId = remoteIdNew;
                    if (EnterpriseFunctionUtils.isSupportRemoteTurnOn(false)) {
                        Subscribe.disposable(getSmartSocketStatus);
                        getSocketStatus();
                    }
                    // Uses the bundle's remote id, held in the local variable of the same name,
                    // not the field.
                    refreshDeviceInfo(remoteId, false);
                    mTitle.setText(RemoteDeviceUtils.getName(mHost));
                }
            }
            checkNotFindDevice(data, remoteDevice);
        }
    }

    /**
     * Asks the server for fresh device details unless the host is already marked refreshed;
     * refresh = true forces the call. The result replaces mHost and the stored host, which
     * checkStatus reads.
     */
    private void refreshDeviceInfo(String remoteId, boolean refresh) {
        if (mHost != null && (!mHost.isRefreshDevice() || refresh)) {
            getRemoteDetail = DeviceRefreshUtils.refreshDeviceDetail(remoteId)
                    .doOnNext(remoteDevice -> mHost = remoteDevice)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(remoteDevice -> RemoteDeviceStore.setRemoteDevices(remoteDevice),
                            throwable -> {
                                // Server errors carry a JSON message; the code 150626306 opens the
                                // device-removed dialog, and every error is logged.
                                if (throwable instanceof ApiException) {
                                    String msg = ((ApiException) throwable).getErrorMsg();
                                    int code = JSONUtils.parseJsonInt(msg, "code");
                                    // 设备已不存在
                                    if (code == 150626306) {
                                        showDeviceNotExist(remoteId);
                                    }
                                }
                                LogUtil.i(LogUtil.TAG, "refreshDeviceDetail  fail " + throwable.getMessage());
                            });
        }
    }

    public void showDeviceNotExist(String targetRemoteId) {
        getMainActivity().showDeviceRemoveDialog(targetRemoteId);
    }

    private void getNoPasswordTip() {
        // Shows the no-password hint only when the answer has a non-empty tip; errors are only
        // logged.
        getNoPasswordTipsDisposable = RemoteTipsUtils.getRemoteTip(remoteId, "", getActivity()).subscribe(data -> {
            if (data != null) {
                String tip = data.getNeed_psw_tips();
                if (!TextUtils.isEmpty(tip)) {
                    llNoPwdHint.setVisibility(View.VISIBLE);
                    noPwdHint.setText(tip);
                }
            }
        }, throwable -> {
            if (throwable != null) {
                LogUtil.e(LogUtil.TAG, "getNoPasswordTip: err" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAnim();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_STOP_LOAD);
        }
        Subscribe.disposable(getSmartSocketStatus, setSmartSocketStatus
                , getRemoteDetail, startTurnOn, getNoPasswordTipsDisposable);
        if (shortcutGuide != null) {
            shortcutGuide.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shortcutGuide != null) {
            shortcutGuide.dismiss();
        }
    }

    /**
     * Stores the shown flag before building the guide, so it appears only once even if showing
     * fails. It highlights the settings icon with 12 dp padding on each side, and auto-dismiss is
     * off, so only the component's click callback closes it.
     */
    private void showGuideAddShortcut() {
        SPUtils.putBoolean("HOST_FUNCTION_GUIDE_SHOW_ADD_SHORTCUT", true, getActivity());
        GuideBuilder builder = new GuideBuilder();
        int padding20 = DisplayUtils.dp2px(12, getActivity());
        builder.setTargetView(mIvSetting)
                .setAlpha(200)
                .setHighTargetCorner(8)
                .setHighTargetPaddingTop(padding20)
                .setHighTargetPaddingRight(padding20)
                .setHighTargetPaddingLeft(padding20)
                .setHighTargetPaddingBottom(padding20)
                .setAutoDismiss(false);
        ShortcutHostComponent component = new ShortcutHostComponent(true, getActivity());
        component.setOnGuideClickListener(() -> shortcutGuide.dismiss());
        builder.addComponent(component);
        shortcutGuide = builder.createGuide();
        shortcutGuide.show(getActivity());
    }

    /**
     * Shows a not-found dialog when no host was found. Its confirm button goes back and logs a
     * shortcut event with the bundle's KEY_SHORTCUT_SYSTEM value.
     */
    private void checkNotFindDevice(Bundle data, RemoteDevice remoteDevice) {
        if (remoteDevice == null) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
            dialog.setMessageText(getActivity().getString(R.string.not_find_current_device));
            dialog.setButton(-1, getActivity().getString(R.string.Confirm),
                    (dialogInterface, i) -> {
                        onBackPressed();
                        StatisticUtil.sendSensorEvent("主机快捷方式", "点击快捷方式_未找到硬件_确认",
                                data.getString("KEY_SHORTCUT_SYSTEM"));
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    });
            dialog.show();
        }
    }
}
