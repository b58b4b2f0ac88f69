/*
 * Runs the controls of a remote-desktop session fragment. It inflates the desktop view, builds the
 * toolbar dialog and the editable side list of function items, and sends taps from both through
 * handleFunctionClick to the native session object, preferences and popups. Setup happens in
 * stages: onCreate prepares the handler, onCreateView binds views, and initIfReady builds menus
 * and keyboards once onEnumScreen reports the screens. Toggle states such as sound, black screen,
 * diagnosis, theme and transfer are kept in fields. They are pushed to the toolbar through
 * sendMenuState and to the side list through applyFunctionState. When the keyboard editor or the
 * edit menu forces landscape, a flag records it so the portrait orientation can be restored when
 * that UI closes.
 */
package remotedesktop;

import app.adapter.FunctionEditAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.brivatia.sunlogin.widget.LockDisplay;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.widget.WaveRelativeLayout;
import com.brivatia.sunlogin.widget.guideview.Guide;
import com.brivatia.sunlogin.widget.guideview.GuideBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.ClipboardHelper;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.ScreenRecordController;
import app.ads2.ScreenUtils;
import app.util.ServiceDocDialogs;
import app.util.ServiceTheme;
import app.util.VersionUtils;
import app.util.TipPopupHelper;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;

import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.ixrolin.SessionState;

import app.gamepad.CustomKeycodePopup;
import app.gamepad.GamePadPopup;
import app.gamepad.KeyBoardSyncManager;
import app.gamepad.KeyCodePanel;

import app.dialog.ConfirmDialog3;
import app.dialog.FunctionMenuDialog;
import app.dialog.ParallelDialog;
import app.dialog.TrialGameKeyboardDialog;

import app.constants.KeyCommands;

import app.remote.keyboard.KeyboardController;
import app.remote.keyboard.SoftKeyboardHelper;
import app.remote.keyboard.VirtualKeyboard;

import app.listener.IntPairCallback;
import app.listener.LevelListener;
import app.listener.PlayerControl;
import app.listener.ProgressCallback;
import app.listener.VisibilityListener;

import popup.CrfSettingPopup;
import popup.DiagnosisInfoPopup;
import popup.FpsPopup;
import popup.FunctionEditPopup;

import guide.GameKeyboardGuide;

import app.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteDesktopFragment4 extends RemoteDesktopFragment2<RemoteDesktopContract.RemoteDesktopView, RemoteDesktopPresenter>
        implements RemoteDesktopContract.RemoteDesktopView, PlayerControl, IntPairCallback, KeyboardController.KeyboardActionListener,
        GamePadPopup.GamePadCallback, LevelListener, KeyCodePanel.MouseBtnClickListener {
    public static final String TAG = "p1";
    public static final int DEFAULT_TYPE = 0;
    public ViewGroup rootView;
    public GlSurfaceMaskLayer desktopLayer;
    public WaveRelativeLayout waveLayout;
    public LinearLayout diagnosisTipLayout;
    public Mouse mouseView;
    public LockDisplay lockView;
    public Scroller circleScroller;
    public RecyclerView functionMenuList;
    public View operationBar;
    public ImageView expandArrow;
    public ImageView scrollerButton;
    public ImageView keyboardView;
    /**
     * Set by onEditClick when opening the edit menu requested landscape from portrait.
     * onEditMenuDismissed reads it to request portrait again and then clears it.
     */
    public boolean pendingRotation = false;
    /**
     * True while the keyboard ball panel is open. onPopupDismissed checks it so a closing popup
     * does not bring the operation bar back over the panel.
     */
    public boolean menuOpened;
    /**
     * Whether the diagnosis strip is toggled on through item 100. showDiagnosisTip and
     * refreshFunctionItems read it, and it is mirrored to the toolbar and the side list.
     */
    public boolean diagnosisTipShown;
    /**
     * Set only by onEnumScreen. Until it is true, initIfReady returns without building menus or
     * keyboards.
     */
    public boolean enumFinished;
    public FunctionMenuDialog toolbarMenu;
    public TextView bandwidthText;
    /**
     * A single handler object is registered as click listener, menu listener, popup-dismiss
     * callback and add-menu callback for most views and dialogs created here. Its callbacks can
     * therefore change any of this fragment's state.
     */
    public DesktopEventHandler eventListener = new DesktopEventHandler();
    /**
     * True from onCreate until restoreLandscapeOrientation consumes it once. onResume skips the
     * clipboard check while it is still set.
     */
    public boolean needsInitialRotation;
    /**
     * Set when openKeyboardSettings requested landscape from portrait for the game pad editor.
     * onEditorDismissed rotates back only when it is set and the orientation is not locked.
     */
    public boolean rotatedForMenu = false;
    /**
     * Marks that initData added the alternate-focusable input flag for a connected Bluetooth
     * device. dismissLoadingIfNeeded removes the flag and clears this field, so the removal
     * happens at most once.
     */
    public boolean needsLoadingCleanup = false;
    public ConfirmDialog3 blackScreenTipDialog;
    /**
     * Zero or below means no mode has been chosen in this session, and getDesktopMode then falls
     * back to the stored per-remote value. onModeChanged sets it to the mode reported by the host.
     */
    public int desktopMode;
    /**
     * True from sending a black-screen request until onBlackScreenChanged or onPausedReset clears
     * it. While it is set, further black-screen taps are ignored.
     */
    public boolean blackScreenPending;
    public boolean blackScreenOn;
    public boolean desktopThemeDark = true;
    public boolean fileTransferOn;
    public boolean soundEnabled;
    public io.reactivex.disposables.Disposable disposable;
    /**
     * True after restoreCursorMode(false) forced pointer mode. restoreCursorMode(true) reapplies
     * savedCursorMode only when this is set.
     */
    public boolean pendingCursorRestore;
    /**
     * menuOffset and panelOffset come from two separate callbacks and are summed by
     * applyScrollOffsets into the keyboard offset.
     */
    public int menuOffset = 0;
    public int panelOffset = 0;
    public boolean guideShown = false;
    public FunctionEditAdapter functionAdapter;
    public FunctionEditPopup functionMenuPopup;
    public ParallelDialog keyboardDialog;
    public DiagnosisInfoPopup diagnosisPopup;
    public GamePadPopup touchModeHelper;
    public CrfSettingPopup screenshotHelper;
    public FpsPopup gameHelper;
    public CustomKeycodePopup objectMapPopup;
    public KeyCodePanel mouseButtonPanel;
    public Guide guideView;
    public VirtualKeyboard keyboardOverlay;
    public KeyboardController virtualKeyboard;
    public SoftKeyboardHelper touchPad;
    public ImageView diagnosisIcon;
    public Handler clockHandler;
    public boolean keyboardOverlapped;
    public boolean savedCursorMode;
    public DesktopFunction.Orientation orientation;
    public boolean touchPadActive;
    public Activity hostActivity;
    /**
     * Raw screen y of the keyboard's top edge, stored by setVolume. dispatchTouchEvent compares
     * each press against it.
     */
    public int keyboardTop;
    public boolean menuInitialized = false;
    /**
     * The full editable function list, loaded from and saved to preferences. menuItems is the
     * subset actually shown in the side list, so the two lists can differ in size and order.
     */
    public List<FunctionItem> functionItems = new ArrayList<>();
    public TrialGameKeyboardDialog trialKeyboardDialog;
    /**
     * Cleared and refilled by refreshFunctionItems. Its indices are the adapter positions that
     * setFunctionChangeStatus notifies, so it must stay the list the adapter holds.
     */
    public final List<FunctionItem> menuItems = new ArrayList<>();
    /**
     * The user's choice to hide the touch-mode mouse (item 105), stored per remote id.
     * applyInputMode and setCursorMode combine it with the default-hidden setting.
     */
    public boolean mouseClosed;

    /**
     * Pushes a toggle state into the side list. It does nothing before updateFunctionAdapter has
     * created the adapter, because setFunctionChangeStatus notifies that adapter directly.
     */
    private void applyFunctionState(int functionId, boolean enabled) {
        if (functionAdapter != null) {
            setFunctionChangeStatus(functionId, enabled);
        }
    }


    /**
     * Any angle other than exactly 90 degrees, including intermediate ones, is set to 90. Only
     * exactly 90 goes back to 0.
     */
    private void toggleExpandArrow() {
        if (expandArrow == null) return;
        float currentAngle = expandArrow.getRotation();
        if (currentAngle == 90f) {
            expandArrow.setRotation(0f);
        } else {
            expandArrow.setRotation(90f);
        }
    }

    /**
     * Reads the saved side list for the current control mode, checking the kvm key first. A list
     * found there is moved under the desktop key, and item 14 is added when a license exists and
     * 14 is missing. As a side effect, functionItems is replaced by whichever stored list was
     * found. With neither key stored, the current in-memory functionItems is used. Returns null
     * when that list is null or empty or when reading or casting throws.
     */
    public final List<FunctionItem> loadSavedFunctions() {
        List<FunctionItem> saved = null;
        try {
            Object newKvm = MmkvPreferences.getObject(FunctionListBuilder.getKvmEditMenuNewKey(controlMode), hostActivity);
            Object newDesktop = MmkvPreferences.getObject(FunctionListBuilder.getDesktopEditMenuNewKey(controlMode), hostActivity);
            if (newKvm != null) {
                functionItems = (List<FunctionItem>) newKvm;
                // Item 14 goes in at index 2 when the list has at least two entries, otherwise at
                // the end. For example, a saved [150, 11, 12] with a license becomes [150, 11, 14,
                // 12], and a saved [150] becomes [150, 14].
                if (FunctionListBuilder.hasAnyLicense() && !containsFunction(functionItems, 14)) {
                    if (functionItems.size() >= 2) {
                        functionItems.add(2, new FunctionItem(14, false));
                    } else {
                        functionItems.add(new FunctionItem(14, false));
                    }
                }
                // The list is written under the desktop key before the kvm key is removed. If the
                // write throws, the removal never runs and the list stays stored under the kvm
                // key.
                MmkvPreferences.putObject(FunctionListBuilder.getDesktopEditMenuNewKey(controlMode), functionItems, hostActivity);
                MmkvPreferences.removeKey(FunctionListBuilder.getKvmEditMenuNewKey(controlMode), hostActivity);
            } else if (newDesktop != null) {
                functionItems = (List<FunctionItem>) newDesktop;
            }
            if ((functionItems != null) && (functionItems.size() != 0)) {
                saved = functionItems;
            }
        } catch (Exception e) {
            // an unreadable saved menu falls back to the default one
        }
        return saved;
    }

    /**
     * Builds the toolbar item set from the host's capabilities and creates the toolbar dialog,
     * then the edit popup, then fills the side list. The side list is filled last, after the
     * toolbar exists, so later toggles can reach both.
     */
    private void initData() {
        List<FunctionItem> items = FunctionListBuilder.buildDesktopItems(
                remoteDesktopJni,
                cursorMode,
                controlMode,
                isMacHost(),
                isKvmDevice(),
                getPackageConfig(),
                isUnlockSupported(),
                true,
                isMouseHiddenByDefault(),
                DeviceInfoUtils.isCloudDesktop(remoteDevice),
                supportsDisplayOption(),
                supportsDesktopTheme());
        initFunctionMenu(items);
        initFunctionMenuPopup();
        refreshFunctionItems();
        // Only in control mode with a Bluetooth device connected. The flag added here is removed
        // by dismissLoadingIfNeeded, which initKeyboardHelper, openDefaultKeyboard and onDestroy
        // each call.
        if (controlMode && BluetoothConnectUtils.hasConnectedDevice(getActivity())) {
            needsLoadingCleanup = true;
            ViewUtils.addAltFocusableImFlag(getActivity());
        }
    }

    public final void dismissGuide() {
        if (guideView != null) {
            guideView.dismiss();
        }
    }

    /**
     * Binds the layout's views and registers eventListener on the clickable ones. In control mode
     * it also attaches the desktop layer to the activity, shows the defined-keyboard button only
     * when keycodes are saved, and applies the stored cursor mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(ViewGroup rootView) {
        desktopLayer = rootView.findViewById(R.id.remote_desktop_view);
        TextView tipView = rootView.findViewById(R.id.tips);
        RemoteDesktopSurfaceView surfaceView = rootView.findViewById(R.id.surface);
        desktopLayer.setTip(tipView);
        waveLayout = rootView.findViewById(R.id.layout);
        // The listener returns false, so the touch still reaches the click listener and the
        // layer's own handling. Its only effect is refreshing the game pad editor.
        desktopLayer.setOnTouchListener((mView, event) -> onDesktopTouch(mView, event));
        desktopLayer.setOnClickListener(eventListener);
        mouseView = rootView.findViewById(R.id.remote_desktop_mouse);
        lockView = rootView.findViewById(R.id.remote_lock_display);
        circleScroller = rootView.findViewById(R.id.remote_desktop_circle);
        autoUnlockView = rootView.findViewById(R.id.auto_unlock);
        biometricUnlockView = rootView.findViewById(R.id.biometric_unlock);
        autoUnlockView.setOnClickListener(eventListener);
        biometricUnlockView.setOnClickListener(eventListener);
        initDesktopViews(rootView, desktopLayer, mouseView, lockView);
        initSurface(surfaceView, remoteDesktopJni);
        initMouse(mouseView, circleScroller);
        initLockDisplay(lockView);
        expandArrow = rootView.findViewById(R.id.spread_function);
        expandArrow.setOnClickListener(eventListener);
        scrollerButton = rootView.findViewById(R.id.scroller_view);
        scrollerButton.setOnClickListener(eventListener);
        keyboardView = rootView.findViewById(R.id.defined_keyboard_view);
        keyboardView.setOnClickListener(eventListener);
        operationBar = rootView.findViewById(R.id.operation_view);
        functionMenuList = rootView.findViewById(R.id.rv_add_function_menu);
        diagnosisIcon = rootView.findViewById(R.id.iv_small_diagnosis);
        bandwidthText = rootView.findViewById(R.id.tv_diagnosis_speed);
        diagnosisTipLayout = rootView.findViewById(R.id.ll_diagnosis_tip);
        diagnosisTipLayout.setOnClickListener(eventListener);
        // Resets this preference every time the view hierarchy is built.
        MmkvPreferences.putBoolean2("show_parallel_dialog", false, hostActivity);
        keyboardDialog = new ParallelDialog(hostActivity, true);
        // Max-fps reports from the native session arrive in onLevelChange, which reapplies the
        // compression mode.
        remoteDesktopJni.setReportMaxFpsListener(this);
        if (operationBar != null) {
            operationBar.setVisibility(View.VISIBLE);
        }
        if (controlMode) {
            desktopLayer.attachToActivity(getActivity());
            desktopLayer.setPlatform(getPlatform());
            updateKeyboardButton();
            // mouseClosed must be read before applyCursorMode, because applyCursorMode uses it to
            // decide the mouse view's visibility.
            mouseClosed = isMouseHiddenByDefault();
            applyCursorMode(cursorMode);
        }
    }

    /**
     * Builds the candidate items for the edit popup from the host's capabilities. The popup gets
     * the same desktop key that loadSavedFunctions reads. Its dismissal reaches
     * onEditMenuDismissed, which rebuilds the side list.
     */
    private void initFunctionMenuPopup() {
        List<FunctionItem> selected = FunctionListBuilder.buildSelectedEditItems(
                controlMode,
                remoteDesktopJni,
                isMacHost(),
                isKvmDevice(),
                supportsPowerKeys(),
                supportsScreenOff(),
                true,
                DeviceInfoUtils.isCloudDesktop(remoteDevice),
                supportsDisplayOption(),
                supportsDesktopTheme());
        functionMenuPopup = new FunctionEditPopup(getActivity(), FunctionListBuilder.getDesktopEditMenuNewKey(controlMode), true, selected);
        functionMenuPopup.setDismissCallback(eventListener);
    }

    /**
     * Never consumes the touch. It only lets an open game pad editor refresh.
     */
    private boolean onDesktopTouch(View view, MotionEvent motionEvent) {
        if (touchModeHelper != null) {
            touchModeHelper.refreshEditor();
        }
        return false;
    }

    @Override
    public void onEditorSaved() {
        showDiagnosisTip();
    }

    /**
     * Runs when the game pad editor closes. It leaves relative-coordinate mode, reapplies the
     * cursor mode saved by restoreCursorMode(false), and requests portrait again if
     * openKeyboardSettings forced landscape. After the rotation request, the operation bar is
     * shown 500 ms later instead of at once.
     */
    @Override
    public void onEditorDismissed() {
        cancelTouchPad();
        menuOpened = false;
        if (desktopLayer.isRelativeCoordinate()) {
            desktopLayer.enableRelativeMode(false);
        }
        restoreCursorMode(true);
        if (rotatedForMenu && !isOrientationLocked()) {
            rotatedForMenu = false;
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getMainHandler().postDelayed(() -> showOperationView(), 500L);
            } else {
                showOperationView();
            }
        } else {
            showOperationView();
        }
    }

    /**
     * Hides both the bottom operation bar and the base class's floating bar. hideOperationPanel
     * does the same.
     */
    private void hideOperationView() {
        if (operationBar != null) {
            operationBar.setVisibility(View.GONE);
        }
        hideFloatingBar();
    }

    /**
     * Refreshes the small icon and bandwidth text and forwards the same info to the popup when it
     * is showing, then queues the next run. Because message 0 on clockHandler calls back here,
     * this forms a one-second polling loop that continues until cancelDiagnosisRefresh removes the
     * message.
     */
    private void updateDiagnosisInfo() {
        DiagnosticNetWorkInfoRes networkInfo = getNetworkInfo();
        int smallImageResId = networkInfo.getSmallImageResId();
        diagnosisIcon.setImageResource(smallImageResId);
        bandwidthText.setText(networkInfo.getBandWidth());
        if ((diagnosisPopup != null) && diagnosisPopup.isShowing()) {
            diagnosisPopup.showNetworkInfo(networkInfo);
        }
        scheduleDiagnosisRefresh();
    }

    private void dismissDiagnosisPopup() {
        if ((diagnosisPopup != null) && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        }
    }

    private void dismissFunctionMenuPopup() {
        if ((functionMenuPopup != null) && functionMenuPopup.isShowing()) {
            functionMenuPopup.dismiss();
        }
    }

    private void dismissToolbarDialog() {
        if ((toolbarMenu != null) && toolbarMenu.isShowing()) {
            toolbarMenu.setEditing(true);
            toolbarMenu.dismiss();
        }
    }

    /**
     * Closes only the toolbar dialog and the diagnosis popup. dismissAllPop covers the keyboard,
     * guide and trial dialogs as well.
     */
    private void dismissPopups() {
        dismissToolbarDialog();
        dismissDiagnosisPopup();
    }

    public final void hideDiagnosisTip() {
        if ((diagnosisTipLayout != null) && (diagnosisTipLayout.getVisibility() == View.VISIBLE)) {
            diagnosisTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The strip is re-shown only when diagnosis is toggled on and the strip is GONE. An INVISIBLE
     * strip is left as it is.
     */
    public final void showDiagnosisTip() {
        if (diagnosisTipShown && (diagnosisTipLayout != null) && (diagnosisTipLayout.getVisibility() == View.GONE)) {
            diagnosisTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void hideOperationPanel() {
        if (operationBar != null) {
            operationBar.setVisibility(View.GONE);
        }
        hideFloatingBar();
    }

    private void showOperationView() {
        if (operationBar != null) {
            operationBar.setVisibility(View.VISIBLE);
        }
        showFloatingBar();
    }

    /**
     * Removing pending messages first keeps a single refresh chain, even when updateDiagnosisInfo
     * is triggered from several places.
     */
    private void scheduleDiagnosisRefresh() {
        if (clockHandler != null) {
            clockHandler.removeMessages(0);
            clockHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    private void cancelDiagnosisRefresh() {
        if (clockHandler != null) {
            clockHandler.removeMessages(0);
        }
    }

    private void dismissKeyboardDialog() {
        if ((keyboardDialog != null) && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
        }
    }

    private String getTrackingPageName() {
        return getTrackPageName(false);
    }

    /**
     * Uses the orientation reported by getScreenOrientation rather than the Configuration value.
     */
    public final boolean isHorizontal() {
        return getScreenOrientation() == DesktopFunction.Orientation.HORIZONTAL;
    }

    /**
     * Runs once, after the loading popup closes. It applies the compression mode, then, if the
     * orientation is locked outside multi-window mode, just shows the floating bar. Otherwise it
     * requests landscape and shows the bar 500 ms later.
     */
    public final void restoreLandscapeOrientation() {
        if (needsInitialRotation) {
            needsInitialRotation = false;
            setCompressMode();
            if (isOrientationLocked() && !ViewUtils.isMultiWindowMode(getActivity())) {
                showFloatingBar();
            } else {
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getMainHandler().postDelayed(this::showFloatingBar, 500L);
            }
        }
    }

    /**
     * Runs at most once per fragment. It starts clipboard syncing in control mode, shows a guide,
     * and calls initIfReady in case screen enumeration has already finished.
     */
    public final void showFirstRunGuides() {
        if (!guideShown) {
            guideShown = true;
            if (controlMode) {
                ClipboardHelper.startClipboardService(getActivity(), pluginIndex);
            }
            showGuideView();
            initIfReady();
        }
    }

    /**
     * When the stored edit-menu-tip flag is true and the account is not free tier, it shows the
     * private-channel tip if the vip flag is unset, and otherwise schedules the game keyboard
     * guide. In every other case it shows the edit-menu tip.
     */
    public final void showGuideView() {
        boolean showEditMenuTip = MmkvPreferences.getBoolean2("show_edit_menu_tip_dialog", false, hostActivity);
        boolean isOpenVip = MmkvPreferences.getBoolean2("open_vip_private_channer", false, hostActivity);
        if (showEditMenuTip && !ServiceTheme.isFreeTier()) {
            if (!isOpenVip) {
                showPrivateChannelTip();
            } else {
                scheduleGuideRetry();
            }
        } else {
            showEditMenuTip();
        }
    }

    // True when the game keyboard guide has been seen or has nothing to point at.
    public final boolean shouldSkipGameGuide() {
        boolean isShowed = MmkvPreferences.getBoolean2("IS_SHOW_GAME_KEYBOARD_GUIDE", false, hostActivity);
        return !controlMode || isShowed || (functionAdapter == null) || (functionAdapter.getAddMenuView() == null);
    }

    /**
     * Once this flag is stored, shouldSkipGameGuide returns true, so the guide never shows again.
     */
    public final void markGameGuideSeen() {
        MmkvPreferences.putBoolean2("IS_SHOW_GAME_KEYBOARD_GUIDE", true, hostActivity);
        dismissGuide();
    }

    /**
     * Posted on the desktop layer with a 500 ms delay. It is also used after a rotation, so the
     * guide is rebuilt around the add-menu view's new position.
     */
    public final void scheduleGuideRetry() {
        if ((desktopLayer != null) && (remoteDevice != null)) {
            desktopLayer.postDelayed(() -> showGameGuide(), 500L);
        }
    }

    /**
     * Highlights the adapter's add-menu view with a rounded cutout. Auto-dismiss is off, so the
     * guide closes only through the component's click, which also records it as seen.
     */
    public final void showGameGuide() {
        if (shouldSkipGameGuide()) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(functionAdapter.getAddMenuView()).setAlpha(200).setHighTargetCorner(360).setAutoDismiss(false);
        GameKeyboardGuide guideComponent = new GameKeyboardGuide();
        builder.addComponent(guideComponent);
        guideComponent.setOnGuideClickListener(() -> markGameGuideSeen());
        guideView = builder.createGuide();
        guideView.show(getActivity());
    }

    /**
     * The handler runs on the main looper. Message 0 drives the diagnosis polling loop, and
     * onResume posts the clipboard check on it as well.
     */
    @SuppressLint("HandlerLeak")
    public final void initHandler() {
        clockHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (message.what == 0) {
                    updateDiagnosisInfo();
                }
            }
        };
    }

    /**
     * Creates the game pad popup if initDesktopTools did not already create one. While the editor
     * is open it forces pointer mode through restoreCursorMode(false). onEditorDismissed later
     * undoes this.
     */
    public final void initKeyboardHelper() {
        dismissLoadingIfNeeded();
        if (touchModeHelper == null) {
            touchModeHelper = new GamePadPopup(getActivity(), rootView, getUserName(), remoteDesktopJni);
            touchModeHelper.setCallback(this);
        }
        savedCursorMode = cursorMode;
        restoreCursorMode(false);
        touchModeHelper.showAtAnchor(rootView);
    }

    /**
     * Works as a pair around the game pad editor. Called with false, it remembers cursorMode,
     * switches to pointer mode and marks a restore as pending. Called with true, it reapplies the
     * remembered mode only if a restore is pending, then clears the flag. Example: touch mode
     * gives false, the false call sets pointer mode, and the true call applies false again. Both
     * calls do nothing while relative coordinates are on.
     */
    public void restoreCursorMode(boolean restore) {
        if (desktopLayer.isRelativeCoordinate()) {
            return;
        }
        if (restore) {
            if (pendingCursorRestore) {
                applyCursorMode(savedCursorMode);
            }
            pendingCursorRestore = false;
        } else {
            pendingCursorRestore = true;
            savedCursorMode = cursorMode;
            applyCursorMode(true);
        }
    }

    /**
     * Adds item 130 to category 7 only when unlocking is supported and the toolbar dialog exists.
     * Its checked state follows the lock controller's auto-unlock setting.
     */
    @Override
    public void onDefaultMenuReady() {
        if (isUnlockSupported() && (toolbarMenu != null)) {
            FunctionItem item = DefaultFunction.getDefaultFunctionItem(130);
            toolbarMenu.addItem(item);
            toolbarMenu.setItemStatus(7, 130, lockScreenController.isAutoUnlock());
            toolbarMenu.selectCategory(7);
        }
    }

    /**
     * Removes the input flag that initData added, at most once, because the marker is cleared
     * first.
     */
    public final void dismissLoadingIfNeeded() {
        if (needsLoadingCleanup) {
            needsLoadingCleanup = false;
            ViewUtils.clearAltFocusableImFlag(getActivity());
        }
    }

    public final void cancelTouchPad() {
        if (touchPadActive) {
            touchPadActive = false;
            if (touchPad != null) {
                touchPad.reset();
            }
        }
    }

    /**
     * Portrait only. A press counts as a keyboard touch when its raw y is at or below keyboardTop
     * and the keyboard overlaps the desktop. Example: with keyboardTop 1200, a press at 1350 while
     * overlapped gives true, and a press at 900 gives false.
     */
    public final void updateKeyboardIntercept(MotionEvent motionEvent) {
        if (!isHorizontal()) {
            desktopLayer.setInterceptKeyBoardTouch((motionEvent.getRawY() >= keyboardTop) && keyboardOverlapped);
        }
    }

    /**
     * Opens the default keyboard: in landscape the overlay keyboard, in portrait the keyboard
     * controller. It then clears the popups and hides the bar so they do not cover it.
     */
    public final void openDefaultKeyboard() {
        dismissLoadingIfNeeded();
        showVirtualKeyboard();
        dismissPopups();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    public final void openDefinedKeyboard() {
        onDefinedClick();
        dismissPopups();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    /**
     * Opens the game pad editor. When the orientation cannot simply be adjusted, it stops early in
     * parallel mode (showing the dialog) or when the orientation is locked (showing a toast), and
     * restores the bar only if showBarOnFail is set. From portrait it requests landscape and sets
     * rotatedForMenu. After a rotation, the panel is hidden 500 ms later instead of at once.
     */
    public final void openKeyboardSettings(boolean showBarOnFail) {
        if (!KeyBoardSyncManager.adjustOrientation(hostActivity)) {
            if (isParallelMode()) {
                showParallelDialog(keyboardDialog);
                if (showBarOnFail) {
                    showOperationView();
                }
                return;
            }
            if (isOrientationLocked()) {
                showToast(R.string.game_pad_only_support_landscape);
                if (showBarOnFail) {
                    showOperationView();
                }
                return;
            }
            // Only portrait triggers a rotation. rotatedForMenu then stays set until
            // onEditorDismissed clears it.
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rotatedForMenu = true;
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        initKeyboardHelper();
        dismissPopups();
        if (rotatedForMenu) {
            getMainHandler().postDelayed(() -> hideOperationPanel(), 500L);
        } else {
            hideOperationPanel();
        }
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    /**
     * A null or empty item list leaves toolbarMenu unassigned, and some callers check it for null.
     */
    public final void initFunctionMenu(List<FunctionItem> items) {
        if ((items != null) && (items.size() > 0)) {
            List<FunctionMenu> menus = FunctionListBuilder.buildMenus(items, true, getActivity());
            toolbarMenu = new FunctionMenuDialog(getActivity(), true, isMacHost(), menus, getScreenOrientation(), remoteDesktopJni);
            toolbarMenu.setListener(eventListener);
        }
    }

    public final void showVirtualKeyboard() {
        if (isHorizontal() && (keyboardOverlay != null)) {
            keyboardOverlay.showKeyboard();
        } else if (virtualKeyboard != null) {
            virtualKeyboard.requestShow();
        }
    }

    /**
     * Only item 14 gets the trial badge. Whether the badge shows follows the session's current
     * trial state, so this is re-run on each refresh.
     */
    public final void updateTrialFlag(List<FunctionItem> items) {
        if (containsFunction(items, 14)) {
            FunctionItem item = findFunction(items, 14);
            if (item != null) {
                boolean showTrial = SessionState.hasGameKeyboardTrial();
                item.setShowTrialFlag(showTrial);
                item.setTrialFlagRes(R.drawable.icon_trial);
            }
        }
    }

    /**
     * The count is the side list's size plus 3 when defined keycodes exist, otherwise plus 2.
     * Example: 4 shown items with keycodes saved give 7, and without keycodes give 6. View-only
     * mode or a missing mouse view skips the update.
     */
    public final void updateMouseListSize() {
        if (!controlMode || (mouseView == null)) {
            return;
        }
        int total = menuItems.size() + (isDefinedKeycodeEmpty() ? 2 : 3);
        mouseView.setFunctionListSize(total);
    }

    /**
     * Maps an fps value to its toolbar extra item: 15 to 120, 30 to 121, 60 to 122. Any other
     * value selects none of them but still switches to category 6. toolbarMenu must already exist.
     */
    public final void applyFpsMode(int mode) {
        if (15 == mode) {
            toolbarMenu.toggleExtraMenu(120, false);
        } else if (30 == mode) {
            toolbarMenu.toggleExtraMenu(121, false);
        } else if (60 == mode) {
            toolbarMenu.toggleExtraMenu(122, false);
        }
        toolbarMenu.selectCategory(6);
    }

    /**
     * Stores the fps for the current desktop mode through the base helper, then mirrors the choice
     * in the toolbar.
     */
    public final void setFpsFromMenu(int mode) {
        setFpsFromMenuHelper(getDesktopMode(), mode);
        applyFpsMode(mode);
    }

    /**
     * Keycodes are stored per remote id as a map. An empty remote id counts as empty, and so does
     * a map whose lists are all empty.
     */
    public final boolean isDefinedKeycodeEmpty() {
        if (!TextUtils.isEmpty(remoteId)) {
            HashMap objectMap = (HashMap) MmkvPreferences.getObject("defined_keycode" + remoteId, getActivity());
            return ScreenRecordController.allListsEmpty(objectMap);
        }
        return true;
    }

    public final void updateKeyboardButton() {
        if ((keyboardView != null) && controlMode) {
            keyboardView.setVisibility(isDefinedKeycodeEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Scrolls the side list back to its first item with no offset and stops any fling still
     * running.
     */
    public final void resetFunctionListScroll() {
        RecyclerView.LayoutManager layoutManager = functionMenuList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
        if (functionMenuList != null) {
            functionMenuList.stopScroll();
        }
    }

    /**
     * A tap on the mode that is already selected is ignored. Otherwise the mode is applied and
     * stored per remote id, and category 3 is updated. Items 15 (touch) and 16 (pointer) are
     * exclusive. Item 105 (mouse) is forced off in pointer mode. In touch mode it follows
     * mouseClosed, unless the mouse is hidden by default, in which case it is left unchanged.
     */
    public final void setCursorMode(FunctionItem item, boolean relative) {
        if (item.isChangeStatus()) {
            return;
        }
        applyCursorMode(relative);
        MmkvPreferences.putBoolean2("remote_desktop_mode_cursor" + remoteId, relative, getActivity());
        if (toolbarMenu != null) {
            toolbarMenu.setItemStatus(3, 15, !relative);
            toolbarMenu.setItemStatus(3, 16, relative);
            if (relative) {
                toolbarMenu.setItemStatus(3, 105, false);
            } else if (!isMouseHiddenByDefault()) {
                toolbarMenu.setItemStatus(3, 105, !mouseClosed);
            }
            toolbarMenu.selectCategory(3);
        }
        resetFunctionListScroll();
    }

    /**
     * Always passes fromTouchPad as false, so cursorMode is updated as well.
     */
    public final void applyCursorMode(boolean relative) {
        applyInputMode(relative, false);
    }

    /**
     * With no saved keycodes it opens the keycode popup. Otherwise it opens the keyboard ball
     * panel.
     */
    public final void toggleKeyboard() {
        if (isDefinedKeycodeEmpty()) {
            showObjectMap();
        } else {
            showKeyboardPanel();
        }
    }

    /**
     * Created once and reused. initDesktopTools may already have created it with the same dismiss
     * listener.
     */
    public final void showObjectMap() {
        if (objectMapPopup == null) {
            objectMapPopup = new CustomKeycodePopup(getActivity(), getObjectMap(), remoteId);
            objectMapPopup.setOnDismissListener(eventListener);
        }
        objectMapPopup.show();
    }

    /**
     * The controller is created on first use. Setting menuOpened keeps the operation bar hidden
     * while popups close behind the panel.
     */
    public final void showKeyboardPanel() {
        if (screenRecordController == null) {
            screenRecordController = new ScreenRecordController(remoteDesktopJni);
        }
        screenRecordController.showKeyBoardBall(rootView, getActivity(), eventListener);
        if (mouseButtonPanel != null) {
            mouseButtonPanel.refresh();
        }
        menuOpened = true;
    }

    public final void dismissObjectMap() {
        if (objectMapPopup != null) {
            objectMapPopup.saveAndDismiss(false);
        }
    }

    @Override
    public RemoteDesktopPresenter createPresenter() {
        return new RemoteDesktopPresenter();
    }

    /**
     * The view is inflated only once and reused when the fragment view is recreated, so initView's
     * wiring also runs only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_enjoy_ui, view, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first landscape setup as still owed. restoreLandscapeOrientation consumes it
        // after loading.
        needsInitialRotation = true;
        hostActivity = getActivity();
        orientation = DesktopFunction.Orientation.VERTICAL;
        // Records the page view, labelled by whether this is a control session or a view-only
        // session.
        AnalyticsHelper.recordKeyValue(getTrackingPageName(), controlMode ? "远程桌面_界面" : "远程观看_界面");
        initHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        desktopLayer.requestFocus();
        // Runs only in control mode, on Android 10 or later, and after the initial rotation. The
        // one-second delay gives the window time to regain focus, because from Android 10 only the
        // focused app may read the clipboard.
        if (controlMode && VersionUtils.isAtLeastQ() && !needsInitialRotation) {
            if (clockHandler != null) {
                clockHandler.postDelayed(() -> checkClipboard(), 1000L);
            }
        }
    }

    /**
     * Tears down in this order: the recording subscription, the diagnosis polling, the mouse
     * listener and all popups, then the keyboard views and the touchpad. dismissLoadingIfNeeded
     * goes first so the input flag is not left on the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingIfNeeded();
        RxUtils.disposeAll(disposable);
        cancelDiagnosisRefresh();
        releaseMouseListener();
        dismissAllPop();
        if (diagnosisPopup != null) {
            diagnosisPopup.cancelRequest();
        }
        blackScreenTipDialog = null;
        if (touchModeHelper != null) {
            touchModeHelper.destroy();
        }
        if (keyboardOverlay != null) {
            keyboardOverlay.removeAllViews();
        }
        if (touchPad != null) {
            touchPad.reset();
        }
        if (virtualKeyboard != null) {
            virtualKeyboard.removeAllViews();
        }
    }

    /**
     * After returning from the background, it reapplies the session toggles that differ from their
     * defaults (black screen, light theme and sound), then the base settings.
     */
    @Override
    public void onResumeRestore() {
        super.onResumeRestore();
        if (blackScreenOn) {
            remoteDesktopJni.enableBlackScreen(true);
        }
        if (!desktopThemeDark) {
            remoteDesktopJni.setDesktopTheme(false);
        }
        if (soundEnabled) {
            openSound();
        }
        restoreSessionSettings();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        showOperationView();
    }

    /**
     * Clearing the pending flag means a black-screen tap is accepted again after a pause, even if
     * no reply arrived for the earlier request.
     */
    @Override
    public void onPausedReset() {
        super.onPausedReset();
        blackScreenPending = false;
    }

    /**
     * The arrow is flipped only when the reported orientation actually changed. A visible guide is
     * closed and rebuilt 500 ms later so it points at the moved view. The trial dialog re-lays
     * itself out and the side list returns to its start.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DesktopFunction.Orientation newOrientation = getScreenOrientation();
        if (orientation != newOrientation) {
            toggleExpandArrow();
        }
        orientation = newOrientation;
        if ((guideView != null) && guideView.isShow()) {
            dismissGuide();
            scheduleGuideRetry();
        }
        if (trialKeyboardDialog != null) {
            trialKeyboardDialog.refreshLayout();
        }
        resetFunctionListScroll();
    }

    /**
     * Waits for screen enumeration and then runs once, guarded by isInitialized. It builds the
     * menus first, then the keyboards, then shows the bar.
     */
    public final void initIfReady() {
        if (!enumFinished) {
            return;
        }
        if (!isInitialized) {
            isInitialized = true;
            initData();
            initDesktopTools();
            showOperationView();
        }
    }

    /**
     * Only in control mode. A view-only session gets none of these keyboards or panels here, so
     * handlers that use them check for null first.
     */
    public final void initDesktopTools() {
        if (controlMode) {
            keyboardOverlay = new VirtualKeyboard(getActivity(), desktopLayer, rootView, getObjectMap(), isMacHost(), remoteDesktopJni);
            keyboardOverlay.setOnKeyBoardStatusListener(this);
            keyboardOverlay.setHeightListener(this);
            touchPad = new SoftKeyboardHelper(getActivity(), desktopLayer);
            touchPad.setOnKeyBoardStatusListener(this);
            touchPad.setHeightListener(this);
            touchModeHelper = new GamePadPopup(getActivity(), rootView, getUserName(), remoteDesktopJni);
            touchModeHelper.setCallback(this);
            virtualKeyboard = new KeyboardController(getActivity(), desktopLayer, rootView, getObjectMap(), true, isMacHost(), remoteDesktopJni);
            virtualKeyboard.setActionListener(this);
            virtualKeyboard.setHeightListener(this);
            mouseButtonPanel = new KeyCodePanel(getActivity(), desktopLayer, rootView, remoteId, remoteDesktopJni);
            mouseButtonPanel.setOnMouseBtnClickListener(this);
            objectMapPopup = new CustomKeycodePopup(getActivity(), getObjectMap(), remoteId);
            objectMapPopup.setOnDismissListener(eventListener);
        }
    }

    /**
     * Sets the state on every item with that key, in case of duplicates, and notifies each
     * matching position. functionAdapter must exist, which applyFunctionState checks before
     * calling.
     */
    private void setFunctionChangeStatus(int id, boolean status) {
        if ((menuItems != null) && (menuItems.size() > 0)) {
            for (int i = 0; i < menuItems.size(); i++) {
                FunctionItem item = menuItems.get(i);
                if ((item != null) && (item.getKey() == id)) {
                    item.setChangeStatus(status);
                    functionAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    public final void sendMenuState(int id, int itemId, boolean status) {
        if (toolbarMenu != null) {
            toolbarMenu.updateItemStatus(id, itemId, status);
        }
    }

    /**
     * Same as sendMenuState but goes through applyItemStatus with a leading true. It is used when
     * recording stops from outside the menu.
     */
    public final void sendMenuStateWithFlag(int id, int itemId, boolean status) {
        if (toolbarMenu != null) {
            toolbarMenu.applyItemStatus(true, id, itemId, status);
        }
    }

    /**
     * Example: a menu offset of 40 and a panel offset of 120 give a keyboard offset of 160. Each
     * callback replaces only its own part.
     */
    public final void applyScrollOffsets() {
        setKeyboardOffset(menuOffset + panelOffset);
    }

    /**
     * Selects the toolbar item for a desktop mode: 13 to 110, 11 to 111, 10 to 112. Mode 11 also
     * restores the stored game fps through applyFpsMode, while the other two toggle extra menu 0.
     * Any other mode changes nothing. toolbarMenu must exist.
     */
    public final void applyDesktopMode(int type) {
        if (13 == type) {
            toolbarMenu.selectItem(110);
            toolbarMenu.toggleExtraMenu(0, true);
        } else if (11 == type) {
            toolbarMenu.selectItem(111);
            applyFpsMode(CompressionBuild.getGameFps(remoteId));
        } else if (10 == type) {
            toolbarMenu.selectItem(112);
            toolbarMenu.toggleExtraMenu(0, true);
        }
    }

    /**
     * Rebuilds menuItems from the saved list, or from a default set when nothing usable is stored.
     * It then sets trial badges, refreshes the adapter and resizes the mouse list. It runs at
     * setup and again after each edit-menu dismissal.
     */
    private void refreshFunctionItems() {
        if (menuItems != null) {
            menuItems.clear();
        }
        if (loadSavedFunctions() == null) {
            if (functionItems != null) {
                functionItems.clear();
                // Default set: item 150 goes only into functionItems and is never shown. Control
                // mode adds 11 to both lists, and 14 to both when a license exists.
                functionItems.add(new FunctionItem(150, true));
                if (controlMode) {
                    functionItems.add(new FunctionItem(11, false));
                    menuItems.add(new FunctionItem(11, false));
                    if (FunctionListBuilder.hasAnyLicense()) {
                        functionItems.add(new FunctionItem(14, false));
                        menuItems.add(new FunctionItem(14, false));
                    }
                }
            }
        } else {
            if ((functionItems != null) && (functionItems.size() > 0)) {
                // The filter against the host's capabilities runs once per fragment, at the first
                // refresh with a saved list.
                if (!menuInitialized) {
                    menuInitialized = true;
                    functionItems = FunctionListBuilder.filterUnsupported(remoteDesktopJni, functionItems, isKvmDevice(), isMacHost(),
                            supportsPowerKeys(), supportsScreenOff(), DeviceInfoUtils.isCloudDesktop(remoteDevice),
                            supportsDisplayOption(), supportsDesktopTheme());
                }
                for (int i = 0; i < functionItems.size(); i++) {
                    FunctionItem item = functionItems.get(i);
                    if (item != null) {
                        // Shown items take their highlight from the fragment's fields. For
                        // example, with sound on, item 13 is marked changed. Default items stay
                        // hidden, except item 11, which is turned non-default and shown.
                        if (!item.isDefault()) {
                            if (item.getKey() == 17) {
                                item.setChangeStatus(isRecording());
                            } else if (item.getKey() == 13) {
                                item.setChangeStatus(soundEnabled);
                            } else if (item.getKey() == 25) {
                                item.setChangeStatus(blackScreenOn);
                            } else if (item.getKey() == 100) {
                                item.setChangeStatus(diagnosisTipShown);
                            } else if (item.getKey() == 31) {
                                item.setChangeStatus(fileTransferOn);
                            } else if (item.getKey() == 38) {
                                item.setChangeStatus(desktopThemeDark);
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
        updateTrialFlag(functionItems);
        updateTrialFlag(menuItems);
        updateFunctionAdapter();
        updateMouseListSize();
    }

    /**
     * The first call creates the adapter with a reversed vertical layout, so position 0 sits at
     * the bottom, and later calls swap the data in. An empty list hides the side list.
     */
    public final void updateFunctionAdapter() {
        if ((menuItems != null) && (menuItems.size() > 0)) {
            BaseListAdapter adapter = functionAdapter;
            if (adapter == null) {
                functionAdapter = new FunctionEditAdapter(hostActivity, true, true, R.layout.function_add_menu_item_view, menuItems);
                functionAdapter.setOnAddMenuClickListener(eventListener);
                functionMenuList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, true));
                // The check keeps spacing decorations from stacking if the list is set up again.
                if (functionMenuList.getItemDecorationCount() == 0) {
                    functionMenuList.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(10, hostActivity), true));
                }
                functionMenuList.setAdapter(functionAdapter);
            } else {
                adapter.setData(menuItems);
            }
            functionMenuList.scrollToPosition(0);
            functionMenuList.setVisibility(View.VISIBLE);
        } else {
            functionMenuList.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the item key. isChangeStatus is the item's state before the tap. Toggles that
     * are mirrored go to the toolbar through sendMenuState with a category and key, and to the
     * side list through applyFunctionState. Keys not listed do nothing.
     */
    public final void handleFunctionClick(View view, FunctionItem functionItem) {
        if (functionItem.getKey() == 19) {
            switchScreen();
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_切换屏幕");
        } else if (functionItem.getKey() == 20) {
            showDesktopSettings();
            dismissPopups();
            hideOperationView();
        } else if (functionItem.getKey() == 13) {
            // The field is flipped first, but the branch uses the item's prior state. A
            // highlighted item therefore closes sound, and an unhighlighted one opens it.
            soundEnabled = !soundEnabled;
            if (functionItem.isChangeStatus()) {
                closeSound();
            } else {
                openSound();
                showSingleToast(R.string.open_sound_tips);
            }
            sendMenuState(1, 13, soundEnabled);
            applyFunctionState(13, soundEnabled);
        } else if (functionItem.getKey() == 31) {
            // The bar comes back and popups close when turning the channel on, and always on the
            // enterprise-free tier. That tier only gets an upgrade tip and never switches the
            // channel.
            if (!functionItem.isChangeStatus() || ServiceTheme.isEnterpriseFree()) {
                showOperationView();
                dismissPopups();
            }
            if (ServiceTheme.isEnterpriseFree()) {
                String url = FeatureGate.appendParams("https://links.example/GtYrWb", "source=示例控制端APP&medium=远控菜单&content=切换转发");
                TipPopupHelper.showTipForPage(this, R.string.ent_free_update_dialog_content, R.string.ent_free_update_service, false, url);
            } else {
                switchPrivateChannel(functionItem.isChangeStatus());
            }
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_专属转发通道");
        } else if (functionItem.getKey() == 17) {
            if (isRecording()) {
                stopRecording();
                sendMenuState(1, 17, false);
                applyFunctionState(17, false);
            } else if (FeatureGate.checkRecordAccess(true)) {
                // The subscription is kept in disposable, which onDestroy disposes. The item is
                // marked on only when the start reports success. The callback passed in stops
                // recording if it ends from elsewhere.
                disposable = startRecording(() -> stopRecordingFromMenu()).subscribe((success) -> onRecordingResult(success));
            }
        } else if (functionItem.getKey() == 28) {
            if (FeatureGate.checkScreenshotAccess(true)) {
                desktopLayer.requestScreenshotPermission(getActivity());
                AnalyticsHelper.recordKeyValue(getTrackingPageName(), controlMode ? "远程桌面_截屏" : "远程观看_截屏");
                AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_screen_shot");
            }
        } else if (functionItem.getKey() == 25) {
            AnalyticsHelper.recordEvent(getActivity(), !functionItem.isChangeStatus() ? "_remote_desktop_open_black_screen" : "_remote_desktop_close_black_screen");
            AnalyticsHelper.recordEventWithParams(getTrackingPageName(), "远程桌面_黑屏模式", functionItem.isChangeStatus() ? "关闭" : "开启");
            // Allows only one request at a time, and only while connected. blackScreenOn takes the
            // requested state now, and onBlackScreenChanged corrects it if the host reports
            // otherwise.
            if (remoteDesktopJni.isSupportBlackScreen()) {
                if (!blackScreenPending) {
                    if (isConnected) {
                        blackScreenPending = true;
                        blackScreenOn = !functionItem.isChangeStatus();
                        hideKeyboardPanel();
                        remoteDesktopJni.enableBlackScreen(!functionItem.isChangeStatus());
                    }
                }
            } else {
                ToastUtils.showShortToastResource(R.string.remote_not_support_black, getActivity());
            }
        } else if (functionItem.getKey() == 33) {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_show_desktop");
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_显示桌面");
            remoteDesktopJni.SendHotKeyMessage("D", "LWIN");
        } else if (functionItem.getKey() == 24) {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_lock_desktop");
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_锁定屏幕");
            remoteDesktopJni.SendWinL();
        } else if (functionItem.getKey() == 22) {
            if (FeatureGate.checkScreenOffAccess(true)) {
                showScreenOffTip();
            }
        } else if (functionItem.getKey() == 34) {
            showToast(R.string.rotate_screening);
            rotateScreen();
            showOperationView();
            dismissPopups();
        } else if (functionItem.getKey() == 23) {
            if (FeatureGate.checkPowerAccess(true)) {
                showPowerOptions();
            }
        } else if (functionItem.getKey() == 12) {
            openDefinedKeyboard();
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_自定键盘");
        } else if (functionItem.getKey() == 14) {
            // While the session offers a trial that has not been used yet, it shows the trial
            // dialog, created once. Confirming stores the trial as used and opens the editor 500
            // ms later, and dismissing brings the bar back. Otherwise the editor opens at once,
            // without restoring the bar if opening fails.
            boolean trialKeyboard = MmkvPreferences.getBoolean2("TRIAL_GAME_KEYBOARD", false, getActivity());
            if (SessionState.hasGameKeyboardTrial() && !trialKeyboard) {
                if (trialKeyboardDialog == null) {
                    trialKeyboardDialog = new TrialGameKeyboardDialog(getActivity());
                    trialKeyboardDialog.setListener(new TrialGameKeyboardDialog.TrialGameListener() {
                        @Override
                        public void onConfirm() {
                            MmkvPreferences.putBoolean2("TRIAL_GAME_KEYBOARD", true, getActivity());
                            getMainHandler().postDelayed(() -> openTrialKeyboard(), 500L);
                        }

                        private void openTrialKeyboard() {
                            openKeyboardSettings(false);
                        }

                        @Override
                        public void onDismiss() {
                            showOperationView();
                        }
                    });
                }
                trialKeyboardDialog.show();
                dismissPopups();
            } else {
                openKeyboardSettings(false);
            }
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_自定键盘");
        } else if (functionItem.getKey() == 27) {
            toggleScroller(circleScroller);
        } else if (functionItem.getKey() == 10) {
            exitRemote();
        } else if (functionItem.getKey() == 11) {
            openDefaultKeyboard();
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_默认键盘");
        } else if (functionItem.getKey() == 15) {
            setCursorMode(functionItem, false);
        } else if (functionItem.getKey() == 16) {
            setCursorMode(functionItem, true);
        } else if (functionItem.getKey() == 38) {
            desktopThemeDark = !desktopThemeDark;
            remoteDesktopJni.setDesktopTheme(desktopThemeDark);
            sendMenuState(2, 38, desktopThemeDark);
            applyFunctionState(38, desktopThemeDark);
        } else if (functionItem.getKey() == 100) {
            diagnosisTipShown = !diagnosisTipShown;
            if (diagnosisTipShown) {
                diagnosisTipLayout.setVisibility(View.VISIBLE);
                updateDiagnosisInfo();
                hideOperationView();
                dismissToolbarDialog();
                if (diagnosisPopup == null) {
                    diagnosisPopup = new DiagnosisInfoPopup(getActivity(), remoteDesktopJni, getDiagnosisParams(), getScreenOrientation());
                }
                diagnosisPopup.setOnOperationClickListener(eventListener);
                diagnosisPopup.setOrientation(getScreenOrientation());
                diagnosisPopup.showPopup(rootView);
                diagnosisPopup.showNetworkInfo(getNetworkInfo());
            } else {
                diagnosisTipLayout.setVisibility(View.GONE);
                cancelDiagnosisRefresh();
            }
            sendMenuState(2, 100, diagnosisTipShown);
            applyFunctionState(100, diagnosisTipShown);
        } else if (functionItem.getKey() == 101) {
            showToast(R.string.str_remote_desktop_copied);
            remoteDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_复制");
        } else if (functionItem.getKey() == 102) {
            remoteDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_粘贴");
        } else if (functionItem.getKey() == 103) {
            if (screenshotHelper == null) {
                screenshotHelper = new CrfSettingPopup(getActivity(), remoteDesktopJni);
            }
            screenshotHelper.show(rootView);
            dismissPopups();
            showOperationView();
        } else if (functionItem.getKey() == 104) {
            if (gameHelper == null) {
                gameHelper = new FpsPopup(getActivity(), remoteDesktopJni, true);
            }
            gameHelper.showAt(rootView);
            dismissPopups();
            showOperationView();
        } else if (functionItem.getKey() == 105) {
            // The mouse toggle is refused in pointer mode, where applyInputMode keeps the mouse
            // view hidden anyway.
            if (cursorMode) {
                ToastUtils.showMouseUseToast(getActivity());
                return;
            }
            mouseClosed = !mouseClosed;
            MmkvPreferences.putBoolean2("remote_desktop_close_mouse" + remoteId, mouseClosed, getActivity());
            // While relative coordinates are on, only the field and preference change.
            // applyInputMode applies the stored choice the next time the mode is set.
            if ((mouseView != null) && !desktopLayer.isRelativeCoordinate()) {
                mouseView.setVisibility(mouseClosed ? View.GONE : View.VISIBLE);
            }
            sendMenuState(3, 105, !mouseClosed);
            AnalyticsHelper.recordEventWithParams(getTrackingPageName(), "远程桌面_鼠标", !mouseClosed ? "关闭" : "开启");
        } else if (functionItem.getKey() == 110) {
            // Items 110 to 121 ignore taps on the option already selected. Item 110 also needs the
            // host to report support first.
            if (functionItem.isChangeStatus()) {
                return;
            }
            if (remoteDesktopJni != null) {
                if (!remoteDesktopJni.isSupportNewHDMode()) {
                    showToast(R.string.un_support_new_hd_mode);
                } else {
                    changeDesktopMode(13, true);
                }
            }
        } else if (functionItem.getKey() == 111) {
            if (functionItem.isChangeStatus()) {
                return;
            }
            changeDesktopMode(11, true);
        } else if (functionItem.getKey() == 112) {
            if (functionItem.isChangeStatus()) {
                return;
            }
            changeDesktopMode(10, true);
        } else if (functionItem.getKey() == 120) {
            if (functionItem.isChangeStatus()) {
                return;
            }
            setFpsFromMenu(15);
        } else if (functionItem.getKey() == 121) {
            if (functionItem.isChangeStatus()) {
                return;
            }
            setFpsFromMenu(30);
        } else if (functionItem.getKey() == 122) {
            // On the free tier the 60 fps item leaves for an info page before the already-selected
            // check, so any tap on it navigates.
            if (ServiceTheme.isFreeTier()) {
                ServiceDocDialogs.prepareLeavePage(this);
                SLCC.jumpLocalUrl(SLCC.REMOTE_CONTROL_SIXTY_PFS, this);
                return;
            }
            if (functionItem.isChangeStatus()) {
                return;
            }
            setFpsFromMenu(60);
        } else if (functionItem.getKey() == 130) {
            // When unlocking is off, the password dialog opens to turn it on. When it is on,
            // saveAndUnlock turns it off and the toolbar re-reads the auto-unlock state.
            if (!functionItem.isChangeStatus()) {
                dismissPopups();
                showOperationView();
                lockScreenController.showPasswordDialogDelayed(this, false, remoteDesktopJni.isLocked());
                AnalyticsHelper.recordEventWithParams(getTrackingPageName(), "电脑远程桌面_安全_解锁被控", "开启");
            } else {
                lockScreenController.saveAndUnlock("", false, "");
                toolbarMenu.setItemStatus(7, 130, lockScreenController.isAutoUnlock());
                toolbarMenu.selectCategory(7);
                AnalyticsHelper.recordEventWithParams(getTrackingPageName(), "电脑远程桌面_安全_解锁被控", "关闭");
            }
        } else if (functionItem.getKey() == 106) {
            onLockStateChanged(!functionItem.isChangeStatus());
        }
    }

    /**
     * Extends the base dismissal to every popup and dialog this fragment owns. onDestroy relies on
     * it to close them all.
     */
    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        dismissObjectMap();
        dismissPopups();
        dismissDiagnosisPopup();
        dismissFunctionMenuPopup();
        dismissKeyboardDialog();
        dismissGuide();
        if (touchModeHelper != null) {
            touchModeHelper.cleanup();
        }
        if (blackScreenTipDialog != null) {
            blackScreenTipDialog.dismiss();
        }
        if (trialKeyboardDialog != null) {
            trialKeyboardDialog.dismiss();
        }
    }

    /**
     * Runs only after a successful load. It shows the first-run guides, and restores landscape
     * unless a game keyboard trial is on offer.
     */
    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        if (!loadingFailed) {
            showFirstRunGuides();
            if (!SessionState.hasGameKeyboardTrial()) {
                restoreLandscapeOrientation();
            }
        }
    }

    /**
     * Only ACTION_DOWN is examined. It updates keyboard interception and closes the toolbar on an
     * outside touch. The diagnosis popup is spared when the press lands on the tip strip, whose
     * own click toggles it. The event is always passed on to the base dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            desktopLayer.setInterceptKeyBoardTouch(event.getRawY() >= keyboardTop && keyboardOverlapped);
            updateKeyboardIntercept(event);
            dismissMenuOnOutsideTouch(event, toolbarMenu);
            if (diagnosisTipLayout != null && !ViewUtils.isPointInView(diagnosisTipLayout, event.getRawX(), event.getRawY())) {
                dismissPopupOnOutsideTouch(event, diagnosisPopup);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onLevelChange(int index) {
        AppLog.info(AppLog.tag, " onReportMaxFps>>>> " + index);
        // Every max-fps report reapplies the compression mode for the current desktop mode.
        setCompressMode();
    }

    public final void setCompressMode() {
        CompressionBuild.setCompressMode(getDesktopMode(), remoteDesktopJni, remoteId);
    }

    @Override
    public void onLockStateChanged(boolean toggle) {
        super.onLockStateChanged(toggle);
        // Mirrors the lock state into toolbar category 3, item 106.
        sendMenuState(3, 106, toggle);
    }

    @Override
    public void onTransferEnabled() {
        // Transfer state arrives from the host. The field feeds refreshFunctionItems, and the
        // menus are updated now.
        fileTransferOn = true;
        sendMenuState(2, 31, true);
        applyFunctionState(31, true);
    }

    @Override
    public void onTransferDisabled() {
        fileTransferOn = false;
        sendMenuState(2, 31, false);
        applyFunctionState(31, false);
    }

    /**
     * Landscape layouts forward to the overlay keyboard and the touchpad. Portrait forwards to the
     * keyboard controller.
     */
    @Override
    public void onKeyboardLayoutChanged(int keyboardHeight, Rect keyboardLayout) {
        super.onKeyboardLayoutChanged(keyboardHeight, keyboardLayout);
        if ((keyboardOverlay != null) && isHorizontal()) {
            keyboardOverlay.onKeyboardLayoutChanged(keyboardHeight, keyboardLayout);
        }
        if ((touchPad != null) && isHorizontal()) {
            touchPad.onKeyboardLayoutChanged(keyboardHeight, keyboardLayout);
        }
        if ((virtualKeyboard != null) && !isHorizontal()) {
            virtualKeyboard.onWindowResize(keyboardHeight, keyboardLayout);
        }
    }

    /**
     * Example: a desktopMode of 0 returns the stored per-remote filter value, while a desktopMode
     * of 11 returns 11.
     */
    public final int getDesktopMode() {
        int mode = desktopMode;
        return mode <= 0 ? CompressionBuild.getCompressModeFilter(remoteId, getActivity()) : mode;
    }

    /**
     * The mode is stored per remote id. The toolbar is refreshed and switched to category 5 only
     * when it is currently showing.
     */
    @Override
    public void onModeChanged(int mode) {
        MmkvPreferences.putInt2("remote_desktop_mode_type" + remoteId, mode, getActivity());
        desktopMode = mode;
        if (toolbarMenu != null && toolbarMenu.isShowing()) {
            applyDesktopMode(desktopMode);
            toolbarMenu.selectCategory(5);
        }
        showToast(R.string.str_desktop_change_mode_success);
    }

    @Override
    public void onCountChanged(int index) {
        menuOffset = index;
        applyScrollOffsets();
    }

    @Override
    public void onHeightChanged(int index) {
        panelOffset = index;
        applyScrollOffsets();
    }

    /**
     * Stores the keyboard's top and whether it overlaps the desktop. dispatchTouchEvent and
     * updateKeyboardIntercept read both.
     */
    @Override
    public void setVolume(int top, boolean overlapped) {
        keyboardTop = top;
        keyboardOverlapped = overlapped;
    }

    @Override
    public void onEditorHidden() {
        cancelTouchPad();
    }

    @Override
    public void onEnumScreen(int screenIndex) {
        super.onEnumScreen(screenIndex);
        // The flag is set before initIfReady, which would otherwise return without initialising.
        enumFinished = true;
        initIfReady();
    }

    @Override
    public void onNewFrame(int frame) {
        super.onNewFrame(frame);
    }

    /**
     * When the reported state differs from a pending request, the field takes the actual state and
     * a failure dialog is shown. Example: requested on, reported off, so blackScreenOn becomes
     * false and the dialog appears. Either way the pending flag clears and the menus follow the
     * reported state.
     */
    @Override
    public void onBlackScreenChanged(boolean isChanged) {
        super.onBlackScreenChanged(isChanged);
        if ((isChanged != blackScreenOn) && blackScreenPending) {
            blackScreenOn = isChanged;
            blackScreenTipDialog = ViewUtils.showDialogWithFlag(getString(R.string.remote_desktop_black_screen_fail), getActivity());
        }
        blackScreenPending = false;
        sendMenuState(7, 25, isChanged);
        applyFunctionState(25, isChanged);
        showToastMessage(isChanged ? R.string.str_open_black_screen : R.string.str_close_black_screen);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    /**
     * Closing the editor also ends the touchpad and hides the diagnosis strip.
     */
    @Override
    public void onEditorCleared() {
        cancelTouchPad();
        hideDiagnosisTip();
    }

    @Override
    public void setLeavePage(boolean isLeavePage) {
        super.setLeavePage(isLeavePage);
        if (isLeavePage) {
            showOperationView();
        }
    }

    /**
     * Closes the topmost layer: the control panel, then the guide, float view, toolbar, diagnosis
     * popup, edit popup (which saves) and parallel dialog. With none open, it leaves the session.
     * The back press is always reported as handled.
     */
    @Override
    public boolean onBackPressed() {
        if ((loadingPopupManager != null) && loadingPopupManager.isPopupShowing()) {
            closeControlPanel();
        } else if (isGuideShowing()) {
            hideGuide();
        } else if (isFloatViewShowing()) {
            hideFloatView();
        } else if ((toolbarMenu != null) && toolbarMenu.isShowing()) {
            toolbarMenu.dismiss();
        } else if ((diagnosisPopup != null) && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        } else if ((functionMenuPopup != null) && functionMenuPopup.isShowing()) {
            functionMenuPopup.saveAndDismiss();
        } else if ((keyboardDialog != null) && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
        } else {
            exitRemote();
        }
        return true;
    }

    /**
     * Reopens the game pad editor over the desktop and clears other UI so it is not covered.
     */
    @Override
    public void onEditorLoginRequired() {
        cancelTouchPad();
        if (touchModeHelper != null) {
            touchModeHelper.showAtAnchor(rootView);
        }
        dismissPopups();
        hideOperationView();
    }

    /**
     * If the touchpad opened by onEditorPanelOpened is active, only the editor panel is hidden.
     * Otherwise it refreshes the keyboard button and runs the full editor-dismiss path.
     */
    @Override
    public void start() {
        if (touchPadActive) {
            touchPadActive = false;
            if (touchModeHelper != null) {
                touchModeHelper.hideEditorPanel();
            }
        } else {
            updateKeyboardButton();
            onEditorDismissed();
        }
    }

    public final void checkClipboard() {
        ClipboardHelper.checkAndSendClipboard(remoteDesktopJni);
    }

    @Override
    public void stop() {
        toggleKeyboard();
    }

    @Override
    public void onDefinedClick() {
        toggleKeyboard();
    }

    @Override
    public void showToastMessage(int messageId) {
        showSingleToast(messageId);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    /**
     * Pointer mode uses mode 1 and touch mode uses mode 2. The mouse view shows only in touch mode
     * when it is neither hidden by default nor closed. The scroll button shows only in pointer
     * mode, and the circle scroller is always hidden. Example: touch mode with the mouse not
     * closed shows the mouse and hides the scroll button. With fromTouchPad set, cursorMode is
     * left unchanged.
     */
    public final void applyInputMode(boolean relative, boolean fromTouchPad) {
        AnalyticsHelper.recordEvent(getActivity(), relative ? "_remote_desktop_change_cursor_model" : "_remote_desktop_change_touch_model");
        AnalyticsHelper.recordEventWithParams(getTrackingPageName(), "远程桌面_手势模式", relative ? "指针" : "触摸");
        int mode = relative ? 1 : 2;
        mouseView.setVisibility(!relative && !isMouseHiddenByDefault() && !mouseClosed ? View.VISIBLE : View.GONE);
        scrollerButton.setVisibility(!relative ? View.GONE : View.VISIBLE);
        circleScroller.setVisibility(View.GONE);
        waveLayout.isEnableDraw(!relative);
        desktopLayer.applyMode(mode, fromTouchPad);
        if (!fromTouchPad) {
            cursorMode = relative;
        }
    }

    /**
     * Passed as the recording stop callback. The isRecording check keeps a second stop from
     * running.
     */
    public final void stopRecordingFromMenu() {
        if (isRecording()) {
            stopRecording();
            sendMenuStateWithFlag(1, 17, false);
            applyFunctionState(17, false);
        }
    }

    public final void onRecordingResult(Boolean success) throws Exception {
        if (success) {
            sendMenuState(1, 17, true);
            applyFunctionState(17, true);
        }
    }

    /**
     * In touch mode, mouse keys go through the base helpers only when the touch mouse is enabled.
     * In pointer mode they act at the cursor through the desktop layer, which receives !down.
     * Scroll keys move one wheel step in either mode.
     */
    @Override
    public void onEditorPageChanged(int keyCode, boolean down) {
        if (desktopLayer == null) {
            return;
        }
        if (keyCode == KeyCommands.keyOperationMouseLeft) {
            if (!cursorMode) {
                if (isTouchMouseEnabled()) {
                    sendLeftButton(down);
                }
            } else {
                desktopLayer.sendLeftButtonAtCursor(!down);
            }
        } else if (keyCode == KeyCommands.keyOperationMouseRight) {
            if (!cursorMode) {
                if (isTouchMouseEnabled()) {
                    sendRightButton(down);
                }
            } else {
                desktopLayer.sendRightButtonAtCursor(!down);
            }
        } else if (keyCode == KeyCommands.keyOperationMouseCenter) {
            if (!cursorMode) {
                if (isTouchMouseEnabled()) {
                    sendMiddleButton(down);
                }
            } else {
                desktopLayer.sendMiddleButtonAtCursor(!down);
            }
        } else if (keyCode == KeyCommands.keyOperationScrollDown) {
            desktopLayer.scrollWheelStep(false);
        } else if (keyCode == KeyCommands.keyOperationScrollUp) {
            desktopLayer.scrollWheelStep(true);
        }
    }

    /**
     * Mouse buttons work only in pointer mode. In touch mode a tip is shown instead.
     */
    @Override
    public void onMouseBtnClick(int keyCode) {
        if (cursorMode) {
            if (desktopLayer == null) {
                return;
            }
            if (KeyCommands.keyOperationMouseLeft == keyCode) {
                desktopLayer.handleLeftAction();
            } else if (KeyCommands.keyOperationMouseCenter == keyCode) {
                desktopLayer.resetMiddleButtons();
            } else if (KeyCommands.keyOperationMouseRight == keyCode) {
                desktopLayer.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    /**
     * Only in landscape. start and cancelTouchPad later read touchPadActive to decide how to close
     * it.
     */
    @Override
    public void onEditorPanelOpened() {
        if (isHorizontal() && (touchPad != null)) {
            touchPadActive = true;
            touchPad.show();
        }
    }

    /**
     * Syncs relative-coordinate mode and mouse speed from the editor. When relative coordinates
     * are off, mode 1 selects pointer mode and any other value selects touch mode.
     */
    @Override
    public void onEditorLayoutChanged(boolean flag, int mode, int x, int y) {
        if (desktopLayer.isRelativeCoordinate() != flag) {
            desktopLayer.enableRelativeMode(flag);
        }
        desktopLayer.setMouseSpeed(x, y);
        if (!flag) {
            applyCursorMode(mode == 1);
        }
    }

    /**
     * One instance, kept in eventListener, serves many views and dialogs. As an inner class it
     * reads and changes the fragment's fields directly, so its callbacks share state with
     * handleFunctionClick.
     */
    public class DesktopEventHandler implements View.OnClickListener, FunctionMenuDialog.MenuActionListener, DiagnosisInfoPopup.OperationClickListener, FunctionEditPopup.DismissCallback, FunctionEditAdapter.OnAddMenuClickListener, ProgressCallback, VisibilityListener {
        @Override
        public void onItemChanged(int value, int direction) {
        }

        /**
         * Category 0 shows the touch gesture guide, and any other category shows the pointer
         * guide.
         */
        @Override
        public void onCategoryChanged(int category) {
            dismissToolbarDialog();
            showOperationView();
            if (category == 0) {
                showTouchGuide();
            } else {
                showCursorGuide();
            }
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), "远程桌面_手势指南");
        }

        /**
         * Applies the same orientation rules as openKeyboardSettings but records them in
         * pendingRotation. Item 12 is inserted at index 1 when keycodes exist and item 27 at index
         * 2 in pointer mode, and each is removed otherwise. These index inserts need the list to
         * be long enough already.
         */
        @Override
        public void onEditClick() {
            if (!KeyBoardSyncManager.adjustOrientation(hostActivity)) {
                if (isParallelMode()) {
                    showParallelDialog(keyboardDialog);
                    return;
                }
                if (isOrientationLocked()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    pendingRotation = true;
                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            if (functionMenuPopup != null) {
                if (controlMode && !isDefinedKeycodeEmpty()) {
                    if (!containsFunction(functionItems, 12)) {
                        functionItems.add(1, new FunctionItem(12, true));
                    }
                } else {
                    removeFunction(functionItems, 12);
                }
                if (controlMode && cursorMode) {
                    if (!containsFunction(functionItems, 27)) {
                        functionItems.add(2, new FunctionItem(27, true));
                    }
                } else {
                    removeFunction(functionItems, 27);
                }
                functionMenuPopup.setItems(functionItems);
                functionMenuPopup.showAtBottom(rootView);
            }
            dismissPopups();
            if (pendingRotation) {
                getMainHandler().postDelayed(() -> hideOperationPanel(), 500L);
            } else {
                hideOperationPanel();
            }
            AnalyticsHelper.recordKeyValue(getTrackingPageName(), controlMode ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        /**
         * Closes the keyboard ball. screenRecordController must have been created by
         * showKeyboardPanel or onProgress before this runs.
         */
        @Override
        public void onShow() {
            if (mouseButtonPanel != null) {
                mouseButtonPanel.hide();
            }
            screenRecordController.hideKeyBoardBall();
            menuOpened = false;
            updateKeyboardButton();
            showOperationView();
            resetFunctionListScroll();
            updateMouseListSize();
        }

        @Override
        public void onItemClick(View v, FunctionItem item) {
            setAutoHide(false);
            handleFunctionClick(v, item);
        }

        /**
         * If the page is still active, it opens the keyboard ball and marks the menu open. If the
         * page is being left, it only restores the bar.
         */
        @Override
        public void onProgress() {
            if (!isLeavePage) {
                if (screenRecordController == null) {
                    screenRecordController = new ScreenRecordController(remoteDesktopJni);
                }
                screenRecordController.showKeyBoardBall(rootView, getActivity(), eventListener);
                if (mouseButtonPanel != null) {
                    mouseButtonPanel.refresh();
                }
                menuOpened = true;
            } else {
                showOperationView();
            }
        }

        /**
         * Closes the keyboard ball and opens the keycode popup in its place. The same controller
         * precondition as onShow applies.
         */
        @Override
        public void onHide() {
            if (mouseButtonPanel != null) {
                mouseButtonPanel.hide();
            }
            screenRecordController.hideKeyBoardBall();
            showObjectMap();
        }

        @Override
        public void onDismissed() {
            showOperationView();
        }

        /**
         * While the keyboard ball is open, a closing popup leaves the bar hidden.
         */
        @Override
        public void onPopupDismissed() {
            if (!menuOpened) {
                showOperationView();
            }
        }

        /**
         * Rebuilds the side list from what the edit popup saved. It then requests portrait if
         * onEditClick forced landscape, showing the bar 500 ms after the rotation request.
         */
        @Override
        public void onEditMenuDismissed() {
            refreshFunctionItems();
            if (pendingRotation && !isOrientationLocked()) {
                pendingRotation = false;
                if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(() -> showOperationView(), 500L);
                } else {
                    showOperationView();
                }
            } else {
                showOperationView();
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View mView) {
            int viewId = mView.getId();
            setAutoHide(false);
            if (viewId == R.id.spread_function) {
                // The toolbar opens only after initIfReady has built it. Each time it opens, it
                // re-syncs orientation, desktop mode and auto-unlock state. Before that, a loading
                // tip is shown.
                if (isInitialized && (toolbarMenu != null)) {
                    AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_open_menu");
                    toolbarMenu.setOrientation(getScreenOrientation());
                    applyDesktopMode(getDesktopMode());
                    toolbarMenu.setItemStatus(7, 130, lockScreenController.isAutoUnlock());
                    toolbarMenu.show();
                    hideOperationView();
                } else {
                    showToast(R.string.loading_desktop_view_tips);
                }
            } else if (viewId == R.id.scroller_view) {
                toggleScroller(circleScroller);
            } else if (viewId == R.id.defined_keyboard_view) {
                openDefinedKeyboard();
            } else if (viewId == R.id.ll_diagnosis_tip) {
                // The tip strip toggles the popup, which exists only after item 100 was first
                // turned on.
                if (diagnosisPopup != null) {
                    if (diagnosisPopup.isShowing()) {
                        diagnosisPopup.dismiss();
                    } else {
                        hideOperationView();
                        diagnosisPopup.setOrientation(getScreenOrientation());
                        diagnosisPopup.showPopup(rootView);
                        diagnosisPopup.showNetworkInfo(getNetworkInfo());
                    }
                    dismissToolbarDialog();
                }
            } else if (viewId == R.id.auto_unlock) {
                // Both unlock prompts are hidden once either is tapped.
                dismissPopups();
                if (autoUnlockView != null) {
                    autoUnlockView.setVisibility(View.GONE);
                }
                if (biometricUnlockView != null) {
                    biometricUnlockView.setVisibility(View.GONE);
                }
                lockScreenController.showPasswordDialogDelayed(RemoteDesktopFragment4.this, false, true);
                AnalyticsHelper.recordKeyValue(getTrackingPageName(), "电脑远程桌面_开启自动解锁被控");
            } else if (viewId == R.id.biometric_unlock) {
                if (autoUnlockView != null) {
                    autoUnlockView.setVisibility(View.GONE);
                }
                if (biometricUnlockView != null) {
                    biometricUnlockView.setVisibility(View.GONE);
                }
                lockScreenController.autoUnlock(RemoteDesktopFragment4.this.getMainActivity());
                AnalyticsHelper.recordKeyValue(getTrackingPageName(), "电脑远程桌面_解锁被控电脑");
            }
            // The click is reported to analytics after handling, whichever view it came from.
            SensorsDataAutoTrackHelper.trackViewOnClick(mView);
        }

        @Override
        public void onMenuItemAdd(View v, FunctionItem item) {
            // The same dispatch as onItemClick, so items added from the side list behave as they
            // do in the toolbar.
            setAutoHide(false);
            handleFunctionClick(v, item);
        }
    }
}
