/*
 * Runs the remote desktop session screen: it inflates and wires the surface, mask layer, mouse,
 * scroller and menu views once, then builds its menus on the first initDataIfReady call after the
 * screens have been enumerated. Each menu action arrives as a FunctionItem key and is dispatched
 * in handleFunctionClick. That method flips state fields such as soundEnabled, blackScreenOn or
 * editMenuOpen, then mirrors the new value into the operation dialog (by category and key) and
 * into the side RecyclerView list. Remote callbacks like black screen, transfer and mode changes
 * update the same fields and menus. A main-looper Handler repeats a one-second diagnosis refresh
 * while the diagnosis tip is on, and onDestroy stops it.
 */
package remotedesktop;

import app.adapter.FunctionEditAdapter;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.entity.DefaultFunction;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.LockDisplay;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.widget.WaveRelativeLayout;

import app.util.ServiceTheme;
import app.util.AppLog;
import app.util.DeviceInfo2;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.BluetoothConnectUtils;
import app.util.ScreenRecordController;
import app.util.AnalyticsHelper;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.TipPopupHelper;
import app.util.ClipboardHelper;
import app.util.ServiceDocDialogs;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.listener.ProgressCallback;
import app.listener.LevelListener;
import app.listener.VisibilityListener;
import app.listener.IntPairCallback;

import app.gamepad.CustomKeycodePopup;
import app.gamepad.KeyCodePanel;
import app.gamepad.KeyBoardSyncManager;

import app.dialog.FunctionMenuDialog;
import app.dialog.ParallelDialog;
import app.dialog.ConfirmDialog3;

import io.reactivex.disposables.Disposable;

import popup.FpsPopup;
import popup.FunctionEditPopup;
import popup.CrfSettingPopup;
import popup.DiagnosisInfoPopup;

import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import app.remote.keyboard.KeyboardController;
import app.constants.KeyCommands;

/**
 * 远程桌面主界面
 */
public class RemoteDesktopFragment3 extends RemoteDesktopFragment2<Callbacks.ValueListener, ValueBaseListener> implements Callbacks.ValueListener, KeyboardController.KeyboardActionListener, IntPairCallback, KeyCodePanel.MouseBtnClickListener, LevelListener {
    /**
     * Log tag used by the black-screen trace in handleFunctionClick.
     */
    public static final String TAG = "k2";
    /**
     * Passed as the first argument to operationMenu.toggleExtraMenu when compress mode 13 or 10 is
     * selected.
     */
    public static final int FLAG_NONE = 0;
    public ImageView spreadIcon;
    public ImageView scrollerIcon;
    public ImageView diagnosisIcon;
    public TextView diagnosisSpeedText;
    public RecyclerView functionMenuList;
    public FunctionEditAdapter functionAdapter;
    /**
     * Edit-menu list shown in functionMenuPopup and reloaded from MMKV by loadSavedFunctions;
     * refreshFunctionList may replace the reference, so do not cache it elsewhere.
     */
    public List<FunctionItem> functionItems = new ArrayList<>();
    /**
     * Items actually shown in functionMenuList. The adapter is built on this same final list, so
     * refreshFunctionList clears and refills it in place rather than reassigning it.
     */
    public final List<FunctionItem> menuItems = new ArrayList<>();
    /**
     * Built by showFunctionMenu only when the desktop item list is non-empty; while it is null,
     * menu status updates are skipped and the spread icon shows a loading toast.
     */
    public FunctionMenuDialog operationMenu;
    public FunctionEditPopup functionMenuPopup;
    public DiagnosisInfoPopup diagnosisPopup;
    public LinearLayout diagnosisTipLayout;
    public View operationView;
    public LockDisplay lockDisplayView;
    public CustomKeycodePopup keyboardDialog;
    public KeyboardController keyboardHelper;
    public ParallelDialog loadingDialog;
    public RemoteDesktopSurfaceView surfaceView;
    public WaveRelativeLayout waveLayout;
    public ViewGroup rootContainer;
    public Mouse mouseView;
    public Scroller scrollerView;
    public GlSurfaceMaskLayer maskLayer;
    public KeyCodePanel mouseBtnMenu;
    public ImageView definedKeyboardIcon;
    /**
     * Cleared after the first onResume so the delayed clipboard send only runs on later resumes.
     */
    public boolean firstResume;
    /**
     * User choice to hide the touch-mode mouse, persisted per remoteId by key 105 and seeded from
     * isMouseClosedByDefault in initView.
     */
    public boolean mouseHidden;
    public ConfirmDialog3 tipDialog;
    /**
     * Holds the recording subscription from key 17; onDestroy disposes it.
     */
    public Disposable disposable;
    /**
     * Main-looper handler whose only message, what 0, drives the one-second diagnosis refresh
     * loop.
     */
    public Handler hideHandler;
    /**
     * One-shot guard for onFirstShow, so the clipboard service starts and the first-show hooks run
     * once per fragment.
     */
    public boolean transferEnabled;
    public boolean privateTransferOn;
    public CrfSettingPopup shortcutPopup;
    public FpsPopup touchMenuPopup;
    /**
     * Last orientation seen by onConfigurationChanged; starts as VERTICAL in onCreate and is
     * compared to decide whether the spread icon rotates.
     */
    public DesktopFunction.Orientation orientation;
    /**
     * Set by onEnumScreen; initDataIfReady does nothing until it is true.
     */
    public boolean screenEnumerated;
    /**
     * True between sending a black-screen request and its onBlackScreenChanged reply; while set,
     * further black-screen clicks are ignored and a mismatched reply shows a failure dialog.
     */
    public boolean blackScreenPending;
    public boolean soundEnabled;
    /**
     * Screen Y from which touches on the keyboard area may be intercepted; written by setVolume
     * and read on each ACTION_DOWN.
     */
    public int keyboardOffsetY;
    /**
     * Set in initData when a Bluetooth device is connected, which also adds the alt-focusable IM
     * flag; releaseSoundIfNeeded clears both exactly once.
     */
    public boolean soundToastPending = false;
    /**
     * Starts true, so onResumeRestore only resends the desktop theme after key 38 has turned it
     * off.
     */
    public boolean desktopThemeOn = true;
    public boolean blackScreenOn;
    /**
     * Despite its name, this tracks whether the diagnosis tip and refresh loop (key 100) are on.
     */
    public boolean editMenuOpen;
    /**
     * Zero until onModeChanged stores a mode; any positive value overrides the stored filter in
     * getCompressMode.
     */
    public int compressModeOverride;
    /**
     * Ensures filterUnsupported runs only on the first refresh that finds a saved list.
     */
    public boolean menuReordered = false;
    public boolean interceptKeyboardTouch;
    /**
     * Records that onEditClick rotated a portrait phone to landscape, so onEditMenuDismissed can
     * rotate it back.
     */
    public boolean landscapeRequested = false;
    /**
     * True while the touch keyboard ball is shown; onPopupDismissed then leaves the operation view
     * hidden.
     */
    public boolean functionPanelOpen;
    /**
     * The two offsets are summed by notifyMenuState into applyBottomOffset; for example count 120
     * and height 300 give 420.
     */
    public int countOffset = 0;
    public int heightOffset = 0;

 
    @Override
    public void onCountChanged(int count) {
        // Stores the count and reapplies the combined bottom offset with the current heightOffset.
        countOffset = count;
        notifyMenuState();
    }
 
    @Override
    public void onHeightChanged(int position) {
        // Stores the height and reapplies the combined bottom offset with the current countOffset.
        heightOffset = position;
        notifyMenuState();
    }

 
    @Override
    public void onLevelChange(int level) {
        AppLog.info(AppLog.tag, " onReportMaxFps>>>> " + level);
        // Reapplies the current compress mode to the session for this remoteId whenever the level
        // changes.
        applyCompressMode();
    }

    @Override
    public void onPausedReset() {
        super.onPausedReset();
        // Dropping the pending flag here means a black-screen reply after the reset is treated as
        // a plain state change, not a failed request.
        blackScreenPending = false;
    }

    
    @Override
    public void onBlackScreenChanged(boolean open) {
        super.onBlackScreenChanged(open);
        // A reply that differs from the requested state while a request is pending means it
        // failed. Example: a click sets blackScreenOn true and sends enable; if the reply says
        // closed, blackScreenOn becomes false and the failure dialog shows.
        if (open != blackScreenOn) {
            if (blackScreenPending) {
                blackScreenOn = open;
                tipDialog = ViewUtils.showDialogWithFlag(getString(R.string.remote_desktop_black_screen_fail), getActivity());
            }
        }

        // Cleared on every reply, so the next black-screen click is accepted again.
        blackScreenPending = false;
        // Both menus take the reported state, not the requested one, so they match the remote side
        // even after a failure.
        notifyMenuStatusRemote(7, 25, open);

        updateMenuItemStatus(25, open);
        showToastMessage(open ? R.string.str_open_black_screen : R.string.str_close_black_screen);
    }

    @Override
    public void onTransferDisabled() {
        // The transfer menu state only changes on these callbacks; key 31 clicks just send the
        // request.
        privateTransferOn = false;
        notifyMenuStatus(2, 31, false);
        updateMenuItemStatus(31, false);
    }

    @Override
    public void onTransferEnabled() {
        privateTransferOn = true;
        notifyMenuStatus(2, 31, true);
        updateMenuItemStatus(31, true);
    }

 
    @Override
    public ValueBaseListener createPresenter() {
        return new ValueBaseListener();
    }

    @Override
    public void onDefinedClick() {
        // isDefinedKeyboardSet returning true means no custom key map is stored, so the saved
        // custom-key dialog opens only when it is false; otherwise the touch keyboard ball is
        // shown.
        if (isDefinedKeyboardSet()) {
            showKeyboardDialog();
        } else {
            showTouchKeyboard();
        }
    }

    @Override
    public void onResumeRestore() {
        super.onResumeRestore();
        // Reapplies settings that only live on this side after a resume: black screen and
        // theme-off are resent, and sound is reopened if it was on.
        if (blackScreenOn) {
            remoteDesktopJni.enableBlackScreen(true);
        }
        if (!desktopThemeOn) {
            remoteDesktopJni.setDesktopTheme(false);
        }
        if (soundEnabled) {
            openRemoteSound();
        }
        restoreSessionState();
    }

    @Override
    public void onShowOperation() {
        super.onShowOperation();
        showOperationView();
    }

    @Override
    public void onDefaultMenuReady() {
        // Adds the auto-unlock item (key 130) to category 7 only when supported and the dialog
        // exists, reflecting the controller's current auto-unlock flag.
        if (isSupportAutoUnlock() && operationMenu != null) {
            FunctionItem defaultFunctionItem = DefaultFunction.getDefaultFunctionItem(130);
            operationMenu.addItem(defaultFunctionItem);
            operationMenu.setItemStatus(7, 130, lockScreenController.isAutoUnlock());
            operationMenu.selectCategory(7);
        }
    }

    @Override
    public void onLockStateChanged(boolean locked) {
        super.onLockStateChanged(locked);
        notifyMenuStatus(3, 106, locked);
    }

    @Override
    public void onModeChanged(int mode) {
        // Persists the mode per connection, and also keeps it in compressModeOverride so
        // getCompressMode returns it at once without a reread.
        MmkvPreferences.putInt("remote_desktop_mode_type" + remoteId, mode, getActivity());
        compressModeOverride = mode;
        // Resyncs the mode items only while the dialog is visible; the spread-icon click resyncs
        // them before the next show anyway.
        if (operationMenu != null && operationMenu.isShowing()) {
            updateCompressMenu(compressModeOverride);
            operationMenu.selectCategory(5);
        }
        showToast(R.string.str_desktop_change_mode_success);
    }

    @Override
    public void onScreenRectChanged(int newState, Rect rect) {
        super.onScreenRectChanged(newState, rect);
        if (keyboardHelper != null) {
            keyboardHelper.onWindowResize(newState, rect);
        }
    }

 
    @Override
    public void onMouseBtnClick(int keyCode) {
        // Mouse buttons only act in cursor mode; in touch mode the user gets a hint toast instead.
        if (cursorMode) {
            GlSurfaceMaskLayer maskView = this.maskLayer;
            if (maskView == null) {
                return;
            }
            if (KeyCommands.keyOperationMouseLeft == keyCode) {
                maskView.handleLeftAction();
            } else if (KeyCommands.keyOperationMouseCenter == keyCode) {
                maskView.resetMiddleButtons();
            } else if (KeyCommands.keyOperationMouseRight == keyCode) {
                maskView.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    @Override
    public void start() {
        updateDefinedKeyboardVisibility();
        if (mouseBtnMenu != null) {
            mouseBtnMenu.hide();
        }
        showOperationView();
    }

  
    /**
     * Closes every dialog and popup this class owns on top of the parent's; onDestroy relies on
     * it.
     */
    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        hideKeyboardDialog();
        dismissPopups();
        dismissSpreadPopup();
        dismissLoadingDialog2();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        // When the loading popup closes without a failure, onFirstShow runs its one-time setup.
        if (!loadingFailed) {
            onFirstShow();
        }
    }

 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On each press, interception is enabled only when the touch is at or below
            // keyboardOffsetY and interception is allowed. With offset 1500 and the flag on, a
            // press at rawY 1600 intercepts and one at 1200 does not.
            int keyboardTop = keyboardOffsetY;
            maskLayer.setInterceptKeyBoardTouch(event.getRawY() >= keyboardTop && interceptKeyboardTouch);
            dismissDialogOnOutsideTouch(event, operationMenu);

            // Touches on the diagnosis tip itself are left alone so its own click can toggle the
            // popup; touches elsewhere may close the popup.
            if (diagnosisTipLayout != null) {
                float touchX = event.getRawX();
                float touchY = event.getRawY();
                if (!ViewUtils.isPointInView(diagnosisTipLayout, touchX, touchY)) {
                    dismissPopupOnOutsideTouch(event, diagnosisPopup);
                }
            }

        }

        // The event is always passed on to the parent after these checks, so nothing here consumes
        // it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Callback handed to startRecord by key 17: if recording is still active it stops it and marks
     * item 17 off in both menus.
     */
    public final void disableCursorFeature() {
        if (isRecording()) {
            stopRecord();
            notifyMenuStatusRemote(1, 17, false);
            updateMenuItemStatus(17, false);
        }
    }

    /**
     * Receives the recording start result; only a true value marks item 17 on, and false leaves
     * the menus unchanged.
     */
    public final void onFeatureConfirmed(Boolean confirm) throws Exception {
        if (confirm) {
            notifyMenuStatus(1, 17, true);
            updateMenuItemStatus(17, true);
        }
    }

    /**
     * Posted from onResume; despite its name it only pushes the local clipboard to the remote
     * side.
     */
    public final void releaseSleepLock() {
        ClipboardHelper.checkAndSendClipboard(remoteDesktopJni);
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void setVolume(int volume, boolean isMute) {
        // Stores the first argument as the keyboard top offset and the second as the intercept
        // flag, both read by dispatchTouchEvent.
        keyboardOffsetY = volume;
        interceptKeyboardTouch = isMute;
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the topmost overlay in this fixed priority order, and only when none is open
        // does it ask to exit; it returns true in every branch, so the host never handles back
        // itself.
        if ((loadingPopupManager != null && loadingPopupManager.isPopupShowing())) {
            dismissLoadingManager();
        } else if (isFloatPanelShowing()) {
            hideFloatPanel();
        } else if (isGuideShowing()) {
            hideGuide();
        } else if (operationMenu != null && operationMenu.isShowing()) {
            operationMenu.dismiss();
        } else if (functionMenuPopup != null && functionMenuPopup.isShowing()) {
            functionMenuPopup.saveAndDismiss();
        } else if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            showExitDialog();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DesktopFunction.Orientation newOrientation = getScreenOrientation();
        // The spread icon toggles between 0 and 90 degrees on each real orientation change; the
        // same-orientation case leaves it untouched.
        if (orientation != newOrientation) {
            rotateSpreadIcon();
        }
        orientation = newOrientation;
        scrollListToTop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first onResume so the delayed clipboard send is skipped on it.
        firstResume = true;
        orientation = DesktopFunction.Orientation.VERTICAL;
        String pageName = getPageTag();
        String event = controlMode ? "远程桌面_界面" : "远程观看_界面";
        AnalyticsHelper.recordKeyValue(pageName, event);
        // The handler must exist before key 100 can start the diagnosis loop.
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached, so a recreated view reuses the same hierarchy and initView
        // runs only once.
        if (rootContainer == null) {
            rootContainer = (ViewGroup) inflater.inflate(R.layout.remote_desktop_enjoy_ui, container, false);
            initView(rootContainer);
        }
        return rootContainer;
    }

    private void initView(ViewGroup group) {
        surfaceView = (RemoteDesktopSurfaceView) group.findViewById(R.id.surface);
        maskLayer = (GlSurfaceMaskLayer) group.findViewById(R.id.remote_desktop_view);
        TextView tipView = (TextView) group.findViewById(R.id.tips);
        maskLayer.setTip(tipView);
        waveLayout = (WaveRelativeLayout) group.findViewById(R.id.layout);
        // The shared ActionHandler routes clicks for the mask layer, unlock views, icons and
        // diagnosis tip by view id in its onClick.
        maskLayer.setOnClickListener(actionListener);
        mouseView = (Mouse) group.findViewById(R.id.remote_desktop_mouse);
        lockDisplayView = (LockDisplay) group.findViewById(R.id.remote_lock_display);
        scrollerView = (Scroller) group.findViewById(R.id.remote_desktop_circle);
        autoUnlockView = group.findViewById(R.id.auto_unlock);
        biometricUnlockView = (TextView) group.findViewById(R.id.biometric_unlock);
        autoUnlockView.setOnClickListener(actionListener);
        biometricUnlockView.setOnClickListener(actionListener);
        initRemoteViews(group, maskLayer, mouseView, lockDisplayView);
        // Binds the render surface to the session's native bridge before the mouse and lock
        // display are set up.
        bindSurface(surfaceView, remoteDesktopJni);
        initMouse(mouseView, scrollerView);
        initLockDisplay(lockDisplayView);
        spreadIcon = (ImageView) group.findViewById(R.id.spread_function);
        spreadIcon.setOnClickListener(actionListener);
        scrollerIcon = (ImageView) group.findViewById(R.id.scroller_view);
        scrollerIcon.setOnClickListener(actionListener);
        definedKeyboardIcon = (ImageView) group.findViewById(R.id.defined_keyboard_view);
        definedKeyboardIcon.setOnClickListener(actionListener);
        operationView = group.findViewById(R.id.operation_view);
        functionMenuList = (RecyclerView) group.findViewById(R.id.rv_add_function_menu);
        diagnosisIcon = (ImageView) group.findViewById(R.id.iv_small_diagnosis);
        diagnosisSpeedText = (TextView) group.findViewById(R.id.tv_diagnosis_speed);
        diagnosisTipLayout = (LinearLayout) group.findViewById(R.id.ll_diagnosis_tip);
        diagnosisTipLayout.setOnClickListener(actionListener);
        // Registers this fragment so onLevelChange can reapply the compress mode.
        remoteDesktopJni.setReportMaxFpsListener(this);
        // This preference is reset to false on every view creation.
        MmkvPreferences.putBoolean("show_parallel_dialog", false, getActivity());
        loadingDialog = new ParallelDialog(getActivity(), true);
        // Pointer and keyboard setup only applies when this session can control the remote side;
        // view-only sessions skip it.
        if (controlMode) {
            maskLayer.attachToActivity(getActivity());
            maskLayer.setPlatform(getPlatform());
            updateDefinedKeyboardVisibility();
            // Seeds the user mouse-hidden flag from the default before switchCursorMode reads it
            // for mouse visibility.
            mouseHidden = isMouseClosedByDefault();
            switchCursorMode(cursorMode);
        }
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
    }

   
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs while views still exist: clears the IM flag, stops the recording subscription and
        // the diagnosis loop, releases the desktop, closes popups and cancels a pending diagnosis
        // request.
        releaseSoundIfNeeded();
        RxUtils.disposeAll(disposable);
        cancelHideTimer();
        releaseDesktop();
        dismissAllPop();
        if (diagnosisPopup != null) {
            diagnosisPopup.cancelRequest();
        }
        tipDialog = null;
        if (keyboardHelper != null) {
            keyboardHelper.removeAllViews();
        }
    }

  
    @Override
    public void onEnumScreen(int count) {
        super.onEnumScreen(count);
        // Screen enumeration is the gate for building menus; the first call here runs initData and
        // initHelpers if they have not run yet.
        screenEnumerated = true;
        initDataIfReady();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Gives the mask layer focus so key input goes to the remote desktop after returning.
        maskLayer.requestFocus();

        // On later resumes in control mode on newer platform versions, the clipboard is sent after
        // a one-second delay on the handler.
        if (controlMode && VersionUtils.isHighVersion() && !firstResume) {
            if (hideHandler != null) {
                hideHandler.postDelayed(this::releaseSleepLock, 1000);
            }
        }
        if (firstResume) {
            firstResume = false;
        }

    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Bound to the main looper so refreshDiagnosisInfo may touch views; message 0 re-arms
        // itself through scheduleHide.
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (message.what == 0) {
                    refreshDiagnosisInfo();
                }
            }
        };
    }

    @Override
    public void setLeavePage(boolean isLeavePage) {
        super.setLeavePage(isLeavePage);
        // Leaving the page restores the operation view so it is visible on return.
        if (isLeavePage) {
            showOperationView();
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showToastMessage(int msg) {
        showSingleToast(msg);
    }

    @Override
    public void showToastMessage(String msg) {
        showSingleToast(msg);
    }

    /**
     * Created with the fragment, before onCreateView, so initView can attach it as a listener.
     */
    public ActionHandler actionListener = new ActionHandler();

    /**
     * Single listener object for view clicks, the operation dialog, diagnosis popup, edit popup,
     * keyboard dialog and the side list.
     */
    public class ActionHandler implements View.OnClickListener, ProgressCallback, VisibilityListener, FunctionMenuDialog.MenuActionListener, DiagnosisInfoPopup.OperationClickListener, FunctionEditPopup.DismissCallback, FunctionEditAdapter.OnAddMenuClickListener {

        @Override
        public void onCategoryChanged(int type) {
            // Choosing a gesture-guide category closes the dialog, restores the operation view and
            // shows the touch guide for type 0 and the cursor guide for any other type.
            dismissOperationDialog();
            showOperationView();
            if (type == 0) {
                showTouchGuide();
            } else {
                showCursorGuide();
            }

            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_手势指南");
        }

        @Override
        public void onItemChanged(int key, int pos) {

        }

        @Override
        public void onEditClick() {
            // On phones the edit popup needs landscape: parallel mode shows a dialog and stops, a
            // locked orientation shows a toast and stops, and portrait requests landscape and sets
            // landscapeRequested.
            boolean flag = DeviceInfo2.isLargeScreen(getActivity());
            if (!flag) {
                if (isParallelMode()) {
                    showParallelDialog(loadingDialog);
                    return;
                }
                if (isOrientationLocked()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                int orientation = getActivity().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    landscapeRequested = true;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
            }
            // Before showing, key 12 is kept only in control mode with no custom key map, and key
            // 27 only in control cursor mode. If nothing is defined, [A,B,C] becomes [A,12,B,C]
            // and then [A,27,12,B,C]; otherwise [A,B,27,C].
            if (functionMenuPopup != null) {
                //功能列表
                if (controlMode && !isDefinedKeyboardSet()) {
                    if (!containsFunctionItem(functionItems, 12)) {
                        functionItems.add(1, new FunctionItem(12, true));
                    }
                } else {
                    removeFunctionItem(functionItems, 12);
                }
                if (controlMode && cursorMode) {
                    if (!containsFunctionItem(functionItems, 27)) {
                        functionItems.add(isDefinedKeyboardSet() ? 1 : 2, new FunctionItem(27, true));
                    }
                } else {
                    removeFunctionItem(functionItems, 27);
                }
                functionMenuPopup.setItems(functionItems);
                functionMenuPopup.showAtBottom(rootContainer);

            }
            dismissPopups();
            // After a landscape request the hide is deferred 500 ms on the main handler; otherwise
            // it happens now.
            if (landscapeRequested) {
                getMainHandler().postDelayed(() -> hideOperationView(), 500);
            } else {
                hideOperationView();
            }
            AnalyticsHelper.recordKeyValue(getPageTag(), controlMode ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        @Override
        public void onShow() {
            // Runs when the operation dialog appears: the mouse button panel and keyboard ball are
            // hidden and functionPanelOpen is reset before the side list is reset and resized.
            if (mouseBtnMenu != null){
                mouseBtnMenu.hide();
            }
            screenRecordController.hideKeyBoardBall();
            functionPanelOpen = false;
            updateDefinedKeyboardVisibility();
            //展示操作布局
            showOperationView();
            scrollListToTop();
            updateMenuSize();
        }

        @Override
        public void onItemClick(View view, FunctionItem item) {
            //隐藏输入法
            setSoftInputShown(false);
            handleFunctionClick(view, item);
        }

        @Override
        public void onProgress() {
            // Shows the touch keyboard ball unless the page is being left, where the operation
            // view is restored instead; functionPanelOpen then keeps onPopupDismissed from showing
            // it.
            if (!isLeavePage) {
                if (screenRecordController == null) {
                    screenRecordController = new ScreenRecordController(remoteDesktopJni);
                }
                screenRecordController.showKeyBoardBall(rootContainer, getActivity(), actionListener);
                if (mouseBtnMenu != null) {
                    mouseBtnMenu.refresh();
                }
                functionPanelOpen = true;
            } else {
                showOperationView();
            }
        }

        @Override
        public void onHide() {
            // Hides the keyboard ball and mouse panel, then opens the custom-key dialog.
            if (mouseBtnMenu != null) {
                mouseBtnMenu.hide();
            }
            screenRecordController.hideKeyBoardBall();
            showKeyboardDialog();
        }

        @Override
        public void onDismissed() {
            //展示操作布局
            showOperationView();
        }

        @Override
        public void onPopupDismissed() {
            if (!functionPanelOpen) {
                showOperationView();
            }
        }

        @Override
        public void onEditMenuDismissed() {
            // Reloads the edited list first so the side list reflects the saved edit.
            refreshFunctionList();
            // Undoes an edit-time rotation: if the device is still landscape it goes back to
            // portrait and the operation view returns after 500 ms; in every other branch it
            // returns at once.
            if (landscapeRequested && !isOrientationLocked()) {
                landscapeRequested = false;
                int orientation = getActivity().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(() -> showOperationView(), 500);
                } else {
                    showOperationView();
                }
            } else {
                showOperationView();
            }


        }

        @Override
        public void onMenuItemAdd(View view, FunctionItem item) {
            //隐藏软键盘
            setSoftInputShown(false);
            handleFunctionClick(view, item);
        }

       
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            setSoftInputShown(false);
            // Each click hides the soft input first, then dispatches by view id.
            if (viewId == R.id.spread_function) {
                //是否加载完成

                if (!isInitialized || operationMenu == null) {
                    showToast(R.string.loading_desktop_view_tips);
                } else {
                    AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_open_menu");
                    // Orientation, compress mode and auto-unlock status are synced into the dialog
                    // right before showMenu, so changes since the last open are reflected.
                    operationMenu.setOrientation(getScreenOrientation());
                    updateCompressMenu(getCompressMode());
                    operationMenu.setItemStatus(7, 130, lockScreenController.isAutoUnlock());
                    operationMenu.showMenu();
                    //隐藏布局
                    hideOperationView();
                }
            } else if (viewId == R.id.scroller_view) {
                toggleScroller(scrollerView);
            } else if (viewId == R.id.defined_keyboard_view) {
                openDefinedKeyboard();
            } else if (viewId == R.id.ll_diagnosis_tip) {
                if (diagnosisPopup != null) {
                    // The tip toggles the diagnosis popup; opening it hides the operation view and
                    // loads current network info, and either way the operation dialog is closed.
                    if (diagnosisPopup.isShowing()) {
                        diagnosisPopup.dismiss();
                    } else {
                        hideOperationView();
                        //诊断信息
                        diagnosisPopup.setOrientation(getScreenOrientation());
                        diagnosisPopup.showPopup(rootContainer);
                        //设置网络信息
                        diagnosisPopup.showNetworkInfo(getDiagnosticInfo());
                    }
                    dismissOperationDialog();
                }

            } else if (viewId == R.id.auto_unlock) {
                //自动解锁
                dismissPopups();
                // Both unlock prompts are hidden before the password dialog opens; the last two
                // arguments passed to it are false and true.
                if (autoUnlockView != null) {
                    autoUnlockView.setVisibility(View.GONE);
                }
                if (biometricUnlockView != null) {
                    biometricUnlockView.setVisibility(View.GONE);
                }
                lockScreenController.showPasswordDialogDelayed(RemoteDesktopFragment3.this, false, true);
                String pageName = getPageTag();
                String type = "电脑远程桌面_开启自动解锁被控";
                AnalyticsHelper.recordKeyValue(pageName, type);
            } else if (viewId == R.id.biometric_unlock) {
                // Hides both unlock prompts and unlocks through the lock controller with the main
                // activity.
                if (autoUnlockView != null) {
                    autoUnlockView.setVisibility(View.GONE);
                }
                if (biometricUnlockView != null) {
                    biometricUnlockView.setVisibility(View.GONE);
                }
                lockScreenController.autoUnlock(getMainActivity());
                String pageName = getPageTag();
                String type = "电脑远程桌面_解锁被控电脑";
                AnalyticsHelper.recordKeyValue(pageName, type);
            }
        }


    }

    /**
     * Dispatches on the item key. For toggles, item.isChangeStatus() is the state before the
     * click, so true means currently on. Most toggles then push the new state to both
     * operationMenu (category, key) and the side list.
     */
    private void handleFunctionClick(View view, FunctionItem item) {
        if (item.getKey() == 19) {
            switchScreen();
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_切换屏幕");
        } else if (item.getKey() == 20) {
            showMultiScreenView();
            dismissPopups();
            hideOperationView();
        } else if (item.getKey() == 13) {
            // soundEnabled flips first, but the open or close choice follows the item's old
            // status; both menus then receive the new field value.
            soundEnabled ^= true;
            if (item.isChangeStatus()) {
                closeRemoteSound();
            } else {
                openRemoteSound();
                showSingleToast(R.string.open_sound_tips);
            }
            notifyMenuStatus(1, 13, soundEnabled);
            updateMenuItemStatus(13, soundEnabled);
        } else if (item.getKey() == 31) {
            // When turning on, or when the service tier only allows an upgrade tip, the operation
            // view returns and popups close. The on or off result arrives later through
            // onTransferEnabled and onTransferDisabled.
            if (!item.isChangeStatus() || ServiceTheme.isEnterpriseFree()) {
                showOperationView();
                dismissPopups();
            }
            if (ServiceTheme.isEnterpriseFree()) {
                String upgradeUrl = FeatureGate.appendParams("https://link.example/upgrade",
                        "source=向日葵控制端APP&medium=远控菜单&content=切换转发");
                TipPopupHelper.showTipForPage(this, R.string.ent_free_update_dialog_content, R.string.ent_free_update_service, false, upgradeUrl);
            } else {
                setPrivateTransfer(item.isChangeStatus());
            }
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_专属转发通道");
        } else if (item.getKey() == 17) {
            // Stops an active recording; otherwise, if permission allows, it starts one and stores
            // the subscription so onDestroy can dispose it.
            if (isRecording()) {
                stopRecord();
                notifyMenuStatus(1, 17, false);
                updateMenuItemStatus(17, false);
            } else if (FeatureGate.checkRecordPermission(true)) {
                disposable = startRecord(() -> disableCursorFeature()).subscribe(confirm -> onFeatureConfirmed(confirm));
            }
        } else if (item.getKey() == 28) {
            if (FeatureGate.checkScreenshotPermission(true)) {
                maskLayer.requestScreenshotPermission(getActivity());
                AnalyticsHelper.recordKeyValue(getPageTag(), controlMode ? "远程桌面_截屏" : "远程观看_截屏");
                AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_screen_shot");
            }
        } else if (item.getKey() == 25) {
            AnalyticsHelper.recordEvent(getActivity(),
                    !item.isChangeStatus() ? "_remote_desktop_open_black_screen" : "_remote_desktop_close_black_screen");
            AnalyticsHelper.recordEventWithParams(getPageTag(), "远程桌面_黑屏模式",
                    item.isChangeStatus() ? "关闭" : "开启");
            AppLog.info(TAG, "isSendBlackScreen  " + blackScreenPending + "  isConnected" + isConnected);
            // Requests are sent only when supported, connected and no request is pending.
            // blackScreenOn is set to the requested value at once, and onBlackScreenChanged
            // corrects it if the remote disagrees.
            if (remoteDesktopJni.isSupportBlackScreen()) {
                if (!blackScreenPending && isConnected) {
                    blackScreenPending = true;
                    showProcessing();
                    blackScreenOn = !item.isChangeStatus();
                    remoteDesktopJni.enableBlackScreen(!item.isChangeStatus());
                }
            } else {
                ToastUtils.showShortToastResource(R.string.remote_not_support_black, getActivity());
            }
        } else if (item.getKey() == 33) {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_show_desktop");
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_显示桌面");
            // Sends the D key with LWIN as the modifier.
            remoteDesktopJni.SendHotKeyMessage("D", "LWIN");
        } else if (item.getKey() == 24) {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_lock_desktop");
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_锁定屏幕");
            // Sends the native Win+L message.
            remoteDesktopJni.SendWinL();
        } else if (item.getKey() == 22) {
            if (FeatureGate.checkFileTransferPermission(true)) {
                openFileTransfer();
            }
        } else if (item.getKey() == 34) {
            showToast(R.string.rotate_screening);
            rotateScreen();
            showOperationView();
            dismissPopups();
        } else if (item.getKey() == 23) {
            if (FeatureGate.checkToolPermission(true)) {
                openToolPanel();
            }
        } else if (item.getKey() == 12) {
            openDefinedKeyboard();
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_自定键盘");
        } else if (item.getKey() == 27) {
            toggleScroller(scrollerView);
        } else if (item.getKey() == 10) {
            showExitDialog();
        } else if (item.getKey() == 11) {
            openKeyboard();
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_默认键盘");
        } else if (item.getKey() == 15) {
            // Key 15 selects touch mode and key 16 selects cursor mode; see switchMouseMode.
            switchMouseMode(item, false);
        } else if (item.getKey() == 16) {
            switchMouseMode(item, true);
        } else if (item.getKey() == 36) {
            toggleVoice();
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_语音");
        } else if (item.getKey() == 38) {
            // Flips the theme flag and sends it; onResumeRestore resends it after a resume only
            // when it is off.
            desktopThemeOn ^= true;
            remoteDesktopJni.setDesktopTheme(desktopThemeOn);
            notifyMenuStatus(2, 38, desktopThemeOn);
            updateMenuItemStatus(38, desktopThemeOn);
        } else if (item.getKey() == 100) {
            // Turning on shows the tip, starts the one-second refresh loop, creates the popup
            // lazily and shows it with current network info. Turning off hides the tip and cancels
            // the loop.
            boolean wasOpen = editMenuOpen;
            editMenuOpen = !wasOpen;
            if (!wasOpen) {
                diagnosisTipLayout.setVisibility(View.VISIBLE);
                refreshDiagnosisInfo();
                hideOperationView();
                dismissOperationDialog();
                if (diagnosisPopup == null) {
                    diagnosisPopup = new DiagnosisInfoPopup(getActivity(), remoteDesktopJni, getDiagnosticSource(), getScreenOrientation());
                }
                diagnosisPopup.setOnOperationClickListener(actionListener);
                diagnosisPopup.setOrientation(getScreenOrientation());
                diagnosisPopup.showPopup(rootContainer);
                diagnosisPopup.showNetworkInfo(getDiagnosticInfo());
            } else {
                diagnosisTipLayout.setVisibility(View.GONE);
                cancelHideTimer();
            }
            notifyMenuStatus(2, 100, editMenuOpen);
            updateMenuItemStatus(100, editMenuOpen);
        } else if (item.getKey() == 101) {
            showToast(R.string.str_remote_desktop_copied);
            // Copy and paste send c and v with LCONTROL.
            remoteDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_复制");
        } else if (item.getKey() == 102) {
            remoteDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            AnalyticsHelper.recordKeyValue(getPageTag(), "远程桌面_粘贴");
        } else if (item.getKey() == 103) {
            // The shortcut and FPS popups are created once and reused on later clicks.
            if (shortcutPopup == null) {
                shortcutPopup = new CrfSettingPopup(getActivity(), remoteDesktopJni);
            }
            shortcutPopup.show(rootContainer);
            dismissPopups();
            showOperationView();
        } else if (item.getKey() == 104) {
            if (touchMenuPopup == null) {
                touchMenuPopup = new FpsPopup(getActivity(), remoteDesktopJni, false);
            }
            touchMenuPopup.showAt(rootContainer);
            dismissPopups();
            showOperationView();
        } else if (item.getKey() == 105) {
            // Mouse visibility cannot change in cursor mode; a toast explains why and nothing is
            // stored.
            if (cursorMode) {
                ToastUtils.showMouseUseToast(getActivity());
                return;
            }
            // Flips and persists the hidden flag per connection. The mouse view only follows it
            // when the mask layer is not in relative coordinates, and menu item 105 is set to the
            // visible state.
            mouseHidden ^= true;
            MmkvPreferences.putBoolean("remote_desktop_close_mouse" + remoteId, mouseHidden, getActivity());
            if (mouseView != null && !maskLayer.isRelativeCoordinate()) {
                mouseView.setVisibility(mouseHidden ? View.GONE : View.VISIBLE);
            }
            notifyMenuStatus(3, 105, !mouseHidden);
            AnalyticsHelper.recordEventWithParams(getPageTag(), "远程桌面_鼠标", !mouseHidden ? "关闭" : "开启");
        } else if (item.getKey() == 110) {
            // Compress and FPS items ignore clicks on the already selected entry. Keys 110, 111
            // and 112 map to modes 13, 11 and 10; mode 13 also needs new HD support.
            if (item.isChangeStatus()) {
                return;
            }
            RemoteDesktopJni jni = remoteDesktopJni;
            if (jni != null) {
                if (!jni.isSupportNewHDMode()) {
                    showToast(R.string.un_support_new_hd_mode);
                } else {
                    changeCompressMode(13, false);
                }
            }
        } else if (item.getKey() == 111) {
            if (item.isChangeStatus()) {
                return;
            }
            changeCompressMode(11, false);
        } else if (item.getKey() == 112) {
            if (item.isChangeStatus()) {
                return;
            }
            changeCompressMode(10, false);
        } else if (item.getKey() == 120) {
            if (item.isChangeStatus()) {
                return;
            }
            applyFps(15);
        } else if (item.getKey() == 121) {
            if (item.isChangeStatus()) {
                return;
            }
            applyFps(30);
        } else if (item.getKey() == 122) {
            // On the free tier, 60 fps opens a local page instead and returns before the selected
            // check.
            if (ServiceTheme.isFreeTier()) {
                ServiceDocDialogs.prepareLeavePage(this);
                SLCC.jumpLocalUrl(SLCC.REMOTE_CONTROL_SIXTY_PFS, this);
                return;
            }
            if (item.isChangeStatus()) {
                return;
            }
            applyFps(60);
        } else if (item.getKey() == 130) {
            // Turning on opens the password dialog with the current lock state; turning off calls
            // saveAndUnlock and re-reads isAutoUnlock into category 7.
            if (!item.isChangeStatus()) {
                dismissPopups();
                showOperationView();
                lockScreenController.showPasswordDialogDelayed(this, false, remoteDesktopJni.isLocked());
                AnalyticsHelper.recordEventWithParams(getPageTag(), "电脑远程桌面_安全_解锁被控", "开启");
            } else {
                lockScreenController.saveAndUnlock("", false, "");
                operationMenu.setItemStatus(7, 130, lockScreenController.isAutoUnlock());
                operationMenu.selectCategory(7);
                AnalyticsHelper.recordEventWithParams(getPageTag(), "电脑远程桌面_安全_解锁被控", "关闭");
            }
        } else if (item.getKey() == 106) {
            // Flips the lock item through onLockStateChanged, which also runs the parent's
            // handling.
            onLockStateChanged(!item.isChangeStatus());
        }
    }

    private String getPageTag() {
        boolean prameter = false;
        // Page name used for every analytics call in this class.
        return getPageName(prameter);
    }

    private void updateCompressMenu(int mode) {
        // Selects the dialog item for modes 13, 11 and 10 (keys 110, 111, 112). Mode 11 also
        // restores the stored game FPS choice, and any other mode leaves the dialog unchanged.
        if (13 == mode) {
            operationMenu.selectItem(110);
            operationMenu.toggleExtraMenu(FLAG_NONE, true);
        } else if (11 == mode) {
            operationMenu.selectItem(111);
            int fps = CompressionBuild.getGameFps(remoteId);
            setGameFpsMenu(fps);
        } else if (10 == mode) {
            operationMenu.selectItem(112);
            operationMenu.toggleExtraMenu(FLAG_NONE, true);
        }

    }

    //修改功能状态
    private void notifyMenuStatus(int category, int key, boolean status) {
        // Both status helpers do nothing before operationMenu is built; they differ only in the
        // dialog method they call.
        if (operationMenu != null) {
            operationMenu.updateItemStatus(category, key, status);
        }
    }

    private void notifyMenuStatusRemote(int category, int key, boolean status) {
        if (operationMenu != null) {
            operationMenu.applyItemStatus(true, category, key, status);
        }
    }

    private void applyCompressMode() {
        // Sends the effective mode (override or stored filter) to the session for this remoteId.
        CompressionBuild.setCompressMode(getCompressMode(), remoteDesktopJni, remoteId);
    }

    private void applyFps(int fps) {
        // Applies the rate under the current compress mode, then marks 120, 121 or 122 in the
        // dialog.
        setGameFps(getCompressMode(), fps);
        setGameFpsMenu(fps);
    }

    private void scrollListToTop() {
        // Moves the list back to item 0 with no offset, then stops any fling still running.
        RecyclerView.LayoutManager layoutManager = functionMenuList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
            linearLayout.scrollToPositionWithOffset(0, 0);
        }
        if (functionMenuList != null) {
            functionMenuList.stopScroll();
        }
    }

    private void notifyMenuState() {
        applyBottomOffset(countOffset + heightOffset);
    }

    private void showFunctionMenu(List<FunctionItem> list) {
        // An empty or null list leaves operationMenu null, which keeps the spread icon in its
        // loading state.
        if (list != null && list.size() > 0) {
            //获取列表
            List<FunctionMenu> menuList = FunctionListBuilder.buildMenus(list, true, getActivity());
            operationMenu = new FunctionMenuDialog(getActivity(), true, isWindowsHost(), menuList, getScreenOrientation(), remoteDesktopJni);
            operationMenu.setListener(actionListener);
        }
    }

    private void rotateSpreadIcon() {
        if (spreadIcon == null) {
            return;
        }
        if (spreadIcon.getRotation() == 90.0f) {
            spreadIcon.setRotation(0.0f);
        } else {
            spreadIcon.setRotation(90.0f);
        }
    }

    private void dismissDiagnosisPopup() {
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        }
    }

    private void dismissSpreadPopup() {
        if (functionMenuPopup != null && functionMenuPopup.isShowing()) {
            functionMenuPopup.dismiss();
        }
    }

    private void dismissOperationDialog() {
        if (operationMenu != null && operationMenu.isShowing()) {
            // The dialog is put into editing state right before it is dismissed.
            operationMenu.setEditing(true);
            operationMenu.dismiss();
        }
    }

    private void hideOperationView() {
        if (operationView != null) {
            operationView.setVisibility(View.GONE);
        }
        // The hidden hook runs even when operationView is null.
        onOperationViewHidden();

    }

    private void dismissPopups() {
        dismissOperationDialog();
        dismissDiagnosisPopup();
    }

    private void updateMenuItemStatus(int key, boolean flag) {
        // Side-list status is only written once the adapter exists, since updateMenuItemChange
        // notifies it.
        if (functionAdapter != null) {
            this.updateMenuItemChange(key, flag);
        }
    }

    private void updateMenuItemChange(int key, boolean status) {
        if (menuItems != null && menuItems.size() > 0) {
            // Every entry with the key is updated and redrawn, so duplicate keys stay in sync.
            for (int index = 0; index < menuItems.size(); index++) {
                FunctionItem item = menuItems.get(index);
                if (item != null && item.getKey() == key) {
                    item.setChangeStatus(status);
                    functionAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    private void updateMenuSize() {
        if (controlMode && mouseView != null) {
            //键盘按钮
            int keyboardBtnSize = isDefinedKeyboardSet() ? 2 : 3;
            mouseView.setFunctionListSize(menuItems.size() + keyboardBtnSize);
        }
    }

    private void refreshDiagnosisInfo() {
        // Fills the small icon and bandwidth text, updates the popup when visible, and re-arms the
        // next tick.
        DiagnosticNetWorkInfoRes info = getDiagnosticInfo();
        diagnosisIcon.setImageResource(info.getSmallImageResId());
        diagnosisSpeedText.setText(info.getBandWidth());
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.showNetworkInfo(info);
        }
        scheduleHide();

    }

    /**
     * 每秒刷新一次诊断信息
     */
    private void scheduleHide() {
        if (hideHandler != null) {
            // Removing first keeps exactly one pending message, so repeated calls do not speed up
            // the loop.
            hideHandler.removeMessages(0);
            hideHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void cancelHideTimer() {
        if (hideHandler != null) {
            hideHandler.removeMessages(0);

        }

    }

    private void openKeyboard() {
        // Clears the IM flag added in initData before requesting the keyboard.
        releaseSoundIfNeeded();
        if (keyboardHelper != null) {
            keyboardHelper.requestShow();
        }
        dismissPopups();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    private void openDefinedKeyboard() {
        // Opens the custom-key dialog or the keyboard ball, then clears overlays.
        onDefinedClick();
        dismissPopups();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    private void hideKeyboardDialog() {
        if (keyboardDialog != null) {
            // The false argument is passed through to the dialog's saveAndDismiss.
            keyboardDialog.saveAndDismiss(false);
        }
    }

    private void showSpreadMenu() {
        // Rebuilt on each call, so the edit popup reflects current host capabilities; its save key
        // is the desktop edit-menu key for the current mode.
        List<FunctionItem> functionList = FunctionListBuilder.buildSelectedEditItems(controlMode, remoteDesktopJni, isWindowsHost(), isSupportSound(), isSupportPrivateTransfer(), isSupportGameMode(), false, DeviceInfoUtils.isCloudDesktop(remoteDevice), isSupportVoice(), isSupportScreenshot());
        functionMenuPopup = new FunctionEditPopup(getActivity(), FunctionListBuilder.getDesktopEditMenuNewKey(controlMode), functionList);
        functionMenuPopup.setDismissCallback(actionListener);
    }

    private List<FunctionItem> loadSavedFunctions() {
        List<FunctionItem> saved = null;
        try {
            // Reads both stored lists. The kvm-key list wins and is migrated: removed from its old
            // key and rewritten under the desktop key. Returns null when neither list exists, when
            // the chosen list is empty, or when reading or casting throws. functionItems is still
            // reassigned when it returns null.
            Object newList = MmkvPreferences.getObject(FunctionListBuilder.getKvmEditMenuNewKey(controlMode), getActivity());
            Object oldList = MmkvPreferences.getObject(FunctionListBuilder.getDesktopEditMenuNewKey(controlMode), getActivity());
            if (newList != null) {
                functionItems = (List<FunctionItem>) newList;
                MmkvPreferences.remove(FunctionListBuilder.getKvmEditMenuNewKey(controlMode), getActivity());
                MmkvPreferences.putObject(FunctionListBuilder.getDesktopEditMenuNewKey(controlMode), functionItems, getActivity());
            } else if (oldList != null) {
                functionItems = (List<FunctionItem>) oldList;
            }
            if (functionItems != null && functionItems.size() != 0) {
                saved = functionItems;
            }

        } catch (Exception ignored) {
        }
        return saved;
    }

    private void refreshFunctionList() {
        // menuItems is emptied first, so each refresh rebuilds the side list from scratch.
        if (menuItems != null) {
            menuItems.clear();
        }
        //有缓存使用缓存
        if (loadSavedFunctions() == null) {
            // With no saved list, functionItems is reset to key 150 plus key 11 in control mode,
            // and only key 11 goes to the side list.
            if (functionItems != null) {
                //清除所有数据
                functionItems.clear();
                functionItems.add(new FunctionItem(150, true));
                if (controlMode) {
                    functionItems.add(new FunctionItem(11, false));
                    menuItems.add(new FunctionItem(11, false));
                }
            }
        } else {
            // Key 14 is always stripped from a saved list before filtering.
            removeFunctionItem(functionItems, 14);
            if (functionItems != null && functionItems.size() > 0) {
                if (!menuReordered) {
                    menuReordered = true;//只执行一次
                    functionItems = FunctionListBuilder.filterUnsupported(remoteDesktopJni, functionItems, isSupportSound(), isWindowsHost(), isSupportPrivateTransfer(), isSupportGameMode(), DeviceInfoUtils.isCloudDesktop(remoteDevice), isSupportVoice(), isSupportScreenshot());
                }
                // Non-default items take their live state from the fields and are shown; default
                // items are skipped except key 11, which is made non-default and shown. Saved
                // items 13 (not default) and 11 (default) give a side list of 13 then 11.
                for (int index = 0; index < functionItems.size(); index++) {
                    FunctionItem item = functionItems.get(index);
                    if (item != null) {
                        if (!item.isDefault()) {
                            int funcKey = item.getKey();
                            if (funcKey == 17) {
                                item.setChangeStatus(isRecording());
                            } else if (funcKey == 13) {
                                item.setChangeStatus(soundEnabled);
                            } else if (funcKey == 25) {
                                item.setChangeStatus(blackScreenOn);
                            } else if (funcKey == 100) {
                                item.setChangeStatus(editMenuOpen);
                            } else if (funcKey == 31) {
                                item.setChangeStatus(privateTransferOn);
                            } else if (funcKey == 38) {
                                item.setChangeStatus(desktopThemeOn);
                            }
                            menuItems.add(item);
                        } else if (item.isDefault() && item.getKey() == 11) {
                            item.setDefault(false);
                            menuItems.add(item);
                        }
                    }
                }
            }
        }
        // The adapter and the mouse list size are updated from the rebuilt menuItems.
        refreshMenuAdapter();
        updateMenuSize();
    }

    private void showKeyboardDialog() {
        // Created lazily here, or earlier in initHelpers when in control mode.
        if (keyboardDialog == null) {
            keyboardDialog = new CustomKeycodePopup(getActivity(), getObjectMap(), remoteId);
            keyboardDialog.setOnDismissListener(actionListener);
        }
        keyboardDialog.show();
    }

    private void showTouchKeyboard() {
        // Created lazily because showTouchKeyboard can run before any earlier use.
        if (screenRecordController == null) {
            screenRecordController = new ScreenRecordController(remoteDesktopJni);
        }
        screenRecordController.showKeyBoardBall(rootContainer, getActivity(), actionListener);
        if (mouseBtnMenu != null) {
            mouseBtnMenu.refresh();
        }
        functionPanelOpen = true;
    }

    private void initHelpers() {
        // Keyboard controller, mouse button panel and custom-key dialog exist only in control
        // mode; other sessions keep them null, so callers check for null.
        if (controlMode) {
            keyboardHelper = new KeyboardController(getActivity(), maskLayer, rootContainer, getObjectMap(), false, isWindowsHost(), remoteDesktopJni);
            keyboardHelper.setActionListener(this);
            keyboardHelper.setHeightListener(this);
            mouseBtnMenu = new KeyCodePanel(getActivity(), maskLayer, rootContainer, remoteId, remoteDesktopJni);
            mouseBtnMenu.setOnMouseBtnClickListener(this);
            keyboardDialog = new CustomKeycodePopup(getActivity(), getObjectMap(), remoteId);
            keyboardDialog.setOnDismissListener(actionListener);
        }
    }

    private void initDataIfReady() {
        // Runs at most once: it waits for screen enumeration, then sets isInitialized before
        // building menus, helpers and the compress mode.
        if (!screenEnumerated) return;
        if (!isInitialized) {
            isInitialized = true;
            initData();
            initHelpers();
            applyCompressMode();
        }
    }

    /**
     * 是否设置了自定义键盘
     *
     * @return true 没有设置 false 设置
     */
    private boolean isDefinedKeyboardSet() {
        // Despite the name, this returns true when no key map is stored for this connection, and
        // also when remoteId is empty. So callers treat true as "nothing defined yet".
        boolean isSet = true;
        // An empty remoteId skips the lookup and keeps the true result.
        if (!TextUtils.isEmpty(remoteId)) {
            isSet = ScreenRecordController.allListsEmpty((HashMap) MmkvPreferences.getObject("defined_keycode" + remoteId, getActivity()));
        }
        return isSet;
    }

    private void onFirstShow() {
        // Guarded so later loading-popup dismissals do nothing; it starts clipboard sync in
        // control mode and retries initialization.
        if (!transferEnabled) {
            transferEnabled = true;
            if (controlMode) {
                ClipboardHelper.startClipboardService(getActivity(), pluginIndex);
            }
            onDesktopFirstShown();
            initDataIfReady();
            onOperationViewShown();
        }
    }

    private void initData() {
        //菜单
        List<FunctionItem> menu = FunctionListBuilder.buildDesktopItems(remoteDesktopJni, cursorMode, controlMode, isWindowsHost(), isSupportSound(), getPackageConfig(), isSupportAutoUnlock(), false, isMouseClosedByDefault(), DeviceInfoUtils.isCloudDesktop(remoteDevice), isSupportVoice(), isSupportScreenshot());
        // Builds the operation dialog, then the edit popup, then the side list;
        // refreshFunctionList needs the edit list state that loadSavedFunctions fills.
        showFunctionMenu(menu);
        //编辑桌面菜单
        showSpreadMenu();
        //刷新菜单列表
        refreshFunctionList();
        if (controlMode) {
            // A connected Bluetooth device sets soundToastPending and adds the IM flag;
            // releaseSoundIfNeeded undoes this.
            if (BluetoothConnectUtils.hasConnectedDevice(getActivity())) {
                soundToastPending = true;
                ViewUtils.addAltFocusableImFlag(getActivity());
            }
        }
    }

    private void releaseSoundIfNeeded() {
        // Clears the IM flag once; later calls do nothing until initData sets it again.
        if (soundToastPending) {
            soundToastPending = false;
            ViewUtils.clearAltFocusableImFlag(getActivity());
        }
    }

    private void showOperationView() {
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
        // The shown hook runs even when operationView is null.
        onOperationViewShown();
    }

    private void setGameFpsMenu(int fps) {
        // Maps 15, 30 and 60 fps to items 120, 121 and 122. Other values select nothing, but
        // category 6 is still selected.
        if (15 == fps) {
            operationMenu.toggleExtraMenu(120, false);
        } else if (30 == fps) {
            operationMenu.toggleExtraMenu(121, false);
        } else if (60 == fps) {
            operationMenu.toggleExtraMenu(122, false);
        }
        operationMenu.selectCategory(6);
    }

    private int getCompressMode() {
        // Example: after onModeChanged(11) this returns 11; with no override it falls back to the
        // filter stored for remoteId.
        return compressModeOverride > 0 ? compressModeOverride : CompressionBuild.getCompressModeFilter(remoteId, getActivity());
    }

    private void refreshMenuAdapter() {
        if (menuItems != null && menuItems.size() > 0) {
            // The adapter, reversed vertical layout manager and spacing are set up once. The
            // decoration is added only when none exists, so spacing does not stack; later calls
            // just replace the data.
            if (functionAdapter == null) {
                functionAdapter = new FunctionEditAdapter(getActivity(), true, true, R.layout.function_add_menu_item_view, menuItems);
                functionAdapter.setOnAddMenuClickListener(actionListener);
                functionMenuList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
                if (functionMenuList.getItemDecorationCount() == 0) {
                    functionMenuList.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(10, getActivity()), true));
                }
                functionMenuList.setAdapter(functionAdapter);
            } else {
                functionAdapter.setData(menuItems);
            }
            // An empty side list is hidden instead of shown blank.
            functionMenuList.scrollToPosition(0);
            functionMenuList.setVisibility(View.VISIBLE);

        } else {
            functionMenuList.setVisibility(View.GONE);
        }
    }

    private void switchCursorMode(final boolean isCursorCommit) {
        applyTouchOrCursorMode(isCursorCommit, false);
    }

    private void applyTouchOrCursorMode(final boolean isCursorCommit, boolean reset) {
        if (isCursorCommit) {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_change_cursor_model");
            AnalyticsHelper.recordEventWithParams(getPageTag(), "远程桌面_手势模式", "指针");
        } else {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_change_touch_model");
            AnalyticsHelper.recordEventWithParams(getPageTag(), "远程桌面_手势模式", "触摸");
        }
        // Control mode 1 is cursor and 2 is touch. With reset set, only the mask layer switches
        // and cursorMode is left unchanged.
        int maskMode = isCursorCommit ? 1 : 2;
        //如果开启了触控模式，不启用触控鼠标按钮
        mouseView.setVisibility(isCursorCommit || isMouseClosedByDefault() || mouseHidden ? View.GONE : View.VISIBLE);
        // The scroller icon appears only in cursor mode, and the scroller itself is hidden on
        // every switch.
        scrollerIcon.setVisibility(isCursorCommit ? View.VISIBLE : View.GONE);
        scrollerView.setVisibility(View.GONE);
        // Wave drawing is on only in touch mode.
        waveLayout.isEnableDraw(!isCursorCommit);
        maskLayer.applyMode(maskMode, reset);
        if (!reset) {
            cursorMode = isCursorCommit;
        }
    }

    private void updateDefinedKeyboardVisibility() {
        if (definedKeyboardIcon == null) return;
        if (controlMode) {
            // The shortcut icon is shown only once a custom key map exists, and only in control
            // mode.
            int visibility = isDefinedKeyboardSet() ? View.GONE : View.VISIBLE;
            definedKeyboardIcon.setVisibility(visibility);
        }
    }

    /**
     * 切换鼠标模式
     */
    private void switchMouseMode(FunctionItem item, boolean doubleFinger) {
        // Re-selecting the active mode does nothing.
        if (item.isChangeStatus()) {
            return;
        }
        switchCursorMode(doubleFinger);
        // Persists cursor mode per connection and updates the two mode items so exactly one is on.
        // Cursor mode turns item 105 off; touch mode restores it from mouseHidden unless the mouse
        // is closed by default.
        MmkvPreferences.putBoolean("remote_desktop_mode_cursor" + remoteId, doubleFinger, getActivity());
        if (operationMenu != null) {
            operationMenu.setItemStatus(3, 15, !doubleFinger);
            operationMenu.setItemStatus(3, 16, doubleFinger);
            if (doubleFinger) {
                //关闭功能触控按钮
                operationMenu.setItemStatus(3, 105, false);
            } else {
                if (!isMouseClosedByDefault()) {
                    operationMenu.setItemStatus(3, 105, !mouseHidden);
                }
            }
            operationMenu.selectCategory(3);
        }
        scrollListToTop();
    }

    private void dismissLoadingDialog2() {
        // Only a visible loading dialog is dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
