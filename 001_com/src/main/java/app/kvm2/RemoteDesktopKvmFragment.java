/*
 * Runs the remote-desktop screen for a KVM connection. It inflates the layout once, binds the GL
 * mask layer, mouse and scroller to the native session object and the presenter, then builds a
 * category menu and a quick-function side list whose contents are stored in MMKV. Clicks and
 * callbacks from views, popups, the menu dialog and the side-list adapter all go to one
 * KvmEventListener instance, whose handleFunctionItem acts on numeric function keys. Flags such as
 * soundOpened, transferEnabled, mouseClosed and diagnosisShowing are pushed to the menu through
 * reportFunctionStatus and to the side list through notifyFunctionStatus. The expected order is
 * onCreate (arguments, handler), then onCreateView/initView (binding, then initData), and finally
 * onDestroy, which disposes subscriptions, stops the diagnosis loop, dismisses popups and unbinds
 * the presenter.
 */
package app.kvm2;

import app.adapter.FunctionEditAdapter;

import android.annotation.SuppressLint;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.ScreenRecordController;
import app.ads2.ScreenUtils;
import app.util.ServiceTheme;
import app.util.TipPopupHelper;
import app.util.ToastUtils;
import app.util.LinkOpener;
import app.util.WolSupportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listener.IntPairCallback;
import app.listener.ProgressCallback;
import app.listener.VisibilityListener;

import app.constants.KeyCommands;

import app.gamepad.CustomKeycodePopup;
import app.gamepad.KeyBoardSyncManager;
import app.gamepad.KeyCodePanel;

import app.dialog.FunctionMenuDialog;
import app.dialog.ParallelDialog;

import io.reactivex.disposables.Disposable;

import remotedesktop.FunctionListBuilder;
import remotedesktop.RemoteDesktopFragment2;

import app.blackborder.BlackBorderDetectManager;

import popup.DiagnosisInfoPopup;
import popup.FunctionEditPopup;
import popup.KvmAdjustPopup;
import popup.KvmImagePopup;
import popup.TurnOnLoadingDialog;

import app.remote.keyboard.KeyboardController;

import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;

import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

/**
 * The view side of KvmContract, paired with KvmPresenter. It also receives surface touches,
 * keyboard actions, the two integer callbacks onCountChanged/onHeightChanged that drive the
 * surface offset, and mouse-button clicks from KeyCodePanel.
 */
public class RemoteDesktopKvmFragment extends RemoteDesktopFragment2<KvmContract.KvmView, KvmPresenter> implements KvmContract.KvmView, GlSurfaceMaskLayer.SurfaceTouchListener, KeyboardController.KeyboardActionListener, IntPairCallback, KeyCodePanel.MouseBtnClickListener {
    /**
     * The latest colour and position parameters, set by onParams and by the popup callbacks. They
     * are handed to the image popup (key 29) and the location popup (key 30) each time one opens.
     */
    public KvmParams kvmParams;
    public ViewGroup rootView;
    /**
     * Raw screen Y threshold set through setVolume. In dispatchTouchEvent, a touch-down at or
     * below this Y makes the mask layer intercept keyboard touches, but only while
     * interceptKeyboardTouch is true.
     */
    public int touchBoundY;
    public LinearLayout vgaUnableLayout;
    public GlSurfaceMaskLayer surfaceMaskLayer;
    public boolean interceptKeyboardTouch;
    /**
     * Read from the PARAM_IS_Q5 argument and passed to FunctionListBuilder when the menu and edit
     * items are built.
     */
    public boolean isQ5;

    public WaveRelativeLayout waveLayout;
    public Mouse mouse;
    public Scroller scroller;
    public ImageView diagnosisImage;
    public TextView diagnosisSpeed;
    public LinearLayout diagnosisTipLayout;
    public ImageView spreadButton;
    public ImageView scrollerButton;
    public ImageView definedKeyboardButton;

    public View operationView;
    public RecyclerView functionRecyclerView;
    public KvmImagePopup imageSettingPopup;
    public TurnOnLoadingDialog wakeLoadingDialog;
    public KvmAdjustPopup locationSettingPopup;
    public ParallelDialog loadingPopup;
    public KeyboardController touchGestureHelper;

    public CustomKeycodePopup keyboardPopup;
    public KeyCodePanel mouseButtonPopup;
    public FunctionEditPopup keyboardFunctionPopup;
    public FunctionMenuDialog functionMenu;
    public FunctionEditAdapter functionAdapter;
    public Disposable wolDisposable;
    public static final int DEFAULT_MODE = 0;
    /**
     * vgaStatus and usbStatus default to 1 when an arguments bundle exists but lacks the key. If
     * there is no bundle at all, both stay 0.
     */
    public int vgaStatus;
    /**
     * offsetX and offsetY are always summed and applied together by refreshOffset.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public int usbStatus;
    /**
     * Main-looper handler. Message 0 triggers one diagnosis refresh, and refreshDiagnosisInfo
     * reposts it, which makes a one-second loop.
     */
    public Handler diagnosisHandler;
    /**
     * One listener object shared by every view click, popup dismissal, menu action and adapter
     * callback registered in initView, initTouchHelpers and the popup builders.
     */
    public KvmEventListener eventListener = new KvmEventListener();

    public boolean isKvmTwo;
    public boolean mouseClosed;
    public boolean soundOpened;
    public boolean transferEnabled;
    public DesktopFunction.Orientation orientation;
    /**
     * Makes sure the reset pass in refreshFunctionList runs only once per fragment instance, even
     * though the list is refreshed after every edit.
     */
    public boolean functionListInitialized = false;
    public boolean diagnosisShowing;
    public boolean keyboardBallShowing;
    public DiagnosisInfoPopup diagnosisPopup;
    /**
     * The full stored list, default items included. It is edited in onEditClick, then handed to
     * the edit popup. displayedFunctionItems is the subset actually shown in the side list.
     */
    public List<FunctionItem> functionItems = new ArrayList<>();
    public final List<FunctionItem> displayedFunctionItems = new ArrayList<>();
    /**
     * Set when onEditClick forces landscape from portrait. onEditMenuDismissed clears it and
     * switches back to portrait.
     */
    public boolean landscapeRequested = false;

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    /**
     * Jumps to adapter position 0 with zero offset, then stops any fling in progress so that
     * leftover momentum does not move the list away again.
     */
    private void scrollFunctionListToTop() {
        RecyclerView.LayoutManager layoutManager = functionRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
        if (functionRecyclerView != null) {
            functionRecyclerView.stopScroll();
        }
    }

    /**
     * Only HORIZONTAL gives a horizontal layout. VERTICAL, or a null orientation, falls through to
     * vertical.
     */
    private void updateOperationOrientation() {
        if (vgaUnableLayout == null) {
            return;
        }
        if (orientation == DesktopFunction.Orientation.HORIZONTAL) {
            vgaUnableLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            vgaUnableLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    // Items saved under the old key are moved to the new key.
    private List<FunctionItem> loadFunctionItems() {
        // Returns null when nothing is stored under either key, when the stored list is empty, or
        // when any exception occurs, such as a failed cast. The caller then builds the defaults.
        // If both keys are empty, functionItems keeps whatever value it had before.
        try {
            List<FunctionItem> oldItems = (List<FunctionItem>) MmkvPreferences.getObject(
                    FunctionListBuilder.getKvmMenuKey(desktopMode), getActivity());
            List<FunctionItem> newItems = (List<FunctionItem>) MmkvPreferences.getObject(
                    FunctionListBuilder.getKvmEditMenuNewKey(desktopMode), getActivity());
            // The old key takes precedence. Its list is copied under the new key and the old key
            // is deleted, so later calls only find the new key.
            if (oldItems != null) {
                functionItems = oldItems;
                MmkvPreferences.removeKey(FunctionListBuilder.getKvmMenuKey(desktopMode), getActivity());
                MmkvPreferences.putObject(FunctionListBuilder.getKvmEditMenuNewKey(desktopMode), functionItems, getActivity());
            } else if (newItems != null) {
                functionItems = newItems;
            }
            // Returns the field itself rather than a copy, so refreshFunctionList goes on to
            // mutate the same list it just loaded.
            if (functionItems != null && functionItems.size() != 0) {
                return functionItems;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Rebuilds displayedFunctionItems from the stored list, then refreshes the adapter and the
     * mouse's item count. Example: in desktop mode with nothing stored, functionItems becomes [150
     * default, 11] and only key 11 is displayed, because key 150 is never added to the displayed
     * list.
     */
    private void refreshFunctionList() {
        if (displayedFunctionItems != null) {
            displayedFunctionItems.clear();
        }
        List<FunctionItem> saved = loadFunctionItems();
        if (saved == null) {
            if (functionItems != null) {
                functionItems.clear();
                functionItems.add(new FunctionItem(150, true));
                if (desktopMode) {
                    functionItems.add(new FunctionItem(11, false));
                    displayedFunctionItems.add(new FunctionItem(11, false));
                }
            }
        } else {
            // Key 14 is dropped from the loaded list every time. This removal is in memory only;
            // nothing is written back here.
            removeFunctionByKey(functionItems, 14);
            if (functionItems != null && functionItems.size() > 0) {
                // The first pass clears each item's status and removes key 31 when transfer is not
                // allowed. The i-- keeps the index on the element that slid into the removed slot.
                if (!functionListInitialized) {
                    functionListInitialized = true;
                    for (int i = 0; i < functionItems.size(); i++) {
                        FunctionItem item = functionItems.get(i);
                        item.setChangeStatus(false);
                        if (item.getKey() == 31) {
                            if (!isTransferAllowed()) {
                                functionItems.remove(item);
                                i--;
                            }
                        }
                    }
                }
                // Non-default items are shown, with their status taken from live state: key 17
                // from wake-on-LAN, 13 from soundOpened and 31 from transferEnabled. Default items
                // stay hidden, except key 11, which is made non-default and shown. Example: stored
                // [150 default, 11 default, 13] with soundOpened true gives displayed [11, 13 on].
                for (int i = 0; i < functionItems.size(); i++) {
                    FunctionItem item = functionItems.get(i);
                    if (item != null) {
                        if (!item.isDefault()) {
                            if (item.getKey() == 17) {
                                item.setChangeStatus(isWolEnabled());
                            } else if (item.getKey() == 13) {
                                item.setChangeStatus(soundOpened);
                            } else if (item.getKey() == 31) {
                                item.setChangeStatus(transferEnabled);
                            }
                            displayedFunctionItems.add(item);
                        } else if (item.isDefault() && item.getKey() == 11) {
                            item.setDefault(false);
                            displayedFunctionItems.add(item);
                        }
                    }
                }
            }
        }
        updateFunctionRecycler();
        updateMouseFunctionCount();
    }

    /**
     * The first non-empty call creates the adapter over displayedFunctionItems, with a reversed
     * vertical layout manager. The 10 dp spacing decoration is added only when none is present, so
     * recreating the adapter never stacks spacing. Later calls pass the list through updateItems.
     * An empty list hides the recycler and leaves the adapter untouched.
     */
    private void updateFunctionRecycler() {
        if (displayedFunctionItems != null && displayedFunctionItems.size() > 0) {
            if (functionAdapter == null) {
                functionAdapter = new FunctionEditAdapter(getActivity(), true, true, R.layout.function_add_menu_item_view, displayedFunctionItems);
                functionAdapter.setOnAddMenuClickListener(eventListener);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
                functionRecyclerView.setLayoutManager(layoutManager);
                if (functionRecyclerView.getItemDecorationCount() == 0) {
                    int spacing = ScreenUtils.dpToPx(10, getActivity());
                    functionRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, true));
                }
                functionRecyclerView.setAdapter(functionAdapter);
            } else {
                functionAdapter.updateItems(displayedFunctionItems);
            }
            functionRecyclerView.scrollToPosition(0);
            functionRecyclerView.setVisibility(View.VISIBLE);
        } else {
            functionRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Count is the displayed items plus 2 when no custom key codes are stored, or plus 3 when they
     * are. The extra one matches updateKeyboardIcon showing the defined-keyboard button in that
     * same case. Example: 4 displayed with custom keys gives 7. This does nothing outside desktop
     * mode or before the mouse view is bound.
     */
    private void updateMouseFunctionCount() {
        if (!desktopMode || mouse == null) {
            return;
        }
        int count = displayedFunctionItems.size() + (isDefinedKeyboardDefault() ? 2 : 3);
        mouse.setFunctionListSize(count);
    }

    /**
     * Refreshes the keyboard button, hides the mouse-button panel and brings the operation view
     * back.
     */
    @Override
    public void start() {
        updateKeyboardIcon();
        if (mouseButtonPopup != null) {
            mouseButtonPopup.hide();
        }
        showOperationView();
    }

    /**
     * True when remoteId is empty, or when every list in the HashMap stored under
     * "defined_keycode" plus remoteId is empty. With a non-empty remoteId it also creates
     * keyboardHelper as a side effect, the first time it runs.
     */
    private boolean isDefinedKeyboardDefault() {
        if (!TextUtils.isEmpty(remoteId)) {
            HashMap map = (HashMap) MmkvPreferences.getObject("defined_keycode" + remoteId, getActivity());
            if (keyboardHelper == null) {
                keyboardHelper = new ScreenRecordController(remoteDesktopJni);
            }
            return ScreenRecordController.allListsEmpty(map);
        } else {
            return true;
        }
    }

    /**
     * Outside desktop mode the button's visibility is left as it is.
     */
    private void updateKeyboardIcon() {
        if (definedKeyboardButton != null && desktopMode) {
            definedKeyboardButton.setVisibility(isDefinedKeyboardDefault() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Closes everything in turn: the base popups, the wake dialog, the menu dialog and diagnosis
     * popup, the edit popup, the progress dialog, and finally the image and location popups if
     * they are showing.
     */
    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        dismissMenuPopup();
        dismissTopPopups();
        dismissKeyboardFunctionPopup();
        dismissProgressDialog();
        if (isFunctionPopupShowing()) {
            imageSettingPopup.dismiss();
        }
        if (isLocationPopupShowing()) {
            locationSettingPopup.dismiss();
        }
    }

    /**
     * After the base dismissal, the loading overlay is shown again unless overlayDisabled is set.
     */
    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        if (!overlayDisabled) {
            showLoadingOverlay();
        }
    }

    /**
     * Closes only the menu dialog and the diagnosis popup. Other popups are closed by their own
     * helpers.
     */
    private void dismissTopPopups() {
        dismissFunctionMenuDialog();
        dismissDiagnosisPopup();
    }

    private boolean isFunctionPopupShowing() {
        return imageSettingPopup != null && imageSettingPopup.isShowing();
    }

    private boolean isLocationPopupShowing() {
        return locationSettingPopup != null && locationSettingPopup.isShowing();
    }

    private void dismissProgressDialog() {
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    private void dismissKeyboardFunctionPopup() {
        if (keyboardFunctionPopup != null && keyboardFunctionPopup.isShowing()) {
            keyboardFunctionPopup.dismiss();
        }
    }

    private void dismissDiagnosisPopup() {
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        }
    }

    /**
     * Sets the dialog's editing flag before dismissing it. The back-button and category paths do
     * not share this step: onBackPressed dismisses the dialog directly.
     */
    private void dismissFunctionMenuDialog() {
        if (functionMenu != null && functionMenu.isShowing()) {
            functionMenu.setEditing(true);
            functionMenu.dismiss();
        }
    }

    /**
     * Hides the operation view and the loading overlay together. Popups call this while they are
     * open, and their dismiss callbacks undo it through showOperationView.
     */
    private void hideOperationView() {
        if (operationView != null) {
            operationView.setVisibility(View.GONE);
        }
        hideLoadingOverlay();
    }

    /**
     * Closes only the wake/turn-on loading dialog. onNewFrame calls this on each frame, so the
     * dialog closes as soon as video arrives.
     */
    private void dismissMenuPopup() {
        if (wakeLoadingDialog != null && wakeLoadingDialog.isShowing()) {
            wakeLoadingDialog.dismiss();
        }
    }

    /**
     * Example: count 40 with an earlier height of 300 makes refreshOffset apply 340.
     */
    @Override
    public void onCountChanged(int count) {
        offsetX = count;
        refreshOffset();
    }

    @Override
    public void onHeightChanged(int height) {
        offsetY = height;
        refreshOffset();
    }

    private void refreshOffset() {
        applyOffset(offsetX + offsetY);
    }

    /**
     * Key 31 is updated in menu category 2 and in the side list. This callback and
     * onTransferEnabled are the only places transferEnabled changes.
     */
    @Override
    public void onTransferDisabled() {
        transferEnabled = false;
        reportFunctionStatus(2, 31, false);
        notifyFunctionStatus(31, false);
    }

    @Override
    public void onTransferEnabled() {
        transferEnabled = true;
        reportFunctionStatus(2, 31, true);
        notifyFunctionStatus(31, true);
    }

    /**
     * With no custom key codes stored, this opens the key-code editor popup. Otherwise it shows
     * the floating keyboard ball.
     */
    @Override
    public void onDefinedClick() {
        if (isDefinedKeyboardDefault()) {
            showKeyboardPopup();
        } else {
            showKeyboardHelper();
        }
    }

    /**
     * Skipped until the adapter exists, because updateFunctionStatus notifies rows through
     * functionAdapter.
     */
    private void notifyFunctionStatus(int functionKey, boolean enabled) {
        if (functionAdapter != null) {
            updateFunctionStatus(functionKey, enabled);
        }
    }

    private void reportFunctionStatus(int menuType, int functionKey, boolean enabled) {
        if (functionMenu != null) {
            functionMenu.updateItemStatus(menuType, functionKey, enabled);
        }
    }

    /**
     * Same arguments as reportFunctionStatus, but uses the dialog's applyItemStatus with a leading
     * true flag. onLearnStart uses this variant.
     */
    private void reportFunctionStatusAsync(int menuType, int functionKey, boolean enabled) {
        if (functionMenu != null) {
            functionMenu.applyItemStatus(true, menuType, functionKey, enabled);
        }
    }

    /**
     * Subscriptions and the diagnosis loop are stopped before popups are dismissed. The key-code
     * popup is closed with saveAndDismiss(false), and the presenter is unbound only when both it
     * and the session object exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.getDisposables().disposeAll();
        cancelDiagnosisRefresh();
        releaseResources();
        RxUtils.disposeAll(wolDisposable);
        dismissAllPop();
        if (keyboardPopup != null) {
            keyboardPopup.saveAndDismiss(false);
        }
        if (touchGestureHelper != null) {
            touchGestureHelper.removeAllViews();
        }
        if (presenter != null && remoteDesktopJni != null) {
            presenter.unbind(remoteDesktopJni);
        }
    }

    /**
     * frameCount is kept by the base class. setBlackBackground2(true) resets it to 0, so the black
     * background stays until three more frames arrive. For example, it clears on the frame that
     * brings the count to 3.
     */
    @Override
    public void onNewFrame(int width) {
        super.onNewFrame(width);
        dismissMenuPopup();
        if (frameCount >= 3) {
            setBlackBackground2(false);
        }
    }

    @Override
    public void onSingleTap(MotionEvent e) {
    }

    /**
     * In cursor mode the mask layer clicks the screen centre itself. In touch mode the enlarged
     * mouse is moved to half the screen width and height, using integer division, and clicked
     * there. Example: 1080×2340 gives (540, 1170).
     */
    private void showMouseAtCenter() {
        if (cursorMode) {
            surfaceMaskLayer.clickAtScreenCenter();
        } else {
            mouse.setVisibility(View.VISIBLE);
            mouse.cancelToSmallTask(true);
            mouse.toBigMouse();
            PointF center = new PointF(ScreenUtils.getScreenWidth(getActivity()) / 2,
                    ScreenUtils.getScreenHeight(getActivity()) / 2);
            mouse.setTranslationX(center.x);
            mouse.setTranslationY(center.y);
            surfaceMaskLayer.clickAt(center);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Focus goes back to the mask layer each time the page resumes.
        super.onResume();
        surfaceMaskLayer.requestFocus();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        if (soundOpened) {
            openSound();
        }
        closeKeyboardView();
    }

    /**
     * Category 4 with sound on closes the sound. soundOpened itself is left unchanged here.
     */
    @Override
    public void onStatusChanged(int category, int state) {
        super.onStatusChanged(category, state);
        if (4 == category && soundOpened) {
            closeSound();
        }
    }

    /**
     * The host-switch handling is posted to the UI thread, because it touches views.
     */
    @Override
    public void onSwitchHostEvent(int event, int value) {
        super.onSwitchHostEvent(event, value);
        getActivity().runOnUiThread(() -> onHostSwitched());
    }

    /**
     * videoStatus 0 makes the mouse unclickable and 1 makes it clickable; any other value leaves
     * it unchanged. audioStatus 0 shows the black background. initView passes usbStatus as the
     * first argument and vgaStatus as the second. The loading popup is dismissed 200 ms later
     * whenever its manager exists.
     */
    @Override
    public void onPeripheralPos(int videoStatus, int audioStatus) {
        if (videoStatus == 0) {
            mouse.setMouseClickable(false);
        } else if (videoStatus == 1) {
            mouse.setMouseClickable(true);
        }
        if (loadingPopupManager != null) {
            getMainHandler().postDelayed(() -> resetDesktopView(), 200L);
        }
        if (audioStatus == 0) {
            setBlackBackground2(true);
        }
    }

    public final void resetDesktopView() {
        loadingPopupManager.dismissIfShowing();
    }

    /**
     * Showing the background also resets frameCount, which restarts the three-frame countdown in
     * onNewFrame. Hiding it leaves the counter alone.
     */
    private void setBlackBackground2(boolean show) {
        if (show) {
            frameCount = 0;
            vgaUnableLayout.setVisibility(View.VISIBLE);
            surfaceMaskLayer.setBlackBackground(true);
        } else {
            vgaUnableLayout.setVisibility(View.GONE);
            surfaceMaskLayer.setBlackBackground(false);
        }
    }

    /**
     * Only stores the two values that dispatchTouchEvent reads on the next touch-down.
     */
    @Override
    public void setVolume(int touchBoundY, boolean interceptKeyboardHide) {
        this.touchBoundY = touchBoundY;
        this.interceptKeyboardTouch = interceptKeyboardHide;
    }

    /**
     * Closes one thing per press, in priority order: loading request, edit mode, image popup,
     * location popup, menu, edit popup, diagnosis popup, progress dialog. Only when none applies
     * does it close the page. It always returns true, so the press never reaches the activity.
     */
    @Override
    public boolean onBackPressed() {
        if (loadingPopupManager != null && loadingPopupManager.isPopupShowing()) {
            cancelLoadingRequest();
        } else if (isEditing()) {
            exitEditMode();
        } else if (isFunctionPopupShowing()) {
            imageSettingPopup.dismiss();
        } else if (isLocationPopupShowing()) {
            locationSettingPopup.dismiss();
        } else if (functionMenu != null && functionMenu.isShowing()) {
            functionMenu.dismiss();
        } else if (keyboardFunctionPopup != null && keyboardFunctionPopup.isShowing()) {
            keyboardFunctionPopup.saveAndDismiss();
        } else if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.dismiss();
        } else if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        } else {
            closePage();
        }
        return true;
    }

    /**
     * An all-zero colour triple is replaced with 50/50/50 before being stored, so popups opened
     * later receive those values instead of zeros.
     */
    @Override
    public void onParams(KvmParams params) {
        if (params.getRed() == 0 && params.getGreen() == 0 && params.getBlue() == 0) {
            params.setRed(50);
            params.setGreen(50);
            params.setBlue(50);
        }
        this.kvmParams = params;
    }

    /**
     * The spread icon is rotated only when the orientation actually changed. The new orientation
     * is then stored, and the list and layout are adjusted to it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DesktopFunction.Orientation current = currentOrientation();
        if (orientation != current) {
            rotatePageIcon();
        }
        orientation = current;
        scrollFunctionListToTop();
        updateOperationOrientation();
    }

    /**
     * Toggles between 0 and 90 degrees. Any rotation other than exactly 90 becomes 90.
     */
    private void rotatePageIcon() {
        if (spreadButton == null) {
            return;
        }
        if (spreadButton.getRotation() == 90) {
            spreadButton.setRotation(0);
        } else {
            spreadButton.setRotation(90);
        }
    }

    /**
     * If there is no arguments bundle, usbStatus and vgaStatus stay 0. initView then calls
     * onPeripheralPos(0, 0), which disables mouse clicks and shows the black background. The
     * diagnosis handler is created here, before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lockScreenController != null) {
            lockScreenController.setKeyboardMode(true);
        }
        orientation = DesktopFunction.Orientation.VERTICAL;
        if (getArguments() != null) {
            isQ5 = getArguments().getBoolean("PARAM_IS_Q5");
            isKvmTwo = getArguments().getBoolean("PARAM_IS_KVM_TWO");
            usbStatus = getArguments().getInt("usb_status", 1);
            vgaStatus = getArguments().getInt("vga_status", 1);
        }
        AnalyticsHelper.recordKeyValue(getPageName(), desktopMode ? "远程桌面_界面" : "远程观看_界面");
        initHandler();
    }

    /**
     * The view is inflated and initialised only once. Later calls return the same rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_kvm_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * The mask layer, mouse and scroller are bound before the peripheral state is applied and the
     * presenter is bound, because onPeripheralPos touches the mouse and mask layer. initData runs
     * last, because it builds the menu and side list that the earlier steps' callbacks refer to.
     */
    private void initView(ViewGroup view) {
        surfaceMaskLayer = view.findViewById(R.id.remote_desktop_view);
        TextView tipView = view.findViewById(R.id.tips);
        surfaceMaskLayer.setTip(tipView);
        surfaceMaskLayer.setKvmMode(true);
        waveLayout = view.findViewById(R.id.layout);
        surfaceMaskLayer.setOnClickListener(eventListener);
        mouse = view.findViewById(R.id.remote_desktop_mouse);
        scroller = view.findViewById(R.id.remote_desktop_circle);
        diagnosisImage = view.findViewById(R.id.iv_small_diagnosis);
        diagnosisSpeed = view.findViewById(R.id.tv_diagnosis_speed);
        diagnosisTipLayout = view.findViewById(R.id.ll_diagnosis_tip);
        diagnosisTipLayout.setOnClickListener(eventListener);
        RemoteDesktopSurfaceView surface = view.findViewById(R.id.surface);
        bindMouseViews(view, surfaceMaskLayer, mouse, null);
        bindSurfaceView(surface, remoteDesktopJni);
        bindScroller(mouse, scroller);
        vgaUnableLayout = view.findViewById(R.id.ll_vgaunable);
        vgaUnableLayout.setOnClickListener(eventListener);
        view.findViewById(R.id.vga_unable_more).setOnClickListener(eventListener);
        view.findViewById(R.id.awake_now).setOnClickListener(eventListener);
        view.findViewById(R.id.turn_on_now).setOnClickListener(eventListener);
        onPeripheralPos(usbStatus, vgaStatus);
        presenter.bindPeripheral(remoteDesktopJni);
        presenter.bindParams(remoteDesktopJni);
        spreadButton = view.findViewById(R.id.spread_function);
        spreadButton.setOnClickListener(eventListener);
        scrollerButton = view.findViewById(R.id.scroller_view);
        scrollerButton.setOnClickListener(eventListener);
        definedKeyboardButton = view.findViewById(R.id.defined_keyboard_view);
        definedKeyboardButton.setOnClickListener(eventListener);
        operationView = view.findViewById(R.id.operation_view);
        functionRecyclerView = view.findViewById(R.id.rv_add_function_menu);
        imageSettingPopup = new KvmImagePopup(getActivity(), remoteDesktopJni);
        imageSettingPopup.setParamsListener(eventListener);
        imageSettingPopup.setOnDismissListener(eventListener);
        locationSettingPopup = new KvmAdjustPopup(getActivity(), surfaceMaskLayer, remoteDesktopJni);
        locationSettingPopup.setParamsListener(eventListener);
        locationSettingPopup.setOnDismissListener(eventListener);
        MmkvPreferences.putBoolean("show_parallel_dialog", false, getActivity());
        loadingPopup = new ParallelDialog(getActivity(), true);
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
        if (desktopMode) {
            surfaceMaskLayer.attachToActivity(getActivity());
            surfaceMaskLayer.setPlatform(getPlatform());
            // For a KVM device without a remoteId, the hardware serial number is used instead. All
            // per-remote MMKV keys, such as the custom key codes and the mouse mode, depend on
            // this value.
            if (TextUtils.isEmpty(remoteId) && DeviceInfoUtils.isKvmDevice(remoteDevice)) {
                remoteId = DeviceInfoUtils.getHwSn(remoteDevice);
            }
            initTouchHelpers();
            updateKeyboardIcon();
            // mouseClosed starts from the lock state, before changeTouchMode reads it to decide
            // the mouse's visibility.
            mouseClosed = isCursorLocked();
            changeTouchMode(cursorMode);
        }
        initData();
    }

    /**
     * Only in desktop mode. The keyboard controller reports actions and height changes to this
     * fragment, the key-code panel reports mouse-button clicks, and the key-code popup's dismissal
     * goes to the shared listener.
     */
    private void initTouchHelpers() {
        if (desktopMode) {
            touchGestureHelper = new KeyboardController(getActivity(), surfaceMaskLayer, rootView,
                    getObjectMap(), false, false, remoteDesktopJni);
            touchGestureHelper.setActionListener(this);
            touchGestureHelper.setHeightListener(this);
            mouseButtonPopup = new KeyCodePanel(getActivity(), surfaceMaskLayer, rootView, remoteId, remoteDesktopJni);
            mouseButtonPopup.setOnMouseBtnClickListener(this);
            keyboardPopup = new CustomKeycodePopup(getActivity(), getObjectMap(), remoteId);
            keyboardPopup.setOnDismissListener(eventListener);
        }
    }

    /**
     * The menu is built from the current mode flags first. Then the edit popup is created, and
     * finally the side list is loaded and shown.
     */
    private void initData() {
        List<FunctionItem> kvmItems = FunctionListBuilder.buildKvmItems(
                desktopMode, isKvmTwo, cursorMode, isTransferAllowed(), false, isCursorLocked(), isQ5,
                lockScreenController.isAutoUnlock(), isLocalAudioEnabled(), isSpecialKeyEnabled());
        initFunctionMenu(kvmItems);
        showKeyboardFunctionPopup();
        refreshFunctionList();
    }

    /**
     * With no items, functionMenu stays null. This is why most callers null-check it.
     */
    private void initFunctionMenu(List<FunctionItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        List<FunctionMenu> menus = FunctionListBuilder.buildMenus(items, desktopMode, getActivity());
        functionMenu = new FunctionMenuDialog(getActivity(), desktopMode, isLargeLayout(), menus,
                currentOrientation(), remoteDesktopJni);
        functionMenu.setListener(eventListener);
    }

    /**
     * Only constructs the edit popup. It is given the same new storage key that loadFunctionItems
     * reads, so the side list picks up saved edits on its next refresh.
     */
    private void showKeyboardFunctionPopup() {
        List<FunctionItem> editItems = FunctionListBuilder.buildKvmEditItems(desktopMode, isTransferAllowed(), isKvmTwo, false, isQ5);
        keyboardFunctionPopup = new FunctionEditPopup(getActivity(), FunctionListBuilder.getKvmEditMenuNewKey(desktopMode), editItems);
        keyboardFunctionPopup.setDismissCallback(eventListener);
    }

    /**
     * The dialog is created once and closes itself after 60000 ms, which is 60 s. The turn-on
     * variant shows the learn-more link and the wake variant hides it.
     */
    private void showWakeLoadingDialog(boolean isTurnOn) {
        if (wakeLoadingDialog == null) {
            wakeLoadingDialog = new TurnOnLoadingDialog(getActivity());
            wakeLoadingDialog.setOnLearnClickListener(() -> openWolHelp());
            wakeLoadingDialog.setAutoDismissDelay(60000L);
        }
        if (isTurnOn) {
            wakeLoadingDialog.setTitle(getString(R.string.title_turn_on_loading));
            wakeLoadingDialog.setHint(getString(R.string.hint_turn_on_loading));
            wakeLoadingDialog.setLearnVisibility(View.VISIBLE);
        } else {
            wakeLoadingDialog.setTitle(getString(R.string.title_awake_loading));
            wakeLoadingDialog.setHint(getString(R.string.hint_awake_loading));
            wakeLoadingDialog.setLearnVisibility(View.GONE);
        }
        wakeLoadingDialog.showAtAnchor(rootView);
    }

    /**
     * The same steps as the non-leaving path of KvmEventListener.onProgress, and it also sets
     * keyboardBallShowing, which suppresses onPopupDismissed.
     */
    private void showKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new ScreenRecordController(remoteDesktopJni);
        }
        keyboardHelper.showKeyBoardBall(rootView, getActivity(), eventListener);
        if (mouseButtonPopup != null) {
            mouseButtonPopup.refresh();
        }
        keyboardBallShowing = true;
    }

    private void showKeyboardPopup() {
        if (keyboardPopup == null) {
            keyboardPopup = new CustomKeycodePopup(getActivity(), getObjectMap(), remoteId);
            keyboardPopup.setOnDismissListener(eventListener);
        }
        keyboardPopup.show();
    }

    /**
     * Asks the keyboard controller to show, then clears the top popups and the operation view so
     * the keyboard is not covered.
     */
    private void openKeyboard() {
        if (touchGestureHelper != null) {
            touchGestureHelper.requestShow();
        }
        dismissTopPopups();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    /**
     * Message 0 is the only message handled. Any other value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        diagnosisHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    refreshDiagnosisInfo();
                }
            }
        };
    }

    /**
     * Pending messages are removed first, so at most one refresh is ever queued and repeated calls
     * do not speed up the one-second loop.
     */
    private void scheduleDiagnosisRefresh() {
        if (diagnosisHandler != null) {
            diagnosisHandler.removeMessages(0);
            diagnosisHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void cancelDiagnosisRefresh() {
        if (diagnosisHandler != null) {
            diagnosisHandler.removeMessages(0);
        }
    }

    /**
     * Checked on touch-down only. Example: with touchBoundY 1500 and the flag set, a press at raw
     * Y 1600 turns interception on and one at 1400 turns it off. The event always continues to
     * super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            surfaceMaskLayer.setInterceptKeyBoardTouch(ev.getRawY() >= touchBoundY && interceptKeyboardTouch);
            handleTouchDispatch(ev, functionMenu);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mode 1 means cursor and 2 means touch. The mouse is hidden in cursor mode, when the cursor
     * is locked, or when mouseClosed is set. The scroller button appears only in cursor mode, the
     * scroller itself is always hidden, and wave drawing is enabled only in touch mode. cursorMode
     * is written last, so this method reads the argument rather than the field.
     */
    private void changeTouchMode(boolean isCursorMode) {
        AnalyticsHelper.recordEvent(getActivity(), isCursorMode
                ? "_remote_desktop_change_cursor_model" : "_remote_desktop_change_touch_model");
        AnalyticsHelper.recordEventWithParams(getPageName(), "远程桌面_手势模式", isCursorMode ? "指针" : "触摸");
        int mode = isCursorMode ? 1 : 2;
        mouse.setVisibility(isCursorMode || isCursorLocked() || mouseClosed ? View.GONE : View.VISIBLE);
        scrollerButton.setVisibility(isCursorMode ? View.VISIBLE : View.GONE);
        scroller.setVisibility(View.GONE);
        waveLayout.isEnableDraw(!isCursorMode);
        surfaceMaskLayer.applyMode(mode);
        cursorMode = isCursorMode;
    }

    /**
     * Window insets are passed on to the keyboard controller so it can resize itself.
     */
    @Override
    public void onWindowInsetsChanged(int statusBarHeight, Rect keyboardBounds) {
        super.onWindowInsetsChanged(statusBarHeight, keyboardBounds);
        if (touchGestureHelper != null) {
            touchGestureHelper.onWindowResize(statusBarHeight, keyboardBounds);
        }
    }

    /**
     * onWolResult and onWolError only log, under the "triggerWol" tag.
     */
    public static void onWolResult(String result) throws Exception {
        AppLog.info("triggerWol", "result = " + result);
    }

    public static void onWolError(Throwable error) throws Exception {
        AppLog.info("triggerWol", "err = " + error.getLocalizedMessage());
    }

    /**
     * Runs as the action given to wrapWolAction. When wake-on-LAN is already on, it is cancelled
     * and key 17 is cleared in the menu, through the applyItemStatus variant, and in the side
     * list.
     */
    public final void onLearnStart() {
        if (isWolEnabled()) {
            cancelWol();
            reportFunctionStatusAsync(1, 17, false);
            notifyFunctionStatus(17, false);
        }
    }

    /**
     * Only a true result marks key 17 as on. False leaves both the menu and the list as they are.
     */
    public final void onWakeResult(Boolean result) throws Exception {
        if (result) {
            reportFunctionStatus(1, 17, true);
            notifyFunctionStatus(17, true);
        }
    }

    /**
     * This subscription goes into the base class's disposable list, not into wolDisposable.
     */
    private void subscribeWol() {
        Disposable disposable = WolSupportManager.getInstance().wakeUpDevice()
                .subscribe(result -> onWolResult(result), error -> onWolError(error));
        getDisposableList().add(disposable);
    }

    public final void openWolHelp() {
        LinkOpener.openInBrowser("https://link.example/HbsWJd", getActivity());
    }

    /**
     * Every displayed item with the key is updated and its row is notified. This relies on the
     * positions in displayedFunctionItems matching the adapter's positions.
     */
    private void updateFunctionStatus(int functionKey, boolean enabled) {
        if (displayedFunctionItems == null || displayedFunctionItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < displayedFunctionItems.size(); i++) {
            FunctionItem item = displayedFunctionItems.get(i);
            if (item != null && item.getKey() == functionKey) {
                item.setChangeStatus(enabled);
                functionAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Opens the editor or keyboard ball, then clears the top popups and the operation view.
     */
    private void openDefinedKeyboardSettings() {
        onDefinedClick();
        dismissTopPopups();
        hideOperationView();
        AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    /**
     * Choosing the mode that is already active does nothing. Otherwise the mode is applied and
     * stored per remoteId, and menu category 3 is updated: key 15 for touch, 16 for cursor. Key
     * 105 is forced off for cursor mode, set to !mouseClosed for touch mode, and left alone when
     * the cursor is locked.
     */
    private void switchMouseMode(FunctionItem item, boolean useCursor) {
        if (item.isChangeStatus()) {
            return;
        }
        changeTouchMode(useCursor);
        MmkvPreferences.putBoolean("remote_desktop_mode_cursor" + remoteId, useCursor, getActivity());
        if (functionMenu != null) {
            functionMenu.setItemStatus(3, 15, !useCursor);
            functionMenu.setItemStatus(3, 16, useCursor);
            if (useCursor) {
                functionMenu.setItemStatus(3, 105, false);
            } else if (!isCursorLocked()) {
                functionMenu.setItemStatus(3, 105, !mouseClosed);
            }
            functionMenu.selectCategory(3);
        }
        scrollFunctionListToTop();
    }

    /**
     * Updates the small tip view, and the popup if it is showing, then queues the next refresh.
     * This keeps the loop running until cancelDiagnosisRefresh is called.
     */
    private void refreshDiagnosisInfo() {
        DiagnosticNetWorkInfoRes info = getDiagnosticInfo();
        diagnosisImage.setImageResource(info.getSmallImageResId());
        diagnosisSpeed.setText(info.getBandWidth());
        if (diagnosisPopup != null && diagnosisPopup.isShowing()) {
            diagnosisPopup.showNetworkInfo(info);
        }
        scheduleDiagnosisRefresh();
    }

    /**
     * The cursor's visibility is mirrored as key 39 in menu category 8.
     */
    @Override
    public void setCursorVisible(boolean visible) {
        surfaceMaskLayer.setShowCursor(visible);
        reportFunctionStatus(8, 39, visible);
    }

    /**
     * Leaving the page brings the operation view back.
     */
    @Override
    public void setLeavePage(boolean leaving) {
        super.setLeavePage(leaving);
        if (leaving) {
            showOperationView();
        }
    }

    private void showOperationView() {
        if (operationView != null) {
            operationView.setVisibility(View.VISIBLE);
        }
        showLoadingOverlay();
    }

    /**
     * Shows key 133 when auto-unlock is on and key 131 otherwise, removing the other one, then
     * selects category 8. It does nothing while the menu or the lock controller is null.
     */
    public final void showEditMenu() {
        FunctionItem lockItem = DefaultFunction.getDefaultFunctionItem(131);
        FunctionItem unlockItem = DefaultFunction.getDefaultFunctionItem(133);
        if (functionMenu == null || lockScreenController == null) {
            return;
        }
        if (lockScreenController.isAutoUnlock()) {
            functionMenu.removeItem(lockItem);
            functionMenu.addItem(unlockItem);
        } else {
            functionMenu.removeItem(unlockItem);
            functionMenu.addItem(lockItem);
        }
        functionMenu.selectCategory(8);
    }

    @Override
    public KvmPresenter createPresenter() {
        return new KvmPresenter();
    }

    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    /**
     * Mouse buttons act only in cursor mode. In touch mode a tip toast is shown instead.
     */
    @Override
    public void onMouseBtnClick(int appCommand) {
        if (cursorMode) {
            if (surfaceMaskLayer == null) {
                return;
            }
            if (KeyCommands.keyOperationMouseLeft == appCommand) {
                surfaceMaskLayer.handleLeftAction();
            } else if (KeyCommands.keyOperationMouseCenter == appCommand) {
                surfaceMaskLayer.resetMiddleButtons();
            } else if (KeyCommands.keyOperationMouseRight == appCommand) {
                surfaceMaskLayer.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    private String getPageName() {
        return resolvePageName(true);
    }

    /**
     * A single object implements every click, dismiss and menu interface, so all UI actions go
     * through the same fragment state.
     */
    public class KvmEventListener implements View.OnClickListener, ProgressCallback, VisibilityListener, PopupWindow.OnDismissListener, KvmImagePopup.OnParamsChangeListener, KvmAdjustPopup.OnKvmParamsListener, FunctionMenuDialog.MenuActionListener, FunctionEditPopup.DismissCallback, FunctionEditAdapter.OnAddMenuClickListener, DiagnosisInfoPopup.OperationClickListener {
        /**
         * Only in relative-coordinate mode: the new speed is set and sent, and key 39 is marked on
         * in category 8.
         */
        @Override
        public void onItemChanged(int newX, int newY) {
            if (surfaceMaskLayer.isRelativeCoordinate()) {
                surfaceMaskLayer.setMouseSpeed(newX, newY);
                surfaceMaskLayer.sendSensitivity();
                reportFunctionStatus(8, 39, true);
            }
        }

        /**
         * While the page is being left, the operation view is restored instead of showing the
         * keyboard ball.
         */
        @Override
        public void onProgress() {
            if (isLeavePage) {
                showOperationView();
                return;
            }
            if (keyboardHelper == null) {
                keyboardHelper = new ScreenRecordController(remoteDesktopJni);
            }
            keyboardHelper.showKeyBoardBall(rootView, getActivity(), eventListener);
            if (mouseButtonPopup != null) {
                mouseButtonPopup.refresh();
            }
            keyboardBallShowing = true;
        }

        /**
         * Hides the ball and clears keyboardBallShowing, then refreshes the icon, the list
         * position and the mouse's item count, because the custom keys may have changed.
         */
        @Override
        public void onShow() {
            if (mouseButtonPopup != null) {
                mouseButtonPopup.hide();
            }
            keyboardHelper.hideKeyBoardBall();
            keyboardBallShowing = false;
            updateKeyboardIcon();
            showOperationView();
            scrollFunctionListToTop();
            updateMouseFunctionCount();
        }

        /**
         * Switches from the keyboard ball to the key-code editor popup.
         */
        @Override
        public void onHide() {
            if (mouseButtonPopup != null) {
                mouseButtonPopup.hide();
            }
            keyboardHelper.hideKeyBoardBall();
            showKeyboardPopup();
        }

        @Override
        public void onDismissed() {
            showOperationView();
        }

        /**
         * Popups such as the location popup make the mouse visible through showMouseAtCenter. In
         * touch mode, when the cursor is locked or mouseClosed is set, it is hidden again here.
         */
        @Override
        public void onDismiss() {
            if (!cursorMode && (isCursorLocked() || mouseClosed)) {
                mouse.setVisibility(View.GONE);
            }
            showOperationView();
        }

        /**
         * Stores the popup's parameters so they are reloaded the next time that popup opens.
         */
        @Override
        public void onParamsChanged2(KvmParams params) {
            kvmParams = params;
            showOperationView();
        }

        /**
         * Reloads the side list from storage after editing. If landscape was forced for editing
         * and is not required, the screen returns to portrait, and the operation view is shown 500
         * ms later when a rotation is actually requested.
         */
        @Override
        public void onEditMenuDismissed() {
            refreshFunctionList();
            if (landscapeRequested && !isLandscapeRestricted()) {
                landscapeRequested = false;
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

        /**
         * Shrinks the mouse back after showMouseAtCenter enlarged it.
         */
        @Override
        public void onParamsChanged(KvmParams params) {
            mouse.toSmallMouse();
            mouse.cancelToSmallTask(false);
            kvmParams = params;
            showOperationView();
        }

        /**
         * While the keyboard ball is showing, the operation view stays hidden.
         */
        @Override
        public void onPopupDismissed() {
            if (!keyboardBallShowing) {
                showOperationView();
            }
        }

        /**
         * Touch blocking is cleared before the item is handled, as in onMenuItemAdd and onClick.
         */
        @Override
        public void onItemClick(View view, FunctionItem item) {
            setTouchBlocked(false);
            handleFunctionItem(item);
        }

        /**
         * Category 0 opens the gesture guide, 2 opens a web page in the browser, and any other
         * value opens the mouse guide.
         */
        @Override
        public void onCategoryChanged(int category) {
            dismissFunctionMenuDialog();
            showOperationView();
            if (category == 0) {
                openGestureGuideDialog();
            } else if (category == 2) {
                LinkOpener.openInBrowser("http://link.example/qGZdGd", getActivity());
            } else {
                openMouseGuideDialog();
            }
            AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_手势指南");
        }

        /**
         * If the keyboard sync does not adjust the orientation: a rotatable screen gets the edit
         * menu dialog and stops here, a landscape-restricted one gets a toast and stops, and a
         * portrait one requests landscape. The function list is then adjusted before the popup
         * opens.
         */
        @Override
        public void onEditClick() {
            if (!KeyBoardSyncManager.adjustOrientation(getActivity())) {
                if (canRotateScreen()) {
                    showEditMenuDialog(loadingPopup);
                    return;
                }
                if (isLandscapeRestricted()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    landscapeRequested = true;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            if (keyboardFunctionPopup != null) {
                // Example: in desktop mode with custom keys, cursor mode on and a list of [150,
                // 11], key 12 is inserted at 1 and then key 27 at 2, giving [150, 12, 27, 11]. The
                // add at index 1 needs at least one item already present.
                if (desktopMode && !isDefinedKeyboardDefault()) {
                    if (!containsFunctionKey(functionItems, 12)) {
                        functionItems.add(1, new FunctionItem(12, true));
                    }
                } else {
                    removeFunctionByKey(functionItems, 12);
                }
                if (desktopMode && cursorMode) {
                    if (!containsFunctionKey(functionItems, 27)) {
                        functionItems.add(isDefinedKeyboardDefault() ? 1 : 2, new FunctionItem(27, true));
                    }
                } else {
                    removeFunctionByKey(functionItems, 27);
                }
                keyboardFunctionPopup.setItems(functionItems);
                keyboardFunctionPopup.showAtBottom(rootView);
            }
            dismissTopPopups();
            // When a rotation was just requested, the operation view is hidden 500 ms later
            // instead of immediately.
            if (landscapeRequested) {
                Handler mainHandler = getMainHandler();
                mainHandler.postDelayed(() -> hideOperationView(), 500L);
            } else {
                hideOperationView();
            }
            AnalyticsHelper.recordKeyValue(getPageName(),
                    desktopMode ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        @Override
        public void onMenuItemAdd(View view, FunctionItem item) {
            setTouchBlocked(false);
            handleFunctionItem(item);
        }

        /**
         * Each click clears touch blocking, dispatches on the view id, then reports the click to
         * the analytics auto-track helper.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            setTouchBlocked(false);
            int id = view.getId();
            if (id == R.id.spread_function) {
                // The menu's orientation is refreshed and the lock/unlock item swapped before it
                // opens.
                functionMenu.setOrientation(currentOrientation());
                showEditMenu();
                functionMenu.showMenu();
                hideOperationView();
            } else if (id == R.id.scroller_view) {
                openScroller(scroller);
            } else if (id == R.id.defined_keyboard_view) {
                openDefinedKeyboardSettings();
            } else if (id == R.id.ll_diagnosis_tip) {
                if (diagnosisPopup != null) {
                    if (diagnosisPopup.isShowing()) {
                        diagnosisPopup.dismiss();
                    } else {
                        hideOperationView();
                        diagnosisPopup.setOrientation(currentOrientation());
                        diagnosisPopup.showPopup(rootView);
                        diagnosisPopup.showNetworkInfo(getDiagnosticInfo());
                    }
                    dismissFunctionMenuDialog();
                }
            } else if (id == R.id.vga_unable_more) {
                LinkOpener.openInBrowser("http://link.example/ZJXtYr", getActivity());
            } else if (id == R.id.ll_vgaunable) {
                // Sends a left press and release at (0, 0) through the mask layer. awake_now and
                // turn_on_now send the same pair.
                if (surfaceMaskLayer != null) {
                    surfaceMaskLayer.sendLeftDown("", 0, 0, true);
                    surfaceMaskLayer.sendLeftUp("", 0, 0, true);
                }
            } else if (id == R.id.awake_now) {
                showWakeLoadingDialog(false);
                if (surfaceMaskLayer != null) {
                    surfaceMaskLayer.sendLeftDown("", 0, 0, true);
                    surfaceMaskLayer.sendLeftUp("", 0, 0, true);
                }
            } else if (id == R.id.turn_on_now) {
                showWakeLoadingDialog(true);
                if (surfaceMaskLayer != null) {
                    surfaceMaskLayer.sendLeftDown("", 0, 0, true);
                    surfaceMaskLayer.sendLeftUp("", 0, 0, true);
                }
                // Only the turn-on button also starts wake-on-LAN.
                subscribeWol();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Dispatches on the item key. Unknown keys do nothing.
         */
        private void handleFunctionItem(FunctionItem item) {
            // The flag is flipped first, but the item's status decides the action. Example: an
            // item showing on closes the sound, and soundOpened becomes the inverse of its old
            // value.
            if (item.getKey() == 13) {
                soundOpened = !soundOpened;
                if (item.isChangeStatus()) {
                    closeSound();
                } else {
                    openSound();
                    showSingleToast(R.string.open_sound_tips);
                }
                reportFunctionStatus(1, 13, soundOpened);
                notifyFunctionStatus(13, soundOpened);
            } else if (item.getKey() == 31) {
                // transferEnabled is not changed here. It changes only in the
                // onTransferEnabled/onTransferDisabled callbacks. Enterprise-free accounts see an
                // upgrade tip instead of a switch.
                if (!item.isChangeStatus() || ServiceTheme.isEnterpriseFree()) {
                    showOperationView();
                    dismissTopPopups();
                }
                if (ServiceTheme.isEnterpriseFree()) {
                    String url = FeatureGate.buildUrlWithSource("https://link.example/GtYrWb",
                            "source=示例控制端APP&medium=远控菜单&content=切换转发");
                    TipPopupHelper.showTipForPage(RemoteDesktopKvmFragment.this,
                            R.string.ent_free_update_dialog_content,
                            R.string.ent_free_update_service,
                            false, url);
                } else {
                    switchTransfer(item.isChangeStatus());
                }
                AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_专属转发通道");
            } else if (item.getKey() == 17) {
                // Turning it off is immediate. Turning it on goes through wrapWolAction, whose
                // result later marks key 17 in onWakeResult.
                if (isWolEnabled()) {
                    cancelWol();
                    reportFunctionStatus(1, 17, false);
                    notifyFunctionStatus(17, false);
                } else if (FeatureGate.isWolSupported(true)) {
                    wolDisposable = wrapWolAction(() -> onLearnStart())
                            .subscribe(result -> onWakeResult(result));
                }
            } else if (item.getKey() == 34) {
                // Rotates the remote screen and restores the operation view.
                showToast(R.string.rotate_screening);
                rotateScreen();
                showOperationView();
                dismissTopPopups();
            } else if (item.getKey() == 28) {
                // Screenshots are requested only when the feature gate allows them.
                if (FeatureGate.isScreenshotSupported(true)) {
                    surfaceMaskLayer.requestScreenshotPermission(getActivity());
                    AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_screen_shot");
                    AnalyticsHelper.recordKeyValue(getPageName(), desktopMode ? "远程桌面_截屏" : "远程观看_截屏");
                }
            } else if (item.getKey() == 12) {
                // Key 12 opens the custom-keyboard path. Key 27 opens the scroller, and key 10
                // closes the page.
                openDefinedKeyboardSettings();
                AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_自定键盘");
            } else if (item.getKey() == 27) {
                openScroller(scroller);
            } else if (item.getKey() == 10) {
                closePage();
            } else if (item.getKey() == 11) {
                // Key 11 opens the built-in keyboard.
                openKeyboard();
                AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_默认键盘");
            } else if (item.getKey() == 15) {
                // Keys 15 and 16 pick touch and cursor mode respectively. switchMouseMode ignores
                // the one already active.
                switchMouseMode(item, false);
            } else if (item.getKey() == 16) {
                switchMouseMode(item, true);
            } else if (item.getKey() == 30) {
                // The location popup is created here if it does not exist yet. It is loaded with
                // the stored params, and the mouse is centred before the popup opens.
                if (locationSettingPopup == null) {
                    locationSettingPopup = new KvmAdjustPopup(getActivity(), surfaceMaskLayer, remoteDesktopJni);
                }
                locationSettingPopup.loadParams(kvmParams);
                showMouseAtCenter();
                locationSettingPopup.showAtAnchor(rootView);
                dismissTopPopups();
                hideOperationView();
                AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_location_setting");
            } else if (item.getKey() == 29) {
                // The image popup follows the same pattern: created if missing, then filled from
                // kvmParams before being shown.
                if (imageSettingPopup == null) {
                    imageSettingPopup = new KvmImagePopup(getActivity(), remoteDesktopJni);
                }
                imageSettingPopup.applyParams(kvmParams);
                imageSettingPopup.showAtAnchor(rootView);
                dismissTopPopups();
                hideOperationView();
                AnalyticsHelper.recordEvent(getActivity(), "_remote_desktop_image_setting");
            } else if (item.getKey() == 101) {
                // Keys 101 and 102 send Ctrl+C and Ctrl+V as hotkeys, using the left Control key.
                showToast(R.string.str_remote_desktop_copied);
                remoteDesktopJni.SendHotKeyMessage("c", "LCONTROL");
                AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_复制");
            } else if (item.getKey() == 102) {
                remoteDesktopJni.SendHotKeyMessage("v", "LCONTROL");
                AnalyticsHelper.recordKeyValue(getPageName(), "远程桌面_粘贴");
            } else if (item.getKey() == 131) {
                // Keys 131 and 133 both open the delayed password dialog. Key 132 runs auto-unlock
                // directly.
                if (lockScreenController != null) {
                    lockScreenController.showPasswordDialogDelayed(RemoteDesktopKvmFragment.this, false, false);
                }
                dismissTopPopups();
                showOperationView();
            } else if (item.getKey() == 132) {
                lockScreenController.autoUnlock(getMainActivity());
                dismissTopPopups();
                showOperationView();
            } else if (item.getKey() == 133) {
                if (lockScreenController != null) {
                    lockScreenController.showPasswordDialogDelayed(RemoteDesktopKvmFragment.this, false, false);
                }
                dismissTopPopups();
                showOperationView();
            } else if (item.getKey() == 39) {
                // Key 39 flips cursor visibility based on the item's current status.
                boolean visible = !item.isChangeStatus();
                setCursorVisible(visible);
            } else if (item.getKey() == 135) {
                // Key 135 toggles black-border auto-detection for this remote and mirrors the new
                // state in menu category 8.
                boolean autoDetectEnabled = !item.isChangeStatus();
                BlackBorderDetectManager.getInstance().applyAutoDetect(autoDetectEnabled, remoteId);
                reportFunctionStatus(8, 135, autoDetectEnabled);
                dismissTopPopups();
                showOperationView();
            } else if (item.getKey() == 137) {
                // Key 137 resets all four surface offsets to zero.
                surfaceMaskLayer.setOffsets(0, 0, 0, 0);
                dismissTopPopups();
                showOperationView();
            } else if (item.getKey() == 136) {
                // Key 136 opens manual calibration and marks auto-detection (key 135) as off in
                // the menu.
                BlackBorderDetectManager.getInstance().showHandCalibrationDialog(getActivity());
                reportFunctionStatus(8, 135, false);
                dismissTopPopups();
                showOperationView();
            } else if (item.getKey() == 105) {
                // Key 105 is refused in cursor mode. Otherwise mouseClosed is toggled and stored
                // per remote, and the mouse view is updated only when the surface is not in
                // relative-coordinate mode.
                if (cursorMode) {
                    ToastUtils.showMouseUseToast(getActivity());
                    return;
                }
                mouseClosed = !mouseClosed;
                MmkvPreferences.putBoolean("remote_desktop_close_mouse" + remoteId, mouseClosed, getActivity());
                if (mouse != null && !surfaceMaskLayer.isRelativeCoordinate()) {
                    mouse.setVisibility(mouseClosed ? View.GONE : View.VISIBLE);
                }
                reportFunctionStatus(3, 105, !mouseClosed);
                AnalyticsHelper.recordEventWithParams(getPageName(), "远程桌面_鼠标", mouseClosed ? "开启" : "关闭");
            } else if (item.getKey() == 100) {
                // Key 100 turning on shows the tip, starts the one-second refresh loop through
                // refreshDiagnosisInfo, and opens the popup. Turning off hides the tip and stops
                // the loop, but leaves the popup as it is.
                diagnosisShowing = !diagnosisShowing;
                if (diagnosisShowing) {
                    diagnosisTipLayout.setVisibility(View.VISIBLE);
                    refreshDiagnosisInfo();
                    hideOperationView();
                    dismissFunctionMenuDialog();
                    if (diagnosisPopup == null) {
                        diagnosisPopup = new DiagnosisInfoPopup(getActivity(), remoteDesktopJni, getDiagnosisConfig(), currentOrientation());
                    }
                    diagnosisPopup.setOnOperationClickListener(eventListener);
                    diagnosisPopup.setOrientation(currentOrientation());
                    diagnosisPopup.showPopup(rootView);
                    diagnosisPopup.showNetworkInfo(getDiagnosticInfo());
                } else {
                    diagnosisTipLayout.setVisibility(View.GONE);
                    cancelDiagnosisRefresh();
                }
                reportFunctionStatus(2, 100, diagnosisShowing);
                notifyFunctionStatus(100, diagnosisShowing);
            }
        }
    }
}
