package com.brivatia.sunlogin.ui.smartsocketmain;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entity.SwStatusOuterClass;
import app.smartplug.SmartplugOuterClass;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ElectricInfo;
import com.brivatia.sunlogin.bean.SocketInitParams;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.widget.CountDownView;
import com.brivatia.sunlogin.widget.WaveView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.SmartPlugApi;
import app.util.AnalyticsHelper;
import app.util.LocaleUtils;
import app.util.RxUtils;
import app.util.LinkOpener;
import app.util.ServiceTheme;

import app.fragment.BaseFragment;

import app.devicelist.HostDeviceFragment;

import java.util.ArrayList;
import java.util.List;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.listener.CountDownListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import app.ixrolin.SessionState;

import app.websocket.WebSocketManager;

import app.channel.listener.ChannelListeners;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

import app.dialog.ThreeChoiceDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.CountDownDialog;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.dialog.SmartFunctionTipsDialog;
import app.dialog.FirmwareUpgradeDialog;

import app.parser.JsonRequests;

import app.socket.ElectricCensusFragment;
import app.socket.SocketLogFragment;
import app.socket.SmartPlugJsonParser;

import app.socket.setnetwork.SmartSocketSettingFragment;
import app.socket.setnetwork.ShutDownFragment;
import app.socket.setnetwork.SocketUpgradeFragment;
import app.socket.setnetwork.SmartSocketBindFragment;
import app.socket.setnetwork.ReportLogger;

import app.timing.TimingListFragment;

import org.json.JSONObject;

public class SocketMainUIView extends BaseFragment implements View.OnClickListener, CountDownListener, ChannelListeners.OnSmartPlugListener, LoadingDialog.OnTimeoutListener {
    private static final String INIT_FAIL = "INIT_FAIL";
//屏幕高度
    private static final float SCREEN_HEIGHT = 647f;
    private static final float SCREEN_WIDTH = 375.0f;
//开关状态
    private static final String SOCKET_CLOSE = "socket_close";
    private static final String SOCKET_OPEN = "socket_open";
    private static final String SOCKET_OFFLINE = "socket_offline";
    private static final int ACTION_REQUEST_LOOPER_ELECTRIC_INFO = 5;
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_CLOSE = 0;
    private View mView;
    private Handler mHandler;
    private UpgradeInfo upgradeInfo;
    private ImageView ivBindHost;
    private TextView tvBindHost;
    private ImageView ivTiming;
    private View flSocketBkg;
    private View llNetInfo;
    private TextView tvTiming;
    private CountDownView mCountDownView;
    private TextView tvCountDownTime;
    private TextView tvCountDown;

    private static final int ACTION_STOP_ANIMAL = 2;
    private static final int ACTION_REQUEST_TIME_OUT = 3;
    private static final int ACTION_REQUEST_LOOPER = 4;
    private static final int ACTION_SUCCESS = 0;
    private Disposable disposable;

    private Disposable deleteCountDown;
    private Disposable getCountDown;
    private Disposable addCountDown;

    private Disposable agreeProtocolDispose;
    private Disposable upgradeInfoDispose;

    private Disposable electricInfoDispose;

    private ArrayList<String> listHour = new ArrayList<>();
    private ArrayList<String> listMinute = new ArrayList<>();
    private Runnable countDownThread = new Runnable() {
        @Override
        public void run() {
            mCountDownSeconds--;
            if (mCountDownSeconds > 0) {
                updateCountProcess(mCountDownSeconds);
            } else {
                stopCountDown();
                if (SOCKET_OFFLINE.equals(mSocketState)) {
                    return;
                }
                //倒计时结束，开关状态与倒计时动作不一致时切换状态
                if ((SOCKET_OPEN.equals(mSocketState) ? 1 : 0) != action) {
                    mSocketState = action == ACTION_CLOSE ? SOCKET_CLOSE : SOCKET_OPEN;
                    initSocketStateView(mSocketState);
                }
            }
        }
    };
    private CountDownDialog mCountDownDialog;
    private ImageView mIvSetting;

    private TextView tvSmartSocketState;
    private ValueAnimator valueAnimator;
    private Disposable initSocketStatus;
    private LoadingDialog mLoadingDialog;
    private WaveView waveView;
    private TextView tvCountDownFill;
    private TextView tvTimingFill;

    private ImageView ivSocketPower;
    private ImageView ivCountDown;
    private ImageView ivSocket;
    private LinearLayout llToolBar;
    private LinearLayout llOffline;

    private int action;
    private int mMinute;
    private int mHour;
    private int mCountDownMinute;
    private int mCountDownTotalTime;
    private int mCountDownRemain;
    private int mCountDownSeconds;
    private String mSocketState;

    private boolean isRequestCountDown;
    private int mEndCountDownTime;
    private int mStartCountDownTime;

    private boolean isStartCount;
    private String sn;

    private String currentVersion;
    private ImageView iv_electric_quantity;
    private LinearLayout ll_electric_quantity;
    private Disposable getDevicesStatus;
    private ImageView ivSignal;
    private TextView operatorInfo;
    private TextView signalInfo;

    private boolean isBindHost;
    private TextView tvHostName;
    private TextView power_indicator;
    private RemoteDevice mHost;
    private View vwDivideLine;
    private TextView tv_current_power;
    private TextView tv_electric;
    private TextView tv_electric_full;
    private ActionDialog policyDialog;
    private boolean isCacheData;

    private boolean isFirstInit;
    private boolean isRequestUpgradeInfo;
    private FirmwareUpgradeDialog mForceUpgradeDialog;
    private int mDialogType;
    private SmartPlug smartPlug;
    private boolean isLooperSocketElectric;
    private SocketInitParams socketInitParams;
    private ElectricInfo electricInfo;
    private boolean isPageVisible;
    private boolean isRemoveMessage;
    private boolean isLooperSocketStatus;
    private String modelType;
    private boolean isSignalLoad;

    /**
     * 屏幕高度低于设计高度时，按比例缩小插座图片及状态文字的上边距
     */
    private void adjustViewLayout() {
        // The bitmap is decoded only to read the image's natural size.
        Bitmap bmPower = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.socket_light);
        int bitmapWidth = bmPower.getWidth();
        int bitmapHeight = bmPower.getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height in dp, compared to a 647 dp design height. For example, 582 dp gives a rate of
        // 0.9, so the image is scaled to 90% and the 45 top margin becomes 40.
        float screenHeight = displayMetrics.heightPixels / displayMetrics.density;
        float rate = screenHeight / SCREEN_HEIGHT;
        if ((rate < 1.0f)) {
            bitmapWidth = (int) (bitmapWidth * rate);
            bitmapHeight = (int) (bitmapHeight * rate);
            if (!SOCKET_OFFLINE.equals(mSocketState)) {
                View tvState = mView.findViewById(R.id.smart_socket_state);
                LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) tvState.getLayoutParams();
                llParams.topMargin = (int) (45 * rate);
                tvState.setLayoutParams(llParams);
            }
        }
        ViewGroup.LayoutParams socketImgParams = ivSocket.getLayoutParams();
        socketImgParams.height = bitmapHeight;
        socketImgParams.width = bitmapWidth;
        ivSocket.setLayoutParams(socketImgParams);
    }

    private void applyNoBindOperation() {
        if (SmartPlugJsonParser.countUnsupportedDevices() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_绑定主机");
            startFragment(SmartSocketBindFragment.class, bundle);
        } else {
            showDialogConfirm(R.string.no_find_host);
        }
    }

    /**
     * 切换开关状态
     */
    private void changeSocketStatus(String socketState) {
        boolean isOpen = socketState.equals(SOCKET_OPEN);
        //传入目标开关状态
        int state = isOpen ? 0 : 1;
        AnalyticsHelper.recordEventWithParams("开机设备_插座" + modelType, "插座_开关", isOpen ? "开启" : "关闭");
        ivSocketPower.setEnabled(false);
        if (waveView != null) {
            waveView.startWaveView();
        }
        // A 30 s timeout re-enables the power button and stops the wave if no reply comes.
        // dismissLoading removes this message on success or failure.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(ACTION_REQUEST_TIME_OUT, 30000);
        }
        // A result of 0 means the switch succeeded. A running countdown is deleted because the
        // manual toggle replaces it.
        disposable = SmartPlugApi.setPlugStatus(sn, state, 0).map(s -> new JSONObject(s).getInt("result")).compose(RxUtils.applyMainSchedulers()).subscribe(integer -> {
            if (integer == 0) {
                if (isStartCount) {
                    deleteCountDown();
                }
                setSocketSuccess(socketState);
            } else {
                setSocketFail(ReportLogger.errorMessage(integer));
            }
        }, throwable -> setSocketFail(throwable.getLocalizedMessage()));

    }

    private void deleteCountDown() {
        stopCountDown();
        mStartCountDownTime = 0;
        mEndCountDownTime = 0;
        // Zeroing both times keeps initCountDownInfo from restarting or flipping this countdown.
        deleteCountDown = SmartPlugApi.deleteCountdown(sn, 0).compose(RxUtils.applyMainSchedulers()).subscribe(s -> AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_取消倒计时"), new LogErrorConsumer());
    }

    //关闭倒计时弹窗
    private void dismissCountDownDialog() {
        if (mCountDownDialog != null && mCountDownDialog.isShowing()) {
            mCountDownDialog.dismiss();
        }
    }

    //停止波纹动画并移除超时消息
    private void dismissLoading() {
        ivSocketPower.setEnabled(true);
        if (waveView != null) {
            waveView.stopWaveView();
        }
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_TIME_OUT);
        }
        dismissLoadingDialog();
    }

    //关闭加载弹窗
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void doOnLooperPowerInfo() {
        isLooperSocketElectric = true;
        startLooperElectricRequest();
    }

    /**
     * 下一个请求
     */
    private void doOnNextRequest(String socketVersion) {
        // Upgrade, countdown and policy checks run once per initCacheData call. Later poll results
        // skip them.
        if (!isFirstInit) return;
        isFirstInit = false;
        getUpgradeForce(socketVersion);
        getCountDownInfo(socketVersion);
        if (SessionState.customerFlagG && isPageVisible) {
            showSmartPlugPolicyDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    private void doOnRequestPowerInfo() {
        int result;
        // Power is only polled for an online plug that supports metering; otherwise the poll is
        // stopped.
        if (SOCKET_OFFLINE.equals(mSocketState) || smartPlug == null || !smartPlug.isCensusQuantity()) {
            result = -1;
        } else {
            result = 0;
        }
        if (result != 0) {
            isLooperSocketElectric = false;
            if (mHandler != null)
                mHandler.removeMessages(ACTION_REQUEST_LOOPER_ELECTRIC_INFO);
            return;
        }
        electricInfoDispose = SmartPlugApi.requestPlugElectric(sn)
                .flatMap(s -> SmartPlugJsonParser.parseElectricInfoResult(s, modelType))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(electricInfo -> {
                    // Rescheduled on both success and error, so the power poll keeps running every
                    // 10 s until doOnRequestPowerInfo sees an offline or non-metering plug.
                    doOnLooperPowerInfo();
                    this.electricInfo = electricInfo;
                    tv_current_power.setVisibility(SOCKET_OPEN.equals(mSocketState) ? View.VISIBLE : View.GONE);
                    tv_current_power.setText(getActivity().getString(R.string.current_power) + electricInfo.getPower() + "W");
                }, throwable -> doOnLooperPowerInfo());

    }

    /**
     * 获取倒计时信息
     */
    private void getCountDownInfo(String socketVersion) {
        if (SmartPlugApi.shouldPromptUpgrade(smartPlug, socketVersion)) return;
        getCountDown = SmartPlugApi.requestCountdown(sn, 0)
                .map(s -> {
                    JSONObject object = new JSONObject(s);
                    int result = object.getInt("result");
                    if (result == 0) {
                        mCountDownRemain = object.getInt("remain");
                        mCountDownTotalTime = object.getInt("count");
                        if (!isStartCount) {
                            //本地倒计时未开始时才使用服务端的动作
                            action = object.getInt("action");
                        }
                        // Turns the server's relative remain and count into absolute epoch
                        // seconds. For example, remain 120, count 600 and now 1000 give end 1120
                        // and start 520.
                        mEndCountDownTime = (int) (System.currentTimeMillis() / 1000) + mCountDownRemain;
                        mStartCountDownTime = mEndCountDownTime - mCountDownTotalTime;
                    }
                    return result;
                })
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> {
                    isRequestCountDown = integer == 0;
                    if (isRequestCountDown && !isStartCount) {
                        initCountDownInfo();
                    }
                    if (integer != 0) {
                        uploadCountDownError(ReportLogger.errorMessage(integer));
                    }
                }, throwable -> uploadCountDownError(throwable.getLocalizedMessage()));
    }

    private Flowable<String> getCurrentVersion(SocketInitParams socketInitParams) {
        int result = socketInitParams.getResult();
        if (result == 0) {
            //缓存初始化数据
            this.socketInitParams = socketInitParams;
            // Cached per serial number and read back by initCacheData on the next visit.
            MmkvPreferences.putObject("SOCKET_CACHE_DATA" + sn, socketInitParams, getActivity());
            if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getVersion())) {
                return Flowable.just(smartPlug.getVersion());

            } else {
                return SmartPlugApi.requestPlugVersion(sn).map(s -> new JSONObject(s).getString("version"));
            }
        } else {
            ReportLogger.reportEnter(sn, getUserName(), ReportLogger.errorMessage(result));
            // The error message is the INIT_FAIL marker that the subscriber in getSocketState
            // checks for.
            return Flowable.create(emitter -> emitter.onError(new Throwable(INIT_FAIL)), BackpressureStrategy.BUFFER);
        }
    }

    /**
     * 获取插座定时信息
     */
    private Flowable<SocketInitParams> getPlugTimingInfo(SocketInitParams initParams) {
        if (initParams == null) {
            return Flowable.error(new Throwable("initParams is null"));
        }
        // Timing data is loaded separately only for BluFi-init models whose init reply had no
        // timing list.
        if (SmartPlugApi.supportsBluFiInit(modelType) && (initParams.getTimingInfoList() == null || initParams.getTimingInfoList().size() <= 0)) {
            return Flowable.just(initParams).zipWith(SmartPlugJsonParser.getTimingList(sn, 0), (socketInitParams, timingInfos) -> {
                socketInitParams.setTimingInfoList(timingInfos);
                return socketInitParams;
            });
        }
        return Flowable.just(initParams);
    }

    private String getSmartTitle() {
        return smartPlug != null && !TextUtils.isEmpty(smartPlug.getName()) ? smartPlug.getName() : getString(R.string.smart_socket);
    }

    private int getSocketOfflineRes() {
        // Order matters: US, then EU, then JP, then C4, and the default image only when none of
        // these match.
        return smartPlug.isUSSmartPlug() ? R.drawable.socket_us_red : smartPlug.isEUSmartPlug() ? R.drawable.socket_eu_red : smartPlug.isJPSmartPlug() ? R.drawable.socket_jp_red : smartPlug.isSmartPlugC4Model() ? R.drawable.socket_c4_red : R.drawable.socket_red;
    }

    private int getSocketOnlineRes(boolean isOpen) {
        return smartPlug.isUSSmartPlug() ? (isOpen ? R.drawable.socket_us_light : R.drawable.socket_us_dark) : smartPlug.isEUSmartPlug() ? isOpen ? R.drawable.socket_eu_light : R.drawable.socket_eu_dark : smartPlug.isJPSmartPlug() ? isOpen ? R.drawable.socket_jp_light : R.drawable.socket_jp_dark : smartPlug.isSmartPlugC4Model() ? (isOpen ? R.drawable.socket_c4_light : R.drawable.socket_c4_dark) : isOpen ? R.drawable.socket_light : R.drawable.socket_dark;
    }

    /**
     * 获取插座状态
     */
    private void getSocketState() {
        //初始化设备信息
        initSocketStatus = SmartPlugApi
                .requestPlugStatus(sn)
                .map(SmartPlugJsonParser::parseSocketInitParams)
                .flatMap(this::getPlugTimingInfo)
                .flatMap(this::getCurrentVersion)
                .map(s -> {
                    isCacheData = false;
                    currentVersion = SmartPlugApi.stripVersionPrefix(s);
                    if (smartPlug != null) {
                        smartPlug.setVersion(currentVersion);
                    }
                    return currentVersion;
                }).flatMap(version -> {
                    //拉取智能插座隐私政策弹窗
                    return SmartPlugJsonParser.checkSmartPolicy(getUserName(), getPassword(), getActivity());
                }).doOnNext(isNeed -> {
                    // A true result clears the policy flag and stores the agreement per user. A
                    // false result sets the flag, which makes doOnNextRequest or onResume show the
                    // policy dialog.
                    SessionState.customerFlagG = !isNeed;
                    if (isNeed)
                        MmkvPreferences.putBoolean2("AGREE_SMART_POLICY" + getUserName(), true, getActivity());
                }).compose(RxUtils.applyMainSchedulers())
                .subscribe(v -> initSocketStatusInfo(), throwable -> {
                    // INIT_FAIL means the server gave a non-zero init result. socketInitParams is
                    // then kept, such as the cached copy. Any other error clears it, which makes
                    // the plug show as offline.
                    if (!INIT_FAIL.equals(throwable.getLocalizedMessage())) {
                        socketInitParams = null;
                    }
                    isCacheData = false;
                    initSocketStatusInfo();
                });
    }

    private void getUpgradeForce(String version) {
        upgradeInfoDispose = SmartPlugApi.reportPlugVersion(sn, version)
                .map(SmartPlugJsonParser::parseUpgradeInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(upgradeInfo -> handleUpgradeInfo(upgradeInfo), throwable -> handleUpgradeInfo(null));
    }

    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        // The upgrade result is kept while the page is hidden or the policy dialog is up. onResume
        // or the policy agree button shows it later.
        if (isPageVisible && !isShowPolicyDialog()) {
            //显示弹窗
            initShowFirstDialog(upgradeInfo);
        } else {
            //缓存升级结果
            isRequestUpgradeInfo = true;
        }
    }

    private void hideToolBar() {
        llToolBar.setVisibility(View.GONE);
        llOffline.setVisibility(View.VISIBLE);
    }

    private void initBindHostInfo() {
        String remoteId = DeviceCache.getRemarkMap().get(sn);
        mHost = !TextUtils.isEmpty(remoteId) ? DeviceCache.findRemoteDevice(remoteId) : null;
        if (mHost != null && !TextUtils.isEmpty(DeviceInfoUtils.getRemoteName(mHost))) {
            isBindHost = true;
            tvHostName.setVisibility(View.VISIBLE);
            tvTimingFill.setVisibility(View.VISIBLE);
            tvCountDownFill.setVisibility(View.VISIBLE);
            tv_electric_full.setVisibility(View.VISIBLE);
            tvHostName.setText(DeviceInfoUtils.getRemoteName(mHost));
            tvBindHost.setText(getString(R.string.have_been_bind));
        } else {
            isBindHost = false;
            tv_electric_full.setVisibility(View.GONE);
            tvHostName.setVisibility(View.GONE);
            tvTimingFill.setVisibility(View.GONE);
            tvCountDownFill.setVisibility(View.GONE);
            tvBindHost.setText(getString(R.string.bind_remote_host));
        }
    }

    private void initCacheData() {
        isFirstInit = true;
        socketInitParams = (SocketInitParams) MmkvPreferences.getObject("SOCKET_CACHE_DATA" + sn, getActivity());
        if (socketInitParams != null) {
            startToolBarAnim();
        } else {
            // With no cache there is nothing to show, so a loading dialog covers the first
            // request.
            showLoadingDialog();
        }
        getSocketState();
    }

    private void initCacheView() {
        mView.findViewById(R.id.ll_count_down).setEnabled(!isCacheData);
        mView.findViewById(R.id.ll_bind_host).setEnabled(!isCacheData);
        mView.findViewById(R.id.ll_timing).setEnabled(!isCacheData);
        ll_electric_quantity.setEnabled(!isCacheData);
        ivSocketPower.setEnabled(!isCacheData);
    }

    /**
     * 初始化倒计时
     */
    private void initCountDownInfo() {
        // Countdowns are only shown for an online plug.
        if (smartPlug == null || !smartPlug.isOnline()) return;
        int currSeconds = (int) (System.currentTimeMillis() / 1000);
        // mStartCountDownTime of 0 means no countdown is known.
        if (mStartCountDownTime > 0 && mEndCountDownTime > currSeconds) {
            isRequestCountDown = false;
            mCountDownSeconds = mEndCountDownTime - currSeconds;
            // percentage is the elapsed share of the whole countdown. mEndCountDownTime >
            // currSeconds keeps it below 1, so the divisor on the next line is never zero.
            float percentage = (float) (currSeconds - mStartCountDownTime) / (float) (mEndCountDownTime - mStartCountDownTime);
            // count is the full countdown length in tenths of a second, rebuilt from the remaining
            // part. For example, start 1000, end 1600 and now 1300 give percentage 0.5, 300 s left
            // and count 300 * 2 * 10 = 6000.
            int count = (int) (mCountDownSeconds * (1f / (1f - percentage)) * 10);
            startCountDown(percentage, count);
        } else if (mStartCountDownTime > 0 && mEndCountDownTime <= currSeconds && !isRequestCountDown) {
            mStartCountDownTime = 0;
            mEndCountDownTime = 0;
            mSocketState = SOCKET_OPEN.equals(mSocketState) ? SOCKET_CLOSE : SOCKET_OPEN;
            initSocketStateView(mSocketState);
        }
    }

    /**
     * 倒计时相关
     */
    private void initData() {
        ll_electric_quantity.setVisibility(smartPlug != null && (smartPlug.isCensusQuantity() || smartPlug.isSmartPlugC1ProModel()) ? View.VISIBLE : View.GONE);
        if (smartPlug != null)
            tv_electric.setText(smartPlug.isSmartPlugC1ProModel() ? R.string.electric_use_log : R.string.electric_quantity);

        listHour.clear();
        listMinute.clear();
        // 小时
        for (int i = 0; i < 24; i++) {
            listHour.add(i + " " + getString(R.string.hours));
        }
        // 分钟
        for (int i = 0; i < 60; i++) {
            listMinute.add(i + " " + getString(R.string.minute));
        }
        if (smartPlug != null) {
            initCacheData();
        }
    }

    /**
     * 初始化model
     */
    private void initModel(Bundle bundle) {
        sn = bundle.getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(sn);
        if (smartPlug == null) {
            showNotFindDevice(bundle);
        } else {
            SmartPlugApi.clearCurrentSn();
            SmartPlugApi.setCurrentModel(smartPlug.getModel());
        }
        // Runs even when no plug was found, so modelType is also set for the not-found path.
        modelType = SmartPlugApi.getPlugModel(smartPlug);
        isRemoveMessage = false;
    }

    /**
     * 实际显示当前的灯状态
     */
    private void initPowerIndicator() {
        if (smartPlug != null && smartPlug.isSupportLed()) {
            // The indicator hint shows only when the LED switch is 0, the plug is open and the
            // data is not from cache.
            if (smartPlug.getIndicatorSwitch() == 0 && SOCKET_OPEN.equals(mSocketState) && !isCacheData) {
                power_indicator.setVisibility(View.VISIBLE);
            } else {
                power_indicator.setVisibility(View.GONE);
            }
        } else {
            power_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化显示弹窗
     */
    private void initShowFirstDialog(UpgradeInfo upgradeInfo) {
        isRequestUpgradeInfo = false;
        if (SOCKET_OFFLINE.equals(mSocketState)) return;
        String remoteId = DeviceCache.getRemarkMap().get(sn);
        mHost = !TextUtils.isEmpty(remoteId) ? DeviceCache.findRemoteDevice(remoteId) : null;
        if (upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade()) {
            showUpgradeDialog();
        } else {
            if (mHost == null) {
                // The bind-host prompt is shown at most once per serial number. showBindHostDialog
                // stores the flag.
                if (!MmkvPreferences.getBoolean2("SHOW_SOCKET_BIND_HOST_DIALOG" + sn, false, getActivity())) {
                    showBindHostDialog();
                }
            } else if (isShowBindTipDialog()) {
                showBindTipDialog(mHost);
            }
        }
    }

    private void initSocketCloseStateView() {
        showToolBar();
        setSmartSocketOfflineBg();
        iv_electric_quantity.setImageResource(smartPlug.isSmartPlugC1ProModel() ? R.drawable.icon_electricity_log_offline : R.drawable.electric_quantity);
        ivCountDown.setImageResource(R.drawable.count_down_dark);
        ivBindHost.setImageResource(R.drawable.bind_host_dark);
        ivTiming.setImageResource(R.drawable.timing_dark);
        tvSmartSocketState.setText(getString(R.string.smart_socket_close));
        tv_current_power.setVisibility(View.GONE);
        ivSocket.setImageResource(getSocketOnlineRes(false));
        ivSocketPower.setVisibility(View.VISIBLE);
        ivSocketPower.setBackgroundResource(R.drawable.bg_socket_power_dark);
        tv_electric.setTextColor(getActivity().getResources().getColor(R.color.socket_count_dark));
        tvCountDown.setTextColor(getActivity().getResources().getColor(R.color.socket_count_dark));
        tvBindHost.setTextColor(getActivity().getResources().getColor(R.color.socket_count_dark));
        tvTiming.setTextColor(getActivity().getResources().getColor(R.color.socket_count_dark));
        tvHostName.setTextColor(getActivity().getResources().getColor(R.color.socket_count_dark));
    }

    private void initSocketOfflineStateView() {
        hideToolBar();
        setSmartSocketOfflineBg();
        tvSmartSocketState.setText(getString(R.string.smart_socket_offline));
        ivSocketPower.setVisibility(View.INVISIBLE);
        ivSocket.setImageResource(getSocketOfflineRes());
        tv_current_power.setVisibility(View.GONE);
        tvCountDownTime.setVisibility(View.INVISIBLE);
        mCountDownView.setVisibility(View.INVISIBLE);
        llNetInfo.setVisibility(View.GONE);
    }

    private void initSocketOpenStateView() {
        showToolBar();
        setSmartSocketOnlineBg();
        iv_electric_quantity.setImageResource(smartPlug.isSmartPlugC1ProModel() ? R.drawable.icon_electricity_log_online : R.drawable.electric_quantity_light);
        ivCountDown.setImageResource(R.drawable.count_down_light);
        ivBindHost.setImageResource(R.drawable.bind_host_light);
        ivTiming.setImageResource(R.drawable.timing_light);
        tvSmartSocketState.setText(getString(R.string.domain_access_open));
        ivSocket.setImageResource(getSocketOnlineRes(true));
        ivSocketPower.setVisibility(View.VISIBLE);
        ivSocketPower.setBackgroundResource(R.drawable.bg_socket_power_light);
        tv_electric.setTextColor(Color.WHITE);
        tvCountDown.setTextColor(Color.WHITE);
        tvBindHost.setTextColor(Color.WHITE);
        tvTiming.setTextColor(Color.WHITE);
        tvHostName.setTextColor(Color.WHITE);
    }

    /**
     * 初始化插座开关状态布局
     */
    private void initSocketStateView(String socketState) {
        switch (socketState) {
            case SOCKET_OPEN:
                initSocketOpenStateView();
                break;
            case SOCKET_CLOSE:
                initSocketCloseStateView();
                break;
            default:
                initSocketOfflineStateView();
                break;
        }
    }

    /**
     * 修改插座状态
     */
    private void initSocketStatusInfo() {
        boolean isOnline = false;
        // Cached data does not change the online flag; only a fresh reply does.
        if (smartPlug != null && !isCacheData) {
            isOnline = smartPlug.isOnline();
            // Online is decided only by whether init data was obtained. A change from the previous
            // value sets customerFlagT.
            smartPlug.setOnline(socketInitParams != null);
            if (smartPlug.isOnline() != isOnline) {
                SessionState.customerFlagT = true;
            }
        }
        if (socketInitParams != null) {
            // Status 1 means open; any other value is treated as closed.
            mSocketState = socketInitParams.getStatus() == 1 ? SOCKET_OPEN : SOCKET_CLOSE;
            if (smartPlug != null) {
                //断电记忆、LED等信息需要写入SmartPlug
                if (smartPlug.isPowerMemory()) {
                    smartPlug.setBreakPointMemory(socketInitParams.getDefStatus());
                }
                if (smartPlug.isSupportLed()) {
                    smartPlug.setIndicatorSwitch(socketInitParams.getLed());
                }
                if (!isSignalLoad && smartPlug.isSmartPlugC4Model() && smartPlug.isOnline()) {
                    loadSignalInfo();
                }
            }
        } else {
            mSocketState = SOCKET_OFFLINE;
        }
        initSocketStateView(mSocketState);
        initPowerIndicator();
        if (!isCacheData) {
            stopToolBarAnim();
            dismissLoadingDialog();
            if (!SOCKET_OFFLINE.equals(mSocketState)) {
                if (!TextUtils.isEmpty(currentVersion)) {
                    doOnNextRequest(currentVersion);
                    //获取最新的能耗信息
                    doOnRequestPowerInfo();
                }
            }
            // isRemoveMessage is set in onDestroy, so a request that finishes after destruction
            // does not re-arm the 40 s status poll.
            if (mHandler != null && !isRemoveMessage) {
                isLooperSocketStatus = true;
                startLooperStatusRequest();
            }
        }
        initCacheView();

    }

    private void initTitle() {
        TextView tvAddHostTitle = (TextView) mView.findViewById(R.id.title_text);
        tvAddHostTitle.setText(getSmartTitle());
    }

    private void initView(View view) {
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        tvSmartSocketState = (TextView) view.findViewById(R.id.tv_smart_socket_state);
        tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
        tvBindHost = (TextView) view.findViewById(R.id.tv_bind_host);
        tv_electric = (TextView) view.findViewById(R.id.tv_electric);
        iv_electric_quantity = (ImageView) view.findViewById(R.id.iv_electric_quantity);
        tvTiming = (TextView) view.findViewById(R.id.tv_timing);
        tvCountDownTime = (TextView) view.findViewById(R.id.tv_count_down_time);
        mCountDownView = (CountDownView) view.findViewById(R.id.cd_count_down);
        ivSocketPower = (ImageView) view.findViewById(R.id.iv_smart_socket_power);
        ivCountDown = (ImageView) view.findViewById(R.id.iv_count_down);
        ivBindHost = (ImageView) view.findViewById(R.id.iv_bind_host);
        ivTiming = (ImageView) view.findViewById(R.id.iv_timing);
        ivSocket = (ImageView) view.findViewById(R.id.iv_smart_socket);
        llToolBar = (LinearLayout) view.findViewById(R.id.ll_smart_socket_bar);
        llOffline = (LinearLayout) view.findViewById(R.id.ll_smart_socket_offline);
        ll_electric_quantity = (LinearLayout) view.findViewById(R.id.ll_electric_quantity);
        flSocketBkg = view.findViewById(R.id.rl_smart_socket_bkg);
        tvHostName = (TextView) view.findViewById(R.id.tv_bind_host_name);
        tvCountDownFill = (TextView) view.findViewById(R.id.tv_count_down_fill);
        tvTimingFill = (TextView) view.findViewById(R.id.tv_timing_fill);
        vwDivideLine = view.findViewById(R.id.divideLine);
        waveView = (WaveView) view.findViewById(R.id.waveView);
        power_indicator = (TextView) view.findViewById(R.id.power_indicator);
        power_indicator.setOnClickListener(this);
        tv_current_power = (TextView) view.findViewById(R.id.tv_current_power);
        tv_electric_full = (TextView) view.findViewById(R.id.tv_electric_full);
        llNetInfo = view.findViewById(R.id.ll_net_info);
        operatorInfo = (TextView) view.findViewById(R.id.tv_operator_info);
        signalInfo = (TextView) view.findViewById(R.id.tv_signal_info);
        ivSignal = (ImageView) view.findViewById(R.id.iv_signal);
        ViewUtils.setUnderline((TextView) view.findViewById(R.id.offline_tips1));
        ViewUtils.setUnderline((TextView) view.findViewById(R.id.offline_tips2));
        adjustViewLayout();

        setSmartSocketOfflineBg();
        ll_electric_quantity.setOnClickListener(this);
        llOffline.setOnClickListener(this);
        ivSocketPower.setOnClickListener(this);
        view.findViewById(R.id.fl_back).setOnClickListener(this);
        view.findViewById(R.id.fl_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_count_down).setOnClickListener(this);
        view.findViewById(R.id.ll_bind_host).setOnClickListener(this);
        view.findViewById(R.id.ll_timing).setOnClickListener(this);

        //注册插座状态监听
        WebSocketManager.getInstance().registerStateListener(this);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTimeoutSeconds(30000);
        mLoadingDialog.setTipTextRes(R.string.game_pad_loading);
    }

    //是否显示绑定主机提示弹窗
    private boolean isShowBindTipDialog() {
        String remoteId = DeviceCache.getRemarkMap().get(sn);
        mHost = !TextUtils.isEmpty(remoteId) ? DeviceCache.findRemoteDevice(remoteId) : null;
        // The bind tip is shown at most once in total, not per plug, because the key has no serial
        // number.
        return !MmkvPreferences.getBoolean2("SHOW_BIND_DIALOG", false, getActivity()) && mHost != null;
    }

    /**
     * 是否显示开启开关弹窗
     */
    private boolean isShowOpenSocketDialog() {
        String remoteId = DeviceCache.getRemarkMap().get(sn);
        mHost = !TextUtils.isEmpty(remoteId) ? DeviceCache.findRemoteDevice(remoteId) : null;
        return mHost != null && !SmartPlugJsonParser.isUnsupportedDevice(mHost);
    }

    /**
     * 隐私政策弹窗是否正在显示
     */
    private boolean isShowPolicyDialog() {
        return policyDialog != null && policyDialog.isShowing();
    }

    private void loadSignalInfo() {
        getDevicesStatus = SmartPlugApi.requestDevStatus(sn).compose(RxUtils.applyMainSchedulers()).subscribe(data -> {
            // Set on any reply, so signal info is requested only once per page instance.
            isSignalLoad = true;
            String carrier = JsonRequests.getStringFieldFromJson(data, "carrier");
            int rsrp = JsonRequests.getIntField(data, "4G_rsrp");
            // Without a carrier name the network info row stays hidden.
            if (!TextUtils.isEmpty(carrier)) {
                llNetInfo.setVisibility(View.VISIBLE);
                operatorInfo.setText(getString(R.string.c4_operator, carrier));
                // Signal bands by RSRP in dBm: below -100 is low, -100 to -86 is mid, -85 and
                // above is high. For example, -90 shows mid.
                if (rsrp < -100) {
                    signalInfo.setText(R.string.c4_4g_signal_lower);
                    ivSignal.setImageResource(R.drawable.icon_signal_lower);
                } else if (rsrp < -85) {
                    signalInfo.setText(R.string.c4_4g_signal_mid);
                    ivSignal.setImageResource(R.drawable.icon_signal_mid);
                } else {
                    signalInfo.setText(R.string.c4_4g_signal_high);
                    ivSignal.setImageResource(R.drawable.icon_signal_high);
                }
            }
        }, throwable -> AppLog.info(AppLog.tag, "loadSignalInfo err >>>>>>>>>>>>> " + throwable.getLocalizedMessage()));
    }

    private void release() {
        if (countDownThread != null) {
            getMainHandler().removeCallbacks(countDownThread);
        }
        if (mCountDownView != null) {
            mCountDownView.stop();
        }
    }

    private void setSmartSocketOfflineBg() {
        flSocketBkg.setBackground(ServiceTheme.createTopBottomGradient(getActivity().getResources().getColor(R.color.smart_bg_offline_start), getActivity().getResources().getColor(R.color.smart_bg_offline_end)));
        vwDivideLine.setBackgroundColor(getActivity().getResources().getColor(R.color.smart_bg_offline_line));
    }

    private void setSmartSocketOnlineBg() {
        flSocketBkg.setBackground(ServiceTheme.createTopBottomGradient(getActivity().getResources().getColor(R.color.smart_bg_online_start), getActivity().getResources().getColor(R.color.smart_bg_online_end)));
        vwDivideLine.setBackgroundColor(getActivity().getResources().getColor(R.color.smart_bg_online_line));
    }

    private void setSocketFail(String msg) {
        if (SOCKET_OPEN.equals(mSocketState)) {
            ReportLogger.reportShutdown(sn, getUserName(), msg);
        } else {
            ReportLogger.reportPowerOn(sn, getUserName(), msg);
        }
        showToast(SOCKET_OPEN.equals(mSocketState) ? R.string.close_socket_fail : R.string.open_socket_fail);
        dismissLoading();
    }

    private void setSocketSuccess(String socketState) {
        boolean actionOpenSuccess = SOCKET_OPEN.equals(socketState);
        // The argument is the state before the toggle, so success stores the opposite. For
        // example, passing socket_open leaves mSocketState as socket_close and the cached status
        // as 0.
        mSocketState = actionOpenSuccess ? SOCKET_CLOSE : SOCKET_OPEN;
        if (socketInitParams != null) {
            //更新开关状态
            socketInitParams.setStatus(actionOpenSuccess ? 0 : 1);
            //缓存开关状态
            MmkvPreferences.putObject("SOCKET_CACHE_DATA" + sn, socketInitParams, getActivity());
        }
        //初始化指示灯状态
        initPowerIndicator();
        //回调的结果是成功，表明插座状态一定与socketState不同
        initSocketStateView(mSocketState);
        dismissLoading();
    }

    //显示绑定主机弹窗
    private void showBindHostDialog() {
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.please) + getString(R.string.bind_remote_host));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.abandon));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.bind_host_immediately));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.bind_host_advantage));
        showDialog(1000, bundle);
        //标记为已经展示过绑定主机弹窗
        MmkvPreferences.putBoolean2("SHOW_SOCKET_BIND_HOST_DIALOG" + sn, true, getActivity());
    }

    private void showBindTipDialog(RemoteDevice mHost) {
        MmkvPreferences.putBoolean2("SHOW_BIND_DIALOG", true, getActivity());
        new SmartFunctionTipsDialog(getActivity()).setBindHostText(DeviceInfoUtils.getRemoteName(mHost)).setPositiveButton((dialog, which) -> {
            HostDeviceFragment.navigateToDevice(mHost, this, false);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).show();
    }

    private void showCloseSocketDialog(final RemoteDevice host) {
        String message = String.format(getString(R.string.close_socket_message), DeviceInfoUtils.getRemoteName(host));
        new ThreeChoiceDialog(getActivity())
                .setDialogTitle(getString(R.string.dialog_title_pdu_close, getSmartTitle()))
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(message)
                .setFirstButtonText(getString(R.string.jump_function_page))
                .setSecondButtonText(getString(R.string.str_force_disconnect_power))
                .setThirdButtonText(getString(R.string.Cancel))
                .setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onFirstClick() {
                        HostDeviceFragment.navigateToDevice(host, SocketMainUIView.this, false);
                    }

                    @Override
                    public void onSecondClick() {
                        if (FeatureGate.checkCloseAllowed(true)) {
                            changeSocketStatus(mSocketState);
                        }
                    }

                    @Override
                    public void onThirdClick() {

                    }
                }).show();
    }

    //倒计时弹窗
    private void showCountDownDialog() {
        if (mCountDownDialog == null) {
            mCountDownDialog = new CountDownDialog(getActivity(), listHour, listMinute);
        }
        AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_倒计时");
        mCountDownDialog.setCountDownListener(this);
        mCountDownDialog.setOkListener((dialog, which) -> {
            // A duration of zero just closes the dialog without starting a countdown.
            if (mCountDownSeconds > 0) {
                AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_倒计时_确认");
                // The same tenths-of-a-second unit as in initCountDownInfo. For example, 1 hour
                // gives 3600 * 10 = 36000, starting from 0 progress.
                int count = mCountDownSeconds * 10;
                startCountDown(0.0f, count);
                // The countdown action is the opposite of the current state: 1 (open) when the
                // plug is closed, 0 (close) when it is open.
                action = !SOCKET_OPEN.equals(mSocketState) ? 1 : 0;
                addCountDown = SmartPlugApi.addCountdown(sn, mCountDownSeconds + "", String.valueOf(action), 0)
                        .map(s -> new JSONObject(s).getInt("result"))
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(integer -> {
                            if (integer != 0) {
                                ReportLogger.reportCountFailed(sn, getUserName(), "添加倒计时失败:" + ReportLogger.errorMessage(integer));
                            }
                        }, throwable -> ReportLogger.reportCountFailed(sn, getUserName(), "添加倒计时失败:" + throwable.getLocalizedMessage()));
            }
            dismissCountDownDialog();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).show();
    }

    //显示加载弹窗
    private void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void showNotFindDevice(final Bundle bundle) {
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(getActivity());
        confirmDialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(getActivity().getString(R.string.not_find_current_hardware));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.Confirm), (dialog, which) -> {
            onBackPressed();
            AnalyticsHelper.recordEventWithParams("硬件快捷方式", "点击快捷方式_未找到硬件_确认", bundle.getString("KEY_SHORTCUT_HARDWARE"));
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        confirmDialog.show();
    }

    private void showSmartPlugPolicyDialog() {
        if (policyDialog == null) policyDialog = new ActionDialog(getActivity());
        policyDialog.setTitleText(getString(R.string.use_tips));
        String msg = getString(R.string.smart_socket_policy);
        if (LocaleUtils.isChineseLanguage()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            // Colours from character 5 to the end of the localized policy text, so that text must
            // be at least 5 characters long.
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_textcolor)), 5, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyDialog.setMessage(builder);
        } else {
            policyDialog.setMessage(msg);
        }
        policyDialog.setMessageClickListener(v -> {
                    LinkOpener.openInBrowser("http://short.vendor.example/ZbGbGd", getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }).setPositiveButton(R.string.agree_and_continue, (dialog, which) -> {
                    SessionState.customerFlagG = false;
                    // Shows the upgrade or bind prompt that was held back while the policy dialog
                    // was up.
                    if (isRequestUpgradeInfo) {
                        //同意后再次检测，显示绑定主机弹窗
                        initShowFirstDialog(upgradeInfo);
                    }
                    MmkvPreferences.putBoolean2("AGREE_SMART_POLICY" + getUserName(), true, getActivity());
                    agreeProtocolDispose = SmartPlugApi.agreePrivacy(getUserName(), getPassword(), "")
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton(R.string.Cancel, (dialog, which) -> {
                    backFragment();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).show();
    }

    private void showSocketHintDialog(String title, String message) {
        final ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.Confirm, (dialog1, which) -> {
            changeSocketStatus(mSocketState);
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton(R.string.Cancel, (dialog1, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.show();
    }

    private void showSocketVersionLimitDialog() {
        mDialogType = 3;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.check_upgrade_immediately));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.current_version_socket_no_support_function));
        showDialog(1000, bundle);
    }

    //显示ToolBar
    private void showToolBar() {
        llToolBar.setVisibility(View.VISIBLE);
        llOffline.setVisibility(View.GONE);
    }

    private void showUpgradeDialog() {
        if (mForceUpgradeDialog == null) {
            mForceUpgradeDialog = new FirmwareUpgradeDialog(getActivity());
        }
        mForceUpgradeDialog.setTitleText(getString(R.string.firmware_update_title));
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.getDescription())) {
            mForceUpgradeDialog.setMessage(LinkOpener.unescapeHtml(upgradeInfo.getDescription()));
        } else {
            mForceUpgradeDialog.setMessage(getString(R.string.firmware_upgrade_message));
        }
        mForceUpgradeDialog.setHintText(getString(R.string.firmware_upate_hint));
        mForceUpgradeDialog.setUpdateText(getString(R.string.cameradetail_hardware_upgrade1));
        mForceUpgradeDialog.setConfirmButton((dialog, which) -> {
            skipUpgradeUI(true);
            if (mForceUpgradeDialog.isShowing()) {
                mForceUpgradeDialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).setCancelButton((dialog, which) -> {
            if (mForceUpgradeDialog.isShowing()) {
                mForceUpgradeDialog.dismiss();
            }
            // A forced upgrade that is declined leaves the page.
            if (upgradeInfo.isForce()) {
                onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).show();
    }

    private void skipUpgradeUI(boolean needAnim) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putParcelable("UPGRADE_INFO", upgradeInfo);
        bundle.putString("version", currentVersion);
        startFragment(SocketUpgradeFragment.class, bundle, needAnim);
    }


    //开始倒计时
    private void startCountDown(float percentage, int count) {
        isStartCount = true;
        tvCountDownTime.setVisibility(View.VISIBLE);
        mCountDownView.setVisibility(View.VISIBLE);
        tvCountDown.setText(getString(R.string.stop_count_down));
        // Posting with no delay makes the first tick run at once, which already takes one second
        // off mCountDownSeconds.
        getMainHandler().post(countDownThread);
        mCountDownView.setTimeMillis(count);
        mCountDownView.setProgress(percentage);
        mCountDownView.setProgressColor(getActivity().getResources().getColor(R.color.count_down_start));
        mCountDownView.start();
    }

    private void startLooperElectricRequest() {
        // isLooperSocketElectric is true only after a power request has finished. onResume
        // therefore does not start power polling before the first reply.
        if (!isLooperSocketElectric) return;
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER_ELECTRIC_INFO);
            mHandler.sendEmptyMessageDelayed(ACTION_REQUEST_LOOPER_ELECTRIC_INFO, 10000);
        }
    }

    private void startLooperStatusRequest() {
        // Status is polled every 40 s once the first init has finished. The message is removed
        // first, so repeated calls never queue two polls.
        if (!isLooperSocketStatus) return;
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(ACTION_REQUEST_LOOPER, 40000);
        }
    }

    private void startToolBarAnim() {
        isCacheData = true;
        // While cached data is shown, the toolbar background pulses between alpha 255 and 0 every
        // 2 s. isCacheData also disables the controls through initCacheView.
        valueAnimator = ValueAnimator.ofInt(255, 0);
        valueAnimator.addUpdateListener(animation -> {
            int alpha = (int) animation.getAnimatedValue();
            Drawable background = llToolBar.getBackground();
            background.setAlpha(alpha);
        });
        valueAnimator.setDuration(2000);
        valueAnimator.start();
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The cached params are drawn at once while getSocketState fetches fresh data.
        initSocketStatusInfo();
    }

    private void stopCountDown() {
        isStartCount = false;
        tvCountDown.setText(getString(R.string.count_down));
        tvCountDownTime.setVisibility(View.INVISIBLE);
        mCountDownView.setVisibility(View.INVISIBLE);
        release();
    }

    private void stopLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER);
        }
        if (mHandler != null)
            mHandler.removeMessages(ACTION_REQUEST_LOOPER_ELECTRIC_INFO);
    }

    private void stopToolBarAnim() {
        if (valueAnimator != null)
            valueAnimator.cancel();
        Drawable background = llToolBar.getBackground();
        // Leaves the toolbar background fully transparent once real data has arrived.
        background.setAlpha(0);
    }

    private void switchPlugStatus() {
        if (waveView == null) {
            return;
        }
        // Taps are ignored while a toggle request is running, since the wave runs from the request
        // until dismissLoading.
        if (waveView.isWaveRunning()) {
            return;
        }
        if (SOCKET_OPEN.equals(mSocketState)) {
            if (mHost != null) {
                showCloseSocketDialog(mHost);
            } else {
                showSocketHintDialog(getString(R.string.dialog_title_pdu_close, getSmartTitle()), getString(R.string.dialog_message_pdu_close));
            }
        } else {
            String title = getString(R.string.dialog_title_pdu_open, getSmartTitle());
            String message;
            if (isShowOpenSocketDialog()) {
                // When the bound host is supported and the gate refuses, no dialog is shown at
                // all.
                if (!FeatureGate.checkOpenAllowed(true)) {
                    return;
                }
                message = getString(R.string.open_socket_message, DeviceInfoUtils.getRemoteName(mHost));
            } else {
                message = getString(R.string.dialog_message_pdu_open);
            }
            showSocketHintDialog(title, message);
        }
    }

    //更新倒计时间
    private void updateCountProcess(int seconds) {
        // Removes any pending tick before posting the next one, so only one countDownThread
        // callback is queued at a time.
        if (countDownThread != null) {
            getMainHandler().removeCallbacks(countDownThread);
        }
        // Rounds up to whole minutes: 61 s shows as 2 minutes, 120 s also as 2.
        mCountDownMinute = seconds % 60 == 0 ? seconds / 60 : (seconds / 60 + 1);
        String mSocketStateText = "";
        if (SOCKET_OPEN.equals(mSocketState)) {
            mSocketStateText = getString(R.string.later) + getString(R.string.Close);
        } else {
            mSocketStateText = getString(R.string.later) + getString(R.string.timing_open);
        }
        String time = "";
        // Only more than 60 minutes is split into hours. 125 becomes 2 hours 5 minutes, while
        // exactly 60 still shows as 60 minutes.
        if (mCountDownMinute > 60) {
            mHour = mCountDownMinute / 60;
            mMinute = mCountDownMinute % 60;
            time = mHour + " " + getString(R.string.hours) + " " + mMinute + " " + getString(R.string.minute) + mSocketStateText;
        } else {
            time = mCountDownMinute + getString(R.string.minute) + mSocketStateText;
        }
        tvCountDownTime.setText(time);
        if (countDownThread != null) {
            getMainHandler().postDelayed(countDownThread, 1000);
        }
    }

    private void uploadCountDownError(String t) {
        ReportLogger.reportCountFailed(sn, getUserName(), "获取插座倒计时失败:" + t);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getParcelableArrayList("KEY_TIMING_LIST") != null) {
            // A timing list returned from the timing page replaces the one in the init data; it is
            // ignored when there is no init data.
            if (socketInitParams != null) {
                socketInitParams.setTimingInfoList(data.getParcelableArrayList("KEY_TIMING_LIST"));
            }
        } else if (data != null && data.getSerializable("ELECTRIC_INFO") != null) {
            // A reply from the power page replaces the last reading and updates the power text
            // without waiting for the next poll.
            electricInfo = (ElectricInfo) data.getSerializable("ELECTRIC_INFO");
            if (electricInfo != null) {
                tv_current_power.setVisibility(SOCKET_OPEN.equals(mSocketState) ? View.VISIBLE : View.GONE);
                tv_current_power.setText(getActivity().getString(R.string.current_power) + electricInfo.getPower() + "W");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.fl_setting) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(SmartSocketSettingFragment.class, bundle);
            AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_设置");
        } else if (id == R.id.iv_smart_socket_power) {
            switchPlugStatus();
        } else if (id == R.id.ll_count_down) {
            if (!SmartPlugApi.shouldPromptUpgrade(smartPlug, currentVersion)) {
                //进行切换
                if (!isStartCount)
                    showCountDownDialog();
                else {
                    deleteCountDown();
                }
            } else {
                showSocketVersionLimitDialog();
            }
        } else if (id == R.id.ll_bind_host) {
            if (isBindHost) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(mHost));
                bundle.putString("KEY_SN", sn);
                startFragment(ShutDownFragment.class, bundle);
            } else {
                applyNoBindOperation();
            }
        } else if (id == R.id.ll_timing) {
            if (!SmartPlugApi.shouldPromptUpgrade(smartPlug, currentVersion)) {
                AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_定时");
                ArrayList timingInfoList = new ArrayList<>();
                if (socketInitParams != null) {
                    // With no init data the timing page gets an empty list.
                    timingInfoList = socketInitParams.getTimingInfoList();
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", sn);
                bundle.putParcelableArrayList("KEY_TIMING_LIST", timingInfoList);
                startFragment(TimingListFragment.class, bundle);
            } else {
                showSocketVersionLimitDialog();
            }
        } else if (id == R.id.ll_smart_socket_offline) {
            if (smartPlug.isSmartPlugC4Model()) {
                LinkOpener.openInBrowser("http://short.vendor.example/tsItGd", getActivity());
            } else {
                LinkOpener.openInBrowser("http://short.vendor.example/dsaWHr", getActivity());
            }
        } else if (id == R.id.ll_electric_quantity) {
            //用电日志
            if (smartPlug.isSmartPlugC1ProModel()) {
                AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_电量_用电日志");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", sn);
                startFragment(SocketLogFragment.class, bundle);
            } else {
                AnalyticsHelper.recordKeyValue("开机设备_插座" + modelType, "插座_电量");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", sn);
                bundle.putSerializable("ELECTRIC_INFO", electricInfo);
                startFragment(ElectricCensusFragment.class, bundle);
            }
        } else if (id == R.id.power_indicator) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(SmartSocketSettingFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        initModel(arguments);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_STOP_ANIMAL:
                        dismissLoadingDialog();
                        break;
                    case ACTION_REQUEST_LOOPER:
                        // Polls are dropped while the page is hidden. onResume re-arms them.
                        if (isPageVisible) getSocketState();
                        break;
                    case ACTION_REQUEST_TIME_OUT:
                        dismissLoading();
                        showToast(R.string.request_time_out);
                        break;
                    case ACTION_REQUEST_LOOPER_ELECTRIC_INFO:
                        if (isPageVisible) doOnRequestPowerInfo();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and initData run only
        // once per view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_socket_ui, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        dismissCountDownDialog();
        dismissLoading();
        stopToolBarAnim();
        isLooperSocketElectric = false;
        isLooperSocketStatus = false;
        // Stops initSocketStatusInfo from re-arming the status poll after destruction.
        isRemoveMessage = true;
        stopLooperRequest();
        WebSocketManager.getInstance().registerStateListener(null);
        // Every pending request is disposed, so none of their callbacks touch views after
        // destruction.
        RxUtils.disposeAll(disposable, getCountDown, addCountDown, deleteCountDown, initSocketStatus, upgradeInfoDispose, electricInfoDispose, agreeProtocolDispose, getDevicesStatus);
    }

    @Override
    public boolean onDialogClick(int requestCode, int which, Bundle data) {
        // Request code 1000 is shared by two dialogs. mDialogType tells them apart: 1 is the bind
        // host prompt, 3 is the version limit prompt.
        if (requestCode == 1000) {
            if (which == Dialog.BUTTON_POSITIVE) {
                if (mDialogType == 1) {
                    applyNoBindOperation();
                    return true;
                } else if (mDialogType == 3) {
                    skipUpgradeUI(false);
                    return true;
                }
            }
        }
        return super.onDialogClick(requestCode, which, data);
    }

    @Override
    public void onGetCountDownData(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
        // Stores both the picked duration and its absolute start and end. The countdown can then
        // be rebuilt from wall-clock time after onPause stops the local timer.
        mCountDownMinute = hour * 60 + minute;
        mCountDownSeconds = hour * 60 * 60 + minute * 60;
        mStartCountDownTime = (int) (System.currentTimeMillis() / 1000);
        mEndCountDownTime = mStartCountDownTime + mCountDownSeconds;
    }

    @Override
    public void onLoadData(final Bundle loadData) {
        super.onLoadData(loadData);
        initModel(loadData);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
        isPageVisible = false;
        // The local timer stops here. onResume calls initCountDownInfo, which restarts it from
        // mStartCountDownTime and mEndCountDownTime.
        stopCountDown();
        stopLooperRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDarkMode();
        isPageVisible = true;
        if (SessionState.customerFlagG && !isShowPolicyDialog()) {
            showSmartPlugPolicyDialog();
        } else if (isRequestUpgradeInfo && !isShowPolicyDialog()) {
            initShowFirstDialog(upgradeInfo);
        }
        initTitle();
        initPowerIndicator();
        initBindHostInfo();
        initCountDownInfo();
        //开启轮询
        startLooperStatusRequest();
        startLooperElectricRequest();
    }

    @Override
    public void onSmartPlugOutletStatusChange(SmartplugOuterClass.SmartplugOutletStatus outletStatus) {
        if (outletStatus == null) return;
        String sn = outletStatus.getSn();
        // Ignores other plugs, and ignores updates before init data exists or while cached data is
        // shown.
        if (TextUtils.isEmpty(sn) || !sn.equals(this.sn) || socketInitParams == null || isCacheData) {
            return;
        }
        List<SwStatusOuterClass.SwStatus> statusList = outletStatus.getStatusList();
        // Only the first outlet's status is used.
        if (statusList.size() <= 0) return;
        SwStatusOuterClass.SwStatus outStatus = statusList.get(0);
        if (outStatus == null) return;
        String swStatus = outStatus.getStatus() == 1 ? SOCKET_OPEN : SOCKET_CLOSE;
        // Duplicate notifications of the current state are ignored.
        if (swStatus.equals(mSocketState)) return;
        mSocketState = swStatus;
        // UI work goes through mHandler, which was created in onCreate.
        mHandler.post(() -> {
            initSocketStateView(mSocketState);
            // A switch change pushed from the server cancels any running countdown.
            if (isStartCount) {
                //关闭倒计时
                deleteCountDown();
            }
        });
    }

    /**
     * 插座在线状态变化时更新UI，并主动请求一次当前设备状态
     */
    @Override
    public void onSmartPlugStatusChange(SmartplugOuterClass.SmartplugOnlineStatus onlineStatus) {
        if (onlineStatus == null) return;
        String sn = onlineStatus.getSn();
        boolean onLine = onlineStatus.getOnline();
        if (TextUtils.isEmpty(sn) || !sn.equals(this.sn)) return;
        if (smartPlug == null) {
            return;
        }
        // Repeated notifications of the same online state are ignored.
        if (smartPlug.isOnline() == onLine) return;
        //标记插座在线状态已变化
        SessionState.customerFlagT = true;
        smartPlug.setOnline(onLine);
        // A plug coming online is shown as open until the immediate status request below returns
        // the real switch state.
        mSocketState = onLine ? SOCKET_OPEN : SOCKET_OFFLINE;
        mHandler.post(() -> initSocketStateView(mSocketState));
        //主动请求当前设备状态
        mHandler.sendEmptyMessage(ACTION_REQUEST_LOOPER);
    }

    @Override
    public void onTimeOut() {

    }
}
