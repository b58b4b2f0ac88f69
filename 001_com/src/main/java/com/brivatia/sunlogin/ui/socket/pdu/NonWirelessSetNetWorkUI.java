/*
 * Walks a maintainer's device through wired or cellular network binding over Bluetooth and then
 * hands off to the naming screen. initView picks a per-model layout and path: the PDU patch board
 * first passes a policy check; P4 polls the device until the button can be used; Q2Pro talks to
 * the device through getBlePlugOp. Taps, Handler messages and device callbacks all go through one
 * EventListener, which reads each device reply in onReceiveCustomData. A timed Handler message
 * moves a progress bar and arms a timeout that calls connectNetErr, and every success or failure
 * path ends in dismissLoadingView to cancel those messages.
 */
package com.brivatia.sunlogin.ui.socket.pdu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blufi.espressif.BlufiClient;

import com.clj.fastble.data.BleDevice;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.hardware.ActiveSimListUI;
import com.brivatia.sunlogin.ui.kvm.Q2ProSettingIpUIView;
import com.brivatia.sunlogin.ui.kvm.SetNameAndPwdUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.ui.socket.SmartSocketModifyNameUI;
import com.brivatia.sunlogin.ui.socket.SmartSocketSetNetworkUI;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.SocketUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.bluetooth.operate.IConnectListener;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * The model name read in onCreate picks the branch in almost every method. The patch board and
 * Q2Pro can bind at once. P4 starts with canBind false and needs a ready module and network before
 * the wired button is enabled.
 */
public class NonWirelessSetNetWorkUI extends FragmentUI {

    private static final String TAG = "SmartSocketSetNetworkUI";
    /**
     * Compared case-insensitively with the etherWork and cellwork fields the device reports.
     */
    private static final String NETWORK_VALID = "valid";
    private Handler mHandler;
    /**
     * Handler message codes. Each remove* helper below clears one of them, so the same code cannot
     * be queued twice.
     */
    private static final int MSG_WHAT_UPDATE_PROCESS = 1;
    private static final int MSG_WHAT_ADD_TIME_OUT = 2;
    private static final int MSG_WHAT_CONFIGURE_MTU = 3;
    private static final int MSG_WHAT_DEVICE_INFO = 4;
    private static final int MSG_WHAT_DEVICE_CONFIG = 5;
    private static final int MSG_WHAT_Q2PRO_GET_ETH_STATUS = 6;
    /**
     * Delays in milliseconds: the module-status repoll, the cellular-network repoll, the wait
     * before the first patch board request, and the connect timeouts for normal models and for P4
     * and Q2Pro.
     */
    private static final int GET_MODEL_STATUS_DELAY = 6000;
    private static final int GET_DEVICE_INFO_DELAY = 10000;
    private static final int BLUETOOTH_DEVICE_CONFIGURE_MTU_TIME = 5000;
    private static final int CONNECT_BLUETOOTH_DEVICE_TIME = 25000;
    private static final int CONNECT_BLUETOOTH_DEVICE_P4_TIME = 120000;
    /**
     * Sets both the timeout delay and the progress step size in calculateDelay. onCreate replaces
     * it per model before any view exists.
     */
    private int connectTimeOut = CONNECT_BLUETOOTH_DEVICE_TIME;
    private View mView;
    private View mAddFailedView;
    private View mLoadingView;
    private View mContentView;
    private TextView mTvIpAddress;
    private TextView mTvTitle;
    private TextView wiredNetwork;
    private View wifiNetwork;
    private CircularProgressView mProgressView;
    private View retryWifi;
    private TextView retryWired;
    private View tvHint;
    private TextView bindMessage;
    private View hardwareLampHint;
    private ImageView ivAddError;
    private TextView tvErrorTitle;
    private TextView tvErrorReason;
    private ImageView ivOne;
    private ImageView ivTwo;
    private Button rightButton;

    private String mBleDeviceSn;
    private String mModelName;
    private boolean is_activated;
    private CustomDialog mPolicyDialog;
    /**
     * Set to 1 only by showNoConnectedDialog. onDialogClick opens a help page for the negative
     * button only in this case.
     */
    private int mDialogType = 0;
    /**
     * Set once getDeviceInfo starts. isCanGetDevice then returns false, so later device replies
     * cannot start a second bind request. Cleared only when a new wired attempt begins.
     */
    private boolean isGetSn = false;
    /**
     * Marks that the device confirmed init. showNoConnectedDialog uses it to pick the timeout
     * message.
     */
    private boolean isInItBleDevice = false;
    /**
     * Recomputed from every parsed device reply. It feeds the failure text and the help page
     * chosen in onDialogClick.
     */
    private boolean isNetConnect = false;
    /**
     * When false, replies go to initPlugData and the wired button opens the SIM list instead of
     * starting a bind.
     */
    private boolean canBind = false;
    /**
     * Passed back into getBleAddInfo with each new reply. A wired attempt nulls it so the attempt
     * starts from no earlier data.
     */
    private SocketAddInfo bleAddInfo;

    /**
     * One object serves as BluFi callback, click listener and BLE connect listener, so all device
     * results and taps end up in this fragment's state.
     */
    private final EventListener mEventListener = new EventListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so progress updates, timeouts and device requests run on the
        // UI thread and may touch views directly.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_PROCESS:
                        setProcess(msg.arg1);
                        break;
                    case MSG_WHAT_ADD_TIME_OUT:
                        connectNetErr("");
                        break;
                    case MSG_WHAT_CONFIGURE_MTU:
                        // Asks for both SN and config. The get_dev_info and get_usr_conf replies
                        // then arrive in onReceiveCustomData.
                        SocketRequestUtils.requestBleDeviceSn();
                        SocketRequestUtils.requestBleDeviceConfigInfo();
                        break;
                    case MSG_WHAT_DEVICE_INFO:
                        LogUtil.i(TAG, "get device net info");
                        SocketRequestUtils.requestBleDeviceSn();
                        break;
                    case MSG_WHAT_DEVICE_CONFIG:
                        LogUtil.i(TAG, "get device config");
                        SocketRequestUtils.requestBleDeviceConfigInfo();
                        break;
                    // The header button is hidden while the ethernet status request is in flight.
                    // connectNetErr shows it again on failure so the user can set an IP by hand.
                    case MSG_WHAT_Q2PRO_GET_ETH_STATUS:
                        if (rightButton != null) {
                            rightButton.setVisibility(View.INVISIBLE);
                        }
                        BluetoothConnectUtils.getBlePlugOp().setConnectListener(mEventListener);
                        BluetoothConnectUtils.getBlePlugOp().getEthStatus();
                        break;
                    default:
                        break;
                }
            }
        };
        // Sends BluFi custom data to the listener. Without this, onReceiveCustomData never runs
        // and the flow stops at the timeout.
        BlufiClient mBlufiClient = BluetoothConnectUtils.getBluFiClient();
        if (mBlufiClient != null) {
            mBlufiClient.setBlufiCallback(mEventListener);
        }
        if (getArguments() != null) {
            mModelName = getArguments().getString("smart_config_model_name");
            // P4 and Q2Pro get 120000 ms. Every other model gets 25000 ms, which also covers
            // missing arguments because of the field's initial value.
            if (SocketRequestUtils.isBriviTixP4Model(mModelName)
                    || KvmOperationUtils.isKvmQ2ProSeries(mModelName)) {
                connectTimeOut = CONNECT_BLUETOOTH_DEVICE_P4_TIME;
            } else {
                connectTimeOut = CONNECT_BLUETOOTH_DEVICE_TIME;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. When the user comes back from a child fragment, the
        // same view returns and initView does not run again.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.non_wireless_set_network_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mTvTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mContentView = mView.findViewById(R.id.rv_set_network);
        mLoadingView = mView.findViewById(R.id.rl_progress);
        mAddFailedView = mView.findViewById(R.id.rl_pdu_add_failed);
        mProgressView = mView.findViewById(R.id.circularProgressView);
        mTvIpAddress = mView.findViewById(R.id.tv_ip);
        wiredNetwork = mView.findViewById(R.id.btn_wired_network);
        wifiNetwork = mView.findViewById(R.id.btn_wifi_network);
        retryWifi = mView.findViewById(R.id.tv_retry_wifi);
        retryWired = mView.findViewById(R.id.btn_retry_wired);

        ivAddError = mView.findViewById(R.id.iv_add_error);
        tvErrorTitle = mView.findViewById(R.id.tv_error_title);
        tvErrorReason = mView.findViewById(R.id.tv_error_reason);
        wiredNetwork.setOnClickListener(mEventListener);
        wifiNetwork.setOnClickListener(mEventListener);
        retryWifi.setOnClickListener(mEventListener);
        retryWired.setOnClickListener(mEventListener);
        tvHint = mView.findViewById(R.id.tv_set_network_hint);
        bindMessage = mView.findViewById(R.id.tv_bind_message);
        hardwareLampHint = mView.findViewById(R.id.tv_hardware_lamp_hint);
        ivOne = mView.findViewById(R.id.iv_set_network_way_one);
        ivTwo = mView.findViewById(R.id.iv_set_network_way_two);
        rightButton = mView.findViewById(R.id.g_headtitle_right_button);
        // The patch board can bind at once but must first pass the policy check. Its P8Pro variant
        // swaps the two guide images.
        if (SocketRequestUtils.isPduPatchBoard(mModelName)) {
            if (SocketRequestUtils.isPduP8ProModel(mModelName)) {
                ivOne.setImageResource(R.drawable.icon_pdu_p8pro_set_network_one);
                ivTwo.setImageResource(R.drawable.icon_pdu_p8pro_set_network_two);
            }
            canBind = true;
            mTvTitle.setText(getString(R.string.title_remote_control_network));
            bindMessage.setVisibility(View.GONE);
            requestPduPolicy();
        } else if (SocketRequestUtils.isBriviTixP4Model(mModelName)) {
            initP4View();
        } else if (KvmOperationUtils.isKvmQ2ProSeries(mModelName)) {
            hardwareLampHint.setVisibility(View.VISIBLE);
            ivOne.setImageResource(R.drawable.bind_q2pro_first);
            ivTwo.setImageResource(R.drawable.bind_q2pro_second);
            ivAddError.setImageResource(R.drawable.icon_q2pro_add_error);
            rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
            rightButton.setText(R.string.set_q2pro_eth_ip);
            rightButton.setVisibility(View.VISIBLE);
            canBind = true;
        }
    }

    @Override
    protected boolean onRightClick() {
        // The listener is set again before each request, so the result arrives in onGetEtnIp.
        BluetoothConnectUtils.getBlePlugOp().setConnectListener(mEventListener);
        BluetoothConnectUtils.getBlePlugOp().getEthIp();
        return true;
    }

    /**
     * Rebuilds the screen for P4: wired only, one guide image, and a failure reason with a
     * coloured, clickable middle part. With canBind still false, it disables the button and
     * schedules the first SN request after GET_MODEL_STATUS_DELAY, which starts the initPlugData
     * polling loop.
     */
    private void initP4View() {
        tvHint.setVisibility(View.INVISIBLE);
        ivOne.setVisibility(View.VISIBLE);
        ivTwo.setVisibility(View.GONE);
        bindMessage.setVisibility(View.VISIBLE);
        wifiNetwork.setVisibility(View.GONE);
        retryWifi.setVisibility(View.GONE);
        ivOne.setImageResource(R.drawable.icon_p4_set_network);
        mTvTitle.setText(getString(R.string.str_pdu_connect_title));
        wiredNetwork.setText(getString(R.string.str_pdu_connect_title));
        // The margin is set only when the parent is a LinearLayout; other layout params are left
        // as they are.
        ViewGroup.LayoutParams layoutParams = wiredNetwork.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = DisplayUtils.dp2px(40, getActivity());
        }
        retryWired.setText(getString(R.string.reagain));
        ivAddError.setImageResource(R.drawable.icon_p4_add_error);
        tvErrorTitle.setText(getString(R.string.p4_connect_net_error_title));
        String reasonOne = getString(R.string.p4_connect_net_error_reason_one);
        String reasonOneDetail = getString(R.string.p4_connect_net_error_reason_one_detail);
        String reasonTwo = getString(R.string.p4_connect_net_error_reason_two);
        String allMsg = reasonOne + reasonOneDetail + reasonTwo;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allMsg);
        // The span covers only the middle string. For example, if reasonOne has 10 chars and the
        // detail has 6, it covers indexes 10 to 16, leaving both reasons plain.
        int detailStart = reasonOne.length();
        int detailEnd = detailStart + reasonOneDetail.length();
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_enable)),
                detailStart, detailEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // updateDrawState keeps the red colour and drops the default link underline. A click opens
        // a help page and records a click event.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebOperationUtils.redirectURL("http://url.example/XdGraq", getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
                ds.setUnderlineText(false);
            }
        }, detailStart, detailEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvErrorReason.setText(spannableStringBuilder);
        // canBind is always false here because only the other model branches set it, so the button
        // starts disabled with waiting text.
        wiredNetwork.setEnabled(canBind);
        if (!canBind) {
            wiredNetwork.setText(R.string.get_info_and_wait);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_DEVICE_INFO, GET_MODEL_STATUS_DELAY);
        }
    }

    @Override
    protected boolean onDialogClick(int requestCode, int which, Bundle dialogData) {
        // Request code 1000 comes only from showNoConnectedDialog. Any button on it is consumed
        // here, and only the negative button opens a help page: one for the patch board, one when
        // the network is not connected, and another otherwise.
        if (requestCode == 1000) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (mDialogType == 1) {
                    if (SocketRequestUtils.isPduPatchBoard(mModelName)) {
                        WebOperationUtils.redirectURL(
                                "http://url.example/YJrIbs",
                                getActivity());
                    } else if (!isNetConnect) {
                        WebOperationUtils.redirectURL(
                                "http://url.example/XdGraq",
                                getActivity());
                    } else {
                        WebOperationUtils.redirectURL(
                                "http://url.example/HHZJXr",
                                getActivity());
                    }
                }
            }
            return true;
        }
        return super.onDialogClick(requestCode, which, dialogData);
    }


    /**
     * Asks the server whether this user already agreed. An error is treated like a refusal and
     * shows the dialog, and the loading animation stops in both cases.
     */
    private void requestPduPolicy() {
        Disposable disposable = SocketMainUIParse.requestPduPolicy(mView, mModelName,
                        getUserName(), getPassword(), getActivity())
                .compose(Subscribe.switchSchedulers())
                .subscribe(isAgree -> {
                    // The agreement is cached locally under a key made from the user name, so each
                    // account is tracked separately.
                    if (isAgree) {
                        SPUtils.putBoolean("AGREE_PDU_POLICY" + getUserName(), true, getActivity());
                    } else {
                        showPduPolicyDialog();
                    }
                    LoadingAnimUtil.stopAnim(mView);
                }, throwable -> {
                    showPduPolicyDialog();
                    LoadingAnimUtil.stopAnim(mView);
                });
        getDisposableList().add(disposable);
    }


    /**
     * Reuses one dialog instance across calls and resets its texts each time.
     */
    private void showPduPolicyDialog() {
        if (mPolicyDialog == null) {
            mPolicyDialog = new CustomDialog(getActivity());
        }
        mPolicyDialog.setTitleText(getString(R.string.use_tips));
        String context = getString(R.string.pdu_policy);
        // In Chinese, colour is applied from index 4 to the end so that part looks like a link.
        // Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        if (LanguageUtils.isChinese()) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(context);
            spannable.setSpan(
                    new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_textcolor)), 4,
                    context.length(), 33);
            mPolicyDialog.setMessageText(spannable);
        } else {
            mPolicyDialog.setMessageText(context);
        }
        // A tap on the message text opens the policy page. The two buttons either agree or leave.
        mPolicyDialog.sendMessageListener(v -> {
                    WebOperationUtils.redirectURL("http://url.example/aqsqWt", getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setPositiveButton(R.string.agree_and_continue, (dialog, which) -> {
                    // The agreement is saved locally before the server call, so a failed upload
                    // does not bring the dialog back from the local flag.
                    SPUtils.putBoolean("AGREE_PDU_POLICY" + getUserName(), true,
                            getActivity());
                    Disposable disposable =
                            SocketRequestUtils.setAgreeProtocol(getUserName(), getPassword(), mModelName)
                                    .compose(Subscribe.switchSchedulers())
                                    .subscribe(new DefaultSuccessConsumer(),
                                            new DefaultErrorConsumer());
                    getDisposableList().add(disposable);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    // Declining leaves the screen, because binding is not allowed without
                    // agreement.
                    backFragment();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    /**
     * Starts a connect attempt: it swaps content for the progress view, then rearms the timeout. A
     * timeout message left from an earlier attempt is removed first, so only one is pending.
     */
    private void showLoadingView() {
        mTvTitle.setText(getString(R.string.str_pdu_connect_title));
        if (mTvIpAddress != null) {
            mTvIpAddress.setText(getString(R.string.connecteding));
            mTvIpAddress.setVisibility(View.VISIBLE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        if (mAddFailedView != null) {
            mAddFailedView.setVisibility(View.GONE);
        }
        // The delay comes from connectTimeOut, so P4 and Q2Pro wait 120 s and the other models 25
        // s.
        removeTimeOut();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_ADD_TIME_OUT,
                    connectTimeOut);
        }
        // Starts the self-rescheduling progress chain at 1%.
        setProcess(1);
    }

    /**
     * Every success and failure path ends here. It cancels progress ticks, pending SN polls and
     * the timeout, so nothing fires after the result. The MTU message is not cleared here.
     */
    private void dismissLoadingView(boolean isFailedView) {
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mAddFailedView != null) {
            if (isFailedView) {
                mAddFailedView.setVisibility(View.VISIBLE);
            } else {
                mAddFailedView.setVisibility(View.GONE);
            }
        }
        removeSetProgress();
        removeDelay();
        removeTimeOut();
    }

    /**
     * Each call draws progress/100 and posts the next step. The chain stops at 100, so the bar
     * stays at 99% until a result sets it to 1.
     */
    private void setProcess(int progress) {
        if (progress >= 100) {
            return;
        }
        if (mProgressView == null) {
            return;
        }
        mProgressView.setProgress(progress / 100f);
        int currentProgress = progress + 1;
        // Message.obtain(mHandler) sets the target, so sendMessageDelayed delivers it to
        // handleMessage.
        Message msg = Message.obtain(mHandler);
        msg.what = MSG_WHAT_UPDATE_PROCESS;
        msg.arg1 = currentProgress;
        mHandler.sendMessageDelayed(msg, calculateDelay(currentProgress));
    }

    /**
     * Steps 2 to 79 wait connectTimeOut/120 and steps 80 to 100 wait twice that. That is 78 + 42 =
     * 120 units, so the bar reaches its last step close to the timeout. For 25000 ms, a unit is
     * 208 ms and the total is 24960 ms.
     */
    private long calculateDelay(int progress) {
        long delay = connectTimeOut / 120;
        if (progress >= 80) {
            delay = delay * 2;
        }
        return delay;
    }

    private void removeSetProgress() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_WHAT_UPDATE_PROCESS);
    }

    private void removeDelay() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_WHAT_DEVICE_INFO);
    }

    private void removeTimeOut() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_WHAT_ADD_TIME_OUT);
    }

    private void removeConfigureMtu() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_WHAT_CONFIGURE_MTU);
    }

    /**
     * An empty text makes the other overload pick a message from the stage the attempt reached.
     */
    private void showNoConnectedDialog() {
        showNoConnectedDialog("");
    }

    private void showNoConnectedDialog(String text) {
        mDialogType = 1;
        Bundle bundle = new Bundle();
        // Checked in order: no SN yet, then no network (ethernet-capable models get the PDU text,
        // others the P4 text), then no init. If all three stages passed, the title stays empty.
        if (TextUtils.isEmpty(text)) {
            if (!isGetSn) {
                text = getString(R.string.str_get_sn_time_out);
            } else if (!isNetConnect) {
                if (SocketRequestUtils.isSupportEthernet(mModelName)) {
                    text = getString(R.string.str_pdu_wired_connect_failed);
                } else {
                    text = getString(R.string.str_p4_wired_connect_failed);
                }
            } else if (!isInItBleDevice) {
                text = getString(R.string.str_init_ble_device_time_out);
            }
        }
        bundle.putString("DIALOG_EXIT_TITLE", text);
        bundle.putString("DIALOG_EXIT_CONTENT",
                getString(R.string.str_pdu_retry_connected));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                getString(R.string.get_message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, bundle);
        // Records a failed-add analytics event each time the dialog is shown.
        StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加失败");
    }

    private void getDeviceInfo(SocketAddInfo addInfo) {
        // Set before the async chain so that replies arriving during the request cannot start it
        // twice.
        isGetSn = true;
        // Saves the SN, fetches bind info, turns it into bind params, then sends them to the
        // device. Success shows nothing here; the next step happens when a set_client_init reply
        // reaches onReceiveCustomData.
        Disposable disposable = Flowable.just(addInfo).flatMap(addInfoBean -> {
            mBleDeviceSn = addInfoBean.getSn();
            return SocketUtils.getBindInfo(this, addInfoBean);
        }).flatMap(SocketUtils::getBindParams)
                .compose(Subscribe.switchSchedulers())
                .subscribe(setNetworkParams ->
                        SocketRequestUtils.setNetWorkConfiguration(setNetworkParams, mBleDeviceSn), throwable -> {
                    // API error codes are mapped to separate messages: 3003 shows a confirm with
                    // R.string.socket_have_been_bind, 8000 shows the get-bind failure text, and
                    // any other code uses the stage-based text. Every code is uploaded with the
                    // SN.
                    if (throwable instanceof ApiException) {
                        int code = ((ApiException) throwable).getErrorCode();
                        if (code == 3003) {
                            StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加失败");
                            showDialogConfirm(R.string.socket_have_been_bind);
                        } else if (code == 8000) {
                            showNoConnectedDialog(getString(R.string.str_pdu_get_bind_failed));
                        } else {
                            showNoConnectedDialog("");
                        }
                        SocketRequestUtils.uploadAddErrorInfo(mBleDeviceSn, code);
                    } else {
                        showNoConnectedDialog("");
                        SocketRequestUtils.uploadAddErrorInfo(mBleDeviceSn, throwable.getLocalizedMessage());
                    }
                    // The failure view replaces the progress view and the pending timeout is
                    // cleared.
                    dismissLoadingView(true);
                });
        getDisposableList().add(disposable);
    }

    /**
     * Runs on the set_client_init reply. It removes the timeout first, so it cannot fire during
     * the 2-second wait before moving on.
     */
    private void initBleDevice() {
        isInItBleDevice = true;
        StatisticUtil.sendSensorEvent("插座/插线板添加", "插座/插线板添加_添加成功");
        removeTimeOut();
        // The 2-second delay runs before the progress view is hidden. The result is delivered on
        // the thread set by switchSchedulers.
        Disposable disposable = Flowable.just(1)
                .delay(2, TimeUnit.SECONDS)
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    if (mProgressView != null) {
                        // setProgress takes a fraction, so 1 shows a full bar.
                        mProgressView.setProgress(1);
                    }
                    dismissLoadingView(false);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_SN", mBleDeviceSn);
                    // Opens the naming screen with the SN fetched earlier in getDeviceInfo.
                    startFragment(SmartSocketModifyNameUI.class, bundle);
                }, new DefaultErrorConsumer());
        getDisposableList().add(disposable);
    }

    /**
     * Called on timeout with an empty text, or with a specific text when the device reports no
     * network.
     */
    private void connectNetErr(String connectFailedDesc) {
        // Stops the BLE op's repeating requests before the failure view is shown.
        BluetoothConnectUtils.getBlePlugOp().removeAllLooper();
        // Q2Pro gets no dialog. Its header button comes back so the user can set the ethernet IP.
        if (!KvmOperationUtils.isKvmQ2ProSeries(mModelName)) {
            showNoConnectedDialog(connectFailedDesc);
        } else {
            if (rightButton != null) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
        dismissLoadingView(true);
    }

    /**
     * Disposes pending subscriptions and clears the scheduled handler messages, then closes the
     * BluFi client and disconnects the device, so no callback reaches this fragment after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getDisposableList().dispose();
        removeConfigureMtu();
        removeSetProgress();
        removeDelay();
        removeTimeOut();
        BluetoothConnectUtils.closeBluFiClient();
        BluetoothConnectUtils.getBlePlugOp().disconnectedDevice();
    }

    /**
     * Handles both device transports. BluFi custom data drives the patch board and P4, and
     * IConnectListener callbacks drive Q2Pro. Clicks and the P4 polling logic are here too,
     * because they read the same parsed reply.
     */
    private class EventListener extends BluFiCallbackWrapper implements View.OnClickListener, IConnectListener {

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            super.onReceiveCustomData(client, status, data);
            // Status 0 means the data was received. Any other status is only logged, and the
            // timeout handles the attempt.
            if (status == 0) {
                // The bytes are decoded with the platform default charset.
                String customStr = new String(data);
                LogUtil.i(TAG, "PduSetNetWork>>>onReceiveCustomData>>>success>>>" + customStr);
                // The new reply is combined with the previous bleAddInfo. A null result ends
                // handling of this reply.
                bleAddInfo = SocketMainUIParse.getBleAddInfo(bleAddInfo, customStr);
                if (bleAddInfo == null) {
                    return;
                }
                // Updated before any branch, so failure texts and the help page match the latest
                // reply.
                isNetConnect = isNetConnected(bleAddInfo);
                // In the P4 waiting stage every reply goes to the readiness check, whatever its
                // function name.
                if (!canBind) {
                    initPlugData();
                    return;
                }
                // A non-zero result, or a reply with no function, is ignored. The poll or timeout
                // already running decides what happens next.
                if (bleAddInfo.getResult() != 0 || !canBind) {
                    return;
                }
                String function = bleAddInfo.getFunction();
                if (TextUtils.isEmpty(function)) {
                    return;
                }
                // A get_dev_info reply with a network and complete identifiers starts binding.
                // Without a network, ethernet-capable models fail at once and the others poll for
                // cellular in getSimNet.
                if ("get_dev_info".equalsIgnoreCase(function)) {
                    if (isNetConnect) {
                        if (isCanGetDevice(bleAddInfo)) {
                            getDeviceInfo(bleAddInfo);
                        }
                    } else {
                        // Ethernet-capable models are not polled again; a missing network here
                        // ends the attempt.
                        if (SocketRequestUtils.isSupportEthernet(mModelName)) {
                            connectNetErr(getString(R.string.str_pdu_wired_connect_failed));
                        } else {
                            getSimNet();
                        }
                    }
                } else if ("set_client_init".equalsIgnoreCase(function)) {
                    initBleDevice();
                } else if ("get_usr_conf".equalsIgnoreCase(function)) {
                    if (SocketRequestUtils.isPduPatchBoard(mModelName)
                            && !TextUtils.isEmpty(bleAddInfo.getIpAddress())
                            && !"0.0.0.0".equalsIgnoreCase(bleAddInfo.getIpAddress())) {
                        mTvIpAddress.setText(getString(R.string.str_pdu_ip_address, bleAddInfo.getIpAddress()));
                        mTvIpAddress.setVisibility(View.VISIBLE);
                    }
                    // If binding cannot start, the cellular poll in getSimNet takes over. It does
                    // nothing when isGetSn is already set.
                    if (isNetConnect && isCanGetDevice(bleAddInfo)) {
                        getDeviceInfo(bleAddInfo);
                    } else {
                        getSimNet();
                    }
                }
            } else {
                LogUtil.i(TAG, "setNetWork>>>onReceiveCustomData>>>error>>>" + status);
            }
        }

        /**
         * P4 readiness loop. If the module is not ready, it polls the SN again in 6 s. If SN and
         * ICCID are present and a network is up, binding is enabled. With no network it checks
         * whether the SIM is active, and with no identifiers it asks for config.
         */
        private void initPlugData() {
            // Each poll sends MSG_WHAT_DEVICE_INFO, so the loop continues until the module reports
            // ready.
            if (!SocketRequestUtils.isModeReady(bleAddInfo.getIccidStatus(), mModelName)) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_DEVICE_INFO, GET_MODEL_STATUS_DELAY);
            } else {
                // For P4 both SN and ICCID must be non-empty. Until then the config request below
                // is sent.
                if (isCanGetDevice(bleAddInfo)) {
                    if (isNetConnect) {
                        canBind = true;
                        wiredNetwork.setEnabled(true);
                        wiredNetwork.setText(getString(R.string.str_pdu_connect_title));
                    } else {
                        getSimStatus(bleAddInfo.getIccid());
                    }
                } else {
                    // Sent with no delay. Its reply comes back here through onReceiveCustomData
                    // because canBind is still false.
                    mHandler.sendEmptyMessage(MSG_WHAT_DEVICE_CONFIG);
                }
            }
        }

        /**
         * The button is enabled in every outcome. An active SIM allows binding; an inactive SIM or
         * a failed request leaves the button opening the SIM activation list.
         */
        private void getSimStatus(String iccid) {
            LogUtil.i(TAG, "getSimStatus");
            Disposable disposable = SocketRequestUtils.getSimActiveStatus(iccid)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(response -> {
                        // The is_activated field is read from the response into the class field.
                        is_activated = JSONUtils.parseJsonBoolean(response, "is_activated");
                        wiredNetwork.setEnabled(true);
                        if (is_activated) {
                            canBind = true;
                            wiredNetwork.setText(R.string.str_pdu_connect_title);
                        } else {
                            wiredNetwork.setText(R.string.active_sim_card);
                        }
                    }, throwable -> {
                        // A failed status request is treated like an inactive SIM, so the user can
                        // still open the SIM list.
                        wiredNetwork.setEnabled(true);
                        wiredNetwork.setText(R.string.active_sim_card);
                    });
            getDisposableList().add(disposable);
        }

        /**
         * Polling is worth it only for cellular-capable models that are offline but have complete
         * identifiers and have not started binding.
         */
        private boolean isNeedLoopGetNet(SocketAddInfo addInfo) {
            return SocketRequestUtils.isSupportCellNet(mModelName)
                    && !isNetConnected(addInfo) && isCanGetDevice(addInfo);
        }

        /**
         * Offline replies during binding end here. The device is polled every 10 s while the poll
         * condition holds, or the attempt fails if identifiers are present but cellular is not
         * supported.
         */
        private void getSimNet() {
            if (isNeedLoopGetNet(bleAddInfo)) {
                // The timeout stops this loop: connectNetErr calls removeAllLooper, and
                // dismissLoadingView removes the MSG_WHAT_DEVICE_INFO message.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_DEVICE_INFO, GET_DEVICE_INFO_DELAY);
            } else if (isCanGetDevice(bleAddInfo)) {
                connectNetErr(getString(R.string.str_p4_wired_connect_failed));
            }
        }

        /**
         * Returns false after binding has started, and for any model other than P4 and the patch
         * board, so Q2Pro never takes this path.
         */
        private boolean isCanGetDevice(SocketAddInfo addInfo) {
            if (addInfo == null || isGetSn) {
                return false;
            }
            if (SocketRequestUtils.isBriviTixP4Model(mModelName)) {
                return !TextUtils.isEmpty(addInfo.getSn())
                        && !TextUtils.isEmpty(addInfo.getIccid());
            } else if (SocketRequestUtils.isPduPatchBoard(mModelName)) {
                return !TextUtils.isEmpty(addInfo.getSn());
            }
            return false;
        }

        // Ethernet is checked first; cellular is only consulted when ethernet is not valid.
        private boolean isNetConnected(SocketAddInfo addInfo) {
            boolean isNetConnected = false;
            if (SocketRequestUtils.isSupportEthernet(mModelName) && (!TextUtils.isEmpty(addInfo.getEtherWork())
                    && NETWORK_VALID.equalsIgnoreCase(addInfo.getEtherWork()))) {
                isNetConnected = true;
            }
            // Cellular is checked only for models that support it; a value other than
            // NETWORK_VALID leaves the result false.
            if (SocketRequestUtils.isSupportCellNet(mModelName)
                    && !isNetConnected && (!TextUtils.isEmpty(addInfo.getCellwork())
                    && NETWORK_VALID.equalsIgnoreCase(addInfo.getCellwork()))) {
                isNetConnected = true;
            }
            return isNetConnected;
        }

        /**
         * Both wired buttons share one path, and both Wi-Fi buttons open the Wi-Fi setup screen.
         * Every click is recorded for analytics afterwards.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_wired_network
                    || id == R.id.btn_retry_wired) {
                // Resets the attempt's flags and arms the timeout before sending the first device
                // request. isInItBleDevice is not reset here.
                if (canBind) {
                    isNetConnect = false;
                    isGetSn = false;
                    showLoadingView();
                    // Cleared so that getBleAddInfo does not combine new replies with data from a
                    // failed attempt.
                    bleAddInfo = null;
                    if (mHandler != null) {
                        // Q2Pro asks for ethernet status; the other models request SN and config.
                        int msgWhat = MSG_WHAT_CONFIGURE_MTU;
                        if (KvmOperationUtils.isKvmQ2ProSeries(mModelName)) {
                            msgWhat = MSG_WHAT_Q2PRO_GET_ETH_STATUS;
                        }
                        long delay = 0;
                        // The patch board waits 5000 ms before its first request; other models
                        // send at once.
                        if (SocketRequestUtils.isPduPatchBoard(mModelName)) {
                            delay = BLUETOOTH_DEVICE_CONFIGURE_MTU_TIME;
                        }
                        mHandler.sendEmptyMessageDelayed(msgWhat, delay);
                    }
                } else {
                    // Only a P4 without binding rights gets here. The SN and ICCID are passed when
                    // known so the SIM list can find the card.
                    StatisticUtil.sendSensorEvent("开机设备_插线板" + mModelName, "插线板_连接设备_进入SIM卡列表");
                    Bundle bundle = new Bundle();
                    if (bleAddInfo != null) {
                        bundle.putString("SN", bleAddInfo.getSn());
                        bundle.putString("iccid", bleAddInfo.getIccid());
                    }
                    startFragment(ActiveSimListUI.class, bundle, true);
                }
            } else if (id == R.id.btn_wifi_network
                    || id == R.id.tv_retry_wifi) {
                // Bind type 1 and the model name tell the Wi-Fi setup screen how to continue.
                Bundle bundle = new Bundle();
                bundle.putInt("smart_config_bind_type", 1);
                bundle.putString("smart_config_model_name", mModelName);
                startFragment(SmartSocketSetNetworkUI.class, bundle);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * After a Q2Pro reconnect the SN is requested, and the result arrives in onGetSn.
         */
        @Override
        public void onNetChanged(BleDevice bleDevice, int status, boolean isReconnect) {
            if (isReconnect && KvmOperationUtils.isKvmQ2ProSeries(mModelName)){
                BluetoothConnectUtils.getBlePlugOp().getDeviceSn();
            }
        }

        /**
         * Q2Pro success path. It fills the bar, cancels the pending messages, and opens the name
         * and password screen with the SN.
         */
        @Override
        public void onGetSn(String sn) {
            if (mProgressView != null) {
                mProgressView.setProgress(1);
            }
            dismissLoadingView(false);
            Bundle bundle = new Bundle();
            bundle.putString("SN", sn);
            startFragment(SetNameAndPwdUI.class, bundle);
            // dismissLoadingView hides the content, so it is shown again to give the user the bind
            // screen when they come back.
            if (mContentView != null) {
                mContentView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGetEtnIp(String protocol, String ip, String mask,
                               String gateWay, String dns) {
            // The five ethernet values are copied into one bean for the Q2Pro IP settings screen.
            NetWayBean netWayBean = new NetWayBean();
            netWayBean.setWired_proto(protocol);
            netWayBean.setWired_dns(dns);
            netWayBean.setWired_ip(ip);
            netWayBean.setWired_netmask(mask);
            netWayBean.setWired_gateway(gateWay);
            Bundle bundle = new Bundle();
            bundle.putParcelable("DATA", netWayBean);
            startFragment(Q2ProSettingIpUIView.class, bundle);
        }
    }
}
