/*
 * Runs one remote desktop session as a base fragment: it takes a desktop plugin by the index in
 * its arguments and registers itself for that plugin's status, frame, black-screen, plugin-stop
 * and speech callbacks. It also drives an on-screen mouse and scroll wheel, mapping their screen
 * positions into video coordinates before sending pointer events. Switching to the forward (VIP)
 * or P2P server address cancels the current plugin, stores the new parameter factory, and connects
 * only in onPluginStop; an automatic retry after a type-4 disconnect connects right after
 * cancelling. A main-looper Handler carries the retry, retry-timeout and black-screen messages.
 * Leaving goes through onBackFragment, and onDestroy releases everything once; subclasses call
 * setRootView and fill in the empty hook methods.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.desktop.DesktopMove;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.desktop.RemoteControlInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.BGPTransformDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.EditFunctionMenuTipDialog;
import com.brivatia.sunlogin.dialog.FunctionPcMenuDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.ParallelDialog;
import com.brivatia.sunlogin.encode.listener.YUVRenderListener;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.interfaces.IPluginStopListener;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.observer.ObserverChangeListener;
import com.brivatia.sunlogin.observer.RotationObserver;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.opengl.MediaCodecUtils;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.popup.ConversationPopup;
import com.brivatia.sunlogin.popup.MotionLandPopup;
import com.brivatia.sunlogin.popup.MotionPopup;
import com.brivatia.sunlogin.popup.RemoteControlFreePopup;
import com.brivatia.sunlogin.popup.RemoteDiagnosisInfoPopup;
import com.brivatia.sunlogin.popup.ScreenRecorderPop;
import com.brivatia.sunlogin.popup.ScrollerTipsPop;
import com.brivatia.sunlogin.popup.SpeechWaitPopup;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.BluetoothMouseOperation;
import com.brivatia.sunlogin.util.ClipboardUtils;
import com.brivatia.sunlogin.util.CloudDesktopUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.LinkHintUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RemoteControlInfoUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.RemotePluginConnectedUtils;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.wrapper.CloudDesktopListenerWrapper;
import com.brivatia.sunlogin.listener.SoundListenerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Every listener interface is served by this one instance: onCreate registers it with mDesktopJni
 * for status, connector and black-screen callbacks, and disconnectedDesktopPlugin removes those
 * same three registrations.
 */
public abstract class RemoteDesktopBaseUI<V extends IBaseView, T extends BasePresenter<V>> extends
        BaseMVPFragmentUI<V, T> implements IRemoteDesktopListener, JavaPlugin.IConnectorListener,
        RemoteDesktopJni.OnGetBlackScreenListener, LoadingDialog.OnTimeoutListener, ViewTreeObserver.OnGlobalLayoutListener, RemoteDesktopUtils.OnTimerOutListener, ObserverChangeListener, RemoteDesktopJni.OnSpeechConnectedListener, IPluginStopListener {

    private static final String TAG = "RemoteDesktopBaseUI";

    /**
     * After a disconnect, reConnectedPlugin raises mRetryCount before checking it, so refresh
     * attempts 1 to 8 go out at RETRY_DELAY_TIME intervals and the ninth call gives up. Any
     * successful refresh resets the count to zero.
     */
    private static final int MAX_RETRY_COUNT = 8;
    private static final int RETRY_DELAY_TIME = 2 * 1000;
    /**
     * Serves as two 15 s limits: the exit loading dialog's timeout, and the wait after a retry
     * connect for a new frame before MSG_RETRY_TIME_OUT cancels the session.
     */
    private static final int MAX_RETRY_TIME = 15 * 1000;

    protected static final int EDIT_FUNCTION_LIST_ONE_POSITION = 1;
    protected static final int EDIT_FUNCTION_LIST_TWO_POSITION = 2;
    /**
     * These what-codes are handled by applyHandleMessage on the main looper; onDestroy removes all
     * three so nothing fires after teardown.
     */
    private static final int MSG_RECONNECTED_PLUGIN = 6;
    private static final int MSG_RETRY_TIME_OUT = 7;
    private static final int MSG_BLACK_SCREEN = 8;
    /**
     * Delay in ms used once, to post message 50005 from onCreate; onDestroy removes any copy still
     * pending.
     */
    private static final int TIMES = 10000;
    /**
     * Read from the arguments. It picks control or watch mode on the plugin, the mouse's
     * visibility, the channel-manager plugin type, log labels, and whether the clipboard monitor
     * is stopped on destroy.
     */
    protected boolean isControl = true;
    protected RemoteDesktopJni mDesktopJni;
    /**
     * Set only by setRootView; the mouse, scroller and render callbacks dereference it, so
     * setRootView must run before any of them fires.
     */
    private GlSurfaceMaskLayer mDesktopView;
    /**
     * Chooses what a positive click on dialog 1004 does: 0 restarts the host, 1 shuts it down, 2
     * exits the session, 5 retries the speech connection.
     */
    private int mDialogType;
    private boolean isFromGuide = false;
    /**
     * Cleared by the "never show" button of the KVM/USB tip; it is not stored, so the tip can come
     * back in a new fragment instance.
     */
    private boolean showTips = true;
    protected int pluginIndex;
    private MediaCodecUtils codecUtils;
    /**
     * Lets onFirstFrame call onChannelChange only once for the initial connection; later first
     * frames after a channel switch go through the VIP or P2P branches instead.
     */
    private boolean isLoadFirstFrame = true;
    /**
     * Makes onDestroy's teardown run once, and stops cancelRetryConnect from showing the
     * disconnect dialog after the fragment is gone.
     */
    private boolean isDestroy;
    private boolean isRotateByUser;
    /**
     * Holds the VIP/P2P choice together with currentFactory between cancelPlugin and onPluginStop,
     * where the stored pair is used to connect.
     */
    private boolean mIsUseVip;
    /**
     * True from the start of a retry until the next new frame. While it is set, isPluginDisConnect
     * returns false, so a further type-4 status during the retry does not start another retry.
     */
    private boolean isReconnect;

    private int mRetryCount;
    private ViewGroup rootView;
    private boolean isMiteBex;
    private LoadingDialog exitLoading;
    private int screenHeight;
    /**
     * Makes disConnectedDesktopSound one-shot, because both the exit chain and onDestroy call it.
     */
    private boolean isDisConnectedDesktopSound = false;
    private boolean isSetFirstFrameTime = true;
    /**
     * The exit teardown chain; onTimeOut disposes it when the exit loading dialog times out.
     */
    private Disposable disposable;
    private Disposable getSession;

    /**
     * Stores its result in screenName, which the statistics calls later read. It picks one of four
     * fixed labels from the control argument and isControl; until this runs, screenName stays
     * null.
     */
    public String getScreenName(boolean control) {
        if (control) {
            screenName = isControl ? "控控远程桌面" : "控控远程观看";
        } else {
            screenName = isControl ? "电脑远程桌面" : "电脑远程观看";
        }
        return screenName;
    }

    private String screenName;
    /**
     * Set by dismissLoadingPopup once the desktop is shown; from then on each global layout pass
     * re-applies full screen.
     */
    private boolean isSupportFullScreen;
    private Disposable refreshP2PAddr;
    private Handler mHandler;
    /**
     * Latest height passed to setMouseMoveHeight; OnMouseMove hands it to getDesktopMove so edge
     * scrolling takes the keyboard into account.
     */
    private int keyboardHeight = 0;
    private Disposable changeVipChannel;
    /**
     * True from the moment useVipChannel starts a switch until onFirstFrame completes it or
     * onTimerOut type 2 clears it. While it is set, a type-4 status is treated as part of the
     * switch, not as a drop.
     */
    private boolean isLoadingVipChannel;
    private DiagnosticNetWorkInfoRes netWorkInfoRes;
    private KillChannelInfo killChannelInfo;//从踢通道tab页跳回，将通道信息返回
    /**
     * P2P counterpart of isLoadingVipChannel: onP2PChannelChange or onTimerOut type 4 clears it.
     */
    private boolean isLoadingP2PChannel;
    /**
     * Comes from the arguments and supplies the forward and server addresses and the origin server
     * IP used by every refresh request.
     */
    private RemoteAddrInfo remoteAddrInfo;
    private ConversationPopup mConversationPopup;
    //标记桌面模式
    protected boolean isCursor;
    //取消显示桌面
    protected boolean isCancelDesktop;
    private RemoteControlFreePopup remoteControlFreePopup;
    /**
     * Looked up by remoteId; it can be null, for example in a fast-code session with no remote id,
     * and several methods branch on that.
     */
    protected RemoteDevice mHost;
    private Mouse mouse;
    /**
     * Either the remote id or the FAST_CODE entry from the object map. It is the suffix of the
     * per-session SPUtils keys and the id used in logs.
     */
    protected String mMiteBex;
    private String remoteId;
    /**
     * Set by changeMode and cleared by the next new frame, which then calls
     * onModeChange(changeMode), or by onTimerOut type 3.
     */
    private boolean isLoadingChangeModel;
    private int changeMode;
    private String version;
    private String platform;
    protected boolean isConnectDesktop;

    private MotionPopup motionPopup;
    private MotionLandPopup motionLandPopup;
    private BGPTransformDialog bgpTransformDialog;
    /**
     * Candidate factory built by a retry or channel switch; it is copied into pluginParamsFactory
     * only once onNewFrame or a channel-change success confirms the new link.
     */
    private PluginParamsFactory channelPluginFactory;
    /**
     * Factory of the channel in use. When it is null, or has no remote address,
     * isSupportConnectPlugin is false and no retry or refresh can run.
     */
    private PluginParamsFactory pluginParamsFactory;
    /**
     * Factory waiting for onPluginStop to connect; written by doConnectedPlugin.
     */
    private PluginParamsFactory currentFactory;
    /**
     * Saved by onBackFragment(int) so onTimeOut can finish the same exit if the teardown chain
     * stalls.
     */
    private int currentExitType;
    protected RemoteDesktopUtils remoteDesktopUtils;
    private RotationObserver rotationObserver;
    /**
     * Baseline angle shared by the mouse scroll gesture and the circular scroller. A wheel step is
     * sent only when the angle moves more than 20 degrees from it.
     */
    private double angleBefore = 90d;
    private Disposable getRemoteTips;

    //edit menu dialog
    private EditFunctionMenuTipDialog editMenuTipDialog;

    /**
     * Created on the first connectSoundPlugin and set back to null by disconnectedSoundPlugin, so
     * the next connect builds a new instance and connection.
     */
    private RemoteSoundChatJni mSndJni;
    private SoundListenerAdapter mSndListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the main looper, so retry, timeout and black-screen messages run on the UI
        // thread even when posted from Rx callbacks.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                applyHandleMessage(msg);
            }
        };

        if (getArguments() != null) {
            pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
            isMiteBex = getArguments().getBoolean("PARAM_IS_FAST_CODE");
            isControl = getArguments().getBoolean("PARAM_IS_CONTROL");
            remoteAddrInfo = getArguments().getParcelable("default_p2p_service_info");
            isFromGuide = getArguments().getBoolean("PARAM_IS_GUIDE");
        }
        // FLAG_KEEP_SCREEN_ON stays set for the whole session; onDestroy clears it.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        UIUtils.setWindowManagerAdjustPan(getActivity());
        // The plugin is shared through DesktopPluginManager by index; the listeners added next are
        // removed again in disconnectedDesktopPlugin.
        mDesktopJni = DesktopPluginManager.getInstance().getDesktopPluginIndex(pluginIndex);
        mDesktopJni.addListener(this);
        mDesktopJni.addConnectorListener(this);
        mDesktopJni.addOnGetBlackScreenListener(this);
        startDiagnosis();
        // This stop callback is what finishes a channel switch: doConnectedPlugin only cancels and
        // records, and the connect happens in onPluginStop.
        mDesktopJni.setOnPluginStopListener(this::onPluginStop);
        // Its timers report back through onTimerOut with type 2 (VIP switch), 4 (P2P switch) or 3
        // (mode change).
        remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        remoteDesktopUtils.setOnTimerOutListener(this);
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
        mMiteBex = remoteId;
        // With no remote id, the session code comes from the FAST_CODE entry removed from the
        // shared object map.
        if (TextUtils.isEmpty(remoteId)) {
            mMiteBex = (String) getObjectMap().getAndRemove("FAST_CODE");
        }
        SPUtils.remove(mMiteBex, getActivity());
        // Cursor mode is on if this code's stored cursor flag is set or a Bluetooth mouse is
        // already connected.
        isCursor = SPUtils.getBoolean("remote_desktop_mode_cursor" + mMiteBex, false, getActivity()) || BluetoothMouseOperation.getInstance().isConnected();
        isDestroy = false;
        exitLoading = new LoadingDialog(getActivity());
        exitLoading.setTips(R.string.exit);
        // If teardown does not finish within 15 s, onTimeOut navigates away anyway.
        exitLoading.setTimeOut(MAX_RETRY_TIME);
        exitLoading.setOnTimeoutListener(this);
        bgpTransformDialog = new BGPTransformDialog(getActivity());
        // For a fast code, platform and version come from the arguments; otherwise they come from
        // mHost if there is a remote id. If neither applies they stay null until onDestroy
        // replaces them with "-".
        if (isMiteBex && getArguments() != null) {
            platform = getArguments().getString("PLATFORM");
            version = getArguments().getString("PLATFORM_VERSION");
        } else if (!TextUtils.isEmpty(remoteId)) {
            platform = RemoteDeviceUtils.getDisplayPlatform(mHost);
            version = RemoteDeviceUtils.getVersion(mHost);
        }
        // Puts the plugin into control or watch mode before any frame arrives; onChannelChange
        // calls it again after each channel change.
        setControlMode();
        editMenuTipDialog = new EditFunctionMenuTipDialog(getActivity());
        editMenuTipDialog.setOnEditMenuTipListener(() -> {
            showBgpTransformDialog();
        });
        //采集日志信息
        remoteDesktopUtils.startCollectionLogInfo(getActivity(), (isMiteBex ? ("k" + mMiteBex) : mMiteBex), platform, version);
        // Removed from the object map, so the factory is handed to this fragment once. It is
        // replaced when a retry or channel switch succeeds.
        pluginParamsFactory = (PluginParamsFactory) getObjectMap().getAndRemove("PLUGIN_PARAMS_FACTORY");
        mHandler.sendEmptyMessageDelayed(50005, TIMES);
        // Started in onResume and stopped in onPause; its onChange callback re-applies a
        // user-chosen orientation when the system rotation setting changes.
        rotationObserver = new RotationObserver(getMainHandler(), getActivity(), this);
        attachChannelManager();
    }

    /**
     * 连接通道管理并监听踢出通道
     */
    private void attachChannelManager() {
        // When the channel is kicked, the info is stored and onBackFragment(5) is posted to the
        // main thread. Exit type 5 passes kill_channel and the saved info back to the previous
        // page.
        ChannelManagerUtils.getInstance().doConnectPlugin(isControl ? ControlPlugin.DESKTOP_CONTROL : ControlPlugin.DESKTOP_VIEW, mMiteBex, isMiteBex);
        ChannelManagerUtils.getInstance().attachKillChannelInfo(killChannelInfo -> {
            this.killChannelInfo = killChannelInfo;
            getMainHandler().post(() -> onBackFragment(5));
        });
    }

    /**
     * 断开通道管理并取消监听踢出通道
     */
    private void detachChannelManager() {
        // Called only from onDestroy; it undoes both steps of attachChannelManager.
        ChannelManagerUtils.getInstance().disConnectPlugin();
        ChannelManagerUtils.getInstance().detachKillChannelInfo();
    }

    private void applyHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECONNECTED_PLUGIN:
                reConnectedPlugin();
                break;
            case MSG_RETRY_TIME_OUT:
                cancelRetryConnect();
                break;
            // msg.obj is expected to be a String code; the full-screen confirm dialog is shown and
            // any running screen recording is stopped.
            case 50002:
                String miteBex = (String) msg.obj;
                UIUtils.showConfirmFullScreenDialog(miteBex, getActivity());
                if (remoteDesktopUtils != null) {
                    remoteDesktopUtils.stopScreenRecorder(mDesktopView, getActivity());
                }
                break;
            case MSG_BLACK_SCREEN:
                blackScreenTimeOut();
                break;
        }
    }

    /**
     * Resets before starting, so each call begins a new diagnosis run.
     */
    protected void startDiagnosis() {
        if (mDesktopJni != null) {
            mDesktopJni.resetNetworkDiagnosis();
            mDesktopJni.startNetworkDiagnosis();
        }
    }

    protected void stopDiagnosis() {
        if (mDesktopJni != null) {
            mDesktopJni.stopNetworkDiagnosis();
        }
    }

    /**
     * Fast-code sessions fill code, IP and system from the arguments; otherwise they come from
     * mHost when it is known. With neither, only the flags, client version and account are set.
     * The client version is platform, a space, then version; a null part is written out as "null"
     * by string concatenation.
     */
    protected RemoteControlInfo getRemoteControlInfo() {
        RemoteControlInfo remoteControlInfo = new RemoteControlInfo();
        remoteControlInfo.setMiteBexControl(isMiteBex);
        boolean directControl = getArguments() != null && getArguments().getBoolean("DIRECT_CONTROL");
        if (isMiteBex && getArguments() != null) {
            remoteControlInfo.setMiteBex(mMiteBex);
            remoteControlInfo.setRemoteIp(getArguments().getString("REMOTE_IP"));
            remoteControlInfo.setClientSystem(getArguments().getString("CLIENT_SYSTEM"));
        } else {
            if (mHost != null) {
                remoteControlInfo.setRemoteId(RemoteDeviceUtils.getRemoteId(mHost));
                remoteControlInfo.setRemoteIp(RemoteDeviceUtils.getRemoteIp(mHost));
                remoteControlInfo.setClientSystem(RemoteDeviceUtils.getDisplayPlatform(mHost));
            }
        }
        remoteControlInfo.setDirectControl(directControl);
        remoteControlInfo.setClientVersion(platform + " " + version);
        remoteControlInfo.setAccount(getUserName());
        return remoteControlInfo;
    }

    protected boolean isMiteBex() {
        return isMiteBex;
    }

    /**
     * The previous result is passed in and replaced by the returned one, so each call starts from
     * the last diagnosis response.
     */
    protected DiagnosticNetWorkInfoRes getNetworkStateRes() {
        netWorkInfoRes = DiagnosticNetWorkUtils.getNetworkStateRes(netWorkInfoRes, mDesktopJni, getActivity());
        return netWorkInfoRes;
    }

    protected boolean isCacheCloseMouse() {
        return SPUtils.getBoolean("remote_desktop_close_mouse" + mMiteBex, false, getActivity());
    }

    /**
     * Every mouse callback first dismisses the free-tips popup without cancelling a delayed show.
     * In watch mode the mouse is INVISIBLE rather than GONE, so it keeps its layout space.
     */
    protected void initMouse(Mouse mouse, Scroller scroller) {
        mouse.setVisibility(isControl ? View.VISIBLE : View.INVISIBLE);
        mouse.setMouseListener(new Mouse.MouseListener() {
            @Override
            public void OnLeftDown() {
                dismissFreeTipsPopup(false);
                onMouseLeftClick(false);
            }

            @Override
            public void OnLeftUp() {
                dismissFreeTipsPopup(false);
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_left_click");
                onMouseLeftClick(true);
            }

            @Override
            public void OnRightDown() {
                dismissFreeTipsPopup(false);
                onMouseRightClick(false);
            }

            @Override
            public void OnRightUp() {
                dismissFreeTipsPopup(false);
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_right_click");
                onMouseRightClick(true);
            }

            // Turns ring rotation into wheel steps. A change of more than 20 degrees sends a wheel
            // of twice the change, truncated; for example 90 to 115 gives direction 25 and 50
            // steps. A change of 60 gives 120, which is over 100, so nothing is sent, but the
            // baseline still moves to the new angle.
            @Override
            public void OnScrollMove(MotionEvent event) {
                dismissFreeTipsPopup(false);
                mDesktopView.setInterceptTouch(true);
                scroller.setVisibility(View.VISIBLE);
                scroller.setPointFinger(new PointF(event.getRawX(), event.getRawY()));
                scroller.setPointPosition(new PointF(mouse.getTranslationX(), mouse.getTranslationY()));
                if (Math.abs(scroller.getCurrentAngle() - angleBefore) > 20) {
                    final double direction = scroller.getCurrentAngle() - angleBefore;
                    angleBefore = scroller.getCurrentAngle();
                    int times = (int) (direction * 2);
                    if (Math.abs(direction * 2) > 100) {
                        return;
                    }
                    float[] position = new float[2];
                    position[0] = mouse.getTranslationX();
                    position[1] = mouse.getTranslationY();
                    mDesktopView.mapToVideo(position);
                    if (mDesktopJni != null) {
                        mDesktopView.sendHover("", (int) position[0], (int) position[1], true);
                    }
                    if (mDesktopJni != null) {
                        // The wheel goes only on ACTION_MOVE with a nonzero direction; the hover
                        // above moves the remote pointer to the mouse position first so the wheel
                        // lands there.
                        if (event.getAction() == MotionEvent.ACTION_MOVE && direction != 0) {
                            mDesktopView.sendWheel("", (int) position[0], (int) position[1], times, true);
                        }
                    }
                }
            }

            @Override
            public void OnScrollUp() {
                dismissFreeTipsPopup(false);
                scroller.setVisibility(View.INVISIBLE);
                mDesktopView.setInterceptTouch(false);
            }

            // If the subclass hook smallMouseClick returns true, it has handled the click and the
            // mouse stays small.
            @Override
            public void OnSmallMouseClick() {
                dismissFreeTipsPopup(false);
                if (mouse.isSmallMouseClickable()) {
                    if (smallMouseClick()) {
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_mouse_show");
                    mouse.toBigMouse();
                }
            }

            @Override
            public void OnSmallMouseMove(float dx, float dy) {
            }

            @Override
            public void OnDeleteClick() {
                dismissFreeTipsPopup(false);
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_close_mouse_show");
                mDesktopView.setStopMoveDesktop(true);
            }

            @Override
            public void onCenterDown() {
                dismissFreeTipsPopup(false);
            }

            @Override
            public void OnBottomUp() {
                dismissFreeTipsPopup(false);
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_mouse_center_click");
                onMouseCenterDown(true);
            }

            @Override
            public void OnBottomDown() {
                dismissFreeTipsPopup(false);
                onMouseCenterDown(false);
            }

            // Each axis moves to translation plus delta if the new value lies inside the desktop
            // rect, or if it lies outside but the delta points back toward the rect. With the
            // rect's right edge at 1000 and x at 1010, dx = -5 is applied and dx = +5 is refused.
            // The remote move is sent only when mapToVideo succeeds.
            @Override
            public void OnMouseMove(float mouseDx, float mouseDy) {
                dismissFreeTipsPopup(false);
                float[] position = new float[2];
                DesktopMove desktopMove = RemoteDesktopUtils.getDesktopMove((int) mouseDx, (int) mouseDy, keyboardHeight, (int) mouse.getTranslationX(), (int) mouse.getTranslationY(), getActivity());
                float desktopY = mouse.getTranslationY() + mouseDy;
                float desktopX = mouse.getTranslationX() + mouseDx;
                boolean containDesktopX = mDesktopView.containsX(desktopX);
                boolean containDesktopY = mDesktopView.containsY(desktopY);
                if (containDesktopX || (desktopX >= mDesktopView.mDesktopRect.right && mouseDx < 0) || (desktopX <= mDesktopView.mDesktopRect.left && mouseDx > 0)) {
                    mouse.setTranslationX(desktopX);
                }
                if (containDesktopY || (desktopY >= mDesktopView.mDesktopRect.bottom && mouseDy < 0) || (desktopY <= mDesktopView.mDesktopRect.top && mouseDy > 0)) {
                    mouse.setTranslationY(desktopY);
                }
                // getDesktopMove decides, from the mouse position and keyboard height, whether the
                // desktop view should scroll under the mouse; when it should, the scroll is
                // scheduled with its dx, dy and location.
                mDesktopView.setStopMoveDesktop(desktopMove.isStopMoveDesktop());
                if (!desktopMove.isStopMoveDesktop()) {
                    mDesktopView.scheduleEdgeScroll(desktopMove.getDx(), desktopMove.getDy(), desktopMove.getLocationX(), desktopMove.getLocationY());
                }
                position[0] = desktopX;
                position[1] = desktopY;
                if (mDesktopView.mapToVideo(position)){
                    if (mDesktopJni != null) {
                        mDesktopView.moveMouse("LBUTTON", (int) position[0], (int) position[1], true);
                    }
                }
            }

            @Override
            public void OnCenterDoubleCLick() {
                dismissFreeTipsPopup(false);
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_close_mouse_show");
                mouse.toSmallMouse();
                mDesktopView.setStopMoveDesktop(true);
            }

            // Unless the subclass hook takes over, a desktop taller or wider than the screen whose
            // bottom or right edge has moved inside the screen is realigned to that edge. For
            // example, with screen height 1080, rect height 1500 and bottom 1000, alignBottom
            // runs; applySnap then follows.
            @Override
            public void toSide() {
                if (toSideMouse()) {
                    return;
                }
                if (mDesktopView != null) {
                    if (mDesktopView.mDesktopRect.height() >= DisplayUtils.getScreenHeight(getActivity())
                            && mDesktopView.mDesktopRect.bottom < DisplayUtils.getScreenHeight(getActivity())) {
                        //当远程桌面高度大于屏幕高度时
                        mDesktopView.alignBottom();
                    }
                    if (mDesktopView.mDesktopRect.right < DisplayUtils.getScreenWidth(getActivity())
                            && mDesktopView.mDesktopRect.width() >= DisplayUtils.getScreenWidth(getActivity())) {
                        mDesktopView.alignRight();
                    }
                    mDesktopView.applySnap();
                }
            }

            @Override
            public void toCenter() {
            }

            @Override
            public void clickUnable() {
                showKvmUsbUnableTips();
            }
        });
        // Starting position: half the screen width minus 78 dp, and half the height minus 156 dp;
        // the mouse then starts small.
        mouse.setTranslationX((DisplayUtils.getScreenWidth(getActivity()) >> 1) - DisplayUtils.dp2px(78, getActivity()));
        mouse.setTranslationY((DisplayUtils.getScreenHeight(getActivity()) >> 1) - DisplayUtils.dp2px(156, getActivity()));
        mouse.toSmallMouse();
    }

    /**
     * Errors are only logged. The subscription is kept in getRemoteTips so onDestroy can dispose
     * it.
     */
    private void getFreeTipsAndShow() {
        getRemoteTips = RemoteTipsUtils.getRemoteTip(remoteId, mMiteBex, getActivity())
                .compose(Subscribe.switchSchedulers()).subscribe(tipData -> {
                    if (isTipsShow(tipData)) {
                        showFreeTipsPopup(tipData);
                    }
                },
                e -> {
                    if (e != null)
                        Log.d(LogUtil.TAG, "getFreeTipsAndShow: error>>>>>>>" + e.getLocalizedMessage());
                });
    }

    /**
     * Tips never show for a customized package config, whatever the server data says.
     */
    private boolean isTipsShow(RemoteTipData remoteTipData) {
        return !getPackageConfig().isCustomed() && isShowFreeTips(remoteTipData);
    }

    /**
     * Shows only with a non-empty code, a tip marked to show and tip type 0. The interval is in
     * seconds and is compared against ms timestamps. With interval 3600 and last shown at T, the
     * tip is due again at T + 3,600,000 ms; the first time the stored value is 0, so it shows at
     * once.
     */
    private boolean isShowFreeTips(RemoteTipData remoteTipData) {
        boolean isShowFreeTips = false;
        if (remoteTipData != null && !TextUtils.isEmpty(mMiteBex)) {//时间限制
            if (remoteTipData.isIsshow() &&
                    remoteTipData.getTipstype() == 0) {
                long tipsInterval = remoteTipData.getInterval();
                long beforeTipsShowTime = SPUtils.getLong("REMOTE_DESKTOP_FREE_TIPS_TIME" + mMiteBex, 0, getActivity());
                long nowTime = System.currentTimeMillis();
                if (nowTime >= (beforeTipsShowTime + tipsInterval * 1000)) {
                    isShowFreeTips = true;
                }
            }
        }
        return isShowFreeTips;
    }

    /**
     * The popup is built once with the first tip data and then reused, so later tip data does not
     * reach it. Each show stamps the time that isShowFreeTips checks.
     */
    private void showFreeTipsPopup(RemoteTipData remoteTipData) {
        if (remoteControlFreePopup == null) {
            remoteControlFreePopup = new RemoteControlFreePopup(this, remoteTipData, mMiteBex);
        }
        remoteControlFreePopup.show(rootView);
        saveShowTipsTime();
    }

    private void saveShowTipsTime() {
        if (!TextUtils.isEmpty(mMiteBex)) {
            SPUtils.putLong("REMOTE_DESKTOP_FREE_TIPS_TIME" + mMiteBex, System.currentTimeMillis(), getActivity());
        }
    }

    protected String getPlatform() {
        return platform;
    }

    /**
     * Compared case-insensitively; a null platform matches neither name, so the result is false.
     */
    protected boolean isHideFunction() {
        return "linux".equalsIgnoreCase(getPlatform()) || "mac".equalsIgnoreCase(getPlatform());
    }

    protected boolean isMacPlatform() {
        return "mac".equalsIgnoreCase(getPlatform());
    }

    protected boolean isFreeTipsPopupShow() {
        return remoteControlFreePopup != null && remoteControlFreePopup.isShowing();
    }

    /**
     * 根据isCancelDelay的值决定是否取消延时显示
     *
     * @param isCancelDelay
     */
    protected void dismissFreeTipsPopup(boolean isCancelDelay) {
        if (isFreeTipsPopupShow()) {
            remoteControlFreePopup.dismiss();
        } else if (remoteControlFreePopup != null && isCancelDelay) {
            remoteControlFreePopup.cancelDelayShow();
        }
    }


    /**
     * Needs mDesktopView, so it runs from setRootView. The view starts non-Android and active only
     * in control mode, and the global layout listener is added here.
     */
    private void initStatus() {
        mDesktopView.setCursorResource(R.drawable.cursor_mornal);
        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(false);// 初始状态为非安卓模式
        mDesktopView.setActive(isControl);
        setLayoutListener();
    }

    /**
     * Any touch anywhere first closes the first-connected popup, then normal dispatch goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getRemoteDesktopUtils().dismissFirstConnectedPopup();
        return super.dispatchTouchEvent(event);
    }

    /**
     * After 100 ms the edit-menu tip takes priority; when it is closed, its listener chains on to
     * the BGP dialog. Without that tip, free users get the remote free tips and others get the BGP
     * dialog.
     */
    protected void showEditMenuGuide() {
        if (mDesktopView != null) {
            mDesktopView.postDelayed(() -> {
                if (editMenuTipDialog != null && editMenuTipDialog.isShowDialog()) {
                    editMenuTipDialog.show();
                } else {
                    if (ExpireStatus.isFree()) {
                        if (!RemoteTipsUtils.needServiceDoc()) {//若需要显示新手教程 不获取远程提示信息
                            getFreeTipsAndShow();
                        }
                    } else {
                        showBgpTransformDialog();
                    }
                }
            }, 100L);
        }
    }

    protected void showBgpTransGuide() {
        if (mDesktopView != null) {
            mDesktopView.postDelayed(this::showBgpTransformDialog, 100L);
        }
    }

    /**
     * All four checks must pass, so watch mode never sees it. It opens in the non-VIP form, unlike
     * useVipChannel(boolean), which opens it in VIP form with a connect listener.
     */
    private void showBgpTransformDialog() {
        if (bgpTransformDialog != null && bgpTransformDialog.isShowDialog() && isShowBgpTransform() && isControl) {
            bgpTransformDialog.isOpenVipChannel(false);
            bgpTransformDialog.show();
        }
    }

    /**
     * The argument is the current state. When not on VIP, the BGP dialog opens in VIP form and its
     * button starts the forward-channel switch; when already on VIP, the session switches straight
     * back to the P2P server address.
     */
    protected void useVipChannel(boolean isVipChannel) {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_use_vip_channel");
        if (!isVipChannel) {
            if (bgpTransformDialog == null) {
                bgpTransformDialog = new BGPTransformDialog(getActivity());
            }
            bgpTransformDialog.isOpenVipChannel(true);
            bgpTransformDialog.setOnOpenVipChannelListener(view -> {
                useVipChannel();
                useVipChannelCallBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            bgpTransformDialog.show();
        } else {
            useP2PServerChannel();
        }
    }

    private void useVipChannelCallBack() {
    }

    /**
     * 判断是否显示bgp转换页面
     *
     * @return
     */
    protected boolean isShowBgpTransform() {
        return mHost != null && RemotePluginConnectedUtils.isShowBgpTransform(remoteAddrInfo) && RemoteDeviceUtils.isSupportBgp(mHost);
    }

    /**
     * Picks the landscape or portrait popup from the current orientation, closes the other one if
     * it is showing, creates the picked one lazily, and shows it only once rootView exists.
     */
    protected void showMotionPopup() {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_guide");
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (motionPopup != null && motionPopup.isShowing()) {
                motionPopup.dismiss();
            }
            if (motionLandPopup == null) {
                motionLandPopup = new MotionLandPopup(getActivity());
            }
            if (rootView != null) {
                motionLandPopup.show(rootView);
            }
        } else {
            if (motionLandPopup != null && motionLandPopup.isShowing()) {
                motionLandPopup.dismiss();
            }
            if (motionPopup == null) {
                motionPopup = new MotionPopup(getActivity());
            }
            if (rootView != null) {
                motionPopup.show(rootView);
            }
        }
    }

    protected boolean isShowMotionPopup() {
        return motionPopup != null && motionPopup.isShowing()
                || motionLandPopup != null && motionLandPopup.isShowing();
    }

    protected void dismissMotionPopup() {
        if (motionPopup != null && motionPopup.isShowing()) {
            motionPopup.dismiss();
        }
        if (motionLandPopup != null && motionLandPopup.isShowing()) {
            motionLandPopup.dismiss();
        }
    }


    /**
     * Cycles through the remote screens, wrapping from the last to 0. With 3 screens, index 2 goes
     * to 0 and index 0 goes to 1.
     */
    protected void switchScreen() {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_switch_screen");
        int current = mDesktopJni.getScreenIndex();
        if (current == (mDesktopJni.GetScreenCount() - 1)) {
            current = 0;
        } else {
            current++;
        }
        mDesktopJni.SwitchScreen(current);
        showSingleToast(R.string.remotedesktop_tip_switchscreen);
    }

    /**
     * Needs a non-empty forward address. The loading flag is set before connecting so that the
     * coming drop and first frame count as part of the switch; timer type 2 matches the VIP case
     * in onTimerOut.
     */
    protected void useVipChannel() {
        if (remoteAddrInfo != null && !TextUtils.isEmpty(remoteAddrInfo.getForwardAddr())) {
            isLoadingVipChannel = true;
            connectedNewChannel(remoteAddrInfo.getForwardAddr(), true);
            if (remoteDesktopUtils != null) {
                remoteDesktopUtils.switchVipChannel(getActivity(), 2);
            }
        }
    }

    /**
     * Same as the VIP switch but with the server address, isVip false, and timer type 4.
     */
    protected void useP2PServerChannel() {
        if (remoteAddrInfo != null && !TextUtils.isEmpty(remoteAddrInfo.getServerAddr())) {
            isLoadingP2PChannel = true;
            connectedNewChannel(remoteAddrInfo.getServerAddr(), false);
            if (remoteDesktopUtils != null) {
                remoteDesktopUtils.switchVipChannel(getActivity(), 4);
            }
        }
    }

    /**
     * Refreshes the P2P service with the reconnect session. A non-zero code becomes an
     * ApiException and schedules another try in 2 s. On success the new factory becomes the
     * candidate and is connected right away, the count resets, and a 15 s timeout is armed for
     * onNewFrame to clear.
     */
    private void reConnectedPlugin() {
        mRetryCount++;
        LogUtil.i(LogUtil.TAG, "reConnectedPlugin mRetryCount : " + mRetryCount);
        if (mRetryCount > MAX_RETRY_COUNT || pluginParamsFactory == null) {
            cancelRetryConnect();
        } else {
            // Set before the request, so a type-4 status during the retry is only logged and does
            // not start a second retry chain.
            isReconnect = true;
            refreshP2PAddr = Flowable.just(pluginParamsFactory)
                    .flatMap(pluginParamsFactory ->
                            RequestServerUtils.refreshP2pService(mDesktopJni.getReConnectSession(), pluginParamsFactory.getRemoteAddr(), "reconnect_desktop",
                                    PluginName.DESKTOP.getName(), remoteId, mMiteBex, remoteAddrInfo.getOriginServerIp(), remoteAddrInfo))
                    .flatMap(responseString -> {
                        int code = JSONUtils.parseJsonInt(responseString, "code");
                        if (code == 0) {
                            return Flowable.just(responseString);
                        }
                        return Flowable.error(new ApiException(code, String.valueOf(code)));
                    })
                    .map(responseString -> {
                        return PluginConnectionUtils.getExpressPlugin("", responseString, pluginParamsFactory);
                    })
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(plugin -> {
                        plugin.setP2pService(pluginParamsFactory.getP2pService());
                        plugin.setRemoteAddr(pluginParamsFactory.getRemoteAddr());
                        this.channelPluginFactory = plugin;
                        doRetryConnectPlugin(plugin);
                        resetRetryCount();
                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_RECONNECTED_PLUGIN);
                            mHandler.sendEmptyMessageDelayed(MSG_RETRY_TIME_OUT, MAX_RETRY_TIME);
                        }
                    }, throwable -> {
                        LogUtil.i(LogUtil.TAG, "reConnectedPlugin fail : " + throwable.getMessage());
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_RECONNECTED_PLUGIN, RETRY_DELAY_TIME);
                        }
                    });
        }
    }

    /**
     * Shows the disconnect dialog (id 1002) unless the fragment is destroyed, and removes both
     * retry messages so no further attempt or timeout fires.
     */
    private void cancelRetryConnect() {
        LogUtil.i(LogUtil.TAG, "cancelRetryConnect ");
        resetRetryCount();
        if (!isDestroy) {
            showDisConnectedDialog();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RECONNECTED_PLUGIN);
            mHandler.removeMessages(MSG_RETRY_TIME_OUT);
        }
    }

    private void resetRetryCount() {
        mRetryCount = 0;
    }

    /**
     * With a VIP session and a factory that has a remote address, a new express plugin is
     * requested and its P2P service is set to the chosen address. Otherwise, if the host is known,
     * the login path is used. If neither applies, nothing is requested.
     */
    private void connectedNewChannel(String serverAddr, boolean isVip) {
        if (!TextUtils.isEmpty(mDesktopJni.getVipSession()) && isSupportConnectPlugin()) {
            //需要获取新地址
            changeVipChannel = Flowable.just(pluginParamsFactory)
                    .flatMap(pluginParamsFactory ->
                            RequestServerUtils.refreshP2pService(mDesktopJni.getVipSession(), pluginParamsFactory.getRemoteAddr(), "switch_vip_channel",
                                    PluginAttributeName.DESKTOP.getName(), remoteId, mMiteBex, remoteAddrInfo.getOriginServerIp(), remoteAddrInfo))
                    .flatMap(responseString -> {
                        int code = JSONUtils.parseJsonInt(responseString, "code");
                        if (code == 0) {
                            return Flowable.just(responseString);
                        }
                        return Flowable.error(new ApiException(code, String.valueOf(code)));
                    })
                    .map(responseString -> PluginConnectionUtils.getExpressPlugin("", responseString, pluginParamsFactory))

                    .map(expressPlugin -> {
                        expressPlugin.setP2pService(serverAddr);
                        expressPlugin.setRemoteAddr(pluginParamsFactory.getRemoteAddr());
                        this.channelPluginFactory = expressPlugin;
                        return expressPlugin;
                    })
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(expressPlugin -> {
                        doConnectedPlugin(expressPlugin, isVip);
                    }, throwable -> {
                        doConnectedPluginFail(isVip);
                    });
        } else if (mHost != null) {
            //无法请求新通道取转发通道，需要登录
            loginServerPlugin(serverAddr, isVip);
        }
    }

    private boolean isSupportConnectPlugin() {
        return pluginParamsFactory != null && !TextUtils.isEmpty(pluginParamsFactory.getRemoteAddr());
    }

    /**
     * A stored cookie skips login. Without it, a host that needs no password uses the host
     * manager's default password. Otherwise last_login_type (default 1) chooses: 1 uses only the
     * custom password, any other value uses the saved account name and password. Only success or
     * failure of the logon is used.
     */
    private void loginServerPlugin(String serverAddr, boolean isVip) {
        if (mHost != null) {
            String cookie = RemoteDeviceUtils.getCookie(mHost);
            if (TextUtils.isEmpty(cookie)) {
                //没有cookie需要登录
                String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
                String remoteAddr = RemoteDeviceUtils.getRemoteAddr(mHost);
                String pwd = "";
                String uiUserName = "";
                if (RemoteDeviceUtils.isNoPwdRequired(mHost)) {
                    pwd = HostManagerUtils.getInstance().getHostManager().getDefaultPassword(RemoteDeviceUtils.getRemoteAddrHost(mHost));
                } else {
                    int loginType = SPUtils.getInt("last_login_type" + remoteId, 1, getActivity());
                    if (loginType != 1) {
                        //账号登录
                        uiUserName = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME);
                        pwd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD);
                    } else {
                        //密码登录
                        pwd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD);
                    }
                }
                getSession = RequestDeviceUtils.logon(getUserName(), uiUserName, pwd, remoteAddr, remoteId, "", RemoteDeviceUtils.getRemoteOriginServerIp(mHost))
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(session -> {
                            LogUtil.i(LogUtil.TAG, " >>> session >>> success");
                            connectServerPlugin(serverAddr, isVip);
                        }, throwable -> {
                            LogUtil.i(LogUtil.TAG, " >>> fail >>>" + throwable.getMessage());
                            doConnectedPluginFail(isVip);
                        });
            } else {
                //有cookie 不需要登录
                connectServerPlugin(serverAddr, isVip);
            }
        } else {
            doConnectedPluginFail(isVip);
        }
    }

    /**
     * 重连通道Plugin
     *
     * @param address
     */
    private void connectServerPlugin(String address, boolean isVip) {
        PluginParamsFactory channelFactory = PluginConnectionUtils.getNewChannelFactory(mHost, address, remoteAddrInfo.getRemoteServerIp());
        channelPluginFactory = channelFactory;
        doConnectedPlugin(channelFactory, isVip);
    }

    /**
     * Does not connect: after cancelling, it records the factory and VIP choice, and onPluginStop
     * uses them. That happens only while a VIP or P2P switch flag is set.
     */
    private void doConnectedPlugin(PluginParamsFactory pluginParamsFactory, boolean isVip) {
        cancelPlugin();
        //1. 记录通道参数，通道停止后再进行连接
        mIsUseVip = isVip;
        currentFactory = pluginParamsFactory;
    }

    /**
     * Unlike a switch, a retry connects right after cancelling. Retries start only when neither
     * switch flag is set, so onPluginStop does not connect a second time.
     */
    private void doRetryConnectPlugin(PluginParamsFactory pluginParamsFactory) {
        cancelPlugin();
        doConnectPlugin(pluginParamsFactory, false);
    }

    /**
     * The sound plugin is torn down too and mSndJni is nulled, so sound must be connected again
     * after any channel change.
     */
    private void cancelPlugin() {
        //2. 连接前取消当前所有通道
        mDesktopJni.CancelPlugin();
        disconnectedSoundPlugin();
    }

    /**
     * 通道停止回调 这里主要是用于切换通道的时候
     */
    @Override
    public void onPluginStop(){
        //3.取消通道成功后再进行重连
        if (isLoadingVipChannel || isLoadingP2PChannel) {
            doConnectPlugin(currentFactory, mIsUseVip);
        }
    }

    /**
     * The VIP path asks the factory for forward-channel params and the other path for regular
     * params, both for the desktop plugin; a null factory is ignored.
     */
    private void doConnectPlugin(PluginParamsFactory pluginParamsFactory, boolean isVip) {
        if (pluginParamsFactory != null) {
            //创建所需的plugin数据
            PluginParam pluginParams;
            if (isVip) {
                pluginParams = pluginParamsFactory.generateFwdPluginParams(PluginName.DESKTOP.getName());
            } else {
                pluginParams = pluginParamsFactory.generatePluginParams(PluginName.DESKTOP.getName());
            }
            mDesktopJni.ConnectPlugin(pluginParams);
        }
    }

    /**
     * Closes the switch dialog and picks the toast by direction: a VIP failure shows the
     * switch-fail text, a P2P failure shows the stop-VIP-fail text.
     */
    private void doConnectedPluginFail(boolean isVip) {
        if (remoteDesktopUtils != null) {
            remoteDesktopUtils.closeVipChannelDialog();
        }
        showSingleToast(isVip ? R.string.switch_fail : R.string.str_stop_vip_channel_fail);
    }

    /**
     * Subclasses must call this before the mouse, scroller or render callbacks are used; it stores
     * the three views and runs initStatus.
     */
    protected void setRootView(ViewGroup rootView, GlSurfaceMaskLayer glSurfaceMaskLayer, Mouse mouse) {
        this.rootView = rootView;
        this.mDesktopView = glSurfaceMaskLayer;
        this.mouse = mouse;
        initStatus();
    }

    /**
     * Two render paths are wired here. Raw YUV planes set render type 1 and release any
     * MediaCodec. initMediaCodec sets type 2, after which compressed frames are decoded
     * asynchronously by codecUtils. Once the surface exists, codecUtils receives it along with
     * updateDesktopRect for size changes.
     */
    public void setSurfaceViewCreateListener(RemoteDesktopSurfaceView remoteDesktopSurfaceView, RemoteDesktopJni remoteDesktopJni) {
        mDesktopView.setGlSurfaceView(remoteDesktopSurfaceView);
        codecUtils = new MediaCodecUtils();
        remoteDesktopSurfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> {
            codecUtils.setSurfaceView(remoteDesktopSurfaceView, surface, remoteDesktopJni, this::updateDesktopRect);
        });
        mDesktopJni.setOnYUVRenderListener(new YUVRenderListener() {
            @Override
            public void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean isSupportMediaCodec) {
                remoteDesktopSurfaceView.getSunloginRender().setRenderType(1);
                if (codecUtils != null) {
                    codecUtils.releaseMediaCodec();
                }
                remoteDesktopSurfaceView.setYUVData(width, height, y, u, v, isSupportMediaCodec);
            }

            @Override
            public void initMediaCodec(int width, int height, byte[] arrPpsNal, byte[] sps, String mime) {
                codecUtils.initMediaCodec(width, height, mime);
                remoteDesktopSurfaceView.getSunloginRender().setRenderType(2);
            }

            @Override
            public void outputFormatChange(int alignmentSizeWidth, int alignmentSizeHeight) {
                LogUtil.i(TAG, "alignmentSize width>>>" + alignmentSizeWidth + "height " + alignmentSizeHeight);
                mDesktopView.updateSurfaceAlignment(alignmentSizeWidth, alignmentSizeHeight);
            }

            @Override
            public void decodeFrameSize(int width, int height) {
                updateDesktopRect(width, height);
            }

            @Override
            public void decodeFrame(int size, byte[] frame) {
                codecUtils.decodeFrameAsync(size, frame);
            }

            @Override
            public void useNativeRenderFilter(boolean isUseNativeRender) {
                remoteDesktopSurfaceView.setUseNativeRender(isUseNativeRender);
            }

        });
    }

    protected void onChannelChange() {
        setControlMode();
    }

    /**
     * Also writes the static StoreManager.isRemoteControl, which is shared state seen outside this
     * fragment.
     */
    private void setControlMode() {
        StoreManager.isRemoteControl = isControl;
        if (isControl) {
            mDesktopJni.setControlMode();
        } else {
            mDesktopJni.setWatchMode();
        }
    }

    /**
     * The first-frame time is logged once per fragment. The loading view closes 150 ms later. A
     * pending VIP or P2P switch completes here; otherwise only the very first frame triggers
     * onChannelChange. The view is then marked ready and re-laid out.
     */
    @Override
    public void onFirstFrame() {
        if (isSetFirstFrameTime) {
            isSetFirstFrameTime = false;
            RemoteControlLogUtils.setFirstFrameTime(System.currentTimeMillis());
        }
        getMainHandler().postDelayed(() -> getMainActivity().dismissLoading(), 150);
        if (isLoadingVipChannel) {
            onVipChannelChange();
        } else if (isLoadingP2PChannel) {
            onP2PChannelChange();
        } else {
            if (isLoadFirstFrame) {
                isLoadFirstFrame = false;
                onChannelChange();
            }
        }
        if (mDesktopView != null) {
            mDesktopView.setLayoutReady(true);
        }
        if (mDesktopView != null) {
            mDesktopView.requestLayout();
        }
    }

    /**
     * Runs for every frame. A pending mode change finishes first; otherwise a pending retry
     * promotes the candidate factory to pluginParamsFactory. Every frame also clears the retry
     * timeout.
     */
    @Override
    public void onNewFrame(int size) {
        isConnectDesktop = true;
        if (isLoadingChangeModel) {
            isLoadingChangeModel = false;
            onModeChange(changeMode);
            if (remoteDesktopUtils != null) {
                remoteDesktopUtils.closeChangeModeDialog();
            }
        } else if (isReconnect) {
            isReconnect = false;
            pluginParamsFactory = channelPluginFactory;
            onChannelChange();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RETRY_TIME_OUT);
        }
    }

    protected void onModeChange(int mode) {
    }

    /**
     * Promotes the candidate factory so later retries and refreshes use the new channel, then
     * closes the switch dialog.
     */
    protected void onVipChannelChange() {
        if (isLoadingVipChannel) {
            showSingleToast(R.string.switch_vip_channel_success);
            changeVipChannelSuccess();
            isLoadingVipChannel = false;
            pluginParamsFactory = channelPluginFactory;
            if (remoteDesktopUtils != null) {
                remoteDesktopUtils.closeVipChannelDialog();
            }
            onChannelChange();
        }
    }

    protected void changeVipChannelSuccess() {

    }

    protected void onP2PChannelChange() {
        if (isLoadingP2PChannel) {
            showSingleToast(R.string.str_stop_vip_channel_success);
            changeP2PChannelSuccess();
            isLoadingP2PChannel = false;
            pluginParamsFactory = channelPluginFactory;
            if (remoteDesktopUtils != null) {
                remoteDesktopUtils.closeVipChannelDialog();
            }
            onChannelChange();
        }
    }

    protected void changeP2PChannelSuccess() {

    }

    protected void setLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Also restores the default orientation and leaves full screen; onDestroy calls it on the way
     * out.
     */
    protected void hideLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        DeviceHelper.requestDefaultOrientation(getActivity());
        DisplayUtils.quitFullScreenStatus(getActivity());
    }

    @Override
    public int onSwitchScreenEvent(int width) {
        return 0;
    }

    /**
     * Takes the reported size only while the view has not received a desktop size yet; it always
     * returns 0.
     */
    @Override
    public int onDisplayChanged(int width, int height, int type) {
        if (mDesktopView != null) {
            if (!mDesktopView.isDesktopUpdated()) {
                updateDesktopRect(width, height);
            }
        }
        return 0;
    }

    /**
     * Non-positive sizes are ignored, so a 0 x 0 report never reaches setVideoSize.
     */
    private void updateDesktopRect(int width, int height) {
        if (mDesktopView != null && width > 0 && height > 0) {
            mDesktopView.setVideoSize(width, height);
        }
    }

    /**
     * A host in control mode changes resolution only when isKeepOrigin_ for its id is false; the
     * default true keeps the remote resolution. Any other case with a fast code follows the
     * config's resolution mode, where 0 means change.
     */
    @Override
    public void OnScreenResolutionListReceived() {
        if (mHost != null && isControl) {
            if (!SPUtils.getBoolean("isKeepOrigin_" + RemoteDeviceUtils.getRemoteId(mHost), true, getActivity())) {
                displayChange();
            }
        } else if (isMiteBex) {
            if (getConfig().getResolutionMode() == 0) {
                displayChange();
            }
        }
    }

    /**
     * Applies the device-derived setting only when both sides are positive; the third argument
     * passed is 0.
     */
    private void displayChange() {
        DSPSetting dspSetting = DisplayUtils.dspSetting(getActivity(), mDesktopJni);
        if (dspSetting != null && dspSetting.getHeight() > 0 && dspSetting.getWidth() > 0) {
            mDesktopJni.ChangeDisplaySetting(dspSetting.getWidth(), dspSetting.getHeight(), 0);
        }
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle data) {
        if (dialogId == 1004 && DialogInterface.BUTTON_POSITIVE == which) {
            if (mDialogType == 0) {
                showSingleToast(R.string.restart_sended);
                mDesktopJni.RestartRemote();
                return true;
            } else if (1 == mDialogType) {
                showSingleToast(R.string.shutdown_sended);
                boolean success = mDesktopJni.ShutdownRemote();
                if (mHost != null && success) {
                    SocketRequestUtils.applySocketCountDown(mHost);
                }
                return true;
            } else if (2 == mDialogType) {
                exitRemoteDesktop();
                return true;
            } else if (5 == mDialogType) {
                handleSpeechConnect();
                return true;
            }
        } else if (dialogId == 1002 && DialogInterface.BUTTON_POSITIVE == which) {
            handleBackFragment();
            return true;
        } else if (dialogId == 1003 && DialogInterface.BUTTON_POSITIVE == which) {
            boolean status = data.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            SPUtils.putBoolean("cloud_desktop_check_status" + mMiteBex, status, getActivity());
            if (status) {
                closeCloudDesktop();
            } else {
                exitRemoteDesktop();
            }
            return true;
        }
        return super.onDialogClick(dialogId, which, data);
    }

    /**
     * Exit type 2 routes through shareBean, which records the session before going back.
     */
    private void handleBackFragment() {
        onBackFragment(2);
    }

    /**
     * Shows the exit loading dialog, then runs the one-shot plugin teardown inside the Flowable
     * chain and navigates in the subscriber. On error only the dialog is closed; if 15 s pass,
     * onTimeOut disposes this chain and navigates anyway.
     */
    protected void onBackFragment(int exitType) {
        if (exitLoading != null) {
            exitLoading.show();
        }
        currentExitType = exitType;
        disposable = Flowable.just(exitType)
                .map(type -> {
                    disConnectedDesktopSound();
                    return type;
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(exit -> {
                    exitBackFragment(exit);
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }
                }, throwable -> {
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }
                });
    }

    private void disConnectedDesktopSound() {
        if (!isDisConnectedDesktopSound) {
            isDisConnectedDesktopSound = true;
            disconnectedDesktopPlugin();
            disconnectedSoundPlugin();
        }
    }

    /**
     * Type 5 goes back with the kick info, type 2 records the session first, and every other type
     * is a plain back.
     */
    private void exitBackFragment(int exitType) {
        if (exitType == 5) {
            onBackFragment(true);
        } else if (exitType == 1) {
            onBackFragment();
        } else if (exitType == 2) {
            //收藏代码
            shareBean();
        } else {
            onBackFragment();
        }
    }

    /**
     * 退出远程桌面
     */
    private void exitRemoteDesktop() {
        if (isFromGuide) {
            onBackFragment(1);
        } else {
            handleBackFragment();
        }
    }

    /**
     * The session is exited only after the STOP command is sent successfully.
     */
    private void closeCloudDesktop() {
        CloudDesktopUtils.getInstance().operateCloudDesktop(getActivity(), remoteId, "STOP", new CloudDesktopListenerWrapper() {
            @Override
            public void onOperateSendSuccess() {
                super.onOperateSendSuccess();
                exitRemoteDesktop();
            }
        });
    }

    /**
     * Cancelling the loading popup ends the whole session with exit type 1.
     */
    @Override
    public void cancelLoadingPopup(boolean isDestroy) {
        super.cancelLoadingPopup(isDestroy);
        backFragmentUI();
    }

    protected void backFragmentUI() {
        onBackFragment(1);
    }

    private void onBackFragment() {
        onBackFragment(false);
    }

    /**
     * From the guide it opens the host list and releases all fragments, after clearing
     * isLoginToMore; otherwise it pops back with the bundle. The kill-channel extras are added
     * only for exit type 5.
     */
    private void onBackFragment(boolean isKillChannel) {
        Bundle bundle = new Bundle();
        if (isKillChannel) {
            bundle.putBoolean("kill_channel", isKillChannel);
            bundle.putParcelable("kill_channel_info", killChannelInfo);
        }
        if (isFromGuide) {
            SPUtils.putBoolean("isLoginToMore", false, getActivity());
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListUI.class, bundle, 4, true);
        } else {
            backFragment(bundle);
        }
    }

    /**
     * A local back from a web view clears the leave-page state, so onGlobalLayout resumes its
     * full-screen and inset work.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.containsKey("WEB_VIEW_LOCAL_BACK")
                    && data.getBoolean("WEB_VIEW_LOCAL_BACK", false)) {
                setLeavePage(false);
            }
        }
    }

    /**
     * Any ACTION_DOWN with a positive raw Y closes the showing dialog.
     */
    protected void hideFunctionPcMenuDialog(MotionEvent event, FunctionPcMenuDialog pcMenuDialog) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && pcMenuDialog != null && pcMenuDialog.isShowing()) {
            if (event.getRawY() > 0) {
                pcMenuDialog.dismiss();
            }
        }
    }

    protected void hideRemoteDiagnosisInfoPopup(MotionEvent event, RemoteDiagnosisInfoPopup popup) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && popup != null && popup.isShowing()) {
            if (event.getRawY() > 0) {
                popup.dismiss();
            }
        }
    }

    /**
     * In landscape the ring sits at three quarters of the width when a quarter of the width fits
     * its height, otherwise in the centre. For example, width 2400 and view height 400 give 600 >=
     * 400, so x = 600 * 3 - 200 = 1600. The finger starts at the top middle of the ring.
     */
    protected void handleScroller(final Scroller circleScroll) {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_scroller");
        if (mDesktopView == null) return;
        mDesktopView.setInterceptTouch(true);
        boolean isLandscape = DisplayUtils.getScreenWidth(getActivity()) >= DisplayUtils.getScreenHeight(getActivity());
        float x = 0f;
        float y = 0f;
        if (isLandscape) {
            if (DisplayUtils.getScreenWidth(getActivity()) / 4 >= circleScroll.getViewHeight()) {
                x = (DisplayUtils.getScreenWidth(getActivity()) >> 2) * 3 - (circleScroll.getViewHeight() >> 1);
            } else {
                x = (DisplayUtils.getScreenWidth(getActivity()) >> 1) - (circleScroll.getViewHeight() >> 1);
            }
            y = (DisplayUtils.getScreenHeight(getActivity()) >> 1) - (circleScroll.getViewHeight() >> 1);
        } else {
            if (DisplayUtils.getScreenHeight(getActivity()) / 4 >= circleScroll.getViewHeight()) {
                y = (DisplayUtils.getScreenHeight(getActivity()) >> 2) * 3 - (circleScroll.getViewHeight() >> 1);
            } else {
                y = (DisplayUtils.getScreenHeight(getActivity()) >> 1) - (circleScroll.getViewHeight() >> 1);
            }
            x = (DisplayUtils.getScreenWidth(getActivity()) >> 1) - (circleScroll.getViewHeight() >> 1);
        }
        PointF circlePoint = new PointF(x, y);
        circleScroll.setPointPosition(circlePoint);
        circleScroll.setPointFinger(new PointF(x + (circleScroll.getViewWidth() >> 1), y + circleScroll.getYellowCircleRadius()));
        circleScroll.setVisibility(View.VISIBLE);
        applyScrollerListener(circleScroll);
    }

    /**
     * Uses the same 20-degree and 100-step limits as the mouse scroll, but anchors at the desktop
     * view's cursor point instead of the on-screen mouse and sends on every reported move.
     */
    private void applyScrollerListener(Scroller circleScroll) {
        circleScroll.setScrollerMoveListener(new Scroller.ScrollerMoveListener() {
            @Override
            public void moveScroller(MotionEvent event) {
                circleScroll.setPointFinger(new PointF(event.getRawX(), event.getRawY()));
                // 圆周滚轮
                if (Math.abs(circleScroll.getCurrentAngle() - angleBefore) > 20) {
                    final double direction = circleScroll.getCurrentAngle() - angleBefore;
                    angleBefore = circleScroll.getCurrentAngle();
                    double wheel = direction * 2;
                    int times = (int) (wheel);
                    if (Math.abs(wheel) > 100) {
                        return;
                    }
                    float[] position = new float[2];

                    position[0] = mDesktopView.getCursorPoint().x;
                    position[1] = mDesktopView.getCursorPoint().y;
                    mDesktopView.mapToVideo(position);
                    mDesktopView.sendHover("", (int) position[0], (int) position[1], true);
                    mDesktopView.sendWheel("", (int) position[0], (int) position[1], times, true);
                }
            }

            @Override
            public void upScroller() {
                mDesktopView.setInterceptTouch(false);
                circleScroll.setVisibility(View.INVISIBLE);
                scrollerUp();
            }
        });
    }

    protected void scrollerUp() {
    }

    protected void setMouseMoveHeight(int height) {
        this.keyboardHeight = height;
        if (mouse != null) {
            mouse.setMouseMoveHeight(height);
        }
    }

    /**
     * A big mouse returns near the centre, offset 78 dp on both axes; a small one goes 150 dp in
     * from the right edge and 50 dp down. onConfigurationChanged runs this after 200 ms.
     */
    protected void adjustMousePosition() {
        if (mouse != null) {
            if (!mouse.isSmall()) {
                mouse.setTranslationX((DisplayUtils.getScreenWidth(getActivity()) >> 1) - DisplayUtils.dp2px(78, getActivity()));
                mouse.setTranslationY((DisplayUtils.getScreenHeight(getActivity()) >> 1) - DisplayUtils.dp2px(78, getActivity()));
            } else {
                mouse.setTranslationX(DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(150, getActivity()));
                mouse.setTranslationY(DisplayUtils.dp2px(50, getActivity()));
            }
        }
    }

    protected void showKvmUsbUnableTips() {
        if (showTips) {
            CustomDialog customDialog = new CustomDialog(getActivity());
            customDialog.setTitleText(getString(R.string.g_dialog_title));
            customDialog.setMessageText(getString(R.string.kvm_usb_unable_msg));
            customDialog.setNegativeButton(R.string.never_show_tip, (dialog, which) -> {
                showTips = false;
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            customDialog.setPositiveButton(R.string.i_know, (dialog, which) -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            customDialog.show();
        }
    }

    /**
     * Called when the exit loading dialog times out. The teardown chain is disposed and the saved
     * exit type is carried out directly; onDestroy still disconnects the plugins because that step
     * is one-shot.
     */
    @Override
    public void onTimeOut() {
        Subscribe.disposable(disposable);
        exitBackFragment(currentExitType);
    }

    /**
     * 收藏
     */
    private void shareBean() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTime(System.currentTimeMillis());
        shareInfo.setPluginName(isControl ? "control" : "view");
        SPUtils.putObject("isshare", shareInfo, getActivity());
        if (!isMiteBex) {
            SPUtils.putBoolean("isBack", true, getActivity());
        }
        onBackFragment();
    }

    /**
     * Only type 4 is handled. With no switch or retry in progress, it retries when the plugin
     * allows reconnecting and a factory with a remote address exists, and otherwise shows the
     * disconnect dialog. During a switch or retry the drop is expected and only logged.
     */
    @Override
    public void onStatusChanged(int type, int event) {
        LogUtil.i(LogUtil.TAG, "onStatusChange>>>>> " + type + "error" + event);
        if (4 == type) {
            isConnectDesktop = false;
            if (isPluginDisConnect()) {
                LogUtil.i(LogUtil.TAG, "isSupportReConnected" + mDesktopJni.isSupportReConnected() + "isSupportConnectPlugin" + isSupportConnectPlugin());
                if (mDesktopJni.isSupportReConnected() && isSupportConnectPlugin()) {
                    resetRetryCount();
                    reConnectedPlugin();
                } else {
                    showDisConnectedDialog();
                }
            } else {
                LogUtil.i(TAG, " isLoadingVipChannel= " + isLoadingVipChannel + " isLoadingP2PChannel= " + isLoadingP2PChannel + " isRetryConnect=  " + isReconnect);
            }
        }
    }

    private boolean isPluginDisConnect() {
        return !isLoadingVipChannel && !isLoadingP2PChannel && !isReconnect;
    }

    private void showDisConnectedDialog() {
        hideSoftInput();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.RemoteConnectFail_Content));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1002, bundle);
    }

    /**
     * A report cancels the pending 500 ms black-screen timeout before the status is passed on to
     * the plugin.
     */
    @Override
    public void onGetBlackScreen(boolean b) {
        LogUtil.i(TAG, "onGetBlackScreen black:" + b);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_BLACK_SCREEN);
        }
        //是否为接收黑屏
        getBlackScreenStatus(b);
    }

    /**
     * If no black-screen report arrives within 500 ms, the handler calls the blackScreenTimeOut
     * hook.
     */
    protected void sendEmptyMessageBlackScreen() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_BLACK_SCREEN, 500L);
        }
    }

    protected void blackScreenTimeOut() {
        //延迟超时回调
    }

    /**
     * 获取黑屏状态
     */
    public void getBlackScreenStatus(boolean isBlack) {
        mDesktopJni.setBlackScreenStatus(isBlack);
    }

    /**
     * Acts only when speech is not connected yet: it registers for speech callbacks, connects, and
     * shows a wait popup. A timeout offers dialog type 5, whose retry calls this method again;
     * cancel disconnects speech. 3 s later connectedSpeech is called with rootView.
     */
    protected void handleSpeechConnect() {
        if (mDesktopJni != null && !mDesktopJni.isConnectedSpeech()) {
            mDesktopJni.addOnSpeechConnetedListener(this);
            mDesktopJni.connectedSpeech();
            getRemoteDesktopUtils().waitSpeechConnected(getActivity(), rootView, new SpeechWaitPopup.OnWaitSpeechListener() {
                @Override
                public void waitTimeOut() {
                    showSpeechRetryDialog();
                }

                @Override
                public void onCancel() {
                    mDesktopJni.disconnectedSpeech();
                }
            });
            getMainHandler().postDelayed(() -> {
                getRemoteDesktopUtils().connectedSpeech(getActivity(), rootView);
            }, 3000);
        }
    }

    private void showSpeechRetryDialog() {
        mDialogType = 5;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.speech_connected_time_out));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.retry));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Confirm));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
    }

    /**
     * The speech UI is stopped even when speech was not connected.
     */
    protected void disConnectedSpeechConnect() {
        if (mDesktopJni != null && mDesktopJni.isConnectedSpeech()) {
            mDesktopJni.disconnectedSpeech();
        }
        getRemoteDesktopUtils().stopConnectedSpeech();
    }

    /**
     * When the other side disconnects, the speech UI stops and a toast says so.
     */
    @Override
    public void onSpeechConnect(boolean connect) {
        if (connect) {
            getRemoteDesktopUtils().connectedSpeech(getActivity(), rootView);
        } else {
            getRemoteDesktopUtils().stopConnectedSpeech();
            showToast(R.string.speech_disconnected_by_other_side);
        }
    }

    @Override
    public void onSwitchHostEvent(int index, int code) {
    }

    @Override
    public void onKickUser(int index) {
    }

    /**
     * Recreates the helper if it is missing; it is bound to the current plugin.
     */
    private RemoteDesktopUtils getRemoteDesktopUtils() {
        if (remoteDesktopUtils == null) {
            remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        }
        return remoteDesktopUtils;
    }

    /**
     * Hook: returning true means the subclass handled the small-mouse click and it is not
     * enlarged.
     */
    protected boolean smallMouseClick() {
        return false;
    }

    /**
     * Hook: returning true skips the default edge alignment in toSide.
     */
    protected boolean toSideMouse() {
        return false;
    }

    /**
     * An existing sound plugin just restarts capture. The first call refreshes the P2P service for
     * the sound plugin and connects with the new params; if the refresh fails it falls back to
     * params from the current factory. With no factory the instance is created but not connected.
     */
    protected void connectSoundPlugin() {
        if (mSndJni != null) {
            mSndJni.startCapture();
        } else {
            mSndJni = new RemoteSoundChatJni();
            mSndListener = new SoundListenerAdapter();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            if (pluginParamsFactory != null) {
                refreshP2PAddr = Flowable.just(pluginParamsFactory)
                        .flatMap(PluginConnectionUtils::transformExpressFactory)
                        .flatMap(factory ->
                                RequestServerUtils.refreshP2pService(factory.getRefreshP2pSession(), factory.getRemoteAddr(), "refresh_p2p_server",
                                        PluginAttributeName.SOUND.getName(), remoteId, mMiteBex, remoteAddrInfo.getOriginServerIp(), remoteAddrInfo))
                        .flatMap(responseString -> {
                            int code = JSONUtils.parseJsonInt(responseString, "code");
                            if (code == 0) {
                                return Flowable.just(responseString);
                            }
                            return Flowable.error(new ApiException(code, String.valueOf(code)));
                        })
                        .map(responseString ->
                                PluginConnectionUtils.getExpressPlugin("", responseString, pluginParamsFactory)
                        )
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(plugin -> {
                            PluginParam param = plugin.generatePluginParams(PluginName.SOUND.getName());
                            mSndJni.ConnectPlugin(param);
                        }, throwable -> {
                            PluginParam param = pluginParamsFactory.generatePluginParams(PluginName.SOUND.getName());
                            mSndJni.ConnectPlugin(param);
                        });
            }
        }
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_sound");
        StatisticUtil.sendSensorEvent(screenName, isControl ? "远程桌面_声音" : "远程观看_声音", "开启");
    }


    /**
     * Only capture stops; the sound plugin stays connected, so connectSoundPlugin can restart it
     * without a new connection.
     */
    protected void stopSoundCapture() {
        if (mSndJni != null) {
            mSndJni.stopCapture();
        }
        showSingleToast(R.string.remotedesktop_tip_voice_close);
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_close_sound");
        StatisticUtil.sendSensorEvent(screenName, isControl ? "远程桌面_声音" : "远程观看_声音", "关闭");
    }


    /**
     * Detaches the listener, stops capture and cancels, then drops the reference, so the next
     * connect starts from scratch.
     */
    private void disconnectedSoundPlugin() {
        if (mSndJni != null) {
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.CancelPlugin();
            mSndJni = null;
        }
    }

    protected void restartRemoteHost() {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_restart_host");
        StatisticUtil.sendSensorEvent(screenName, "远程桌面_重启主机");
        mDialogType = 0;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.REBOOT_REMOTE_CONTENT));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
    }

    protected void closeRemoteHost() {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_close_host");
        StatisticUtil.sendSensorEvent(screenName, "远程桌面_关闭主机");
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.SHUTDOWN_REMOTE_CONTENT));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
    }

    /**
     * A non-cloud host gets the plain exit confirm (1004, type 2). A cloud desktop gets dialog
     * 1003, whose check box starts from this code's stored choice (default true) and decides
     * whether the cloud desktop is stopped.
     */
    protected void closeRemoteDesktop() {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_exit");
        StatisticUtil.sendSensorEvent(screenName, isControl ? "远程桌面_退出远控" : "远程观看_结束远控");
        if (!RemoteDeviceUtils.isCloudDesktop(mHost)) {
            mDialogType = 2;
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.QUIT_REMOTE_CONTENT));
            bundle.putBoolean("DIALOG_FULL_SCREEN", true);
            showDialogAddSet(1004, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.str_close_cloud_desktop_title));
            bundle.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.str_close_cloud_desktop_content));
            bundle.putBoolean("DIALOG_BUTTON_CHECK_STATUS", SPUtils.getBoolean("cloud_desktop_check_status" + mMiteBex, true, getActivity()));
            showDialogAddSet(1003, bundle);
        }
    }

    /**
     * Marks the disconnect as by peer and removes this fragment's three listeners before
     * CancelPlugin.
     */
    private void disconnectedDesktopPlugin() {
        if (mDesktopJni != null) {
            mDesktopJni.setDisConnectedByPeer(true);
            mDesktopJni.removeListener(this);
            mDesktopJni.removeConnectorListener(this);
            mDesktopJni.removeOnGetBlackScreenListener(this);
            mDesktopJni.CancelPlugin();
        }
    }

    @Override
    public void onEnumScreen(int index) {
    }

    public Flowable<Boolean> startScreenRecorder(ScreenRecorderPop.onScreenRecorderListener listener) {
        if (remoteDesktopUtils == null) {
            remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        }
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_record");
        StatisticUtil.sendSensorEvent(screenName, isControl ? "远程桌面_录像" : "远程观看_录像", "开始");
        return remoteDesktopUtils.startScreenRecorder(getActivity(), mHandler, mDesktopView, rootView, listener);
    }

    public boolean isScreenRecorder() {
        return remoteDesktopUtils != null && remoteDesktopUtils.isRecorder();
    }

    protected boolean isConversationPopupShow() {
        return mConversationPopup != null && mConversationPopup.isShowing();
    }

    /**
     * The user list and console id are read fresh on each open.
     */
    protected void showConversationPopup() {
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_switch_conversation");
        if (mConversationPopup == null) {
            mConversationPopup = new ConversationPopup(getActivity());
        }
        UserItem[] items = mDesktopJni.EnumUsers();
        mConversationPopup.setData(mDesktopJni.GetConsoleID(), items, mDesktopJni);
        mConversationPopup.setOnDismissListener(this::onDismissConversation);
        mConversationPopup.show(mDesktopView);
    }

    protected void onDismissConversation() {
    }

    protected void dismissConversationPopup() {
        if (isConversationPopupShow()) {
            mConversationPopup.dismiss();
        }
    }

    public void stopScreenRecorder() {
        if (isScreenRecorder()) {
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_close_record");
            StatisticUtil.sendSensorEvent(screenName, isControl ? "远程桌面_录像" : "远程观看_录像", "停止");
            remoteDesktopUtils.stopScreenRecorder(mDesktopView, getActivity());
        }
    }

    protected boolean isBigMouse() {
        return mouse != null && !mouse.getIsSmall();
    }

    protected void setFullScreen() {
        DisplayUtils.setFullScreenStatus(getActivity());
    }

    protected DesktopFunction.Orientation getOrientation() {
        return RemoteDesktopUtils.getOrientation(getActivity());
    }

    protected void removeFunctionItem(List<FunctionItem> functionItemList, int removeType) {
        DesktopFunctionUtils.removeFunctionItem(functionItemList, removeType);
    }

    protected boolean isHasFunctionItem(List<FunctionItem> functionItemList, int removeType) {
        return DesktopFunctionUtils.isHasFunctionItem(functionItemList, removeType);
    }

    /**
     * Ignored after destroy. The flag lets onChange re-apply the user orientation whenever the
     * system rotation setting changes.
     */
    protected void setOrientationByUser() {
        if (isDestroy) {
            return;
        }
        isRotateByUser = true;
        ScreenOrientationUtils.setOrientationByUser(getActivity());
    }

    protected boolean isMagicWindow() {
        return MagicDialogUtils.isMagicWindow(getActivity());
    }

    protected void applyMagicTip(ParallelDialog dialog) {
        MagicDialogUtils.applyMagicTip(getActivity(), dialog);
    }

    protected boolean isAccelerometerRotation() {
        return ScreenOrientationUtils.isAccelerometerRotation(getActivity());
    }

    @Override
    public void onChange(boolean selfChange) {
        if (isRotateByUser) {
            setOrientationByUser();
        }
    }

    /**
     * Clearing isRotateByUser stops onChange from re-applying the user orientation.
     */
    protected void setOrientationLockScreen() {
        isRotateByUser = false;
        ScreenOrientationUtils.setOrientationLockScreen(getActivity());
    }

    protected void setRotateScreen() {
        StatisticUtil.sendSensorEvent(screenName, isControl ? "远程桌面_旋转屏幕" : "远程观看_旋转屏幕");
        ScreenOrientationUtils.setRotateScreen(getOrientation() == DesktopFunction.Orientation.HORIZONTAL, getActivity());
    }

    /**
     * Applies the compression for the mode at once. The change counts as done on the next new
     * frame, which calls onModeChange, or as failed on timer type 3.
     */
    protected void changeMode(int mode, boolean isLoadingShow) {
        changeMode = mode;
        isLoadingChangeModel = true;
        //压缩参数设置
        CompressionBuild.setCompressMode(mode, mDesktopJni, remoteId);
        //切换模式加载框
        if (remoteDesktopUtils != null) {
            remoteDesktopUtils.changeDesktopMode(getActivity());
        }
    }

    /**
     * screenHeight keeps the largest visible bottom seen since the last reset, so the difference
     * is the height covered, for example by a keyboard. With 2400 and a visible bottom of 1500,
     * the difference is 900. onResume and onConfigurationChanged reset it to 0 so it is measured
     * again.
     */
    @Override
    public void onGlobalLayout() {
        if (rootView != null && !isLeavePage) {
            //全屏
            if (isSupportFullScreen) {
                setFullScreen();
            }
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            if (screenHeight <= 0) {
                screenHeight = DisplayUtils.getDisplayScreenHeight(getActivity());
            }
            if (screenHeight < rect.bottom) {
                screenHeight = rect.bottom;
            }
            int differences = screenHeight - rect.bottom;
            updateHeightDifferences(differences, rect);
        }
    }

    protected void updateHeightDifferences(int differences, Rect rect) {
    }

    /**
     * Unless the desktop was cancelled, full screen is enabled for later layouts and the service
     * doc is offered; the argument tells whether a host record exists.
     */
    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        if (!isCancelDesktop) {
            isSupportFullScreen = true;
            setFullScreen();
            RemoteTipsUtils.getServiceDocAndShow(this, mHost != null);
        }
    }

    /**
     * A free-tips popup that was showing is dismissed and shown again at once so it fits the new
     * configuration; the motion popups are only dismissed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenHeight = 0;
        if (mHandler != null) {
            mHandler.postDelayed(this::adjustMousePosition, 200L);
        }
        if (remoteDesktopUtils != null) {
            remoteDesktopUtils.setPopConfigurationChanged(newConfig);
        }
        ScrollerTipsPop.hideImageCheckPop();
        ScrollerTipsPop.hideKeyCodeTips();
        ScrollerTipsPop.hideScrollTips();

        dismissMotionPopup();
        if (remoteControlFreePopup != null && remoteControlFreePopup.isShowing()) {
            dismissFreeTipsPopup(false);
            remoteControlFreePopup.showAtOnce(rootView);
        }
        RemoteTipsUtils.onConfigurationChanged(newConfig);
    }


    /**
     * Each timer type clears the matching loading flag and shows its failure toast, so a later
     * drop is handled as a real disconnect again.
     */
    @Override
    public void onTimerOut(int type) {
        if (type == 2) {
            isLoadingVipChannel = false;
            showSingleToast(R.string.switch_fail);
        } else if (type == 4) {
            isLoadingP2PChannel = false;
            showSingleToast(R.string.str_stop_vip_channel_fail);
        } else if (type == 3) {
            isLoadingChangeModel = false;
            showSingleToast(R.string.switch_mode_fail);
        }
    }

    /**
     * Nothing is sent when mapToVideo fails for the mouse position, so clicks outside the mapped
     * video are dropped.
     */
    protected void onMouseLeftClick(boolean isUp) {
        float[] position = {mouse.getTranslationX(), mouse.getTranslationY()};
        if (mDesktopJni == null) return;
        if (mDesktopView.mapToVideo(position)) {
            if (isUp) {
                mDesktopView.sendLeftUp("", (int) position[0], (int) position[1], true);
            } else {
                mDesktopView.sendLeftDown("", (int) position[0], (int) position[1], true);
            }

        }
    }

    protected void onMouseRightClick(boolean isUp) {
        float[] position = {mouse.getTranslationX(), mouse.getTranslationY()};
        if (mDesktopJni == null) return;
        if (mDesktopView.mapToVideo(position)) {
            if (isUp){
                mDesktopView.sendRightUp("", (int) position[0], (int) position[1], true);
            } else {
                mDesktopView.sendRightDown("", (int) position[0], (int) position[1], true);
            }

        }
    }

    protected void onMouseCenterDown(boolean isUp) {
        float[] position = {mouse.getTranslationX(), mouse.getTranslationY()};
        if (mDesktopJni == null) return;
        if (mDesktopView.mapToVideo(position)) {
            if (isUp){
                mDesktopView.sendMiddleUp("", (int) position[0], (int) position[1], true);
            } else {
                mDesktopView.sendMiddleDown("", (int) position[0], (int) position[1], true);
            }

        }
    }

    @Override
    protected void setStatusBar(View translucentView){
    }

    /**
     * Image data resumes and the rotation observer restarts; screenHeight is reset so the next
     * layout measures it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        screenHeight = 0;
        getMainActivity().requestFullScreen(true);
        if (mDesktopJni != null) {
            mDesktopJni.ReceiveImageData(true);
        }
        if (mDesktopView != null) {
            mDesktopView.startFdMouse();
        }
        if (rotationObserver != null) {
            rotationObserver.startObserver();
        }
    }

    /**
     * Image data stops while paused; onResume turns it back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDesktopJni != null) {
            mDesktopJni.ReceiveImageData(false);
        }
        if (rotationObserver != null) {
            rotationObserver.stopObServer();
        }
    }

    /**
     * The first step disconnects the plugins, because the exit chain may not have run. The
     * screenshot is taken before mMiteBex gets its prefix and before the plugin surface is shut
     * down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isDestroy) {
            isDestroy = true;
            isCancelDesktop = true;
            disConnectedDesktopSound();
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (codecUtils != null) {
                codecUtils.releaseMediaCodec();
            }
            detachChannelManager();
            hideLayoutListener();
            getMainActivity().dismissLoading();
            getMainActivity().requestFullScreen(false);
            //保存被控端画面
            saveBitmap();
            if (isMiteBex) {
                // Fast-code sessions are logged as "k" plus the code, the same form
                // startCollectionLogInfo used in onCreate. Because mMiteBex is overwritten, the
                // exit log below also uses the prefixed code.
                if (!TextUtils.isEmpty(mMiteBex) && !mMiteBex.startsWith("k")) {
                    // The startsWith check keeps the prefix from being added twice.
                    mMiteBex = "k" + mMiteBex;
                }
                sendLog(mMiteBex);
            }
            isReconnect = false;
            isLoadingVipChannel = false;
            isLoadingP2PChannel = false;
            // Null or empty values are logged as "-".
            version = TextUtils.isEmpty(version) ? "-" : version;
            platform = TextUtils.isEmpty(platform) ? "-" : platform;
            CompressionBuild.buildMaxFPS(mDesktopJni, 0);
            //日志相关的
            RemoteControlLogUtils.sendUploadExitControlLogInfo(mMiteBex, isControl ? "desktop" : "desktop_view", RemoteControlInfoUtils.getInstance().getRemoteModeLog(mDesktopJni), getActivity(), platform, version, mDesktopJni);
            //资源释放
            Subscribe.disposable(disposable, refreshP2PAddr, changeVipChannel, getSession, getRemoteTips);
            if (isControl) {
                ClipboardUtils.stopClipMonitorService(getActivity());
            }
            if (editMenuTipDialog != null) {
                editMenuTipDialog.setOnEditMenuTipListener(null);
            }
            remoteDesktopUtils.stopScreenRecorder(mDesktopView, getActivity());
            //关闭collectionTask
            remoteDesktopUtils.stopCollectionLogInfo();
            disConnectedSpeechConnect();

            if (mHandler != null) {
                mHandler.removeMessages(50005);
                mHandler.removeMessages(MSG_BLACK_SCREEN);
                mHandler.removeMessages(MSG_RETRY_TIME_OUT);
                mHandler.removeMessages(MSG_RECONNECTED_PLUGIN);
            }
            if (exitLoading != null) {
                exitLoading.dismissLoadingDialog();
            }
            // The plugin is removed by index before its surface is shut down, and the manager is
            // cleared last.
            DesktopPluginManager.getInstance().removeDesktopPlugin(pluginIndex);
            mDesktopJni.shutDownSurface();
            DesktopPluginManager.getInstance().clearDesktopPlugin();
            RemoteTipsUtils.exitRemoteDesktop();
            rootView = null;
        }
    }

    /**
     * 关闭所有的pop
     */
    @Override
    protected void dismissAllPop() {
        dismissFreeTipsPopup(true);

        LinkHintUtils.dismissLinkHintPop();
        dismissLoadingDialog();
        dismissMotionPopup();

        dismissConversationPopup();

        ScrollerTipsPop.hideImageCheckPop();
        ScrollerTipsPop.hideKeyCodeTips();
        ScrollerTipsPop.hideScrollTips();

        if (bgpTransformDialog != null) {
            bgpTransformDialog.dismiss();
        }

        if (editMenuTipDialog != null) {
            editMenuTipDialog.dismiss();
        }
        //当有需要再加记得在子类加，自行处理

        dismissDialogSet();
    }

    /**
     * Closes both the channel-switch and mode-change dialogs when the helper exists.
     */
    private void dismissLoadingDialog() {
        if (remoteDesktopUtils != null) {
            remoteDesktopUtils.closeVipChannelDialog();
            remoteDesktopUtils.closeChangeModeDialog();
        }
    }

    /**
     * Sends the end log for the prefixed fast code with the default consumer.
     */
    private void sendLog(String miteBex) {
        Subscribe.applyDefaultConsumer(RequestServerUtils.sendLog(miteBex, "mitebex_end", null, null, null, null));
    }

    /**
     * Skipped when there is no session code; the screenshot is keyed by the bare code.
     */
    private void saveBitmap() {
        if (!TextUtils.isEmpty(mMiteBex)) {
            mDesktopView.takeScreenshot(mMiteBex);
        }
    }
}
