/*
 * Adds a cellular smart plug identified by serial number, IMEI and ICCID. It first asks the server
 * whether the plug is already bound, who owns it and whether its SIM is activated, then either
 * opens the bind-tips flow, asks for a reset, or lets the user name and bind it. Binding runs as
 * an Rx chain: it builds the add info, binds through SocketBindHelper and checks the bind
 * parameters. Meanwhile a main-looper Handler drives a fake progress ring and a timeout. The
 * handler messages, the bind flags (isBound, isOwner, isActivated, bindFailed) and the view fields
 * are shared state. queryBindStatus writes them, and updateViewState and onClick read them.
 */
package app.socket.setnetwork;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.SocketBindHelper;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import java.util.concurrent.TimeUnit;

import app.device2.DeviceCache;
import app.device2.HostSettings;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

import app.ixrolin.SessionState;

import app.ui.AddHardwareSuccessFragment;

import app.parser.JsonRequests;

import app.socket.SmartPlugJsonParser;

/**
 * 智能插座添加
 */
public class SmartSocketAddFragment extends BaseFragment implements View.OnClickListener {
    public static final String ICCID_KEY = "ICCID";
    public static final String IMEI_KEY = "IMEI";
    public static final String PLUG_TYPE_KEY = "KEY_PLUG_TYPE";
    /**
     * The two message kinds handled by ProgressHandler: one advances the progress ring by one
     * percent, the other ends the wait and restores the setup view.
     */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_TIMEOUT = 2;
    /**
     * Sets both the timeout delay and, through getProgressDelay, how fast the ring fills.
     */
    public static final int DEFAULT_TIMEOUT_MS = 25000;
    public View rootView;
    public EditText nameEditText;
    public ImageView networkIcon;
    public TextView snView;
    public TextView iccidView;
    public TextView ipView;
    public LinearLayout bindMessageLayout;
    public TextView imeiView;
    public String sn;
    public String iccid;
    public String plugType;
    public String imei;
    /**
     * Set by parseBindInfo from the server reply. Together with isOwner and isActivated, it
     * decides both what the bind button says and what tapping it does.
     */
    public boolean isBound;
    public boolean isOwner;
    public TextView resetHintView;
    public TextView deviceNameHintView;
    public String modelName;
    public Button bindButton;
    /**
     * activationChecked makes the power-info request run at most once per fragment instance. A
     * later re-query after a reset reuses the first isActivated value.
     */
    public boolean isActivated;
    public boolean activationChecked;
    public View networkLayout;
    public View progressLayout;
    public CircularProgressView progressView;
    /**
     * Once set, updateViewState hides the bind button and name input for good, and nothing here
     * clears it.
     */
    public boolean bindFailed;
    public Handler handler;
    public int timeoutMs = DEFAULT_TIMEOUT_MS;

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(getString(R.string.add_hardware));
        networkIcon = rootView.findViewById(R.id.iv_set_network);
        snView = rootView.findViewById(R.id.tv_sn);
        imeiView = rootView.findViewById(R.id.tv_imei);
        iccidView = rootView.findViewById(R.id.tv_iccid);
        bindMessageLayout = rootView.findViewById(R.id.ll_bind_message);
        resetHintView = rootView.findViewById(R.id.tv_reset_hint);
        bindButton = rootView.findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(this);
        ipView = rootView.findViewById(R.id.tv_ip);
        networkLayout = rootView.findViewById(R.id.rv_set_network);
        progressLayout = rootView.findViewById(R.id.rl_progress);
        progressView = rootView.findViewById(R.id.circularProgressView);
        nameEditText = rootView.findViewById(R.id.socket_name);
        deviceNameHintView = rootView.findViewById(R.id.set_device_name_hint);
    }

    /**
     * Static so it can be used as a method reference in the bind chain; it only forwards to
     * SocketBindHelper.checkBindParams with the flag set to true.
     */
    public static Publisher<SocketBindParams> bindSocket(SocketBindParams socketBindParams) throws Exception {
        return SocketBindHelper.checkBindParams(socketBindParams, true);
    }

    private void cancelProgressUpdate() {
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    /**
     * Each call shows value percent and schedules the next percent, so the ring fills by chaining
     * messages until 100, which stops the chain without drawing. With the default 25000 ms, 99%
     * appears at about 24544 ms, just before the timeout message.
     */
    private void updateProgress(int value) {
        if (value >= 100) {
            return;
        }
        if (progressView != null) {
            progressView.setProgress(value / 100f);
            int nextValue = value + 1;
            // Message.obtain(handler) sets the message's target to this handler, so the delayed
            // send comes back to ProgressHandler.
            Message message = Message.obtain(handler);
            message.what = MSG_PROGRESS;
            message.arg1 = nextValue;
            handler.sendMessageDelayed(message, getProgressDelay(nextValue));
        }
    }

    /**
     * Must run after initViews, because it writes to the serial, IMEI and ICCID views and then
     * starts the server query that needs those ids.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("KEY_SN");
            imei = bundle.getString(IMEI_KEY);
            iccid = bundle.getString(ICCID_KEY);
            plugType = bundle.getString(PLUG_TYPE_KEY);
        }
        snView.setText(sn);
        imeiView.setText(imei);
        iccidView.setText(iccid);
        queryBindStatus();
    }

    private void showLoadingView() {
        if (ipView != null) {
            ipView.setText(getString(R.string.add_hardware_ing));
            ipView.setVisibility(View.VISIBLE);
        }
        if (networkLayout != null) {
            networkLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Any earlier timeout is dropped first, so a second bind attempt gets a full timeoutMs
        // wait.
        cancelTimeout();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
        }
        updateProgress(1);
    }

    // The last fifth of the progress advances at half speed.
    private long getProgressDelay(int value) {
        // With 25000 ms the step is 208 ms, so values 2 to 79 wait 208 ms each and values 80
        // onward wait 416 ms.
        int step = timeoutMs / 120;
        return value >= 80 ? step * 2 : step;
    }

    private void showSetupView() {
        if (networkLayout != null) {
            networkLayout.setVisibility(View.VISIBLE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // Removing both message kinds stops the ring and keeps a late timeout from firing after
        // the view has already been reset.
        cancelProgressUpdate();
        cancelTimeout();
    }

    /**
     * Bound to the main looper in onCreate, so updateProgress and showSetupView always touch views
     * on the UI thread.
     */
    private class ProgressHandler extends Handler {

        ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                SmartSocketAddFragment.this.updateProgress(msg.arg1);
            } else if (msg.what == MSG_TIMEOUT) {
                SmartSocketAddFragment.this.showSetupView();
            }
        }
    }

    /**
     * Result is fixed at 0 here; the name is not part of the add info and is passed separately to
     * SocketBindHelper.
     */
    public final SocketAddInfo buildAddInfo() {
        SocketAddInfo socketAddInfo = new SocketAddInfo();
        socketAddInfo.setSn(sn);
        socketAddInfo.setType(plugType);
        socketAddInfo.setIccid(iccid);
        socketAddInfo.setResult(0);
        return socketAddInfo;
    }

    /**
     * The fields are filled by parseBindInfo before checkActivation runs, so the flags are ready
     * when onBindStatusLoaded reads them on the main thread. The subscription is added to the
     * fragment's disposable list.
     */
    public final void queryBindStatus() {
        LoadingView.showLoadingView(rootView);
        Disposable disposable = SmartPlugJsonParser.verifyDeviceInfo(sn, imei, iccid)
                .doOnNext(json -> parseBindInfo(json))
                .flatMap(json -> checkActivation(json))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(json -> onBindStatusLoaded(json), e -> onBindStatusError(e));
        getDisposableList().add(disposable);
    }

    public final void parseBindInfo(String json) throws Exception {
        isBound = JsonRequests.getBooleanField(json, "is_bind");
        String ownerId = JsonRequests.getStringFieldFromJson(json, "userid");
        modelName = JsonRequests.getStringFieldFromJson(json, "model");
        // The plug counts as owned only when the server's user id is non-empty and equals the
        // current session token; an empty id always means not owner.
        isOwner = !TextUtils.isEmpty(ownerId) && ownerId.equals(SessionState.getToken());
    }

    public final void parseActivation(String info) throws Exception {
        isActivated = JsonRequests.getBooleanField(info, "is_activated");
        activationChecked = true;
    }

    public final Publisher<String> checkActivation(String json) throws Exception {
        if (activationChecked) {
            return Flowable.just(json);
        }
        // Both branches pass the original bind-status json on, because doOnNext keeps the stream
        // item while only the activation fields are recorded.
        return SmartPlugApi.requestPowerInfo(iccid).doOnNext(info -> parseActivation(info));
    }

    /**
     * An unbound plug changes nothing here, so the views keep their layout state for naming. Owned
     * but not activated goes to SIM activation. Bound to someone else goes to the reset screen.
     */
    public final void onBindStatusLoaded(String json) throws Exception {
        LoadingView.hideLoadingView(rootView);
        if (isBound) {
            if (isOwner) {
                if (isActivated) {
                    updateViewState();
                } else {
                    navigateToBindTips();
                }
            } else {
                startFragment(ResetFragment.class, null, false);
            }
        }
    }

    /**
     * The view is updated before the toast, and bindFailed hides the bind controls. Error code
     * 8001 gets its own message; any other failure, API or not, gets the generic one.
     */
    public final void onBindStatusError(Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        bindFailed = true;
        updateViewState();
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (apiException.getErrorCode() == 8001) {
                showToast(R.string.hardware_info_err);
            } else {
                showToast(R.string.add_hardware_err);
            }
        } else {
            showToast(R.string.add_hardware_err);
        }
    }

    /**
     * Replaces this screen with the SIM activation screen, passing the model name read from the
     * server.
     */
    public final void navigateToBindTips() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putString(ICCID_KEY, iccid);
        bundle.putString("MODEL", modelName);
        startFragment(ActiveSimFragment.class, bundle, true);
    }

    public final void startBind(String name) {
        AnalyticsHelper.recordEventWithParams("\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801",
                "\u626b\u4e00\u626b",
                "\u6dfb\u52a0\u5230\u672c\u8d26\u53f7");
        // The 5 second delay holds back both success and failure before the result reaches the UI,
        // while the progress ring keeps running.
        Disposable disposable = Flowable.just(buildAddInfo())
                .flatMap(socketAddInfo -> addSocket(name, socketAddInfo))
                .flatMap(bindParams -> SmartSocketAddFragment.bindSocket(bindParams))
                .delay(5, TimeUnit.SECONDS)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(bindParams -> onBindSuccess(bindParams), e -> onBindError(e));
        getDisposableList().add(disposable);
    }

    public final Publisher<SocketBindParams> addSocket(String name, SocketAddInfo socketAddInfo) throws Exception {
        return SocketBindHelper.bindSocket(SmartSocketAddFragment.this, socketAddInfo, name, true);
    }

    /**
     * Jumps the ring straight to full. An activated SIM goes to the success screen; otherwise
     * binding still ends in the activation flow.
     */
    public final void onBindSuccess(SocketBindParams bindParams) throws Exception {
        if (progressView != null) {
            progressView.setProgress(1f);
        }
        if (isActivated) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(AddHardwareSuccessFragment.class, bundle, true);
        } else {
            navigateToBindTips();
        }
    }

    /**
     * Codes 3003 and 8000 get specific dialogs. API errors report the code through
     * notifyPlugMessage, and other errors report their message text. Every path ends in
     * showSetupView so the ring and timeout stop.
     */
    public final void onBindError(Throwable e) throws Exception {
        if (e instanceof ApiException) {
            int errorCode = ((ApiException) e).getErrorCode();
            if (errorCode == 3003) {
                AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                        "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u5931\u8d25");
                showDialogConfirm(R.string.socket_have_been_bind);
            } else if (errorCode == 8000) {
                showDialogConfirm(getString(R.string.str_pdu_get_bind_failed));
            } else {
                showDialogConfirm(getString(R.string.add_hardware_err));
            }
            SmartPlugApi.notifyPlugMessage(sn, errorCode);
        } else {
            showDialogConfirm(getString(R.string.add_hardware_err));
            SmartPlugApi.notifyPlugText(sn, e.getLocalizedMessage());
        }
        showSetupView();
    }

    /**
     * Three states: owned shows device details and a go-to-detail button; bound to another user
     * shows the reset hint; unbound shows the name input and add button. bindFailed is applied
     * last so it wins over all three.
     */
    public final void updateViewState() {
        if (isBound) {
            if (isOwner) {
                bindMessageLayout.setVisibility(View.VISIBLE);
                resetHintView.setVisibility(View.GONE);
                networkIcon.setImageResource(R.drawable.scan_device_icon);
                deviceNameHintView.setVisibility(View.GONE);
                nameEditText.setVisibility(View.GONE);
                bindButton.setText(R.string.str_go_hardware_detail);
            } else {
                bindMessageLayout.setVisibility(View.GONE);
                resetHintView.setVisibility(View.VISIBLE);
                networkIcon.setImageResource(R.drawable.icon_c4_reset);
                deviceNameHintView.setVisibility(View.GONE);
                nameEditText.setVisibility(View.GONE);
                bindButton.setText(R.string.str_has_reset);
            }
        } else {
            bindMessageLayout.setVisibility(View.VISIBLE);
            resetHintView.setVisibility(View.GONE);
            networkIcon.setImageResource(R.drawable.scan_device_icon);
            deviceNameHintView.setVisibility(View.VISIBLE);
            nameEditText.setVisibility(View.VISIBLE);
            bindButton.setText(R.string.account_add);
        }
        if (bindFailed) {
            bindButton.setVisibility(View.GONE);
            deviceNameHintView.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // The result comes back from the reset screen. A reported reset re-runs the bind-status
        // query, and anything else leaves this screen after 300 ms.
        if (data != null && data.getBoolean("has_reset")) {
            queryBindStatus();
        } else {
            handler.postDelayed(this::backFragment, 300);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_bind) {
            if (isBound) {
                if (isOwner) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_SN", sn);
                    // When the plug is already in the device cache, its cached model picks the
                    // P1-family main view or the general socket view. When it is not cached, the
                    // host list is opened with the serial set as host name and the first tab
                    // selected.
                    SmartPlug smartPlug = DeviceCache.getSmartPlugById(sn);
                    if (smartPlug != null) {
                        if (SmartPlugApi.isP1Family(smartPlug.getModel())) {
                            startFragment(BriviTixMainUIView.class, bundle, true);
                        } else {
                            startFragment(SocketMainUIView.class, bundle, true);
                        }
                    } else {
                        HostSettings.getInstance().setHostName(sn);
                        SessionState.setTabIndex(0);
                        bundle.putBoolean("release_all_fragment", true);
                        startFragment(HostListFragment2.class, bundle, 4, true);
                    }
                } else {
                    startFragment(ResetFragment.class, null, false);
                }
            } else {
                // An empty name only shows a toast; the loading view, timeout and bind chain start
                // only for a non-empty name.
                String name = nameEditText.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    showLoadingView();
                    startBind(name);
                } else {
                    showToast(R.string.socket_name_empty);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView runs initData, so the handler exists before any
        // progress or timeout message is sent.
        handler = new ProgressHandler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_socket_scan_add_ui, null);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending progress and timeout messages are removed so that none reaches this fragment
        // after it is destroyed.
        cancelProgressUpdate();
        cancelTimeout();
        super.onDestroy();
    }
}
