/*
 * Runs the KVM remote desktop screen. It inflates its layout once and wires every view and popup
 * to one shared FunctionMenuListener. It builds the function menus from stored preferences and
 * acts on menu taps by integer key in handleFunctionItem. State such as cursorMode, audioEnabled,
 * specialChannelOn and mouseHidden is pushed both into functionPopup (notifyFunctionStatus) and
 * into the side recycler (updateFunctionStatus). Menus that request a rotation set flags
 * (orientationChangedByMenu, forcedLandscape, pendingOrientationRestore), which later dismiss
 * callbacks read to rotate back, with UI work posted 500 ms later. onCreate reads arguments,
 * onCreateView calls initView once, and onDestroy disposes work and unbinds the presenter.
 */
package app.kvm2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.widget.WaveRelativeLayout;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.ScreenRecordController;
import app.ads2.ScreenUtils;
import app.util.ToastUtils;
import app.util.LinkOpener;
import app.util.WolSupportManager;

import app.ixrolin.SessionState;

import app.constants.KeyCommands;
import app.adapter.FunctionEditAdapter;

import app.gamepad.CustomKeycodePopup;
import app.gamepad.GamePadPopup;
import app.gamepad.KeyCodePanel;
import app.gamepad.KeyBoardSyncManager;

import app.dialog.FunctionMenuDialog;
import app.dialog.ParallelDialog;
import app.dialog.TrialGameKeyboardDialog;

import app.device2.FeatureGate;
import app.blackborder.BlackBorderDetectManager;

import app.listener.PlayerControl;
import app.listener.ProgressCallback;
import app.listener.IntPairCallback;
import app.listener.VisibilityListener;

import app.remote.keyboard.KeyboardController;
import app.remote.keyboard.SoftKeyboardHelper;
import app.remote.keyboard.VirtualKeyboard;

import popup.DiagnosisInfoPopup;
import popup.FunctionEditPopup;
import popup.KvmAdjustPopup;
import popup.KvmImagePopup;
import popup.TurnOnLoadingDialog;

import remotedesktop.FunctionListBuilder;
import remotedesktop.RemoteDesktopFragment2;

import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KvmDesktopFragment extends RemoteDesktopFragment2<KvmContract.KvmView, KvmPresenter>
        implements KvmContract.KvmView, PlayerControl, IntPairCallback, KeyboardController.KeyboardActionListener, GamePadPopup.GamePadCallback, KeyCodePanel.MouseBtnClickListener {
    public static final String TAG = "l";
    /**
     * Full configured menu list; loadFunctionList replaces this reference with the stored object,
     * so it is not final like the visible list below.
     */
    public List<FunctionItem> functionList = new ArrayList<>();
    /**
     * Subset shown in the side recycler; refreshFunctionList clears and refills this same
     * instance, and the adapter is built on it.
     */
    public final List<FunctionItem> visibleFunctionList = new ArrayList<>();
    public DiagnosisInfoPopup diagnosisPopup;
    public boolean isKvmTwo;
    public ViewGroup rootView;
    public boolean isQ5;
    public LinearLayout operationContainer;
    public FunctionMenuDialog functionPopup;
    public FunctionEditPopup addMenuPopup;
    public ImageView scrollerView;
    public RecyclerView functionMenuRecycler;
    public KvmAdjustPopup locationPopup;
    public KvmImagePopup imagePopup;
    public ImageView spreadArrowView;
    public ImageView definedKeyboardView;
    public DesktopFunction.Orientation orientation;
    public FunctionEditAdapter functionAdapter;
    /**
     * Toggled by key 100 in handleFunctionItem; it follows whether diagnosisTipLayout is visible
     * and drives the diagnosis refresh loop.
     */
    public boolean functionListVisible;
    public GlSurfaceMaskLayer remoteSurfaceMask;
    /**
     * Set with keyboardVisible by setVolume and read by updateInterceptTouch to decide whether
     * touches below this raw Y go to the keyboard.
     */
    public int mouseTop;
    public boolean keyboardVisible;
    /**
     * Relative-mouse state chosen by key 39; onEditorDismissed reapplies it when the surface is
     * already in relative coordinates.
     */
    public boolean zoomEnabled;
    public boolean audioEnabled;
    public ImageView diagnosisSpeedIcon;
    public TextView diagnosisSpeedText;
    public LinearLayout diagnosisTipLayout;
    public Mouse mouseView;
    public Scroller scrollerCircle;
    public View operationView;
    /**
     * True while the keyboard ball from showSettingsMenu or onProgress is up; onPopupDismissed
     * then skips showing the operation view.
     */
    public boolean menuEditing;
    public KvmParams kvmParams;
    public static final int INITIAL_MODE = 0;
    /**
     * Together with savedCursorMode this forms the two-phase save and restore that
     * restoreCursorMode runs around editor panels.
     */
    public boolean pendingModeRestore;
    public boolean savedCursorMode;
    public boolean specialChannelOn;
    public boolean mouseHidden;
    /**
     * Set by onEditorPanelOpened; start() consumes it to only hide the editor panel, and
     * cancelKeyboardPending clears it and resets portraitKeyboard.
     */
    public boolean pendingKeyboardHide;
    /**
     * Read from arguments in onCreate and passed to onPeripheralPos in initView; a vgaStatus of 0
     * turns the black background on at start.
     */
    public int usbStatus;
    public int vgaStatus;
    public TurnOnLoadingDialog wolLoadingPopup;
    /**
     * Main-looper handler whose message 0 re-runs refreshDiagnosisInfo, which reschedules itself
     * every second until cancelAutoHide removes it.
     */
    public Handler autoHideHandler;
    public KeyCodePanel mouseButtonPopup;
    public ParallelDialog gamePadPopup;
    public CustomKeycodePopup objectMapPopup;
    public WaveRelativeLayout waveLayout;
    public GamePadPopup sessionPanel;
    public VirtualKeyboard landscapeKeyboard;
    public SoftKeyboardHelper portraitKeyboard;
    public KeyboardController keyboardOverlay;
    public Activity activity;
    /**
     * Guards the one-time pass in refreshFunctionList that clears change flags and drops key 31
     * when there is no peripheral channel.
     */
    public boolean statusInitialized = false;
    public Disposable loadingDisposable;
    public boolean orientationChangedByMenu = false; // 是否通过编辑菜单改变了方向
    /**
     * Set in onCreate and consumed by the first restoreOrientation call, so the landscape request
     * at session start happens at most once.
     */
    public boolean pendingOrientationRestore;
    public TrialGameKeyboardDialog trialGameKeyboardDialog;
    /**
     * Set by setDefinedKeyboard when it forced landscape from portrait; onEditorDismissed reads
     * and clears it to rotate back to portrait.
     */
    public boolean forcedLandscape = false;
    /**
     * Both offsets are stored separately because updateScrollOffset passes their sum; for example
     * 40 and 120 give updateOffset(160).
     */
    public int horizontalOffset = 0;
    public int verticalOffset = 0;

    /**
     * Sends a wake request and only logs the outcome; the subscription is kept in
     * getDisposableList() with the fragment's other subscriptions.
     */
    public final void triggerWol() {
        Disposable disposable = WolSupportManager.getInstance().wakeUpDevice().subscribe(
                KvmDesktopFragment::logWolResult,
                KvmDesktopFragment::logWolError);
        getDisposableList().add(disposable);
    }

    /**
     * Method-reference target for the success consumer; it declares Exception to match the RxJava
     * Consumer signature.
     */
    public static void logWolResult(String result) throws Exception {
        String TAG = "triggerWol";
        AppLog.info(TAG, "result = " + result);
    }

    public static void logWolError(Throwable err) throws Exception {
        String TAG = "triggerWol";
        AppLog.info(TAG, "err = " + err.getLocalizedMessage());
    }

    /**
     * Builds the category dialog and attaches menuListener, but does not show it; a null or empty
     * list returns early and leaves functionPopup as it was.
     */
    private void showFunctionPopup(List<FunctionItem> items) {
        if (items == null || items.size() <= 0) return;
        List<FunctionMenu> menus = FunctionListBuilder.buildMenus(items, controlMode, getActivity());
        functionPopup = new FunctionMenuDialog(getActivity(), controlMode,
                isLargeLayout(), menus, getOrientation(), remoteDesktopJni);
        functionPopup.setListener(menuListener);
    }

    /**
     * Creates sessionPanel on first use and forces cursor mode while it is up; onEditorDismissed
     * later calls restoreCursorMode(true) to put the saved mode back.
     */
    private void showUserDevicePopup() {
        if (sessionPanel == null) {
            sessionPanel = new GamePadPopup(getActivity(), rootView, getUserName(), remoteDesktopJni);
            sessionPanel.setCallback(this);
        }
        // Recorded here as well because restoreCursorMode returns early in relative-coordinate
        // mode without saving anything.
        savedCursorMode = cursorMode;
        restoreCursorMode(false);
        sessionPanel.showAtAnchor(rootView);
    }

    /**
     * Builds the category dialog from the current control, cursor, peripheral, mouse, lock-screen
     * and keyboard state. It then builds the edit popup, fills the recycler and shows the
     * operation buttons.
     */
    private void initData() {
        List<FunctionItem> list = FunctionListBuilder.buildKvmItems(
                controlMode, isKvmTwo, cursorMode, hasPeripheralChannel(), true,
                isMouseAvailable(), isQ5,
                lockScreenController.isAutoUnlock(),
                isKeyboardEnabled(), isSpecialKeyEnabled());
        showFunctionPopup(list);

        showAddMenu();

        refreshFunctionList();
        showOperationView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(ViewGroup view) {
        // The mask layer over the video surface receives touches and clicks and carries the KVM
        // tip text.
        remoteSurfaceMask = view.findViewById(R.id.remote_desktop_view);
        remoteSurfaceMask.setKvmMode(true);
        TextView mTips = view.findViewById(R.id.tips);
        remoteSurfaceMask.setTip(mTips);
        // The touch listener only refreshes the editor and returns false, so the touch still
        // reaches the mask's own handling and its click listener.
        remoteSurfaceMask.setOnTouchListener(this::onSurfaceTouch);

        RemoteDesktopSurfaceView mVideoView = view.findViewById(R.id.surface);
        waveLayout = view.findViewById(R.id.layout);
        remoteSurfaceMask.setOnClickListener(menuListener);
        mouseView = view.findViewById(R.id.remote_desktop_mouse);
        scrollerCircle = view.findViewById(R.id.remote_desktop_circle);
        diagnosisSpeedIcon = view.findViewById(R.id.iv_small_diagnosis);
        diagnosisSpeedText = view.findViewById(R.id.tv_diagnosis_speed);
        diagnosisTipLayout = view.findViewById(R.id.ll_diagnosis_tip);
        diagnosisTipLayout.setOnClickListener(menuListener);

        bindMouseViews(view, remoteSurfaceMask, mouseView, null);

        bindSurfaceView(mVideoView, remoteDesktopJni);
        bindScroller(mouseView, scrollerCircle);
        operationContainer = view.findViewById(R.id.ll_vgaunable);
        operationContainer.setOnClickListener(menuListener);
        view.findViewById(R.id.vga_unable_more).setOnClickListener(menuListener);
        view.findViewById(R.id.awake_now).setOnClickListener(menuListener);
        view.findViewById(R.id.turn_on_now).setOnClickListener(menuListener);
        // 同步外设状态
        onPeripheralPos(usbStatus, vgaStatus);
        // 传递presenter回调接口
        presenter.bindPeripheral(remoteDesktopJni);
        presenter.bindParams(remoteDesktopJni);
        // 展开新增功能按钮
        spreadArrowView = view.findViewById(R.id.spread_function);
        spreadArrowView.setOnClickListener(menuListener);

        // 鼠标 手势模式切换按钮
        scrollerView = view.findViewById(R.id.scroller_view);
        scrollerView.setOnClickListener(menuListener);

        // 自定义键盘
        definedKeyboardView = view.findViewById(R.id.defined_keyboard_view);
        definedKeyboardView.setOnClickListener(menuListener);

        // 新增功能菜单
        operationView = view.findViewById(R.id.operation_view);
        functionMenuRecycler = view.findViewById(R.id.rv_add_function_menu);
        imagePopup = new KvmImagePopup(getActivity(), remoteDesktopJni);
        imagePopup.setParamsListener(menuListener);
        imagePopup.setOnDismissListener(menuListener);
        locationPopup = new KvmAdjustPopup(getActivity(), remoteSurfaceMask, remoteDesktopJni);
        locationPopup.setParamsListener(menuListener);
        locationPopup.setOnDismissListener(menuListener);
        // The preference is cleared before the ParallelDialog is constructed.
        MmkvPreferences.putBoolean2("show_parallel_dialog", false, activity);
        gamePadPopup = new ParallelDialog(activity, true);
        if (operationView != null) operationView.setVisibility(View.VISIBLE);
        // Viewer mode skips attaching the mask to the activity, the custom keyboard button and the
        // cursor-mode setup.
        if (controlMode) {
            remoteSurfaceMask.attachToActivity(getActivity());
            remoteSurfaceMask.setPlatform(getPlatform());
            updateDefinedKeyboardView();

            // mouseHidden is seeded before applyCursorMode, which hides mouseView whenever
            // mouseHidden is true.
            mouseHidden = isMouseAvailable();
            applyCursorMode(cursorMode);
        }
        initKeyboardPresenters();
        initData();
    }

    /**
     * IntPairCallback from the keyboards: each dimension is stored and the summed offset is
     * re-sent.
     */
    @Override
    public void onCountChanged(int count) {
        this.horizontalOffset = count;
        updateScrollOffset();
    }

    @Override
    public void onHeightChanged(int height) {
        this.verticalOffset = height;
        updateScrollOffset();
    }

    private void updateScrollOffset() {
        int offset = horizontalOffset + verticalOffset;
        updateOffset(offset);
    }

    /**
     * The presenter may report all three color channels as 0, and they are then replaced in the
     * passed object. For example 0,0,0 becomes 50,50,50, while 0,0,10 is kept as is.
     */
    @Override
    public void onParams(KvmParams params) {
        // 颜色参数全为0时使用默认值50
        if (params.getRed() == 0 && params.getGreen() == 0 && params.getBlue() == 0) {
            params.setRed(50);
            params.setGreen(50);
            params.setBlue(50);
        }
        this.kvmParams = params;
    }

    /**
     * Code 4 stops audio while it is on, but audioEnabled and the menu status are left unchanged.
     */
    @Override
    public void onStatusChanged(int code, int status) {
        super.onStatusChanged(code, status);
        if (4 == code && audioEnabled) {
            // 关闭音频
            stopAudio();
        }
    }

    /**
     * A single listener instance handles clicks, popup dismissals and parameter changes for every
     * view; it is a field initializer, so it exists before initView runs.
     */
    public FunctionMenuListener menuListener = new FunctionMenuListener();

    /**
     * onHostSwitched goes through runOnUiThread, so it runs on the main thread whichever thread
     * delivers the event.
     */
    @Override
    public void onSwitchHostEvent(int event, int hostId) {
        super.onSwitchHostEvent(event, hostId);
        getActivity().runOnUiThread(this::onHostSwitched);
    }

    /**
     * Clears any pending keyboard hide, reapplies relative mode and the saved cursor mode, then
     * shows the operation view. If setDefinedKeyboard forced landscape and the host is not
     * landscape-only, it requests portrait and delays the view by 500 ms so it appears after the
     * rotation.
     */
    @Override
    public void onEditorDismissed() {
        cancelKeyboardPending();
        menuEditing = false;
        if (remoteSurfaceMask.isRelativeCoordinate()) remoteSurfaceMask.enableRelativeMode(zoomEnabled);
        restoreCursorMode(true);
        if (forcedLandscape && !isLandscapeOnly()) {
            forcedLandscape = false;
            int screenOrientation = activity.getResources().getConfiguration().orientation;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏切换为竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getMainHandler().postDelayed(this::showOperationView, 500L);
            } else {
                showOperationView();
            }
        } else {
            showOperationView();
        }
    }

    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        dismissSettingsPopup();
        dismissObjectMapPopup();
        dismissAllMenus();
        dismissAddMenu();
        dismissFunctionDialog();

        if (isMousePopupShowing()) {
            imagePopup.dismiss();
        }
        if (isLocationPopupShowing()) {
            locationPopup.dismiss();
        }
        if (sessionPanel != null) {
            sessionPanel.cleanup();
        }
        if (trialGameKeyboardDialog != null) {
            trialGameKeyboardDialog.dismiss();
        }
    }

    /**
     * Two-phase switch. With cursorMode false, restoreCursorMode(false) saves false, sets
     * pendingModeRestore and forces cursor mode; a later restoreCursorMode(true) applies false and
     * clears the flag. A true call without a pending save changes nothing, and relative-coordinate
     * mode skips both phases.
     */
    public void restoreCursorMode(boolean enforce) {
        if (remoteSurfaceMask.isRelativeCoordinate()) return;
        if (enforce) {
            if (pendingModeRestore) applyCursorMode(savedCursorMode);
            pendingModeRestore = false;
        } else {
            pendingModeRestore = true;
            savedCursorMode = cursorMode;
            applyCursorMode(true);
        }
    }

    @Override
    public void start() {
        if (pendingKeyboardHide) {
            pendingKeyboardHide = false;
            if (sessionPanel != null) {
                sessionPanel.hideEditorPanel();
            }
        } else {
            updateDefinedKeyboardView();
            onEditorDismissed();
        }
    }

    @Override
    public void stop() {
        toggleDefinedKeyboard();
    }

    @Override
    public KvmPresenter createPresenter() {
        return new KvmPresenter();
    }

    /**
     * Both menus show key 31 off; refreshFunctionList also reads specialChannelOn when it rebuilds
     * the recycler.
     */
    @Override
    public void onSpecialChannelClosed() {
        specialChannelOn = false;
        notifyFunctionStatus(2, 31, false);
        updateFunctionStatus(31, false);
    }

    @Override
    public void onSpecialChannelOpened() {
        specialChannelOn = true;
        notifyFunctionStatus(2, 31, true);
        updateFunctionStatus(31, true);
    }

    @Override
    public void cancelLoadingPopup(boolean isCancel) {
        super.cancelLoadingPopup(isCancel);
        if (!loadingFailed) {
            restoreOrientation();
        }
    }

    /**
     * 0-鼠标未连接 1-鼠标已连接
     */
    @Override
    public void onPeripheralPos(int mousePos, int blackPos) {
        if (mousePos == 0) {
            mouseView.setMouseClickable(false);
        } else if (mousePos == 1) {
            mouseView.setMouseClickable(true);
        }
        // 加载popup取消掉
        if (loadingPopupManager != null) {
            // Posted 200 ms later; hideDiagnosisKeyboard dismisses the loading popup.
            getMainHandler().postDelayed(this::hideDiagnosisKeyboard, 200L);
        }
        if (blackPos == 0) {
            setBlackBackground(true);
        }
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    public final boolean isMousePopupShowing() {
        return imagePopup != null && imagePopup.isShowing();
    }

    public final boolean isLocationPopupShowing() {
        return locationPopup != null && locationPopup.isShowing();
    }

    /**
     * Turning on resets frameCount to 0, so onNewFrame keeps the black layer until the count
     * reaches 3 again; it also triggers the one-shot orientation restore and shows the wake and
     * turn-on buttons in operationContainer.
     */
    public final void setBlackBackground(boolean on) {
        if (on) {
            frameCount = 0;
            restoreOrientation();
            operationContainer.setVisibility(View.VISIBLE);
            remoteSurfaceMask.setBlackBackground(true);
        } else {
            operationContainer.setVisibility(View.GONE);
            remoteSurfaceMask.setBlackBackground(false);
        }
    }

    @Override
    public void onNewFrame(int frameCount) {
        super.onNewFrame(frameCount);
        dismissSettingsPopup();
        if (this.frameCount >= 3) {
            setBlackBackground(false);
        }
    }

    /**
     * Lays out operationContainer's buttons along the current screen orientation; it does nothing
     * before the view exists.
     */
    public final void updateOperationOrientation() {
        if (operationContainer == null) return;
        if (orientation == DesktopFunction.Orientation.HORIZONTAL) {
            operationContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            operationContainer.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private boolean isHorizontalMode() {
        return getOrientation() == DesktopFunction.Orientation.HORIZONTAL;
    }

    private boolean onSurfaceTouch(View v, MotionEvent event) {
        if (sessionPanel != null) sessionPanel.refreshEditor();
        return false;
    }

    /**
     * In horizontal mode the event goes to both landscapeKeyboard and portraitKeyboard; otherwise
     * only keyboardOverlay is resized.
     */
    @Override
    public void onKeyboardLayoutChanged(int keyboardHeight, Rect visibleScreenArea) {
        super.onKeyboardLayoutChanged(keyboardHeight, visibleScreenArea);
        if (landscapeKeyboard != null && isHorizontalMode()) {
            landscapeKeyboard.onKeyboardLayoutChanged(keyboardHeight, visibleScreenArea);
        }
        if (portraitKeyboard != null && isHorizontalMode()) {
            portraitKeyboard.onKeyboardLayoutChanged(keyboardHeight, visibleScreenArea);
        }
        if (keyboardOverlay != null && !isHorizontalMode()) {
            keyboardOverlay.onWindowResize(keyboardHeight, visibleScreenArea);
        }
    }

    /**
     * Sets pendingOrientationRestore so the first black-background or successful loading close
     * requests landscape.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingOrientationRestore = true;
        if (lockScreenController != null) lockScreenController.setKeyboardMode(true);
        activity = getActivity();
        // 默认竖屏模式
        orientation = DesktopFunction.Orientation.VERTICAL;
        // Without an arguments bundle the flags stay false and both statuses stay at the int
        // default 0, while a bundle missing just these keys gives 1. A 0 later makes the mouse
        // unclickable and turns on the black background.
        if (getArguments() != null) {
            isKvmTwo = getArguments().getBoolean("PARAM_IS_KVM_TWO");
            isQ5 = getArguments().getBoolean("PARAM_IS_Q5");
            usbStatus = getArguments().getInt("usb_status", 1);
            vgaStatus = getArguments().getInt("vga_status", 1);
        }

        AnalyticsHelper.recordKeyValue(getPageName(), controlMode ? "远程桌面_界面" : "远程观看_界面");
        createAutoHideHandler();
    }

    private @NonNull String getPageName() {
        return getPageTag(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused, so initView runs once per fragment instance even
        // if the view is requested again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_kvm_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remoteSurfaceMask != null) {
            remoteSurfaceMask.requestFocus();
        }
    }

    /**
     * Touch type 1 means cursor mode and 2 means touch mode. mouseView hides in cursor mode or
     * when a mouse is available or mouseHidden is set. The scroller button shows only in cursor
     * mode and the circle is always hidden. cursorMode is assigned last, so earlier lines still
     * see the previous mode.
     */
    private void applyCursorMode(boolean isCursor) {
        AnalyticsHelper.recordEvent(getActivity(), isCursor ? "_remote_desktop_change_cursor_model" : "_remote_desktop_change_touch_model");
        AnalyticsHelper.recordEventWithParams(getPageName(), "远程桌面_手势模式", isCursor ? "指针" : "触摸");
        int editorTouchType = isCursor ? 1 : 2;
        mouseView.setVisibility((isCursor || isMouseAvailable() || mouseHidden) ? View.GONE : View.VISIBLE);
        scrollerView.setVisibility(isCursor ? View.VISIBLE : View.GONE);
        scrollerCircle.setVisibility(View.GONE);
        waveLayout.isEnableDraw(!isCursor);
        remoteSurfaceMask.applyMode(editorTouchType);
        cursorMode = isCursor;
    }

    @Override
    public void showToastMessage(String text) {
        showSingleToast(text);
    }

    @Override
    public void showToastMessage(int id) {
        showSingleToast(id);
    }

    /**
     * Marks key 39 in category 8 of the dialog to match the mask's relative mode.
     */
    @Override
    public void setRelativeMouseMode(boolean enabled) {
        remoteSurfaceMask.enableRelativeMode(enabled);
        notifyFunctionStatus(8, 39, enabled);
    }

    private void dismissDiagnosisPopup() {
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        }
    }

    private void dismissFunctionDialog() {
        if (gamePadPopup != null && gamePadPopup.isShowing()) {
            gamePadPopup.dismiss();
        }
    }

    private void dismissAddMenu() {
        if (addMenuPopup != null && addMenuPopup.isShowing()) {
            addMenuPopup.dismiss();
        }
    }

    /**
     * Marks the dialog as editing before dismissing it, and does so only when it is showing.
     */
    private void dismissFunctionPopup() {
        if (functionPopup != null && functionPopup.isShowing()) {
            functionPopup.setEditing(true);
            functionPopup.dismiss();
        }
    }

    /**
     * Setting menuEditing keeps onPopupDismissed from showing the operation view again while the
     * ball is up.
     */
    private void showSettingsMenu() {
        // Created on first use; onShow and onHide call hideKeyBoardBall on this same controller.
        if (screenRecordController == null) screenRecordController = new ScreenRecordController(remoteDesktopJni);
        screenRecordController.showKeyBoardBall(rootView, getActivity(), menuListener);
        if (mouseButtonPopup != null) mouseButtonPopup.refresh();
        // Keeps onPopupDismissed from showing the operation view while the ball is up.
        menuEditing = true;
    }

    /**
     * Closes the wake and turn-on loading popup; onNewFrame calls this on every frame, so the
     * popup closes once video arrives.
     */
    public final void dismissSettingsPopup() {
        if (wolLoadingPopup != null && wolLoadingPopup.isShowing()) {
            wolLoadingPopup.dismiss();
        }
    }

    private void dismissObjectMapPopup() {
        // Passes false to saveAndDismiss.
        if (objectMapPopup != null) objectMapPopup.saveAndDismiss(false);
    }

    public final void openLearnUrl() {
        LinkOpener.openInBrowser("https://links.example/wol-help", getActivity());
    }

    private void cancelAutoHide() {
        // Removing message 0 ends the one-second diagnosis refresh loop.
        if (autoHideHandler != null) autoHideHandler.removeMessages(0);
    }

    private void dismissAllMenus() {
        dismissFunctionPopup();
        dismissDiagnosisPopup();
    }

    /**
     * One object serves as click, dismiss, parameter and menu callback for the whole screen, so
     * every popup returns here and shares the fragment's fields.
     */
    public class FunctionMenuListener implements
            View.OnClickListener,
            FunctionMenuDialog.MenuActionListener, KvmImagePopup.OnParamsChangeListener,
            KvmAdjustPopup.OnKvmParamsListener,
            PopupWindow.OnDismissListener,
            FunctionEditPopup.DismissCallback,
            FunctionEditAdapter.OnAddMenuClickListener, ProgressCallback, VisibilityListener,
            DiagnosisInfoPopup.OperationClickListener {

        @Override
        public void onItemChanged(int x, int y) {
            if (remoteSurfaceMask.isRelativeCoordinate()) {
                remoteSurfaceMask.setMouseSpeed(x, y);
                remoteSurfaceMask.sendSensitivity();
                notifyFunctionStatus(8, 39, true);
            }
        }

        @Override
        public void onCategoryChanged(int position) {
            dismissFunctionPopup();
            showOperationView();
            if (position == 0) {
                showKeyboardSettings();
            } else if (position == 2) {
                LinkOpener.openInBrowser("http://links.example/gesture-guide", getActivity());
            } else {
                showRemoteControlSettings();
            }
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_手势指南");
        }

        /**
         * If adjustOrientation returns true, the game-pad and landscape-only checks are skipped.
         * From portrait, landscape is requested, and orientationChangedByMenu tells onEditMenuDismissed
         * to rotate back.
         */
        @Override
        public void onEditClick() {
            // When adjustOrientation returns false, game-pad mode shows the pad and returns,
            // landscape-only shows a toast and returns, and portrait requests landscape.
            if (!KeyBoardSyncManager.adjustOrientation(activity)) {
                if (isGamePadMode()) {
                    // 显示手柄
                    showGamePadPopup(gamePadPopup);
                    return;
                }
                if (isLandscapeOnly()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                int screenOrientation = activity.getResources().getConfiguration().orientation;
                if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏切换为横屏
                    orientationChangedByMenu = true;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            // list and functionList are the same object, so the inserts below change both before
            // the popup receives the list.
            List<FunctionItem> list = functionList;
            if (addMenuPopup != null) {
                // Key 12 goes to slot 1 only in control mode when hasDefinedKeyCodeSaved is false;
                // otherwise updateMenuItem handles key 12 in the list.
                if (controlMode && (!hasDefinedKeyCodeSaved())) {
                    if (!containsMenuItem(list, 12))
                        functionList.add(1, new FunctionItem(12, true));
                } else {
                    updateMenuItem(list, 12);
                }

                // Key 27 goes to slot 2 only in control mode with cursor mode on.
                if (controlMode && cursorMode) {
                    if (!containsMenuItem(list, 27)) {
                        functionList.add(2, new FunctionItem(27, true));
                    }
                } else {
                    updateMenuItem(list, 27);
                }

                addMenuPopup.setItems(list);
                addMenuPopup.showAtBottom(rootView);
            }
            dismissAllMenus();
            // When this click just requested landscape, hiding is delayed 500 ms so it runs after
            // the rotation.
            if (orientationChangedByMenu) {
                getMainHandler().postDelayed(() -> hideOperationView(), 500L);
            } else {
                hideOperationView();
            }
            AnalyticsHelper.recordKeyValue(getPageName(), controlMode ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        @Override
        public void onShow() {
            if (mouseButtonPopup != null) mouseButtonPopup.hide();
            screenRecordController.hideKeyBoardBall();
            menuEditing = false;
            updateDefinedKeyboardView();
            showOperationView();
            resetFunctionMenuScrollView();
            updateMouseFunctionListSize();
        }

        @Override
        public void onParamsChanged2(KvmParams params) {
            kvmParams = params;
            showOperationView();
        }

        @Override
        public void onMenuItemAdd(View view, FunctionItem item) {
            setKeyboardVisible(false);
            handleFunctionItem(item);
        }

        @Override
        public void onItemClick(View view, FunctionItem item) {
            setKeyboardVisible(false);
            handleFunctionItem(item);
        }

        @Override
        public void onProgress() {
            if (!isLeavePage) {
                if (screenRecordController == null) screenRecordController = new ScreenRecordController(remoteDesktopJni);
                screenRecordController.showKeyBoardBall(rootView, getActivity(), menuListener);
                if (mouseButtonPopup != null) mouseButtonPopup.refresh();
                menuEditing = true;
            } else {
                showOperationView();
            }
        }

        @Override
        public void onHide() {
            if (mouseButtonPopup != null) mouseButtonPopup.hide();
            screenRecordController.hideKeyBoardBall();
            showObjectMapPopup();
        }

        @Override
        public void onClick(View v) {
            setKeyboardVisible(false);
            int id = v.getId();
            if (id == R.id.spread_function) {
                // 展开全部新增功能
                showDefaultFunctions();
                // functionPopup is used here without a null check; showFunctionPopup normally
                // creates it during initData.
                functionPopup.setOrientation(getOrientation());
                functionPopup.showMenu();
                hideOperationView();
            } else if (id == R.id.scroller_view) {
                handleScrollerClick(scrollerCircle);
            } else if (id == R.id.defined_keyboard_view) {
                showDefinedKeyboard();
            } else if (id == R.id.ll_diagnosis_tip) {
                // 打开诊断面板
                if (diagnosisPopup != null) {
                    // Acts only when diagnosisPopup exists, which happens after key 100 has been
                    // used once; it toggles the popup and always closes the function dialog.
                    if (diagnosisPopup.isShowing()) {
                        diagnosisPopup.dismiss();
                    } else {
                        hideOperationView();
                        diagnosisPopup.setOrientation(getOrientation());
                        diagnosisPopup.showPopup(rootView);
                        diagnosisPopup.showNetworkInfo(getDiagnosticInfo());
                    }
                    dismissFunctionPopup();
                }
            } else if (id == R.id.vga_unable_more) {
                LinkOpener.openInBrowser("http://links.example/vga-help", getActivity());
            } else if (id == R.id.ll_vgaunable) {
                if (remoteSurfaceMask != null) {
                    // The down then up pair at 0,0 sends one left click to the host.
                    remoteSurfaceMask.sendLeftDown("", 0, 0, true);
                    remoteSurfaceMask.sendLeftUp("", 0, 0, true);
                }
            } else if (id == R.id.awake_now) {
                // 立即唤醒
                showTurnOnLoading(false);
                if (remoteSurfaceMask != null) {
                    remoteSurfaceMask.sendLeftDown("", 0, 0, true);
                    remoteSurfaceMask.sendLeftUp("", 0, 0, true);
                }
            } else if (id == R.id.turn_on_now) {
                // 立即开机
                showTurnOnLoading(true);
                if (remoteSurfaceMask != null) {
                    remoteSurfaceMask.sendLeftDown("", 0, 0, true);
                    remoteSurfaceMask.sendLeftUp("", 0, 0, true);
                }
                triggerWol();
            }
        }

        @Override
        public void onPopupDismissed() {
            if (!menuEditing) {
                showOperationView();
            }
        }

        @Override
        public void onParamsChanged(KvmParams params) {
            mouseView.toSmallMouse();
            mouseView.cancelToSmallTask(false);
            kvmParams = params;
            showOperationView();
        }

        @Override
        public void onDismissed() {
            showOperationView();
        }

        @Override
        public void onDismiss() {
            showOperationView();
        }

        @Override
        public void onEditMenuDismissed() {
            refreshFunctionList();
            if (orientationChangedByMenu && !isLandscapeOnly()) {
                orientationChangedByMenu = false;
                int screenOrientation = getActivity().getResources().getConfiguration().orientation;
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏切换为竖屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(() -> showOperationView(), 500L);
                } else {
                    showOperationView();
                }
            } else {
                showOperationView();
            }
        }
    }

    /**
     * Builds the edit popup from the item catalog under the same preference key that
     * loadFunctionList reads as its current list.
     */
    private void showAddMenu() {
        List<FunctionItem> menu = FunctionListBuilder.buildKvmEditItems(
                controlMode, hasPeripheralChannel(), isKvmTwo, true, isQ5);
        addMenuPopup = new FunctionEditPopup(getActivity(), FunctionListBuilder.getKvmEditMenuNewKey(controlMode), true, menu);
        addMenuPopup.setDismissCallback(menuListener);
    }

    /**
     * Opens the custom keyboard path, closes menus and hides the operation buttons.
     */
    private void showDefinedKeyboard() {
        onDefinedClick();
        dismissAllMenus();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    /**
     * Shows the system or overlay keyboard through refreshKeyboardState and hides the operation
     * buttons.
     */
    private void showDefaultKeyboard() {
        refreshKeyboardState();
        dismissAllMenus();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    /**
     * Created on first use in viewer mode; initKeyboardPresenters already creates it in control
     * mode.
     */
    private void showObjectMapPopup() {
        if (objectMapPopup == null) {
            objectMapPopup = new CustomKeycodePopup(getActivity(), getObjectMap(), hostId);
            objectMapPopup.setOnDismissListener(menuListener);
        }
        objectMapPopup.show();
    }

    /**
     * One-shot. The first call after onCreate requests landscape unless the host is landscape-only
     * and shows the panel 500 ms later, or shows it at once when landscape-only. Later calls do
     * nothing.
     */
    private void restoreOrientation() {
        if (pendingOrientationRestore) {
            pendingOrientationRestore = false;
            if (!isLandscapeOnly()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getMainHandler().postDelayed(() -> showPanel(), 500L);
            } else {
                showPanel();
            }
        }
    }

    /**
     * Rebuilds both lists and the recycler. It runs at start, after the edit menu closes and from
     * initData.
     */
    private void refreshFunctionList() {
        if (visibleFunctionList != null) visibleFunctionList.clear();
        List<FunctionItem> tempList = loadFunctionList();
        // Nothing stored. In control mode with a license, functionList becomes 150, 11, 14 and the
        // visible list 11, 14. In viewer mode it becomes only 150 and the recycler is hidden.
        if (tempList == null) {
            if (functionList != null) {
                functionList.clear();
                functionList.add(new FunctionItem(150, true));
                if (controlMode) {
                    functionList.add(new FunctionItem(11, false));
                    visibleFunctionList.add(new FunctionItem(11, false));
                    if (FunctionListBuilder.hasAnyLicense()) {
                        visibleFunctionList.add(new FunctionItem(14, false));
                        functionList.add(new FunctionItem(14, false));
                    }
                }
            }
        } else {
            if (functionList != null && functionList.size() > 0) {
                // 当用户配置了外设切换而没有外设通道的情况，直接移除此项
                if (!statusInitialized) {
                    statusInitialized = true;
                    for (int i = 0; i < functionList.size(); i++) {
                        FunctionItem function = functionList.get(i);
                        function.setChangeStatus(false);
                        if (function.getKey() == 31 && !hasPeripheralChannel()) {
                            functionList.remove(i--);
                        }
                    }
                }
                for (int i = 0; i < functionList.size(); i++) {
                    FunctionItem function = functionList.get(i);
                    if (function == null) continue;
                    // Non-default items are shown, and keys 17, 13 and 31 take their status from
                    // live state. A default key 11 is flipped to non-default so later passes show
                    // it through the first branch; other default items stay hidden.
                    if (!function.isDefault()) {
                        // 因为某些功能本身会改变状态需要从代码中同步数据并显示
                        if (function.getKey() == 17) {
                            function.setChangeStatus(isKeyMappingOn());
                        } else if (function.getKey() == 13) {
                            function.setChangeStatus(audioEnabled);
                        } else if (function.getKey() == 31) {
                            function.setChangeStatus(specialChannelOn);
                        }
                        visibleFunctionList.add(function);
                    } else if (function.isDefault() && function.getKey() == 11) {
                        // 默认键盘按钮也展示
                        function.setDefault(false);
                        visibleFunctionList.add(function);
                    }
                }
            }
        }
        // Both lists may hold their own key 14 item, so each is marked separately.
        markTrialFunction(visibleFunctionList);
        markTrialFunction(functionList);
        // The mouse control receives the new size after every rebuild.
        refreshFunctionMenu();
        // 每次数据更新后都要同步菜单尺寸给鼠标控件
        updateMouseFunctionListSize();
    }

    /**
     * Sets the trial badge on key 14 from the session's trial state; lists without key 14 are left
     * as they are.
     */
    private void markTrialFunction(List<FunctionItem> list) {
        if (containsMenuItem(list, 14)) {
            FunctionItem item = findMenuItem(list, 14);
            if (item != null) {
                item.setShowTrialFlag(SessionState.hasGameKeyboardTrial());
                item.setTrialFlagRes(R.drawable.icon_trial);
            }
        }
    }

    /**
     * Viewer mode leaves every keyboard, panel and popup here null, and later code checks for
     * that.
     */
    private void initKeyboardPresenters() {
        // 观看模式的popup不用初始化
        if (controlMode) {
            landscapeKeyboard = new VirtualKeyboard(getActivity(), remoteSurfaceMask, rootView, getObjectMap(), false, remoteDesktopJni);
            landscapeKeyboard.setOnKeyBoardStatusListener(this);
            landscapeKeyboard.setHeightListener(this);
            portraitKeyboard = new SoftKeyboardHelper(getActivity(), remoteSurfaceMask);
            portraitKeyboard.setOnKeyBoardStatusListener(this);
            portraitKeyboard.setHeightListener(this);
            sessionPanel = new GamePadPopup(getActivity(), rootView, getUserName(), remoteDesktopJni);
            sessionPanel.setCallback(this);
            keyboardOverlay = new KeyboardController(getActivity(), remoteSurfaceMask, rootView, getObjectMap(), true, false, remoteDesktopJni);
            keyboardOverlay.setActionListener(this);
            keyboardOverlay.setHeightListener(this);
            mouseButtonPopup = new KeyCodePanel(getActivity(), remoteSurfaceMask, rootView, hostId, remoteDesktopJni);
            mouseButtonPopup.setOnMouseBtnClickListener(this);
            objectMapPopup = new CustomKeycodePopup(getActivity(), getObjectMap(), hostId);
            objectMapPopup.setOnDismissListener(menuListener);
        }
    }

    /**
     * Reads the legacy key first. When it exists and a license is present but key 14 is missing,
     * 14 is inserted at index 2 or appended. For example 150, 11, 13 becomes 150, 11, 14, 13 and
     * 150 becomes 150, 14. The list is then saved under the newer key and the legacy key is
     * removed.
     */
    private List<FunctionItem> loadFunctionList() {
        List<FunctionItem> tempList = null;
        try {
            Object obj = MmkvPreferences.getObject(FunctionListBuilder.getKvmMenuKey(controlMode), activity);
            Object newObj = MmkvPreferences.getObject(FunctionListBuilder.getKvmEditMenuNewKey(controlMode), activity);
            if (obj != null) {
                functionList = (List<FunctionItem>) obj;
                // 有授权但列表中没有游戏面板时，加入游戏面板
                if (FunctionListBuilder.hasAnyLicense() && !containsMenuItem(functionList, 14)) {
                    if (functionList.size() >= 2) {
                        functionList.add(2, new FunctionItem(14, false));
                    } else {
                        functionList.add(new FunctionItem(14, false));
                    }
                }
                // 刷新菜单列表后，缓存起来
                MmkvPreferences.putObject(FunctionListBuilder.getKvmEditMenuNewKey(controlMode), functionList, activity);
                MmkvPreferences.removeKey(FunctionListBuilder.getKvmMenuKey(controlMode), activity);
            } else if (newObj != null) {
                functionList = (List<FunctionItem>) newObj;
            }
            // An empty list returns null, as does any exception while reading, casting or saving,
            // so the caller falls back to the defaults.
            if (functionList != null && functionList.size() != 0) {
                tempList = functionList;
            }
        } catch (Exception e) {
        }
        return tempList;
    }

    /**
     * With auto-unlock on, key 133 replaces 131 in the dialog; with it off, 131 replaces 133.
     * Category 8 is then selected. Nothing changes while the dialog or lockScreenController is
     * null.
     */
    public final void showDefaultFunctions() {
        FunctionItem lock = DefaultFunction.getDefaultFunctionItem(131);
        FunctionItem unlock = DefaultFunction.getDefaultFunctionItem(133);
        if (functionPopup == null || lockScreenController == null) return;
        if (lockScreenController.isAutoUnlock()) {
            functionPopup.removeItem(lock);
            functionPopup.addItem(unlock);
        } else {
            functionPopup.removeItem(unlock);
            functionPopup.addItem(lock);
        }
        functionPopup.selectCategory(8);
    }

    /**
     * Only acts when a hide is pending, so portraitKeyboard is reset once per pending hide.
     */
    private void cancelKeyboardPending() {
        if (pendingKeyboardHide) {
            pendingKeyboardHide = false;
            if (portraitKeyboard != null) portraitKeyboard.reset();
        }
    }

    /**
     * The adapter is created once on the shared visible list. The third LinearLayoutManager
     * argument reverses the layout, so item 0 sits at the bottom edge. The decoration is added
     * only when none exists, so repeated setup does not stack spacing.
     */
    private void refreshFunctionMenu() {
        if (visibleFunctionList != null && visibleFunctionList.size() > 0) {
            if (functionAdapter == null) {
                functionAdapter = new FunctionEditAdapter(getActivity(), true, true, R.layout.function_add_menu_item_view, visibleFunctionList);
                functionAdapter.setOnAddMenuClickListener(menuListener);
                functionMenuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
                if (functionMenuRecycler.getItemDecorationCount() == 0) {
                    functionMenuRecycler.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(10, getActivity()), true));
                }
                functionMenuRecycler.setAdapter(functionAdapter);
            } else {
                functionAdapter.update(visibleFunctionList);
            }
            functionMenuRecycler.scrollToPosition(0);
            functionMenuRecycler.setVisibility(View.VISIBLE);
        } else {
            functionMenuRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the adapter, because updateFunctionItemStatus notifies it per changed row.
     */
    private void updateFunctionStatus(int key, boolean isChange) {
        if (functionAdapter != null) updateFunctionItemStatus(key, isChange);
    }

    private void notifyFunctionStatus(int type, int key, boolean isSelected) {
        if (functionPopup != null) {
            functionPopup.updateItemStatus(type, key, isSelected);
        }
    }

    /**
     * Used by resetGamePad; it calls applyItemStatus with true instead of updateItemStatus.
     */
    private void notifyFunctionStatusMain(int type, int key, boolean isSelected) {
        if (functionPopup != null) {
            functionPopup.applyItemStatus(true, type, key, isSelected);
        }
    }

    /**
     * Flips between 0 and 90 degrees; any other rotation goes to 90.
     */
    private void rotateSpreadArrow() {
        if (spreadArrowView == null) return;
        if (spreadArrowView.getRotation() == 90.0F) {
            spreadArrowView.setRotation(0.0F);
        } else {
            spreadArrowView.setRotation(90.0F);
        }
    }

    /**
     * Only in vertical mode. With mouseTop 1200 and the keyboard visible, a down at raw Y 1300 is
     * intercepted and one at 1100 is not.
     */
    private void updateInterceptTouch(MotionEvent event) {
        if (!isHorizontalMode()) {
            remoteSurfaceMask.setInterceptKeyBoardTouch(event.getRawY() >= mouseTop && keyboardVisible);
        }
    }

    /**
     * Every row with the key is updated, so duplicates all change.
     */
    private void updateFunctionItemStatus(int key, boolean isChange) {
        if (visibleFunctionList != null && visibleFunctionList.size() > 0) {
            for (int i = 0; i < visibleFunctionList.size(); i++) {
                FunctionItem item = visibleFunctionList.get(i);
                if (item != null && item.getKey() == key) {
                    item.setChangeStatus(isChange);
                    functionAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * In control mode the button shows only when hasDefinedKeyCodeSaved returns false.
     */
    private void updateDefinedKeyboardView() {
        if (definedKeyboardView == null || !controlMode) return;
        if (hasDefinedKeyCodeSaved()) {
            definedKeyboardView.setVisibility(View.GONE);
        } else {
            definedKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty hostId returns true without reading storage; otherwise this returns what
     * allListsEmpty reports for the map stored under defined_keycode plus hostId.
     */
    private boolean hasDefinedKeyCodeSaved() {
        if (TextUtils.isEmpty(hostId)) return true;
        return ScreenRecordController.allListsEmpty(
                (HashMap) MmkvPreferences.getObject("defined_keycode" + hostId, getActivity()));
    }

    /**
     * Acts on a tapped item by its key. Items that close menus usually also show the operation
     * view again, while those that open a popup hide it.
     */
    private void handleFunctionItem(FunctionItem item) {
        if (item.getKey() == 13) {
            // 音频监听功能开关
            audioEnabled = !audioEnabled;
            if (item.isChangeStatus()) {
                stopAudio();
            } else {
                startAudio();
                showSingleToast(R.string.open_sound_tips);
            }
            notifyFunctionStatus(1, 13, audioEnabled);
            updateFunctionStatus(13, audioEnabled);
        } else if (item.getKey() == 31) {
            // 专属转发通道
            if (!item.isChangeStatus()) {
                showOperationView();
                dismissAllMenus();
            }
            setSpecialChannel(item.isChangeStatus());
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_专属转发通道");
        } else if (item.getKey() == 17) {
            // 切换键鼠映射功能
            boolean isOn = isKeyMappingOn();
            if (isOn) {
                resetKeyMapping();
                notifyFunctionStatus(1, 17, false);
                updateFunctionStatus(17, false);
            } else if (FeatureGate.checkKeyMappingPermission(true)) {
                // resetGamePad runs through createResultObservable and onGamePadResult marks key
                // 17 on only for a true result; loadingDisposable is disposed in onDestroy.
                loadingDisposable = createResultObservable(KvmDesktopFragment.this::resetGamePad)
                        .subscribe(KvmDesktopFragment.this::onGamePadResult);
            }
        } else if (item.getKey() == 34) {
            // 切换横竖屏
            showToast(R.string.rotate_screening);
            rotateScreen();
            showOperationView();
            dismissAllMenus();
        } else if (item.getKey() == 28) {
            // 执行截屏功能
            if (FeatureGate.checkScreenshotPermission(true)) {
                remoteSurfaceMask.requestScreenshotPermission(getActivity());
                AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_screen_shot");
                AnalyticsHelper.recordKeyValue(getPageName(), controlMode ? "远程桌面_截屏" : "远程观看_截屏");
            }
        } else if (item.getKey() == 12) {
            // 自定义键盘
            showDefinedKeyboard();
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_自定键盘");
        } else if (item.getKey() == 14) {
            // 游戏键盘
            boolean showed = MmkvPreferences.getBoolean2("TRIAL_GAME_KEYBOARD", false, getActivity());
            boolean needShowTrialDialog = SessionState.hasGameKeyboardTrial();
            if (needShowTrialDialog && !showed) {
                // The dialog and its listener are built once and reused for later taps.
                if (trialGameKeyboardDialog == null) {
                    trialGameKeyboardDialog = new TrialGameKeyboardDialog(getActivity());
                    trialGameKeyboardDialog.setListener(new TrialGameKeyboardDialog.TrialGameListener() {
                        @Override
                        public void onConfirm() {
                            MmkvPreferences.putBoolean2("TRIAL_GAME_KEYBOARD", true, getActivity());
                            getMainHandler().postDelayed(() -> disableDefinedKeyboard(), 500L);
                        }

                        @Override
                        public void onDismiss() {
                            showOperationView();
                        }

                        private void disableDefinedKeyboard() {
                            setDefinedKeyboard(false);
                        }
                    });
                }
                trialGameKeyboardDialog.show();
                dismissAllMenus();
            } else {
                setDefinedKeyboard(false);
            }
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_自定键盘");
        } else if (item.getKey() == 27) {
            handleScrollerClick(scrollerCircle);
        } else if (item.getKey() == 10) {
            // 断开连接
            exitPage();
        } else if (item.getKey() == 11) {
            // 默认键盘
            showDefaultKeyboard();
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_默认键盘");
        } else if (item.getKey() == 15) {
            // 切换为触摸模式
            switchCursorMode(item, false);
        } else if (item.getKey() == 16) {
            // 切换为指针模式
            switchCursorMode(item, true);
        } else if (item.getKey() == 30) {
            // 位置设置
            if (locationPopup == null) locationPopup = new KvmAdjustPopup(getActivity(), remoteSurfaceMask, remoteDesktopJni);
            locationPopup.loadParams(kvmParams);
            showMouseAtCenter();
            locationPopup.showAtAnchor(rootView);
            dismissAllMenus();
            hideOperationView();
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_location_setting");
        } else if (item.getKey() == 29) {
            // 画面调整
            if (imagePopup == null) imagePopup = new KvmImagePopup(getActivity(), remoteDesktopJni);
            imagePopup.applyParams(kvmParams);
            imagePopup.showAtAnchor(rootView);
            dismissAllMenus();
            hideOperationView();
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_image_setting");
        } else if (item.getKey() == 101) {
            // 复制
            showToast(R.string.str_remote_desktop_copied);
            remoteDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_复制");
        } else if (item.getKey() == 102) {
            // 粘贴
            remoteDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_粘贴");
        } else if (item.getKey() == 105) {
            // 显示/隐藏鼠标
            if (cursorMode) {
                ToastUtils.showMouseUseToast(getActivity());
                return;
            }
            mouseHidden = !mouseHidden;
            MmkvPreferences.putBoolean2("remote_desktop_close_mouse" + hostId, mouseHidden, getActivity());
            if (mouseView != null && !remoteSurfaceMask.isRelativeCoordinate()) mouseView.setVisibility(mouseHidden ? View.GONE : View.VISIBLE);
            notifyFunctionStatus(3, 105, !mouseHidden);
            AnalyticsHelper.recordEventWithParams(getPageName(), "远程桌面_鼠标", mouseHidden ? "开启" : "关闭");
        } else if (item.getKey() == 100) {
            // 诊断
            boolean last = functionListVisible;
            functionListVisible = !last;
            if (!last) {
                // 显示
                diagnosisTipLayout.setVisibility(View.VISIBLE);
                refreshDiagnosisInfo();
                hideOperationView();
                dismissFunctionPopup();
                if (diagnosisPopup == null) {
                    diagnosisPopup = new DiagnosisInfoPopup(getActivity(), remoteDesktopJni, getConnectType(), getOrientation());
                }
                diagnosisPopup.setOnOperationClickListener(menuListener);
                diagnosisPopup.setOrientation(getOrientation());
                diagnosisPopup.showPopup(rootView);
                diagnosisPopup.showNetworkInfo(getDiagnosticInfo());
            } else {
                diagnosisTipLayout.setVisibility(View.GONE);
                cancelAutoHide();
            }
            notifyFunctionStatus(2, 100, functionListVisible);
            updateFunctionStatus(100, functionListVisible);
        } else if (item.getKey() == 131) {
            if (lockScreenController != null) lockScreenController.showPasswordDialogDelayed(KvmDesktopFragment.this, false, false);
            dismissAllMenus();
            showOperationView();
        } else if (item.getKey() == 132) {
            // 执行自动解锁功能
            lockScreenController.autoUnlock(getMainActivity());
            dismissAllMenus();
            showOperationView();
        } else if (item.getKey() == 133) {
            if (lockScreenController != null) lockScreenController.showPasswordDialogDelayed(KvmDesktopFragment.this, false, false);
            dismissAllMenus();
            showOperationView();
        } else if (item.getKey() == 39) {
            // 相对鼠标模式
            zoomEnabled = !item.isChangeStatus();
            setRelativeMouseMode(zoomEnabled);
        } else if (item.getKey() == 135) {
            // The new auto-detect state is the inverse of the item's status and is applied for the
            // current host.
            boolean state = !item.isChangeStatus();
            BlackBorderDetectManager.getInstance().applyAutoDetect(state, hostId);
            notifyFunctionStatus(8, 135, state);
            dismissAllMenus();
            showOperationView();
        } else if (item.getKey() == 137) {
            // 取消校准
            remoteSurfaceMask.setOffsets(0, 0, 0, 0);
            dismissAllMenus();
            showOperationView();
        } else if (item.getKey() == 136) {
            // 手动校准
            BlackBorderDetectManager.getInstance().showHandCalibrationDialog(activity);
            // Starting a manual calibration shows key 135 auto-detect as off in the dialog.
            notifyFunctionStatus(8, 135, false);
            dismissAllMenus();
            showOperationView();
        }
    }

    /**
     * As in refreshFunctionList, the extra count depends on hasDefinedKeyCodeSaved. With 4
     * visible items it is 6 when that returns true and 7 when it returns false.
     */
    private void updateMouseFunctionListSize() {
        if (controlMode && mouseView != null)
            mouseView.setFunctionListSize(visibleFunctionList.size() + (hasDefinedKeyCodeSaved() ? 2 : 3));
    }

    /**
     * Each call updates the small speed icon, the bandwidth text and the open popup, then
     * schedules the next call one second later; for example, opening at 0 s refreshes at 0, 1 and
     * 2 s until cancelAutoHide.
     */
    private void refreshDiagnosisInfo() {
        DiagnosticNetWorkInfoRes info = getDiagnosticInfo();
        diagnosisSpeedIcon.setImageResource(info.getSmallImageResId());
        diagnosisSpeedText.setText(info.getBandWidth());
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.showNetworkInfo(info);
        }
        restartAutoHide();
    }

    private void restartAutoHide() {
        if (autoHideHandler != null) {
            autoHideHandler.removeMessages(0);
            autoHideHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    @SuppressLint("HandlerLeak")
    private void createAutoHideHandler() {
        // Bound to the main looper, so handleMessage updates views on the main thread.
        autoHideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    refreshDiagnosisInfo();
                }
            }
        };
    }

    /**
     * Jumps to item 0 with no offset, then stops any fling still running.
     */
    private void resetFunctionMenuScrollView() {
        RecyclerView.LayoutManager layoutManager = functionMenuRecycler.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
        if (functionMenuRecycler != null) {
            functionMenuRecycler.stopScroll();
        }
    }

    /**
     * Does nothing when the tapped mode is already selected. Otherwise the mode is saved per host
     * and keys 15, 16 and 105 are updated in category 3. Switching to touch with mouseHidden false
     * and no mouse available shows 15 on, 16 off and 105 on.
     */
    private void switchCursorMode(FunctionItem item, boolean isCursor) {
        if (item.isChangeStatus()) return;
        applyCursorMode(isCursor);
        MmkvPreferences.putBoolean2("remote_desktop_mode_cursor" + hostId, isCursor, getActivity());
        if (functionPopup != null) {
            functionPopup.setItemStatus(3, 15, !isCursor);
            functionPopup.setItemStatus(3, 16, isCursor);
            if (isCursor) {
                functionPopup.setItemStatus(3, 105, false);
            } else {
                if (!isMouseAvailable()) {
                    functionPopup.setItemStatus(3, 105, !mouseHidden);
                }
            }
            functionPopup.selectCategory(3);
        }
        resetFunctionMenuScrollView();
    }

    /**
     * If adjustOrientation returns true, the game-pad and landscape checks are skipped. Otherwise
     * game-pad mode shows the pad, and landscape-only shows a toast; hideOperate brings the
     * operation view back on those two early returns. From portrait, landscape is forced and the
     * panel hides 500 ms later.
     */
    private void setDefinedKeyboard(boolean hideOperate) {
        if (KeyBoardSyncManager.adjustOrientation(activity)) {
            showUserDevicePopup();
            dismissAllMenus();
            if (forcedLandscape) {
                getMainHandler().postDelayed(this::hideOperationPanel, 500L);
            } else {
                hideOperationPanel();
            }
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
            return;
        }
        if (isGamePadMode()) {
            // 显示手柄
            showGamePadPopup(gamePadPopup);
            if (hideOperate) showOperationView();
            return;
        }
        if (isLandscapeOnly()) {
            showToast(R.string.game_pad_only_support_landscape);
            if (hideOperate) showOperationView();
            return;
        }
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏切换为横屏
            forcedLandscape = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        showUserDevicePopup();
        dismissAllMenus();
        if (forcedLandscape) {
            getMainHandler().postDelayed(this::hideOperationPanel, 500L);
        } else {
            hideOperationPanel();
        }
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    /**
     * Created once with a 60000 ms (60 s) auto-dismiss. The learn link is visible only for the
     * turn-on variant, and the title and hint are reset on each call.
     */
    public final void showTurnOnLoading(boolean isTurnOn) {
        if (wolLoadingPopup == null) {
            wolLoadingPopup = new TurnOnLoadingDialog(getActivity());
            wolLoadingPopup.setOnLearnClickListener(this::openLearnUrl);
            wolLoadingPopup.setAutoDismissDelay(60000L);
        }
        if (isTurnOn) {
            wolLoadingPopup.setTitle(getString(R.string.title_turn_on_loading));
            wolLoadingPopup.setHint(getString(R.string.hint_turn_on_loading));
            wolLoadingPopup.setLearnVisibility(View.VISIBLE);
        } else {
            wolLoadingPopup.setTitle(getString(R.string.title_awake_loading));
            wolLoadingPopup.setHint(getString(R.string.hint_awake_loading));
            wolLoadingPopup.setLearnVisibility(View.GONE);
        }
        wolLoadingPopup.showAtAnchor(rootView);
    }

    /**
     * hasDefinedKeyCodeSaved returning true opens the object map popup; false shows the keyboard
     * ball.
     */
    private void toggleDefinedKeyboard() {
        if (hasDefinedKeyCodeSaved()) {
            showObjectMapPopup();
        } else {
            showSettingsMenu();
        }
    }

    /**
     * Posted from onPeripheralPos after loadingPopupManager was found non-null there.
     */
    public final void hideDiagnosisKeyboard() {
        loadingPopupManager.dismissIfShowing();
    }

    /**
     * Passed to createResultObservable; it turns key mapping off when on and clears key 17 in both
     * menus.
     */
    public final void resetGamePad() {
        if (isKeyMappingOn()) {
            resetKeyMapping();
            notifyFunctionStatusMain(1, 17, false);
            updateFunctionStatus(17, false);
        }
    }

    /**
     * Only a true result marks key 17 on; false leaves both menus unchanged.
     */
    public final void onGamePadResult(Boolean result) throws Exception {
        if (result) {
            notifyFunctionStatus(1, 17, true);
            updateFunctionStatus(17, true);
        }
    }

    private void showOperationView() {
        if (operationView != null) operationView.setVisibility(View.VISIBLE);
        showPanel();
    }

    private void hideOperationPanel() {
        if (operationView != null) operationView.setVisibility(View.GONE);
        hidePanel();
    }

    private void hideOperationView() {
        if (operationView != null) operationView.setVisibility(View.GONE);
        hidePanel();
    }

    /**
     * In cursor mode the host clicks at its screen center. In touch mode the enlarged mouse moves
     * to half the local screen size and clicks there; a 1080 by 2340 screen gives 540, 1170.
     */
    public final void showMouseAtCenter() {
        if (cursorMode) {
            // 相对鼠标设置鼠标到中心点
            remoteSurfaceMask.clickAtScreenCenter();
        } else {
            mouseView.setVisibility(View.VISIBLE);
            mouseView.cancelToSmallTask(true);
            mouseView.toBigMouse();
            PointF pointF = new PointF(ScreenUtils.getScreenWidth(getActivity()) >> 1, ScreenUtils.getScreenHeight(getActivity()) >> 1);
            mouseView.setTranslationX(pointF.x);
            mouseView.setTranslationY(pointF.y);
            remoteSurfaceMask.clickAt(pointF);
        }
    }

    /**
     * Opens the session panel and hides menus and the operation buttons.
     */
    @Override
    public void onEditorLoginRequired() {
        cancelKeyboardPending();
        if (sessionPanel != null) {
            sessionPanel.showAtAnchor(rootView);
        }
        dismissAllMenus();
        hideOperationView();
    }

    /**
     * Only in horizontal mode; the pending flag makes the next start() hide the editor panel
     * instead of running the full dismissal.
     */
    @Override
    public void onEditorPanelOpened() {
        if (isHorizontalMode()) {
            if (portraitKeyboard != null) {
                pendingKeyboardHide = true;
                portraitKeyboard.show();
            }
        }
    }

    @Override
    public void onEditorCleared() {
        cancelKeyboardPending();
    }

    @Override
    public void onEditorSaved() {
    }

    @Override
    public void onEditorHidden() {
        cancelKeyboardPending();
    }

    @Override
    public void onEditorLayoutChanged(boolean isEnable, int touchType, int mouseXLength, int mouseYLength) {
        if (remoteSurfaceMask.isRelativeCoordinate() != isEnable) {
            remoteSurfaceMask.enableRelativeMode(isEnable);
        }
        remoteSurfaceMask.setMouseSpeed(mouseXLength, mouseYLength);
        if (!isEnable) applyCursorMode(touchType == 1);
    }

    @Override
    public void onDefinedClick() {
        toggleDefinedKeyboard();
    }

    @Override
    public void onEditorPageChanged(int code, boolean showDot) {
        if (remoteSurfaceMask == null) return;
        if (code == KeyCommands.keyOperationMouseLeft) {
            if (!cursorMode) {
                if (isMouseButtonEnabled()) {
                    sendLeftButton(showDot);
                }
            } else {
                remoteSurfaceMask.sendLeftButtonAtCursor(showDot);
            }
        } else if (code == KeyCommands.keyOperationMouseRight) {
            if (!cursorMode) {
                if (isMouseButtonEnabled()) {
                    sendRightButton(showDot);
                }
            } else {
                remoteSurfaceMask.sendRightButtonAtCursor(showDot);
            }
        } else if (code == KeyCommands.keyOperationMouseCenter) {
            if (!cursorMode) {
                if (isMouseButtonEnabled()) {
                    sendCenterButton(showDot);
                }
            } else {
                remoteSurfaceMask.sendMiddleButtonAtCursor(showDot);
            }
        } else if (code == KeyCommands.keyOperationScrollDown) {
            remoteSurfaceMask.scrollWheelStep(true);
        } else if (code == KeyCommands.keyOperationScrollUp) {
            remoteSurfaceMask.scrollWheelStep(false);
        }
    }

    @Override
    public void onMouseBtnClick(int btnCode) {
        if (cursorMode) {
            if (remoteSurfaceMask == null) return;
            if (KeyCommands.keyOperationMouseLeft == btnCode) {
                remoteSurfaceMask.handleLeftAction();
            } else if (KeyCommands.keyOperationMouseCenter == btnCode) {
                remoteSurfaceMask.resetMiddleButtons();
            } else if (KeyCommands.keyOperationMouseRight == btnCode) {
                remoteSurfaceMask.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    /**
     * Horizontal mode with a landscape keyboard shows it; every other case, including horizontal
     * without one, asks the overlay to show.
     */
    public void refreshKeyboardState() {
        if (isHorizontalMode()) {
            if (landscapeKeyboard != null) {
                landscapeKeyboard.showKeyboard();
                return;
            }
        }
        if (keyboardOverlay != null) keyboardOverlay.requestShow();
    }

    @Override
    public void setVolume(int top, boolean visible) {
        this.mouseTop = top;
        this.keyboardVisible = visible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DesktopFunction.Orientation newOrientation = getOrientation();
        if (orientation != newOrientation) {
            rotateSpreadArrow();
        }
        orientation = newOrientation;
        resetFunctionMenuScrollView();
        updateOperationOrientation();
        if (trialGameKeyboardDialog != null) trialGameKeyboardDialog.refreshLayout();
    }

    @Override
    public void onSessionSuspend() {
        super.onSessionSuspend();
        if (audioEnabled) startAudio();
        clearSession();
    }

    @Override
    public boolean onBackPressed() {
        if (loadingPopupManager != null && loadingPopupManager.isPopupShowing()) {
            cancelLoading();
        } else if (hasPendingDialog()) {
            dismissPendingDialog();
        } else if (isMousePopupShowing()) {
            imagePopup.dismiss();
        } else if (isLocationPopupShowing()) {
            locationPopup.dismiss();
        } else if (functionPopup != null && functionPopup.isShowing()) {
            functionPopup.dismiss();
        } else if (addMenuPopup != null && addMenuPopup.isShowing()) {
            addMenuPopup.saveAndDismiss();
        } else if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        } else if (gamePadPopup != null && gamePadPopup.isShowing()) {
            gamePadPopup.dismiss();
        } else {
            exitPage();
        }

        return true;
    }

    @Override
    public void setLeavePage(boolean leavePage) {
        super.setLeavePage(leavePage);
        if (leavePage) {
            showOperationView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            updateInterceptTouch(event);
        }
        dispatchToMenu(event, functionPopup);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(loadingDisposable);
        cancelAutoHide();
        releaseSession();
        dismissAllPop();
        if (sessionPanel != null) {
            sessionPanel.destroy();
        }
        if (landscapeKeyboard != null) landscapeKeyboard.removeAllViews();
        if (portraitKeyboard != null) portraitKeyboard.reset();
        if (keyboardOverlay != null) keyboardOverlay.removeAllViews();
        // 注销presenter回调接口
        if (presenter != null && remoteDesktopJni != null) {
            presenter.unbind(remoteDesktopJni);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
