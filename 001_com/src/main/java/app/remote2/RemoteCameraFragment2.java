/*
 * Shows a remote device's camera stream and hosts its controls: camera selection, definition,
 * image settings, microphone sound and local recording. onCreate takes the camera plugin, initial
 * image size and plugin parameter factory from the object map, registers for plugin callbacks, and
 * opens the camera channel; the host then calls bindCameraView to attach the drawing view. Plugin
 * callbacks drive the rest: the camera list triggers the connection, size reports resize the view,
 * and a status drop raises a disconnect dialog. Every way out (user exit, kill-channel event,
 * device release) goes through startExitFlow. That flow releases the plugins on an io thread and
 * then picks where to navigate, unless the 15-second loading dialog times out first.
 */
package app.remote2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.widget.CameraView;

import com.brivatia.sunlogin.listener.SoundListenerAdapter;
import remote.channel.ChannelManager;
import app.constants.Endpoints;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.RemoteAccessOpener;
import app.devicelist.HostListFragment2;
import app.dialog.LoadingDialog;
import app.fragment.BaseFragment;
import app.parser.JsonRequests;
import app.plugin.PluginParamFactory;
import app.screen.ScreenOnHelper;
import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.DateTimeUtils;
import app.util.ExpressLoginHelper;
import app.util.MmkvPreferences;
import com.brivatia.sunlogin.util.DeviceHelper;
import app.util.PermissionUtils;
import app.util.CollectionLog;
import app.util.WifiRemoteController;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SdCardDetector;
import app.util.StoragePermissionErrorHandler;
import app.util.ToastUtils;
import app.util.VersionUtils;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import popup.CameraDefinitionPopup;
import popup.CameraSelectPopup;
import popup.ImageSettingPopup;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteCameraFragment2 extends BaseFragment implements LoadingDialog.OnTimeoutListener,
        JavaPlugin.IConnectorListener, IRemoteCameraListener, PopupWindow.OnDismissListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Message code the recording timer uses to post the clock text to uiHandler.
     */
    private static final int RECORD_FLAG = 50001;
    // What to do once the exit flow has released the plugins
    private static final int EXIT_BACK = 1;
    /**
     * Set by exitRemote for both user-confirmed exit and disconnect; leads to shareCamera.
     */
    private static final int EXIT_SHARE = 2;
    /**
     * Leads back with a kill_channel bundle carrying killChannelInfo.
     */
    private static final int EXIT_KILL_CHANNEL = 5;
    /**
     * Leads to the host list with release_all_fragment set.
     */
    private static final int EXIT_RELEASE_ALL = 6;
    /**
     * Object-map keys read in onCreate. The two size values are unboxed into int fields, so a
     * missing entry throws a NullPointerException there.
     */
    public final static String PLUGIN_PARAMS_FACTORY_KEY = "PLUGIN_PARAMS_FACTORY";
    public final static String CAMERA_JNI_KEY = "PARAM_KEY_CAMERA_JNI";
    public final static String IMAGE_WIDTH_KEY = "image_width";
    public final static String IMAGE_HEIGHT_KEY = "image_height";
    /**
     * Mirrors cameraView.isSurfaceRecording() just after startRecorder, so it is true only when
     * the recorder really started.
     */
    public boolean recording;
    public RemoteCameraJni cameraJni = null;
    public RemoteSoundChatJni soundChatJni;
    public boolean soundOn;
    public int imageHeight;
    public int imageWidth;
    public RemoteDevice remoteDevice;
    public RemoteAddrInfo remoteAddrInfo;
    public CameraView cameraView;
    /**
     * Latest size reported by OnImageSize, unlike imageWidth/imageHeight, which are only the
     * initial values from the object map.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Camera type of the current device, clamped so it is never below 0.
     */
    public int cameraType;
    public PluginParamFactory pluginParamsFactory;
    public CameraDefinitionPopup definitionPopup;
    public ImageSettingPopup imageSettingPopup;
    public CameraSelectPopup cameraSelectPopup = null;
    public View rootView;
    public PopupWindow recordPopup;
    public Timer recordTimer;
    /**
     * Incremented on the Timer thread once per second; resetRecordUi sets it back to 0.
     */
    public int recordSeconds;
    public TextView recordTimeView;
    public SoundListenerAdapter soundChatListener;
    /**
     * Lets onDestroy append the camera event log only on its first run.
     */
    public boolean destroyed;
    public Disposable soundSubscription;
    public SDCardAttr sdCardAttr;
    public Disposable exitSubscription;
    public LoadingDialog exitDialog;
    /**
     * Static, so it is shared by every instance; startExitFlow clears it and onTimeOut sets it so
     * a late exit result is ignored.
     */
    public static boolean timedOut;
    public boolean exitRequestedFlag = false;
    /**
     * Kept so onTimeOut can run the same action the exit flow would have delivered.
     */
    public int pendingAction;
    /**
     * Set once an exit flow starts; after that onStatusChanged no longer raises the disconnect
     * dialog.
     */
    public boolean initialized = false;

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORD_FLAG) {
                String time = (String) msg.obj;
                recordTimeView.setText(time);
            }
        }
    };
    /**
     * Stored by onKillChannel before the exit flow starts, so backWithKillChannel can pass it
     * back.
     */
    public KillChannelInfo killChannelInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        destroyed = false;
        AnalyticsHelper.startSession();
        remoteDevice = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cameraJni = (RemoteCameraJni) getObjectMap().get(CAMERA_JNI_KEY);
        remoteAddrInfo = (RemoteAddrInfo) getArguments().getParcelable("default_p2p_service_info");
        cameraJni.addListener(this);
        cameraJni.addConnectorListener(this);
        imageHeight = (Integer) getObjectMap().get(IMAGE_HEIGHT_KEY);
        imageWidth = (Integer) getObjectMap().get(IMAGE_WIDTH_KEY);
        pluginParamsFactory = (PluginParamFactory) getObjectMap().get(PLUGIN_PARAMS_FACTORY_KEY);
        exitDialog = new LoadingDialog(getActivity());
        exitDialog.setMessage(R.string.exit);
        exitDialog.setTimeout(15000);
        exitDialog.setOnTimeoutListener(this);
        AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_界面");
        WifiRemoteController.getInstance().start();
        registerCallbacks();
    }

    @Override
    public void onResume() {
        // Drawing restarts only if bindCameraView has already attached a view; the screen is kept
        // on while the page is visible.
        super.onResume();
        if (cameraView != null) {
            cameraView.startDraw();
        }
        ScreenOnHelper.setKeepScreenOn(true, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.stopDraw();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WifiRemoteController.getInstance().stop();
        AnalyticsHelper.endSession();
        if (isRecording()) {
            stopRecording();
        }
        releaseRemoteResources();
        releaseCameraPlugin();
        stopSoundChat();
        releaseViews();
        ScreenOnHelper.setKeepScreenOn(false, getActivity());
        RxUtils.disposeAll(soundSubscription, exitSubscription);
        String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        if (!destroyed && !TextUtils.isEmpty(remoteId)) {
            CollectionLog.appendEventLog(remoteId, "camera", getActivity(),
                    DeviceInfoUtils.getOsType(remoteDevice), DeviceInfoUtils.getVersion2(remoteDevice));
        }
        destroyed = true;
        rootView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.containsKey("WEB_VIEW_LOCAL_BACK")
                && data.getBoolean("WEB_VIEW_LOCAL_BACK", false)) {
            setLeavePage(false);
        }
    }

    @Override
    public boolean onDialogClick(int i, int which, Bundle bundle) {
        if (Dialogs.DIALOG_EXIT == i && DialogInterface.BUTTON_POSITIVE == which) {
            exitRemote();
            return true;
        }
        if (Dialogs.DIALOG_DISCONNECT == i && DialogInterface.BUTTON_POSITIVE == which) {
            exitRemote();
            return true;
        }
        return super.onDialogClick(i, which, bundle);
    }

    /**
     * Opens the camera channel for this remote id and subscribes to kill-channel and
     * device-release events. releaseRemoteResources undoes the channel control, the listener and
     * the release callback.
     */
    private void registerCallbacks() {
        ChannelManager.getInstance().connectPlugin(ControlPlugin.CAMERA, DeviceInfoUtils.getRemoteId2(remoteDevice), false);
        ChannelManager.getInstance().registerEventListener(this::onKillChannel);
        RemoteAccessOpener.getInstance().setListener(this::onDeviceReleased);
    }

    private void handleShareResult(boolean share) {
        if (share) {
            shareCamera();
        } else {
            backFragment();
        }
    }

    /**
     * Sends kill_channel=true and the stored info back to the previous page.
     */
    private void backWithKillChannel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("kill_channel", true);
        bundle.putParcelable("kill_channel_info", killChannelInfo);
        backFragment(bundle);
    }

    private void returnToHome() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    /**
     * Stops channel control and drops both registrations made in registerCallbacks; the release
     * listener is cleared by setting it to null.
     */
    private void releaseRemoteResources() {
        ChannelManager.getInstance().stopControl();
        ChannelManager.getInstance().unregisterEventListener();
        RemoteAccessOpener.getInstance().setListener(null);
    }

    private void exitRemote() {
        startExitFlow(EXIT_SHARE);
    }

    /**
     * Maps an exit action to navigation. For example, EXIT_SHARE (2) goes to
     * handleShareResult(true), which saves share info and goes back. Any value not listed goes
     * back with no extras.
     */
    private void handleExitAction(int pendingAction) {
        if (pendingAction == EXIT_KILL_CHANNEL) {
            backWithKillChannel();
        } else if (pendingAction == EXIT_BACK) {
            handleShareResult(false);
        } else if (pendingAction == EXIT_SHARE) {
            handleShareResult(true);
        } else if (pendingAction == EXIT_RELEASE_ALL) {
            returnToHome();
        } else {
            backFragment();
        }
    }

    /**
     * Reads the JSON code field. A code of 0 passes the body on unchanged; any other code becomes
     * an ApiException whose message is the code as text, so code 3 gives message "3".
     */
    public static Publisher<String> parseApiResult(String body) throws Exception {
        int code = JsonRequests.getIntField(body, "code");
        if (code == 0) {
            return Flowable.just(body);
        }
        return Flowable.error(new ApiException(code, String.valueOf(code)));
    }

    private void requestRelease() {
        startExitFlow(EXIT_RELEASE_ALL);
    }

    /**
     * initialized is set before anything else so a status drop during teardown raises no
     * disconnect dialog. The static timedOut is reset for this run and the action stored for
     * onTimeOut. emitExitResult releases the plugins on the io scheduler and delivers the action
     * to onExitResult on the main thread. If the dialog times out first, onTimeOut acts and
     * disposes this subscription.
     */
    private void startExitFlow(int pendingAction) {
        initialized = true;
        timedOut = false;
        this.pendingAction = pendingAction;
        Dialog dialog = exitDialog;
        if (dialog != null) {
            dialog.show();
        }
        exitSubscription = Flowable.create(emitter -> emitExitResult(pendingAction, emitter),
                io.reactivex.BackpressureStrategy.BUFFER)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> onExitResult((Integer) i), e -> onExitError(e));
    }

    /**
     * Stores a ShareInfo with plugin name "camera" and the current time under "isshare", sets
     * "isBack", then goes back.
     */
    private void shareCamera() {
        ShareInfo shareInfo = new ShareInfo();
        long currentTime = System.currentTimeMillis();
        shareInfo.setPluginName("camera");
        shareInfo.setTime(currentTime);
        MmkvPreferences.putObject("isshare", shareInfo, getActivity());
        MmkvPreferences.putBoolean2("isBack", true, getActivity());
        backFragment();
    }

    /**
     * If the plugin reports no cameras or a current device id of -1, only a switching toast is
     * shown. The popup is built once, reused, and centred on rootView, so bindCameraView must have
     * run.
     */
    public void switchCamera() {
        dismissDefinitionPopup();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_camera_switch_camera");
        AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_切换摄像头");
        if (cameraJni.getCameraCount() <= 0 || cameraJni.getCurCameraDeviceId() == -1) {
            showSingleToast(R.string.switching);
            return;
        }
        if (cameraSelectPopup == null) {
            View cameraSelect = LayoutInflater.from(getActivity()).inflate(R.layout.camera_select, null);
            cameraSelectPopup = new CameraSelectPopup(cameraSelect, getActivity(), cameraJni);
            cameraSelectPopup.setOnDismissListener(this);
        }
        if (!cameraSelectPopup.isShowing()) {
            cameraSelectPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The pending P2P-refresh chain is disposed first, so it cannot reach connectMicrophone after
     * soundChatJni is nulled. After one call the plugin is gone, and a second call only disposes
     * again.
     */
    public final void stopSoundChat() {
        RxUtils.disposeAll(soundSubscription);
        if (soundChatJni != null) {
            soundChatJni.removeRemoteSoundChatListener(soundChatListener);
            soundChatJni.stopCapture();
            soundChatJni.CancelPlugin();
            soundChatJni = null;
        }
    }

    /**
     * Returns early while a listener exists whose status is not 4, so a new session starts only on
     * the first call or once the status is 4. A plugin that already exists is not reconnected.
     * Login params lead to a P2P refresh, then the code check, then fresh params, which connect
     * the microphone on the main thread. Any error falls back to the original factory's microphone
     * entry. If pluginParamsFactory is null, the plugin is created but never connected.
     */
    public final void startSoundChat() {
        if (soundChatListener != null && 4 != soundChatListener.getStatus()) {
            return;
        }
        if (soundChatJni == null) {
            soundChatJni = new RemoteSoundChatJni();
            soundChatListener = new SoundListenerAdapter();
            soundChatJni.addRemoteSoundChatListener(soundChatListener);
            if (pluginParamsFactory != null) {
                soundSubscription = Flowable.just(pluginParamsFactory)
                        .flatMap(ExpressLoginHelper::observeLoginParams)
                        .flatMap(this::requestP2pRefresh)
                        .flatMap(RemoteCameraFragment2::parseApiResult)
                        .map(this::fetchPluginParams)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::connectMicrophone, e -> connectMicrophoneAfterError(e));
            }
        }
    }

    /**
     * Cancels the timer and dismisses the popup, then resets the counter and shows the clock
     * formatted for 0 seconds.
     */
    public final void resetRecordUi() {
        AnalyticsHelper.recordEventWithParams(getPluginName(), "远程摄像头_录像", "停止");
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordPopup != null) {
            recordPopup.dismiss();
            recordPopup = null;
        }
        recordSeconds = 0;
        if (recordTimeView != null) {
            recordTimeView.setText(DateTimeUtils.formatSecondsAsClock(0));
        }
    }

    /**
     * Ids passed to showDialogAddSet and matched again in onDialogClick.
     */
    protected class Dialogs {
        private final static int DIALOG_EXIT = 1004;
        private final static int DIALOG_DISCONNECT = 1002;
    }

    public void showExitDialog() {
        AnalyticsHelper.recordEvent(getActivity(), "_remote_camera_exit");
        AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_结束远控");
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_CAMERA_QUIT_DESCRIPTION));
        args.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(Dialogs.DIALOG_EXIT, args);
    }

    // ------------------回调------------------//
    @Override
    public void onStatusChanged(int nOldStatus, int nCurStatus) {
        if (4 == nOldStatus && !initialized) {
            Bundle args = new Bundle();
            args.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            args.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.CNTS_DISCONNECTED));
            args.putBoolean("DIALOG_FULL_SCREEN", true);
            showDialogAddSet(Dialogs.DIALOG_DISCONNECT, args);
        }
    }

    @Override
    public boolean OnRender(int dwWndType) {
        return false;
    }

    @Override
    public void OnImageSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        if (cameraView != null && width > 0 && height > 0) {
            cameraView.onSizeChange(width, height);
        }
        cameraType = cameraJni.getCurrentType(cameraJni.getCurCameraDeviceId());
        cameraType = cameraType < 0 ? 0 : cameraType;
    }

    @Override
    public boolean OnReceiveCameraList() {
        int deviceId = cameraJni.getCameraDeviceId(0);
        cameraJni.connectCamera(deviceId, 640, 480, 15);
        return false;
    }

    @Override
    public boolean OnOperation(int flag, int dwState) {
        return true;
    }

    @Override
    public void onTimeOut() {
        timedOut = true;
        handleExitAction(pendingAction);
        RxUtils.disposeAll(exitSubscription);
    }

    /**
     * Android, iOS and KVM are checked in that order, and anything else gets the computer label.
     * The result is the analytics key and is also passed to ImageSettingPopup.
     */
    public String getPluginName() {
        if (DeviceInfoUtils.isAndroidOs(remoteDevice)) {
            return "安卓摄像头";
        } else if (DeviceInfoUtils.isIosOs(remoteDevice)) {
            return "IOS摄像头";
        } else if (DeviceInfoUtils.isKvmDevice(remoteDevice)) {
            return "控控摄像头";
        }
        return "电脑摄像头";
    }

    // ------------------弹窗------------------//
    public void dismissDefinitionPopup() {
        if (isDefinitionPopupShowing()) {
            definitionPopup.dismiss();
        }
    }

    public void dismissCameraSelectPopup() {
        if (isCameraSelectShowing()) {
            cameraSelectPopup.dismiss();
        }
    }

    public void dismissImageSettingPopup() {
        if (isImageSettingShowing()) {
            imageSettingPopup.dismiss();
        }
    }

    /**
     * Removing the layout listener stops immersive mode being reapplied; orientation and system UI
     * are then put back to their defaults.
     */
    public void releaseViews() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        DeviceHelper.requestDefaultOrientation(getActivity());
        ScreenUtils.resetSystemUi(getActivity());
    }

    @Override
    public void onDismiss() {

    }

    /**
     * If the setting is missing, value stays 0 and the method returns false.
     */
    public boolean isAutoRotateOn() {
        int value = 0;
        try {
            value = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value == 1;
    }

    public boolean isDefinitionPopupShowing() {
        return definitionPopup != null && definitionPopup.isShowing();
    }

    public boolean isImageSettingShowing() {
        return imageSettingPopup != null && imageSettingPopup.isShowing();
    }

    public boolean isCameraSelectShowing() {
        return cameraSelectPopup != null && cameraSelectPopup.isShowing();
    }

    /**
     * True for the same three device kinds that getPluginName labels separately.
     */
    public boolean isPhoneRemote() {
        return DeviceInfoUtils.isAndroidOs(remoteDevice) || DeviceInfoUtils.isIosOs(remoteDevice) || DeviceInfoUtils.isKvmDevice(remoteDevice);
    }


    public boolean isRecording() {
        return recording;
    }

    /**
     * Sends a refresh_p2p_server request for the camera plugin and this remote id, using the
     * factory's refresh session and the origin server IP. The response string then goes to
     * parseApiResult.
     */
    public final Publisher<String> requestP2pRefresh(PluginParamFactory loginParams) throws Exception {
        return ApiClient.requestP2pConnect(loginParams.getRefreshP2pSession(),
                Endpoints.expressLoginUrl,
                "refresh_p2p_server",
                PluginAttributeName.CAMERA.getName(),
                DeviceInfoUtils.getRemoteId2(remoteDevice),
                "",
                remoteAddrInfo.getOriginServerIp(), remoteAddrInfo);
    }

    /**
     * Builds a new factory from the refresh response, based on the current one.
     */
    public final PluginParamFactory fetchPluginParams(String response) throws Exception {
        return ExpressLoginHelper.createLoginParamsFrom("",
                response, pluginParamsFactory);
    }

    @Override
    public void dismissAllPop() {
        dismissImageSettingPopup();
        dismissCameraSelectPopup();
        dismissDefinitionPopup();
        if (exitDialog != null) {
            exitDialog.dismissLoading();
        }
        dismissDialogSet();
    }

    /**
     * Success path: connects the microphone with the refreshed parameters.
     */
    public final void connectMicrophone(PluginParamFactory params) throws Exception {
        soundChatJni.ConnectPlugin(params.findPlugin(PluginName.MICROPHONE.getName()));
    }

    /**
     * Error path: the cause is ignored and the microphone connects with the factory taken in
     * onCreate.
     */
    public final void connectMicrophoneAfterError(Throwable throwable) throws Exception {
        soundChatJni.ConnectPlugin(pluginParamsFactory.findPlugin(PluginName.MICROPHONE.getName()));
    }

    public final void exitByKillChannel() {
        startExitFlow(EXIT_KILL_CHANNEL);
    }

    /**
     * The info is saved before posting, and the exit flow is started through the main handler so
     * it begins on the main thread.
     */
    public final void onKillChannel(KillChannelInfo info) {
        killChannelInfo = info;
        getMainHandler().post(this::exitByKillChannel);
    }

    public final void onDeviceReleased() {
        getMainHandler().post(this::requestRelease);
    }

    /**
     * Does nothing once the timeout has already handled the exit; otherwise navigates, then hides
     * the loading dialog.
     */
    public final void onExitResult(Integer integer) throws Exception {
        if (!timedOut) {
            handleExitAction(integer);
            if (exitDialog != null) {
                exitDialog.dismissLoading();
            }
        }
    }

    /**
     * Only hides the dialog; no navigation happens, so the page stays open.
     */
    public final void onExitError(Throwable throwable) throws Exception {
        if (!timedOut) {
            if (exitDialog != null) {
                exitDialog.dismissLoading();
            }
        }
    }

    /**
     * Releases the camera plugin, then sound. The action is emitted once, unless the subscription
     * was cancelled, for example by onTimeOut.
     */
    public final void emitExitResult(int integer, FlowableEmitter emitter) throws Exception {
        releaseCameraPlugin();
        stopSoundChat();
        if (!emitter.isCancelled()) {
            emitter.onNext(integer);
            emitter.onComplete();
        }
    }

    /**
     * Removes this page's listeners from the camera plugin and cancels it; nulled, so a second call
     * does nothing.
     */
    private void releaseCameraPlugin() {
        if (cameraJni != null) {
            cameraJni.removeListener(this);
            cameraJni.removeConnectorListener(this);
            cameraJni.CancelPlugin();
            cameraJni = null;
        }
    }

    /**
     * Nothing runs once the emitter is cancelled. sdCardAttr is set here, and stopRecording reads
     * it later. Recording starts only if there is enough space, a view is bound and it is not
     * already recording. Low space gives a toast and false, and every path emits one result and
     * completes.
     */
    public final void startRecordingToPath(FlowableEmitter emitter, String path) throws Exception {
        if (!emitter.isCancelled()) {
            sdCardAttr = SdCardDetector.detectSdCard();
            if (SdCardDetector.hasEnoughSpace(sdCardAttr.sdPath)) {
                if (cameraView != null && !cameraView.isSurfaceRecording()) {
                    cameraView.startRecorder();
                    recording = cameraView.isSurfaceRecording();
                    if (recording) {
                        showRecordPopup();
                    }
                } else {
                    recording = false;
                }
            } else {
                showSingleToast(R.string.screenrecord_infos);
                recording = false;
            }
            emitter.onNext(recording);
            emitter.onComplete();
        }
    }

    /**
     * On Q and above it asks for read and write storage permission and records on grant; a denial
     * goes to StoragePermissionErrorHandler and this emitter gets no value. Below Q it shows the
     * SDK-limit toast and emits false.
     */
    public final void checkStoragePermission(FlowableEmitter emitter) throws Exception {
        if (VersionUtils.isAtLeastQ()) {
            RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    path -> startRecordingToPath(emitter, path),
                    new StoragePermissionErrorHandler(getActivity(), false)
            );
        } else {
            if (!emitter.isCancelled()) {
                ToastUtils.showShortToastResource(R.string.screenrecord_sdk_limit, getActivity());
                recording = false;
                emitter.onNext(false);
                emitter.onComplete();
            }
        }
    }

    // ------------------UI相关------------------//
    @Override
    public void setStatusBar(View view) {

    }

    public void addLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Must run before popups or recording, since they anchor on rootView and cameraView. It sets
     * the initial size from the object-map values, and later OnImageSize calls replace it.
     */
    public void bindCameraView(CameraView cameraView, View rootView) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.cameraView.setCameraJni(cameraJni);
        this.cameraView.onSizeChange(imageWidth, imageHeight);
        addLayoutListener();
    }

    @Override
    public void onGlobalLayout() {
        if (!isLeavePage) {
            ScreenUtils.setImmersiveMode(this.getActivity());
        }
    }

    /**
     * Closes the camera-select popup first; the definition popup is built once and then reused.
     */
    public void showDefinitionPopup() {
        dismissCameraSelectPopup();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_camera_switch_definition");
        if (definitionPopup == null) {
            definitionPopup = new CameraDefinitionPopup(getActivity(), cameraJni);
        }
        definitionPopup.showAt(rootView);
        definitionPopup.setOnDismissListener(this);
    }

    public void showImageSettingPopup() {
        AnalyticsHelper.recordEvent(getActivity(), "_remote_camera_image_setting");
        AnalyticsHelper.recordKeyValue(getPluginName(), "远程摄像头_图像设置");
        if (imageSettingPopup == null) {
            imageSettingPopup = new ImageSettingPopup(getActivity(), cameraJni, getPluginName());
        }
        imageSettingPopup.setOnDismissListener(this);
        imageSettingPopup.showAt(rootView);
    }

    /**
     * The popup is 110×40 dp and created once, but the content is inflated on each call. The timer
     * fires at once and then every 1000 ms, posting recordSeconds before incrementing it, so the
     * first text shows 0, then 1, and so on.
     */
    public final void showRecordPopup() {
        AnalyticsHelper.recordEventWithParams(getPluginName(), "远程摄像头_录像", "开始");
        View spaceContent = View.inflate(getActivity(), R.layout.screen_recorder_camera, null);
        if (recordPopup == null) {
            recordPopup = new PopupWindow(spaceContent, ScreenUtils.dpToPx(110, getActivity()), ScreenUtils.dpToPx(40, getActivity()));
        }
        recordPopup.showAtLocation(cameraView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        recordTimeView = (TextView) spaceContent.findViewById(R.id.tv_recorder_time);
        recordTimer = new Timer();
        TimerTask recordTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = uiHandler.obtainMessage();
                msg.what = RECORD_FLAG;
                msg.obj = DateTimeUtils.formatSecondsAsClock(recordSeconds);
                uiHandler.sendMessage(msg);
                recordSeconds++;
            }
        };
        recordTimer.schedule(recordTask, 0, 1000);
    }

    /**
     * Wraps checkStoragePermission so a subscriber gets true when recording started and false
     * otherwise.
     */
    public Flowable<Boolean> recordPermissionObservable() {
        return Flowable.create(emitter -> checkStoragePermission(emitter), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * soundOn becomes true only if a plugin exists after startSoundChat; the analytics events are
     * recorded either way.
     */
    public void startSound() {
        startSoundChat();
        if (soundChatJni != null) {
            soundOn = true;
            soundChatJni.startCapture();
        }
        AnalyticsHelper.recordEventWithParams(getPluginName(), "远程摄像头_声音", "开启");
        AnalyticsHelper.recordEvent(getActivity(), "_remote_camera_open_sound");
    }

    /**
     * Reads sdCardAttr unconditionally, so startRecordingToPath must have set it; onDestroy calls
     * this only while recording. The toast names where the file went: the Q internal-storage text
     * on Q, otherwise external SD or internal storage depending on isOutSD.
     */
    public void stopRecording() {
        if (recording) {
            resetRecordUi();
        }
        recording = false;
        ToastUtils.showLongToastResource(!sdCardAttr.isBuildVersionQ ? sdCardAttr.isOutSD ? R.string.screenrecord_place : R.string.screenrecord_place_internal_storage : R.string.screenrecord_place_internal_storage_q, getActivity());
        if (cameraView != null) {
            cameraView.stopRecorder();
        }
    }

    /**
     * Stops capture but keeps the plugin connected, so a later startSound reuses it without a new
     * P2P refresh.
     */
    public void stopSound() {
        soundOn = false;
        if (soundChatJni != null) {
            soundChatJni.stopCapture();
        }
        AnalyticsHelper.recordEventWithParams(getPluginName(), "远程摄像头_声音", "关闭");
        AnalyticsHelper.recordEvent(getActivity(), "_remote_camera_close_sound");
    }

    public boolean isSoundOn() {
        return soundOn;
    }
}
