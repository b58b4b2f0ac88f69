package remotedesktop;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.desktop.RemoteControlInfo;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.LockDisplay;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;

import player.callback.RemoteScreenListener;

import android.app.Dialog;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.dialog.ParallelDialog;
import app.fragment.BaseFragment;
import app.ixrolin.LoadingPopupManager;
import app.listener.TransferListener;
import app.mvp.MvpView;
import app.mvp.Presenter;
import app.util.ClipboardHelper;
import app.util.MmkvPreferences;
import app.util.ScreenRecordController;
import app.util.ServiceDocDialogs;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the remote desktop session screens (desktop, watch and KVM). It takes the session's
 * desktop plugin from PluginManager, listens to its connection, screen and lock events and hands
 * them to the screen through the on* hooks, and holds the state the screens share: the control and
 * cursor modes, the remote device, the lock-screen unlocker, the loading popup, sound, recording,
 * the touch-to-mouse buttons and the function-list helpers.
 */
public abstract class RemoteDesktopFragment2<V extends MvpView, P extends Presenter<V>> extends BaseFragment
        implements IRemoteDesktopListener, JavaPlugin.IConnectorListener {

    public static final String KEY_PLUGIN_INDEX = "REMOTE_DESKTOP_PLUGIN_INDEX";
    public static final String KEY_IS_CONTROL = "PARAM_IS_CONTROL";
    public static final String KEY_REMOTE_ID = "KEY_REMOTE_ID";
    public static final String KEY_FAST_CODE = "PARAM_IS_FAST_CODE";
    public static final String KEY_PLATFORM = "PLATFORM";
    /** Status the connector reports once the plugin is connected. */
    public static final int STATUS_CONNECTED = 2;

    public P presenter;
    public RemoteDesktopJni remoteDesktopJni;
    public int pluginIndex;
    /** True for a control session, false for watching. Both names are read by the screens. */
    public boolean controlMode = true;
    public boolean desktopMode = true;
    /** Pointer (cursor) mode instead of touch mode. */
    public boolean cursorMode;
    /** Remote id of the host, or the fast code of a fast-code session. */
    public String remoteId;
    public String hostId;
    public boolean isMiteBex;
    public RemoteDevice remoteDevice;
    public LockScreenController lockScreenController;
    public LoadingPopupManager loadingPopupManager;
    public ScreenRecordController screenRecordController;
    public ScreenRecordController keyboardHelper;
    public View autoUnlockView;
    public View biometricUnlockView;
    public int frameCount;
    public boolean isInitialized;
    public boolean isConnected;
    /** Set once loading was cancelled or the session is being left. */
    public boolean loadingFailed;
    public boolean overlayDisabled;
    public boolean soundOn;
    public boolean privateChannelOn;
    public boolean touchBlocked;
    public boolean autoHide = true;
    public boolean softInputShown;
    public int bottomOffset;
    public int gameFps;
    public DiagnosticNetWorkInfoRes networkInfo;
    public Dialog pendingDialog;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public final Rect visibleFrame = new Rect();
    public double scrollAngle = 90d;
    public View rootView;
    public GlSurfaceMaskLayer desktopLayer;
    public View mouseView;

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        Bundle args = getArguments();
        if (args != null) {
            pluginIndex = args.getInt(KEY_PLUGIN_INDEX);
            controlMode = args.getBoolean(KEY_IS_CONTROL, true);
            isMiteBex = args.getBoolean(KEY_FAST_CODE);
            remoteId = args.getString(KEY_REMOTE_ID);
        }
        desktopMode = controlMode;
        remoteDevice = TextUtils.isEmpty(remoteId) ? null : DeviceCache.findRemoteDevice(remoteId);
        hostId = remoteId;
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        remoteDesktopJni = PluginManager.getInstance().getJni(pluginIndex);
        if (remoteDesktopJni != null) {
            remoteDesktopJni.addListener(this);
            remoteDesktopJni.addConnectorListener(this);
            remoteDesktopJni.addOnGetBlackScreenListener(this::onBlackScreenChanged);
            remoteDesktopJni.resetNetworkDiagnosis();
            remoteDesktopJni.startNetworkDiagnosis();
            remoteDesktopJni.setUuProStatusChangeListener((connected, relative) -> {
                setCursorVisible(relative);
                setRelativeMouseMode(relative);
            });
        }
        // Pointer mode is kept per host; a connected Bluetooth mouse does not change it here.
        cursorMode = MmkvPreferences.getBoolean2("remote_desktop_mode_cursor" + remoteId, false, getActivity());
        lockScreenController = new LockScreenController(this, remoteDesktopJni, remoteId);
        lockScreenController.setOnLockStatusListener(new TransferListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStateChanged(boolean locked, boolean changed) {
                onLockStateChanged(locked);
            }
        });
        loadingPopupManager = new LoadingPopupManager(getLocalManager(), getActivity());
        screenRecordController = new ScreenRecordController(remoteDesktopJni);
        ClipboardHelper.startClipboardService(getActivity(), pluginIndex);
        addLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRestore();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPausedReset();
    }

    @Override
    public void onStop() {
        super.onStop();
        onPageHidden();
        onSessionSuspend();
    }

    @Override
    public void onDestroy() {
        removeLayoutListener();
        if (presenter != null) {
            presenter.detachView();
        }
        if (lockScreenController != null) {
            lockScreenController.dismissDialog();
        }
        if (loadingPopupManager != null) {
            loadingPopupManager.dismissIfShowing();
        }
        ClipboardHelper.stopClipboardService(getActivity());
        releaseDesktop();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroy();
    }

    // ---- hooks the screens override (and call through) ----

    public void onResumeRestore() {
    }

    public void onPausedReset() {
    }

    public void onPageHidden() {
    }

    public void onSessionSuspend() {
    }

    public void onShowOperation() {
    }

    public void onBlackScreenChanged(boolean open) {
    }

    public void onLockStateChanged(boolean locked) {
    }

    public void onScreenRectChanged(int state, Rect rect) {
    }

    public void onWindowInsetsChanged(int statusBarHeight, Rect keyboardBounds) {
    }

    public void onKeyboardLayoutChanged(int keyboardHeight, Rect visibleScreenArea) {
    }

    public void onDesktopFirstShown() {
    }

    public void onOperationViewShown() {
        onShowOperation();
    }

    public void onOperationViewHidden() {
    }

    public void onHostSwitched() {
    }

    /** The host's list of menu functions is known (after the first frame). */
    public void onDefaultMenuReady() {
    }

    /** The compression (desktop) mode was switched. */
    public void onModeChanged(int mode) {
    }

    /** The private forwarding channel was opened or closed; screens override one of the pairs. */
    public void onTransferEnabled() {
    }

    public void onTransferDisabled() {
    }

    public void onSpecialChannelOpened() {
    }

    public void onSpecialChannelClosed() {
    }

    /** The host switched the relative (UU) mouse mode; screens override one of the two. */
    public void setCursorVisible(boolean relative) {
    }

    public void setRelativeMouseMode(boolean relative) {
    }

    // ---- plugin callbacks ----

    @Override
    public void onStatusChanged(int oldStatus, int newStatus) {
        isConnected = newStatus == STATUS_CONNECTED;
    }

    @Override
    public void onFirstFrame() {
        frameCount = 0;
        onDefaultMenuReady();
    }

    @Override
    public void onNewFrame(int encodeType) {
        frameCount++;
    }

    @Override
    public void onSwitchHostEvent(int hostId, int eventId) {
    }

    @Override
    public void onKickUser(int userId) {
        exitRemote();
    }

    @Override
    public void onEnumScreen(int state) {
    }

    @Override
    public int onDisplayChanged(int changeType, int width, int height) {
        return 0;
    }

    @Override
    public int onSwitchScreenEvent(int screenIndex) {
        return 0;
    }

    @Override
    public void OnScreenResolutionListReceived() {
    }

    // ---- keyboard and window layout ----

    /**
     * Reports the visible part of the window and the keyboard height (the part of the screen the
     * keyboard covers) to the three layout hooks whenever the layout changes.
     */
    public void addLayoutListener() {
        if (getActivity() == null) return;
        final View decor = getActivity().getWindow().getDecorView();
        layoutListener = () -> {
            decor.getWindowVisibleDisplayFrame(visibleFrame);
            WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? decor.getRootWindowInsets() : null;
            int navigationBarHeight = insets != null ? insets.getStableInsetBottom() : 0;
            int keyboardHeight = Math.max(0, decor.getRootView().getHeight() - visibleFrame.bottom - navigationBarHeight);
            Rect rect = new Rect(visibleFrame);
            softInputShown = keyboardHeight > 0;
            onKeyboardLayoutChanged(keyboardHeight, rect);
            onScreenRectChanged(keyboardHeight > 0 ? 1 : 0, rect);
            onWindowInsetsChanged(visibleFrame.top, rect);
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener() {
        if (getActivity() != null && layoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
    }

    public void setSoftInputShown(boolean shown) {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm = getActivity() == null ? null
                : (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (shown && focus != null) {
            imm.showSoftInput(focus, 0);
        } else if (!shown) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        softInputShown = shown;
    }

    public void setKeyboardVisible(boolean visible) {
        setSoftInputShown(visible);
    }

    public void closeKeyboardView() {
        setSoftInputShown(false);
    }

    public void hideKeyboardPanel() {
        setSoftInputShown(false);
    }

    /** Bottom space taken by the menus and panels, which the desktop view keeps free. */
    public void applyBottomOffset(int offset) {
        bottomOffset = offset;
    }

    public void applyOffset(int offset) {
        applyBottomOffset(offset);
    }

    public void updateOffset(int offset) {
        applyBottomOffset(offset);
    }

    public void setKeyboardOffset(int offset) {
        applyBottomOffset(offset);
    }

    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }

    public void setAutoHide(boolean hide) {
        autoHide = hide;
    }

    // ---- host and session facts ----

    public String getPlatform() {
        if (remoteDevice != null) {
            return DeviceInfoUtils.getOsName2(remoteDevice);
        }
        return getArguments() != null ? getArguments().getString(KEY_PLATFORM, "") : "";
    }

    public boolean isMacHost() {
        String platform = getPlatform();
        return platform != null && platform.toLowerCase().contains("mac");
    }

    public boolean isWindowsHost() {
        String platform = getPlatform();
        return platform != null && platform.toLowerCase().contains("windows");
    }

    public boolean isKvmDevice() {
        return remoteDevice != null && DeviceInfoUtils.isKvmDevice(remoteDevice);
    }

    public String getHostName() {
        return remoteDevice != null ? DeviceInfoUtils.getRemoteName(remoteDevice) : remoteId;
    }

    public boolean isSupportSound() {
        return remoteDesktopJni != null && remoteDesktopJni.getSoundBandwidth() > 0;
    }

    public boolean isSupportVoice() {
        return remoteDesktopJni != null && remoteDesktopJni.isSupportSpeech();
    }

    public boolean isSupportScreenshot() {
        return controlMode;
    }

    public boolean isSupportPrivateTransfer() {
        return remoteDesktopJni != null && remoteDesktopJni.isSupportVipSession();
    }

    public boolean isTransferAllowed() {
        return isSupportPrivateTransfer();
    }

    public boolean hasPeripheralChannel() {
        return isSupportPrivateTransfer();
    }

    public boolean isSupportGameMode() {
        return remoteDesktopJni != null && remoteDesktopJni.isSupportChangeFps();
    }

    public boolean supportsDisplayOption() {
        return isSupportGameMode();
    }

    public boolean isSupportAutoUnlock() {
        return remoteDesktopJni != null && remoteDesktopJni.isSupportLockDisplay();
    }

    public boolean isUnlockSupported() {
        return isSupportAutoUnlock();
    }

    public boolean supportsDesktopTheme() {
        return remoteDesktopJni != null && remoteDesktopJni.isSupportShowDesktop();
    }

    public boolean supportsScreenOff() {
        return remoteDesktopJni != null && remoteDesktopJni.isSupportBlackScreen();
    }

    public boolean supportsPowerKeys() {
        return controlMode && !isMacHost();
    }

    public boolean isLocalAudioEnabled() {
        return soundOn;
    }

    public int getKvmFlag() {
        return remoteDesktopJni != null ? remoteDesktopJni.getSupportSupport() : 0;
    }

    public boolean isMouseAvailable() {
        return controlMode;
    }

    public boolean isKeyboardEnabled() {
        return controlMode;
    }

    public boolean isSpecialKeyEnabled() {
        return controlMode && !isMacHost();
    }

    public boolean isMouseButtonEnabled() {
        return controlMode;
    }

    public boolean isTouchMouseEnabled() {
        return controlMode;
    }

    /** Whether the mouse was closed for this host the last time. */
    public boolean isCursorLocked() {
        return MmkvPreferences.getBoolean2("remote_desktop_close_mouse" + remoteId, false, getActivity());
    }

    public boolean isMouseClosedByDefault() {
        return isCursorLocked();
    }

    public boolean isMouseHiddenByDefault() {
        return isCursorLocked();
    }

    public boolean isGamePadMode() {
        return MmkvPreferences.getBoolean2("remote_desktop_gamepad" + remoteId, false, getActivity());
    }

    /** Whether a defined key mapping is saved for this host. */
    public boolean isKeyMappingOn() {
        return MmkvPreferences.getObject("defined_keycode" + remoteId, getActivity()) != null;
    }

    public void resetKeyMapping() {
        MmkvPreferences.removeKey("defined_keycode" + remoteId, getActivity());
    }

    public boolean isWolEnabled() {
        return MmkvPreferences.getBoolean2("remote_desktop_wol" + remoteId, false, getActivity());
    }

    public void cancelWol() {
        MmkvPreferences.putBoolean2("remote_desktop_wol" + remoteId, false, getActivity());
    }

    /**
     * Runs the learning action once the host has turned Wake-on-LAN on for this host; emits whether
     * it ran.
     */
    public Flowable<Boolean> wrapWolAction(Runnable action) {
        return Flowable.fromCallable(() -> {
            MmkvPreferences.putBoolean2("remote_desktop_wol" + remoteId, true, getActivity());
            return true;
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(ok -> action.run());
    }

    // ---- orientation ----

    public DesktopFunction.Orientation getScreenOrientation() {
        return ScreenRecordController.getOrientation(getActivity());
    }

    public DesktopFunction.Orientation currentOrientation() {
        return getScreenOrientation();
    }

    public DesktopFunction.Orientation getOrientation() {
        return getScreenOrientation();
    }

    /**
     * Auto-rotate is on in the system settings, so the app cannot turn the screen itself: the
     * landscape-only menus ask the user to rotate, and a forced orientation is not undone.
     */
    public boolean isOrientationLocked() {
        return getActivity() != null && ScreenRotationHelper.isAutoRotateEnabled(getActivity());
    }

    public boolean isLandscapeOnly() {
        return isOrientationLocked();
    }

    public boolean isLandscapeRestricted() {
        return isOrientationLocked();
    }

    /** The window is shared with another app (large screen in multi-window mode). */
    public boolean canRotateScreen() {
        return isParallelMode();
    }

    public boolean isLargeLayout() {
        return getActivity() != null && (getActivity().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isParallelMode() {
        return getActivity() != null && ParallelDialogHelper.hasRequiredPermissions(getActivity());
    }

    public void rotateScreen() {
        ScreenRotationHelper.rotateScreen(getActivity());
    }

    public void showParallelDialog(ParallelDialog dialog) {
        ParallelDialogHelper.showParallelDialog(getActivity(), dialog);
    }

    public void showEditMenuDialog(ParallelDialog dialog) {
        showParallelDialog(dialog);
    }

    public void showGamePadPopup(ParallelDialog dialog) {
        showParallelDialog(dialog);
    }

    // ---- page names for statistics ----

    public String getPageName(boolean control) {
        if (isKvmDevice()) {
            return control ? "KVM远程桌面" : "KVM远程观看";
        }
        return control ? "远程桌面" : "远程观看";
    }

    public String getPageTag(boolean control) {
        return getPageName(control);
    }

    public String getTrackPageName(boolean control) {
        return getPageName(control);
    }

    public String resolvePageName(boolean control) {
        return getPageName(control);
    }

    // ---- diagnosis ----

    public DiagnosticNetWorkInfoRes getNetworkInfo() {
        networkInfo = NetworkInfoHelper.fillNetworkInfo(networkInfo, remoteDesktopJni, getActivity());
        return networkInfo;
    }

    public DiagnosticNetWorkInfoRes getDiagnosticInfo() {
        return getNetworkInfo();
    }

    /** What the diagnosis popup shows about this session. */
    public RemoteControlInfo getDiagnosisParams() {
        RemoteControlInfo info = new RemoteControlInfo();
        info.setMiteBexControl(isMiteBex);
        if (isMiteBex) {
            info.setMiteBex(remoteId);
        } else if (remoteDevice != null) {
            info.setRemoteId(DeviceInfoUtils.getRemoteId2(remoteDevice));
            info.setClientSystem(getPlatform());
        }
        info.setAccount(getUserName());
        return info;
    }

    public RemoteControlInfo getDiagnosticSource() {
        return getDiagnosisParams();
    }

    public RemoteControlInfo getDiagnosisConfig() {
        return getDiagnosisParams();
    }

    public RemoteControlInfo getConnectType() {
        return getDiagnosisParams();
    }

    // ---- touches outside the open menus ----

    /** A touch that starts outside the dialog closes it. */
    public void dismissDialogOnOutsideTouch(MotionEvent event, Dialog dialog) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && dialog != null && dialog.isShowing() && event.getRawY() > 0) {
            dialog.dismiss();
        }
    }

    public void dismissMenuOnOutsideTouch(MotionEvent event, Dialog dialog) {
        dismissDialogOnOutsideTouch(event, dialog);
    }

    public void handleTouchDispatch(MotionEvent event, Dialog dialog) {
        dismissDialogOnOutsideTouch(event, dialog);
    }

    public void dispatchToMenu(MotionEvent event, Dialog dialog) {
        dismissDialogOnOutsideTouch(event, dialog);
    }

    public void dismissPopupOnOutsideTouch(MotionEvent event, PopupWindow popup) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && popup != null && popup.isShowing() && event.getRawY() > 0) {
            popup.dismiss();
        }
    }

    // ---- function lists ----

    public FunctionItem findFunction(List<FunctionItem> items, int key) {
        if (items == null) return null;
        for (FunctionItem item : items) {
            if (item != null && item.getKey() == key) {
                return item;
            }
        }
        return null;
    }

    public FunctionItem findMenuItem(List<FunctionItem> items, int key) {
        return findFunction(items, key);
    }

    public boolean containsFunction(List<FunctionItem> items, int key) {
        return findFunction(items, key) != null;
    }

    public boolean containsFunctionItem(List<FunctionItem> items, int key) {
        return containsFunction(items, key);
    }

    public boolean containsFunctionKey(List<FunctionItem> items, int key) {
        return containsFunction(items, key);
    }

    public boolean containsMenuItem(List<FunctionItem> items, int key) {
        return containsFunction(items, key);
    }

    public void removeFunction(List<FunctionItem> items, int key) {
        if (items == null) return;
        Iterator<FunctionItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            FunctionItem item = iterator.next();
            if (item != null && item.getKey() == key) {
                iterator.remove();
            }
        }
    }

    public void removeFunctionItem(List<FunctionItem> items, int key) {
        removeFunction(items, key);
    }

    public void removeFunctionByKey(List<FunctionItem> items, int key) {
        removeFunction(items, key);
    }

    /** Puts the item with this key second in the list, adding it when it is missing. */
    public void updateMenuItem(List<FunctionItem> items, int key) {
        FunctionItem item = findFunction(items, key);
        removeFunction(items, key);
        if (item == null) {
            item = new FunctionItem(key, true);
        }
        items.add(Math.min(1, items.size()), item);
    }

    // ---- desktop views ----

    /** Keeps the screen's desktop layer, mouse and lock views; the mouse shows only when controlling. */
    public void initDesktopViews(View root, GlSurfaceMaskLayer maskLayer, View mouse, LockDisplay lockDisplay) {
        this.rootView = root;
        this.desktopLayer = maskLayer;
        this.mouseView = mouse;
        if (mouse != null) {
            mouse.setVisibility(controlMode && !isCursorLocked() ? View.VISIBLE : View.INVISIBLE);
        }
        if (maskLayer != null) {
            maskLayer.setDesktopJni(remoteDesktopJni);
        }
    }

    public void initRemoteViews(View root, GlSurfaceMaskLayer maskLayer, View mouse, LockDisplay lockDisplay) {
        initDesktopViews(root, maskLayer, mouse, lockDisplay);
    }

    public void bindMouseViews(View root, GlSurfaceMaskLayer maskLayer, View mouse, LockDisplay lockDisplay) {
        initDesktopViews(root, maskLayer, mouse, lockDisplay);
    }

    /**
     * Draws the frames of the session on the surface: the plugin hands decoded YUV frames to the
     * surface and the frame sizes to the desktop layer. Hardware-decoded streams are not used here,
     * the plugin falls back to YUV frames.
     */
    public void initSurface(final RemoteDesktopSurfaceView surfaceView, RemoteDesktopJni jni) {
        if (surfaceView == null || jni == null) return;
        if (desktopLayer != null) {
            desktopLayer.setGlSurfaceView(surfaceView);
        }
        jni.setOnYUVRenderListener(new RemoteScreenListener() {
            @Override
            public void onRenderYUV(int hostWidth, int hostHeight, byte[] y, byte[] u, byte[] v, boolean isKeyFrame) {
                surfaceView.getSunloginRender().setRenderType(1);
                surfaceView.setYUVData(hostWidth, hostHeight, y, u, v, isKeyFrame);
            }

            @Override
            public void onNativeFilter(boolean enable) {
                surfaceView.setUseNativeRender(enable);
            }

            @Override
            public void onOutFormatChange(int width, int height) {
                if (desktopLayer != null) {
                    desktopLayer.updateSurfaceSize(width, height);
                }
            }

            @Override
            public void onDecodeSize(int videoWidth, int videoHeight) {
                if (desktopLayer != null) {
                    desktopLayer.setVideoSize(videoWidth, videoHeight);
                }
            }

            @Override
            public void onInitMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime) {
            }

            @Override
            public void onDecodeFrame(int size, byte[] data) {
            }
        });
    }

    public void bindSurface(RemoteDesktopSurfaceView surfaceView, RemoteDesktopJni jni) {
        initSurface(surfaceView, jni);
    }

    public void bindSurfaceView(RemoteDesktopSurfaceView surfaceView, RemoteDesktopJni jni) {
        initSurface(surfaceView, jni);
    }

    /** The touch mouse is for control sessions; the round scroller starts hidden. */
    public void initMouse(View mouse, Scroller scroller) {
        this.mouseView = mouse;
        if (mouse != null) {
            mouse.setVisibility(controlMode && !isCursorLocked() ? View.VISIBLE : View.INVISIBLE);
        }
        if (scroller != null) {
            scroller.setVisibility(View.INVISIBLE);
        }
    }

    public void bindScroller(View mouse, Scroller scroller) {
        initMouse(mouse, scroller);
    }

    // ---- lock display and scroller ----

    public void initLockDisplay(LockDisplay lockDisplay) {
        if (lockDisplay == null) return;
        lockDisplay.setVisibility(controlMode ? View.VISIBLE : View.GONE);
        lockDisplay.setLocked(remoteDesktopJni != null && remoteDesktopJni.isLocked());
    }

    /**
     * Shows the round scroller three quarters across (landscape) or down (portrait) when a quarter
     * of that side fits it, else centred. Turning it by more than 20 degrees sends wheel steps at
     * the centre of the remote screen; lifting the finger hides it.
     */
    public void toggleScroller(final Scroller scroller) {
        if (scroller == null || getActivity() == null) return;
        if (scroller.getVisibility() == View.VISIBLE) {
            scroller.setVisibility(View.INVISIBLE);
            return;
        }
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        int height = getActivity().getResources().getDisplayMetrics().heightPixels;
        int size = scroller.getViewHeight();
        float x;
        float y;
        if (width >= height) {
            x = width / 4 >= size ? (width >> 2) * 3 - (size >> 1) : (width >> 1) - (size >> 1);
            y = (height >> 1) - (size >> 1);
        } else {
            y = height / 4 >= size ? (height >> 2) * 3 - (size >> 1) : (height >> 1) - (size >> 1);
            x = (width >> 1) - (size >> 1);
        }
        scroller.setPointPosition(new PointF(x, y));
        scroller.setPointFinger(new PointF(x + (scroller.getViewWidth() >> 1), y + scroller.getYellowCircleRadius()));
        scroller.setVisibility(View.VISIBLE);
        scroller.setScrollerMoveListener(new Scroller.ScrollerMoveListener() {
            @Override
            public void moveScroller(MotionEvent event) {
                scroller.setPointFinger(new PointF(event.getRawX(), event.getRawY()));
                double angle = scroller.getCurrentAngle();
                if (Math.abs(angle - scrollAngle) > 20) {
                    double wheel = (angle - scrollAngle) * 2;
                    scrollAngle = angle;
                    if (Math.abs(wheel) > 100 || remoteDesktopJni == null) return;
                    int cx = remoteDesktopJni.GetDisplaySizeWidth() / 2;
                    int cy = remoteDesktopJni.GetDisplaySizeHeight() / 2;
                    remoteDesktopJni.SendMouseHover("", cx, cy, true);
                    remoteDesktopJni.SendMouseWheel("", (int) wheel, cx, cy, true);
                }
            }

            @Override
            public void upScroller() {
                scroller.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void openScroller(Scroller scroller) {
        toggleScroller(scroller);
    }

    public void handleScrollerClick(Scroller scroller) {
        toggleScroller(scroller);
    }

    // ---- mouse buttons from the touch panel (at the centre of the remote screen) ----

    public void sendLeftButton(boolean down) {
        if (remoteDesktopJni == null) return;
        int x = remoteDesktopJni.GetDisplaySizeWidth() / 2;
        int y = remoteDesktopJni.GetDisplaySizeHeight() / 2;
        if (down) {
            remoteDesktopJni.SendMouseLBDown("", x, y, true);
        } else {
            remoteDesktopJni.SendMouseLBUp("", x, y, true);
        }
    }

    public void sendRightButton(boolean down) {
        if (remoteDesktopJni == null) return;
        int x = remoteDesktopJni.GetDisplaySizeWidth() / 2;
        int y = remoteDesktopJni.GetDisplaySizeHeight() / 2;
        if (down) {
            remoteDesktopJni.SendMouseRBDown("", x, y, true);
        } else {
            remoteDesktopJni.SendMouseRBUp("", x, y, true);
        }
    }

    public void sendMiddleButton(boolean down) {
        if (remoteDesktopJni == null) return;
        int x = remoteDesktopJni.GetDisplaySizeWidth() / 2;
        int y = remoteDesktopJni.GetDisplaySizeHeight() / 2;
        if (down) {
            remoteDesktopJni.SendMouseMBDown("", x, y, true);
        } else {
            remoteDesktopJni.SendMouseMBUp("", x, y, true);
        }
    }

    public void sendCenterButton(boolean down) {
        sendMiddleButton(down);
    }

    public void releaseMouseListener() {
        if (remoteDesktopJni != null) {
            remoteDesktopJni.EnableMouseMove(false);
        }
    }

    // ---- modes, fps, channels ----

    /** Switches the compression mode of the picture and tells the screen through onModeChanged. */
    public void changeDesktopMode(int mode, boolean showLoading) {
        if (remoteDesktopJni != null) {
            remoteDesktopJni.switchDesktopMode(mode);
        }
        onModeChanged(mode);
    }

    public void changeCompressMode(int mode, boolean showLoading) {
        changeDesktopMode(mode, showLoading);
    }

    public void setGameFps(int mode, int fps) {
        gameFps = fps;
        if (remoteDesktopJni != null) {
            remoteDesktopJni.setDesktopFps(fps);
        }
    }

    public void setFpsFromMenuHelper(int mode, int fps) {
        setGameFps(mode, fps);
    }

    /** Uses the private (VIP) forwarding channel, when the host offers it. */
    public void setPrivateTransfer(boolean on) {
        privateChannelOn = on && isSupportPrivateTransfer();
        if (privateChannelOn) {
            onTransferEnabled();
            onSpecialChannelOpened();
        } else {
            onTransferDisabled();
            onSpecialChannelClosed();
        }
    }

    public void switchPrivateChannel(boolean on) {
        setPrivateTransfer(on);
    }

    public void setSpecialChannel(boolean on) {
        setPrivateTransfer(on);
    }

    public void switchTransfer(boolean on) {
        setPrivateTransfer(on);
    }

    public void switchScreen() {
        if (remoteDesktopJni == null) return;
        int count = remoteDesktopJni.GetScreenCount();
        if (count > 1) {
            remoteDesktopJni.SwitchScreen((remoteDesktopJni.getScreenIndex() + 1) % count);
        }
    }

    public void showMultiScreenView() {
        switchScreen();
    }

    public void showDesktopSettings() {
        switchScreen();
    }

    /** Black screen: turns the host's screen off while it is controlled. */
    public void showProcessing() {
        if (loadingPopupManager != null && loadingPopupManager.getCurrentPopup() != null) {
            loadingPopupManager.getCurrentPopup().showLoading();
        }
    }

    public void showScreenOffTip() {
        if (remoteDesktopJni != null) {
            remoteDesktopJni.enableBlackScreen(!remoteDesktopJni.isBlackScreen());
        }
    }

    public void showPowerOptions() {
        if (remoteDesktopJni != null && controlMode) {
            remoteDesktopJni.SendCtrlAltDel();
        }
    }

    // ---- sound and voice ----

    public void openSound() {
        soundOn = true;
        if (remoteDesktopJni != null) {
            remoteDesktopJni.setPlayStreamMediaPlayer(true);
        }
    }

    public void closeSound() {
        soundOn = false;
        if (remoteDesktopJni != null) {
            remoteDesktopJni.setPlayStreamMediaPlayer(false);
        }
    }

    public void openRemoteSound() {
        openSound();
    }

    public void closeRemoteSound() {
        closeSound();
    }

    public void startAudio() {
        openSound();
    }

    public void stopAudio() {
        closeSound();
    }

    public void toggleVoice() {
        if (remoteDesktopJni == null) return;
        if (remoteDesktopJni.isConnectedSpeech()) {
            remoteDesktopJni.disconnectedSpeech();
        } else {
            remoteDesktopJni.connectedSpeech();
        }
    }

    // ---- recording ----

    public boolean isRecording() {
        return screenRecordController != null && screenRecordController.isRecording();
    }

    /**
     * Records the remote screen to a file; emits true once recording started. onStop runs when the
     * recording popup stops it.
     */
    public Flowable<Boolean> startRecording(Runnable onStop) {
        if (remoteDesktopJni == null || getActivity() == null) {
            return Flowable.just(false);
        }
        String path = new java.io.File(getActivity().getExternalFilesDir(null), "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        return Flowable.fromCallable(() -> remoteDesktopJni.startRecord(path))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(started -> {
                    if (!started) onStop.run();
                });
    }

    public Flowable<Boolean> startRecord(Runnable onStop) {
        return startRecording(onStop);
    }

    public void stopRecording() {
        if (screenRecordController != null && isRecording()) {
            screenRecordController.stopRecording((GlSurfaceMaskLayer) null, getActivity());
        }
    }

    public void stopRecord() {
        stopRecording();
    }

    /**
     * Emits once the operation has run on the main thread, so the caller can follow it with its own
     * result handling.
     */
    public Flowable<Boolean> createResultObservable(Runnable operation) {
        return Flowable.just(true).observeOn(AndroidSchedulers.mainThread()).doOnNext(ok -> operation.run());
    }

    // ---- panels, guides and floating views ----

    public boolean isGuideShowing() {
        return pendingDialog != null && pendingDialog.isShowing();
    }

    public void hideGuide() {
        dismissPendingDialog();
    }

    public boolean hasPendingDialog() {
        return isGuideShowing();
    }

    public void dismissPendingDialog() {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        pendingDialog = null;
    }

    public boolean isFloatViewShowing() {
        return screenRecordController != null && screenRecordController.isOperationShowing();
    }

    public void hideFloatView() {
        if (screenRecordController != null) {
            screenRecordController.hideKeyBoardBall();
        }
    }

    public boolean isFloatPanelShowing() {
        return isFloatViewShowing();
    }

    public void hideFloatPanel() {
        hideFloatView();
    }

    public void hideFloatingBar() {
        hideFloatView();
    }

    public void showFloatingBar() {
        onOperationViewShown();
    }

    public void showPanel() {
        onOperationViewShown();
    }

    public void hidePanel() {
        hideFloatView();
        onOperationViewHidden();
    }

    public boolean isEditing() {
        return isGuideShowing();
    }

    public void exitEditMode() {
        dismissPendingDialog();
    }

    public void showTouchGuide() {
        showSingleToast(R.string.operation_touch_mode);
    }

    public void showCursorGuide() {
        showSingleToast(R.string.operation_mouse_mode);
    }

    public void openGestureGuideDialog() {
        showTouchGuide();
    }

    public void openMouseGuideDialog() {
        showCursorGuide();
    }

    public void showEditMenuTip() {
        showSingleToast(R.string.function_edit_menu_tip);
    }

    public void showPrivateChannelTip() {
        showSingleToast(R.string.remote_desktop_vip_channel);
    }

    public void showKeyboardSettings() {
        setSoftInputShown(true);
    }

    public void showRemoteControlSettings() {
        showDesktopSettings();
    }

    public void openFileTransfer() {
        ServiceDocDialogs.prepareLeavePage(this);
    }

    public void openToolPanel() {
        onOperationViewShown();
    }

    // ---- loading ----

    public void cancelLoading() {
        loadingFailed = true;
        overlayDisabled = true;
        if (loadingPopupManager != null) {
            loadingPopupManager.cancelRequest();
        }
    }

    public void cancelLoadingRequest() {
        cancelLoading();
    }

    public void dismissLoadingManager() {
        cancelLoading();
    }

    public void closeControlPanel() {
        cancelLoading();
    }

    public void showLoadingOverlay() {
        frameCount = 0;
        showProcessing();
    }

    public void hideLoadingOverlay() {
        if (loadingPopupManager != null) {
            loadingPopupManager.dismissIfShowing();
        }
    }

    // ---- leaving ----

    public void restoreSessionState() {
        if (remoteDesktopJni != null && cursorMode) {
            remoteDesktopJni.setRelativeMode(false);
        }
    }

    public void restoreSessionSettings() {
        restoreSessionState();
    }

    /** Stops the session plugin, its diagnosis and the listeners of this screen. */
    public void releaseDesktop() {
        if (remoteDesktopJni == null) return;
        remoteDesktopJni.stopNetworkDiagnosis();
        remoteDesktopJni.removeListener(this);
        remoteDesktopJni.removeAllListener();
        PluginManager.getInstance().removeJni(pluginIndex);
    }

    public void releaseResources() {
        releaseDesktop();
    }

    public void releaseSession() {
        releaseDesktop();
    }

    public void clearSession() {
        frameCount = 0;
        isInitialized = false;
    }

    public void exitRemote() {
        loadingFailed = true;
        overlayDisabled = true;
        ServiceDocDialogs.prepareLeavePage(this);
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        backFragment();
    }

    public void exitPage() {
        exitRemote();
    }

    public void closePage() {
        exitRemote();
    }

    public void showExitDialog() {
        exitRemote();
    }
}
