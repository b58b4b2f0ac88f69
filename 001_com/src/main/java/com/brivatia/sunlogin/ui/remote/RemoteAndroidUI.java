/*
 * Runs a remote-screen session for an Android or iOS client inside a fragment. It takes a
 * RemoteDesktopJni plugin from DesktopPluginManager by index, draws frames on a GL surface from
 * either YUV planes or a MediaCodec decoder, and turns menu taps into key events and commands sent
 * through that plugin. Plugin callbacks for RPA support, control type and operation status are
 * posted to a main-looper Handler, which chains further plugin requests, server list fetches and
 * popups. Shared flags link the menus, the recorder and the dialogs. onCreate must run before
 * initView, leaving goes through onBackFragment, and onDestroy tears everything down once.
 */
package com.brivatia.sunlogin.ui.remote;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionTempMenuAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.desktop.RemoteControlInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.ParallelDialog;
import com.brivatia.sunlogin.encode.listener.YUVRenderListener;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.opengl.MediaCodecUtils;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.EditFunctionMenuPopup;
import com.brivatia.sunlogin.popup.FunctionNormalMenuPopup;
import com.brivatia.sunlogin.popup.RemoteControlFreePopup;
import com.brivatia.sunlogin.popup.RemoteDiagnosisInfoPopup;
import com.brivatia.sunlogin.popup.ScreenRecorderPop;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.rpa.bean.RpaExecuteBean;
import com.brivatia.sunlogin.rpa.listener.OnRpaOperationListener;
import com.brivatia.sunlogin.rpa.popup.RpaModifyOperationNameDialog;
import com.brivatia.sunlogin.rpa.popup.RpaOperationGuidePopup;
import com.brivatia.sunlogin.rpa.popup.RpaOperationListDialog;
import com.brivatia.sunlogin.rpa.popup.RpaOperationSettingPopup;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.mapping.GamePadSwitchUtils;
import com.brivatia.sunlogin.ui.remotedesktop.DesktopPluginManager;
import com.brivatia.sunlogin.ui.remotedesktop.DiagnosticNetWorkUtils;
import com.brivatia.sunlogin.ui.remotedesktop.MagicDialogUtils;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopOperationUtils;
import com.brivatia.sunlogin.ui.remotedesktop.ScreenOrientationUtils;
import com.brivatia.sunlogin.util.BluetoothMouseOperation;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RemoteControlInfoUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SDCardUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RemoteAndroidUI extends FragmentUI implements LoadingDialog.OnTimeoutListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        OnRpaOperationListener {

    /**
     * Handler message that refreshes the network diagnosis bar. setNetWorkInfo posts it again one
     * second later, so it repeats until stopNetWorkLooperRequest removes it.
     */
    private static final int NETWORK_REQUEST_LOOPER = 0;

    /**
     * Record type that startRecording receives for a plain screen recording; when the recording
     * starts it sets isStartNormalRecord.
     */
    private static final int NORMAL_RECORD_TYPE = 0;

    /**
     * Record type that startRpaRecord passes to startRecording; when the recording starts it sets
     * isStartRpaRecord, which makes stopScreenRecorder save an RPA record when recording stops.
     */
    private static final int RPA_RECORD_TYPE = 1;

    /**
     * Stored in mGetClientSupportControl before the client is asked whether control is supported,
     * so doRemoteControlType knows it should start an RPA recording.
     */
    private static final int FROM_START_RPA_RECORD = 0x3C;

    /**
     * Stored in mGetClientSupportControl before the support check, so doRemoteControlType knows it
     * should execute the operation selected in the list dialog.
     */
    private static final int FROM_EXECUTE_RPA_OPERATION = 0x3D;

    /**
     * Operation type reported through onRpaOperationStatus when an RPA operation starts running.
     * doOperationStatus matches it together with the private type constants declared below.
     */
    public static final int OPERATION_START_TYPE = 0X23;

    /**
     * Posted with a delay of MAX_RPA_RECORD_TIME when an RPA recording starts. If it fires, the
     * recording is stopped and saved, and both menus show key 17 as not recording.
     */
    private static final int MSG_COUNT_DOWN_SAVE_RPA_RECORD = 0X32;

    /**
     * Carries an onRpaOperationStatus result: arg1 holds the operation id, arg2 the type and obj
     * the boxed success flag.
     */
    private static final int MSG_RPA_OPERATION_STATUS = 0X33;

    /**
     * Carries the boxed answer to isSupportRpaFunction. Handling it also removes the 5-second
     * timeout message.
     */
    private static final int MSG_RPA_SUPPORT_STATUS = 0X34;

    /**
     * Carries the boxed answer to isClientSupportControl. A true answer leads to a
     * getSupportSettingControlType request.
     */
    private static final int MSG_SUPPORT_REMOTE_CONTROL_STATUS = 0X35;

    /**
     * Carries the boxed control type that doRemoteControlType checks.
     */
    private static final int MSG_REMOTE_CONTROL_TYPE = 0X36;

    /**
     * Carries the id of the RPA operation the client reports as running. Handling it triggers a
     * fetch of the list from the server every time, even when obj is null.
     */
    private static final int MSG_EXECUTING_RPA_OPERATION_ID = 0X37;

    /**
     * Posted 5 seconds after isSupportRpaFunction is requested. It reports a timeout unless the
     * MSG_RPA_SUPPORT_STATUS handling removes it first.
     */
    private static final int MSG_GET_CLIENT_SUPPORT_RPA_TIMEOUT = 0X3C;

    /*** rpa录制时长 3分钟 ***/
    private static final int MAX_RPA_RECORD_TIME = 180000;

    /*** rpa操作-保存 ***/
    private static final int OPERATION_SAVE_TYPE = 10;

    /*** rpa操作-执行完成 ***/
    private static final int OPERATION_EXECUTE_FINISH_TYPE = 15;

    /*** rpa操作-删除 ***/
    private static final int OPERATION_DELETE_TYPE = 20;

    /*** rpa操作-设置参数 ***/
    private static final int OPERATION_SETTING_TYPE = 25;

    /*** rpa操作-重命名 ***/
    private static final int OPERATION_MODIFY_NAME_TYPE = 30;

    /**
     * Height in dp reserved for the more-operations popup. showRpaMoreOperationPopup compares the
     * anchor's window y with its pixel size to place the popup above or below the anchor.
     */
    private static final int RPA_MORE_OPERATION_POPUP_HEIGHT = 112;

    private ViewGroup rootView;

    /**
     * Layer that wraps the GL surface. This fragment gives it the plugin, the video size, the
     * cursor mode, the layout-ready state and the screenshot requests.
     */
    private GlSurfaceMaskLayer mDesktopView;

    /**
     * Session plugin taken from DesktopPluginManager by pluginIndex in onCreate. Key events, RPA
     * requests, diagnosis calls and disconnection all go through it.
     */
    private RemoteDesktopJni mDesktopJni;

    private ImageView spread_function;

    private TextView tvDiagnosisSpeed;

    private ImageView ivSmallDiagnosis;

    private LinearLayout llRemoteDiagnosis;

    private RemoteControlFreePopup remoteControlFreePopup;

    private RemoteDiagnosisInfoPopup remoteDiagnosisInfoPopup;

    /*** 是否已经销毁 ***/
    private boolean isDestroy;

    private RemoteDesktopUtils remoteDesktopUtils;

    /**
     * One listener object registered for plugin, connector, popup and adapter callbacks.
     * disConnectDesktop removes it from the plugin.
     */
    private RemoteAndroidUI.EventListener mEventListener;

    /**
     * Main-looper handler created in onCreate. Plugin callbacks post to it so their UI work runs
     * on the main thread, and it also drives the network refresh loop and the two RPA timers.
     */
    private Handler mHandler;

    /**
     * Subscription of the exit flow started by onBackFragment. onTimeOut disposes it and onDestroy
     * releases it.
     */
    private Disposable disposable;

    private FunctionNormalMenuPopup mFunctionNormalMenuPopup;

    private EditFunctionMenuPopup mEditFunctionMenuPopup;

    private RemoteDevice mHost;

    private LoadingDialog exitLoading;

    /**
     * Set by the kill-channel callback registered in attachChannelManager; exitBackFragment passes
     * it on when the screen is left.
     */
    private boolean isKillChannel;

    /**
     * Data from the kill-channel callback, put into the bundle that exitBackFragment sends to the
     * previous screen or the host list.
     */
    private KillChannelInfo killChannelInfo;

    /*** 是否支持远控 ***/
    private boolean isSupportControl;

    /**
     * Chooses what the positive button of the shared dialog 1004 does in onDialogClick: 0 shuts
     * down, 1 restarts, 2 leaves the session.
     */
    private int mDialogType;

    private ParallelDialog mParallelDialog;

    /*** 是否控制 ***/
    private boolean isControl = true;

    /*** 是否是快速通道 ***/
    private boolean isMiteBex;

    /*** 是否引导界面进入 ***/
    private boolean isGuide = false;

    /**
     * Comes from KEY_IS_USE_TRIAL. It enables the trial countdown, picks the trial branch of
     * shareBack and makes onDestroy cancel the countdown.
     */
    private boolean isUseTrial = false;

    /**
     * Set by doFunctionTrial so that the trial countdown is started at most once, even though a
     * first frame can arrive more than once.
     */
    private boolean isStartTrial = false;

    private RemoteAddrInfo remoteAddrInfo;

    private String platform;

    private String version;

    /**
     * Remote identifier used as a key for free-tip timestamps, logs and screenshots. It is the
     * host's id when a host record exists, and otherwise the FAST_CODE object taken in onCreate.
     */
    private String mMiteBex;

    /**
     * Adapter of the side strip of added shortcuts. initFunctionMenuList builds it once, and later
     * calls only refresh its data.
     */
    private FunctionTempMenuAdapter mAddFunctionMenuAdapter;

    /**
     * RecyclerView that shows the side strip. It is hidden when the saved layout has no
     * non-default items.
     */
    private RecyclerView mAddFunctionMenuRv;

    /*** 操作视图 ***/
    private View operation_view;

    /**
     * Toggled by menu key 100. It controls the diagnosis bar, the refresh loop run once a second,
     * and the toggle state shown for key 100 in both menus.
     */
    private boolean isShowDiagnosis;

    /**
     * Set when opening the edit menu forced landscape from portrait, so onExitEditMenu knows to
     * request portrait again.
     */
    private boolean isRotateLandScape = false;

    /**
     * Index into DesktopPluginManager, read from the arguments. onDestroy uses the same index to
     * remove the plugin.
     */
    private int pluginIndex;

    private MediaCodecUtils mediaCodecUtils;

    private String remoteId;

    /*** 页面是否可见 ***/
    private boolean isPageVisible;

    /*** 是否已请求rpa数据 ***/
    private boolean isRequestRpaData = false;

    /*** 是否开始rpa录制 ***/
    private boolean isStartRpaRecord = false;

    /*** 是否开始普通录制 ***/
    private boolean isStartNormalRecord = false;

    private RpaOperationGuidePopup mRpaGuidePopup;

    private RpaOperationListDialog mRpaListDialog;

    /**
     * Cache of the RPA operations from the last server fetch. initRpaOperation reuses it after the
     * first request, and status callbacks update its beans in place.
     */
    private final List<RpaExecuteBean> mRpaExecuteBeanList = new ArrayList<>();

    /**
     * Operation whose more-options popup is open. The popup's playback and delete actions both act
     * on it.
     */
    private RpaExecuteBean mTempRpaExecuteBean;

    private RpaOperationSettingPopup mRpaSettingPopup;

    private RpaModifyOperationNameDialog mModifyOperationNameDialog;

    private CustomDialog mDeleteRpaDialog;

    private CustomDialog mRpaFloatGuideDialog;

    /**
     * Name typed in the rename dialog. It is kept so that the success callback for the rename can
     * write it into the matching bean.
     */
    private String inputRpaNameText;

    /*** 执行的操作id ***/
    private int operationId;

    private Disposable recordDisposable;

    /**
     * Full saved menu layout that is given to the edit popup. When nothing is saved it holds a
     * single FunctionItem(150, true).
     */
    private List<FunctionItem> mEditFunctionList = new ArrayList<>();

    /**
     * Only the non-default items of mEditFunctionList, shown in the side strip with their toggle
     * state kept in sync.
     */
    private final List<FunctionItem> mAddFunctionList = new ArrayList<>();

    /**
     * Holds FROM_START_RPA_RECORD or FROM_EXECUTE_RPA_OPERATION. It is set before
     * requestClientSupportControl and read when the control type arrives.
     */
    private int mGetClientSupportControl;

    private Disposable getRemoteTips;

    private Disposable getRpaListDataDisposable;

    /*** 网络QOS ***/
    private DiagnosticNetWorkInfoRes netWorkInfoRes;

    /*** 是否断开远程连接 ***/
    private boolean isDisConnectedDesktop = false;

    /*** 是否是设置第一帧时间 ***/
    private boolean isSetFirstFrameTime = true;

    /*** 标记正在执行rpa的id ***/
    private int mExecutingRpaId = 0;

    /**
     * Built the first time showRpaMoreOperationPopup runs and reused afterwards.
     */
    private PopupWindow mRpaMoreOperationPopup;

    /**
     * True when the platform equals "ios" ignoring case. It selects the iOS menu lists, the iOS
     * edit-menu storage keys and the vertical edit popup.
     */
    private boolean isIOSClient;

    /**
     * Reads the session arguments, binds the plugin by index and switches it to watch or control
     * mode. It then resolves the platform, the version and the remote identifier, and starts log
     * collection. The handler must be built here, because initView later registers plugin
     * callbacks that post to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 50002 carries a string, which is shown in a full-screen confirm dialog;
                // any running recording is stopped along with it.
                if (msg.what == 50002) {
                    UIUtils.showConfirmFullScreenDialog((String) msg.obj, getActivity());
                    if (remoteDesktopUtils != null) {
                        remoteDesktopUtils.stopScreenRecorder(mDesktopView, getActivity());
                    }
                } else if (msg.what == NETWORK_REQUEST_LOOPER) {
                    setNetWorkInfo();
                } else if (msg.what == MSG_COUNT_DOWN_SAVE_RPA_RECORD) {
                    // The RPA recording reached MAX_RPA_RECORD_TIME. stopScreenRecorder() passes
                    // false, so an active RPA recording is saved, and key 17 is cleared in both
                    // menus.
                    showToast(R.string.str_rpa_record_time_limit_tip);
                    removeRpaRecordCountDown();
                    stopScreenRecorder();
                    notifyFunctionMenuPopup(17, false);
                    notifyAddFunctionMenuList(17, false);
                } else if (msg.what == MSG_RPA_OPERATION_STATUS) {
                    if (msg.obj != null) {
                        doOperationStatus(msg.arg1, msg.arg2, (Boolean) msg.obj);
                    }
                } else if (msg.what == MSG_RPA_SUPPORT_STATUS) {
                    // The answer has arrived, so the pending timeout message must not fire as
                    // well.
                    removeGetClientSupportRpaTimeOut();
                    if (msg.obj != null && (Boolean) msg.obj) {
                        initRpaOperation();
                    } else {
                        if (exitLoading != null) {
                            exitLoading.dismissLoadingDialog();
                        }
                        showToast(R.string.str_rpa_client_not_support_function);
                    }
                } else if (msg.what == MSG_SUPPORT_REMOTE_CONTROL_STATUS) {
                    // Only a true answer, with a plugin present, goes on to ask for the control
                    // type. Anything else closes the loading dialog and shows a not-supported
                    // toast.
                    if (mDesktopJni != null && (msg.obj != null && (Boolean) msg.obj)) {
                        mDesktopJni.getSupportSettingControlType();
                    } else {
                        if (exitLoading != null) {
                            exitLoading.dismissLoadingDialog();
                        }
                        showToast(R.string.str_rpa_client_not_support_control);
                    }
                } else if (msg.what == MSG_REMOTE_CONTROL_TYPE) {
                    if (msg.obj != null) {
                        doRemoteControlType((Integer) msg.obj);
                    }
                } else if (msg.what == MSG_EXECUTING_RPA_OPERATION_ID) {
                    // When obj is null the previous id is kept; the list is fetched in either
                    // case.
                    if (msg.obj != null) {
                        mExecutingRpaId = (Integer) msg.obj;
                    }
                    requestRpaOperationListData();
                } else if (msg.what == MSG_GET_CLIENT_SUPPORT_RPA_TIMEOUT) {
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }
                    showToast(R.string.str_rpa_client_not_support_function_time_out);
                    removeGetClientSupportRpaTimeOut();
                }
            }
        };
        // Without arguments every flag keeps its default value: isControl stays true, pluginIndex
        // is 0 and mHost stays null.
        if (getArguments() != null) {
            pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
            isMiteBex = getArguments().getBoolean("PARAM_IS_FAST_CODE");
            isControl = getArguments().getBoolean("PARAM_IS_CONTROL");
            isGuide = getArguments().getBoolean("PARAM_IS_GUIDE");
            isSupportControl = getArguments().getBoolean("IS_SUPPORT_CONTROL");
            remoteId = getArguments().getString("KEY_REMOTE_ID");
            // Host record looked up by id. Without one, platform and identifier come from the
            // fast-code arguments or the object map.
            mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
            remoteAddrInfo = getArguments().getParcelable("default_p2p_service_info");
            isUseTrial = getArguments().getBoolean("KEY_IS_USE_TRIAL");
        }
        if (getActivity() != null) {
            // Keeps the screen on during the session; onDestroy clears the flag again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mDesktopJni = DesktopPluginManager.getInstance().getDesktopPluginIndex(pluginIndex);
        // StoreManager.isRemoteControl records the mode for the whole app, and the plugin is
        // switched to watch or control mode to match it.
        StoreManager.isRemoteControl = isControl;
        if (!isControl) {
            mDesktopJni.setWatchMode();
        } else {
            mDesktopJni.setControlMode();
        }
        // Fast-code sessions read platform and version from the arguments, and other sessions take
        // them from the host record. With neither source both stay null, and onDestroy logs them
        // as "-".
        if (isMiteBex && getArguments() != null) {
            platform = getArguments().getString("PLATFORM");
            version = getArguments().getString("PLATFORM_VERSION");
        } else if (mHost != null) {
            platform = RemoteDeviceUtils.getDisplayPlatform(mHost);
            version = RemoteDeviceUtils.getVersion(mHost);
        }
        UIUtils.setWindowManagerAdjustPan(getActivity());
        // getAndRemove takes the FAST_CODE entry out of the object map as it reads it.
        mMiteBex = mHost == null ? (String) getObjectMap().getAndRemove("FAST_CODE")
                : RemoteDeviceUtils.getRemoteId(mHost);
        remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        // Fast-code sessions log under the identifier with a "k" prefix, so "123" becomes "k123".
        // onDestroy adds the same prefix before sending its end log.
        remoteDesktopUtils.startCollectionLogInfo(getActivity(), isMiteBex ? "k" + mMiteBex : mMiteBex, platform, version);
        isIOSClient = "ios".equalsIgnoreCase(platform);
        StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_界面" : "主机_桌面观看");
    }

    /**
     * Inflates the layout and runs initView only while rootView is null. A recreated view reuses
     * the cached root, and onDestroy clears it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_android_desktop_ui, null);
            initView();
        }
        return rootView;
    }

    /**
     * Passes the new configuration to the recorder popups and to RemoteTipsUtils. A visible
     * free-tip popup is dismissed and shown again at once, so it is laid out for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (remoteDesktopUtils != null) {
            remoteDesktopUtils.setPopConfigurationChanged(newConfig);
        }
        if (remoteControlFreePopup != null && remoteControlFreePopup.isShowing()) {
            dismissFreeTipsPopup(true);
            remoteControlFreePopup.showAtOnce(rootView);
        }
        RemoteTipsUtils.onConfigurationChanged(newConfig);
    }

    /**
     * Wires plugin callbacks, the render path and the views. Network diagnosis starts before the
     * listeners are added. The surface-created listener hands the Surface to MediaCodecUtils
     * together with updateSizeChange as its size callback. The YUV callbacks switch the renderer
     * between type 1 for YUV planes and type 2 for decoder output.
     */
    private void initView() {
        mEventListener = new RemoteAndroidUI.EventListener();
        startDiagnosis();
        mDesktopJni.addListener(mEventListener);
        mDesktopJni.addConnectorListener(mEventListener);
        mDesktopJni.setOnRpaOperationListener(this);
        mDesktopView = rootView.findViewById(R.id.remote_desktop_view);
        RemoteDesktopSurfaceView surfaceView = rootView.findViewById(R.id.surface);
        mDesktopView.setGlSurfaceView(surfaceView);

        mediaCodecUtils = new MediaCodecUtils();
        //当surface创建完成，获取Surface，初始化MediaCodec，做其他工作
        surfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> {
            mediaCodecUtils.setSurfaceView(surfaceView, surface, mDesktopJni, this::updateSizeChange);
        });

        mDesktopJni.setOnYUVRenderListener(new YUVRenderListener() {
            @Override
            public void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean rotate) {
                // YUV frames switch the renderer to type 1 and release any hardware decoder, so
                // only one path feeds the surface at a time.
                surfaceView.getSunloginRender().setRenderType(1);
                if (mediaCodecUtils != null) {
                    mediaCodecUtils.releaseMediaCodec();
                }
                surfaceView.setYUVData(width, height, y, u, v, rotate);
            }

            @Override
            public void initMediaCodec(int width, int height, byte[] csd0, byte[] csd1, String mime) {
                // Codec setup switches the renderer to type 2 and builds the decoder. The
                // decodeFrame calls that follow feed it frames asynchronously.
                surfaceView.getSunloginRender().setRenderType(2);
                mediaCodecUtils.initMediaCodec(width, height, mime);
            }

            @Override
            public void outputFormatChange(int width, int height) {
                mDesktopView.updateSurfaceAlignment(width, height);
            }

            @Override
            public void decodeFrameSize(int videoWidth, int videoHeight) {
                updateSizeChange(videoWidth, videoHeight);
            }

            @Override
            public void decodeFrame(int len, byte[] frame) {
                mediaCodecUtils.decodeFrameAsync(len, frame);
            }

            @Override
            public void useNativeRenderFilter(boolean isHard) {
                surfaceView.setUseNativeRender(isHard);
            }
        });

        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(true);
        mDesktopView.setActive(isControl);
        mDesktopView.attachToActivity(getActivity());
        // The first call only takes effect when UUPro is connected in relative mode. Later calls,
        // made by the UUPro status listener, otherwise fall back to mode 2.
        changeRemoteModel(true);
        mDesktopJni.setUuProStatusChangeListener((isConnected, isRelativeMode)
                -> changeRemoteModel(false));
        ivSmallDiagnosis = rootView.findViewById(R.id.iv_small_diagnosis);
        tvDiagnosisSpeed = rootView.findViewById(R.id.tv_diagnosis_speed);
        llRemoteDiagnosis = rootView.findViewById(R.id.ll_diagnosis_tip);
        llRemoteDiagnosis.setOnClickListener(mEventListener);
        operation_view = rootView.findViewById(R.id.operation_view);
        mAddFunctionMenuRv = rootView.findViewById(R.id.rv_add_function_menu);
        // One loading dialog serves exit, requesting, saving and deleting, with the tip text
        // changed for each. Its 15 s timeout calls onTimeOut, which forces the exit.
        exitLoading = new LoadingDialog(getActivity());
        exitLoading.setTips(R.string.exit);
        exitLoading.setTimeOut(15 * 1000);
        exitLoading.setOnTimeoutListener(this);
        spread_function = rootView.findViewById(R.id.spread_function);
        spread_function.setOnClickListener(mEventListener);
        // Resets the stored show_parallel_dialog flag to false every time the view is built.
        SPUtils.putBoolean("show_parallel_dialog", false, getActivity());
        mParallelDialog = new ParallelDialog(getActivity(), true);
        initData();
        // The free tip is fetched only for free accounts, and only when RemoteTipsUtils has no
        // service doc to show.
        if (ExpireStatus.isFree() && !RemoteTipsUtils.needServiceDoc()) {
            getFreeTipsAndShow();
        }
        // Fast-code sessions without control support only get a toast here; the control mode
        // itself still comes from PARAM_IS_CONTROL.
        if (isMiteBex && !isSupportControl) {
            showToast(R.string.unable_remote_control_tip);
        }
        attachChannelManager();
    }

    /**
     * After the base loading popup closes, shows the service doc unless teardown has begun. The
     * second argument tells whether a host record exists.
     */
    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        if (!isDestroy) {
            RemoteTipsUtils.getServiceDocAndShow(this, mHost != null);
        }
    }

    /**
     * 根据UUPro及蓝牙鼠标状态切换触控模式
     *
     * @param isFirstEnter 是否首次进入
     */
    private void changeRemoteModel(boolean isFirstEnter) {
        // Mode 1 needs all three conditions: UUPro connected, UUPro in relative mode, and
        // BluetoothMouseOperation reporting a connection. The cursor is hidden in that mode.
        if (mDesktopJni.isUUProConnected() && mDesktopJni.isUUProRelativeMode() && BluetoothMouseOperation.getInstance().isConnected()) {
            mDesktopView.setShowCursor(false);
            mDesktopView.applyMode(1);
        } else if (!isFirstEnter) {
            mDesktopView.applyMode(2);
        }
    }

    /**
     * Fetches the tip for this remote and shows it when isTipsShow allows it. Errors are only
     * logged, and onDestroy disposes the subscription.
     */
    private void getFreeTipsAndShow() {
        getRemoteTips = RemoteTipsUtils.getRemoteTip(remoteId, mMiteBex, getActivity()).compose(Subscribe.switchSchedulers()).subscribe(remoteTipsData -> {
            if (isTipsShow(remoteTipsData)) {
                showFreeTipsPopup(remoteTipsData);
            }
        }, throwable -> {
            if (throwable != null) {
                Log.d(LogUtil.TAG, "getFreeTipsAndShow: error>>>>>>>" + throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Connects the desktop-control or desktop-view plugin to the channel manager and listens for
     * kill-channel events. A kill stores its info and then posts onBackFragment to the main
     * handler, so exitBackFragment can pass the info on.
     */
    private void attachChannelManager() {
        // attach权限管理
        ChannelManagerUtils.getInstance().doConnectPlugin(
                isControl ? ControlPlugin.DESKTOP_CONTROL : ControlPlugin.DESKTOP_VIEW, mMiteBex, isMiteBex);
        ChannelManagerUtils.getInstance().attachKillChannelInfo(killChannelInfo -> {
            isKillChannel = true;
            this.killChannelInfo = killChannelInfo;
            getMainHandler().post(this::onBackFragment);
        });
    }

    /**
     * Undoes attachChannelManager; onDestroy calls it.
     */
    private void detachChannelManager() {
        // 关闭权限管理
        ChannelManagerUtils.getInstance().disConnectPlugin();
        ChannelManagerUtils.getInstance().detachKillChannelInfo();
    }

    /**
     * Customised packages never show the tip, whatever the server data says.
     */
    private boolean isTipsShow(RemoteTipData remoteTipData) {
        return !getPackageConfig().isCustomed() && isShowFreeTips(remoteTipData);
    }

    /**
     * 免费用户显示公告
     *
     * @param remoteTipData 数据
     * @return boolean 是否显示
     */
    private boolean isShowFreeTips(RemoteTipData remoteTipData) {
        boolean isShowTips = false;
        // The tip needs data, a non-empty identifier, isshow set to true and tip type 0.
        if (remoteTipData != null && !TextUtils.isEmpty(mMiteBex) && remoteTipData.isIsshow() && remoteTipData.getTipstype() == 0) {
            long shownTime = SPUtils.getLong("REMOTE_DESKTOP_FREE_TIPS_TIME" + mMiteBex, 0, getActivity());
            // The tip shows again only after the interval has passed. With an interval of 3600 s
            // and a last show at T ms, the next show needs now >= T + 3,600,000. With no stored
            // time the value reads as 0, so the first check passes.
            if (System.currentTimeMillis() >= (shownTime + remoteTipData.getInterval() * 1000L)) {
                isShowTips = true;
            }
        }
        return isShowTips;
    }

    /**
     * The popup is built with the first tip data and reused after that. Each show stores the time
     * that isShowFreeTips compares against.
     */
    private void showFreeTipsPopup(RemoteTipData remoteTipData) {
        if (remoteControlFreePopup == null) {
            remoteControlFreePopup = new RemoteControlFreePopup(this, remoteTipData, mMiteBex);
        }
        remoteControlFreePopup.show(rootView);
        saveShowTipsTime();
    }

    /**
     * The key includes the identifier, so each remote keeps its own interval. Nothing is stored
     * when the identifier is empty, which matches the check in isShowFreeTips.
     */
    private void saveShowTipsTime() {
        if (!TextUtils.isEmpty(mMiteBex)) {
            SPUtils.putLong("REMOTE_DESKTOP_FREE_TIPS_TIME" + mMiteBex, System.currentTimeMillis(), getActivity());
        }
    }

    protected boolean isFreeTipsPopupShow() {
        return remoteControlFreePopup != null && remoteControlFreePopup.isShowing();
    }

    /**
     * Dismisses a visible popup. When the popup is not showing and isDismissDelayShow is true, it
     * cancels a pending delayed show instead. Click handlers pass false, so a scheduled show
     * survives user taps.
     */
    protected void dismissFreeTipsPopup(boolean isDismissDelayShow) {
        if (isFreeTipsPopupShow()) {
            remoteControlFreePopup.dismiss();
        } else if (remoteControlFreePopup != null && isDismissDelayShow) {
            remoteControlFreePopup.cancelDelayShow();
        }
    }

    /**
     * Sets up full-screen layout handling, follows the remote frame's orientation, and builds the
     * normal and edit menus. The side strip is built last, from the saved layout.
     */
    private void initData() {
        setLayoutListener();
        // Rotates the phone to match the frame. For example, a 1920x1080 frame while the phone is
        // vertical requests landscape and turns the menu button. A square frame changes nothing.
        mDesktopView.setOnGetBitmapSizeListener((bitmapWidth, bitmapHeight) -> {
            if (bitmapWidth > bitmapHeight) {
                if (RemoteDesktopUtils.getOrientation(getActivity()) == DesktopFunction.Orientation.VERTICAL) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rotateOperation();
                }
            } else if (bitmapHeight > bitmapWidth) {
                if (RemoteDesktopUtils.getOrientation(getActivity()) == DesktopFunction.Orientation.HORIZONTAL) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rotateOperation();
                }
            }
        });
        // Control mode copies the default list for the client's platform, clearing each item's
        // toggle and leaving out key 49 in fast-code sessions. Watch mode takes the platform's
        // watch list unchanged. Copying into a new list keeps the removals made by
        // dealEnterpriseMenu out of the shared defaults.
        final List<FunctionItem> tempList;
        if (isIOSClient) {
            tempList = DefaultFunction.mDefaultDesktopIOSList;
        } else {
            tempList = DefaultFunction.mDefaultDesktopAndroidList;
        }
        /*** 默认功能数据  ***/
        List<FunctionItem> list = new ArrayList<>();
        if (isControl) {
            if (tempList != null && tempList.size() > 0) {
                for (FunctionItem item : tempList) {
                    if (item != null) {
                        item.setChangeStatus(false);
                        if (item.getKey() == 49 && isMiteBex) {
                            continue;
                        }
                        list.add(item);
                    }
                }
            }
        } else {
            list.addAll(isIOSClient ? DefaultFunction.mDesktopIOSWatchList : DefaultFunction.mDesktopAndroidWatchList);
        }
        list = dealEnterpriseMenu(list);
        // The normal menu starts with the current orientation; onClick sets it again before each
        // show.
        mFunctionNormalMenuPopup = new FunctionNormalMenuPopup(getActivity(), false, list, RemoteDesktopUtils.getOrientation(getActivity()));
        mFunctionNormalMenuPopup.setOnNormalMenuListener(mEventListener);
        initEditFunctionMenu();
        initFunctionMenuList();
    }

    /**
     * Removes the items whose key needs an enterprise check and lacks the permission. It changes
     * the given list and returns that same list; null or empty input is returned as it is.
     * removeAll drops every element that equals a collected one.
     */
    private List<FunctionItem> dealEnterpriseMenu(List<FunctionItem> normalList) {
        if (normalList == null || normalList.size() == 0) {
            return normalList;
        }
        List<FunctionItem> selectList = new ArrayList<>();
        for (FunctionItem functionItem : normalList) {
            if (functionItem == null) {
                continue;
            }
            if (!RemoteDesktopOperationUtils.needDealEnterprise(functionItem.getKey())) {
                continue;
            }
            if (!RemoteDesktopOperationUtils.hasEnterprisePermission(functionItem.getKey())) {
                selectList.add(functionItem);
            }
        }
        normalList.removeAll(selectList);
        return normalList;
    }

    /**
     * Returns a new list that skips nulls, clears each item's toggle and leaves out key 49 in
     * fast-code sessions. The input list keeps its size, but its items are changed. Null or empty
     * input is returned as it is.
     */
    private List<FunctionItem> getRealFunctionItemList(List<FunctionItem> list) {
        if (list == null || list.size() == 0) {
            return list;
        }
        List<FunctionItem> tempList = new ArrayList<>();
        for (FunctionItem item : list) {
            if (item == null) {
                continue;
            }
            item.setChangeStatus(false);
            if (item.getKey() == 49 && isMiteBex) {
                continue;
            }
            tempList.add(item);
        }
        return tempList;
    }

    /**
     * Builds the edit popup from the default list for the platform and mode, filtered the same way
     * as the menus. It passes the preference key under which the edited layout is saved. iOS
     * clients get a vertical popup.
     */
    private void initEditFunctionMenu() {
        List<FunctionItem> normalList;
        if (isControl) {
            normalList = isIOSClient ? DefaultFunction.mDefaultDesktopIOSList : DefaultFunction.mDefaultDesktopAndroidList;
        } else {
            normalList = isIOSClient ? DefaultFunction.mDesktopIOSWatchList : DefaultFunction.mDesktopAndroidWatchList;
        }
        normalList = getRealFunctionItemList(normalList);
        normalList = dealEnterpriseMenu(normalList);
        mEditFunctionMenuPopup = new EditFunctionMenuPopup(getActivity(),
                isControl ? (isIOSClient ? "ios_control_edit_menu_data" : "android_control_edit_menu_data")
                        : (isIOSClient ? "ios_watch_edit_menu_data" : "android_watch_edit_menu_data"),
                normalList);
        if (isIOSClient) {
            mEditFunctionMenuPopup.setIsVertical(true);
        }
        mEditFunctionMenuPopup.setOnEditMenuPopupListener(mEventListener);
    }

    /**
     * Rebuilds the side strip from the layout saved under the same key the edit popup uses.
     * onExitEditMenu calls it again to pick up edits.
     */
    private void initFunctionMenuList() {
        String tempKey;
        if (isControl) {
            tempKey = isIOSClient ? "ios_control_edit_menu_data" : "android_control_edit_menu_data";
        } else {
            tempKey = isIOSClient ? "ios_watch_edit_menu_data" : "android_watch_edit_menu_data";
        }
        Object object = SPUtils.getObject(tempKey, getActivity());
        // With nothing saved, mEditFunctionList becomes the single FunctionItem(150, true), and
        // the strip and its visibility stay as they were.
        if (object == null) {
            if (mEditFunctionList != null) {
                mEditFunctionList.clear();
                mEditFunctionList.add(new FunctionItem(150, true));
            }
        } else {
            if (isControl) {
                tempKey = isIOSClient ? "ios_control_edit_menu_data" : "android_control_edit_menu_data";
            } else {
                tempKey = isIOSClient ? "ios_watch_edit_menu_data" : "android_watch_edit_menu_data";
            }
            // Reads the same key a second time; the list returned replaces mEditFunctionList
            // before it is filtered.
            mEditFunctionList = (List<FunctionItem>) SPUtils.getObject(tempKey, getActivity());
            mEditFunctionList = getRealFunctionItemList(mEditFunctionList);
            mEditFunctionList = dealEnterpriseMenu(mEditFunctionList);
            if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
                if (mAddFunctionList != null) {
                    mAddFunctionList.clear();
                }
                for (int i = 0; i < mEditFunctionList.size(); i++) {
                    FunctionItem item = mEditFunctionList.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.isDefault()) {
                        continue;
                    }
                    // Keys 17 and 100 take their toggle from the live recording state and
                    // diagnosis state, rather than from the saved data.
                    if (item.getKey() == 17) {
                        item.setChangeStatus(isScreenRecorder());
                    } else if (item.getKey() == 100) {
                        item.setChangeStatus(isShowDiagnosis);
                    }
                    mAddFunctionList.add(item);
                }
                if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
                    // The adapter and layout manager are set up once. The third
                    // LinearLayoutManager argument, true, reverses the layout, so the first item
                    // sits at the bottom and scrollToPosition(0) brings it into view.
                    if (mAddFunctionMenuAdapter == null) {
                        mAddFunctionMenuAdapter = new FunctionTempMenuAdapter(getActivity(), true, true,
                                R.layout.function_add_menu_item_view, mAddFunctionList);
                        mAddFunctionMenuAdapter.setOnAddMenuClickListener(mEventListener);
                        mAddFunctionMenuRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
                        // Adds the 10 dp spacing only if the list has no decoration yet.
                        if (mAddFunctionMenuRv.getItemDecorationCount() == 0) {
                            mAddFunctionMenuRv.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10, getActivity()), true));
                        }
                        mAddFunctionMenuRv.setAdapter(mAddFunctionMenuAdapter);
                    } else {
                        mAddFunctionMenuAdapter.setDataAndRefresh(mAddFunctionList);
                    }
                    mAddFunctionMenuRv.scrollToPosition(0);
                    mAddFunctionMenuRv.setVisibility(View.VISIBLE);
                } else {
                    mAddFunctionMenuRv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Toggles the menu button between 0 and 90 degrees each time the orientation listener asks for
     * it; any other angle is set to 90.
     */
    private void rotateOperation() {
        if (spread_function == null) {
            return;
        }
        if (spread_function.getRotation() == 90) {
            spread_function.setRotation(0);
        } else {
            spread_function.setRotation(90);
        }
    }

    /**
     * Puts the id in arg1, the type in arg2 and the boxed result in obj, then posts the message to
     * the main-looper handler, which calls doOperationStatus.
     */
    @Override
    public void onRpaOperationStatus(int operationId, int type, boolean isSuccess) {
        Message.obtain(mHandler, MSG_RPA_OPERATION_STATUS,
                operationId, type, isSuccess).sendToTarget();
    }

    /**
     * On success: a save fetches the list again, start and finish mark the matching bean as
     * running or stopped, and a delete removes the bean from the list dialog. A setting change
     * copies the popup's temporary interval and cycle into the bean, and a rename writes
     * inputRpaNameText into it. On failure the loading dialog closes and a toast for that type
     * appears. A failed finish also clears the bean's running flag.
     */
    private void doOperationStatus(int operationId, int type, boolean isSuccess) {
        if (isSuccess) {
            if (type == OPERATION_SAVE_TYPE) {
                requestRpaOperationListData();
            } else if (type == OPERATION_START_TYPE) {
                if (exitLoading != null) {
                    exitLoading.dismissLoadingDialog();
                }
                showToast(R.string.str_rpa_start_execute_operation);
                updateRpaOperationStatus(operationId, true);
            } else if (type == OPERATION_EXECUTE_FINISH_TYPE) {
                updateRpaOperationStatus(operationId, false);
            } else if (type == OPERATION_DELETE_TYPE) {
                if (exitLoading != null) {
                    exitLoading.dismissLoadingDialog();
                }
                if (mRpaListDialog != null) {
                    mRpaListDialog.removeRpaOperation(operationId);
                }
            } else if (type == OPERATION_SETTING_TYPE) {
                if (exitLoading != null) {
                    exitLoading.dismissLoadingDialog();
                }
                showToast(R.string.str_rpa_save_setting_success);
                if (mRpaExecuteBeanList != null && mRpaExecuteBeanList.size() > 0) {
                    for (int i = 0; i < mRpaExecuteBeanList.size(); i++) {
                        RpaExecuteBean bean = mRpaExecuteBeanList.get(i);
                        if (bean == null) {
                            continue;
                        }
                        if (operationId == bean.getRpaId()) {
                            bean.setInterval(mRpaSettingPopup.getTempInterval());
                            bean.setIntervalTime(mRpaSettingPopup.getTempCycle());
                        }
                    }
                }
                if (mRpaListDialog != null) {
                    mRpaListDialog.updateRpaExecuteBeanList(mRpaExecuteBeanList);
                }
            } else if (type == OPERATION_MODIFY_NAME_TYPE) {
                if (exitLoading != null) {
                    exitLoading.dismissLoadingDialog();
                }
                showToast(R.string.str_rpa_save_setting_success);
                if (mRpaExecuteBeanList != null && mRpaExecuteBeanList.size() > 0) {
                    for (int i = 0; i < mRpaExecuteBeanList.size(); i++) {
                        RpaExecuteBean bean = mRpaExecuteBeanList.get(i);
                        if (bean == null) {
                            continue;
                        }
                        if (operationId == bean.getRpaId()) {
                            bean.setRpaOperationName(inputRpaNameText);
                        }
                    }
                }
                updateRpaListDialog();
            }
        } else {
            if (exitLoading != null) {
                exitLoading.dismissLoadingDialog();
            }
            if (type == OPERATION_SAVE_TYPE) {
                showToast(R.string.str_rpa_save_operation_error);
            } else if (type == OPERATION_START_TYPE) {
                showToast(R.string.str_function_rpa_no_operation_tip);
            } else if (type == OPERATION_EXECUTE_FINISH_TYPE) {
                showToast(R.string.str_rpa_do_operation_error);
                if (mRpaExecuteBeanList != null && mRpaExecuteBeanList.size() > 0) {
                    for (int i = 0; i < mRpaExecuteBeanList.size(); i++) {
                        RpaExecuteBean bean = mRpaExecuteBeanList.get(i);
                        if (bean == null) {
                            continue;
                        }
                        if (operationId == bean.getRpaId()) {
                            bean.setStart(false);
                        }
                    }
                }
                updateRpaListDialog();
            } else if (type == OPERATION_DELETE_TYPE) {
                showToast(R.string.str_rpa_delete_operation_error);
            } else if (type == OPERATION_SETTING_TYPE) {
                showToast(R.string.str_rpa_save_operation_error);
            } else if (type == OPERATION_MODIFY_NAME_TYPE) {
                showToast(R.string.str_rpa_save_operation_error);
            }
        }
    }

    /**
     * Sets the running flag on the beans whose operation id matches, then refreshes the list
     * dialog. An empty cache changes nothing and refreshes nothing.
     */
    private void updateRpaOperationStatus(int operationId, boolean isStart) {
        if (mRpaExecuteBeanList != null && mRpaExecuteBeanList.size() > 0) {
            for (int i = 0; i < mRpaExecuteBeanList.size(); i++) {
                RpaExecuteBean bean = mRpaExecuteBeanList.get(i);
                if (bean == null) {
                    continue;
                }
                if (operationId == bean.getOperationId()) {
                    bean.setStart(isStart);
                }
            }
            updateRpaListDialog();
        }
    }

    /**
     * A visible dialog is shown again with the cache, which also refreshes its orientation; a
     * hidden one only receives the new data.
     */
    private void updateRpaListDialog() {
        if (mRpaListDialog != null) {
            if (mRpaListDialog.isShowing()) {
                showRpaListDialog(mRpaExecuteBeanList);
            } else {
                mRpaListDialog.updateRpaExecuteBeanList(mRpaExecuteBeanList);
            }
        }
    }

    /**
     * Posts the answer to isSupportRpaFunction to the handler.
     */
    @Override
    public void onRpaSupportStatus(boolean isSupport) {
        Message.obtain(mHandler, MSG_RPA_SUPPORT_STATUS, isSupport).sendToTarget();
    }

    /**
     * The first call asks the plugin for the running operation id, and that callback fetches the
     * list from the server. Later calls skip both steps and show the cached list, or the guide
     * popup when the cache is empty.
     */
    private void initRpaOperation() {
        if (!isRequestRpaData) {
            isRequestRpaData = true;
            if (mDesktopJni != null) {
                mDesktopJni.getExecutingRpaOperationId();
            }
        } else {
            if (exitLoading != null) {
                exitLoading.dismissLoadingDialog();
            }
            if (mRpaExecuteBeanList != null && mRpaExecuteBeanList.size() > 0) {
                dismissFunctionPopup();
                showRpaListDialog(mRpaExecuteBeanList);
            } else {
                showRpaGuidePopup();
            }
        }
        StatisticUtil.sendSensorEvent("安卓远程桌面", "安卓远程桌面_自动操作", "自动操作");
    }

    /**
     * Posts the answer to isClientSupportControl to the handler, which may go on to request the
     * control type.
     */
    @Override
    public void onSupportRemoteControlStatus(boolean isSupport) {
        Message.obtain(mHandler, MSG_SUPPORT_REMOTE_CONTROL_STATUS, isSupport).sendToTarget();
    }

    /**
     * Posts the control type to the handler, which calls doRemoteControlType.
     */
    @Override
    public void onRemoteControlType(int type) {
        Message.obtain(mHandler, MSG_REMOTE_CONTROL_TYPE, type).sendToTarget();
    }

    /**
     * Posts the running operation id to the handler, which stores it and then fetches the list.
     */
    @Override
    public void onExecutingRpaOperationId(int operationId) {
        Message.obtain(mHandler, MSG_EXECUTING_RPA_OPERATION_ID,
                operationId).sendToTarget();
    }

    /**
     * Types 4 and 1 each end the request with their own toast. Any other type continues the action
     * chosen by mGetClientSupportControl. Starting a recording first closes the guide and list.
     * Executing shows a guide dialog until either button stores IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG,
     * then lets the list dialog execute.
     */
    private void doRemoteControlType(int type) {
        if (4 == type) {
            if (exitLoading != null) {
                exitLoading.dismissLoadingDialog();
            }
            showToast(R.string.str_rpa_not_support_uupro_type);
        } else if (1 == type) {
            if (exitLoading != null) {
                exitLoading.dismissLoadingDialog();
            }
            showToast(R.string.str_rpa_not_support_root_type);
        } else {
            if (mGetClientSupportControl == FROM_START_RPA_RECORD) {
                if (exitLoading != null) {
                    exitLoading.dismissLoadingDialog();
                }
                if (mRpaGuidePopup != null && mRpaGuidePopup.isShowing()) {
                    mRpaGuidePopup.dismiss();
                }
                if (mRpaListDialog != null && mRpaListDialog.isShowing()) {
                    mRpaListDialog.dismiss();
                }
                startRpaRecord();

                StatisticUtil.sendSensorEvent("安卓远程桌面",
                        "自动操作_开始录制", "自动操作");
            } else if (mGetClientSupportControl == FROM_EXECUTE_RPA_OPERATION) {
                boolean isCloseGuideDialog = SPUtils.getBoolean("IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG",
                        false, getActivity());
                if (!isCloseGuideDialog) {
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }

                    if (mRpaFloatGuideDialog == null) {
                        mRpaFloatGuideDialog = new CustomDialog(getActivity());
                        mRpaFloatGuideDialog.setTitleText(getString(R.string.g_dialog_title));
                        mRpaFloatGuideDialog.setMessageText(getString(R.string.str_rpa_open_guide_message));
                    }
                    // Either button marks the guide as seen. Help opens a help page; continue
                    // shows the loading dialog and lets the list dialog run the selected
                    // operation.
                    mRpaFloatGuideDialog.setNegativeButton(getString(R.string.str_rpa_help_btn), (dialog, which) -> {
                        SPUtils.putBoolean("IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG", true, getActivity());
                        WebOperationUtils.redirectURL("http://url.vendor.example/daYdas", getActivity());
                        StatisticUtil.sendSensorEvent("安卓远程桌面", "自动操作_查看帮助", "查看帮助");
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    mRpaFloatGuideDialog.setPositiveButton(getString(R.string.str_rpa_continue_btn), (dialog, which) -> {
                        SPUtils.putBoolean("IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG", true, getActivity());
                        if (exitLoading != null) {
                            exitLoading.setTips(R.string.requesting);
                            exitLoading.show();
                        }
                        if (mRpaListDialog != null) {
                            mRpaListDialog.executeRpaOperation();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    if (mRpaFloatGuideDialog != null && !mRpaFloatGuideDialog.isShowing()) {
                        mRpaFloatGuideDialog.show();
                    }
                } else {
                    if (mRpaListDialog != null) {
                        mRpaListDialog.executeRpaOperation();
                    }
                }
            }
        }
    }

    /**
     * Uses the last six digits of the millisecond clock as the operation id, so a time ending in
     * 004321 gives 4321. When those digits are all zero, a random id from 100000 to 999999 is
     * used, so the id is never 0. The plugin receives the id and the time, the 180 s save timer is
     * reset, and recording starts as an RPA recording.
     */
    private void startRpaRecord() {
        dismissFunctionPopup();
        long time = System.currentTimeMillis();
        String stamp = String.format(Locale.getDefault(), "%06d",
                time % 1000000);
        operationId = Integer.parseInt(stamp);
        if (operationId == 0) {
            operationId = (int) ((Math.random() * 9 + 1) * 100000);
        }
        if (mDesktopJni != null) {
            mDesktopJni.startRpaRecord(operationId, time);
        }
        if (mHandler != null) {
            // Removing first leaves only one pending timer when a recording starts again.
            removeRpaRecordCountDown();
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_SAVE_RPA_RECORD, MAX_RPA_RECORD_TIME);
            startRecording(RPA_RECORD_TYPE);
        }
    }

    private void removeRpaRecordCountDown() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_COUNT_DOWN_SAVE_RPA_RECORD);
        }
    }

    /**
     * Shows the playback and delete options for mTempRpaExecuteBean next to the anchor.
     */
    private void showRpaMoreOperationPopup(View anchorView) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.rpa_more_operation_popup, null);
        if (mRpaMoreOperationPopup == null) {
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mRpaMoreOperationPopup = new PopupWindow(popupView, width, height, true);
            mRpaMoreOperationPopup.setFocusable(true);
            mRpaMoreOperationPopup.setOutsideTouchable(false);
            mRpaMoreOperationPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
        }
        popupView.findViewById(R.id.tv_rpa_playback).setOnClickListener(v -> {
            dismissRpaMoreOperationPopup();
            playRpaOperationVideo(mTempRpaExecuteBean);
            StatisticUtil.sendSensorEvent("安卓远程桌面",
                    "自动操作_回放", "回放");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        popupView.findViewById(R.id.tv_rpa_delete).setOnClickListener(v -> {
            dismissRpaMoreOperationPopup();
            showDeleteRpaDialog(mTempRpaExecuteBean);
            StatisticUtil.sendSensorEvent("安卓远程桌面",
                    "自动操作_删除", "删除");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // If the anchor's top is lower than the popup height, the popup goes above it. With 112 dp
        // = 224 px and an 80 px anchor, the y offset is -304, which puts the popup's top 224 px
        // above the anchor's top. Otherwise the popup drops below the anchor.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        if (location[1] > DisplayUtils.dp2px(RPA_MORE_OPERATION_POPUP_HEIGHT, getActivity())) {
            mRpaMoreOperationPopup.showAsDropDown(anchorView, 0, -anchorView.getHeight()
                    - DisplayUtils.dp2px(RPA_MORE_OPERATION_POPUP_HEIGHT, getActivity()));
        } else {
            mRpaMoreOperationPopup.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Looks for <name>.mp4 in the video folder under the parent folder given by
     * FileOperationUtils. When BuildConfig.hasN() is true, it opens a FileProvider content URI
     * with read permission granted; otherwise it uses a file URI. A missing file or any exception
     * shows a toast. A bean without a video name does nothing.
     */
    private void playRpaOperationVideo(RpaExecuteBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getRpaVideoName())) {
            try {
                File videoFile = new File(SDCardUtils.getSdCardPath().sdPath,
                        FileOperationUtils.getParentFileName() + File.separator
                                + "video" + File.separator + bean.getRpaVideoName() + ".mp4");
                if (videoFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (BuildConfig.hasN()) {
                        Uri uri = FileProvider.getUriForFile(getActivity(),
                                getActivity().getApplicationInfo().packageName + ".fileprovider",
                                videoFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "video/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                    }
                    getActivity().startActivity(intent);
                } else {
                    showToast(R.string.str_rpa_playback_not_exist);
                }
            } catch (Exception e) {
                showToast(R.string.str_rpa_playback_error);
            }
        }
    }

    /**
     * The dialog is built once, but the confirm handler is set again on every call, so it deletes
     * the bean passed this time. The result comes back through onRpaOperationStatus with
     * OPERATION_DELETE_TYPE.
     */
    private void showDeleteRpaDialog(RpaExecuteBean bean) {
        if (mDeleteRpaDialog == null) {
            mDeleteRpaDialog = new CustomDialog(getActivity());
            mDeleteRpaDialog.setTitleText(getString(R.string.g_dialog_title));
            mDeleteRpaDialog.setMessageText(getString(R.string.str_rpa_delete_confirm_msg));
        }
        mDeleteRpaDialog.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            if (exitLoading != null) {
                exitLoading.setTips(R.string.deleting);
                exitLoading.show();
            }
            if (mDesktopJni != null) {
                mDesktopJni.deleteRpaRecord(bean.getRpaId());
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (mDeleteRpaDialog != null && !mDeleteRpaDialog.isShowing()) {
            mDeleteRpaDialog.show();
        }
    }

    /**
     * Ignores zero or negative sizes, so a 0x0 report never reaches the view.
     */
    private void updateSizeChange(int videoWidth, int videoHeight) {
        if (mDesktopView != null && videoWidth > 0 && videoHeight > 0) {
            mDesktopView.setVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * One object implements every listener interface used here, so a single instance covers plugin
     * status, clicks, menus and the RPA dialogs. Its handlers call back into the outer fragment's
     * state and methods.
     */
    private class EventListener extends RemoteDesktopListenerAdapter implements JavaPlugin.IConnectorListener,
            View.OnClickListener, FunctionNormalMenuPopup.onNormalMenuListener,
            RemoteDiagnosisInfoPopup.OnOperationListener,
            EditFunctionMenuPopup.IEditMenuPopupListener,
            FunctionTempMenuAdapter.OnAddMenuClickListener,
            RpaOperationGuidePopup.OnRpaOperationGuideListener,
            RpaOperationListDialog.OnRpaOperationListListener,
            RpaOperationSettingPopup.OnRpaOperationSettingListener {
        /**
         * 连接状态改变回调
         *
         * @param status 连接状态
         * @param reason 状态改变的原因
         */
        @Override
        public void onStatusChanged(final int status, int reason) {
            // Status 4 ends the session: the keyboard is hidden, recording stops, and dialog 1002
            // appears; its positive button leads to onBackFragment.
            if (4 == status) {
                hideSoftInput();
                // Passing isStartRpaRecord as the timeout flag makes stopScreenRecorder skip
                // saveRpaRecord while an RPA recording is active.
                stopScreenRecorder(isStartRpaRecord);
                Bundle deleteBundle = new Bundle();
                deleteBundle.putString("DIALOG_EXIT_TITLE", getString(R.string.RemoteConnectFail));
                deleteBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.RemoteConnectFail_Content));
                deleteBundle.putBoolean("DIALOG_FULL_SCREEN", true);
                showDialogAddSet(1002, deleteBundle);
            }
        }


        /**
         * Logs the first-frame time once, removes the loading screen, marks the view ready for
         * layout and may start a trial countdown. Later frames repeat everything except the time
         * log.
         */
        @Override
        public void onFirstFrame() {
            if (isSetFirstFrameTime) {
                isSetFirstFrameTime = false;
                RemoteControlLogUtils.setFirstFrameTime(System.currentTimeMillis());
            }
            getMainActivity().dismissLoading();
            if (mDesktopView != null) {
                mDesktopView.setLayoutReady(true);
            }
            if (mDesktopView != null) {
                mDesktopView.requestLayout();
            }
            LogUtil.i(LogUtil.TAG, "onFirst Frame>>>>");
            doFunctionTrial();
        }

        /**
         * Starts the trial countdown at most once, and only in control mode with the trial flag
         * set and a positive remaining duration. When the trial ends, the session is left through
         * onBackFragment.
         */
        private void doFunctionTrial() {
            if (isControl && !isStartTrial && isUseTrial && HostFunctionTrialUtils.getInstance().getTrialDuration() > 0) {
                isStartTrial = true;
                HostFunctionTrialUtils.getInstance().startTrialCountDown(new HostFunctionTrialUtils.OnTrialCountDownListener() {
                    @Override
                    public void onStartTrial() {
                        HostFunctionTrialUtils.getInstance().updateHostFunctionTrialTimes("mobile");
                    }

                    @Override
                    public void onStopTrial() {
                        onBackFragment();
                    }
                });
            }
        }

        /**
         * 桌面分辨率发生变化时回调
         *
         * @param videoWidth  视频宽度
         * @param videoHeight 视频高度
         * @param screenBpp   显示设备格式像素
         * @return 0 success
         */
        @Override
        public int onDisplayChanged(int videoWidth, int videoHeight, int screenBpp) {
            LogUtil.i(LogUtil.TAG, "onDisplayChange" + videoWidth + "height" + videoHeight + "bpp" + screenBpp);
            // Sizes are applied only until the view reports the desktop as updated. The method
            // returns 0 in every case.
            if (mDesktopView != null && !mDesktopView.isDesktopUpdated()) {
                updateSizeChange(videoWidth, videoHeight);
            }
            return 0;
        }

        /**
         * Every click first dismisses the free-tip popup without cancelling a pending show. A
         * click on the diagnosis bar toggles its popup, which exists only after menu key 100 has
         * created it. dispatchTouchEvent skips dismissing that popup for touches inside the bar,
         * so this toggle works.
         */
        @Override
        public void onClick(View v) {
            dismissFreeTipsPopup(false);
            if (v.getId() == R.id.spread_function) {
                mFunctionNormalMenuPopup.setCurrentOrientation(RemoteDesktopUtils.getOrientation(getActivity()));
                mFunctionNormalMenuPopup.show(rootView, false);
                dismissOperation();
            } else if (v.getId() == R.id.ll_diagnosis_tip) {
                if (remoteDiagnosisInfoPopup != null) {
                    if (remoteDiagnosisInfoPopup.isShowing()) {
                        remoteDiagnosisInfoPopup.dismiss();
                    } else {
                        dismissOperation();
                        remoteDiagnosisInfoPopup.setCurrentOrientation(RemoteDesktopUtils.getOrientation(getActivity()));
                        remoteDiagnosisInfoPopup.show(rootView);
                        remoteDiagnosisInfoPopup.updateNetWorkInfo(getNetworkStateRes());
                    }
                    dismissFunctionPopup();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void showOperationView() {
            showOperation();
        }

        @Override
        public void onDismissNormalPopup() {
            showOperation();
        }

        @Override
        public void onNormalMenuPopupItemClick(View view, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunctionItem(item);
        }

        @Override
        public void onAddMenuClick(View view, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunctionItem(item);
        }

        /**
         * For Android clients without a gamepad, editing needs landscape. In a magic window it
         * shows a tip and stops, with auto-rotate on it refuses with a toast, and from portrait it
         * forces landscape and sets isRotateLandScape. The edit popup then opens with the saved
         * layout, and the other popups and the operation view are hidden.
         */
        @Override
        public void onEditMenuClick() {
            if (!GamePadSwitchUtils.isGamePadUse(getActivity()) && !isIOSClient) {
                if (MagicDialogUtils.isMagicWindow(getActivity())) {
                    MagicDialogUtils.applyMagicTip(getActivity(), mParallelDialog);
                    return;
                }
                if (ScreenOrientationUtils.isAccelerometerRotation(getActivity())) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isRotateLandScape = true;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            if (mEditFunctionMenuPopup != null) {
                mEditFunctionMenuPopup.setFunctionItemList(mEditFunctionList);
                mEditFunctionMenuPopup.show(rootView);
            }
            dismissOperationPopup();
            dismissOperation();
            StatisticUtil.sendSensorEvent(getScreenName(),
                    isControl ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        /**
         * Reloads the strip from the saved layout. If landscape was forced and auto-rotate is off,
         * portrait is requested again and the operation view returns 500 ms later; otherwise it
         * returns at once.
         */
        @Override
        public void onExitEditMenu() {
            initFunctionMenuList();
            if (!isRotateLandScape || ScreenOrientationUtils.isAccelerometerRotation(getActivity())) {
                showOperation();
                return;
            }
            isRotateLandScape = false;
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getMainHandler().postDelayed(() -> showOperation(), 500);
            } else {
                showOperation();
            }
        }

        /**
         * Shows the requesting dialog and asks the plugin whether control is supported; the answer
         * arrives through onSupportRemoteControlStatus.
         */
        private void requestClientSupportControl() {
            if (exitLoading != null) {
                exitLoading.setTips(R.string.requesting);
                exitLoading.show();
            }
            if (mDesktopJni != null) {
                mDesktopJni.isClientSupportControl();
            }
        }

        /**
         * The guide popup and the list dialog start a recording the same way: they record the
         * origin, then check control support.
         */
        @Override
        public void onGuideStartRpaRecord() {
            mGetClientSupportControl = FROM_START_RPA_RECORD;
            requestClientSupportControl();
        }

        @Override
        public void dismissRpaOperationGuidePopup() {
            showOperation();
        }

        @Override
        public void onListStartRpaRecord() {
            mGetClientSupportControl = FROM_START_RPA_RECORD;
            requestClientSupportControl();
        }

        @Override
        public void dismissRpaOperationListDialog() {
            showOperation();
        }

        /**
         * The id and bean are not used here. The list dialog runs the operation itself once
         * doRemoteControlType calls executeRpaOperation.
         */
        @Override
        public void onExecuteRpaOperation(int operationId, RpaExecuteBean operationBean) {
            mGetClientSupportControl = FROM_EXECUTE_RPA_OPERATION;
            requestClientSupportControl();
        }

        /**
         * The dialog is built once, and its buttons are bound again on every call to the given
         * bean. An empty name, or a missing plugin, keeps the dialog open and shows a toast.
         * Otherwise the rename is sent, and its OPERATION_MODIFY_NAME_TYPE result copies
         * inputRpaNameText into the bean.
         */
        @Override
        public void onModifyRpaOperationName(RpaExecuteBean bean) {
            if (bean != null) {
                if (mModifyOperationNameDialog == null) {
                    mModifyOperationNameDialog = new RpaModifyOperationNameDialog(getActivity());
                }
                mModifyOperationNameDialog.setPositiveButton((dialog, which) -> {
                    inputRpaNameText = mModifyOperationNameDialog.getInputText();
                    if (TextUtils.isEmpty(inputRpaNameText)
                            || mDesktopJni == null) {
                        showToast(R.string.str_rpa_empty_modify_name);
                    } else {
                        mModifyOperationNameDialog.dismiss();
                        if (exitLoading != null) {
                            exitLoading.setTips(R.string.Saveing);
                            exitLoading.show();
                        }
                        mDesktopJni.editRpaRecordName(bean.getRpaId(), inputRpaNameText);
                        StatisticUtil.sendSensorEvent("安卓远程桌面",
                                "自动操作_重命名_保存", inputRpaNameText);
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                mModifyOperationNameDialog.setNegativeButton((dialog, which) -> {
                    mModifyOperationNameDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                mModifyOperationNameDialog.setInputText(bean.getRpaOperationName());
                mModifyOperationNameDialog.show();
                StatisticUtil.sendSensorEvent("安卓远程桌面",
                        "自动操作_重命名", "重命名图标");
            }
        }

        /**
         * Closes the list dialog, then shows the settings popup 200 ms later through the handler.
         */
        @Override
        public void onSettingRpaOperation(RpaExecuteBean bean) {
            if (bean != null) {
                dismissRpaListDialog();
                if (mHandler != null) {
                    mHandler.postDelayed(() -> showRpaSettingPopup(bean), 200);
                }
                StatisticUtil.sendSensorEvent("安卓远程桌面",
                        "自动操作_设置执行参数", "设置图标");
            }
        }

        /**
         * Remembers the bean so the popup's playback and delete actions know which operation to
         * act on.
         */
        @Override
        public void onMoreRpaOperation(RpaExecuteBean bean, View rightCenterView) {
            mTempRpaExecuteBean = bean;
            showRpaMoreOperationPopup(rightCenterView);
        }

        /**
         * The settings popup calls this before it sends new settings; the OPERATION_SETTING_TYPE
         * result closes the dialog.
         */
        @Override
        public void saveRpaConfigLoading() {
            if (exitLoading != null) {
                exitLoading.setTips(R.string.Saveing);
                exitLoading.show();
            }
        }

        /**
         * Returns to the list dialog only while the page is visible and the cache has entries.
         */
        @Override
        public void dismissRpaOperationSettingPopup() {
            hideSoftInput();
            if (isPageVisible) {
                showRpaListDialog();
            }
        }

        @Override
        public void onTouchMoreItemClick(View view, int position) {

        }
    }


    /**
     * Dispatches a menu item by its key. Keys 40 to 48 send key events or commands, 34 rotates the
     * client screen unless an RPA recording is running, and 10 asks to leave. Keys 28 and 17 take
     * a screenshot or record when enterprise policy allows, 23 asks to shut down, 100 toggles
     * diagnosis and 49 starts the RPA flow. Other keys do nothing.
     */
    private void handleFunctionItem(FunctionItem item) {
        if (item.getKey() == 43) {
            operationMenuDown();
        } else if (item.getKey() == 42) {
            operationMenuUp();
        } else if (item.getKey() == 40) {
            VoiceDown();
        } else if (item.getKey() == 41) {
            VoiceUp();
        } else if (item.getKey() == 46) {
            operationMenu();
        } else if (item.getKey() == 45) {
            operationBack();
        } else if (item.getKey() == 44) {
            operationHome();
        } else if (item.getKey() == 47) {
            lockScreen();
        } else if (item.getKey() == 48) {
            operationRestart();
        } else if (item.getKey() == 34) {
            if (isStartRpaRecord) {
                showToast(R.string.str_rpa_record_rotate_screen_tip);
            } else {
                rotateScreen();
                dismissOperationPopup();
                showOperation();
            }
        } else if (item.getKey() == 10) {
            operationExit();
        } else if (item.getKey() == 28) {
            if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                screenShot();
            }
        } else if (item.getKey() == 17) {
            if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                startRecording(NORMAL_RECORD_TYPE);
            }
        } else if (item.getKey() == 23) {
            if (EnterpriseFunctionUtils.isSupportRemoteShutdown(true)) {
                // Under UUPro the shutdown path returns here, leaving the popups and the operation
                // view as they were.
                if (mDesktopJni.isUUProConnected()) {
                    showToast(R.string.uupro_not_support_keycode_tip);
                    return;
                }
                operationShutDown();
            }
            dismissOperationPopup();
            showOperation();
        } else if (item.getKey() == 100) {
            // Showing the bar starts the once-a-second refresh through setNetWorkInfo and creates
            // the popup on first use. Hiding it stops the loop. Both menus then show key 100 with
            // the new state.
            isShowDiagnosis = !isShowDiagnosis;
            if (isShowDiagnosis) {
                llRemoteDiagnosis.setVisibility(View.VISIBLE);
                setNetWorkInfo();
                dismissOperation();
                dismissFunctionPopup();
                if (remoteDiagnosisInfoPopup == null) {
                    remoteDiagnosisInfoPopup = new RemoteDiagnosisInfoPopup(getActivity(), mDesktopJni,
                            getRemoteControlInfo(), RemoteDesktopUtils.getOrientation(getActivity()));
                }
                remoteDiagnosisInfoPopup.setOnOperationClickListener(mEventListener);
                remoteDiagnosisInfoPopup.setCurrentOrientation(RemoteDesktopUtils.getOrientation(getActivity()));
                remoteDiagnosisInfoPopup.show(rootView);
                remoteDiagnosisInfoPopup.updateNetWorkInfo(getNetworkStateRes());
            } else {
                llRemoteDiagnosis.setVisibility(View.GONE);
                stopNetWorkLooperRequest();
            }
            notifyFunctionMenuPopup(100, isShowDiagnosis);
            notifyAddFunctionMenuList(100, isShowDiagnosis);
        } else if (item.getKey() == 49) {
            // RPA is blocked while either kind of recording is running. Otherwise a 5-second
            // timeout is posted before the plugin is asked, and the wait ends with
            // MSG_RPA_SUPPORT_STATUS or with that timeout.
            if (isStartNormalRecord) {
                showToast(R.string.str_rpa_stop_normal_record_tip);
            } else if (isStartRpaRecord) {
                showToast(R.string.str_rpa_recording_tip);
            } else {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_GET_CLIENT_SUPPORT_RPA_TIMEOUT,
                            5000);
                }
                if (exitLoading != null) {
                    exitLoading.setTips(R.string.requesting);
                    exitLoading.show();
                }
                if (mDesktopJni != null) {
                    mDesktopJni.isSupportRpaFunction();
                }
            }
        }
    }

    private void removeGetClientSupportRpaTimeOut() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_GET_CLIENT_SUPPORT_RPA_TIMEOUT);
        }
    }

    /**
     * Passes the item key and its toggle state on to the normal menu popup.
     */
    private void notifyFunctionMenuPopup(int position, boolean isNeedChange) {
        if (mFunctionNormalMenuPopup != null) {
            mFunctionNormalMenuPopup.notifyItemPosition(position, isNeedChange);
        }
    }

    /**
     * Updates the side strip only once its adapter exists.
     */
    private void notifyAddFunctionMenuList(int position, boolean isNeedChange) {
        if (mAddFunctionMenuAdapter != null) {
            setAddFunctionItemStatus(position, isNeedChange);
        }
    }

    /**
     * position is compared with item keys, not list indices. A call with 17 toggles every strip
     * item whose key is 17 and refreshes that row.
     */
    private void setAddFunctionItemStatus(int position, boolean isNeedChange) {
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            for (int i = 0; i < mAddFunctionList.size(); i++) {
                FunctionItem item = mAddFunctionList.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getKey() == position) {
                    item.setChangeStatus(isNeedChange);
                    mAddFunctionMenuAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Builds the session summary for the diagnosis popup, from the arguments in fast-code sessions
     * or from the host record otherwise. The client version joins platform and version with a
     * space; string concatenation turns a null part into "null".
     */
    private RemoteControlInfo getRemoteControlInfo() {
        RemoteControlInfo remoteControlInfo = new RemoteControlInfo();
        remoteControlInfo.setMiteBexControl(isMiteBex);
        boolean directControl = getArguments() != null && getArguments().getBoolean("DIRECT_CONTROL");
        if (isMiteBex && getArguments() != null) {
            remoteControlInfo.setMiteBex(mMiteBex);
            remoteControlInfo.setRemoteIp(getArguments().getString("REMOTE_IP"));
            remoteControlInfo.setClientSystem(getArguments().getString("CLIENT_SYSTEM"));
        } else if (mHost != null) {
            remoteControlInfo.setRemoteId(RemoteDeviceUtils.getRemoteId(mHost));
            remoteControlInfo.setRemoteIp(RemoteDeviceUtils.getRemoteIp(mHost));
            remoteControlInfo.setClientSystem(RemoteDeviceUtils.getDisplayPlatform(mHost));
        }
        remoteControlInfo.setDirectControl(directControl);
        remoteControlInfo.setClientVersion(platform + " " + version);
        remoteControlInfo.setAccount(getUserName());
        return remoteControlInfo;
    }

    /**
     * DiagnosticNetWorkUtils receives the previous result and returns the object to keep for the
     * next call.
     */
    private DiagnosticNetWorkInfoRes getNetworkStateRes() {
        netWorkInfoRes = DiagnosticNetWorkUtils.getNetworkStateRes(netWorkInfoRes,
                mDesktopJni, getActivity());
        return netWorkInfoRes;
    }

    /**
     * Updates the bar's icon and bandwidth text, passes the same data to a visible popup, then
     * schedules the next run one second later.
     */
    private void setNetWorkInfo() {
        DiagnosticNetWorkInfoRes diagnosticNetWorkInfoRes = getNetworkStateRes();
        ivSmallDiagnosis.setImageResource(diagnosticNetWorkInfoRes.getSmallImageResId());
        tvDiagnosisSpeed.setText(diagnosticNetWorkInfoRes.getBandWidth());

        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.updateNetWorkInfo(diagnosticNetWorkInfoRes);
        }
        startNetWorkLooperRequest();
    }

    /**
     * Resets and then starts the plugin's network diagnosis; stopDiagnosis ends it in onDestroy.
     */
    private void startDiagnosis() {
        if (mDesktopJni != null) {
            mDesktopJni.resetNetworkDiagnosis();
            mDesktopJni.startNetworkDiagnosis();
        }
    }

    private void stopDiagnosis() {
        if (mDesktopJni != null) {
            mDesktopJni.stopNetworkDiagnosis();
        }
    }

    /**
     * Removing first leaves at most one refresh pending, so repeated setNetWorkInfo calls do not
     * multiply the loop.
     */
    private void startNetWorkLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(NETWORK_REQUEST_LOOPER, 1000);
        }
    }

    private void stopNetWorkLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
        }
    }

    /**
     * Fetches this remote's RPA list and parses it. A non-empty result marks the running
     * operation, replaces the cache and opens the list dialog. An empty list or an error opens the
     * guide popup instead. The loading dialog closes in every case.
     */
    private void requestRpaOperationListData() {
        getRpaListDataDisposable = RequestServerUtils.getRpaOperationListData(remoteId)
                .map(JSONUtils::parseRpaExecuteInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(list -> {
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }
                    if (list != null && list.size() > 0) {
                        syncExecutingRpaStatus(list);
                        if (mRpaExecuteBeanList != null) {
                            mRpaExecuteBeanList.clear();
                            mRpaExecuteBeanList.addAll(list);
                        }
                        dismissFunctionPopup();
                        showRpaListDialog(mRpaExecuteBeanList);
                    } else {
                        showRpaGuidePopup();
                    }
                }, throwable -> {
                    if (exitLoading != null) {
                        exitLoading.dismissLoadingDialog();
                    }
                    showRpaGuidePopup();
                });
    }

    /*** 同步正在执行状态   ***/
    private void syncExecutingRpaStatus(List<RpaExecuteBean> list) {
        // Runs only when a positive id was reported. The id is reset to 0 afterwards, so it marks
        // the beans of only one fetch.
        if (mExecutingRpaId > 0) {
            for (int i = 0; i < list.size(); i++) {
                RpaExecuteBean bean = list.get(i);
                if (bean == null) {
                    continue;
                }
                if (mExecutingRpaId == bean.getRpaId()) {
                    bean.setStart(true);
                }
            }
            mExecutingRpaId = 0;
        }
    }

    /**
     * The guide popup is built once and shown again on each call.
     */
    private void showRpaGuidePopup() {
        if (mRpaGuidePopup == null) {
            mRpaGuidePopup = new RpaOperationGuidePopup(getActivity());
            mRpaGuidePopup.setOnRpaOperationGuideListener(mEventListener);
        }
        mRpaGuidePopup.show(rootView);
    }


    /**
     * Creates the list dialog on first use and otherwise swaps in the new data. The orientation is
     * refreshed before every show.
     */
    private void showRpaListDialog(List<RpaExecuteBean> list) {
        if (mRpaListDialog == null) {
            mRpaListDialog = new RpaOperationListDialog(getActivity(), this, list,
                    mDesktopJni, RemoteDesktopUtils.getOrientation(getActivity()));
            mRpaListDialog.setOnRpaOperationListListener(mEventListener);
        } else {
            mRpaListDialog.updateRpaExecuteBeanList(list);
        }
        mRpaListDialog.setCurrentOrientation(RemoteDesktopUtils.getOrientation(getActivity()));
        mRpaListDialog.showDialog();
    }

    /**
     * Shows the cached list only when it has entries.
     */
    private void showRpaListDialog() {
        if (mRpaExecuteBeanList != null && mRpaExecuteBeanList.size() > 0) {
            showRpaListDialog(mRpaExecuteBeanList);
        }
    }

    /**
     * The popup is built once, with the first bean; later calls set the current bean before
     * showing it.
     */
    private void showRpaSettingPopup(RpaExecuteBean bean) {
        if (mRpaSettingPopup == null) {
            mRpaSettingPopup = new RpaOperationSettingPopup(getActivity(),
                    mDesktopJni, bean);
            mRpaSettingPopup.setOnRpaOperationSettingListener(mEventListener);
        }
        mRpaSettingPopup.setRpaExecuteBean(bean);
        mRpaSettingPopup.show(rootView);
    }

    /**
     * The platform "ios", in any letter case, gives the iOS screen names; an empty or any other
     * platform gives the Android names. Each pair is split by control or watch mode.
     */
    private String getScreenName() {
        if (TextUtils.isEmpty(platform)) {
            return isControl ? "安卓远程桌面" : "安卓远程观看";
        }
        if ("ios".equalsIgnoreCase(platform)) {
            return isControl ? "IOS远程桌面" : "IOS远程观看";
        }
        return isControl ? "安卓远程桌面" : "安卓远程观看";
    }

    private void dismissOperation() {
        if (operation_view != null) {
            operation_view.setVisibility(View.GONE);
        }
    }

    private void showOperation() {
        if (operation_view != null) {
            operation_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On each finger-down, closes the normal menu and the RPA list. It closes the diagnosis popup
     * unless the touch lands inside the diagnosis bar, so the bar's own click can toggle it. The
     * event then goes on to the base class.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            hideFunctionNormalMenuPopup(ev, mFunctionNormalMenuPopup);
            if (llRemoteDiagnosis != null && !UIUtils.isInFrame(llRemoteDiagnosis, ev.getRawX(), ev.getRawY())) {
                hideRemoteDiagnosisInfoPopup(ev, remoteDiagnosisInfoPopup);
            }
            hideRpaListDialog(ev, mRpaListDialog);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideFunctionNormalMenuPopup(MotionEvent ev, FunctionNormalMenuPopup functionNormalMenuPopup) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && functionNormalMenuPopup != null
                && functionNormalMenuPopup.isShowing()) {
            // A touch with a raw y of 0 or less leaves the popup open; the other two hide helpers
            // make the same check.
            if (ev.getRawY() > 0) {
                functionNormalMenuPopup.dismiss();
            }
        }
    }

    private void hideRemoteDiagnosisInfoPopup(MotionEvent ev, RemoteDiagnosisInfoPopup remoteDiagnosisInfoPopup) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && remoteDiagnosisInfoPopup != null
                && remoteDiagnosisInfoPopup.isShowing()) {
            if (ev.getRawY() > 0) {
                remoteDiagnosisInfoPopup.dismiss();
            }
        }
    }

    private void hideRpaListDialog(MotionEvent ev, RpaOperationListDialog rpaOperationListDialog) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && rpaOperationListDialog != null
                && rpaOperationListDialog.isShowing()) {
            if (ev.getRawY() > 0) {
                rpaOperationListDialog.dismiss();
            }
        }
    }

    private void dismissOperationPopup() {
        dismissFunctionPopup();
        dismissDiagnosisPopup();
    }

    private void dismissFunctionPopup() {
        if (mFunctionNormalMenuPopup != null && mFunctionNormalMenuPopup.isShowing()) {
            mFunctionNormalMenuPopup.setInterceptCallback(true);
            mFunctionNormalMenuPopup.dismiss();
        }
    }

    private void dismissEditFunctionMenuPopup() {
        if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {
            mEditFunctionMenuPopup.dismiss();
        }
    }

    private void dismissDiagnosisPopup() {
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.dismiss();
        }
    }

    private void dismissParallelDialog() {
        if (mParallelDialog != null && mParallelDialog.isShowing()) {
            mParallelDialog.dismiss();
        }
    }

    private void dismissRpaGuidePopup() {
        if (mRpaGuidePopup != null && mRpaGuidePopup.isShowing()) {
            mRpaGuidePopup.dismiss();
        }
    }

    private void dismissRpaListDialog() {
        if (mRpaListDialog != null && mRpaListDialog.isShowing()) {
            mRpaListDialog.dismiss();
        }
    }

    private void dismissRpaSettingPopup() {
        if (mRpaSettingPopup != null && mRpaSettingPopup.isShowing()) {
            mRpaSettingPopup.dismiss();
        }
    }

    private void dismissModifyRpaNameDialog() {
        if (mModifyOperationNameDialog != null && mModifyOperationNameDialog.isShowing()) {
            mModifyOperationNameDialog.dismiss();
        }
    }

    private void dismissDeleteRpaDialog() {
        if (mDeleteRpaDialog != null && mDeleteRpaDialog.isShowing()) {
            mDeleteRpaDialog.dismiss();
        }
    }

    private void dismissRpaFloatGuideDialog() {
        if (mRpaFloatGuideDialog != null && mRpaFloatGuideDialog.isShowing()) {
            mRpaFloatGuideDialog.dismiss();
        }
    }

    private void dismissRpaMoreOperationPopup() {
        if (mRpaMoreOperationPopup != null && mRpaMoreOperationPopup.isShowing()) {
            mRpaMoreOperationPopup.dismiss();
        }
    }

    /**
     * Each of these key helpers stops with a toast when UUPro is connected. Otherwise it sends a
     * press and release of one function key, here F8, and logs two analytics events.
     */
    private void operationMenuDown() {
        if (!isUseUUProTips()) {
            mDesktopJni.SendKeyDown("F8", 0);
            mDesktopJni.SendKeyUp("F8", 0);
            StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_down_menu");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_下拉菜单");
        }
    }

    /**
     * Same pattern as above, sending F9.
     */
    private void operationMenuUp() {
        if (!isUseUUProTips()) {
            mDesktopJni.SendKeyDown("F9", 0);
            mDesktopJni.SendKeyUp("F9", 0);
            StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_up_menu");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_上拉菜单");
        }
    }

    /**
     * 重启
     */
    private void operationRestart() {
        // Sets mDialogType to 1 and opens dialog 1004. The restart is sent only when the positive
        // button reaches onDialogClick.
        if (!isUseUUProTips()) {
            mDialogType = 1;
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.hostloginservice_reboot_dialog_messag_android));
            bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.reboot_rightnow));
            bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
            bundle.putBoolean("DIALOG_FULL_SCREEN", true);
            showDialogAddSet(1004, bundle);
            StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_restart");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_重启");
        }
    }

    /**
     * 关机
     */
    private void operationShutDown() {
        // Sets mDialogType to 0 before opening the shared dialog 1004. The UUPro check is done by
        // the caller in handleFunctionItem.
        mDialogType = 0;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.hostloginservice_shutdown_dialog_message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.shutdown_rightnow));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_关机");
    }

    /**
     * Same pattern, sending F7.
     */
    private void VoiceDown() {
        if (!isUseUUProTips()) {
            mDesktopJni.SendKeyDown("F7", 0);
            mDesktopJni.SendKeyUp("F7", 0);
            StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_voice_minus");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_音量减");
        }
    }

    /**
     * Same pattern, sending F6.
     */
    private void VoiceUp() {
        if (!isUseUUProTips()) {
            mDesktopJni.SendKeyDown("F6", 0);
            mDesktopJni.SendKeyUp("F6", 0);
            StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_voice_plus");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_音量加");
        }
    }

    /**
     * Same pattern, sending F5.
     */
    private void lockScreen() {
        if (!isUseUUProTips()) {
            mDesktopJni.SendKeyDown("F5", 0);
            mDesktopJni.SendKeyUp("F5", 0);
            StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_lock_screen");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_锁屏");
        }
    }

    /**
     * Returns true, after showing a toast, when UUPro is connected; callers then skip their key
     * events.
     */
    private boolean isUseUUProTips() {
        boolean isUseUUPro = mDesktopJni.isUUProConnected();
        if (isUseUUPro) {
            showToast(R.string.uupro_not_support_keycode_tip);
        }
        return isUseUUPro;
    }

    /**
     * Asks the client to rotate its screen. handleFunctionItem blocks this while an RPA recording
     * is running.
     */
    private void rotateScreen() {
        mDesktopJni.rotateClientScreen();
        showToast(R.string.screen_switching);
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_screen_rotate");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_旋转屏幕");
    }

    /**
     * Works as a toggle. A running recording is stopped and key 17 is cleared in both menus.
     * Otherwise recording starts with a stop listener; on success the type decides which of the
     * two record flags is set, and key 17 shows as active.
     */
    private void startRecording(int recordType) {
        if (isScreenRecorder()) {
            stopScreenRecorder();
            notifyFunctionMenuPopup(17, false);
            notifyAddFunctionMenuList(17, false);
        } else {
            recordDisposable = startScreenRecorder(() -> {
                if (isScreenRecorder()) {
                    stopScreenRecorder();
                    notifyFunctionMenuPopup(17, false);
                    notifyAddFunctionMenuList(17, false);
                }
            }).subscribe(isSuccess -> {
                if (isSuccess) {
                    if (recordType == RPA_RECORD_TYPE) {
                        isStartRpaRecord = true;
                        isStartNormalRecord = false;
                    } else if (recordType == NORMAL_RECORD_TYPE) {
                        isStartRpaRecord = false;
                        isStartNormalRecord = true;
                    }
                    notifyFunctionMenuPopup(17, true);
                    notifyAddFunctionMenuList(17, true);
                    StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_start_record");
                    StatisticUtil.sendSensorEvent(getScreenName(),
                            (isControl ? "远程桌面_录像" : "远程观看_录像"), "开始");
                }
            });
        }

    }

    /**
     * Only asks the view for screenshot permission; the capture itself is left to the view.
     */
    private void screenShot() {
        mDesktopView.requestScreenshotPermission(getActivity());
        StatisticUtil.sendSensorEvent(getScreenName(),
                (isControl ? "远程桌面_截屏" : "远程观看_截屏"));
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_screen_shot");
    }

    /**
     * The menu key F3 is refused under UUPro. Home (F1), below, has no UUPro check.
     */
    private void operationMenu() {
        if (mDesktopJni.isUUProConnected()) {
            showToast(R.string.uupro_not_support_keycode_tip);
            return;
        }
        mDesktopJni.SendKeyDown("F3", 0);
        mDesktopJni.SendKeyUp("F3", 0);
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_菜单");
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_menu");
    }

    private void operationHome() {
        mDesktopJni.SendKeyDown("F1", 0);
        mDesktopJni.SendKeyUp("F1", 0);
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_主页");
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_home");
    }

    private boolean isScreenRecorder() {
        return remoteDesktopUtils != null && remoteDesktopUtils.isRecorder();
    }

    public void stopScreenRecorder() {
        stopScreenRecorder(false);
    }

    /**
     * While recording, an active RPA recording is saved through the plugin unless isRpaTimeOut is
     * true; the saving dialog shows and the 180 s timer is cancelled first. Both record flags are
     * then cleared and the recorder stops with the same flag. The timer path passes false and
     * saves; disconnect and destroy pass isStartRpaRecord and skip the save.
     */
    public void stopScreenRecorder(boolean isRpaTimeOut) {
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_stop_record");
        if (isScreenRecorder()) {
            if (!isRpaTimeOut && isStartRpaRecord && mDesktopJni != null) {
                if (exitLoading != null) {
                    exitLoading.setTips(R.string.Saveing);
                    exitLoading.show();
                }
                removeRpaRecordCountDown();
                mDesktopJni.saveRpaRecord(operationId, StoreManager.getVideoTimeStampName());
            }
            isStartNormalRecord = false;
            isStartRpaRecord = false;
            StatisticUtil.sendSensorEvent(getScreenName(),
                    (isControl ? "远程桌面_录像" : "远程观看_录像"), "停止");
            if (remoteDesktopUtils == null) {
                remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
            }
            remoteDesktopUtils.stopScreenRecorder(mDesktopView, getActivity(), isRpaTimeOut);
        }
    }

    /**
     * Under UUPro, back (F2) is allowed only in relative mode.
     */
    private void operationBack() {
        if (mDesktopJni.isUUProConnected()) {
            if (!mDesktopJni.isUUProRelativeMode()) {
                showToast(R.string.uupro_not_support_keycode_tip);
                return;
            }
        }
        mDesktopJni.SendKeyDown("F2", 0);
        mDesktopJni.SendKeyUp("F2", 0);
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_返回");
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_back");
    }

    /**
     * Sets mDialogType to 2 and opens the shared dialog 1004; confirming it calls onBackFragment.
     */
    private void operationExit() {
        mDialogType = 2;
        StatisticUtil.sendSensorEvent(getScreenName(),
                (isControl ? "远程桌面_退出远控" : "远程观看_结束远控"));
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.QUIT_REMOTE_CONTENT));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
        StatisticUtil.onEvent(getActivity(), "_remote_android_desktop_exit");
    }

    /**
     * Registers onGlobalLayout, which applies full screen again on every layout pass until the
     * page is being left.
     */
    private void setLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Removes the layout listener, then returns the activity to its default orientation and leaves
     * full screen.
     */
    private void hideLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        DeviceHelper.requestDefaultOrientation(getActivity());
        DisplayUtils.quitFullScreenStatus(getActivity());
    }

    /**
     * Creates RemoteDesktopUtils if it is missing and returns its Flowable, which emits whether
     * recording started. The listener is called when the recorder asks to stop.
     */
    public Flowable<Boolean> startScreenRecorder(ScreenRecorderPop.onScreenRecorderListener listener) {
        if (remoteDesktopUtils == null) {
            remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        }
        return remoteDesktopUtils.startScreenRecorder(getActivity(),
                mHandler, mDesktopView, rootView, listener);
    }

    /**
     * Cancelling the loading popup is handled like a back press; while the loading popup is
     * showing, that leaves the session.
     */
    @Override
    public void cancelLoadingPopup(boolean cancelConnect) {
        super.cancelLoadingPopup(cancelConnect);
        onBackPressed();
    }

    /**
     * Closes the first open layer in a fixed order: loading (which leaves the session), RPA guide,
     * settings, list, normal menu, diagnosis popup, edit menu, parallel dialog. With none open it
     * asks whether to exit. The press is reported as handled in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (getMainActivity().isShowLoadingPopup()) {
            onBackFragment();
        } else if (mRpaGuidePopup != null && mRpaGuidePopup.isShowing()) {
            mRpaGuidePopup.dismiss();
        } else if (mRpaSettingPopup != null && mRpaSettingPopup.isShowing()) {
            mRpaSettingPopup.dismiss();
        } else if (mRpaListDialog != null && mRpaListDialog.isShowing()) {
            mRpaListDialog.dismiss();
        } else if (mFunctionNormalMenuPopup != null && mFunctionNormalMenuPopup.isShowing()) {
            mFunctionNormalMenuPopup.dismiss();
        } else if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.dismiss();
        } else if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {
            mEditFunctionMenuPopup.sendHideEditPopup();
        } else if (mParallelDialog != null && mParallelDialog.isShowing()) {
            mParallelDialog.dismiss();
        } else {
            operationExit();
        }
        return true;
    }

    /**
     * Static, so all instances of this class share the flag. onTimeOut sets it, and onBackFragment
     * clears it when a new exit starts.
     */
    private static boolean isTimeout = false;

    /**
     * Runs when the 15 s loading dialog times out. It sets the flag, disposes the exit flow and
     * navigates away directly, so a late result from onBackFragment is ignored.
     */
    @Override
    public void onTimeOut() {
        isTimeout = true;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        exitBackFragment(isGuide);
    }

    /**
     * Called on every layout pass; it does nothing once isLeavePage is set.
     */
    @Override
    public void onGlobalLayout() {
        if (!isLeavePage) {
            DisplayUtils.setFullScreenStatus(getActivity());
        }
    }

    /**
     * The positive button of dialog 1004 acts on mDialogType (0 shutdown, 1 restart, 2 leave), and
     * the positive button of dialog 1002 leaves. Other ids and buttons go to the base class.
     */
    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        if (dialogId == 1004 && DialogInterface.BUTTON_POSITIVE == which) {
            if (0 == mDialogType) {
                mDesktopJni.ShutdownRemote();
                showToast(R.string.shutdown_sended);
            } else if (1 == mDialogType) {
                mDesktopJni.RestartRemote();
                showToast(R.string.restart_sended);
            } else if (2 == mDialogType) {
                onBackFragment();
            }
            return true;
        } else if (dialogId == 1002 && DialogInterface.BUTTON_POSITIVE == which) {
            onBackFragment();
            return true;
        }
        return super.onDialogClick(dialogId, which, bundle);
    }

    /**
     * Shows the exit dialog and runs disConnectDesktop inside a Flowable whose scheduling comes
     * from Subscribe.switchSchedulers. The Flowable emits isGuide, and the subscriber closes the
     * dialog and calls exitBackFragment. If onTimeOut fires first, isTimeout makes both handlers
     * do nothing.
     */
    private void onBackFragment() {
        isTimeout = false;
        if (exitLoading != null) {
            exitLoading.setTips(R.string.exit);
            exitLoading.show();
        }
        disposable = Flowable.create((FlowableOnSubscribe<Boolean>) emitter -> {
            disConnectDesktop();
            if (!emitter.isCancelled()) {
                emitter.onNext(isGuide);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    if (!isTimeout) {
                        if (exitLoading != null) {
                            exitLoading.dismissLoadingDialog();
                        }
                        exitBackFragment(result);
                    }
                }, throwable -> {
                    if (!isTimeout) {
                        if (exitLoading != null) {
                            exitLoading.dismissLoadingDialog();
                        }
                    }
                });
    }

    /**
     * Removes both listeners and cancels the plugin at most once, guarded by
     * isDisConnectedDesktop.
     */
    private void disConnectDesktop() {
        if (mDesktopJni != null && !isDisConnectedDesktop) {
            isDisConnectedDesktop = true;
            mDesktopJni.removeListener(mEventListener);
            mDesktopJni.removeConnectorListener(mEventListener);
            mDesktopJni.CancelPlugin();
        }
    }

    /**
     * Guide sessions clear isLoginToMore and open the host list with the kill-channel data,
     * releasing all fragments. Other sessions go back with the kill-channel data when a kill
     * happened, or else through shareBack.
     */
    private void exitBackFragment(boolean isGuide) {
        if (isGuide) {
            SPUtils.putBoolean("isLoginToMore", false, getActivity());
            Bundle bundle = new Bundle();
            bundle.putBoolean("kill_channel", isKillChannel);
            bundle.putBoolean("release_all_fragment", true);
            bundle.putParcelable("kill_channel_info", killChannelInfo);
            setServiceUsed(null);
            startFragment(HostListUI.class, bundle, 4, true);
        } else {
            if (isKillChannel) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("kill_channel", isKillChannel);
                bundle.putParcelable("kill_channel_info", killChannelInfo);
                backFragment(bundle);
            } else {
                shareBack();
            }
        }
    }

    /**
     * A result with WEB_VIEW_LOCAL_BACK set to true marks the page as no longer being left.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.containsKey("WEB_VIEW_LOCAL_BACK")) {
            if (data.getBoolean("WEB_VIEW_LOCAL_BACK", false)) {
                setLeavePage(false);
            }
        }
    }

    /**
     * Trial sessions go back asking to stop the trial, with service id 15. Other sessions store a
     * ShareInfo holding the plugin name and the current time, set is_back_remote or isBack
     * depending on the fast code, and then go back.
     */
    private void shareBack() {
        if (isUseTrial) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("stop_trial", true);
            bundle.putInt("function_trial_service_id", 15);
            backFragment(bundle);
        } else {
            ShareInfo shareInfo = new ShareInfo();
            long time = System.currentTimeMillis();
            shareInfo.setPluginName(isControl ? "control" : "view");
            shareInfo.setTime(time);
            SPUtils.putObject("isshare", shareInfo, getActivity());
            SPUtils.putBoolean(isMiteBex ? "is_back_remote" : "isBack", true, getActivity());
            backFragment();
        }
    }

    /**
     * Resumes image data and full screen, and marks the page visible so that closing the settings
     * popup can return to the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPageVisible = true;
        getMainActivity().requestFullScreen(true);
        mDesktopJni.ReceiveImageData(true);
        mDesktopView.requestFocus();
    }

    /**
     * Stops image data while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPageVisible = false;
        mDesktopJni.ReceiveImageData(false);
    }


    /**
     * Saves a screenshot keyed by the identifier; nothing is saved when the identifier is empty.
     */
    private void saveBitmap() {
        if (mDesktopView != null && !TextUtils.isEmpty(mMiteBex)) {
            mDesktopView.takeScreenshot(mMiteBex);
        }
    }

    /**
     * Sends the mitebex_end log for the given identifier and leaves the result to the default
     * consumer.
     */
    private void sendLog(String miteBex) {
        Subscribe.applyDefaultConsumer(RequestServerUtils.sendLog(miteBex, "mitebex_end",
                null, null, null, null));
    }

    /**
     * Runs the teardown once, guarded by isDestroy. It disconnects, cancels timers and the trial,
     * releases the decoder, stops diagnosis, restores window state, stops recording without saving
     * an active RPA record, and closes popups and subscriptions. It then saves a screenshot, sends
     * the exit logs and removes the plugin. isDestroy is set before the recorder stops, so later
     * loading dismissals skip the service doc.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isDestroy) {
            disConnectDesktop();
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (isUseTrial) {
                HostFunctionTrialUtils.getInstance().cancelTrialCountDown();
            }
            detachChannelManager();
            stopNetWorkLooperRequest();
            removeGetClientSupportRpaTimeOut();
            removeRpaRecordCountDown();
            getMainActivity().dismissLoading();
            if (mediaCodecUtils != null) {
                mediaCodecUtils.releaseMediaCodec();
            }
            stopDiagnosis();
            hideLayoutListener();
            getMainActivity().requestFullScreen(false);
            isDestroy = true;
            stopScreenRecorder(isStartRpaRecord);
            dismissAllPop();
            RemoteTipsUtils.exitRemoteDesktop();
            if (remoteDiagnosisInfoPopup != null) {
                remoteDiagnosisInfoPopup.disposable();
            }
            mDesktopView.clearBitmapSizeListener();
            if (exitLoading != null && exitLoading.isShowing()) {
                exitLoading.dismissLoadingDialog();
            }
            Subscribe.disposable(disposable, recordDisposable, getRemoteTips, getRpaListDataDisposable);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            saveBitmap();
            if (isMiteBex) {
                // Adds the "k" prefix unless it is already there: "123" becomes "k123", and "k123"
                // stays as it is.
                if (!TextUtils.isEmpty(mMiteBex) && !mMiteBex.startsWith("k")) {
                    mMiteBex = "k" + mMiteBex;
                }
                sendLog(mMiteBex);
            }
            // An empty platform or version is logged as "-".
            version = TextUtils.isEmpty(version) ? "-" : version;
            platform = TextUtils.isEmpty(platform) ? "-" : platform;
            RemoteControlLogUtils.sendUploadExitControlLogInfo(mMiteBex,
                    (isControl ? "desktop" : "desktop_view"),
                    RemoteControlInfoUtils.getInstance().getRemoteModeLog(mDesktopJni),
                    getActivity(), platform, version, mDesktopJni);
            // Releases the plugin slot taken in onCreate, using the same index.
            DesktopPluginManager.getInstance().removeDesktopPlugin(pluginIndex);
            if (remoteDesktopUtils != null) {
                remoteDesktopUtils.stopCollectionLogInfo();
            }
            // Clearing the root makes onCreateView inflate the layout and run initView again if
            // the fragment is reused.
            rootView = null;
        }
    }

    /**
     * Closes every popup and dialog this fragment owns, and also cancels a delayed free-tip show.
     */
    @Override
    public void dismissAllPop() {
        dismissRpaGuidePopup();
        dismissRpaListDialog();
        dismissRpaSettingPopup();
        dismissModifyRpaNameDialog();
        dismissDeleteRpaDialog();
        dismissRpaFloatGuideDialog();
        dismissOperationPopup();
        dismissEditFunctionMenuPopup();
        dismissParallelDialog();
        dismissRpaMoreOperationPopup();
        dismissFreeTipsPopup(true);
        dismissDialogSet();
    }

    /**
     * Shows the operation view again as soon as the page starts being left.
     */
    @Override
    public void setLeavePage(boolean isLeavePage) {
        super.setLeavePage(isLeavePage);
        if (isLeavePage) {
            showOperation();
        }
    }

    /**
     * Empty override, so this screen leaves the status bar as it is.
     */
    @Override
    protected void setStatusBar(View view) {

    }

}
