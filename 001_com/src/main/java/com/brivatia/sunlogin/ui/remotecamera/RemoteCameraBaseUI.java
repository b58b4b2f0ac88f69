/*
 * Shows a remote device's camera stream in full screen. It works around a RemoteCameraJni handed
 * over through the object map in onCreate, and a subclass supplies the CameraView and root view
 * through setRootView. Camera callbacks size the view and connect the first camera, while the
 * camera-selector, definition and image-setting popups share the root view and close each other. A
 * sound plugin is created on demand and connected through a refreshed P2P address, with a fallback
 * to the original parameters. Leaving goes through onBack, which tears the plugins down off the
 * main thread, and the exit dialog's timeout gives a second exit path.
 */
package com.brivatia.sunlogin.ui.remotecamera;

import android.Manifest;
import android.app.Dialog;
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
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.entity.PluginAttributeName;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.popup.CameraDefinitionPopup;
import com.brivatia.sunlogin.popup.CameraImageSettingPopup;
import com.brivatia.sunlogin.popup.CameraSelectorPopup;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SDCardUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.brivatia.sunlogin.widget.CameraView;
import com.brivatia.sunlogin.listener.SoundListenerAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for the loading-dialog timeout, plugin connection status, camera
 * events, popup dismissal and global layout, so each registration passes this.
 */
public class RemoteCameraBaseUI extends FragmentUI implements LoadingDialog.OnTimeoutListener, JavaPlugin.IConnectorListener,
        IRemoteCameraListener, PopupWindow.OnDismissListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Object-map keys read and removed in onCreate. The caller must store the camera plugin, the
     * factory and both image sizes under them before this fragment is created.
     */
    public static final String PARAM_KEY_CAMERA_JNI = "PARAM_KEY_CAMERA_JNI";
    public static final String PLUGIN_PARAMS_FACTORY = "PLUGIN_PARAMS_FACTORY";
    public static final String IMAGE_HEIGHT = "image_height";
    public static final String IMAGE_WIDTH = "image_width";

    /**
     * Exit types passed to onBack and mapped to a back result in exitBackFragment; any other value
     * falls through to a plain backFragment().
     */
    private static final int EXIT_BACK_FRAGMENT = 1;
    private static final int EXIT_BACK_SHARE_BACK = 2;
    private static final int EXIT_BACK_KILL_CHANNEL = 5;
    /**
     * Static, so one flag is shared by every instance. onBack clears it and onTimeOut sets it, and
     * the completion handler in onBack skips its exit once it is set, so the page is left only
     * once.
     */
    private static boolean isTimeout;

    private View rootView;
    private CameraView cameraView;
    /**
     * Set by onBack so onStatusChanged no longer raises the connection dialog during an exit
     * already under way.
     */
    private boolean isActiveBack = false;
    private boolean isSoundConnected;
    /**
     * Guards the exit log in onDestroy so it is sent at most once per instance.
     */
    private boolean isDestroy;
    /**
     * isUseTrial comes from the arguments; isStartTrial keeps doFunctionTrial from starting a
     * second countdown.
     */
    private boolean isUseTrial = false;
    private boolean isStartTrial = false;

    private Disposable disposable;
    private Disposable refreshP2PAddr;
    private CameraDefinitionPopup cameraDefinitionPopup;
    private LoadingDialog exitLoading;
    private CameraImageSettingPopup cameraImageSettingPopup;
    private CameraSelectorPopup m_camera_select = null;

    /**
     * Remembered by onBack so onTimeOut can exit with the same type when the teardown outlasts the
     * loading dialog.
     */
    private int currentExitType;
    /**
     * Taken from the object map in onCreate and set to null on an IO thread inside onBack once the
     * plugin is cancelled.
     */
    protected RemoteCameraJni mCamJni = null;

    /**
     * Filled only by startScreenRecorder after storage permission is granted; stopScreenRecorder
     * reads it to choose its toast text.
     */
    private SDCardAttr mSdCardPath;
    private KillChannelInfo killChannelInfo;
    private RemoteAddrInfo remoteAddrInfo;
    private RemoteSoundChatJni mSndJni;
    private RemoteDevice mHost;
    private PluginParamsFactory pluginParamsFactory;
    private SoundListenerAdapter mSndListener;
    private PopupWindow mRecorderPopWindow;
    private TextView mTv_recorder_time;
    private Timer mRecorderTimer;
    private boolean isScreenRecorder;
    /**
     * Elapsed recording seconds, incremented on the timer thread and reset to zero in
     * cancelRecorderWindow.
     */
    private int seconds;

    /**
     * Last size reported by OnImageSize, stored even when a zero or negative value is kept from
     * the view.
     */
    protected int mWidth;
    protected int mHeight;

    /**
     * Type of the current camera as reported by the plugin, clamped to at least 0.
     */
    protected int mCurrentType;
    /**
     * Initial image size from the object map, applied to the view in setRootView before any
     * OnImageSize arrives.
     */
    protected int mImageHeight;
    protected int mImageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        // The remote device looked up here is used by getScreenName, the sound plugin's address
        // refresh and the exit log.
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        isUseTrial = getArguments().getBoolean("KEY_IS_USE_TRIAL");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mCamJni = (RemoteCameraJni) getObjectMap().getAndRemove(PARAM_KEY_CAMERA_JNI);
        remoteAddrInfo = getArguments().getParcelable("default_p2p_service_info");
        // Registers this as camera and connection listener right after taking the plugin, so later
        // events reach OnReceiveCameraList, OnImageSize and onStatusChanged.
        mCamJni.addListener(this);
        mCamJni.addConnectorListener(this);
        // These casts unbox to int, so a missing size entry throws here; both sizes must be
        // present.
        mImageHeight = (int) getObjectMap().getAndRemove(IMAGE_HEIGHT);
        mImageWidth = (int) getObjectMap().getAndRemove(IMAGE_WIDTH);
        pluginParamsFactory = (PluginParamsFactory) getObjectMap().getAndRemove(PLUGIN_PARAMS_FACTORY);
        // The exit dialog times out after 15 000 ms and then calls onTimeOut, which leaves the
        // page even if the teardown in onBack is still running.
        exitLoading = new LoadingDialog(getActivity());
        exitLoading.setTips(R.string.exit);
        exitLoading.setTimeOut(15_000);
        exitLoading.setOnTimeoutListener(this);
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_界面");
        // Connects through the channel manager and starts any trial countdown once the host and
        // plugin are known.
        attachChannelManager();
        doFunctionTrial();
    }

    /**
     * Registers the camera plugin with the shared channel manager and subscribes to kill-channel
     * notices. A notice stores its info for backWithKillChannel and posts
     * onBack(EXIT_BACK_KILL_CHANNEL) to the main handler, so the exit runs on that handler's
     * thread whatever thread delivered the notice.
     */
    private void attachChannelManager() {
        ChannelManagerUtils.getInstance().doConnectPlugin(ControlPlugin.CAMERA, RemoteDeviceUtils.getRemoteId(mHost), false);
        ChannelManagerUtils.getInstance().attachKillChannelInfo(info -> {
            killChannelInfo = info;
            getMainHandler().post(() -> onBack(EXIT_BACK_KILL_CHANNEL));
        });
    }

    /**
     * Counterpart of attachChannelManager, called from onDestroy.
     */
    private void detachChannelManager() {
        ChannelManagerUtils.getInstance().disConnectPlugin();
        ChannelManagerUtils.getInstance().detachKillChannelInfo();
    }

    /**
     * Starts the countdown only when the arguments asked for a trial, a positive duration remains
     * and none was started yet. When the trial stops, the page exits through the same path as the
     * confirmed quit dialog.
     */
    private void doFunctionTrial() {
        if (!isStartTrial && isUseTrial && HostFunctionTrialUtils.getInstance().getTrialDuration() > 0) {
            isStartTrial = true;
            HostFunctionTrialUtils.getInstance().startTrialCountDown(new HostFunctionTrialUtils.OnTrialCountDownListener() {
                @Override
                public void onStartTrial() {
                    HostFunctionTrialUtils.getInstance().updateHostFunctionTrialTimes("camera");
                }

                @Override
                public void onStopTrial() {
                    dialogConfirmBack();
                }
            });
        }
    }

    /**
     * Picks one of four fixed labels by checking the host platform in order, with the last label
     * for any other host. The result feeds the statistics events and the image-setting popup.
     */
    public String getScreenName() {
        if (RemoteDeviceUtils.isAndroid(mHost)) {
            return "安卓摄像头";
        } else if (RemoteDeviceUtils.isIOS(mHost)) {
            return "IOS摄像头";
        } else if (RemoteDeviceUtils.isOrayKvm(mHost)) {
            return "控控摄像头";
        } else {
            return "电脑摄像头";
        }
    }

    /**
     * Must be called by the subclass once its views exist. It binds the plugin to the view, gives
     * the view the initial image size from onCreate and starts the global layout listener that
     * keeps full screen.
     */
    protected void setRootView(CameraView cameraView, View rootView) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.cameraView.setCameraJni(mCamJni);
        this.cameraView.onSizeChange(mImageWidth, mImageHeight);
        setLayoutListener();
    }

    protected void setLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Undoes setLayoutListener and restores the default orientation and the non-full-screen state.
     * onDestroy also calls it before rootView is cleared.
     */
    protected void hideLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        DeviceHelper.requestDefaultOrientation(getActivity());
        DisplayUtils.quitFullScreenStatus(getActivity());
    }

    /**
     * True for the three host kinds that getScreenName labels specially, and false for every other
     * host.
     */
    protected boolean isHideSoundPlugin() {
        return RemoteDeviceUtils.isAndroid(mHost)
                || RemoteDeviceUtils.isIOS(mHost)
                || RemoteDeviceUtils.isOrayKvm(mHost);
    }

    /**
     * Capture starts right after the plugin object exists, without waiting for the asynchronous
     * connect. isSoundConnected is set only when that object is non-null.
     */
    protected void startSoundPlugin() {
        ConnectSoundPlugin();
        if (null != mSndJni) {
            isSoundConnected = true;
            mSndJni.startCapture();
        }
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_声音", "开启");
        StatisticUtil.onEvent(getActivity(), "_remote_camera_open_sound");
    }

    /**
     * Clears the flag even when no sound plugin exists, so isSoundConnected reports false after
     * any stop.
     */
    protected void stopSoundPlugin() {
        isSoundConnected = false;
        if (null != mSndJni) {
            mSndJni.stopCapture();
        }
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_声音", "关闭");
        StatisticUtil.onEvent(getActivity(), "_remote_camera_close_sound");
    }

    protected boolean isSoundConnected() {
        return isSoundConnected;
    }

    /**
     * Only asks for confirmation. Dialog 1004 is handled in onDialogClick, where the positive
     * button leads to the exit path.
     */
    protected void closeRemoteCamera() {
        StatisticUtil.onEvent(getActivity(), "_remote_camera_exit");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_结束远控");
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_CAMERA_QUIT_DESCRIPTION));
        bundle.putBoolean("DIALOG_FULL_SCREEN", true);
        showDialogAddSet(1004, bundle);
    }

    /**
     * Closes the definition popup first so only one popup covers the view. The selector is built
     * once and reused. It is shown only when the plugin reports at least one camera and a current
     * device id other than -1; otherwise a toast is shown.
     */
    protected void switchCamera() {
        hideCameraDefinitionPopup();
        StatisticUtil.onEvent(getActivity(), "_remote_camera_switch_camera");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_切换摄像头");
        if (mCamJni.getCameraCount() > 0 && mCamJni.getCurCameraDeviceId() != -1) {
            if (m_camera_select == null) {
                View camera_select = LayoutInflater.from(getActivity()).inflate(R.layout.camera_select, null);
                m_camera_select = new CameraSelectorPopup(camera_select, getActivity(), mCamJni);
                m_camera_select.setOnDismissListener(this);
            }
            if (!m_camera_select.isShowing())
                m_camera_select.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else {
            showSingleToast(R.string.switching);
        }
    }

    /**
     * The popup is built once with the screen name and then reused; the dismiss listener is
     * attached again on every show.
     */
    protected void showImageSettingPopup() {
        StatisticUtil.onEvent(getActivity(), "_remote_camera_image_setting");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_图像设置");
        if (cameraImageSettingPopup == null) {
            cameraImageSettingPopup = new CameraImageSettingPopup(getActivity(), mCamJni, getScreenName());
        }
        cameraImageSettingPopup.setOnDismissListener(this);
        cameraImageSettingPopup.show(rootView);
    }

    protected void hideImageSettingPopup() {
        if (isCameraImageSettingPopupShow()) {
            cameraImageSettingPopup.dismiss();
        }
    }

    protected boolean isCameraImageSettingPopupShow() {
        return cameraImageSettingPopup != null && cameraImageSettingPopup.isShowing();
    }

    protected boolean isCameraSelectPopupShow() {
        return m_camera_select != null && m_camera_select.isShowing();
    }

    protected void hideCameraSelectPopup() {
        if (isCameraSelectPopupShow()) {
            m_camera_select.dismiss();
        }
    }

    /**
     * Reads the system auto-rotate setting. If the setting is missing, the value stays 0 and the
     * method returns false; it returns true only when the value equals the constant on the return
     * line, which is 1.
     */
    protected boolean isAccelerometerRotation() {
        int isAutoRotation = 0;
        try {
            isAutoRotation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAutoRotation == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * Mirror of switchCamera: hides the camera selector first, then shows a lazily built
     * definition popup that is reused afterwards.
     */
    protected void showCameraDefinitionPopup() {
        hideCameraSelectPopup();
        StatisticUtil.onEvent(getActivity(), "_remote_camera_switch_definition");
        if (cameraDefinitionPopup == null) {
            cameraDefinitionPopup = new CameraDefinitionPopup(getActivity(), mCamJni);
        }
        cameraDefinitionPopup.show(rootView);
        cameraDefinitionPopup.setOnDismissListener(this);
    }

    protected boolean isCameraDefinitionPopupShow() {
        return cameraDefinitionPopup != null && cameraDefinitionPopup.isShowing();
    }

    protected void hideCameraDefinitionPopup() {
        if (isCameraDefinitionPopupShow()) {
            cameraDefinitionPopup.dismiss();
        }
    }

    /**
     * Creates the sound plugin only when none exists. With a params factory, it refreshes the P2P
     * address for the camera; when the reply's code is 0, it connects the microphone plugin with
     * params built from that reply. A non-zero code becomes an ApiException, and any error falls
     * back to connecting with the original factory. Without a factory the plugin object exists but
     * no connect is made.
     */
    private void ConnectSoundPlugin() {
        // Only (re)connect when there is no listener yet or the previous one reports status 4
        if ((null != mSndListener) && (4 != mSndListener.getStatus()))
            return;

        if (null == mSndJni) {
            mSndJni = new RemoteSoundChatJni();

            mSndListener = new SoundListenerAdapter();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            if (pluginParamsFactory != null) {
                refreshP2PAddr = Flowable.just(pluginParamsFactory)
                        .flatMap(PluginConnectionUtils::transformExpressFactory)
                        .flatMap(pluginParamsFactory1 -> RequestServerUtils.refreshP2pService(pluginParamsFactory1.getRefreshP2pSession(),
                                pluginParamsFactory1.getRemoteAddr(), "refresh_p2p_server", PluginAttributeName.CAMERA.getName(),
                                RemoteDeviceUtils.getRemoteId(mHost), "", remoteAddrInfo.getOriginServerIp(), remoteAddrInfo))
                        .flatMap(result -> {
                            // Example: a reply with code 0 passes on, while code 3 becomes
                            // ApiException(3, "3") and the error handler below connects with the
                            // original params.
                            int code = JSONUtils.parseJsonInt(result, "code");
                            if (code == 0) {
                                return Flowable.just(result);
                            }
                            return Flowable.error(new ApiException(code, String.valueOf(code)));
                        })
                        .map(result -> PluginConnectionUtils.getExpressPlugin("", result, pluginParamsFactory))
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(factory -> mSndJni.ConnectPlugin(factory.generatePluginParams(PluginName.MICROPHONE.getName())),
                                throwable -> mSndJni.ConnectPlugin(pluginParamsFactory.generatePluginParams(PluginName.MICROPHONE.getName())));
            }
        }
    }

    /**
     * On the positive button, dialogs 1004 and 1002 both lead to the same exit and consume the
     * click; other ids and buttons go to the parent.
     */
    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        if (1004 == dialogId && Dialog.BUTTON_POSITIVE == which) {
            dialogConfirmBack();
            return true;
        } else if (1002 == dialogId && Dialog.BUTTON_POSITIVE == which) {
            dialogConfirmBack();
            return true;
        } else {
            return super.onDialogClick(dialogId, which, bundle);
        }
    }

    /**
     * Exits with EXIT_BACK_SHARE_BACK. During a trial, backFragment(boolean) returns the
     * stop-trial result instead of writing the share record.
     */
    private void dialogConfirmBack() {
        onBack(EXIT_BACK_SHARE_BACK);
    }

    /**
     * Removes the listener before stopping capture and cancelling, then drops the reference so a
     * later ConnectSoundPlugin call may build a new plugin; mSndListener itself is kept.
     */
    private void CancelSndJni() {
        if (null != mSndJni) {
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.CancelPlugin();
            mSndJni = null;
        }
    }

    /**
     * Shows the exit dialog and cancels any pending address refresh. Then, on an IO thread, it
     * removes this listener from the camera plugin, cancels both plugins and emits the exit type.
     * Back on the main thread the page is left with that type unless onTimeOut already fired; an
     * error only hides the dialog. The Disposable is kept so onTimeOut and onDestroy can cancel
     * this work.
     */
    private void onBack(int exitType) {
        isActiveBack = true;
        isTimeout = false;
        currentExitType = exitType;

        if (exitLoading != null) {
            exitLoading.show();
        }
        Subscribe.disposable(refreshP2PAddr);

        disposable = Flowable.create((FlowableEmitter<Integer> emitter) -> {
            if (mCamJni != null) {
                mCamJni.removeListener(this);
                mCamJni.CancelPlugin();
                mCamJni = null;
            }
            CancelSndJni();
            // Skips emitting once the subscription was disposed, for example by onTimeOut, so no
            // exit is delivered after that.
            if (!emitter.isCancelled()) {
                emitter.onNext(exitType);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exitType1 -> {
                            // After a timeout the page was already left in onTimeOut, so a second
                            // exit is skipped here.
                            if (!isTimeout) {
                                exitBackFragment(exitType1);
                                if (exitLoading != null) {
                                    exitLoading.dismissLoadingDialog();
                                }
                            }
                        },
                        throwable -> {
                            if (!isTimeout && exitLoading != null) {
                                exitLoading.dismissLoadingDialog();
                            }
                        });
    }


    /**
     * Maps the exit type: kill channel returns the kill info, EXIT_BACK_FRAGMENT a plain back and
     * EXIT_BACK_SHARE_BACK a back with the share record. Any other value uses backFragment() with
     * no result.
     */
    private void exitBackFragment(int exitType) {
        if (exitType == EXIT_BACK_KILL_CHANNEL) {
            backWithKillChannel();
        } else if (exitType == EXIT_BACK_FRAGMENT) {
            backFragment(false);
        } else if (exitType == EXIT_BACK_SHARE_BACK) {
            backFragment(true);
        } else {
            backFragment();
        }
    }

    /**
     * The result carries the info saved by the kill-channel callback in attachChannelManager.
     */
    private void backWithKillChannel() {
        Bundle result = new Bundle();
        result.putBoolean("kill_channel", true);
        result.putParcelable("kill_channel_info", killChannelInfo);
        backFragment(result);
    }

    /**
     * A trial takes priority over sharing: with isUseTrial set, the result always carries
     * stop_trial and service id 8, whatever needBackShare is.
     */
    private void backFragment(boolean needBackShare) {
        if (isUseTrial) {
            Bundle stopTrialResult = new Bundle();
            stopTrialResult.putBoolean("stop_trial", true);
            stopTrialResult.putInt("function_trial_service_id", 8);
            backFragment(stopTrialResult);
        } else if (needBackShare) {
            shareBack();
        } else {
            backFragment();
        }
    }

    /**
     * Writes a ShareInfo for "camera" stamped with the current time under isshare, and sets
     * isBack. Both writes happen before backFragment(), so they are stored by the time the page is
     * left.
     */
    private void shareBack() {
        ShareInfo info = new ShareInfo();
        long time = System.currentTimeMillis();
        info.setPluginName("camera");
        info.setTime(time);
        SPUtils.putObject("isshare", info, getActivity());
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }


    /**
     * Sets the shared flag first, so a late completion of the onBack work does not leave the page
     * a second time. It then exits with the saved type and disposes the teardown.
     */
    @Override
    public void onTimeOut() {
        isTimeout = true;
        exitBackFragment(currentExitType);
        Subscribe.disposable(disposable);
    }

    /**
     * Only status 4 reacts, and only when no exit is under way. It shows dialog 1002 with the
     * CNTS_DISCONNECTED text, whose positive button exits like the quit dialog.
     */
    @Override
    public void onStatusChanged(int status, int reason) {
        if (4 == status && !isActiveBack) {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.CNTS_DISCONNECTED));
            bundle.putBoolean("DIALOG_FULL_SCREEN", true);
            showDialogAddSet(1002, bundle);
        }
    }

    /**
     * When the camera list arrives, connects the camera at index 0 with 640 by 480 and 15 as the
     * last argument, however many cameras are listed.
     */
    @Override
    public boolean OnReceiveCameraList() {
        int id = mCamJni.getCameraDeviceId(0);
        mCamJni.connectCamera(id, 640, 480, 15);
        return false;
    }

    @Override
    public boolean OnOperation(int opcode, int status) {
        return true;
    }

    /**
     * Stores the size on every call but resizes the view only when both sides are positive, so 0
     * by 480 is kept in the fields but not passed on. A negative camera type becomes 0; for
     * example, -1 gives 0.
     */
    @Override
    public void OnImageSize(int nWidth, int nHeight) {
        mWidth = nWidth;
        mHeight = nHeight;
        if (cameraView != null && nWidth > 0 && nHeight > 0) {
            cameraView.onSizeChange(nWidth, nHeight);
        }

        int curCameraId = mCamJni.getCurCameraDeviceId();
        mCurrentType = mCamJni.getCurrentType(curCameraId);
        if (mCurrentType < 0) {
            mCurrentType = 0;
        }
    }

    @Override
    public boolean OnRender(int cameratype) {
        return false;
    }


    /**
     * Drawing follows visibility: resume starts it and asks the activity for full screen, and
     * pause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.startDraw();
        }
        getMainActivity().requestFullScreen(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.stopDraw();
        }
    }


    /**
     * Overridden with an empty body, so the parent's status bar handling does not run for this
     * page.
     */
    @Override
    protected void setStatusBar(View rootView) {

    }

    /**
     * Hides every popup, the exit dialog and the dialog set in one call.
     */
    @Override
    protected void dismissAllPop() {
        hideImageSettingPopup();
        hideCameraSelectPopup();
        hideCameraDefinitionPopup();
        if (exitLoading != null) {
            exitLoading.dismissLoadingDialog();
        }
        dismissDialogSet();
    }

    /**
     * Shared dismiss listener for all popups; it does nothing.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Emits true when recording started. It emits false when storage is unavailable, the view is
     * missing or already recording, or BuildConfig.hasJellyBeanMr2() is false. The grant callback
     * records the storage path for stopScreenRecorder. isScreenRecorder is read back from the view
     * after startRecorder, so a start that did not take effect yields false and shows no timer
     * window.
     */
    protected Flowable<Boolean> startScreenRecorder() {
        return Flowable.create(emitter -> {
            if (BuildConfig.hasJellyBeanMr2()) {
                Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        success -> {
                            if (!emitter.isCancelled()) {
                                mSdCardPath = SDCardUtils.getSdCardPath();
                                if (SDCardUtils.isAvailable(mSdCardPath.sdPath)) {
                                    if (cameraView != null && !cameraView.isSurfaceRecording()) {
                                        cameraView.startRecorder();
                                        isScreenRecorder = cameraView.isSurfaceRecording();
                                        if (isScreenRecorder) {
                                            showRecorderWindow();
                                        }
                                    } else {
                                        isScreenRecorder = false;
                                    }
                                } else {
                                    showSingleToast(R.string.screenrecord_infos);
                                    isScreenRecorder = false;
                                }
                                emitter.onNext(isScreenRecorder);
                                emitter.onComplete();
                            }
                        }, new ExternalStorageNoGrant(getActivity(), false));
            } else {
                if (!emitter.isCancelled()) {
                    ToastUtils.showSingleToast(R.string.screenrecord_sdk_limit, getActivity());
                    isScreenRecorder = false;
                    emitter.onNext(isScreenRecorder);
                    emitter.onComplete();
                }
            }

        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Reads mSdCardPath, so it relies on an earlier granted startScreenRecorder. Toast choice:
     * with isBuildVersionQ set, the Q internal-storage text is shown; otherwise the external-card
     * text when isOutSD is set, else the internal-storage text.
     */
    protected void stopScreenRecorder() {
        if (isScreenRecorder) {
            cancelRecorderWindow();
        }
        isScreenRecorder = false;
        int resStringId = R.string.screenrecord_place_internal_storage_q;
        if (!mSdCardPath.isBuildVersionQ) {
            if (mSdCardPath.isOutSD) {
                resStringId = R.string.screenrecord_place;
            } else {
                resStringId = R.string.screenrecord_place_internal_storage;
            }
        }
        ToastUtils.showLongSingleToast(resStringId, getActivity());
        if (cameraView != null) {
            cameraView.stopRecorder();
        }
    }

    protected boolean isRecorder() {
        return isScreenRecorder;
    }

    /**
     * Bound to the main looper, so the time updates sent from the timer thread are applied to the
     * TextView on the UI thread. Message 50001 carries the formatted time string.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 50001) {
                String timerString = (String) msg.obj;
                mTv_recorder_time.setText(timerString);
            }
        }
    };

    /**
     * Shows a small window at the top centre of the camera view and starts a Timer that ticks
     * every 1000 ms from a 0 delay. Each tick formats seconds before incrementing it, so the first
     * tick shows 0 and the third shows 2.
     */
    private void showRecorderWindow() {
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_录像", "开始");
        View view = View.inflate(getActivity(), R.layout.screen_recorder_camera, null);
        int width = DisplayUtils.dp2px(110, getActivity());
        int height = DisplayUtils.dp2px(40, getActivity());
        if (mRecorderPopWindow == null) {
            mRecorderPopWindow = new PopupWindow(view, width, height);
        }
        mRecorderPopWindow.showAtLocation(cameraView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
        mTv_recorder_time = view.findViewById(R.id.tv_recorder_time);

        mRecorderTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 50001;
                String timerString = DateUtils.changeSecondsToString(seconds);
                msg.obj = timerString;
                mHandler.sendMessage(msg);
                seconds++;
            }
        };
        mRecorderTimer.schedule(task, 0, 1000);
    }

    /**
     * Stops the timer before closing the window so no more ticks are queued. It then resets
     * seconds and the label so the next recording starts from zero.
     */
    private void cancelRecorderWindow() {
        StatisticUtil.sendSensorEvent(getScreenName(), "远程摄像头_录像", "停止");
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
        }
        if (mRecorderPopWindow != null) {
            mRecorderPopWindow.dismiss();
            mRecorderPopWindow = null;
        }

        seconds = 0;
        if (mTv_recorder_time != null) {
            String zeroTime = DateUtils.changeSecondsToString(0);
            mTv_recorder_time.setText(zeroTime);
        }
    }

    /**
     * Runs on every layout pass of rootView and applies full screen again unless isLeavePage is
     * set.
     */
    @Override
    public void onGlobalLayout() {
        if (!isLeavePage)
            DisplayUtils.setFullScreenStatus(getActivity());
    }

    /**
     * A result whose WEB_VIEW_LOCAL_BACK entry is true clears the leave-page flag, so
     * onGlobalLayout applies full screen again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null && bundle.containsKey("WEB_VIEW_LOCAL_BACK")
                && bundle.getBoolean("WEB_VIEW_LOCAL_BACK", false)) {
            setLeavePage(false);
        }
    }

    /**
     * Stops the trial countdown, ends any recording with its toast, detaches from the channel
     * manager and drops the layout listener and full screen. It then disposes pending streams and
     * sends the exit log once if the remote id is non-empty; rootView is cleared last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isUseTrial) {
            HostFunctionTrialUtils.getInstance().cancelTrialCountDown();
        }
        if (isRecorder()) {
            stopScreenRecorder();
        }
        detachChannelManager();
        hideLayoutListener();
        getMainActivity().requestFullScreen(false);
        Subscribe.disposable(refreshP2PAddr, disposable);
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        if (!isDestroy && !TextUtils.isEmpty(remoteId)) {
            String plugin = "camera";
            RemoteControlLogUtils.sendUploadExitControlLogInfo(remoteId, plugin, getActivity(),
                    RemoteDeviceUtils.getDisplayPlatform(mHost), RemoteDeviceUtils.getVersion(mHost));
        }
        isDestroy = true;
        this.rootView = null;
    }
}
