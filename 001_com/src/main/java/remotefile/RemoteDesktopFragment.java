/*
 * Runs one remote desktop session, in control or watch mode, against an Android or iOS device,
 * using a native plugin that PluginManager holds under pluginIndex. The plugin's frames go to a GL
 * mask layer and a MediaDecoder, and its events go to a RemoteDesktopListener. That listener also
 * serves the function menu, the add-menu strip, the diagnosis popup, recording, sound and the
 * automated-operation (RPA) popups. Native RPA results arrive through the OnRpaOperationListener
 * overrides and are re-posted to mainMsgHandler, so UI work runs on the main looper. Boolean
 * fields such as rpaRecording, normalRecording, diagnosisShown, soundOn and suppressRpaResult are
 * state that the handler, menus and listener all read and write. onCreate must run before
 * onCreateView builds the view, and onDestroy tears the session down.
 */
package remotefile;

import app.adapter.FunctionEditAdapter;

import android.annotation.SuppressLint;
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
import android.view.Surface;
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

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.desktop.RemoteControlInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSound;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import rpa2.RpaExecuteBean;
import com.brivatia.sunlogin.rpa.listener.OnRpaOperationListener;
import remote.channel.ChannelManager;
import app.constants.Endpoints;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;
import app.device2.RemoteAccessOpener;
import app.devicelist.HostListFragment2;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.dialog.ParallelDialog;
import app.ixrolin.FloatingViewHolder;
import app.ixrolin.LoadingPopupManager;
import app.ixrolin.SessionState;
import app.gamepad.KeyBoardSyncManager;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import com.brivatia.sunlogin.listener.SoundListenerAdapter;
import app.parser.JsonRequests;
import player.callback.RemoteScreenListener;
import app.plugin.PluginParamFactory;
import popup.DiagnosisInfoPopup;
import popup.FreeTipsPopup;
import popup.FunctionEditPopup;
import popup.FunctionMenuPopup;
import popup.ScreenRecordPopup;
import remotedesktop.FunctionListBuilder;
import remotedesktop.NetworkInfoHelper;
import remotedesktop.ParallelDialogHelper;
import remotedesktop.PluginManager;
import remotedesktop.ScreenRotationHelper;
import app.render.MediaDecoder;
import rpa.ModifyNameDialog;
import rpa.RpaGuidePopup;
import rpa.RpaOperationDialog;
import rpa.RpaSettingPopup;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.CollectionLog;
import app.util.DeviceInfo2;
import app.util.ExpressLoginHelper;
import app.util.FileHelper;
import app.util.MmkvPreferences;
import app.util.RemoteFlowStats;
import app.util.RxUtils;
import app.util.ScreenRecordController;
import app.ads2.ScreenUtils;
import app.util.SdCardDetector;
import app.util.ServiceDocDialogs;
import app.util.ServiceTheme;
import app.util.SunloginApi;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.LinkOpener;
import app.util.WifiRemoteController;
import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as timeout listener for the exit loading dialog and as a global layout listener that
 * re-applies immersive mode. It also receives the plugin's RPA results and turns each one into a
 * handler message.
 */
public class RemoteDesktopFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener, ViewTreeObserver.OnGlobalLayoutListener, OnRpaOperationListener {

    /**
     * Record types passed to startRpaRecordFlow: MANUAL comes from menu key 17 and AUTO from
     * startRpaRecord. onRecordStartResult maps them to normalRecording and rpaRecording.
     */
    private static final int RECORD_TYPE_MANUAL = 0;
    private static final int RECORD_TYPE_AUTO = 1;
    /**
     * Shares the what-space with the codes below and with 50002. mainMsgHandler is also passed to
     * startRecordingAsync, and 50002 is handled here but never sent from this class.
     */
    private static final int MSG_DIAGNOSIS_REFRESH = 0;

    /**
     * 录屏最长时长
     */
    private static final int MSG_RECORD_TIME_LIMIT = 0x32;
    /**
     * Each of these codes is sent by one of the OnRpaOperationListener overrides at the end of the
     * class, carrying the plugin result in obj, or in arg1 and arg2 for operation results.
     */
    private static final int MSG_RPA_OPERATION_RESULT = 0x33;
    private static final int MSG_RPA_FUNCTION_CHECK = 0x34;
    private static final int MSG_CONTROL_SUPPORT_RESULT = 0x35;
    private static final int MSG_RPA_TYPE_RESULT = 0x36;
    private static final int MSG_RPA_MODE_RESULT = 0x37;
    /**
     * Posted 5000 ms after the RPA support query for key 49. MSG_RPA_FUNCTION_CHECK removes it, so
     * the timeout toast appears only if no answer arrives.
     */
    private static final int MSG_RPA_TIMEOUT = 0x3c;
    /**
     * Operation type codes that onRpaOperationStatus passes as arg2. handleRpaOperationResult
     * branches on them, with separate success and failure handling.
     */
    private static final int RPA_CODE_SAVE_RECORD = 10;
    private static final int RPA_CODE_RUN_FAILED = 15;
    private static final int RPA_CODE_DELETE = 20;
    private static final int RPA_CODE_SAVE_SETTING = 25;
    private static final int RPA_CODE_SAVE_NAME = 30;
    private static final int RPA_CODE_RUN_START = 35;
    /**
     * 录制的最大时长，3分钟
     */
    private static final int RPA_RECORD_LIMIT_MS = 3 * 60 * 1000;
    /**
     * Used by showMoreOperationPopup to decide whether the popup opens above or below its anchor,
     * and by how far it is lifted.
     */
    private static final int FUNCTION_POPUP_OFFSET_DP = 112;
    /**
     * Values for rpaActionType. onRecord and onRecord2 set NORMAL and onItemSwitched sets GUIDE,
     * and handleRpaType picks the recording or the guide path from this value.
     */
    private static final int RPA_TYPE_NORMAL = 60;
    private static final int RPA_TYPE_GUIDE = 61;

    /**
     * Static, so it is shared across instances. onTimeOut sets it and exitRemoteDesktop clears it,
     * and once it is set, late exit results no longer dismiss the loading dialog or navigate.
     */
    private static boolean isTimedOut;

    private int rpaActionType;
    /**
     * 0 means shutdown, 1 restart and 2 exit. The dialog helper that shows dialog 1004 sets it,
     * and onDialogClick reads it when the positive button is pressed.
     */
    private int exitAction;
    /**
     * Defaults to control and is overwritten from PARAM_IS_CONTROL when arguments exist. It
     * selects control or watch plugin mode, the menu lists and the analytics labels.
     */
    private boolean controlMode = true;
    private boolean isGuide = false;
    /**
     * Taken from PARAM_IS_FAST_CODE. When true, remoteCode is reported with a "k" prefix, menu key
     * 49 is dropped and the control info is built from arguments instead of the device.
     */
    private boolean isMiteBex;
    /**
     * Set at the end of onDestroy teardown; once set, a repeated onDestroy returns early and
     * dismissLoadingPopup stops requesting the service doc.
     */
    private boolean destroyed;
    /**
     * Toggled by menu key 100. It keeps the diagnosis tip and the menu toggles in step, and
     * refreshAddMenu uses it to restore the key 100 state.
     */
    private boolean diagnosisShown;
    /**
     * 是否支持远程控制
     */
    private boolean supportsControl;
    private boolean iosPlatform;
    /**
     * Set only by onKillChannel; navigateAfterExit forwards it with killChannelInfo so the next
     * screen can react.
     */
    private boolean hasKillChannel;
    /**
     * 编辑菜单时临时切换为横屏
     */
    private boolean pendingLandscapeEdit = false;
    /**
     * The first startRpaOperation call only asks the plugin for the executing operation id; later
     * calls go straight to the cached list or the guide.
     */
    private boolean rpaStateRequested = false;
    /**
     * 正在录像中
     */
    private boolean rpaRecording = false;
    private boolean normalRecording = false;
    /**
     * Makes cancelRemoteDesktop run once, since both the exit flow and onDestroy call it.
     */
    private boolean pluginCanceled = false;
    private boolean resumed;
    /**
     * Cleared by the first onFirstFrame, so the frame-time log and the fast-code tip happen once
     * per session.
     */
    private boolean awaitingFirstFrame = true;
    /**
     * Set before the first-frame control type query so that its answer is only stored in
     * pendingRpaCode. Cleared before a user-triggered query so that handleRpaType acts on the
     * answer.
     */
    private boolean suppressRpaResult = false;
    private int pluginIndex;
    private int rpaRecordId;
    /**
     * Executing operation id from the plugin; markSelectedOperation marks the matching list entry
     * as started and then resets this to 0.
     */
    private int pendingRpaSelectedId = 0;
    /**
     * 快速连接的远程码
     */
    private String remoteCode;
    private String platformName;
    private String platformVersion;
    /**
     * 远程操作ID
     */
    private String remoteId;
    /**
     * Last name confirmed in the rename dialog; it is copied into the list entry only when the
     * RPA_CODE_SAVE_NAME success result arrives.
     */
    private String rpaRecordName;
    private KillChannelInfo killChannelInfo;
    /**
     * Not final because refreshAddMenu replaces it with the stored custom menu; the edit popup
     * receives the current list on each onEditClick.
     */
    private List<FunctionItem> functionItems = new ArrayList<>();
    /**
     * Final because addMenuAdapter keeps this instance; refreshAddMenu clears and refills it in
     * place.
     */
    private final List<FunctionItem> addMenuItems = new ArrayList<>();
    /**
     * Cache of the server RPA list; onRpaListLoaded replaces its contents and the result handlers
     * edit entries in place.
     */
    private final List<RpaExecuteBean> rpaOperations = new ArrayList<>();
    private ViewGroup rootView;
    private View operationView;
    private LinearLayout diagnosisTipLayout;
    private ImageView spreadFunctionIcon, smallDiagnosisIcon;
    private TextView diagnosisSpeedText;
    private RecyclerView addFunctionMenuList;
    private GlSurfaceMaskLayer surfaceMaskLayer;
    private MediaDecoder surfaceHelper;
    private LoadingDialog loadingPopup;
    private FunctionMenuPopup functionMenu;
    private FunctionEditPopup rpaEditMenuPopup;
    private ScreenRecordController recordController;
    private FreeTipsPopup remoteTipPopup;
    private DiagnosisInfoPopup diagnosisPopup;
    private ParallelDialog progressDialog;
    private RpaGuidePopup rpaGuidePopup;
    private RpaSettingPopup rpaSettingPopup;
    private PopupWindow moreOperationPopup;
    private RpaOperationDialog rpaListPopup;
    private ModifyNameDialog rpaNameDialog;
    private ActionDialog rpaDeleteDialog;
    private ActionDialog rpaGuideDialog;
    private Handler mainMsgHandler;
    private RemoteDevice remoteDevice;
    private RemoteDesktopJni remoteDesktop;
    private DiagnosticNetWorkInfoRes networkDiagnosisInfo;
    private FunctionEditAdapter addMenuAdapter;
    private RemoteDesktopListener remoteListener;
    /**
     * All five are disposed together in onDestroy; a new subscription assigned to a field replaces
     * the previous reference without disposing it.
     */
    private Disposable exitSubscription, recordSubscription, tipSubscription, rpaListSubscription, soundSubscription;
    private RemoteAddrInfo remoteAddrInfo;
    /**
     * 从页面选中的自动化功能
     */
    private RpaExecuteBean selectedRpaOperation;
    private LoadingPopupManager hostManagerConfig;
    /**
     * Control type stored from the suppressed first-frame query. It stays 0 until that answer
     * arrives, and isClientSystemSupported reads it.
     */
    private int pendingRpaCode;
    private IRemoteSound remoteSound;
    private SoundListenerAdapter remoteSoundListener;
    private PluginParamFactory pluginParams;
    /**
     * Flipped on each key 13 press and used to set both menus' toggle state.
     */
    private boolean soundOn = false;


    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;

        // Handler bound to the main looper, so every branch below can touch views; it is removed
        // from nothing but the specific codes cancelled in the cancel helpers.
        mainMsgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Shows the text carried in obj as a dialog and stops any screen recording that is
                // running.
                if (msg.what == 50002) {
                    ViewUtils.showDialogWithFlag((String) msg.obj, getActivity());
                    if (recordController != null) {
                        recordController.stopRecording(surfaceMaskLayer, getActivity());
                    }
                } else if (msg.what == MSG_DIAGNOSIS_REFRESH) {
                    refreshDiagnosis();
                } else if (msg.what == MSG_RECORD_TIME_LIMIT) {
                        showToast(R.string.str_rpa_record_time_limit_tip);
                        cancelRecordTimeLimit();
                        stopRpaRecording();
                        updateFunctionMenuItem(17, false);
                        updateAddMenuItemState(17, false);
                } else if (msg.what == MSG_RPA_OPERATION_RESULT) {
                    // The obj check guards the Boolean unboxing, since a message without obj would
                    // throw.
                    if (msg.obj != null) {
                        handleRpaOperationResult(msg.arg1, msg.arg2, (Boolean) msg.obj);
                    }
                } else if (msg.what == MSG_RPA_FUNCTION_CHECK) {
                    // The answer arrived, so the 5000 ms timeout is removed first; without this
                    // the timeout toast would still fire later.
                    cancelRpaTimeout();
                    if (msg.obj != null && (Boolean) msg.obj) {
                        startRpaOperation();
                    } else {
                        if (loadingPopup != null) {
                            loadingPopup.dismissLoading();
                        }
                        showToast(R.string.str_rpa_client_not_support_function);
                    }
                } else if (msg.what == MSG_CONTROL_SUPPORT_RESULT) {
                    // Control is supported, so suppressRpaResult is cleared and the next control
                    // type answer drives handleRpaType instead of just being stored.
                    if (remoteDesktop != null && msg.obj != null && (Boolean) msg.obj) {
                        suppressRpaResult = false;
                        remoteDesktop.getSupportSettingControlType();
                    } else {
                        if (loadingPopup != null) {
                            loadingPopup.dismissLoading();
                        }
                        showToast(R.string.str_rpa_client_not_support_control);
                    }
                } else if (msg.what == MSG_RPA_TYPE_RESULT) {
                    if (msg.obj != null) {
                        handleRpaType((Integer) msg.obj);
                    }
                } else if (msg.what == MSG_RPA_MODE_RESULT) {
                    if (msg.obj != null) {
                        // Stored before loading so that onRpaListLoaded can mark the executing
                        // entry; the list loads even when obj is null.
                        pendingRpaSelectedId = (Integer) msg.obj;
                    }
                    loadRpaOperations();
                } else if (msg.what == MSG_RPA_TIMEOUT) {
                    if (loadingPopup != null) {
                        loadingPopup.dismissLoading();
                    }
                    showToast(R.string.str_rpa_client_not_support_function_time_out);
                    cancelRpaTimeout();
                }
            }
        };


        AnalyticsHelper.pauseStats();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads from getArguments() again, which is the same bundle checked above.
            pluginIndex = getArguments().getInt("REMOTE_DESKTOP_PLUGIN_INDEX");
            isMiteBex = getArguments().getBoolean("PARAM_IS_FAST_CODE");
            controlMode = bundle.getBoolean("PARAM_IS_CONTROL");
            isGuide = bundle.getBoolean("PARAM_IS_GUIDE");
            supportsControl = bundle.getBoolean("IS_SUPPORT_CONTROL");
            remoteId = bundle.getString("KEY_REMOTE_ID");
            // The lookup may give no device, and the code below then falls back to the fast-code
            // values from arguments and the object map.
            remoteDevice = DeviceCache.findRemoteDevice(remoteId);
            remoteAddrInfo = getArguments().getParcelable("default_p2p_service_info");
        }

        //默认一直保持屏幕亮
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        hostManagerConfig = (LoadingPopupManager) getObjectMap().get("HOST_MANAGER_CONFIG");
        pluginParams = (PluginParamFactory) getObjectMap().get("PLUGIN_PARAMS_FACTORY");
        // The plugin is used with no null check right below, so a plugin must already be
        // registered under pluginIndex.
        remoteDesktop = PluginManager.getInstance().getJni(pluginIndex);
        // Global session flag mirroring controlMode; the plugin is switched to watch or control
        // mode from it.
        SessionState.customerFlagU = controlMode;
        if (!SessionState.customerFlagU) {
            remoteDesktop.setWatchMode();
        } else {
            remoteDesktop.setControlMode();
        }
        if (isMiteBex && bundle != null) {
            platformName = bundle.getString("PLATFORM");
            platformVersion = bundle.getString("PLATFORM_VERSION");
        } else if (remoteDevice != null) {
            platformName = DeviceInfoUtils.getOsType(remoteDevice);
            platformVersion = DeviceInfoUtils.getVersion2(remoteDevice);
        }
        ViewUtils.setAdjustPan(getActivity());
        // With no device, the code comes from the object map entry FAST_CODE; otherwise it comes
        // from the device.
        remoteCode = remoteDevice == null ? (String) getObjectMap().get("FAST_CODE") : DeviceInfoUtils.getRemoteId2(remoteDevice);

        recordController = new ScreenRecordController(remoteDesktop);
        // In fast-code mode the session key gets a "k" prefix, so remoteCode "123" starts the
        // session as "k123".
        recordController.startSession(getActivity(), isMiteBex ? "k" + remoteCode : remoteCode, platformName, platformVersion);
        iosPlatform = "ios".equalsIgnoreCase(platformName);
        // The label depends on platformName, so it is computed after the platform fields are
        // filled.
        AnalyticsHelper.recordKeyValue(getPlatformLabel(), controlMode ? "远程桌面_界面" : "主机_桌面观看");
        WifiRemoteController.getInstance().start();
    }


    /**
     * @return 主机是否支持音频
     */
    private boolean hasSoundPlugin() {
        // True if the device lists the sound plugin, or if the P2P address info carries an OS name
        // containing the sound plugin name.
        return DeviceInfoUtils.hasPlugin(remoteDevice, PluginAttributeName.SOUND.getName()) || isSoundOsName();
    }

    private boolean isSoundOsName() {
        String osName = remoteAddrInfo != null ? remoteAddrInfo.getOsName() : null;
        return !TextUtils.isEmpty(osName) && osName.contains(PluginAttributeName.SOUND.getName());
    }


    /**
     * The view is inflated and initialised only when rootView is null; returning the cached view
     * on later calls keeps listeners from being added twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_android_desktop_ui, null);
            initRemoteView();
        }
        return rootView;
    }

    /**
     * Order matters: listeners go onto the plugin before the surface callbacks, and
     * surfaceMaskLayer must be found before initData adds its bitmap size listener.
     */
    private void initRemoteView() {
        remoteListener = new RemoteDesktopListener();
        // Diagnosis is reset and restarted before the listeners attach, so the first
        // refreshDiagnosis reads fresh counters.
        restartNetworkDiagnosis();
        remoteDesktop.addListener(remoteListener);
        remoteDesktop.addConnectorListener(remoteListener);
        remoteDesktop.setOnRpaOperationListener(this);
        surfaceMaskLayer = (GlSurfaceMaskLayer) rootView.findViewById(R.id.remote_desktop_view);
        RemoteDesktopSurfaceView surfaceView = rootView.findViewById(R.id.surface);
        surfaceMaskLayer.setGlSurfaceView(surfaceView);

        surfaceHelper = new MediaDecoder();
        // The decoder is attached only once the GL render surface exists, and decoded sizes then
        // feed updateSurfaceSize.
        surfaceView.getSunloginRender().setOnSurfaceCreateListener(surface -> onSurfaceCreated(surfaceView, surface));

        // Two render paths. onInitMediaCodec switches the render to hardware decoding (type 2) and
        // queues frames through surfaceHelper. onRenderYUV switches to raw YUV (type 1) and
        // releases any codec first.
        remoteDesktop.setOnYUVRenderListener(new RemoteScreenListener() {

            @Override
            public void onDecodeSize(int width, int height) {
                updateSurfaceSize(width, height);
            }

            @Override
            public void onInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String codec) {
                surfaceView.getSunloginRender().setRenderType(2);
                surfaceHelper.initMediaCodec(width, height, codec);
            }

            @Override
            public void onRenderYUV(int width, int height, byte[] yuvData, byte[] uData, byte[] vData, boolean rotateSide) {
                surfaceView.getSunloginRender().setRenderType(1);
                // Releasing the codec when YUV frames arrive prevents the hardware decoder from
                // being left running in the background.
                if (surfaceHelper != null) {
                    surfaceHelper.releaseMediaCodec();
                }
                surfaceView.setYUVData(width, height, yuvData, uData, vData, rotateSide);
            }

            @Override
            public void onNativeFilter(boolean useNativeRender) {
                surfaceView.setUseNativeRender(useNativeRender);
            }

            @Override
            public void onDecodeFrame(int length, byte[] data) {
                surfaceHelper.queueFrame(length, data);
            }

            @Override
            public void onOutFormatChange(int width, int height) {
                surfaceMaskLayer.updateSurfaceSize(width, height);
            }
        });

        surfaceMaskLayer.setDesktopJni(remoteDesktop);
        surfaceMaskLayer.setAndroidMode(true);
        // In watch mode the mask layer is inactive, so touches are not forwarded as control input.
        surfaceMaskLayer.setActive(controlMode);
        surfaceMaskLayer.attachToActivity(getActivity());
        // With true, the layer is left untouched unless isUUProConnected, isUUProRelativeMode and
        // the Bluetooth sender all hold, which hides the cursor and applies mode 1.
        updateCursorMode(true);
        // Later changes call updateCursorMode(false), which also applies mode 2 when the
        // relative-mode conditions no longer hold.
        remoteDesktop.setUuProStatusChangeListener(((connected, relativeMode) -> onUuProStatusChanged(connected, relativeMode)));


        smallDiagnosisIcon = rootView.findViewById(R.id.iv_small_diagnosis);
        diagnosisSpeedText = rootView.findViewById(R.id.tv_diagnosis_speed);
        diagnosisTipLayout = rootView.findViewById(R.id.ll_diagnosis_tip);
        diagnosisTipLayout.setOnClickListener(remoteListener);
        operationView = rootView.findViewById(R.id.operation_view);
        addFunctionMenuList = rootView.findViewById(R.id.rv_add_function_menu);


        loadingPopup = new LoadingDialog(getActivity());
        loadingPopup.setTipTextRes(R.string.exit);
        // Passes 15 * 1000; when the loading dialog times out, onTimeOut navigates away without
        // waiting for the exit flow.
        loadingPopup.setTimeoutSeconds(15 * 1000);
        loadingPopup.setOnTimeoutListener(this);

        spreadFunctionIcon = rootView.findViewById(R.id.spread_function);
        spreadFunctionIcon.setOnClickListener(remoteListener);

        // Resets the stored flag so the parallel dialog helper starts from "not shown" in this
        // session.
        MmkvPreferences.putBoolean2("show_parallel_dialog", false, getActivity());
        progressDialog = new ParallelDialog(getActivity(), true);
        initData();

        // The remote tip is fetched only on the free service when no service doc tips are pending.
        if (ServiceTheme.isFree() && !ServiceDocDialogs.hasPendingTips()) {
            requestRemoteTips();
        }
        // canUseFullControl already requires isMiteBex and no control support, so this toast
        // appears only when those hold but neither account condition does.
        if (!canUseFullControl() && isMiteBex && !supportsControl) {
            showToast(R.string.unable_remote_control_tip);
        }
        registerListeners();
    }

    /**
     * 初始化监听
     */
    private void registerListeners() {
        // Connects the channel as the control or the view plugin to match the session mode.
        ChannelManager.getInstance().connectPlugin(controlMode ? ControlPlugin.DESKTOP_CONTROL : ControlPlugin.DESKTOP_VIEW, remoteCode, isMiteBex);
        // A kill-channel event records its info and ends the session through exitRemoteDesktop.
        ChannelManager.getInstance().registerEventListener(info -> onKillChannel(info));
        RemoteAccessOpener.getInstance().setListener(() -> requestExitOnMain());
    }

    private void unregisterListeners() {
        ChannelManager.getInstance().stopControl();
        ChannelManager.getInstance().unregisterEventListener();
        RemoteAccessOpener.getInstance().setListener(null);
    }

    /**
     * Posts the exit to the main handler so that exitRemoteDesktop's UI work runs on the main
     * thread whatever thread delivers the event.
     */
    private void onKillChannel(KillChannelInfo info) {
        hasKillChannel = true;
        killChannelInfo = info;
        getMainHandler().post(() -> exitRemoteDesktop());
    }

    private void requestExitOnMain() {
        getMainHandler().post(() -> exitRemoteDesktop());
    }

    /**
     * Builds the function menu from the default list for the platform and mode, then the edit
     * popup and the add-menu strip, in that order, because refreshAddMenu needs remoteListener and
     * the popups in place.
     */
    private void initData() {
        addLayoutListener();
        surfaceMaskLayer.setOnGetBitmapSizeListener((w, h) -> adjustOrientation(w, h));

        List<FunctionItem> mAllFunctionItems = iosPlatform ? DefaultFunction.mDefaultDesktopIOSList : DefaultFunction.mDefaultDesktopAndroidList;

        List<FunctionItem> mDefaultFunctionItems = new ArrayList<>();
        // In control mode each default item has its toggle cleared; key 49 is skipped in fast-code
        // mode and key 13 when the host has no sound plugin.
        if (controlMode) {
            if (mAllFunctionItems != null && mAllFunctionItems.size() > 0) {
                for (FunctionItem item : mAllFunctionItems) {
                    if (item != null) {
                        item.setChangeStatus(false);
                        if (item.getKey() == 49 && isMiteBex) {
                            continue;
                        }
                        if (item.getKey() == 13 && !hasSoundPlugin()) {
                            continue;
                        }
                        mDefaultFunctionItems.add(item);
                    }
                }
            }
        } else {
            // Watch mode takes the watch list as is, without the key 49 and key 13 filtering.
            mDefaultFunctionItems.addAll(iosPlatform ? DefaultFunction.mDesktopIOSWatchList : DefaultFunction.mDesktopAndroidWatchList);
        }
        mDefaultFunctionItems = filterFunctionItems(mDefaultFunctionItems);
        functionMenu = new FunctionMenuPopup(getActivity(), false, mDefaultFunctionItems,
                ScreenRecordController.getOrientation(getActivity()));
        functionMenu.setListener(remoteListener);

        initEditMenuPopup();
        refreshAddMenu();
    }

    /**
     * One preference key per platform and mode pair, so for example iOS watch sessions keep their
     * own custom menu apart from Android control sessions.
     */
    private String getEditMenuKey() {
        return controlMode ?
                (iosPlatform ? "ios_control_edit_menu_data" : "android_control_edit_menu_data") :
                (iosPlatform ? "ios_watch_edit_menu_data" : "android_watch_edit_menu_data");
    }

    /**
     * Uses the same default lists as initData, passed through prepareMenuItems, which drops key 49
     * in fast-code mode but keeps key 13 whatever the sound support.
     */
    private void initEditMenuPopup() {
        List<FunctionItem> items = filterFunctionItems(prepareMenuItems(controlMode
                ? (iosPlatform ? DefaultFunction.mDefaultDesktopIOSList : DefaultFunction.mDefaultDesktopAndroidList)
                : (iosPlatform ? DefaultFunction.mDesktopIOSWatchList : DefaultFunction.mDesktopAndroidWatchList)));
        rpaEditMenuPopup = new FunctionEditPopup(getActivity(), getEditMenuKey(), items);
        if (iosPlatform) {
            rpaEditMenuPopup.setTwoColumnGrid(true);
        }
        rpaEditMenuPopup.setDismissCallback(remoteListener);
    }

    private void addLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    private void requestRemoteTips() {
        // Fetches the remote tip for this device; handleRemoteTip decides whether to show it, and
        // errors are only logged.
        tipSubscription = ServiceDocDialogs.fetchRemoteTip(remoteId, remoteCode, getActivity())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(data -> handleRemoteTip(data), throwable -> onTipsError(throwable));
    }

    private static void onTipsError(Throwable throwable) throws Exception {
        if (throwable != null) {
            Log.d(AppLog.tag, "getFreeTipsAndShow: error>>>>>>>" + throwable.getLocalizedMessage());
        }
    }

    private void restartNetworkDiagnosis() {
        // Reset before start, so counters from an earlier run do not carry into this one.
        if (remoteDesktop != null) {
            remoteDesktop.resetNetworkDiagnosis();
            remoteDesktop.startNetworkDiagnosis();
        }
    }

    private void stopNetworkDiagnosis() {
        if (remoteDesktop != null) {
            remoteDesktop.stopNetworkDiagnosis();
        }
    }

    /**
     * 立即更新网络诊断信息
     */
    private DiagnosticNetWorkInfoRes refreshNetworkDiagnosis() {
        // Fills the same info object each time and keeps it in networkDiagnosisInfo, so callers
        // share one instance.
        networkDiagnosisInfo = NetworkInfoHelper.fillNetworkInfo(networkDiagnosisInfo, remoteDesktop, getActivity());
        return networkDiagnosisInfo;
    }

    /**
     * Fast-code sessions take code, IP and client system from arguments; device sessions take them
     * from remoteDevice. With neither, only the fields set below are filled.
     */
    private RemoteControlInfo buildRemoteControlInfo() {
        RemoteControlInfo info = new RemoteControlInfo();
        info.setMiteBexControl(isMiteBex);
        // False when arguments are missing or DIRECT_CONTROL is absent.
        boolean directControl = getArguments() != null && getArguments().getBoolean("DIRECT_CONTROL");
        if (isMiteBex && getArguments() != null) {
            info.setMiteBex(remoteCode);
            info.setRemoteIp(getArguments().getString("REMOTE_IP"));
            info.setClientSystem(getArguments().getString("CLIENT_SYSTEM"));
        } else if (remoteDevice != null) {
            info.setRemoteId(DeviceInfoUtils.getRemoteId2(remoteDevice));
            info.setRemoteIp(DeviceInfoUtils.getIp4(remoteDevice));
            info.setClientSystem(DeviceInfoUtils.getOsType(remoteDevice));
        }
        info.setDirectControl(directControl);
        // Joins name and version with a space; if either is still null, the text "null" appears in
        // its place.
        info.setClientVersion(platformName + " " + platformVersion);
        info.setAccount(getUserName());
        return info;
    }

    /**
     * Only a name equal to "ios", ignoring case, gives an iOS label; an empty or any other name
     * gives the Android label for the current mode.
     */
    private String getPlatformLabel() {
        String platform = "安卓远程观看";
        if (!TextUtils.isEmpty(platformName)) {
            if ("ios".equalsIgnoreCase(platformName)) {
                platform = controlMode ? "IOS远程桌面" : "IOS远程观看";
            } else {
                platform = controlMode ? "安卓远程桌面" : "安卓远程观看";
            }
        } else {
            platform = controlMode ? "安卓远程桌面" : "安卓远程观看";
        }
        return platform;
    }

    @Override
    public void onDestroy() {
        // super runs first, and a second call returns here because destroyed was already set by
        // the first.
        super.onDestroy();
        if (destroyed) {
            return;
        }

        WifiRemoteController.getInstance().stop();
        AnalyticsHelper.resumeStats();
        // Cancels the plugin and removes its listeners before the channel listeners are
        // unregistered.
        cancelRemoteDesktop();
        stopRemoteSound();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        unregisterListeners();
        cancelDiagnosisRefresh();
        // Removes the pending handler messages so no diagnosis, RPA or record-limit message runs
        // after teardown.
        cancelRpaTimeout();
        cancelRecordTimeLimit();
        if (hostManagerConfig != null) {
            hostManagerConfig.dismissIfShowing();
        }
        if (surfaceHelper != null) {
            surfaceHelper.releaseMediaCodec();
        }
        stopNetworkDiagnosis();
        releaseResources();
        FloatingViewHolder.setSideHidden(false, getActivity());
        destroyed = true;
        // Passing rpaRecording as isRpa means the RPA save branch in stopRecordAndSave never runs
        // here: if rpaRecording is true, isRpa is true, and if false, the branch condition fails.
        stopRecordAndSave(rpaRecording);
        dismissAllPop();
        ServiceDocDialogs.dismissServiceDoc();
        if (diagnosisPopup != null) {
            diagnosisPopup.cancelRequest();
        }
        surfaceMaskLayer.clearBitmapSizeListener();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismissLoading();
        }
        // Disposes all stored subscriptions; a null entry is handed to disposeAll as is.
        RxUtils.disposeAll(exitSubscription, recordSubscription, tipSubscription, rpaListSubscription, soundSubscription);

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // Despite its name, this takes a screenshot of the surface keyed by remoteCode when a code
        // exists.
        applyRemoteCode();
        if (isMiteBex) {
            // Adds the prefix once: "123" becomes "k123", while "k123" stays unchanged, before the
            // end report is sent.
            if (!TextUtils.isEmpty(remoteCode) && !remoteCode.startsWith("k")) {
                remoteCode = "k" + remoteCode;
            }
            reportMiteBexEnd(remoteCode);
        }
        // Missing platform values are logged as "-" so the event record never holds an empty
        // field.
        platformVersion = TextUtils.isEmpty(platformVersion) ? "-" : platformVersion;
        platformName = TextUtils.isEmpty(platformName) ? "-" : platformName;
        CollectionLog.appendDesktopEvent(remoteCode, controlMode ? "desktop" : "desktop_view",
                RemoteFlowStats.getInstance().getConnectionType(remoteDesktop), getActivity(), platformName, platformVersion, remoteDesktop);
        // Frees the plugin slot only after CollectionLog has read the connection type from
        // remoteDesktop.
        PluginManager.getInstance().removeJni(pluginIndex);
        if (recordController != null) {
            recordController.stopSession();
        }

        // Clearing rootView makes onCreateView inflate and initialise again if the view is
        // requested after teardown.
        rootView = null;
    }

    /**
     * Closes every RPA popup and dialog, the menus, edit popup, progress dialog, remote tip,
     * including its pending show, and the dialog set.
     */
    @Override
    public void dismissAllPop() {
        dismissRpaGuidePopup();
        dismissRpaListPopup();
        dismissRpaSettingPopup();
        dismissRpaNameDialog();
        dismissRpaDeleteDialog();
        dismissRpaGuideDialog();
        dismissMenuPopups();
        dismissRpaEditMenu();
        dismissProgressDialog();
        dismissMoreOperationPopup();
        dismissRemoteTip(true);
        dismissDialogSet();
    }

    /**
     * Cancelling the base loading popup is treated as a back press, which goes through the popup
     * priority chain in onBackPressed.
     */
    @Override
    public void cancelLoadingPopup(boolean cancel) {
        super.cancelLoadingPopup(cancel);
        onBackPressed();
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        if (!destroyed) {
            // Requests the service doc once loading ends, unless the fragment is already
            // destroyed; the second argument tells whether a device record exists.
            ServiceDocDialogs.requestServiceDoc(this, remoteDevice != null);
        }
    }

    private void dismissDiagnosisPopup() {
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        }
    }

    private void cancelDiagnosisRefresh() {
        if (mainMsgHandler != null) {
            mainMsgHandler.removeMessages(MSG_DIAGNOSIS_REFRESH);
        }
    }

    private void cancelRecordTimeLimit() {
        if (mainMsgHandler != null) {
            mainMsgHandler.removeMessages(MSG_RECORD_TIME_LIMIT);
        }
    }

    private void cancelRpaTimeout() {
        if (mainMsgHandler != null) {
            mainMsgHandler.removeMessages(MSG_RPA_TIMEOUT);
        }
    }

    private void dismissRpaDeleteDialog() {
        if (rpaDeleteDialog != null && rpaDeleteDialog.isShowing()) {
            rpaDeleteDialog.dismiss();
        }
    }

    private void dismissRpaGuideDialog() {
        if (rpaGuideDialog != null && rpaGuideDialog.isShowing()) {
            rpaGuideDialog.dismiss();
        }
    }

    private void dismissMoreOperationPopup() {
        if (moreOperationPopup != null && moreOperationPopup.isShowing()) {
            moreOperationPopup.dismiss();
        }
    }

    private void dismissRpaNameDialog() {
        if (rpaNameDialog != null && rpaNameDialog.isShowing()) {
            rpaNameDialog.dismiss();
        }
    }

    private void dismissRpaGuidePopup() {
        if (rpaGuidePopup != null && rpaGuidePopup.isShowing()) {
            rpaGuidePopup.dismiss();
        }
    }

    private void dismissRpaListPopup() {
        if (rpaListPopup != null && rpaListPopup.isShowing()) {
            rpaListPopup.dismiss();
        }
    }

    private void dismissRpaSettingPopup() {
        if (rpaSettingPopup != null && rpaSettingPopup.isShowing()) {
            rpaSettingPopup.dismiss();
        }
    }

    private void dismissRpaEditMenu() {
        if (rpaEditMenuPopup != null && rpaEditMenuPopup.isShowing()) {
            rpaEditMenuPopup.dismiss();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void dismissMenuPopups() {
        dismissFunctionMenu();
        dismissDiagnosisPopup();
    }

    /**
     * With cancelPending true, a tip that is not yet showing also loses its scheduled show. Clicks pass false,
     * so a pending tip can still appear.
     */
    public void dismissRemoteTip(boolean cancelPending) {
        if (isRemoteTipShowing()) {
            remoteTipPopup.dismiss();
        } else {
            // When the tip is not visible, only cancelPending decides whether a scheduled show is
            // dropped.
            if (remoteTipPopup != null && cancelPending) {
                remoteTipPopup.cancelPendingCallbacks();
            }
        }
    }

    public boolean isRemoteTipShowing() {
        return remoteTipPopup != null && remoteTipPopup.isShowing();
    }

    /**
     * 更新网络诊断信息
     */
    private void refreshDiagnosis() {
        // Self-repeating loop: each refresh updates the icon, bandwidth text and the open popup,
        // then schedules the next run in 1000 ms until cancelDiagnosisRefresh removes it.
        DiagnosticNetWorkInfoRes diagnosisInfo = refreshNetworkDiagnosis();
        smallDiagnosisIcon.setImageResource(diagnosisInfo.getSmallImageResId());
        diagnosisSpeedText.setText(diagnosisInfo.getBandWidth());
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.showNetworkInfo(diagnosisInfo);
        }
        scheduleDiagnosisRefresh();
    }

    private void scheduleDiagnosisRefresh() {
        if (mainMsgHandler != null) {
            // Removing first keeps only one pending refresh when refreshDiagnosis is called both
            // from the handler and from key 100.
            mainMsgHandler.removeMessages(MSG_DIAGNOSIS_REFRESH);
            mainMsgHandler.sendEmptyMessageDelayed(MSG_DIAGNOSIS_REFRESH, 1000);
        }
    }


    @Override
    public boolean onBackPressed() {
        // Only the first showing popup in this order is closed per back press; an open host
        // manager popup exits at once, and with nothing open the exit dialog appears. Every branch
        // returns true, so back is always consumed.
        if (hostManagerConfig != null && hostManagerConfig.isPopupShowing()) {
            exitRemoteDesktop();
        } else if (rpaGuidePopup != null && rpaGuidePopup.isShowing()) {
            rpaGuidePopup.dismiss();
        } else if (rpaSettingPopup != null && rpaSettingPopup.isShowing()) {
            rpaSettingPopup.dismiss();
        } else if (rpaListPopup != null && rpaListPopup.isShowing()) {
            rpaListPopup.dismiss();
        } else if (functionMenu != null && functionMenu.isShowing()) {
            functionMenu.dismiss();
        } else if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        } else if (rpaEditMenuPopup != null && rpaEditMenuPopup.isShowing()) {
            rpaEditMenuPopup.dismiss();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recordController != null) {
            recordController.onConfigurationChanged(newConfig);
        }
        // A showing tip is dismissed and rescheduled so that it is laid out again for the new
        // orientation.
        if (remoteTipPopup != null && remoteTipPopup.isShowing()) {
            dismissRemoteTip(true);
            remoteTipPopup.scheduleShowDefault(rootView);
        }
        ServiceDocDialogs.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a local web view clears the leave-page state so immersive mode applies
        // again on the next layout.
        if (data != null && data.containsKey("WEB_VIEW_LOCAL_BACK")
                && data.getBoolean("WEB_VIEW_LOCAL_BACK", false)) {
            setLeavePage(false);
        }
    }


    private void showExitDialog() {
        // Marks the pending dialog 1004 as an exit so that onDialogClick calls exitRemoteDesktop
        // on confirm.
        exitAction = 2;
        AnalyticsHelper.recordKeyValue(getPlatformLabel(),
                controlMode ? "远程桌面_退出远控" : "远程观看_结束远控");
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.QUIT_REMOTE_CONTENT));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_exit");
    }

    private void exitRemoteDesktop() {
        // Clears the static timeout flag from any earlier exit before a new attempt starts.
        isTimedOut = false;
        if (loadingPopup != null) {
            loadingPopup.setTipTextRes(R.string.exit);
            loadingPopup.show();
        }
        // Cancels the plugin inside the Flowable and emits isGuide; the result, or onTimeOut after
        // the loading timeout, picks the next screen.
        exitSubscription = Flowable.<Boolean>create(emitter -> emitExitResult(emitter), io.reactivex.BackpressureStrategy.BUFFER)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onExitResult(result), throwable -> onExitError(throwable));
    }

    private void emitExitResult(FlowableEmitter<Boolean> emitter) throws Exception {
        cancelRemoteDesktop();
        // Nothing is emitted if the subscription was disposed, for example by onTimeOut, during
        // cancelRemoteDesktop.
        if (!emitter.isCancelled()) {
            emitter.onNext(isGuide);
            emitter.onComplete();
        }
    }

    @Override
    public void onTimeOut() {
        isTimedOut = true;
        if (exitSubscription != null && !exitSubscription.isDisposed()) {
            exitSubscription.dispose();
        }
        navigateAfterExit(isGuide);
    }

    /**
     * Receives isGuide from emitExitResult; it acts only if the loading timeout has not already
     * navigated.
     */
    private void onExitResult(Boolean isHostListShown) throws Exception {
        if (!isTimedOut) {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }
            navigateAfterExit(isHostListShown);
        }
    }

    /**
     * An error only dismisses the loading dialog and leaves the user on this screen.
     */
    private void onExitError(Throwable throwable) throws Exception {
        if (!isTimedOut) {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }
        }
    }

    /**
     * Guide sessions and logged-out users go to a fresh host list with every fragment released; a
     * kill-channel exit goes back with its info; any other exit records share info and goes back.
     */
    private void navigateAfterExit(boolean isHostListShown) {
        Bundle bundle = new Bundle();
        if (isHostListShown) {
            MmkvPreferences.putBoolean2("isLoginToMore", false, getActivity());
            bundle.putBoolean("kill_channel", hasKillChannel);
            bundle.putBoolean("release_all_fragment", true);
            bundle.putParcelable("kill_channel_info", killChannelInfo);
            setServiceUsed(null);
            startFragment(HostListFragment2.class, bundle, 4, true);
        } else if (!SessionState.loggedIn) {
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, bundle, 4, true);
        } else if (hasKillChannel) {
            bundle.putBoolean("kill_channel", hasKillChannel);
            bundle.putParcelable("kill_channel_info", killChannelInfo);
            backFragment(bundle);
        } else {
            shareAndGoBack();
        }
    }

    private void showRestartDialog() {
        // isUuProBlocking shows its own toast, so a blocked restart gives feedback without opening
        // the dialog.
        if (!isUuProBlocking()) {
            exitAction = 1;
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.hostloginservice_reboot_dialog_messag_android));
            bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.reboot_rightnow));
            bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
            bundle.putBoolean("DIALOG_FULL_SCREEN", true);
            showDialogAddSet(1004, bundle);
            AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_restart");
            AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_重启");
        }
    }

    private void showShutdownDialog() {
        // Key 23 has already checked isUUProConnected before calling this, so no check is repeated
        // here.
        exitAction = 0;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.hostloginservice_shutdown_dialog_message));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.shutdown_rightnow));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
        AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_关机");
    }

    private void showMiteBexMobileTip() {
        // The positive button keeps the session; only the negative button ends it through
        // onExitConfirm.
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessage(getString(R.string.mitebex_mobile_tip_desc));
        dialog.setPositiveText(getString(R.string.mitebex_mobile_tip_continue));
        dialog.setNegativeButton(getString(R.string.mitebex_mobile_tip_end), (dialog1, which) -> {
            onExitConfirm(dialog1, which);
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onExitConfirm(DialogInterface dialog, int which) {
        exitRemoteDesktop();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void showRemoteTip(RemoteTipData data) {
        if (remoteTipPopup == null) {
            remoteTipPopup = new FreeTipsPopup(this, data, remoteCode);
        }
        // The popup is created once with the first tip data; later calls only schedule it again.
        remoteTipPopup.scheduleShowWithTipDelay(rootView);
        recordFreeTipsTime();
    }

    private void handleRemoteTip(RemoteTipData data) throws Exception {
        if (canShowRemoteTip(data)) {
            showRemoteTip(data);
        }
    }

    private boolean canShowRemoteTip(RemoteTipData data) {
        // Custom package builds never show the tip.
        return !getPackageConfig().isCustomed() && shouldShowFreeTip(data);
    }

    private boolean shouldShowFreeTip(RemoteTipData data) {
        // A missing code or tip data, a hidden tip, or any tip type other than 0 is rejected.
        if (data == null || TextUtils.isEmpty(remoteCode)) {
            return false;
        }
        if (!data.isIsshow() || data.getTipstype() != 0) {
            return false;
        }
        // Keyed per remote code, with 0 as default so a first tip always passes. Example: interval
        // 3600 and lastShown T allow the tip again once now is at or after T + 3,600,000 ms.
        long lastShown = MmkvPreferences.getLong2("REMOTE_DESKTOP_FREE_TIPS_TIME" + remoteCode, 0L, getActivity());
        return System.currentTimeMillis() >= (lastShown + data.getInterval() * 1000L);
    }

    private void applyRemoteCode() {
        if (surfaceMaskLayer != null && !TextUtils.isEmpty(remoteCode)) {
            surfaceMaskLayer.takeScreenshot(remoteCode);
        }
    }

    private void recordFreeTipsTime() {
        // Stores the show time only when a code exists, matching the key used in
        // shouldShowFreeTip.
        if (!TextUtils.isEmpty(remoteCode)) {
            MmkvPreferences.putLong2("REMOTE_DESKTOP_FREE_TIPS_TIME" + remoteCode, System.currentTimeMillis(), getActivity());
        }
    }

    private void releaseResources() {
        if (rootView != null) {
            // Removes the immersive layout listener before orientation and system UI are reset, so
            // onGlobalLayout cannot re-hide the bars afterwards.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        DeviceInfo2.setAutoOrientation(getActivity());
        ScreenUtils.resetSystemUi(getActivity());
    }

    @Override
    public void onGlobalLayout() {
        // Runs after every layout pass, so immersive mode returns after popups or the keyboard
        // change the layout, except while isLeavePage is set.
        if (!isLeavePage) {
            ScreenUtils.setImmersiveMode(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Stops image data while paused; onResume turns it back on and gives the surface focus for
        // input.
        remoteDesktop.ReceiveImageData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        FloatingViewHolder.setSideHidden(true, getActivity());
        remoteDesktop.ReceiveImageData(true);
        surfaceMaskLayer.requestFocus();
    }

    @Override
    public void setLeavePage(boolean leavePage) {
        super.setLeavePage(leavePage);
        // Leaving the page brings the operation view back; entering does nothing here.
        if (leavePage) {
            showOperationView();
        }
    }

    @Override
    public void setStatusBar(View view) {
    }

    @Override
    public boolean onDialogClick(int action, int which, Bundle bundle) {
        // Dialog 1004 covers shutdown, restart and exit as set by exitAction; dialog 1002 is the
        // connection failure dialog, whose confirm also exits.
        if (action == 1004 && DialogInterface.BUTTON_POSITIVE == which) {
            if (exitAction == 0) {
                // The command is sent first; isClientSystemSupported only picks which toast
                // follows.
                remoteDesktop.ShutdownRemote();
                if (!isClientSystemSupported()) {
                    showToast(R.string.client_sys_not_support);
                } else {
                    showToast(R.string.shutdown_sended);
                }
            } else if (exitAction == 1) {
                remoteDesktop.RestartRemote();
                if (!isClientSystemSupported()) {
                    showToast(R.string.client_sys_not_support);
                } else {
                    showToast(R.string.restart_sended);
                }
            } else if (exitAction == 2) {
                exitRemoteDesktop();
            }
            return true;
        } else if (action == 1002 && DialogInterface.BUTTON_POSITIVE == which) {
            exitRemoteDesktop();
            return true;
        }
        return super.onDialogClick(action, which, bundle);
    }

    private boolean isClientSystemSupported() {
        // True on iOS, or when pendingRpaCode is 0 to 3. It starts at 0, so it is true until the
        // first-frame query stores another value, for example 4, which makes it false.
        return iosPlatform
                || pendingRpaCode == 0
                || pendingRpaCode == 1
                || pendingRpaCode == 3
                || pendingRpaCode == 2;
    }


    private void hideOperationView() {
        if (operationView != null) {
            operationView.setVisibility(View.GONE);
        }
    }

    /**
     * One listener instance serves plugin events, clicks, the function and edit menus, diagnosis
     * and all RPA popups, so every callback works on the outer fragment's fields.
     */
    private class RemoteDesktopListener extends RemoteDesktopListenerAdapter implements JavaPlugin.IConnectorListener, View.OnClickListener, FunctionMenuPopup.OnMenuActionListener, DiagnosisInfoPopup.OperationClickListener, FunctionEditPopup.DismissCallback, FunctionEditAdapter.OnAddMenuClickListener, RpaGuidePopup.OperationGuideListener, RpaOperationDialog.RpaOperationListener, RpaSettingPopup.OperationListener {
        @Override
        public void onFirstFrame() {
            if (awaitingFirstFrame) {
                awaitingFirstFrame = false;
                CollectionLog.setBaseFrameTime(System.currentTimeMillis());
                if (canUseFullControl()) {
                    showMiteBexMobileTip();
                }
            }
            // On Android each first frame re-queries the control type with the suppress flag set,
            // so the answer only refreshes pendingRpaCode.
            if (!iosPlatform) {
                suppressRpaResult = true;
                remoteDesktop.getSupportSettingControlType();
            }
            if (hostManagerConfig != null) {
                hostManagerConfig.dismissIfShowing();
            }

            if (surfaceMaskLayer != null) {
                // The mask layer is marked ready and then laid out again so that it sizes itself
                // to the first real frame.
                surfaceMaskLayer.setLayoutReady(true);
            }
            if (surfaceMaskLayer != null) {
                surfaceMaskLayer.requestLayout();
            }

            AppLog.info(AppLog.tag, "onFirst Frame>>>>");
        }

        @Override
        public int onDisplayChanged(int width, int height, int bpp) {
            AppLog.info(AppLog.tag, "onDisplayChange" + width + "height" + height + "bpp" + bpp);
            // Display size updates apply only until the mask layer reports the desktop as updated;
            // the return value is always 0.
            if (surfaceMaskLayer != null && !surfaceMaskLayer.isDesktopUpdated()) {
                updateSurfaceSize(width, height);
            }
            return 0;
        }

        @Override
        public void onStatusChanged(int status, int error) {
            // Status 4 is treated as connection failure: the keyboard is hidden, recording is
            // stopped without an RPA save, and dialog 1002 offers exit.
            if (4 == status) {
                hideSoftInput();
                stopRecordAndSave(rpaRecording);
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.RemoteConnectFail));
                bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.RemoteConnectFail_Content));
                bundle.putBoolean("DIALOG_FULL_SCREEN", true);
                showDialogAddSet(1002, bundle);
            }
        }

        @Override
        public void onEditClick() {
            // On Android, unless the keyboard sync helper returns true, editing is blocked when
            // the parallel dialog is needed or auto-rotate is on. Otherwise a portrait screen is
            // forced to landscape and pendingLandscapeEdit records that it must be restored.
            if (!KeyBoardSyncManager.adjustOrientation(getActivity()) && !iosPlatform) {
                if (ParallelDialogHelper.hasRequiredPermissions(getActivity())) {
                    ParallelDialogHelper.showParallelDialog(getActivity(), progressDialog);
                    return;
                }
                if (ScreenRotationHelper.isAutoRotateEnabled(getActivity())) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    pendingLandscapeEdit = true;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            if (rpaEditMenuPopup != null) {
                // The edit popup receives the current functionItems, which refreshAddMenu may have
                // replaced since the popup was built.
                rpaEditMenuPopup.setItems(functionItems);
                rpaEditMenuPopup.showAtBottom(rootView);
            }
            dismissMenuPopups();
            hideOperationView();
            AnalyticsHelper.recordKeyValue(getPlatformLabel(), controlMode ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        @Override
        public void onItemTouched(View view, FunctionItem functionItem) {
            // Passing false keeps a scheduled tip that is not yet visible, as the method's own
            // comment describes.
            dismissRemoteTip(false);
            handleFunctionItem(functionItem);
        }

        @Override
        public void onMenuItemAdd(View view, FunctionItem functionItem) {
            dismissRemoteTip(false);
            handleFunctionItem(functionItem);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            dismissRemoteTip(false);
            if (view.getId() == R.id.spread_function) {
                // Orientation is set before showing so the menu lays out for the current screen.
                functionMenu.setOrientation(ScreenRecordController.getOrientation(getActivity()));
                functionMenu.showMenuAt(rootView, false);
                hideOperationView();
            } else if (view.getId() == R.id.ll_diagnosis_tip && diagnosisPopup != null) {
                if (diagnosisPopup.isShowing()) {
                    diagnosisPopup.dismiss();
                } else {
                    hideOperationView();
                    diagnosisPopup.setOrientation(ScreenRecordController.getOrientation(getActivity()));
                    diagnosisPopup.showPopup(rootView);
                    diagnosisPopup.showNetworkInfo(refreshNetworkDiagnosis());
                }
                dismissFunctionMenu();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemSwitched(int position, RpaExecuteBean itemInfo) {
            rpaActionType = RPA_TYPE_GUIDE;
            // Marks the guide path before the support chain runs, so handleRpaType shows the guide
            // dialog or starts the operation.
            requestControlSupport();
        }

        @Override
        public void onRecord2() {
            rpaActionType = RPA_TYPE_NORMAL;
            requestControlSupport();
        }

        @Override
        public void onExecute(RpaExecuteBean operation) {
            if (operation != null) {
                dismissRpaListPopup();
                if (mainMsgHandler != null) {
                    // The setting popup opens 200 ms after the list is dismissed, through the
                    // fragment handler.
                    mainMsgHandler.postDelayed(() -> openRpaSetting(operation), 200L);
                }
                AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_设置执行参数", "设置图标");
            }
        }

        @Override
        public void onSettingsDismissed() {
            hideSoftInput();
            // The list is shown again only while resumed, so it does not open over another screen.
            if (resumed) {
                refreshRpaOperationList();
            }
        }

        private void openRpaSetting(RpaExecuteBean operation) {
            showRpaSettingPopup(operation);
        }

        @Override
        public void onDismissed4() {
            showOperationView();
        }

        @Override
        public void onMenuAction(RpaExecuteBean operation, View anchor) {
            selectedRpaOperation = operation;
            showMoreOperationPopup(anchor);
        }

        /**
         * Despite its name, this opens the rename dialog prefilled with the operation's current
         * name.
         */
        @Override
        public void onRemove(RpaExecuteBean operation) {
            if (operation != null) {
                if (rpaNameDialog == null) {
                    rpaNameDialog = new ModifyNameDialog(getActivity());
                }
                // Both buttons are set again on every call so that the lambdas capture this
                // operation rather than the one from an earlier use of the shared dialog.
                rpaNameDialog.setPositiveButton((dialog1, which) -> {
                    onRenameConfirm(operation, dialog1, which);
                });
                rpaNameDialog.setNegativeButton((dialog1, which) -> {
                    onRenameCancel(dialog1, which);
                });
                rpaNameDialog.setInputText(operation.getRpaOperationName());
                rpaNameDialog.show();
                AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_重命名", "重命名图标");
            }
        }

        @SensorsDataInstrumented
        private void onRenameConfirm(RpaExecuteBean operation, DialogInterface dialog, int which) {
            // An empty name only shows a toast and keeps the dialog open; the name is kept for the
            // RPA_CODE_SAVE_NAME result.
            rpaRecordName = rpaNameDialog.getInputText();
            if (!TextUtils.isEmpty(rpaRecordName) && remoteDesktop != null) {
                rpaNameDialog.dismiss();
                if (loadingPopup != null) {
                    loadingPopup.setTipTextRes(R.string.Saveing);
                    loadingPopup.show();
                }
                remoteDesktop.editRpaRecordName(operation.getRpaId(), rpaRecordName);
                AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_重命名_保存", rpaRecordName);
            } else {
                showToast(R.string.str_rpa_empty_modify_name);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }

        @SensorsDataInstrumented
        private void onRenameCancel(DialogInterface dialog, int which) {
            rpaNameDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }

        /**
         * Starts the chain isClientSupportControl, then MSG_CONTROL_SUPPORT_RESULT, then
         * getSupportSettingControlType, then MSG_RPA_TYPE_RESULT into handleRpaType; the loading
         * dialog stays until one of those steps dismisses it.
         */
        private void requestControlSupport() {
            if (loadingPopup != null) {
                loadingPopup.setTipTextRes(R.string.requesting);
                loadingPopup.show();
            }
            if (remoteDesktop != null) {
                remoteDesktop.isClientSupportControl();
            }
        }

        @Override
        public void onRecord() {
            rpaActionType = RPA_TYPE_NORMAL;
            requestControlSupport();
        }

        @Override
        public void onDismissed2() {
            showOperationView();
        }

        @Override
        public void onDismissed() {
            showOperationView();
        }

        @Override
        public void onPopupDismissed() {
            showOperationView();
        }

        @Override
        public void onSettingsSaved() {
            // Only shows progress; the save outcome arrives later as RPA_CODE_SAVE_SETTING.
            if (loadingPopup != null) {
                loadingPopup.setTipTextRes(R.string.Saveing);
                loadingPopup.show();
            }
        }

        @Override
        public void onEditMenuDismissed() {
            // Reloads the stored custom menu so that the add-menu strip reflects the edits.
            refreshAddMenu();
            // Portrait is restored only if this fragment forced landscape and auto-rotate is still
            // off; the 500 ms delay lets the rotation settle before the operation view shows.
            if (pendingLandscapeEdit && !ScreenRotationHelper.isAutoRotateEnabled(getActivity())) {
                pendingLandscapeEdit = false;
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Handler mainHandler = getMainHandler();
                    mainHandler.postDelayed(() -> showOperationView(), 500L);
                } else {
                    showOperationView();
                }
            } else {
                showOperationView();
            }
        }
    }

    /**
     * Works as a toggle: if the recorder is already recording, it stops and saves and clears key
     * 17; otherwise it starts recording and reports the type on success.
     */
    private void startRpaRecordFlow(int recordType) {
        boolean enabled = isRpaControllerReady();
        if (enabled) {
            stopRpaRecording();
            updateFunctionMenuItem(17, false);
            updateAddMenuItemState(17, false);
        } else {
            // The stop callback lets the recorder end the recording, through stopRecordingIfReady,
            // with the same state updates as a manual stop.
            recordSubscription = createRecordObservable(() -> stopRecordingIfReady()).subscribe(b -> onRecordStartResult(recordType, b));
        }
    }

    private boolean isRpaControllerReady() {
        return recordController != null && recordController.isRecording();
    }

    private void onRecordStartResult(int type, Boolean b) throws Exception {
        // Nothing changes on a false result, so flags and menus stay off when recording could not
        // start.
        if (b) {
            if (type == RECORD_TYPE_AUTO) {
                rpaRecording = true;
                normalRecording = false;
            } else if (type == RECORD_TYPE_MANUAL) {
                rpaRecording = false;
                normalRecording = true;
            }
            updateFunctionMenuItem(17, true);
            updateAddMenuItemState(17, true);
            AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_start_record");
            AnalyticsHelper.recordEventWithParams(getPlatformLabel(), controlMode ? "远程桌面_录像" : "远程观看_录像", "开始");
        }
    }

    public Flowable<Boolean> createRecordObservable(ScreenRecordPopup.OnStopListener onStopListener) {
        // Creates a recorder on demand, so starting works even if the field is null.
        if (recordController == null) {
            recordController = new ScreenRecordController(remoteDesktop);
        }
        return recordController.startRecordingAsync(getActivity(), mainMsgHandler, surfaceMaskLayer, rootView, onStopListener);
    }

    private void stopRecordingIfReady() {
        if (isRpaControllerReady()) {
            stopRpaRecording();
            updateFunctionMenuItem(17, false);
            updateAddMenuItemState(17, false);
        }
    }

    /**
     * The RPA record is saved only when isRpa is false and rpaRecording is true. stopRpaRecording
     * passes false and saves, while onDestroy and the connection failure pass rpaRecording and
     * never save.
     */
    public void stopRecordAndSave(boolean isRpa) {
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_stop_record");
        if (isRpaControllerReady()) {
            if (!isRpa && rpaRecording && remoteDesktop != null) {
                if (loadingPopup != null) {
                    loadingPopup.setTipTextRes(R.string.Saveing);
                    loadingPopup.show();
                }
                cancelRecordTimeLimit();
                // The record-limit message is removed before saving, so the three-minute handler
                // cannot stop the recording a second time.
                remoteDesktop.saveRpaRecord(rpaRecordId, SessionState.getDeviceName());
            }
            // Both flags are cleared for either kind of recording before the recorder stops.
            normalRecording = false;
            rpaRecording = false;
            AnalyticsHelper.recordEventWithParams(getPlatformLabel(), controlMode ? "远程桌面_录像" : "远程观看_录像", "停止");
            if (recordController == null) {
                recordController = new ScreenRecordController(remoteDesktop);
            }
            recordController.stopRecordingInternal(surfaceMaskLayer, getActivity(), isRpa);
        }
    }

    private void refreshAddMenu() {
        Object mObject = MmkvPreferences.getObject(getEditMenuKey(), getActivity());
        // In this branch addMenuItems and the adapter are left as they were.
        if (mObject == null) {
            // 未保存过自定义菜单时，只显示全部功能入口
            if (functionItems != null) {
                functionItems.clear();
                functionItems.add(new FunctionItem(150, true));
            }
        } else {
            String objectName = getEditMenuKey();
            functionItems = (List<FunctionItem>) MmkvPreferences.getObject(objectName, getActivity());
            // The stored list goes through the same steps as the defaults, dropping key 49 in
            // fast-code mode and the filtered system keys.
            functionItems = filterFunctionItems(prepareMenuItems(functionItems));
            if (functionItems != null && functionItems.size() > 0) {
                /**
                 * 剔除所有默认显示的菜单项
                 */
                if (addMenuItems != null) {
                    addMenuItems.clear();
                }
                for (int i = 0; i < functionItems.size(); i++) {
                    FunctionItem item = functionItems.get(i);
                    // Non-default items form the add-menu strip; keys 17 and 100 take their live
                    // state from the recorder and diagnosisShown because stored states may be
                    // stale.
                    if (item != null && !item.isDefault()) {
                        if (item.getKey() == 17) {
                            item.setChangeStatus(isRpaControllerReady());
                        } else if (item.getKey() == 100) {
                            item.setChangeStatus(diagnosisShown);
                        }
                        addMenuItems.add(item);
                    }
                }
                if (addMenuItems != null && addMenuItems.size() > 0) {
                    if (addMenuAdapter == null) {
                        addMenuAdapter = new FunctionEditAdapter(getActivity(), true, true,
                                R.layout.function_add_menu_item_view, addMenuItems);
                        addMenuAdapter.setOnAddMenuClickListener(remoteListener);
                        // Reverse layout puts the first item at the bottom of the strip, and
                        // scrollToPosition(0) keeps it in view.
                        addFunctionMenuList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, true));
                        // Adds the spacing once, since this code can run again when the adapter is
                        // first created after the list was already set up.
                        if (addFunctionMenuList.getItemDecorationCount() == 0) {
                            addFunctionMenuList.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(10, getActivity()), true));
                        }
                        addFunctionMenuList.setAdapter(addMenuAdapter);
                    } else {
                        addMenuAdapter.setData(addMenuItems);
                    }
                    addFunctionMenuList.scrollToPosition(0);
                    addFunctionMenuList.setVisibility(View.VISIBLE);
                } else {
                    addFunctionMenuList.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Removes system-control keys that are not restricted, from the list it was given, and returns
     * that same list; a null or empty list is returned unchanged.
     */
    private List<FunctionItem> filterFunctionItems(List<FunctionItem> mItems) {
        if (mItems == null || mItems.size() == 0) {
            return mItems;
        }
        List<FunctionItem> itemList = new ArrayList<>();
        for (FunctionItem item : mItems) {
            if (item != null &&
                    FunctionListBuilder.isSystemControlKey(item.getKey()) &&
                    !FunctionListBuilder.isRestrictedKey(item.getKey())) {
                itemList.add(item);
            }
        }
        mItems.removeAll(itemList);
        return mItems;
    }

    /**
     * Returns a new list of the non-null items with every toggle cleared, dropping key 49 in
     * fast-code mode; null or empty input is returned as is.
     */
    private List<FunctionItem> prepareMenuItems(List<FunctionItem> mAllFunctionItems) {
        if (mAllFunctionItems == null || mAllFunctionItems.size() == 0) {
            return mAllFunctionItems;
        }
        List<FunctionItem> mDefaultFunctionItems = new ArrayList<>();
        for (FunctionItem item : mAllFunctionItems) {
            if (item != null) {
                item.setChangeStatus(false);
                if (item.getKey() == 49 && isMiteBex) {
                    continue;
                }
                mDefaultFunctionItems.add(item);
            }
        }
        return mDefaultFunctionItems;
    }

    /**
     * Dispatches on the item key: 40 to 48 send remote keys or open the restart dialog, 34
     * rotates, 10 exits, 28 screenshots, 17 records, 23 shuts down, 100 toggles diagnosis, 49
     * opens RPA and 13 toggles sound.
     */
    private void handleFunctionItem(FunctionItem item) {
        boolean connected;
        if (item.getKey() == 43) {
            sendPullDownMenuKey();
        } else if (item.getKey() == 42) {
            sendPullUpMenuKey();
        } else if (item.getKey() == 40) {
            sendVolumeDown();
        } else if (item.getKey() == 41) {
            sendVolumeUp();
        } else if (item.getKey() == 46) {
            sendMenuKey();
        } else if (item.getKey() == 45) {
            sendBackKey();
        } else if (item.getKey() == 44) {
            sendHomeKey();
        } else if (item.getKey() == 47) {
            lockScreen();
        } else if (item.getKey() == 48) {
            showRestartDialog();
        } else if (item.getKey() == 34) {
            // Rotation is refused while an RPA recording runs, and the menus stay as they are.
            if (rpaRecording) { //判断是否在执行录制
                showToast(R.string.str_rpa_record_rotate_screen_tip);
                return;
            }
            rotateClientScreen();
            dismissMenuPopups();
            showOperationView();
        } else if (item.getKey() == 10) {
            showExitDialog();
        } else if (item.getKey() == 28) {
            // The feature gate decides whether screenshots are allowed.
            if (FeatureGate.checkScreenshotAccess(true)) {
                captureScreenshot();
            }
        } else if (item.getKey() == 17) {
            if (FeatureGate.checkRecordAccess(true)) {
                startRpaRecordFlow(RECORD_TYPE_MANUAL);
            }
        } else if (item.getKey() == 23) {
            if (FeatureGate.canShutdown(true)) {
                // A shutdown is refused while isUUProConnected is true; the return also skips
                // closing the menus.
                connected = remoteDesktop.isUUProConnected();
                if (connected) {
                    showToast(R.string.uupro_not_support_keycode_tip);
                    return;
                }

                showShutdownDialog();
            }
            dismissMenuPopups();
            showOperationView();
        } else if (item.getKey() == 100) {
            // The popup is created on the first toggle-on and reused, with its listener and
            // orientation set again each time.
            diagnosisShown = !diagnosisShown;
            if (diagnosisShown) {
                diagnosisTipLayout.setVisibility(View.VISIBLE);
                refreshDiagnosis();
                hideOperationView();
                dismissFunctionMenu();
                if (diagnosisPopup == null) {
                    diagnosisPopup = new DiagnosisInfoPopup(getActivity(), remoteDesktop,
                            buildRemoteControlInfo(),
                            ScreenRecordController.getOrientation(getActivity()));
                }
                diagnosisPopup.setOnOperationClickListener(remoteListener);
                diagnosisPopup.setOrientation(ScreenRecordController.getOrientation(getActivity()));
                diagnosisPopup.showPopup(rootView);
                diagnosisPopup.showNetworkInfo(refreshNetworkDiagnosis());
            } else {
                // Turning off hides the tip and stops the one-second refresh loop; an open
                // diagnosis popup is not closed here.
                diagnosisTipLayout.setVisibility(View.GONE);
                cancelDiagnosisRefresh();
            }
            updateFunctionMenuItem(100, diagnosisShown);
            updateAddMenuItemState(100, diagnosisShown);
        } else if (item.getKey() == 49) {
            // A manual recording or an RPA recording blocks key 49, each with its own tip.
            if (normalRecording) {
                showToast(R.string.str_rpa_stop_normal_record_tip);
                return;
            }
            if (rpaRecording) {
                showToast(R.string.str_rpa_recording_tip);
                return;
            }
            if (mainMsgHandler != null) {
                // The timeout is posted before the query so that a silent client still dismisses
                // the loading dialog after 5000 ms.
                mainMsgHandler.sendEmptyMessageDelayed(MSG_RPA_TIMEOUT, 5000);
            }
            if (loadingPopup != null) {
                loadingPopup.setTipTextRes(R.string.requesting);
                loadingPopup.show();
            }
            if (remoteDesktop != null) {
                remoteDesktop.isSupportRpaFunction();
            }
        } else if (item.getKey() == 13) {
            // soundOn flips on every press, but the item's own toggle state chooses close or open,
            // and both menus are then set from soundOn.
            soundOn = !soundOn;
            if (item.isChangeStatus()) {
                closeRemoteSound();
            } else {
                openRemoteSound();
                showToast(R.string.open_sound_tips);
            }
            updateFunctionMenuItem(13, soundOn);
            updateAddMenuItemState(13, soundOn);
        }
    }

    private void sendPullDownMenuKey() {
        if (!isUuProBlocking()) {
            // Only sent when isClientSystemSupported holds; each key is pressed and released with
            // the same second argument.
            if (isClientSystemSupported()) {
                remoteDesktop.SendKeyDown("F8", 0);
                remoteDesktop.SendKeyUp("F8", 0);
                AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_down_menu");
                AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_下拉菜单");
            } else {
                showToast(R.string.client_sys_not_support);
            }
        }
    }

    private void sendPullUpMenuKey() {
        if (!isUuProBlocking()) {
            if (isClientSystemSupported()) {
                remoteDesktop.SendKeyDown("F9", 0);
                remoteDesktop.SendKeyUp("F9", 0);
                AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_up_menu");
                AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_上拉菜单");
            } else {
                showToast(R.string.client_sys_not_support);
            }
        }
    }

    private void sendMenuKey() {
        // Menu key has its own isUUProConnected check and no system support check.
        boolean connected = remoteDesktop.isUUProConnected();
        if (connected) {
            showToast(R.string.uupro_not_support_keycode_tip);
            return;
        }
        remoteDesktop.SendKeyDown("F3", 0);
        remoteDesktop.SendKeyUp("F3", 0);
        AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_菜单");
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_menu");
    }

    private void sendBackKey() {
        // Back is allowed with isUUProConnected only when isUUProRelativeMode is also true.
        if (remoteDesktop.isUUProConnected() && !remoteDesktop.isUUProRelativeMode()) {
            showToast(R.string.uupro_not_support_keycode_tip);
        } else {
            remoteDesktop.SendKeyDown("F2", 0);
            remoteDesktop.SendKeyUp("F2", 0);
            AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_返回");
            AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_back");
        }
    }

    private void sendHomeKey() {
        // Home is sent with no isUUPro or system check.
        remoteDesktop.SendKeyDown("F1", 0);
        remoteDesktop.SendKeyUp("F1", 0);
        AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_主页");
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_home");
    }

    private void rotateClientScreen() {
        remoteDesktop.rotateClientScreen();
        showToast(R.string.screen_switching);
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_screen_rotate");
        AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_旋转屏幕");
    }

    private void sendVolumeDown() {
        if (!isUuProBlocking()) {
            if (isClientSystemSupported()) {
                remoteDesktop.SendKeyDown("F7", 0);
                remoteDesktop.SendKeyUp("F7", 0);
                AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_voice_minus");
                AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_音量减");
            } else {
                showToast(R.string.client_sys_not_support);
            }
        }
    }

    private void sendVolumeUp() {
        if (!isUuProBlocking()) {
            if (isClientSystemSupported()) {
                remoteDesktop.SendKeyDown("F6", 0);
                remoteDesktop.SendKeyUp("F6", 0);
                AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_voice_plus");
                AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_音量加");
            } else {
                showToast(R.string.client_sys_not_support);
            }
        }
    }

    private void lockScreen() {
        if (!isUuProBlocking()) {
            remoteDesktop.SendKeyDown("F5", 0);
            remoteDesktop.SendKeyUp("F5", 0);
            AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_lock_screen");
            AnalyticsHelper.recordKeyValue(getPlatformLabel(), "远程桌面_锁屏");
        }
    }

    private boolean isUuProBlocking() {
        // Shows the refusal toast itself, so callers only need to stop when it returns true.
        boolean connected = remoteDesktop.isUUProConnected();
        if (connected) {
            showToast(R.string.uupro_not_support_keycode_tip);
            return true;
        }
        return false;
    }

    private void captureScreenshot() {
        // The layer asks for screenshot permission; the analytics events are recorded whatever the
        // outcome.
        surfaceMaskLayer.requestScreenshotPermission(getActivity());
        AnalyticsHelper.recordKeyValue(getPlatformLabel(), controlMode ? "远程桌面_截屏" : "远程观看_截屏");
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_screen_shot");
    }

    private void reportMiteBexEnd(String remoteCode) {
        RxUtils.subscribeLogged(SunloginApi.reportMiteBex(remoteCode, "mitebex_end", null, null, null, null));
    }

    private boolean canUseFullControl() {
        // Requires fast-code mode without control support, and either a personal-service login or
        // the free enterprise theme.
        return isMiteBex && !supportsControl &&
                (SessionState.loginInfo != null && SessionState.loginInfo.isPersonalService()
                        || ServiceTheme.isEnterpriseFree());
    }

    private void showOperationView() {
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
    }

    private void startRpaOperation() {
        // The first call waits for the executing id, which leads to loadRpaOperations; later calls
        // dismiss loading and use the cached list, or the guide when it is empty.
        if (!rpaStateRequested) {
            // 首次进入时先查询正在执行的自动操作
            rpaStateRequested = true;
            if (remoteDesktop != null) {
                remoteDesktop.getExecutingRpaOperationId();
            }
        } else {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }

            if (rpaOperations != null && rpaOperations.size() > 0) {
                dismissFunctionMenu();
                showRpaListPopup(rpaOperations);
            } else {
                showRpaGuidePopup();
            }
        }
        AnalyticsHelper.recordEventWithParams("安卓远程桌面", "安卓远程桌面_自动操作", "自动操作");
    }

    private void updateRpaOperationState(int id, boolean open) {
        if (rpaOperations == null || rpaOperations.size() <= 0) {
            return;
        }
        for (int i = 0; i < rpaOperations.size(); i++) {
            RpaExecuteBean info = rpaOperations.get(i);
            // Matches entries by getOperationId, unlike the other result branches, which match
            // getRpaId.
            if (info != null && id == info.getOperationId()) {
                info.setStarted(open);
            }
        }
        refreshRpaList();
    }

    private void refreshRpaList() {
        // A visible list is shown again so it redraws; a hidden one only receives the items.
        if (rpaListPopup != null) {
            if (rpaListPopup.isShowing()) {
                showRpaListPopup(rpaOperations);
            } else {
                rpaListPopup.setItems(rpaOperations);
            }
        }
    }

    private void refreshRpaOperationList() {
        // Reopens the list only when the cache is not empty.
        if (rpaOperations != null && rpaOperations.size() > 0) {
            showRpaListPopup(rpaOperations);
        }
    }

    private void loadRpaOperations() {
        // Fetches the list for remoteId and parses it; a failure shows the guide instead.
        rpaListSubscription = SunloginApi.getRpaList(remoteId).map(JsonRequests::parseRpaList)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(list -> onRpaListLoaded(list), throwable -> onRpaListError(throwable));
    }

    private void onRpaListLoaded(List<RpaExecuteBean> operations) throws Exception {
        if (loadingPopup != null) {
            loadingPopup.dismissLoading();
        }
        // An empty or null result leaves the cache as it was and shows the guide.
        if (operations != null && operations.size() > 0) {
            markSelectedOperation(operations);
            if (rpaOperations != null) {
                rpaOperations.clear();
                rpaOperations.addAll(operations);
            }
            dismissFunctionMenu();
            showRpaListPopup(rpaOperations);
        } else {
            showRpaGuidePopup();
        }
    }

    private void onRpaListError(Throwable throwable) throws Exception {
        if (loadingPopup != null) {
            loadingPopup.dismissLoading();
        }
        showRpaGuidePopup();
    }

    private void markSelectedOperation(List<RpaExecuteBean> operations) {
        // Only a positive id marks anything, and it is cleared after one pass so a later reload
        // does not mark the entry again.
        if (pendingRpaSelectedId > 0) {
            for (int i = 0; i < operations.size(); i++) {
                RpaExecuteBean info = operations.get(i);
                if (info != null && pendingRpaSelectedId == info.getRpaId()) {
                    info.setStarted(true);
                }
            }
            pendingRpaSelectedId = 0;
        }
    }

    private static Publisher<String> parseApiResponse(String response) throws Exception {
        // Code 0 passes the raw response on; any other code becomes an ApiException whose message
        // is the code as text.
        int code = JsonRequests.getIntField(response, "code");
        if (code == 0) {
            return Flowable.just(response);
        }
        return Flowable.error(new ApiException(code, String.valueOf(code)));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showMoreOperationPopup(View anchor) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rpa_more_operation_popup, null);
        // The PopupWindow is created once; later calls inflate a new layout and attach the click
        // listeners to it.
        if (moreOperationPopup == null) {
            moreOperationPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            moreOperationPopup.setFocusable(true);
            moreOperationPopup.setOutsideTouchable(false);
            moreOperationPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.transparent));
        }
        view.findViewById(R.id.tv_rpa_playback).setOnClickListener(v -> onPlaybackClick(v));
        view.findViewById(R.id.tv_rpa_delete).setOnClickListener(v -> onDeleteClick(v));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Example: 112 dp at density 3 is 336 px. An anchor at window y 500 is below that, so the
        // popup lifts by the anchor height plus 336 px; an anchor nearer the top drops below it.
        if (location[1] > ScreenUtils.dpToPx(FUNCTION_POPUP_OFFSET_DP, getActivity())) {
            moreOperationPopup.showAsDropDown(anchor, 0, -anchor.getHeight() - ScreenUtils.dpToPx(FUNCTION_POPUP_OFFSET_DP, getActivity()));
        } else {
            moreOperationPopup.showAsDropDown(anchor, 0, 0);
        }
    }

    @SensorsDataInstrumented
    private void onPlaybackClick(View view) {
        dismissMoreOperationPopup();
        // Uses selectedRpaOperation, set by onMenuAction when the popup was opened.
        playRpaVideo(selectedRpaOperation);
        AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_回放", "回放");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View view) {
        dismissMoreOperationPopup();
        showRpaDeleteConfirm(selectedRpaOperation);
        AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_删除", "删除");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void playRpaVideo(RpaExecuteBean operation) {
        if (operation != null && !TextUtils.isEmpty(operation.getRpaVideoName())) {
            try {
                // The video is looked up as <storage dir>/video/<name>.mp4 on the detected card,
                // and a missing file only shows a toast.
                File videoFile = new File(SdCardDetector.detectSdCard().sdPath,
                        FileHelper.getStorageDirName() + File.separator + "video" + File.separator + operation.getRpaVideoName() + ".mp4");
                if (videoFile.exists()) {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    // From Android N on, the file is shared through the app's ".fileprovider"
                    // authority with read permission granted; before that, a file URI is used. Any
                    // exception shows the playback error toast.
                    if (VersionUtils.isAboveN()) {
                        Uri videoUri = FileProvider.getUriForFile(getActivity(), (getActivity().getApplicationInfo().packageName + ".fileprovider"), videoFile);
                        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        videoIntent.setDataAndType(videoUri, "video/*");
                    } else {
                        videoIntent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                    }
                    getActivity().startActivity(videoIntent);
                } else {
                    showToast(R.string.str_rpa_playback_not_exist);
                }

            } catch (Exception e) {
                showToast(R.string.str_rpa_playback_error);
            }

        }
    }

    private void showRpaDeleteConfirm(RpaExecuteBean operation) {
        if (rpaDeleteDialog == null) {
            rpaDeleteDialog = new ActionDialog(getActivity());
            rpaDeleteDialog.setTitleText(getString(R.string.g_dialog_title));
            rpaDeleteDialog.setMessage(getString(R.string.str_rpa_delete_confirm_msg));
        }
        // The positive button is set again each time so that it deletes this operation, not the
        // one from an earlier use.
        rpaDeleteDialog.setPositiveButton(getString(R.string.confirm), (dialog, which) -> onDeleteConfirm(operation, dialog, which));
        if (rpaDeleteDialog != null && !rpaDeleteDialog.isShowing()) {
            rpaDeleteDialog.show();
        }
    }

    private void showRpaGuidePopup() {
        if (rpaGuidePopup == null) {
            rpaGuidePopup = new RpaGuidePopup(getActivity());
            rpaGuidePopup.setOnRpaOperationGuideListener(remoteListener);
        }
        rpaGuidePopup.showAt(rootView);
    }

    private void dismissFunctionMenu() {
        if (functionMenu != null && functionMenu.isShowing()) {
            // The pending-edit flag is set before dismissing; it is only set when the menu was
            // showing.
            functionMenu.setEditPending(true);
            functionMenu.dismiss();
        }
    }

    private void toggleSpreadIconRotation() {
        View view = spreadFunctionIcon;
        if (view == null) {
            return;
        }
        // Flips the spread icon between 0 and 90 degrees each time the requested orientation
        // changes.
        if (view.getRotation() == 90.0F) {
            spreadFunctionIcon.setRotation(0.0F);
        } else {
            spreadFunctionIcon.setRotation(90.0F);
        }
    }

    private void adjustOrientation(float width, float height) {
        // Example: a 1920 by 1080 desktop on a vertical screen requests landscape; a 1080 by 1920
        // desktop on a horizontal screen requests portrait. Square sizes change nothing.
        if (width > height) {
            if (ScreenRecordController.getOrientation(getActivity()) == DesktopFunction.Orientation.VERTICAL) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                toggleSpreadIconRotation();
            }
        } else if (height > width && ScreenRecordController.getOrientation(getActivity()) == DesktopFunction.Orientation.HORIZONTAL) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            toggleSpreadIconRotation();
        }
    }

    private void onUuProStatusChanged(boolean connected, boolean relativeMode) {
        updateCursorMode(false);
    }

    private void updateCursorMode(boolean isInit) {
        // Relative mode with a connected Bluetooth sender hides the cursor and uses mode 1;
        // otherwise mode 2 applies, except during init.
        if (remoteDesktop.isUUProConnected() && remoteDesktop.isUUProRelativeMode()
                && BluetoothConnectUtils.getTypeOneSender().isConnected()) {
            surfaceMaskLayer.setShowCursor(false);
            surfaceMaskLayer.applyMode(1);
        } else {
            if (!isInit) {
                surfaceMaskLayer.applyMode(2);
            }
        }
    }

    private void dismissFunctionMenuOnTouch(MotionEvent ev, FunctionMenuPopup functionMenu) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any touch-down with a positive raw y closes the menu.
            if (functionMenu != null && functionMenu.isShowing() && ev.getRawY() > 0) {
                functionMenu.dismiss();
            }
        }
    }

    private void dismissDiagnosisOnTouch(MotionEvent ev, DiagnosisInfoPopup diagnosisInfoPopup) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (diagnosisInfoPopup != null && diagnosisInfoPopup.isShowing() && ev.getRawY() > 0) {
                diagnosisInfoPopup.dismiss();
            }
        }
    }

    private void dismissRpaListOnTouch(MotionEvent ev, RpaOperationDialog rpaOperationPopup) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rpaOperationPopup != null && rpaOperationPopup.isShowing() && ev.getRawY() > 0) {
                rpaOperationPopup.dismiss();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down, open popups close; the diagnosis popup stays when the touch lands on its
        // own tip, so the tip's click can toggle it. The event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dismissFunctionMenuOnTouch(ev, functionMenu);
            if (diagnosisTipLayout != null && !ViewUtils.isPointInView(diagnosisTipLayout, ev.getRawX(), ev.getRawY())) {
                dismissDiagnosisOnTouch(ev, diagnosisPopup);
            }
            dismissRpaListOnTouch(ev, rpaListPopup);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 开启远程声音
     */
    private void openRemoteSound() {
        // The first call creates the sound plugin and fetches its parameters; later calls only
        // restart capture on the existing plugin.
        if (remoteSound != null) {
            remoteSound.startCapture();
        } else {
            remoteSound = new RemoteSoundChatJni();
            remoteSoundListener = new SoundListenerAdapter();
            remoteSound.addRemoteSoundChatListener(remoteSoundListener);
            if (pluginParams != null) {
                // Exactly one of these is non-empty: the device id in normal sessions, or
                // remoteCode in fast-code sessions.
                String code = isMiteBex ? "" : remoteId;
                String miteBex = isMiteBex ? remoteCode : "";
                // Builds login parameters, asks the server to refresh the P2P server for the sound
                // plugin, checks the response code and parses new parameters before connecting.
                soundSubscription = Flowable.just(pluginParams)
                        .flatMap(ExpressLoginHelper::observeLoginParams)
                        .flatMap(params -> requestSoundPlugin(code, miteBex, params))
                        .flatMap(response -> parseApiResponse(response))
                        .map(response -> parseSoundParams(response))
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(params -> connectSoundPlugin(params), throwable -> connectSoundPluginOnError(throwable));
            }
        }
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_open_sound");
        AnalyticsHelper.recordEventWithParams(getPlatformLabel(), controlMode ? "远程桌面_声音" : "远程观看_声音", "开启");
    }

    private Publisher<String> requestSoundPlugin(String code, String miteBex, PluginParamFactory params) throws Exception {
        return SunloginApi.refreshP2pServer(params.getRefreshP2pSession(), Endpoints.SERVICE_URL, "refresh_p2p_server",
                PluginAttributeName.SOUND.getName(), code, miteBex, remoteAddrInfo.getOriginServerIp(), remoteAddrInfo);
    }

    /**
     * On any error in the chain, the plugin connects with the original pluginParams instead.
     */
    private void connectSoundPluginOnError(Throwable throwable) throws Exception {
        remoteSound.connectSoundPlugin(pluginParams);
    }

    private void connectSoundPlugin(PluginParamFactory params) throws Exception {
        remoteSound.connectSoundPlugin(params);
    }

    private PluginParamFactory parseSoundParams(String response) throws Exception {
        return ExpressLoginHelper.createLoginParamsFrom("", response, pluginParams);
    }

    private void closeRemoteSound() {
        // Capture stops but the plugin is kept, so openRemoteSound can restart it.
        if (remoteSound != null) {
            remoteSound.stopCapture();
        }
        showToast(R.string.remotedesktop_tip_voice_close);
        AnalyticsHelper.recordEvent(getActivity(), "_remote_android_desktop_close_sound");
        AnalyticsHelper.recordEventWithParams(getPlatformLabel(), controlMode ? "远程桌面_声音" : "远程观看_声音", "关闭");
    }

    private void stopRemoteSound() {
        // Full release: listener removed, capture stopped, plugin cancelled and the field cleared,
        // so the next open builds a new plugin.
        if (remoteSound != null) {
            remoteSound.removeRemoteSoundChatListener(remoteSoundListener);
            remoteSound.stopCapture();
            remoteSound.cancelSoundPlugin();
            remoteSound = null;
        }
    }

    private void updateFunctionMenuItem(int functionKey, boolean open) {
        if (functionMenu != null) {
            functionMenu.updateItemStatus(functionKey, open);
        }
    }

    private void cancelRemoteDesktop() {
        // Listeners are removed before CancelPlugin so that no plugin event reaches this fragment
        // after the cancel.
        if (remoteDesktop != null && !pluginCanceled) {
            pluginCanceled = true;
            remoteDesktop.removeListener(remoteListener);
            remoteDesktop.removeConnectorListener(remoteListener);
            remoteDesktop.CancelPlugin();
        }
    }

    private void shareAndGoBack() {
        // Stores share info with the mode and exit time, and sets the back flag under a key that
        // depends on fast-code mode, before going back.
        ShareInfo shareInfo = new ShareInfo();
        long time = System.currentTimeMillis();
        shareInfo.setPluginName(controlMode ? "control" : "view");
        shareInfo.setTime(time);
        MmkvPreferences.putObject("isshare", shareInfo, getActivity());
        MmkvPreferences.putBoolean2(isMiteBex ? "is_back_remote" : "isBack", true, getActivity());
        backFragment();
    }

    @Override
    public void onSupportRemoteControlStatus(boolean supported) {
        // Each of these overrides only wraps the result in a message, so all handling runs on
        // mainMsgHandler's main looper.
        Message.obtain(mainMsgHandler, MSG_CONTROL_SUPPORT_RESULT, Boolean.valueOf(supported)).sendToTarget();
    }

    @Override
    public void onRemoteControlType(int type) {
        Message.obtain(mainMsgHandler, MSG_RPA_TYPE_RESULT, Integer.valueOf(type)).sendToTarget();
    }

    @Override
    public void onExecutingRpaOperationId(int id) {
        Message.obtain(mainMsgHandler, MSG_RPA_MODE_RESULT, Integer.valueOf(id)).sendToTarget();
    }

    @Override
    public void onRpaOperationStatus(int id, int type, boolean success) {
        // Operation id goes in arg1, the RPA_CODE type in arg2 and the success flag in obj.
        Message.obtain(mainMsgHandler, MSG_RPA_OPERATION_RESULT, id, type, Boolean.valueOf(success)).sendToTarget();
    }

    @Override
    public void onRpaSupportStatus(boolean supported) {
        Message.obtain(mainMsgHandler, MSG_RPA_FUNCTION_CHECK, Boolean.valueOf(supported)).sendToTarget();
    }

    private void handleRpaType(int object) {
        // The first-frame answer is only stored in pendingRpaCode and the flag is cleared, so the
        // next answer is handled normally.
        if (suppressRpaResult) {
            suppressRpaResult = false;
            pendingRpaCode = object;
            return;
        }
        // Types 4 and 1 reject RPA with their own toasts; any other type continues by
        // rpaActionType.
        if (4 == object) {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }
            showToast(R.string.str_rpa_not_support_uupro_type);
        } else if (1 == object) {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }
            showToast(R.string.str_rpa_not_support_root_type);
        } else if (rpaActionType == RPA_TYPE_NORMAL) {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }
            if (rpaGuidePopup != null && rpaGuidePopup.isShowing()) {
                rpaGuidePopup.dismiss();
            }
            if (rpaListPopup != null && rpaListPopup.isShowing()) {
                rpaListPopup.dismiss();
            }
            startRpaRecord();
            AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_开始录制", "自动操作");
        } else if (rpaActionType == RPA_TYPE_GUIDE) {
            // The guide dialog appears until the user picks either button, since both store the
            // close flag; after that, the guide path starts the operation directly.
            boolean guide = MmkvPreferences.getBoolean2("IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG", false, getActivity());
            if (!guide) {
                if (loadingPopup != null) {
                    loadingPopup.dismissLoading();
                }
                if (rpaGuideDialog == null) {
                    rpaGuideDialog = new ActionDialog(getActivity());
                    rpaGuideDialog.setTitleText(getString(R.string.g_dialog_title));
                    rpaGuideDialog.setMessage(getString(R.string.str_rpa_open_guide_message));
                }
                rpaGuideDialog.setNegativeButton(getString(R.string.str_rpa_help_btn), (dialog, which) -> {
                    onHelpClick(dialog, which);
                });
                rpaGuideDialog.setPositiveButton(getString(R.string.str_rpa_continue_btn), (dialog, which) -> {
                    onContinueClick(dialog, which);
                });
                if (rpaGuideDialog != null && !rpaGuideDialog.isShowing()) {
                    rpaGuideDialog.show();
                }
            } else {
                if (rpaListPopup != null) {
                    rpaListPopup.startOperation();
                }
            }
        }
    }

    @SensorsDataInstrumented
    private void onHelpClick(DialogInterface dialog, int which) {
        // Stores the close flag and opens the help page in a browser.
        MmkvPreferences.putBoolean2("IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG", true, getActivity());
        LinkOpener.openInBrowser("http://help.example/rpa-guide", getActivity());
        AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_查看帮助", "查看帮助");
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onContinueClick(DialogInterface dialog, int which) {
        // Continue also stores the flag, shows progress, and starts the operation through the list
        // popup if it exists.
        MmkvPreferences.putBoolean2("IS_CLOSE_RPA_FLOAT_GUIDE_DIALOG", true, getActivity());
        if (loadingPopup != null) {
            loadingPopup.setTipTextRes(R.string.requesting);
            loadingPopup.show();
        }
        if (rpaListPopup != null) {
            rpaListPopup.startOperation();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void startRpaRecord() {
        dismissFunctionMenu();
        //录制ID
        long curr = System.currentTimeMillis();
        // The id is the last six digits of the millisecond time. Example: time ending in 1234567
        // gives 234567. A result of 0 is replaced by a random value from 100000 to 999999.
        rpaRecordId = Integer.parseInt(String.format(Locale.getDefault(), "%06d", curr % 1000000L));
        if (rpaRecordId == 0) {
            rpaRecordId = (int) (100000 * (1 + (Math.random() * 9)));
        }
        if (remoteDesktop != null) {
            remoteDesktop.startRpaRecord(rpaRecordId, curr);
        }
        //三分钟 后 停止录像并保存；
        if (mainMsgHandler != null) {
            // Removes any earlier limit before posting a new one, so only one three-minute stop is
            // pending.
            cancelRecordTimeLimit();
            mainMsgHandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_LIMIT, RPA_RECORD_LIMIT_MS);
            // The AUTO record starts only inside the handler check; if a recording is already
            // running, startRpaRecordFlow stops it instead.
            startRpaRecordFlow(RECORD_TYPE_AUTO);
        }
    }

    private void showRpaSettingPopup(RpaExecuteBean rpaOperation) {
        if (rpaSettingPopup == null) {
            // Created once with the first operation; setRpaConfig loads each later operation.
            rpaSettingPopup = new RpaSettingPopup(getActivity(), remoteDesktop, rpaOperation);
            rpaSettingPopup.setOnRpaOperationSettingListener(remoteListener);
        }
        rpaSettingPopup.setRpaConfig(rpaOperation);
        rpaSettingPopup.showAt(rootView);
    }

    private void showRpaListPopup(List<RpaExecuteBean> operations) {
        if (rpaListPopup == null) {
            // Created once with the first list; later calls pass the new items, and the
            // orientation is updated before every show.
            rpaListPopup = new RpaOperationDialog(getActivity(), this, operations, remoteDesktop, ScreenRecordController.getOrientation(getActivity()));
            rpaListPopup.setOnRpaOperationListListener(remoteListener);
        } else {
            rpaListPopup.setItems(operations);
        }
        rpaListPopup.setOrientation(ScreenRecordController.getOrientation(getActivity()));
        rpaListPopup.showMenu();
    }

    public void stopRpaRecording() {
        // Passing false makes stopRecordAndSave save a running RPA recording.
        stopRecordAndSave(false);
    }

    private void updateAddMenuItemState(int functionKey, boolean open) {
        if (addMenuAdapter != null) {
            updateAddMenuItem(functionKey, open);
        }
    }

    private void updateAddMenuItem(int type, boolean open) {
        // Updates every entry with the key and redraws only the changed rows.
        if (addMenuItems != null && addMenuItems.size() > 0) {
            for (int i = 0; i < addMenuItems.size(); i++) {
                FunctionItem item = addMenuItems.get(i);
                if (item != null && item.getKey() == type) {
                    item.setChangeStatus(open);
                    addMenuAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void onSurfaceCreated(RemoteDesktopSurfaceView surfaceView, Surface surface) {
        surfaceHelper.attach(surfaceView, surface, remoteDesktop, (width, height) -> updateSurfaceSize(width, height));
    }

    private void updateSurfaceSize(int width, int height) {
        // Zero or negative sizes are ignored, so the layer keeps its last valid video size.
        if (surfaceMaskLayer != null && width > 0 && height > 0) {
            surfaceMaskLayer.setVideoSize(width, height);
        }
    }

    /**
     * The plugin flag is the success result. On success, each type updates the list cache or
     * popup; on failure, loading is dismissed and a toast is chosen by type.
     */
    private void handleRpaOperationResult(int code, int type, boolean plugin) {
        if (plugin) {
            if (type == RPA_CODE_SAVE_RECORD) {
                // A saved recording reloads the whole list from the server.
                loadRpaOperations();
            } else if (type == RPA_CODE_RUN_START) {
                if (loadingPopup != null) {
                    loadingPopup.dismissLoading();
                }
                showToast(R.string.str_rpa_start_execute_operation);
                //执行成功打开开关；
                updateRpaOperationState(code, true);
            } else if (type == RPA_CODE_RUN_FAILED) {
                updateRpaOperationState(code, false);
            } else if (type == RPA_CODE_DELETE) {
                if (loadingPopup != null) {
                    loadingPopup.dismissLoading();
                }
                if (rpaListPopup != null) {
                    rpaListPopup.removeByType(code);
                }
            } else if (type == RPA_CODE_SAVE_SETTING) {
                if (loadingPopup != null) {
                    loadingPopup.dismissLoading();
                }
                showToast(R.string.str_rpa_save_setting_success);
                if (rpaOperations != null && rpaOperations.size() > 0) {
                    for (int i = 0; i < rpaOperations.size(); i++) {
                        RpaExecuteBean info = rpaOperations.get(i);
                        if (info != null && code == info.getRpaId()) {
                            // Values are read from the setting popup when the result arrives, so
                            // they reflect what the popup holds at that moment.
                            info.setInterval(rpaSettingPopup.getRepeatCount());
                            info.setIntervalTime(rpaSettingPopup.getCycleTimeMillis());
                        }
                    }
                }
                if (rpaListPopup != null) {
                    rpaListPopup.setItems(rpaOperations);
                }
            } else if (type == RPA_CODE_SAVE_NAME) {
                if (loadingPopup != null) {
                    loadingPopup.dismissLoading();
                }
                showToast(R.string.str_rpa_save_setting_success);
                if (rpaOperations != null && rpaOperations.size() > 0) {
                    for (int i = 0; i < rpaOperations.size(); i++) {
                        RpaExecuteBean info = rpaOperations.get(i);
                        if (info != null && code == info.getRpaId()) {
                            info.setRpaOperationName(rpaRecordName);
                        }
                    }
                }
                refreshRpaList();
            }
        } else {
            if (loadingPopup != null) {
                loadingPopup.dismissLoading();
            }
            if (type == RPA_CODE_SAVE_RECORD) {
                showToast(R.string.str_rpa_save_operation_error);
            } else if (type == RPA_CODE_RUN_START) {
                showToast(R.string.str_function_rpa_no_operation_tip);
            } else if (type == RPA_CODE_RUN_FAILED) {
                showToast(R.string.str_rpa_do_operation_error);
                // A failed run turns the matching entry off by getRpaId before the list is
                // redrawn.
                if (rpaOperations != null && rpaOperations.size() > 0) {
                    for (int i = 0; i < rpaOperations.size(); i++) {
                        RpaExecuteBean info = rpaOperations.get(i);
                        if (info != null && code == info.getRpaId()) {
                            info.setStarted(false);
                        }
                    }
                }
                refreshRpaList();
            } else if (type == RPA_CODE_DELETE) {
                showToast(R.string.str_rpa_delete_operation_error);
            } else if (type == RPA_CODE_SAVE_SETTING) {
                showToast(R.string.str_rpa_save_operation_error);
            } else if (type == RPA_CODE_SAVE_NAME) {
                showToast(R.string.str_rpa_save_operation_error);
            }
        }
    }

    @SensorsDataInstrumented
    private void onDeleteConfirm(RpaExecuteBean operation, DialogInterface dialog, int which) {
        if (loadingPopup != null) {
            loadingPopup.setTipTextRes(R.string.deleting);
            loadingPopup.show();
        }
        if (remoteDesktop != null) {
            // The result returns as RPA_CODE_DELETE, where success removes the entry from the list
            // popup and failure shows a toast.
            remoteDesktop.deleteRpaRecord(operation.getRpaId());
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

}
