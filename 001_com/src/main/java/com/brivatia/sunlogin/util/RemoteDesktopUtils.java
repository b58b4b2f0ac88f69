/*
 * Runs the side tasks of one remote-control session: activity sampling and log reporting, loading
 * dialogs for channel and mode switches, screen recording, and a row of speech popups laid out
 * beside the recorder popup. startCollectionLogInfo stores the session fields and counter
 * baselines, then starts two self-rescheduling Handler messages: one samples the jni activity flag
 * every 5 seconds, the other builds and uploads a log record every 5 minutes.
 * stopCollectionLogInfo cancels both and flushes a final record. The recorder and speech popups
 * share remainPopShowLocationTop as their top offset, and each shifts the other horizontally while
 * both are showing.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.bean.desktop.DesktopMove;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.ScreenRecorderPop;
import com.brivatia.sunlogin.popup.SpeechConnectedPopup;
import com.brivatia.sunlogin.popup.SpeechOperationPopup;
import com.brivatia.sunlogin.popup.SpeechWaitPopup;
import com.brivatia.sunlogin.view.KeyBoardBall;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * 远程控制工具类
 *
 */
public class RemoteDesktopUtils {

    /**
     * Type codes handed back through OnTimerOutListener.onTimerOut when a loading dialog times
     * out; switchVipChannel also uses the type to pick its tip text.
     */
    public static final int DIALOG_TYPE_LOAD_SWITCH_VIP = 2;
    public static final int DIALOG_TYPE_LOAD_CHANGE_MODE = 3;
    public static final int DIALOG_TYPE_LOAD_SWITCH_P2P = 4;

    //始远控超过此超时时间将强制关闭Loading动画
    private static final int TIME_OUT = 30 * 1000;
    /**
     * Distinct what codes, so removeMessages can cancel each of the two loops on its own.
     */
    private static final int MESSAGE_EVENT_STATUS = 1;
    private static final int MESSAGE_LOG_COLLECTION = 2;
    //每五秒检测一次是否有操作事件
    private static final int CHECK_EVENT_STATUS_TIME = 5 * 1000;
    //上报活跃次数时间 5分钟
    private static final int CHECK_LOG_COLLECTION_TIME = 60 * 1000 * 5;
    /**
     * Keys of the pipe-separated log record, each written as key:value.
     */
    private static final String REMOTE = "remote";
    private static final String FPS = "fps";
    private static final String FLOW = "flow";
    private static final String ACTIVE = "active";
    /**
     * Kept only so the close methods can dismiss them; each switch or mode-change call replaces
     * the reference with a new dialog.
     */
    private LoadingDialog switchVipDialog;
    private LoadingDialog changeModeDialog;

    /**
     * Created lazily on first use and reused afterwards; stopConnectedSpeech dismisses them but
     * keeps the instances.
     */
    private SpeechConnectedPopup speechConnectedPopup;
    private SpeechOperationPopup speechOperationPopup;
    private SpeechWaitPopup speechWaitPopup;
    private KeyBoardBall keyBoardBall;

    /**
     * Supplies the activity flag, total frame and flow counters, speech controls and every
     * statistic in a log record.
     */
    private RemoteDesktopJni jni;
    /**
     * Number of 5-second checks since the last report in which jni reported activity, so at most
     * about 60 per 5-minute window; reset to 0 after each report.
     */
    private int event_count = 0;
    /**
     * Written as the remote field of each record; while it is empty, uploadControlLog sends
     * nothing.
     */
    private String miteBex;
    /**
     * Formatted records waiting for upload; created on the first collection and cleared by each
     * upload.
     */
    private ArrayList<String> collectionList;
    /**
     * Start of the current measurement window; frame and flow rates divide by the whole seconds
     * elapsed since it.
     */
    private long startCollectionTime;
    /**
     * Counter values at the end of the previous window; each rate uses the difference from these.
     */
    private int lastTotalFlow;
    private int lastTotalFrame;
    private Context mContext;
    private OnTimerOutListener mOnTimerOutListener;
    private ScreenRecorderPop screenRecorderPop;
    /**
     * True only after recording has actually started; stopScreenRecorder does nothing while it is
     * false.
     */
    private boolean isScreenRecorder = false;
    /**
     * Set when storage permission is granted; stopScreenRecorder reads its flags to choose
     * where-saved toast text.
     */
    private SDCardAttr mSdCardPath;
    private String platform;
    private String version;
    /**
     * Shared top offset in dp for the popups; waitSpeechConnected adds 65 to it and the wait
     * popup's dismiss listener resets it.
     */
    private int remainPopShowLocationTop;

    /**
     * Horizontal step used when the move stays inside every bound.
     */
    private static final int MIN_STEP = 10;

    /**
     * Bound to the Looper of the thread that creates this object. Each message reschedules its own
     * loop at the end, so both loops run until stopCollectionLogInfo removes the pending messages.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_EVENT_STATUS:
                    //检测操作事件，有操作时event_count自增
                    //5秒检测一次，最终上报时5分钟上报，完后event_count置0
                    if (jni != null && jni.isActive()) {
                        event_count++;
                    }
                    // Clearing the flag after every check means the next check counts only
                    // activity in the following 5 seconds; without it, one event would be counted
                    // on every later check.
                    if (jni != null) {
                        jni.setActive(false);
                    }
                    startCheckEventStatusLooper();
                    break;

                case MESSAGE_LOG_COLLECTION:
                    // Clamped so a report never carries a negative activity count.
                    if (event_count < 0) {
                        event_count = 0;
                    }
                    // The record is built with the current count before the reset below; swapping
                    // the order would always report 0.
                    collectionLogResult();
                    event_count = 0;
                    startCheckLogCollectionLooper();
                    break;
            }
        }
    };

    public RemoteDesktopUtils(RemoteDesktopJni jni) {
        this.jni = jni;
    }

    /**
     * 桌面精灵移动
     *
     * @param locationX 精灵button在屏幕的X轴坐标
     * @param locationY 精灵button在屏幕的Y轴坐标
     * @param moveX     精灵button在X轴要移动的距离
     * @param moveY     精灵button在Y轴要移动的距离
     * @return 精灵button在X轴要移动后的距离，精灵button在Y轴要移动后的距离，表示是否移动到边界，
     * true 是移动，flase 不移动。
     */
    public static DesktopMove getDesktopMove(int locationX, int locationY
            , int dockHeight, int moveX, int moveY, Context context) {
        // Every branch below overwrites dx, dy and both locations, so these initial values never
        // reach the result.
        int dx = 10;
        int dy = 0;
        DesktopMove desktopMove = new DesktopMove();

        // Example with a 1080-pixel-wide screen at density 3: absWidth = 1080 - 393 = 687; moveX
        // 700 takes the first branch (dx -10, flag false), while moveX 300 and moveY 200 inside
        // the height limit take the last branch (locations summed, dx 10, flag true).
        int tempAbsX = locationX + moveX;
        int tempAbsY = locationY + moveY;
        // Right-hand limit leaves 131dp at the screen edge. It is compared against moveX itself,
        // not the summed position.
        int absWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(131, context);
        boolean flag = true;
        // Bounds are tested in order X-right, X-left, Y-bottom, Y-top, so when both axes are out
        // of range only the X branch applies and dy stays 0. The X-right branch keeps the summed
        // position; the other out-of-range branches take moveX and moveY as the location.
        if (moveX > absWidth) {
            locationX = tempAbsX;
            locationY = tempAbsY;
            dx = -10;
            dy = 0;
            flag = false;
        } else if (moveX < 0) {
            locationX = moveX;
            locationY = moveY;
            dx = 10;
            dy = 0;
            flag = false;
        } else if (moveY > (DisplayUtils.getScreenHeight(context)
                - DisplayUtils.dp2px(156, context) - dockHeight)) {
            locationX = moveX;
            locationY = moveY;
            dx = 0;
            dy = -10;
            flag = false;
        } else if (moveY < 0) {
            locationX = moveX;
            locationY = moveY;
            dx = 0;
            dy = 10;
            flag = false;
        } else {
            locationX = tempAbsX;
            locationY = tempAbsY;
            dx = MIN_STEP;
            dy = 0;
        }

        // The flag is true only in the in-bounds branch.
        desktopMove.setStopMoveDesktop(flag);
        desktopMove.setDx(dx);
        desktopMove.setDy(dy);
        desktopMove.setLocationX(locationX);
        desktopMove.setLocationY(locationY);
        return desktopMove;
    }

    /**
     * 获取该屏幕方向
     */
    public static DesktopFunction.Orientation getOrientation(Context context) {
        // Any value other than landscape, including an undefined orientation, maps to VERTICAL.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return DesktopFunction.Orientation.HORIZONTAL;
        } else {
            return DesktopFunction.Orientation.VERTICAL;
        }
    }

    /**
     * 收集日志
     */
    private void collectionLogResult() {
        // Appends the current record first, so the upload check below sees at least that record.
        collectionLogInfo();
        if (collectionList.size() >= 1) {
            uploadControlLog();
        }
    }

    /**
     * Builds one record of the form date|key:value|...| with a trailing separator. calculateFrame
     * and calculateFlow divide by the time since startCollectionTime and advance their baselines,
     * so they must run before startCollectionTime is reset further down.
     */
    private void collectionLogInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        // Empty values are replaced with "-" and written back to the fields, so later records
        // reuse the placeholder.
        platform = TextUtils.isEmpty(platform) ? "-" : platform;
        version = !TextUtils.isEmpty(version) ? version : "-";
        stringBuilder.append(RemoteControlLogUtils.getFormatData()).append("|")
                .append("userid").append(":").append(StoreManager.getUserId()).append("|")
                .append(REMOTE).append(":").append(miteBex).append("|")
                .append("adevice").append(":").append("android").append("|")
                .append("aversion").append(":").append(PackageManagerUtils.getAppVersionName()).append("|")
                .append("sid").append(":").append(RemoteControlLogUtils.getStartControlTime()).append("|")
                .append("pdevice").append(":").append(platform).append("|")
                .append("pversion").append(":").append(version).append("|")
                .append(ACTIVE).append(":").append(event_count).append("|")
                .append(FPS).append(":").append(calculateFrame()).append("|")
                .append(FLOW).append(":").append(calculateFlow()).append("|")
                .append("mode").append(":").append(RemoteControlInfoUtils.getInstance().getRemoteModeLog(jni)).append("|")
                .append("desktop_mode").append(":")
                .append(RemoteControlInfoUtils.getInstance().getDesktopModeLog(jni, miteBex, mContext)).append("|")
                .append("fps_min").append(":").append(jni.getMinFps()).append("|")
                .append("fps_max").append(":").append(jni.getMaxFps()).append("|")
                .append("resolution").append(":").append(RemoteControlInfoUtils.getInstance().getResolutionLog(jni)).append("|")
                .append("delay_min").append(":").append(jni.getMinNetworkLatency()).append("|")
                .append("delay_max").append(":").append(jni.getMaxNetworkLatency()).append("|")
                .append("flow_up").append(":").append(jni.getFlowUp()).append("|")
                .append("flow_down").append(":").append(jni.getFlowDown()).append("|")
                .append("speed_up").append(":").append(RemoteControlInfoUtils.getInstance().calculateSpeedUp(jni)).append("|")
                .append("speed_down").append(":").append(RemoteControlInfoUtils.getInstance().calculateSpeedDown(jni)).append("|")
                .append("p2p_type").append(":").append(jni.getP2PType()).append("|")
                .append("udpv4_state").append(":").append(jni.getUdpv4State()).append("|")
                .append("udpv6_state").append(":").append(jni.getUdpv6State()).append("|")
                .append("pgy_state").append(":").append(jni.getPgyType()).append("|")
                .append("udx_state").append(":").append(jni.getUdxType()).append("|")
                .append("pgy_local_nat_type").append(":").append(jni.getPgyLocalNatType()).append("|")
                .append("pgy_peer_nat_type").append(":").append(jni.getPgyPeerNatType()).append("|")
                .append("p2p_server").append(":").append(RemoteControlInfoUtils.getInstance().getP2pServerLog()).append("|")
                .append("p2p_server_ip").append(":").append(RemoteControlInfoUtils.getInstance().getP2pServerIpLog()).append("|");
        // Resetting the window only after the rates are computed; doing it earlier would make the
        // elapsed time 0 and both rates 0.
        startCollectionTime = System.currentTimeMillis();
        if (collectionList == null) {
            collectionList = new ArrayList<>();
        }
        collectionList.add(stringBuilder.toString());
    }

    /**
     * Call once when the session starts. Each call starts a new pair of self-rescheduling message
     * chains, and stopCollectionLogInfo removes both.
     */
    public void startCollectionLogInfo(Context context, String miteBex, String platform, String version) {
        RemoteControlInfoUtils.getInstance().setStartControlTime(System.currentTimeMillis());
        mContext = context;
        this.miteBex = miteBex;
        this.platform = platform;
        this.version = version;
        // Baselines taken now so the first report's rates cover only this session.
        lastTotalFrame = jni != null ? jni.getTotalFrame() : 0;
        lastTotalFlow = jni != null ? jni.getTotalFlow() : 0;
        startCollectionTime = System.currentTimeMillis();
        startLooperCheck();
    }

    /**
     * 启动事件状态检测和日志收集上报两个循环
     */
    private void startLooperCheck() {
        startCheckEventStatusLooper();
        startCheckLogCollectionLooper();
    }

    /**
     * 事件检测循环
     */
    private void startCheckEventStatusLooper() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_EVENT_STATUS, CHECK_EVENT_STATUS_TIME);
        }
    }

    /**
     * 收集结果循环,每5分钟收集一次结果并上报
     */
    private void startCheckLogCollectionLooper() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_LOG_COLLECTION, CHECK_LOG_COLLECTION_TIME);
        }
    }

    /**
     * 远控退出时，释放资源，将最后的收集信息进行上报
     */
    public void stopCollectionLogInfo() {
        // Removing the pending messages ends both loops, because each loop only continues when its
        // handler run reschedules it.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_EVENT_STATUS);
            mHandler.removeMessages(MESSAGE_LOG_COLLECTION);
        }
        // The final record is gathered and uploaded even if the last periodic report was moments
        // ago. uploadControlLog still sends nothing when miteBex is empty.
        collectionLogInfo();
        uploadControlLog();
    }

    /**
     * 计算时间内多少帧
     */
    private int calculateFrame() {
        // Frames per whole second in the window, using integer division: 9000 new frames over 300
        // seconds gives 30. With less than a second elapsed it returns 0 and leaves the baseline
        // unchanged. A drop in the counter yields a negative rate, which is reported as 0 while
        // the baseline still moves to the new value.
        int currentFrame = jni != null ? jni.getTotalFrame() : 0;
        int time = (int) ((System.currentTimeMillis() - startCollectionTime) / 1000);
        if (time <= 0) {
            return 0;
        }
        int frame = (currentFrame - lastTotalFrame) / time;
        lastTotalFrame = currentFrame;
        return Math.max(frame, 0);
    }

    /**
     * 计算时间内多少流量
     */
    private int calculateFlow() {
        // Same calculation as calculateFrame, applied to jni's total flow counter: a difference of
        // 60000 over 300 seconds gives 200 per second.
        int currentFlow = jni != null ? jni.getTotalFlow() : 0;
        int time = (int) ((System.currentTimeMillis() - startCollectionTime) / 1000);
        if (time <= 0) {
            return 0;
        }
        int flow = (currentFlow - lastTotalFlow) / time;
        lastTotalFlow = currentFlow;
        return Math.max(flow, 0);
    }

    /**
     * Receives the dialog type code when a loading dialog reaches TIME_OUT without being closed.
     */
    public interface OnTimerOutListener {
        void onTimerOut(int type);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnTimerOutListener(OnTimerOutListener listener) {
        mOnTimerOutListener = listener;
    }

    /**
     * Recording proceeds only when this returns true; otherwise startScreenRecorder shows the
     * SDK-limit toast and emits false.
     */
    private boolean limitScreenRecord() {
        return BuildConfig.hasJellyBeanMr2();
    }

    /**
     * 切换VIP和普通通道不同提示语
     */
    public void switchVipChannel(Context context, int type) {
        // The VIP type shows the switching tip; any other type shows the stopping-VIP-channel tip.
        // The timeout callback reports the same type that was passed in.
        switchVipDialog = new LoadingDialog(context);
        switchVipDialog.setTips(type == DIALOG_TYPE_LOAD_SWITCH_VIP
                ? R.string.switching : R.string.str_stoping_vip_channel);
        switchVipDialog.setTimeOut(TIME_OUT);
        switchVipDialog.setOnTimeoutListener(() -> {
            if (mOnTimerOutListener != null) {
                mOnTimerOutListener.onTimerOut(type);
            }
        });
        switchVipDialog.show();
    }

    /**
     * 切换桌面模式的提示
     */
    public void changeDesktopMode(Context context) {
        changeModeDialog = new LoadingDialog(context);
        changeModeDialog = new LoadingDialog(context);
        changeModeDialog.setTips(R.string.switching);
        changeModeDialog.setTimeOut(TIME_OUT);
        // A timeout reports DIALOG_TYPE_LOAD_CHANGE_MODE to the listener.
        changeModeDialog.setOnTimeoutListener(() -> {
            if (mOnTimerOutListener != null) {
                mOnTimerOutListener.onTimerOut(DIALOG_TYPE_LOAD_CHANGE_MODE);
            }
        });
        changeModeDialog.show();
    }

    /**
     * map为空或所有列表都为空时返回true
     */
    public static boolean isEmpty(HashMap<Integer, List<Integer>> map) {
        try {
            if (map == null || map.size() == 0) {
                return true;
            }

            // Stops at the first non-empty list. Null lists count as empty, so {1:[], 2:null}
            // gives true and {1:[], 2:[5]} gives false. Any exception while iterating is also
            // treated as empty.
            boolean isEmpty = true;
            for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                List<Integer> list = entry.getValue();
                if (list != null && list.size() > 0) {
                    isEmpty = false;
                    break;
                }
            }
            return isEmpty;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Dismisses only a dialog that is showing, so calling it before any switch, or twice, does
     * nothing.
     */
    public void closeVipChannelDialog() {
        if (switchVipDialog != null && switchVipDialog.isShowing()) {
            switchVipDialog.dismissLoadingDialog();
        }
    }

    public void closeChangeModeDialog() {
        if (changeModeDialog != null && changeModeDialog.isShowing()) {
            changeModeDialog.dismissLoadingDialog();
        }
    }

    public boolean isRecorder() {
        return isScreenRecorder;
    }

    /**
     * Work starts only when the Flowable is subscribed. It emits one Boolean telling whether
     * recording started, then completes. On the permission path the emission happens inside the
     * granted callback; denial is passed to ExternalStorageNoGrant and emits nothing here.
     */
    public Flowable<Boolean> startScreenRecorder(Activity mContext,
                                                 Handler handler,
                                                 GlSurfaceMaskLayer glSurfaceMaskLayer,
                                                 View popVIew,
                                                 ScreenRecorderPop.onScreenRecorderListener listener) {
        return Flowable.create(emitter -> {
            if (limitScreenRecord()) {
                Subscribe.On(PermissionUtils.requestStoragePermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), s -> {
                    // The storage path is read again on every start and kept for the toast in
                    // stopScreenRecorder.
                    mSdCardPath = SDCardUtils.getSdCardPath();
                    if (!SDCardUtils.isAvailable(mSdCardPath.sdPath)) {
                        ToastUtils.showSingleToast(R.string.screenrecord_infos, mContext);
                        isScreenRecorder = false;
                    } else {
                        // A null layer or one that is already recording emits false without
                        // starting a second recording.
                        if (glSurfaceMaskLayer != null && !glSurfaceMaskLayer.isRecording()) {
                            glSurfaceMaskLayer.startRecording();
                            if (screenRecorderPop == null) {
                                screenRecorderPop = new ScreenRecorderPop(mContext, handler, glSurfaceMaskLayer);
                            }

                            ToastUtils.showSingleToast(R.string.start_screen_recorder, mContext);
                            // Positioning example on a 1080-pixel-wide screen at density 3: the
                            // centre is 540. Without the speech popup, popW is 330 and the
                            // recorder shows at x 210. With it, popW is 375 and the recorder shows
                            // at x 165, while the speech popup moves to 210 + 210 = 420.
                            int locationW = (DisplayUtils.getRealScreenWidth(mContext)) / 2;
                            int popW = isSpeechConnectPopupShow()
                                    ? DisplayUtils.dp2px(125, mContext)
                                    : DisplayUtils.dp2px(110, mContext);
                            int showW = locationW - popW;
                            int dstLocationW = locationW - DisplayUtils.dp2px(110, mContext);
                            updateViewXOffSet(speechConnectedPopup, dstLocationW + DisplayUtils.dp2px(70, mContext), mContext);
                            // A shared top offset of 0 falls back to 12dp.
                            screenRecorderPop.show(popVIew, showW, DisplayUtils.dp2px(remainPopShowLocationTop == 0
                                    ? 12 : remainPopShowLocationTop, mContext));
                            screenRecorderPop.setOnScreenRecorderListener(listener);
                            // dstLocationW is captured at start, so on dismiss the speech popup
                            // returns to the x computed when recording began.
                            screenRecorderPop.setOnDismissListener(() -> {
                                screenRecorderPop.stopTimer();
                                updateViewXOffSet(speechConnectedPopup, dstLocationW, mContext);
                            });
                            screenRecorderPop.startTimer();
                            isScreenRecorder = true;
                        } else {
                            isScreenRecorder = false;
                        }
                    }

                    // A cancelled subscriber receives nothing; isScreenRecorder is still updated.
                    if (!emitter.isCancelled()) {
                        emitter.onNext(isScreenRecorder);
                        emitter.onComplete();
                    }
                }, new ExternalStorageNoGrant(mContext, false));
            } else {
                isScreenRecorder = false;
                ToastUtils.showSingleToast(R.string.screenrecord_sdk_limit, mContext);
                if (!emitter.isCancelled()) {
                    emitter.onNext(isScreenRecorder);
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * A normal stop, which shows the where-saved toast.
     */
    public void stopScreenRecorder(GlSurfaceMaskLayer mGlSurfaceMaskLayer, Context context) {
        stopScreenRecorder(mGlSurfaceMaskLayer, context, false);
    }
    /**
     * 停止录屏操作
     */
    public void stopScreenRecorder(GlSurfaceMaskLayer mGlSurfaceMaskLayer, Context context, boolean isForceStop) {
        // The flag is cleared before the layer is stopped. With isForceStop the toast is skipped
        // and the flag is passed on to stopRecording. Otherwise the toast uses the Q text when
        // isBuildVersionQ is set, and the external or internal storage text according to isOutSD.
        if (isScreenRecorder) {
            if (screenRecorderPop != null && screenRecorderPop.isShowing()) {
                screenRecorderPop.dismiss();
                screenRecorderPop.stopTimer();
            }
            isScreenRecorder = false;
            if (!isForceStop) {
                ToastUtils.showSingleToast(!mSdCardPath.isBuildVersionQ
                        ? (mSdCardPath.isOutSD
                        ? R.string.screenrecord_place : R.string.screenrecord_place_internal_storage)
                        : R.string.screenrecord_place_internal_storage_q, context);
            }
            if (mGlSurfaceMaskLayer != null) {
                mGlSurfaceMaskLayer.stopRecording(isForceStop);
            }
        }
    }

    /**
     * Configuration changes are forwarded only while the recorder popup is showing.
     */
    public void setPopConfigurationChanged(android.content.res.Configuration newConfiguration) {
        if (screenRecorderPop != null && screenRecorderPop.isShowing()) {
            screenRecorderPop.onConfigurationChange(newConfiguration);
        }
    }

    /**
     * The ball is created and attached once: 35dp wide and 72dp tall (two 35dp halves plus 2dp).
     * Every call moves it back to the right edge, 200dp from the top; at 1080 pixels wide and
     * density 3 that is a translationX of 975.
     */
    public void showKeyboardSwitchView(ViewGroup rl_remote_control_main,
                                       Context mContext, KeyBoardBall.KeyBallListener keyBoardBallListener) {
        if (keyBoardBall == null) {
            keyBoardBall = new KeyBoardBall(mContext);
            keyBoardBall.setKeyBoardListener(keyBoardBallListener);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.dp2px(35, mContext), DisplayUtils.dp2px(35, mContext) * 2 + DisplayUtils.dp2px(2, mContext));
            keyBoardBall.setLayoutParams(params);
            rl_remote_control_main.removeView(keyBoardBall);
            rl_remote_control_main.addView(keyBoardBall);
        }
        keyBoardBall.setTranslationX(DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dp2px(35, mContext));
        keyBoardBall.setTranslationY(DisplayUtils.dp2px(200, mContext));
        keyBoardBall.setVisibility(KeyBoardBall.VISIBLE);
    }

    public void hideKeyboardSwitchView() {
        if (keyBoardBall != null) {
            // GONE keeps the ball attached, so the next show call only repositions it.
            keyBoardBall.setVisibility(KeyBoardBall.GONE);
        }
    }

    /**
     * 远程控制日志上传
     */
    private void uploadControlLog() {
        // With an empty miteBex it returns before clearing, so records stay queued in
        // collectionList.
        if (collectionList == null || collectionList.size() <= 0 ||
                TextUtils.isEmpty(miteBex)) {
            return;
        }
        // Records are joined with newlines and no trailing newline: three records a, b, c become
        // "a\nb\nc". The list is cleared before the text is handed to RemoteControlLogUtils, so
        // each record goes out in at most one upload call.
        StringBuilder stringBuilder = new StringBuilder();
        String item;
        for (int i = 0; i < collectionList.size(); i++) {
            item = collectionList.get(i);
            if (i != collectionList.size() - 1) {
                item += "\n";
            }
            stringBuilder.append(item);
        }
        collectionList.clear();
        RemoteControlLogUtils.uploadCollectionLog(stringBuilder.toString());
    }

    public void waitSpeechConnected(Context context,
                                    View devicesView,
                                    SpeechWaitPopup.OnWaitSpeechListener onWaitSpeechListener) {
        if (speechWaitPopup == null) {
            speechWaitPopup = new SpeechWaitPopup(context);
        }
        // The listener is replaced on every call, so only the latest caller receives wait events.
        speechWaitPopup.setOnWaitSpeechListener(onWaitSpeechListener);
        // When the recorder popup is showing, the wait popup sits 65dp below the shared top.
        // Otherwise it takes the shared top, and the offset grows by 65dp so later popups appear
        // below it.
        int offset = remainPopShowLocationTop + (isScreenRecorderPopupShow() ? 65 : 0);
        if (!speechWaitPopup.isShowing()) {
            speechWaitPopup.show(devicesView, DisplayUtils.dp2px(offset, context));
        }
        if (!isScreenRecorderPopupShow()) {
            remainPopShowLocationTop += 65;
        }

        // On dismiss the shared offset is reset through getRemainTop, which returns 0, and the
        // wait timer is stopped.
        speechWaitPopup.setOnDismissListener(() -> {
            remainPopShowLocationTop = getRemainTop();
            if (speechWaitPopup != null) {
                speechWaitPopup.stopTime();
            }
        });
    }

    private int getRemainTop() {
        return 0;
    }

    public void connectedSpeech(Context context, View devicesView) {

        // The wait popup is closed before the connected popup is placed, so the two are never
        // shown together.
        dismissWaitPopup();

        if (speechConnectedPopup == null) {
            speechConnectedPopup = new SpeechConnectedPopup(context);
        }

        // Tapping the connected popup opens the operation popup with its current quiet state, and
        // text updates reach the operation popup only while it is showing.
        speechConnectedPopup.setOnOperationListener(new SpeechConnectedPopup.OnOperationListener() {
            @Override
            public void onOperation() {
                showOperationPopup(context, devicesView, speechConnectedPopup.isQuiet());
            }

            @Override
            public void OnUpdateText(String text) {
                if (speechOperationPopup != null && speechOperationPopup.isShowing()) {
                    speechOperationPopup.updateText(text);
                }
            }
        });

        // Example on a 1080-pixel-wide screen at density 3, centre 540: with the recorder popup
        // showing, the speech popup goes to 585 and the recorder moves to 540 - 165 - 210 = 165.
        // Without it, the speech popup goes to 375.
        int locationW = (DisplayUtils.getRealScreenWidth(context)) / 2;
        locationW = isScreenRecorderPopupShow()
                ? (locationW + DisplayUtils.dp2px(15, context))
                : (locationW - DisplayUtils.dp2px(55, context));
        int dstLocationW = (DisplayUtils.getRealScreenWidth(context)) / 2 - DisplayUtils.dp2px(55, context);
        updateViewXOffSet(screenRecorderPop, dstLocationW - DisplayUtils.dp2px(70, context), context);

        if (speechConnectedPopup != null && !speechConnectedPopup.isShowing()) {
            speechConnectedPopup.show(devicesView, locationW, DisplayUtils.dp2px(remainPopShowLocationTop, context));
        }

        // On dismiss the recorder popup returns to dstLocationW, 375 in the example above.
        speechConnectedPopup.setOnDismissListener(() -> {
            speechConnectedPopup.stopTime();
            updateViewXOffSet(screenRecorderPop, dstLocationW, context);
        });
    }

    /**
     * Moves a popup only while it is showing, using the current shared top offset as y, so a later
     * change to remainPopShowLocationTop also shifts the popup vertically.
     */
    private void updateViewXOffSet(PopupWindow popupWindow, int xOffSet, Context context) {
        if (popupWindow != null && popupWindow.isShowing()) {
            int locationTop = DisplayUtils.dp2px(remainPopShowLocationTop, context);
            // 宽高传-1表示保持当前大小
            popupWindow.update(xOffSet, locationTop
                    , -1, -1, true);
        }
    }

    /**
     * Hides the connected popup's first operation view before showing the operation popup. The
     * listener is set again on every call so it captures the current context.
     */
    private void showOperationPopup(Context context, View devicesView, boolean isQuiet) {

        dismissFirstConnectedPopup();

        if (speechOperationPopup == null) {
            speechOperationPopup = new SpeechOperationPopup(context);
        }

        speechOperationPopup.setOnSpeechOperationListener(new SpeechOperationPopup.SpeechOperationListener() {
            @Override
            public void onHangUp() {
                // Hanging up disconnects speech through jni, then closes all three speech popups
                // and shows a toast.
                if (jni != null) {
                    jni.disconnectedSpeech();
                }
                stopConnectedSpeech();
                ToastUtils.showSingleToast(R.string.speech_disconnected, context);
            }

            @Override
            public void onQuietSpeech(boolean quiet) {
                // The quiet setting is mirrored on the connected popup's image and in jni before
                // the toast.
                if (speechConnectedPopup != null) {
                    speechConnectedPopup.setConnectedImageStatus(quiet);
                }
                if (jni != null) {
                    jni.speechQuiet(quiet);
                }
                ToastUtils.showSingleToast(quiet ? R.string.speech_open_quiet_tips :
                        R.string.speech_close_quiet_tips, context);
            }
        });
        if (!speechOperationPopup.isShowing()) {
            speechOperationPopup.show(devicesView, isQuiet);
        }
    }

    /**
     * Null-safe check on whether the popup is showing; it is false before the popup is first
     * created.
     */
    private boolean isSpeechConnectPopupShow() {
        return speechConnectedPopup != null && speechConnectedPopup.isShowing();
    }

    private boolean isScreenRecorderPopupShow() {
        return screenRecorderPop != null && screenRecorderPop.isShowing();
    }

    private boolean isSpeechWaitPopupShow() {
        return speechWaitPopup != null && speechWaitPopup.isShowing();
    }

    /**
     * Hides only the first operation view; the connected popup itself stays up.
     */
    public void dismissFirstConnectedPopup() {
        if (speechConnectedPopup != null) {
            speechConnectedPopup.dismissFirstOperationView();
        }
    }

    public void dismissWaitPopup() {
        if (speechWaitPopup != null) {
            speechWaitPopup.dismiss();
        }
    }

    /**
     * Dismisses all three speech popups but keeps the instances for reuse on the next call.
     */
    public void stopConnectedSpeech() {
        if (speechWaitPopup != null) {
            speechWaitPopup.dismiss();
        }

        if (speechOperationPopup != null) {
            speechOperationPopup.dismiss();
        }

        if (speechConnectedPopup != null) {
            speechConnectedPopup.dismiss();
        }
    }
}
