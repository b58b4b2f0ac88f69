/*
 * Drives the main screen for a smart power strip with three or four outlets. The screen shows each
 * outlet's on/off state, countdown ring, bound host and remark, and sends toggle, all-on/all-off,
 * remark and countdown-delete requests for the serial in sn. After the view is inflated,
 * initCacheData draws the outlet list saved in preferences with controls disabled, then
 * getSocketState asks the device for live status, version and policy consent and ends in
 * initSocketStatusInfo. initSocketStatusInfo redraws the screen and starts a 40 s polling loop on
 * mHandler. Every path that changes mStripInitParams writes it back under "POWER_STRIP_CACHE_DATA"
 * + sn, so the next visit starts from the last known states.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.entity.SwStatusOuterClass.SwStatus;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.BriviTixInitParams;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.widget.CountDownView;
import com.brivatia.sunlogin.widget.WaveView;
import com.brivatia.sunlogin.widget.guideview.Guide;
import com.brivatia.sunlogin.widget.guideview.GuideBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.smartplug.SmartplugOuterClass;

import app.util.MmkvPreferences;
import com.brivatia.sunlogin.util.VibrateUtil;
import app.util.SmartPlugApi;
import app.util.AnalyticsHelper;
import app.util.LocaleUtils;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import app.util.LinkOpener;
import app.util.ServiceTheme;

import app.devicelist.HostDeviceFragment;

import java.util.List;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.parser.JsonRequests;

import io.reactivex.Flowable;
import io.reactivex.BackpressureStrategy;

import app.ixrolin.SessionState;

import app.websocket.WebSocketManager;

import org.json.JSONObject;

import app.dialog.ThreeChoiceDialog;
import app.dialog.RefreshIntervalDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.dialog.SmartFunctionTipsDialog;
import app.dialog.EditRemarkDialog;
import app.dialog.FirmwareUpgradeDialog;

import io.reactivex.disposables.Disposable;

import app.socket.SocketLogFragment;
import app.socket.SmartPlugJsonParser;
import app.socket.ElectricCensusFragment;

import brivitix.countdown.BriviTixFunctionFragment;

import app.socket.setnetwork.SmartSocketSettingFragment;
import app.socket.setnetwork.ShutDownFragment;
import app.socket.setnetwork.SocketUpgradeFragment;
import app.socket.setnetwork.SmartSocketBindFragment;
import app.socket.setnetwork.ReportLogger;

import app.fragment.BaseFragment;
import app.channel.listener.ChannelListeners;

import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

/**
 * Handles several kinds of callbacks on this one fragment: clicks on the controls, countdown-ring
 * completion, smart-plug online and outlet pushes, the loading dialog timeout, and the
 * open-all/close-all choice dialog.
 */
public class BriviTixMainUIView extends BaseFragment implements View.OnClickListener, CountDownView.OnCountDownFinishListener, ChannelListeners.OnSmartPlugListener, LoadingDialog.OnTimeoutListener, RefreshIntervalDialog.OnTypeClickListener {
    /**
     * The inflated root is kept, so onCreateView inflates and wires the views only once and
     * returns the same view on later calls.
     */
    private View mView;
    private ImageView mIvSetting;
    private TextView mTvStripState, mTvBindHostS1, mTvBindHostS2, mTvBindHostS3, mTvCountDownS1, mTvCountDownS2, mTvCountDownS3,
            mTvBindHostNameS1, mTvBindHostNameS2, mTvBindHostNameS3, mTvRemarkS1, mTvRemarkS2, mTvRemarkS3, mTvBindHostS4, mTvBindHostNameS4, mTvRemarkS4,
            mTvElectricity, mTvCountDownS4, tvPowerIndicator;
    private ImageView mIvStripS1, mIvStripS2, mIvStripS3, mIvStripS4, mIvElectricity, mOnlineWiring;
    private WaveView mWvS1, mWvS2, mWvS3, mWvS4;
    private CountDownView mCdViewS1, mCdViewS2, mCdViewS3, mCdViewS4;
    private LinearLayout mBindHostS1, mBindHostS2, mBindHostS3, mTimingS1, mTimingS2, mTimingS3,
            mStripRemarkS1, mStripRemarkS2, mStripRemarkS3, mElectricity, mBriviTixSwitch, mBindHostS4, mTimingS4, mStripRemarkS4, mElectricityTurnAll;
    private RelativeLayout mLayoutS1, mLayoutS2, mLayoutS3, mLayoutS4, mBriviTixLayout;
    private RelativeLayout mOfflineBriviTixSwitch, mOfflineBriviTixSwitchP2;
    private HorizontalScrollView mSVFunction;

    /**
     * This is the cached device record found by sn in initModel. It stays null when the device is
     * not found, which is why nearly every use checks it for null first.
     */
    private SmartPlug smartPlug;
    /**
     * The serial is the key for every SmartPlugApi call, for the per-device binding list in
     * DeviceCache, and for the preferences cache key.
     */
    private String sn;

    /**
     * Outlet indexes 0..3 stand for S1..S4. They serve both as the list position in
     * mStripInitParams.getResponse() and as the value compared with BriviTixStatus.getIndex(),
     * so the code assumes entry i of the list is outlet i.
     */
    private static final int POWER_STRIP_SWITCH_ONE = 0;
    private static final int POWER_STRIP_SWITCH_TWO = 1;
    private static final int POWER_STRIP_SWITCH_THREE = 2;
    private static final int POWER_STRIP_SWITCH_FOUR = 3;
    /**
     * These two values are the status codes held in BriviTixStatus. setSmartSocketAllStatus
     * derives isOpen by comparing the status with 1, so it relies on OPEN being 1.
     */
    public static final int POWER_STRIP_OPEN = 1;
    public static final int POWER_STRIP_CLOSE = 0;
    private static final int ACTION_SUCCESS = 0;
    /**
     * The message with this what is sent 30 s after a toggle, and arg1 carries the outlet index.
     * ACTION_REQUEST_LOOPER is the polling tick scheduled by startLooperStatusRequest.
     */
    private static final int ACTION_REQUEST_TIME_OUT = 3;
    private static final int ACTION_REQUEST_LOOPER = 4;
    /**
     * getCurrentVersion fails with this message when the device returns a non-zero status result.
     * The error handlers keep mStripInitParams for that case and set it to null for any other
     * failure, such as a network error, so only the other failures turn the screen offline.
     */
    private static final String INIT_FAIL = "INIT_FAIL";
    /**
     * Holds the firmware version with its prefix removed by stripVersionPrefix. It is set in
     * getSocketState and passed to the upgrade page by skipUpgradeUI.
     */
    private String currentVersion;

    private int outletcount;
    private String modelType;
    /**
     * This is true while the screen shows outlet states loaded from preferences rather than from
     * the device. While it is true, initCacheView disables the controls that send commands,
     * initPowerIndicator hides the indicator, and initSocketStatusInfo skips the loading, polling
     * and one-time steps.
     */
    private boolean isCacheData;
    /**
     * Allows polling only after a live status answer has been drawn. onDestroy clears it, so
     * startLooperStatusRequest stops scheduling new ticks.
     */
    private boolean isLooperSocketStatus;
    /**
     * Created in onCreate. It runs the timeout and polling messages, and the websocket callbacks
     * post their view updates through it.
     */
    private Handler mHandler;
    /**
     * Each field keeps only the latest subscription of its kind, and all of them are disposed
     * together in onDestroy. The all-on/all-off request adds its subscription to getDisposableList
     * instead.
     */
    private Disposable setStatusDisposable, getStatusDisposable, setAgreeDisposable, upgradeInfoDisposable,
            getCountDownDispose, deleteCountDownDispose, setBriviTixRemark;
    private ActionDialog policyDialog;
    private FirmwareUpgradeDialog mForceUpgradeDialog;
    /**
     * Holds the last answer from reportPlugVersion, or null when that request failed. The deferred
     * dialog logic reads it again when the page returns or the policy is accepted.
     */
    private UpgradeInfo upgradeInfo;
    private RefreshIntervalDialog openCloseSelectDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Set when a toggle starts a 200 ms vibration, so that onDestroy knows to cancel it.
     */
    private boolean isVibrating;
    /**
     * Holds the remote device bound to each outlet, filled from the binding list by
     * initBindHostInfo. A null entry means the outlet has no usable binding, which changes both
     * the toggle dialog and where the bind entry leads. showBindHost is the first bound host found
     * by isShowBindTipDialog.
     */
    private RemoteDevice mHostS1, mHostS2, mHostS3, mHostS4, showBindHost;
    private String mCountDownColor = "#4BD863";
    /**
     * The shared outlet list. Entry i of getResponse() is read as outlet i by the switch,
     * countdown and function handlers. It is replaced by live answers or by the cache, and set to
     * null on a non-INIT_FAIL failure, which makes initSocketStatusInfo show the offline layout.
     */
    private BriviTixInitParams mStripInitParams;

    /**
     * This is true from onResume until onPause. A polling tick that arrives while it is false
     * sends no request, and dialogs that arrive while it is false are deferred.
     */
    private boolean isPageVisible;
    /**
     * Set on every initCacheData call, so that doOnNextRequest runs its one-time steps once per
     * load and not on every polling answer.
     */
    private boolean isFirstInit;
    /**
     * Marks an upgrade answer that arrived while the page was hidden or the policy dialog was
     * showing. onResume or the policy agree button later shows the first dialog for it.
     */
    private boolean isRequestUpgradeInfo;
    /**
     * Set in onDestroy so that a status answer arriving late does not restart polling. initModel
     * clears it again.
     */
    private boolean isRemoveMessage;
    private Guide remarkGuide, bindHostGuide;
    /**
     * Holds "socket_open" or "socket_offline", and stays null until the first status is drawn.
     * initShowFirstDialog and initPowerIndicator both read it.
     */
    private String mSocketState;

    /**
     * The first onResume skips getCurrentSocketState because the delayed initCacheData from
     * onCreateView already requests the status. Later resumes refresh it.
     */
    private boolean isFirstResume = true;

    /**
     * Looks up every view once, starts with the offline background until a status is drawn, and
     * prepares a loading dialog that times out after 30 s. The timeout calls onTimeOut, which does
     * nothing in this class.
     */
    private void initView(View view) {
        mBriviTixLayout = view.findViewById(R.id.ll_main_power_strip);
        mTvStripState = view.findViewById(R.id.tv_strip_state);
        mIvSetting = view.findViewById(R.id.iv_setting);

        mLayoutS4 = view.findViewById(R.id.layout_s4);
        mWvS4 = view.findViewById(R.id.wave_view_s4);
        mIvStripS4 = view.findViewById(R.id.iv_power_strip_s4);
        mCdViewS4 = view.findViewById(R.id.cd_view_s4);
        mBindHostS4 = view.findViewById(R.id.ll_bind_host_s4);
        mTimingS4 = view.findViewById(R.id.ll_timing_s4);
        mTvBindHostS4 = view.findViewById(R.id.tv_bind_host_s4);
        mTvBindHostNameS4 = view.findViewById(R.id.tv_bind_host_name_s4);
        mTvCountDownS4 = view.findViewById(R.id.tv_count_down_time_s4);
        mStripRemarkS4 = view.findViewById(R.id.ll_strip_remark_s4);
        mTvRemarkS4 = view.findViewById(R.id.tv_strip_name_s4);

        mLayoutS3 = view.findViewById(R.id.layout_s3);
        mWvS3 = view.findViewById(R.id.wave_view_s3);
        mIvStripS3 = view.findViewById(R.id.iv_power_strip_s3);
        mCdViewS3 = view.findViewById(R.id.cd_view_s3);
        mBindHostS3 = view.findViewById(R.id.ll_bind_host_s3);
        mTimingS3 = view.findViewById(R.id.ll_timing_s3);
        mTvBindHostS3 = view.findViewById(R.id.tv_bind_host_s3);
        mTvBindHostNameS3 = view.findViewById(R.id.tv_bind_host_name_s3);
        mTvCountDownS3 = view.findViewById(R.id.tv_count_down_time_s3);
        mStripRemarkS3 = view.findViewById(R.id.ll_strip_remark_s3);
        mTvRemarkS3 = view.findViewById(R.id.tv_strip_name_s3);

        mLayoutS2 = view.findViewById(R.id.layout_s2);
        mWvS2 = view.findViewById(R.id.wave_view_s2);
        mIvStripS2 = view.findViewById(R.id.iv_power_strip_s2);
        mCdViewS2 = view.findViewById(R.id.cd_view_s2);
        mBindHostS2 = view.findViewById(R.id.ll_bind_host_s2);
        mTimingS2 = view.findViewById(R.id.ll_timing_s2);
        mTvBindHostS2 = view.findViewById(R.id.tv_bind_host_s2);
        mTvBindHostNameS2 = view.findViewById(R.id.tv_bind_host_name_s2);
        mTvCountDownS2 = view.findViewById(R.id.tv_count_down_time_s2);
        mStripRemarkS2 = view.findViewById(R.id.ll_strip_remark_s2);
        mTvRemarkS2 = view.findViewById(R.id.tv_strip_name_s2);

        mLayoutS1 = view.findViewById(R.id.layout_s1);
        mWvS1 = view.findViewById(R.id.wave_view_s1);
        mIvStripS1 = view.findViewById(R.id.iv_power_strip_s1);
        mCdViewS1 = view.findViewById(R.id.cd_view_s1);
        mBindHostS1 = view.findViewById(R.id.ll_bind_host_s1);
        mTimingS1 = view.findViewById(R.id.ll_timing_s1);
        mTvBindHostS1 = view.findViewById(R.id.tv_bind_host_s1);
        mTvBindHostNameS1 = view.findViewById(R.id.tv_bind_host_name_s1);
        mTvCountDownS1 = view.findViewById(R.id.tv_count_down_time_s1);
        mStripRemarkS1 = view.findViewById(R.id.ll_strip_remark_s1);
        mTvRemarkS1 = view.findViewById(R.id.tv_strip_name_s1);

        mElectricity = view.findViewById(R.id.ll_electricity_statistics);
        mElectricityTurnAll = view.findViewById(R.id.ll_turn_all_power);
        mTvElectricity = view.findViewById(R.id.tv_electricity_statistics);
        mIvElectricity = view.findViewById(R.id.iv_electricity_statistics);
        mBriviTixSwitch = view.findViewById(R.id.ll_power_strip_switch);
        mOfflineBriviTixSwitch = view.findViewById(R.id.rl_offline_power_strip);
        mOfflineBriviTixSwitchP2 = view.findViewById(R.id.rl_offline_power_strip_p2);
        mOnlineWiring = view.findViewById(R.id.iv_online_wiring);
        mSVFunction = view.findViewById(R.id.hsv_function);
        tvPowerIndicator = view.findViewById(R.id.power_indicator);

        mBriviTixLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.power_strip_bg_offline));

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTimeout(30 * 1000);
        mLoadingDialog.setLoadingText(R.string.game_pad_loading);
    }

    /**
     * While cached data is shown, the switch, bind, timing and electricity entries are disabled so
     * that stale states cannot drive commands. The remark entries and the all-on/all-off entry
     * stay enabled.
     */
    private void initCacheView() {
        mIvStripS4.setEnabled(!isCacheData);
        mIvStripS3.setEnabled(!isCacheData);
        mIvStripS2.setEnabled(!isCacheData);
        mIvStripS1.setEnabled(!isCacheData);
        mBindHostS4.setEnabled(!isCacheData);
        mBindHostS3.setEnabled(!isCacheData);
        mBindHostS2.setEnabled(!isCacheData);
        mBindHostS1.setEnabled(!isCacheData);
        mTimingS4.setEnabled(!isCacheData);
        mTimingS3.setEnabled(!isCacheData);
        mTimingS2.setEnabled(!isCacheData);
        mTimingS1.setEnabled(!isCacheData);
        mElectricity.setEnabled(!isCacheData);
    }

    /**
     * Runs from the delayed runnable in onCreateView. It routes all outlet and toolbar clicks to
     * onClick and all countdown ends to onFinish. The websocket listener registered here is
     * replaced with null in onDestroy.
     */
    private void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(this);
        mView.findViewById(R.id.fl_setting).setOnClickListener(this);
        mIvStripS4.setOnClickListener(this);
        mIvStripS3.setOnClickListener(this);
        mIvStripS2.setOnClickListener(this);
        mIvStripS1.setOnClickListener(this);
        mBindHostS4.setOnClickListener(this);
        mBindHostS3.setOnClickListener(this);
        mBindHostS2.setOnClickListener(this);
        mBindHostS1.setOnClickListener(this);
        mTimingS4.setOnClickListener(this);
        mTimingS3.setOnClickListener(this);
        mTimingS2.setOnClickListener(this);
        mTimingS1.setOnClickListener(this);
        mView.findViewById(R.id.tv_offline_power_strip_tip).setOnClickListener(this);
        mCdViewS4.setOnCountDownEndListener(this);
        mCdViewS3.setOnCountDownEndListener(this);
        mCdViewS2.setOnCountDownEndListener(this);
        mCdViewS1.setOnCountDownEndListener(this);

        mStripRemarkS4.setOnClickListener(this);
        mStripRemarkS3.setOnClickListener(this);
        mStripRemarkS2.setOnClickListener(this);
        mStripRemarkS1.setOnClickListener(this);
        mElectricity.setOnClickListener(this);
        mElectricityTurnAll.setOnClickListener(this);
        tvPowerIndicator.setOnClickListener(this);
        WebSocketManager.getInstance().registerStateListener(this);
    }

    /**
     * The ring can only name its outlet through the BriviTixStatus that getCountDownInfo attached
     * to it. A ring with no status attached changes nothing. The new state is set locally without
     * asking the device. For example, an OPEN outlet gets its ring hidden at progress 0, the dark
     * icon, and CLOSE written to the cached list.
     */
    @Override
    public void onFinish(CountDownView cdView) {
        if (cdView == null) {
            return;
        }
        BriviTixStatus briviTixStatus = cdView.getBriviTixStatus();
        if (briviTixStatus != null) {
            int mTarget = briviTixStatus.getIndex();
            final TextView tvCountTimeTip = getTvCountTimeTip(mTarget);
            if (tvCountTimeTip != null) {
                tvCountTimeTip.setVisibility(View.GONE);
            }

            // When the countdown ends the outlet flips to the opposite state
            int status, imgResource;
            if (briviTixStatus.getStatus() == POWER_STRIP_OPEN) {
                cdView.setVisibility(View.GONE);
                cdView.setProgress(0);
                status = POWER_STRIP_CLOSE;
                imgResource = R.drawable.bg_power_strip_switch_dark;
            } else {
                cdView.setVisibility(View.VISIBLE);
                cdView.setProgress(100);
                cdView.setCountDownColor(mCountDownColor, mCountDownColor);
                status = POWER_STRIP_OPEN;
                imgResource = R.drawable.bg_power_strip_switch_light;
            }
            ImageView imageView = getIvBriviTix(briviTixStatus.getIndex());
            if (imageView != null) {
                imageView.setImageResource(imgResource);
            }

            // Without a loaded outlet list only the views change, and nothing is saved.
            if (mStripInitParams == null) {
                return;
            }
            List<BriviTixStatus> lisStates = mStripInitParams.getResponse();
            if (lisStates != null && lisStates.size() > 0) {
                // The outlet index is used directly as a list position, which relies on entry i
                // being outlet i.
                BriviTixStatus briviTixStatusTemp = lisStates.get(mTarget);
                if (briviTixStatusTemp != null) {
                    briviTixStatusTemp.setStatus(status);
                    MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + sn, mStripInitParams,
                            getActivity());
                }
            }
        }
    }

    /**
     * Maps outlet index 0..3 to the S1..S4 switch image. Any other index returns null, and every
     * caller checks for null. The three lookups below follow the same mapping for remark text,
     * countdown tip and wave view.
     */
    private ImageView getIvBriviTix(int mTarget) {
        ImageView imageView = null;
        switch (mTarget) {
            case POWER_STRIP_SWITCH_ONE:
                imageView = mIvStripS1;
                break;
            case POWER_STRIP_SWITCH_TWO:
                imageView = mIvStripS2;
                break;
            case POWER_STRIP_SWITCH_THREE:
                imageView = mIvStripS3;
                break;
            case POWER_STRIP_SWITCH_FOUR:
                imageView = mIvStripS4;
                break;
            default:
                break;
        }
        return imageView;
    }

    private TextView getRemarkBriviTix(int mTarget) {
        TextView mTvStrip = null;
        switch (mTarget) {
            case POWER_STRIP_SWITCH_ONE:
                mTvStrip = mTvRemarkS1;
                break;
            case POWER_STRIP_SWITCH_TWO:
                mTvStrip = mTvRemarkS2;
                break;
            case POWER_STRIP_SWITCH_THREE:
                mTvStrip = mTvRemarkS3;
                break;
            case POWER_STRIP_SWITCH_FOUR:
                mTvStrip = mTvRemarkS4;
                break;
            default:
                break;
        }
        return mTvStrip;
    }

    private TextView getTvCountTimeTip(int mTarget) {
        TextView tvCountTimeTip = null;
        switch (mTarget) {
            case POWER_STRIP_SWITCH_ONE:
                tvCountTimeTip = mTvCountDownS1;
                break;
            case POWER_STRIP_SWITCH_TWO:
                tvCountTimeTip = mTvCountDownS2;
                break;
            case POWER_STRIP_SWITCH_THREE:
                tvCountTimeTip = mTvCountDownS3;
                break;
            case POWER_STRIP_SWITCH_FOUR:
                tvCountTimeTip = mTvCountDownS4;
                break;
            default:
                break;
        }
        return tvCountTimeTip;
    }

    /**
     * The wave view doubles as the busy marker for a toggle. changeSocketStatus starts it and
     * setStripBtnStatus stops it, so isWaveRunning tells whether a request is still pending.
     */
    private WaveView getWaveView(int mTarget) {
        WaveView waveView = null;
        switch (mTarget) {
            case POWER_STRIP_SWITCH_ONE:
                waveView = mWvS1;
                break;
            case POWER_STRIP_SWITCH_TWO:
                waveView = mWvS2;
                break;
            case POWER_STRIP_SWITCH_THREE:
                waveView = mWvS3;
                break;
            case POWER_STRIP_SWITCH_FOUR:
                waveView = mWvS4;
                break;
            default:
                break;
        }
        return waveView;
    }

    /**
     * Returns the countdown ring for outlet index 0..3, or null for any other value.
     */
    private CountDownView getCountDownView(int mTarget) {
        CountDownView cdView = null;
        switch (mTarget) {
            case POWER_STRIP_SWITCH_ONE:
                cdView = mCdViewS1;
                break;
            case POWER_STRIP_SWITCH_TWO:
                cdView = mCdViewS2;
                break;
            case POWER_STRIP_SWITCH_THREE:
                cdView = mCdViewS3;
                break;
            case POWER_STRIP_SWITCH_FOUR:
                cdView = mCdViewS4;
                break;
            default:
                break;
        }
        return cdView;
    }

    /**
     * Ignores the tap while this outlet's wave is still running, meaning a toggle request is in
     * flight. Otherwise it takes the entry at position i and shows the dialog that matches its
     * current state.
     */
    private void switchBriviTix(RemoteDevice mHostS, int i) {
        ImageView mStripSwitch = getIvBriviTix(i);
        WaveView mWaveView = getWaveView(i);
        if (mStripSwitch == null || mWaveView == null || mWaveView.isWaveRunning()) {
            return;
        }
        if (mStripInitParams != null) {
            List<BriviTixStatus> lisStates = mStripInitParams.getResponse();
            if (lisStates != null && lisStates.size() > 0) {
                BriviTixStatus briviTixStatus = lisStates.get(i);
                if (briviTixStatus != null) {
                    showOperateHint(briviTixStatus, mHostS, mStripSwitch, mWaveView);
                }
            }
        }
    }

    /**
     * Chooses the confirmation for a toggle. An open outlet with a bound host gets the
     * three-choice close dialog, and an open outlet without one gets a plain close confirmation. A
     * closed outlet gets an open confirmation whose message names the host when
     * isShowOpenSocketDialog is true. When FeatureGate.allowOpenBoundHost refuses in that case, no
     * dialog is shown at all.
     */
    private void showOperateHint(BriviTixStatus briviTixStatus, RemoteDevice mHostS, ImageView imageView, WaveView waveView) {
        if (briviTixStatus == null || imageView == null || waveView == null) {
            return;
        }
        if (briviTixStatus.getStatus() == POWER_STRIP_OPEN) {
            if (mHostS != null) {
                showCloseSocketDialog(mHostS, briviTixStatus, imageView, waveView);
                return;
            }
            showSocketHintDialog(getString(R.string.dialog_title_pdu_close, getIndexName(briviTixStatus)),
                    getString(R.string.dialog_message_pdu_close), briviTixStatus, imageView, waveView);
        } else {
            String title = getString(R.string.dialog_title_pdu_open, getIndexName(briviTixStatus));
            String message;
            if (isShowOpenSocketDialog(mHostS)) {
                if (!FeatureGate.allowOpenBoundHost(true)) return;
                message = getString(R.string.open_socket_message,
                        DeviceInfoUtils.getRemoteName(mHostS));
            } else {
                message = getString(R.string.dialog_message_pdu_open);
            }
            showSocketHintDialog(title, message, briviTixStatus, imageView, waveView);
        }
    }

    private String getSN() {
        return sn;
    }

    /**
     * Uses the outlet's remark when one exists, and otherwise the position label plus "S" and the
     * 1-based number. For example, index 2 with no remark gives the label followed by "S3". A null
     * status gives an empty name.
     */
    private String getIndexName(BriviTixStatus mBriviTixStatus) {
        String name;
        if (mBriviTixStatus != null) {
            String indexRemark = getIndexRemark(mBriviTixStatus.getIndex());
            if (!TextUtils.isEmpty(indexRemark)) {
                name = indexRemark;
            } else {
                name = getString(R.string.power_protect_position) + "S" + (mBriviTixStatus.getIndex() + 1);
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Reads the remark from the cached binding list by list position. It returns "" when the list
     * is missing or shorter than mTarget + 1.
     */
    private String getIndexRemark(int mTarget) {
        String indexRemark = "";
        List<BriviTixBindInfo> lisBind = DeviceCache.getBriviTixBindings().get(sn);
        if (lisBind != null && lisBind.size() > mTarget) {
            BriviTixBindInfo briviTixBindInfo = lisBind.get(mTarget);
            if (briviTixBindInfo != null) {
                indexRemark = briviTixBindInfo.getmRemark();
            }
        }
        return indexRemark;
    }

    /**
     * The first button opens the bound host's page. The second forces the outlet off, but only if
     * FeatureGate.allowForceClose agrees. The third button only closes the dialog.
     */
    private void showCloseSocketDialog(final RemoteDevice mHostS, final BriviTixStatus briviTixStatus, final ImageView imageView, final WaveView waveView) {
        String message = String.format(getString(R.string.close_socket_message), DeviceInfoUtils.getRemoteName(mHostS));
        ThreeChoiceDialog mChoiceDialog = new ThreeChoiceDialog(getActivity());
        String title = getString(R.string.dialog_title_pdu_close, getIndexName(briviTixStatus));
        mChoiceDialog.setDialogTitle(title).setTitleTypeface(Typeface.DEFAULT_BOLD).setMessage(message)
                .setFirstButtonText(getString(R.string.jump_function_page))
                .setSecondButtonText(getString(R.string.str_force_disconnect_power))
                .setThirdButtonText(getString(R.string.Cancel))
                .setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onFirstClick() {
                        HostDeviceFragment.navigateToDevice(mHostS, BriviTixMainUIView.this, false);
                    }

                    @Override
                    public void onSecondClick() {
                        if (FeatureGate.allowForceClose(true)) {
                            changeSocketStatus(briviTixStatus, imageView, waveView);
                        }
                    }

                    @Override
                    public void onThirdClick() {

                    }
                }).show();
    }

    /**
     * Confirming sends the toggle before dismissing the dialog. Cancelling only dismisses it. Both
     * buttons report the click to the auto-track helper.
     */
    private void showSocketHintDialog(String title, String message, BriviTixStatus briviTixStatus, ImageView imageView, WaveView waveView) {
        final ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.Confirm, (dialogInterface, i) -> {
            changeSocketStatus(briviTixStatus, imageView, waveView);
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
        dialog.setNegativeButton(R.string.Cancel, (dialogInterface, i) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
        dialog.show();
    }

    /**
     * Returns false for a null host, so an unbound outlet always gets the generic open message.
     */
    private boolean isShowOpenSocketDialog(RemoteDevice mHostS) {
        return mHostS != null && SmartPlugJsonParser.isUnsupportedDevice(mHostS);
    }

    /**
     * Gives immediate feedback by vibrating, starting the wave and disabling the button, so the
     * same outlet cannot be toggled twice until setStripBtnStatus re-enables it. It then requests
     * the opposite of the current status, logs an analytics event with the outlet index, and
     * schedules the timeout message carrying the index in arg1.
     */
    private void changeSocketStatus(BriviTixStatus briviTixStatus, ImageView imageView, WaveView waveView) {
        isVibrating = true;
        VibrateUtil.vibrate(getActivity(), 200);
        if (waveView != null) {
            waveView.startWaveView();
        }
        imageView.setEnabled(false);
        int status = briviTixStatus.getStatus();
        int nTarget = briviTixStatus.getIndex();
        String mCommand;
        String flag;
        if (status == POWER_STRIP_OPEN) {
            mCommand = "插线板插口S%s_开关";
            flag = "关闭";
        } else {
            mCommand = "插线板插口S%s_开关";
            flag = "开启";
        }
        AnalyticsHelper.recordEventWithParams("开机设备_插线板" + modelType, String.format(mCommand,
                nTarget), flag);
        if (status == POWER_STRIP_OPEN) {
            setSmartSocketStatus(sn, POWER_STRIP_CLOSE, briviTixStatus);
        } else {
            setSmartSocketStatus(sn, POWER_STRIP_OPEN, briviTixStatus);
        }
        // Resets the outlet button if no answer arrives in time
        Message message = mHandler.obtainMessage();
        message.what = ACTION_REQUEST_TIME_OUT;
        message.arg1 = nTarget;
        if (mHandler != null) {
            mHandler.sendMessageDelayed(message, 30 * 1000);
        }
    }

    /**
     * Reads the integer "result" field from the reply, and 0 means success. On success, a
     * countdown still running on that outlet is deleted on the device before the state is stored.
     * A non-zero result or a request error restores the button through setSocketFail with a
     * readable message. Only the latest subscription is kept in setStatusDisposable.
     */
    private void setSmartSocketStatus(String sn, final int status, final BriviTixStatus briviTixStatus) {
        final int nTarget = briviTixStatus.getIndex();
        setStatusDisposable = SmartPlugApi.setPlugStatus(sn, status, nTarget).map(json -> JsonRequests.getIntField(json, "result"))
                .compose(RxUtils.applyMainSchedulers()).subscribe(result -> {
                    if (result == 0) {
                        CountDownView countDownView = getCountDownView(nTarget);
                        if (countDownView != null && countDownView.isCountDowning()) {
                            deleteCountDown(briviTixStatus, countDownView);
                        }
                        setSocketSuccess(status, nTarget, briviTixStatus);
                    } else {
                        setSocketFail(status, nTarget, ReportLogger.errorMessage(result));
                    }
                }, v -> {
                    setSocketFail(status, nTarget, v.getLocalizedMessage());
                });
    }

    /**
     * On success it clears the tip and the ring, then redraws the ring from briviTixStatus as read
     * when the reply arrives. An open outlet shows a full ring, and a closed one hides it. On
     * failure it logs the error and reloads the countdown from the device, so the ring matches the
     * device again.
     */
    private void deleteCountDown(final BriviTixStatus briviTixStatus, final CountDownView countDownView) {
        final int mTarget = briviTixStatus.getIndex();
        deleteCountDownDispose = SmartPlugApi.deleteCountdown(sn, mTarget).compose(RxUtils.applyMainSchedulers())
                .subscribe(returnCode -> {
                    final TextView tvCountTimeTip = getTvCountTimeTip(mTarget);
                    if (tvCountTimeTip != null) {
                        tvCountTimeTip.setVisibility(View.GONE);
                    }
                    countDownView.stop();
                    if (briviTixStatus.getStatus() == POWER_STRIP_OPEN) {
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.setProgress(100);
                        countDownView.setCountDownColor(mCountDownColor, mCountDownColor);
                    } else {
                        countDownView.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    new LogErrorConsumer().accept(throwable);
                    getCountDownInfo(briviTixStatus);
                });
    }

    /**
     * Passes attach state to all four rings. onResume passes true and onPause passes false, and
     * null rings are skipped.
     */
    private void setCountDownStatus(boolean onAttachedWindow) {
        if (mCdViewS1 != null) {
            mCdViewS1.setOnAttachedWindow(onAttachedWindow);
        }
        if (mCdViewS2 != null) {
            mCdViewS2.setOnAttachedWindow(onAttachedWindow);
        }
        if (mCdViewS3 != null) {
            mCdViewS3.setOnAttachedWindow(onAttachedWindow);
        }
        if (mCdViewS4 != null) {
            mCdViewS4.setOnAttachedWindow(onAttachedWindow);
        }
    }

    /**
     * The status object passed in is an entry of mStripInitParams, so setting it and saving the
     * whole list keeps the cache in step. The parameter named time carries the outlet index.
     */
    private void setSocketSuccess(int status, int time, BriviTixStatus briviTixStatus) {
        if (briviTixStatus != null) {
            briviTixStatus.setStatus(status);
            MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + sn, mStripInitParams,
                    getActivity());
        }
        initPowerIndicator();
        setStripBtnStatus(status, time);
    }

    /**
     * Reports the failed attempt with its target status and outlet index, shows a toast, and
     * redraws the button in the state it had before. For example, a failed CLOSE request leaves
     * the outlet drawn as OPEN.
     */
    private void setSocketFail(int status, int time, String errorMessage) {
        if (status == POWER_STRIP_CLOSE) {
            ReportLogger.reportShutdownDetail(modelType, String.valueOf(time), sn, getUserName(), errorMessage);
        } else {
            ReportLogger.reportPowerOnDetail(modelType, String.valueOf(time), sn, getUserName(), errorMessage);
        }
        showToast(status == POWER_STRIP_CLOSE ? R.string.close_power_strip_fail : R.string.open_power_strip_fail);
        setStripBtnStatus(status == POWER_STRIP_CLOSE ? POWER_STRIP_OPEN : POWER_STRIP_CLOSE, time);
    }

    /**
     * Redraws one outlet. A running countdown ring is left alone. Otherwise the ring is full at
     * 100 when the outlet is open and hidden when it is closed. The icon follows status and the
     * button is re-enabled. The wave stops, and every pending timeout message is removed,
     * whichever outlet it was for.
     */
    private void setStripBtnStatus(int status, int time) {
        WaveView waveView = getWaveView(time);
        ImageView imageView = getIvBriviTix(time);
        CountDownView countDownView = getCountDownView(time);
        if (countDownView != null && !countDownView.isCountDowning()) {
            if (status == POWER_STRIP_OPEN) {
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setProgress(100);
                countDownView.setCountDownColor(mCountDownColor, mCountDownColor);
            } else {
                countDownView.setVisibility(View.GONE);
            }
        }
        if (imageView != null) {
            imageView.setImageResource(status == POWER_STRIP_OPEN ? R.drawable.bg_power_strip_switch_light
                    : R.drawable.bg_power_strip_switch_dark);
            imageView.setEnabled(true);
        }

        if (waveView != null && waveView.isWaveRunning()) {
            waveView.stopWaveView();
        }

        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_TIME_OUT);
        }
    }

    /**
     * Resolves the device from the arguments before any view exists, then creates the handler. A
     * timeout draws outlet arg1 as closed and shows a toast. A polling tick fetches status only
     * while the page is visible, and that fetch ends in initSocketStatusInfo, which schedules the
     * next 40 s tick. A tick while hidden therefore ends the loop until onResume restarts it.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initModel(getArguments());
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_REQUEST_TIME_OUT:
                        int arg = msg.arg1;
                        setStripBtnStatus(POWER_STRIP_CLOSE, arg);
                        showToast(R.string.request_time_out);
                        break;
                    case ACTION_REQUEST_LOOPER:
                        if (isPageVisible) {
                            getSocketState();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the serial from "KEY_SN" and looks the device up in DeviceCache. When the device is
     * found, the API's current serial is cleared and its model is set. When it is not found, a
     * not-found dialog is shown. isRemoveMessage is cleared so polling may run again when
     * onLoadData reloads the page.
     */
    private void initModel(Bundle arguments) {
        sn = arguments.getString("KEY_SN");
        WakeUpDevice mSmartPlugHost = DeviceCache.getWakeUpDeviceById(sn);
        smartPlug = mSmartPlugHost != null ? mSmartPlugHost.getSmartPlug() : null;
        if (smartPlug != null) {
            SmartPlugApi.clearCurrentSn();
            SmartPlugApi.setCurrentModel(smartPlug.getModel());
        } else {
            showNotFindDevice(arguments);
        }
        modelType = SmartPlugApi.getPlugModel(smartPlug);
        isRemoveMessage = false;
    }

    /**
     * Confirming leaves the page and records an analytics event that includes the
     * "KEY_SHORTCUT_HARDWARE" argument.
     */
    private void showNotFindDevice(Bundle arguments) {
        ConfirmDialog3 mConfirmDialog = new ConfirmDialog3(getActivity());
        mConfirmDialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
        mConfirmDialog.setMessageText(getActivity().getString(R.string.not_find_current_hardware));
        mConfirmDialog.setButton(-1, getActivity().getString(R.string.Confirm),
                (dialogInterface, i) -> {
                    onBackPressed();
                    String shortcutType = arguments.getString("KEY_SHORTCUT_HARDWARE");
                    AnalyticsHelper.recordEventWithParams("硬件快捷方式",
                            "点击快捷方式_未找到硬件_确认", shortcutType);
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                });
        mConfirmDialog.show();
    }

    /**
     * Inflates and sets the spacing only on the first call. The listener setup and the first data
     * load run from a runnable posted to the view 100 ms later, and the isFirstResume check
     * depends on this load happening.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.power_strip_main_ui, container, false);
            initView(mView);
            setLayoutSpace();
            mView.postDelayed(() -> {
                initListener();
                initCacheData();
            }, 100);
        }
        return mView;
    }

    /**
     * Always returns true, so the back press counts as handled once backFragment has run.
     */
    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }

    /**
     * Reloads the page for new arguments: it resolves the device again, resets the spacing, and
     * redraws from the cache before requesting live status. Listeners are not registered again
     * here.
     */
    @Override
    public void onLoadData(Bundle data) {
        super.onLoadData(data);
        initModel(data);
        setLayoutSpace();
        initCacheData();
    }

    /**
     * Closes the upgrade dialog, both guides and the loading dialog. It does not close the policy
     * dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissDialog();
    }

    /**
     * Clears the polling flags first, so that answers arriving during teardown do not schedule new
     * ticks. It then cancels vibration, drops the websocket listener, closes dialogs, removes
     * pending messages, stops rings and waves, and disposes every stored subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isLooperSocketStatus = false;
        isRemoveMessage = true;
        if (isVibrating) {
            isVibrating = false;
            VibrateUtil.cancelVibrate(getActivity());
        }
        WebSocketManager.getInstance().registerStateListener(null);
        dismissDialog();
        stopLooperRequest();
        stopCountDown();
        stopWave();
        RxUtils.disposeAll(getStatusDisposable, setStatusDisposable, setAgreeDisposable,
                upgradeInfoDisposable, getCountDownDispose, deleteCountDownDispose, setBriviTixRemark);
    }

    private void stopWave() {
        if (mWvS1 != null) {
            mWvS1.stopWaveView();
        }
        if (mWvS2 != null) {
            mWvS2.stopWaveView();
        }
        if (mWvS3 != null) {
            mWvS3.stopWaveView();
        }
        if (mWvS4 != null) {
            mWvS4.stopWaveView();
        }
    }

    private void stopCountDown() {
        if (mCdViewS1 != null) {
            mCdViewS1.stop();
        }
        if (mCdViewS2 != null) {
            mCdViewS2.stop();
        }
        if (mCdViewS3 != null) {
            mCdViewS3.stop();
        }
        if (mCdViewS4 != null) {
            mCdViewS4.stop();
        }
    }

    private void stopLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER);
        }
        if (mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_TIME_OUT);
        }
    }

    /**
     * Marks the page hidden, detaches the rings, and removes both pending polling and timeout
     * messages.
     */
    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
        isPageVisible = false;
        setCountDownStatus(false);
        stopLooperRequest();
    }

    /**
     * Shows the policy dialog when SessionState.customerFlagH is set and the dialog is not already
     * showing. Otherwise it shows any upgrade dialog that was deferred. It then reattaches the
     * rings, refreshes the title and the bindings, which may have changed on another page, and
     * refreshes status on every resume except the first. Polling restarts only if a live answer
     * has already enabled it.
     */
    @Override
    public void onResume() {
        super.onResume();
        setDarkMode();
        isPageVisible = true;
        if (SessionState.customerFlagH && !isShowPolicyDialog()) {
            showBriviTixPolicyDialog();
        } else {
            if (isRequestUpgradeInfo && !isShowPolicyDialog()) {
                initShowFirstDialog(upgradeInfo);
            }
        }
        setCountDownStatus(true);
        initTitle();
        initBindHostInfo();
        if (!isFirstResume) {
            getCurrentSocketState();
        }
        isFirstResume = false;
        initPowerIndicator();
        startLooperStatusRequest();
    }

    /**
     * Only a dialog that exists and is currently showing counts as showing.
     */
    private boolean isShowPolicyDialog() {
        return policyDialog != null && policyDialog.isShowing();
    }

    /**
     * Removes any pending tick before scheduling a new one, so at most one polling message is
     * queued, 40 s ahead.
     */
    private void startLooperStatusRequest() {
        if (isLooperSocketStatus && mHandler != null) {
            mHandler.removeMessages(ACTION_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(ACTION_REQUEST_LOOPER, 40 * 1000);
        }
    }

    private boolean isBriviTixModelP1() {
        return smartPlug != null && smartPlug.isP1BriviTixSeries();
    }

    /**
     * Reads the outlet count from the device record, not from the size of the status list.
     */
    private boolean isFourPlugin() {
        return smartPlug != null && smartPlug.getOutletcount() == 4;
    }

    /**
     * P1-series and P4 models get the electricity-census entry and a visible indicator, and other
     * models get the usage-log entry with the indicator hidden; initPowerIndicator later
     * re-decides the indicator. Four-outlet models show S4 and use tighter spacing (34/18/36 dp).
     * Other models hide S4 and spread the first three outlets with larger margins (50–72 dp).
     */
    private void setLayoutSpace() {
        LinearLayout.LayoutParams halfLayoutS3 = (LinearLayout.LayoutParams) mLayoutS3.getLayoutParams();
        LinearLayout.LayoutParams halfLayoutS2 = (LinearLayout.LayoutParams) mLayoutS2.getLayoutParams();
        LinearLayout.LayoutParams halfLayoutS1 = (LinearLayout.LayoutParams) mLayoutS1.getLayoutParams();
        LinearLayout.LayoutParams halfLayoutUp = (LinearLayout.LayoutParams) mElectricityTurnAll.getLayoutParams();
        RelativeLayout.LayoutParams halfLayoutBind3 = (RelativeLayout.LayoutParams) mBindHostS3.getLayoutParams();
        RelativeLayout.LayoutParams halfLayoutTiming3 = (RelativeLayout.LayoutParams) mTimingS3.getLayoutParams();
        RelativeLayout.LayoutParams halfLayoutBind2 = (RelativeLayout.LayoutParams) mBindHostS2.getLayoutParams();
        RelativeLayout.LayoutParams halfLayoutTiming2 = (RelativeLayout.LayoutParams) mTimingS2.getLayoutParams();
        RelativeLayout.LayoutParams halfLayoutBind1 = (RelativeLayout.LayoutParams) mBindHostS1.getLayoutParams();
        RelativeLayout.LayoutParams halfLayoutTiming1 = (RelativeLayout.LayoutParams) mTimingS1.getLayoutParams();

        if (!isBriviTixModelP1() && !(smartPlug != null && smartPlug.isSmartPlugP4Model())) {
            mTvElectricity.setText(getString(R.string.electric_use_log));
            mIvElectricity.setImageResource(R.drawable.icon_electric_use_log);
            tvPowerIndicator.setVisibility(View.GONE);
        } else {
            mTvElectricity.setText(getString(R.string.electric_quantity_census));
            mIvElectricity.setImageResource(R.drawable.icon_small_electricity);
            tvPowerIndicator.setVisibility(View.VISIBLE);
        }

        if (isFourPlugin()) {
            mLayoutS4.setVisibility(View.VISIBLE);
            halfLayoutS3.topMargin = ScreenUtils.dpToPx(34, getActivity());
            halfLayoutS2.topMargin = ScreenUtils.dpToPx(34, getActivity());
            halfLayoutS1.topMargin = ScreenUtils.dpToPx(34, getActivity());
            halfLayoutUp.topMargin = ScreenUtils.dpToPx(18, getActivity());

            mBindHostS4.setVisibility(View.VISIBLE);
            mTimingS4.setVisibility(View.VISIBLE);

            halfLayoutBind3.topMargin = ScreenUtils.dpToPx(36, getActivity());
            halfLayoutTiming3.topMargin = ScreenUtils.dpToPx(36, getActivity());
            halfLayoutBind2.topMargin = ScreenUtils.dpToPx(36, getActivity());
            halfLayoutTiming2.topMargin = ScreenUtils.dpToPx(36, getActivity());
            halfLayoutBind1.topMargin = ScreenUtils.dpToPx(36, getActivity());
            halfLayoutTiming1.topMargin = ScreenUtils.dpToPx(36, getActivity());
        } else {
            mLayoutS4.setVisibility(View.GONE);
            halfLayoutS3.topMargin = ScreenUtils.dpToPx(57, getActivity());
            halfLayoutS2.topMargin = ScreenUtils.dpToPx(50, getActivity());
            halfLayoutS1.topMargin = ScreenUtils.dpToPx(50, getActivity());
            halfLayoutUp.topMargin = ScreenUtils.dpToPx(72, getActivity());

            mBindHostS4.setVisibility(View.GONE);
            mTimingS4.setVisibility(View.GONE);

            halfLayoutBind3.topMargin = ScreenUtils.dpToPx(58, getActivity());
            halfLayoutTiming3.topMargin = ScreenUtils.dpToPx(58, getActivity());
            halfLayoutBind2.topMargin = ScreenUtils.dpToPx(52, getActivity());
            halfLayoutTiming2.topMargin = ScreenUtils.dpToPx(52, getActivity());
            halfLayoutBind1.topMargin = ScreenUtils.dpToPx(52, getActivity());
            halfLayoutTiming1.topMargin = ScreenUtils.dpToPx(52, getActivity());
        }
    }

    /**
     * Fills S1..S3 from positions 0..2 of the cached binding list, and S4 from position 3 only for
     * P1-series models. An outlet past the end of the list keeps its previous host field.
     */
    private void initBindHostInfo() {
        List<BriviTixBindInfo> lisBind = DeviceCache.getBriviTixBindings().get(sn);
        if (lisBind != null && lisBind.size() > 0) {
            BriviTixBindInfo briviTixBindInfo1 = lisBind.get(0);
            mHostS1 = setBindHostInfo(briviTixBindInfo1, mTvBindHostS1, mTvBindHostNameS1, mTvRemarkS1);
            if (lisBind.size() > 1) {
                BriviTixBindInfo briviTixBindInfo2 = lisBind.get(1);
                mHostS2 = setBindHostInfo(briviTixBindInfo2, mTvBindHostS2, mTvBindHostNameS2, mTvRemarkS2);
            }
            if (lisBind.size() > 2) {
                BriviTixBindInfo briviTixBindInfo3 = lisBind.get(2);
                mHostS3 = setBindHostInfo(briviTixBindInfo3, mTvBindHostS3, mTvBindHostNameS3, mTvRemarkS3);
            }
            if (isBriviTixModelP1()) {
                if (lisBind.size() > 3) {
                    BriviTixBindInfo briviTixBindInfo4 = lisBind.get(3);
                    mHostS4 = setBindHostInfo(briviTixBindInfo4, mTvBindHostS4, mTvBindHostNameS4, mTvRemarkS4);
                }
            }
        }
    }

    /**
     * Sets the remark only when it is non-empty, so an empty remark leaves the old text. The
     * outlet is shown as bound only when the host is in DeviceCache and has a non-empty name. The
     * looked-up device is returned even when its name is empty.
     */
    private RemoteDevice setBindHostInfo(BriviTixBindInfo briviTixBindInfo, TextView mTvBind, TextView mTvName, TextView mTvRemark) {
        RemoteDevice mHost = null;
        String name;
        if (briviTixBindInfo != null) {
            if (!TextUtils.isEmpty(briviTixBindInfo.getmRemark())) {
                mTvRemark.setText(briviTixBindInfo.getmRemark());
            }
            String hostId = briviTixBindInfo.getmRemoteId();
            if (!TextUtils.isEmpty(hostId)) {
                mHost = DeviceCache.findRemoteDevice(hostId);
                name = DeviceInfoUtils.getRemoteName(mHost);
                if (mHost != null && !TextUtils.isEmpty(name)) {
                    mTvBind.setText(getString(R.string.have_been_bind));
                    mTvName.setVisibility(View.VISIBLE);
                    mTvName.setText(name);
                } else {
                    mTvBind.setText(getString(R.string.bind_remote_host));
                    mTvName.setVisibility(View.GONE);
                }
            } else {
                mTvBind.setText(getString(R.string.bind_remote_host));
                mTvName.setVisibility(View.GONE);
            }
        }
        return mHost;
    }

    /**
     * Asks the device for this outlet's countdown. A result of 0 with a real percent attaches the
     * status to the ring, which onFinish needs, and starts it: COUNT when the pending action is
     * OPEN, otherwise COUNT_BACK. The remaining-time tip is also written. A non-zero result is
     * drawn the same way as no countdown. A request error is only reported.
     */
    private void getCountDownInfo(BriviTixStatus briviTixStatus) {
        final int mTarget = briviTixStatus.getIndex();
        getCountDownDispose = SmartPlugApi.requestCountdown(sn, mTarget).map(SmartPlugJsonParser::parseCountDownInfo)
                .compose(RxUtils.applyMainSchedulers()).subscribe(briviTixInitParams -> {
                    CountDownView cdView = getCountDownView(mTarget);
                    final TextView tvCountTimeTip = getTvCountTimeTip(mTarget);
                    ImageView imageView = getIvBriviTix(mTarget);
                    if (cdView == null || tvCountTimeTip == null || imageView == null) {
                        return;
                    }
                    if (briviTixInitParams.getResult() == 0) {
                        // A percent of -1 means no countdown is set for this outlet
                        if (briviTixInitParams.getPercent() == -1) {
                            tvCountTimeTip.setVisibility(View.GONE);
                            if (cdView.isCountDowning()) {
                                cdView.stop();
                            }
                            if (briviTixStatus.getStatus() == POWER_STRIP_OPEN) {
                                cdView.setVisibility(View.VISIBLE);
                                cdView.setProgress(100);
                                cdView.setCountDownColor(mCountDownColor, mCountDownColor);
                                imageView.setImageResource(R.drawable.bg_power_strip_switch_light);
                            } else {
                                cdView.setVisibility(View.GONE);
                                imageView.setImageResource(R.drawable.bg_power_strip_switch_dark);
                            }
                            return;
                        }
                        int action = briviTixInitParams.getAction();
                        cdView.setBriviTixStatus(briviTixStatus);
                        startCountDown(cdView, POWER_STRIP_OPEN == action ? CountDownView.ProgressType.COUNT : CountDownView.ProgressType.COUNT_BACK,
                                briviTixInitParams.getPercent(), briviTixInitParams.getTotalTime());
                        updateCountProcess(tvCountTimeTip, action, briviTixInitParams.getRemainTime());
                    } else {
                        tvCountTimeTip.setVisibility(View.GONE);
                        if(cdView.isCountDowning()){
                            cdView.stop();
                        }
                        if (briviTixStatus.getStatus() == POWER_STRIP_OPEN) {
                            cdView.setVisibility(View.VISIBLE);
                            cdView.setProgress(100);
                            cdView.setCountDownColor(mCountDownColor, mCountDownColor);
                            imageView.setImageResource(R.drawable.bg_power_strip_switch_light);
                        } else {
                            cdView.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.bg_power_strip_switch_dark);
                        }
                    }
                }, throwable -> ReportLogger.reportCountFailedDetail(modelType,
                        String.valueOf(mTarget), sn, getUserName(),
                        "获取插线板倒计时失败" + ":"
                                + throwable.getLocalizedMessage()));
    }

    /**
     * Runs its steps only once per initCacheData: the upgrade check, countdown loading, and the
     * policy dialog when SessionState.customerFlagH is set and the page is visible.
     */
    private void doOnNextRequest(String mCurrentVersion) {
        if (isFirstInit) {
            isFirstInit = false;
            getUpgradeForce(mCurrentVersion);
            initCountDownInfo();
            if (SessionState.customerFlagH && isPageVisible) {
                showBriviTixPolicyDialog();
            }
        }
    }

    /**
     * A failed report is passed on as null, so the dialog logic still runs and goes on to the bind
     * tip.
     */
    private void getUpgradeForce(String currentVersion) {
        upgradeInfoDisposable = SmartPlugApi.reportPlugVersion(sn, currentVersion)
                .map(SmartPlugJsonParser::parseUpgradeInfo).compose(RxUtils.applyMainSchedulers()).subscribe(upgradeInfo -> {
                    handleUpgradeInfo(upgradeInfo);
                }, throwable -> {
                    handleUpgradeInfo(null);
                });
    }

    /**
     * Shows the first dialog now if the page is visible and no policy dialog is up. Otherwise it
     * marks the dialog as deferred for onResume or the policy agree button.
     */
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        if (isPageVisible && (!isShowPolicyDialog())) {
            initShowFirstDialog(upgradeInfo);
        } else {
            isRequestUpgradeInfo = true;
        }
    }

    /**
     * Reuses one dialog instance. The content is the unescaped HTML description when the server
     * gave one, otherwise default text. Upgrade opens the upgrade page. Cancel closes the dialog
     * and, for a forced upgrade, leaves this page too.
     */
    private void showUpgradeDialog() {
        if (mForceUpgradeDialog == null) {
            mForceUpgradeDialog = new FirmwareUpgradeDialog(getActivity());
        }
        mForceUpgradeDialog.setTitleText(getString(R.string.firmware_update_title));
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.getDescription())) {
            mForceUpgradeDialog.setContentText(LinkOpener.unescapeHtml(upgradeInfo.getDescription()));
        } else {
            mForceUpgradeDialog.setContentText(getString(R.string.power_strip_upgrade_message));
        }
        mForceUpgradeDialog.setHintText(getString(R.string.power_strip_update_hint));
        mForceUpgradeDialog.setUpgradeButtonText(getString(R.string.cameradetail_hardware_upgrade1));
        mForceUpgradeDialog.setOnUpgradeClickListener((dialog, which) -> {
                    skipUpgradeUI();
                    if (mForceUpgradeDialog.isShowing()) {
                        mForceUpgradeDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
        ).setOnCancelClickListener((dialog, which) -> {
                    if (mForceUpgradeDialog.isShowing()) {
                        mForceUpgradeDialog.dismiss();
                    }
                    if (upgradeInfo.isForce()) {
                        onBackPressed();
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
        ).show();
    }

    /**
     * Gives the upgrade page the serial, the upgrade details and the stripped current version.
     */
    private void skipUpgradeUI() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", getSN());
        bundle.putParcelable("UPGRADE_INFO", upgradeInfo);
        bundle.putString("version", currentVersion);
        startFragment(SocketUpgradeFragment.class, bundle, true);
    }

    /**
     * Shows at most one dialog per call and nothing while the strip is offline. Until the guide is
     * finished, only the guide is shown, so an available upgrade waits for a later call. After
     * that, an upgrade that succeeded and is needed comes first, and the one-time bind tip is
     * shown only when there is no upgrade.
     */
    private void initShowFirstDialog(UpgradeInfo upgradeInfo) {
        isRequestUpgradeInfo = false;
        if ("socket_offline".equals(mSocketState)) {
            return;
        }
        if (!MmkvPreferences.getBoolean2("IS_POWER_STRIP_GUIDE_SHOW", false, getActivity())) {
            showGuideView();
        } else {
            if (upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade()) {
                showUpgradeDialog();
            } else {
                if (isShowBindTipDialog()) {
                    showBindTipDialog(showBindHost);
                }
            }
        }
    }

    /**
     * Only the first binding with a non-empty host id is checked, and the loop stops there. The
     * tip is shown only if it was never shown before and that host is in DeviceCache. As a side
     * effect, showBindHost is set for showBindTipDialog.
     */
    private boolean isShowBindTipDialog() {
        List<BriviTixBindInfo> lisBind = DeviceCache.getBriviTixBindings().get(sn);
        boolean show = false;
        if (lisBind != null && lisBind.size() > 0) {
            for (BriviTixBindInfo briviTixBindInfo : lisBind) {
                String hostId = briviTixBindInfo.getmRemoteId();
                if (!TextUtils.isEmpty(hostId)) {
                    showBindHost = DeviceCache.findRemoteDevice(hostId);
                    show = !MmkvPreferences.getBoolean2("SHOW_POWER_STRIP_BIND_DIALOG", false, getActivity())
                            && showBindHost != null;
                    break;
                }
            }
        }
        return show;
    }

    /**
     * The shown flag is stored before the dialog opens, so the tip appears at most once even if it
     * is dismissed without confirming.
     */
    private void showBindTipDialog(final RemoteDevice mRemoteDevice) {
        if (mRemoteDevice == null) {
            return;
        }
        MmkvPreferences.putBoolean2("SHOW_POWER_STRIP_BIND_DIALOG", true, getActivity());
        new SmartFunctionTipsDialog(getActivity()).setHostName(DeviceInfoUtils.getRemoteName(mRemoteDevice)).setConfirmListener((dialog, which) -> {
            HostDeviceFragment.navigateToDevice(mRemoteDevice, this, false);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).show();
    }

    /**
     * Runs the chain status → parse → getCurrentVersion → strip the version prefix and store it on
     * the device record → policy check. SessionState.customerFlagH becomes the opposite of
     * consent, and consent is remembered per user. Both success and failure end in
     * initSocketStatusInfo with isCacheData false. INIT_FAIL keeps the current list, and any other
     * error sets it to null so the offline layout shows.
     */
    private void getSocketState() {
        getStatusDisposable = SmartPlugApi.requestPlugStatus(sn)
                .map(SmartPlugJsonParser::parseBriviTixInitParams)
                .flatMap(this::getCurrentVersion).map(currentVersion -> {
                    isCacheData = false;
                    currentVersion = SmartPlugApi.stripVersionPrefix(currentVersion);
                    this.currentVersion = currentVersion;
                    if (smartPlug != null) {
                        smartPlug.setVersion(currentVersion);
                    }
                    return this.currentVersion;
                }).flatMap(s -> {
                    return SmartPlugJsonParser.checkBriviTixPolicy(modelType, getUserName(), getPassword(),
                            getActivity());
                }).doOnNext((isAgree) -> {
                    SessionState.customerFlagH = !isAgree;
                    if (isAgree) {
                        MmkvPreferences.putBoolean2("AGREE_POWER_STRIP_POLICY" + getUserName(), true,
                                getActivity());
                    }
                }).compose(RxUtils.applyMainSchedulers()).subscribe(isAgree -> {
                    initSocketStatusInfo();
                }, v -> {
                    if (!INIT_FAIL.equals(v.getLocalizedMessage())) {
                        mStripInitParams = null;
                    }
                    isCacheData = false;
                    initSocketStatusInfo();
                });
    }

    /**
     * Sets mStripInitParams to what preferences hold, which getCurrentVersion has just written
     * after a live answer, and returns when nothing is cached. It then requests each outlet's
     * countdown. It expects entries at positions 0..2, plus position 3 for four-outlet devices.
     */
    private void initCountDownInfo() {
        BriviTixInitParams briviTixInitCache = (BriviTixInitParams) MmkvPreferences.getObject(
                "POWER_STRIP_CACHE_DATA" + sn, getActivity());
        this.mStripInitParams = briviTixInitCache;
        if (briviTixInitCache == null) {
            return;
        }
        List<BriviTixStatus> lisStates = mStripInitParams.getResponse();
        if (lisStates != null && lisStates.size() > 0) {
            if (isFourPlugin()) {
                getCountDownInfo(lisStates.get(POWER_STRIP_SWITCH_FOUR));
            }
            getCountDownInfo(lisStates.get(POWER_STRIP_SWITCH_THREE));
            getCountDownInfo(lisStates.get(POWER_STRIP_SWITCH_TWO));
            getCountDownInfo(lisStates.get(POWER_STRIP_SWITCH_ONE));
        }
    }

    /**
     * setTimeMillis is given ten times the total the device reports, for example 600 becomes 6000.
     * angle is the device's percent, used as the starting progress.
     */
    private void startCountDown(CountDownView cdView, CountDownView.ProgressType progressType, float angle, int time) {
        cdView.setVisibility(View.VISIBLE);
        cdView.setTimeMillis(time * 10);
        cdView.setProgressType(progressType);
        cdView.setProgress(angle);
        cdView.setCountDownColor(mCountDownColor, mCountDownColor);
        cdView.start();
    }

    /**
     * For example, a remainTime of 3725 gives 62 rem 5, so 63 minutes, which is more than 60 and
     * becomes "1h3m" followed by the tip. A remainTime of 3600 gives exactly 60 and shows "60min".
     * Action 0 uses the close wording, and any other action uses the timed-open wording.
     */
    private void updateCountProcess(TextView tvCountTimeTip, int action, int remainTime) {
        // Remaining seconds are rounded up to whole minutes
        int minutes = (remainTime % 60 == 0) ? remainTime / 60 : (remainTime / 60) + 1;
        String tip = action == 0 ? (getString(R.string.later) + getString(R.string.Close))
                : (getString(R.string.later) + getString(R.string.timing_open));
        String countTime;
        if (minutes > 60) {
            int hour = minutes / 60;
            int minute = minutes % 60;
            countTime = hour + "h" + (minute > 0 ? minute + "m" : "") + tip;
        } else {
            countTime = minutes + "min" + tip;
        }
        tvCountTimeTip.setVisibility(View.VISIBLE);
        tvCountTimeTip.setText(countTime);
    }

    /**
     * Every call re-arms the one-time steps. Cached states are drawn at once with controls
     * disabled, and when there is no cache the loading dialog shows instead. The live status
     * request always follows.
     */
    private void initCacheData() {
        isFirstInit = true;
        mStripInitParams = (BriviTixInitParams) MmkvPreferences.getObject(
                "POWER_STRIP_CACHE_DATA" + sn, getActivity());
        if (mStripInitParams != null) {
            isCacheData = true;
            initSocketStatusInfo();
        } else {
            showLoadingDialog();
        }
        getSocketState();
    }

    /**
     * The first guide step highlights the remark entry of the last outlet, S4 or S3. Tapping it
     * closes this step and opens the bind-host step.
     */
    private void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(isFourPlugin() ? mStripRemarkS4 : mStripRemarkS3)
                .setAlpha(200)
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(20)
                .setHighTargetPaddingRight(-5)
                .setHighTargetPaddingLeft(-5)
                .setHighTargetPaddingBottom(20)
                .setAutoDismiss(false);

        BriviTixRemarkComponent component = new BriviTixRemarkComponent();
        builder.addComponent(component);
        component.setOnGuideClickListener(() -> {
            remarkGuide.dismiss();
            showBindHostGuide();
        });
        remarkGuide = builder.createGuide();
        remarkGuide.show(getActivity());
    }

    /**
     * The second step highlights the bind entry of S3 on four-outlet devices and S2 otherwise. The
     * finished flag is stored only when this step is tapped, so leaving earlier brings the guide
     * back on the next first dialog.
     */
    private void showBindHostGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(isFourPlugin() ? mBindHostS3 : mBindHostS2)
                .setAlpha(200)
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(20)
                .setHighTargetPaddingRight(20)
                .setHighTargetPaddingLeft(20)
                .setHighTargetPaddingBottom(20)
                .setAutoDismiss(false);

        BriviTixGuideComponent component = new BriviTixGuideComponent();
        component.setOnGuideClickListener(() -> {
            MmkvPreferences.putBoolean2("IS_POWER_STRIP_GUIDE_SHOW", true, getActivity());
            bindHostGuide.dismiss();
        });
        builder.addComponent(component);
        bindHostGuide = builder.createGuide();
        bindHostGuide.show(getActivity());
    }

    /**
     * Used on later resumes. On success, getCurrentVersion has already stored and cached the new
     * list, and this method only reloads the countdowns. It does not redraw button states or
     * schedule polling. Failures are handled the same way as in getSocketState.
     */
    private void getCurrentSocketState() {
        getStatusDisposable = SmartPlugApi.requestPlugStatus(sn)
                .map(SmartPlugJsonParser::parseBriviTixInitParams)
                .flatMap(this::getCurrentVersion).compose(RxUtils.applyMainSchedulers()).subscribe(mCurrentVersion -> {
                    initCountDownInfo();
                }, v -> {
                    if (!INIT_FAIL.equals(v.getLocalizedMessage())) {
                        mStripInitParams = null;
                    }
                    isCacheData = false;
                    initSocketStatusInfo();
                });
    }

    /**
     * With result 0, the list is stored and cached before the version is looked up. The version
     * comes from the device record when it is known, otherwise from the "version" field of a
     * version request, and a reply without that field fails the chain. A non-zero result is
     * reported and turned into an INIT_FAIL error.
     */
    private Flowable<String> getCurrentVersion(BriviTixInitParams briviTixInitParams) {
        if (briviTixInitParams.getResult() == 0) {
            mStripInitParams = briviTixInitParams;
            MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + sn, mStripInitParams,
                    getActivity());
            if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getVersion())) {
                return Flowable.just(this.smartPlug.getVersion());
            }
            return SmartPlugApi.requestPlugVersion(sn).map(json -> {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getString("version");
            });
        }
        ReportLogger.reportEnterDetail(modelType, sn, getUserName(),
                ReportLogger.errorMessage(briviTixInitParams.getResult()));
        return Flowable.create(emitter -> emitter.onError(new Throwable(INIT_FAIL)), BackpressureStrategy.BUFFER);
    }

    /**
     * Reuses one dialog. In Chinese, the message from the sixth character to the end is coloured
     * as a link, and tapping the message opens the policy page in a browser. Agree clears
     * SessionState.customerFlagH, runs any deferred first dialog, stores consent for this user and
     * reports it to the server. Cancel leaves the page.
     */
    private void showBriviTixPolicyDialog() {
        if (policyDialog == null) {
            policyDialog = new ActionDialog(getActivity());
        }
        policyDialog.setTitleText(getString(R.string.use_tips));
        String tips = getString(R.string.power_strip_policy);
        if (LocaleUtils.isChineseLanguage()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tips);
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_textcolor)),
                    5, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyDialog.setMessage(builder);
        } else {
            policyDialog.setMessage(tips);
        }
        policyDialog.setMessageClickListener(v -> {
            LinkOpener.openInBrowser("http://links.example/YbqcWd", getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setPositiveButton(R.string.agree_and_continue, (dialog, which) -> {
            SessionState.customerFlagH = false;
            if (isRequestUpgradeInfo) {
                initShowFirstDialog(upgradeInfo);
            }
            MmkvPreferences.putBoolean2("AGREE_POWER_STRIP_POLICY" + getUserName(), true,
                    getActivity());
            setAgreeDisposable = SmartPlugApi
                    .agreePrivacy(getUserName(), getPassword(), modelType).compose(RxUtils.applyMainSchedulers())
                    .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).setNegativeButton(R.string.Cancel,
                (dialog, which) -> {
                    backFragment();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).show();
    }

    /**
     * Redraws each outlet from its own index rather than its list position, then shows the online
     * text and background.
     */
    private void initStripOpenStateView() {
        if (mStripInitParams != null) {
            List<BriviTixStatus> lisStates = mStripInitParams.getResponse();
            if (lisStates != null && lisStates.size() > 0) {
                outletcount = lisStates.size();
                for (int i = 0; i < lisStates.size(); i++) {
                    BriviTixStatus briviTixStatus = lisStates.get(i);
                    if (briviTixStatus != null) {
                        setStripBtnStatus(briviTixStatus.getStatus(), briviTixStatus.getIndex());
                    }
                }
            }
        }
        mTvStripState.setText(getString(R.string.domain_access_open));
        setBriviTixOnlineBg();
    }

    /**
     * Shows the switch area, wiring image and function bar, hides both offline panels, and paints
     * the online gradient.
     */
    private void setBriviTixOnlineBg() {
        mBriviTixSwitch.setVisibility(View.VISIBLE);
        mOnlineWiring.setVisibility(View.VISIBLE);
        mSVFunction.setVisibility(View.VISIBLE);
        selectOfflineLayout(false);
        mBriviTixLayout
                .setBackground(ServiceTheme.createTopBottomGradient(getActivity().getResources()
                                .getColor(R.color.power_strip_bg_online_start),
                        getActivity().getResources().getColor(R.color.power_strip_bg_online_end)));
    }

    /**
     * Four-outlet devices use the first offline panel and other devices use the P2 panel. The
     * unused panel is always hidden.
     */
    private void selectOfflineLayout(boolean isOffline) {
        if (isFourPlugin()) {
            mOfflineBriviTixSwitchP2.setVisibility(View.GONE);
            if (isOffline) {
                mOfflineBriviTixSwitch.setVisibility(View.VISIBLE);
            } else {
                mOfflineBriviTixSwitch.setVisibility(View.GONE);
            }
        } else {
            mOfflineBriviTixSwitch.setVisibility(View.GONE);
            if (isOffline) {
                mOfflineBriviTixSwitchP2.setVisibility(View.VISIBLE);
            } else {
                mOfflineBriviTixSwitchP2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the live controls, shows the offline panel for this outlet count, and paints the flat
     * offline colour.
     */
    private void setBriviTixOfflineBg() {
        mBriviTixSwitch.setVisibility(View.GONE);
        mOnlineWiring.setVisibility(View.GONE);
        mSVFunction.setVisibility(View.GONE);
        selectOfflineLayout(true);
        mBriviTixLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.power_strip_bg_offline));
    }

    /**
     * Any value other than "socket_open", including null, draws the offline layout.
     */
    private void initSocketStateView(String socketState) {
        if ("socket_open".equals(socketState)) {
            initStripOpenStateView();
        } else {
            initStripCloseStateView();
        }
    }

    /**
     * Closes open dialogs, including the loading dialog, before switching to the offline text and
     * background.
     */
    private void initStripCloseStateView() {
        dismissDialog();
        mTvStripState.setText(getString(R.string.smart_socket_offline));
        setBriviTixOfflineBg();
    }

    /**
     * For a live answer, the device counts as online exactly when a list was obtained, and
     * SessionState.customerFlagT is set when that changes. An online list also carries the
     * power-memory default and the LED setting into the device record. Only live answers close the
     * loading dialog, run the one-time steps once the version is known, and start polling.
     * Controls are re-enabled or disabled last.
     */
    private void initSocketStatusInfo() {
        if (smartPlug != null && !isCacheData) {
            boolean isSmartPlugOnline = smartPlug.isOnline();
            smartPlug.setOnline(mStripInitParams != null);
            if (smartPlug.isOnline() != isSmartPlugOnline) {
                SessionState.customerFlagT = true;
            }
        }
        if (mStripInitParams != null) {
            mSocketState = "socket_open";
            if (smartPlug != null && smartPlug.isPowerMemory()) {
                smartPlug.setBreakPointMemory(mStripInitParams.getDefStatus());
            }
            if (smartPlug != null && smartPlug.isSupportLed()) {
                smartPlug.setIndicatorSwitch(mStripInitParams.getLed());
            }
        } else {
            mSocketState = "socket_offline";
        }
        initSocketStateView(mSocketState);
        initPowerIndicator();
        if (!isCacheData) {
            dismissLoadingDialog();
            if (!"socket_offline".equals(mSocketState)&&!TextUtils.isEmpty(currentVersion)) {
                doOnNextRequest(currentVersion);
            }
            if (mHandler != null && !isRemoveMessage) {
                isLooperSocketStatus = true;
                startLooperStatusRequest();
            }
        }
        initCacheView();
    }

    /**
     * Opens the timing page for the outlet at list position i and passes its status object and
     * model type. Nothing happens before a list is loaded.
     */
    private void goStripFunction(int i) {
        if (mStripInitParams != null) {
            List<BriviTixStatus> lisStates = mStripInitParams.getResponse();
            if (lisStates != null && lisStates.size() > 0) {
                BriviTixStatus briviTixStatus = lisStates.get(i);
                if (briviTixStatus != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_SN", sn);
                    bundle.putSerializable("POWER_STRIP_STATUS", briviTixStatus);
                    bundle.putSerializable("MODEL_TYPE", modelType);
                    startFragment(BriviTixFunctionFragment.class, bundle);
                }
            }
        }
    }

    /**
     * Shows the indicator only when the model supports the LED, the indicator switch is 0, the
     * strip is online, and live data is shown.
     */
    private void initPowerIndicator() {
        if (smartPlug != null && smartPlug.isSupportLed()) {
            if (smartPlug.getIndicatorSwitch() == 0 && "socket_open".equals(mSocketState) && !isCacheData) {
                tvPowerIndicator.setVisibility(View.VISIBLE);
            } else {
                tvPowerIndicator.setVisibility(View.GONE);
            }
        } else {
            tvPowerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the device's name when it has one, otherwise the default title.
     */
    private void initTitle() {
        TextView briviTixTitle = mView.findViewById(R.id.tv_title);
        briviTixTitle.setText(smartPlug != null && !TextUtils.isEmpty(smartPlug.getName()) ? smartPlug.getName() : getString(R.string.power_strip_title));
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Closes the upgrade dialog, both guide steps and the loading dialog. The policy dialog is
     * left open.
     */
    private void dismissDialog() {
        if (mForceUpgradeDialog != null && mForceUpgradeDialog.isShowing()) {
            mForceUpgradeDialog.dismiss();
        }

        if (remarkGuide != null) {
            remarkGuide.dismiss();
        }

        if (bindHostGuide != null) {
            bindHostGuide.dismiss();
        }

        dismissLoadingDialog();
    }

    /**
     * Routes clicks by view id. The settings button and the power indicator both open settings.
     * The electricity entry opens the census page for P1/P1 Pro and P4 variants and the usage-log
     * page for other models; the break inside the if keeps the log page from also opening. Every
     * click is reported to the auto-track helper afterwards.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.fl_setting:
            case R.id.power_indicator:
                goSocketSetting();
                break;
            case R.id.iv_power_strip_s4:
                switchBriviTix(mHostS4, POWER_STRIP_SWITCH_FOUR);
                break;
            case R.id.iv_power_strip_s3:
                switchBriviTix(mHostS3, POWER_STRIP_SWITCH_THREE);
                break;
            case R.id.iv_power_strip_s2:
                switchBriviTix(mHostS2, POWER_STRIP_SWITCH_TWO);
                break;
            case R.id.iv_power_strip_s1:
                switchBriviTix(mHostS1, POWER_STRIP_SWITCH_ONE);
                break;
            case R.id.ll_bind_host_s4:
                bindHost(mHostS4, POWER_STRIP_SWITCH_FOUR);
                break;
            case R.id.ll_bind_host_s3:
                bindHost(mHostS3, POWER_STRIP_SWITCH_THREE);
                break;
            case R.id.ll_bind_host_s2:
                bindHost(mHostS2, POWER_STRIP_SWITCH_TWO);
                break;
            case R.id.ll_bind_host_s1:
                bindHost(mHostS1, POWER_STRIP_SWITCH_ONE);
                break;
            case R.id.ll_timing_s4:
                goStripFunction(POWER_STRIP_SWITCH_FOUR);
                break;
            case R.id.ll_timing_s3:
                goStripFunction(POWER_STRIP_SWITCH_THREE);
                break;
            case R.id.ll_timing_s2:
                goStripFunction(POWER_STRIP_SWITCH_TWO);
                break;
            case R.id.ll_timing_s1:
                goStripFunction(POWER_STRIP_SWITCH_ONE);
                break;
            case R.id.ll_strip_remark_s4:
                showEditStripRemark(getString(R.string.power_strip_s4), POWER_STRIP_SWITCH_FOUR);
                break;
            case R.id.ll_strip_remark_s3:
                showEditStripRemark(getString(R.string.power_strip_s3), POWER_STRIP_SWITCH_THREE);
                break;
            case R.id.ll_strip_remark_s2:
                showEditStripRemark(getString(R.string.power_strip_s2), POWER_STRIP_SWITCH_TWO);
                break;
            case R.id.ll_strip_remark_s1:
                showEditStripRemark(getString(R.string.power_strip_s1), POWER_STRIP_SWITCH_ONE);
                break;
            case R.id.tv_offline_power_strip_tip:
                LinkOpener.openInBrowser("http://links.example/dsaWHr", getActivity());
                break;
            case R.id.ll_electricity_statistics:
                if (SmartPlugApi.isP1OrP1ProModel(modelType) || SmartPlugApi.isP4Variant(modelType)) {
                    AnalyticsHelper.recordKeyValue("开机设备_插线板" + modelType, "插线板_电量");
                    Bundle electricBundle = new Bundle();
                    electricBundle.putString("KEY_SN", sn);
                    startFragment(ElectricCensusFragment.class, electricBundle);
                    break;
                }
                AnalyticsHelper.recordKeyValue("开机设备_插线板" + modelType, "插线板_电量_用电日志");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", sn);
                startFragment(SocketLogFragment.class, bundle);
                break;
            case R.id.ll_turn_all_power:
                showOpenCloseSelect();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Creates the choice dialog once with open-all and close-all options, and no third option. Its
     * choices come back to onFirstTypeClick and onSecondTypeClick.
     */
    private void showOpenCloseSelect() {
        if (openCloseSelectDialog == null) {
            openCloseSelectDialog = new RefreshIntervalDialog(getActivity());
            openCloseSelectDialog.setFirstText(R.string.pdu_open_all).setSecondText(R.string.pdu_close_all)
                    .hideThird().setListener(this);
        }
        if (!openCloseSelectDialog.isShowing()) {
            openCloseSelectDialog.show();
        }
    }

    /**
     * Prefills the dialog with the current remark text. Empty input only shows a tip and keeps the
     * dialog open. The server reply's "code" must be 0. Then the cached bindings whose getmIndex
     * equals the outlet are updated, the view text changes, and the dialog closes. Any other code
     * or an error keeps the dialog open with a failure toast.
     */
    private void showEditStripRemark(String title, int indexType) {
        AnalyticsHelper.recordKeyValue("开机设备_插线板" + modelType, String.format(
                "插线板插口S%s_插孔备注", indexType));
        TextView mRemarkS = getRemarkBriviTix(indexType);
        String oldRemark = "";
        if (mRemarkS != null) {
            oldRemark = mRemarkS.getText().toString();
        }
        EditRemarkDialog remarkDialog = new EditRemarkDialog(getActivity(), title, oldRemark);
        remarkDialog.setPositiveButton((dialog, which) -> {
            String newRemark = remarkDialog.getInputText();
            if (!TextUtils.isEmpty(newRemark)) {
                setBriviTixRemark = SmartPlugApi
                        .setPlugMemo(getUserName(), getPassword(), sn, indexType, newRemark).map(json -> {
                            JSONObject jsonObject = new JSONObject(json);
                            return jsonObject.getInt("code");
                        }).compose(RxUtils.applyMainSchedulers()).subscribe(code -> {
                            if (code == 0 && mRemarkS != null) {
                                List<BriviTixBindInfo> lisBind = DeviceCache.getBriviTixBindings().get(sn);
                                if (lisBind != null && lisBind.size() > 0) {
                                    for (BriviTixBindInfo briviTixBindInfo : lisBind) {
                                        if (indexType == briviTixBindInfo.getmIndex()) {
                                            briviTixBindInfo.setmRemark(newRemark);
                                        }
                                    }
                                    DeviceCache.getBriviTixBindings().put(sn, lisBind);
                                }
                                mRemarkS.setText(newRemark);
                                showToast(R.string.power_strip_remark_save_success);
                                remarkDialog.dismiss();
                            } else {
                                showToast(R.string.power_strip_remark_save_failed);
                            }
                        }, throwable -> {
                            showToast(R.string.power_strip_remark_save_failed);
                        });
            } else {
                showToast(R.string.power_strip_edit_remark_tip);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        remarkDialog.setNegativeButton((dialog, which) -> {
            remarkDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        remarkDialog.show();
    }

    /**
     * A bound outlet opens ShutDownFragment for its index, and an unbound one goes through the
     * binding flow.
     */
    private void bindHost(RemoteDevice mHost, int indexType) {
        if (mHost != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            bundle.putInt("index", indexType);
            startFragment(ShutDownFragment.class, bundle);
        } else {
            applyNoBindOperation(indexType);
        }
    }

    /**
     * Opens the binding page when countUnsupportedDevices is above 0, and otherwise shows the
     * no-host dialog.
     */
    private void applyNoBindOperation(int indexType) {
        if (SmartPlugJsonParser.countUnsupportedDevices() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            bundle.putInt("index", indexType);
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + modelType, String.format(
                    "插线板插口S%s_绑定主机", indexType));
            startFragment(SmartSocketBindFragment.class, bundle);
        } else {
            showDialogConfirm(R.string.no_find_host);
        }
    }

    /**
     * Records the settings analytics event and opens settings for this serial.
     */
    private void goSocketSetting() {
        AnalyticsHelper.recordKeyValue("开机设备_插线板" + modelType, "插线板_设置");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        startFragment(SmartSocketSettingFragment.class, bundle);
    }

    /**
     * Reacts only to this serial and only when the online flag actually changes. It updates the
     * device record, SessionState.customerFlagT and mSocketState, then posts the layout redraw to
     * mHandler.
     */
    @Override
    public void onSmartPlugStatusChange(SmartplugOuterClass.SmartplugOnlineStatus onlineStatus) {
        if (onlineStatus != null) {
            String sn = onlineStatus.getSn();
            boolean isOnline = onlineStatus.getOnline();
            if (!TextUtils.isEmpty(sn) && sn.equals(this.sn)) {
                if (smartPlug != null && smartPlug.isOnline() != isOnline) {
                    SessionState.customerFlagT = true;
                    smartPlug.setOnline(isOnline);
                    if (isOnline) {
                        mSocketState = "socket_open";
                    } else {
                        mSocketState = "socket_offline";
                    }
                    mHandler.post(() -> {
                        initSocketStateView(mSocketState);
                    });
                }
            }
        }
    }

    /**
     * Compares pushed states with stored ones position by position, up to the shorter list. An
     * update is posted only when both entries have the same index and the statuses differ, so a
     * push with a different order changes nothing.
     */
    @Override
    public void onSmartPlugOutletStatusChange(SmartplugOuterClass.SmartplugOutletStatus outletStatus) {
        if (outletStatus != null) {
            String sn = outletStatus.getSn();
            List<SwStatus> lisSwStatus = outletStatus.getStatusList();
            if (!TextUtils.isEmpty(sn) && sn.equals(this.sn)) {
                if (mStripInitParams != null && mStripInitParams.getResponse() != null) {
                    List<BriviTixStatus> lisStates = mStripInitParams.getResponse();
                    for (int i = 0; i < Math.min(lisStates.size(), lisSwStatus.size()); i++) {
                        BriviTixStatus briviTixStatus = lisStates.get(i);
                        SwStatus swStatus = lisSwStatus.get(i);
                        if (briviTixStatus != null && swStatus != null) {
                            if (briviTixStatus.getIndex() == swStatus.getIndex() && briviTixStatus.getStatus() != swStatus.getStatus()) {
                                mHandler.post(() -> updateSocketView(swStatus, briviTixStatus));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Treats a pushed change like a successful local toggle: it stores and draws the new status,
     * then deletes any countdown still running on that outlet.
     */
    private void updateSocketView(SwStatus swStatus, BriviTixStatus briviTixStatus) {
        setSocketSuccess(swStatus.getStatus(), swStatus.getIndex(), briviTixStatus);
        CountDownView countDownView = getCountDownView(swStatus.getIndex());
        if (countDownView != null && countDownView.isCountDowning()) {
            deleteCountDown(briviTixStatus, countDownView);
        }
    }

    /**
     * The first choice turns on every outlet, and the second choice below turns them all off.
     */
    @Override
    public void onFirstTypeClick() {
        openAllPlug();
    }

    @Override
    public void onSecondTypeClick() {
        closeAllPlug();
    }

    @Override
    public void onThirdTypeClick() {

    }

    @Override
    public void onCancel() {

    }

    private void openAllPlug() {
        setSmartSocketAllStatus(POWER_STRIP_OPEN);
    }

    private void closeAllPlug() {
        setSmartSocketAllStatus(POWER_STRIP_CLOSE);
    }

    /**
     * The loading dialog's 30 s timeout has no effect here beyond what the dialog itself does.
     */
    @Override
    public void onTimeOut() {
    }

    /**
     * Shows loading while the request runs. Outlet states from the reply are applied even when the
     * result is 1, and a failure toast is then shown as well. A request error is reported with
     * outlet index -1. The subscription goes into the base fragment's list instead of a field.
     */
    private void setSmartSocketAllStatus(final int status) {
        showLoadingDialog();
        final boolean isOpen = status == 1;
        Disposable disposable = SmartPlugApi.setAllPlugStatus(sn, status)
                .flatMap(json -> {
                    return SmartPlugJsonParser.parseBriviTixAllStatus(json, isOpen);
                }).compose(RxUtils.applyMainSchedulers()).subscribe(briviTixAllStatus -> {
                    dismissLoadingDialog();
                    updateAllOutletState(briviTixAllStatus.getResponse(), isOpen);
                    if(briviTixAllStatus.getResult() == 1) {
                        showToast(isOpen ? R.string.open_fail : R.string.close_fail);
                    }
                }, throwable -> {
                    String errorType = isOpen ? "一键全开:" : "一键全关:";
                    int stringId = isOpen ? R.string.open_fail : R.string.close_fail;
                    dismissLoadingDialog();
                    ReportLogger.reportCountFailedDetail(modelType, String.valueOf(-1), getSN(), getUserName(), errorType
                            + throwable.getLocalizedMessage());
                    showToast(stringId);
                });
        getDisposableList().add(disposable);
    }

    /**
     * For each returned outlet, it finds the stored entry with the same index. When the status
     * differs, it updates that entry, deletes any running countdown and redraws the button. The
     * whole list is then saved and the indicator refreshed, even when nothing changed. Nothing
     * happens when no list is loaded.
     */
    private void updateAllOutletState(List<BriviTixStatus> briviTixStatuses, boolean isOpen) {
        if (briviTixStatuses == null) {
            return;
        }
        if (mStripInitParams != null) {
            List<BriviTixStatus> mOldBriviTixStatus = mStripInitParams.getResponse();
            if (mOldBriviTixStatus == null) {
                return;
            }
            for (BriviTixStatus briviTixStatus : briviTixStatuses) {
                if (briviTixStatus == null) {
                    continue;
                }
                for (BriviTixStatus manPower : mOldBriviTixStatus) {
                    if (manPower == null) {
                        continue;
                    }
                    if (manPower.getIndex() == briviTixStatus.getIndex()) {
                        if (manPower.getStatus() != briviTixStatus.getStatus()) {
                            manPower.setStatus(briviTixStatus.getStatus());
                            CountDownView countDownView = getCountDownView(briviTixStatus.getIndex());
                            if (countDownView != null
                                    && countDownView.isCountDowning()) {
                                deleteCountDown(manPower, countDownView);
                            }
                            setStripBtnStatus(briviTixStatus.getStatus(), briviTixStatus.getIndex());
                            break;
                        }
                    }
                }
            }
            MmkvPreferences.putObject("POWER_STRIP_CACHE_DATA" + sn, mStripInitParams,
                    getActivity());
            initPowerIndicator();
        }
    }
}
