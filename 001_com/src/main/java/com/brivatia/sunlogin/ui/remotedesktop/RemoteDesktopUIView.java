/*
 * A remote desktop session screen that binds a surface view, a GL mask layer and overlay controls
 * (mouse, scroller, keyboard buttons, quick-add list) to the desktop JNI object held by the base
 * UI. Setup happens in stages: onCreate builds a main-looper handler, onCreateView inflates and
 * binds views once, and plugin data, menus and keyboards are built only after a screen is
 * enumerated or the loading popup closes, each stage guarded by a one-shot flag. Clicks from the
 * category dialog and the quick-add list both go to handleFunction, which dispatches on the item
 * key and writes the resulting toggle state back into both menus. Toggle states are kept in fields
 * so onChannelChange can reapply them, and the nested EventListener receives clicks and popup
 * callbacks.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionTempMenuAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.FunctionPcMenuDialog;
import com.brivatia.sunlogin.dialog.ParallelDialog;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.interfaces.IReportMaxFpsListener;
import com.brivatia.sunlogin.interfaces.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.popup.EditFunctionMenuPopup;
import com.brivatia.sunlogin.popup.RemoteCrfPopup;
import com.brivatia.sunlogin.popup.RemoteDiagnosisInfoPopup;
import com.brivatia.sunlogin.popup.RemoteFpsPopup;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.ui.mapping.GamePadSwitchUtils;
import com.brivatia.sunlogin.ui.mapping.KeyBoardDefaultUI;
import com.brivatia.sunlogin.ui.mapping.UsedDefinedFunView;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.ClipboardUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.LinkHintUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.view.KeyBoardBall;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.widget.WaveRelativeLayout;
import com.brivatia.sunlogin.xmlview.DefaultKeyboardView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteDesktopUIView extends RemoteDesktopBaseUI<RemoteDesktopUIContract.IRemoteDesktopUIView, RemoteDesktopUIPresenter> implements RemoteDesktopUIContract.IRemoteDesktopUIView, DefaultKeyboardView.onKeyBoardListener, KeyBoardViewChangeListener, UsedDefinedFunView.OnMouseBtnClickListener, IReportMaxFpsListener {
    private static final String TAG = RemoteDesktopUIView.class.getSimpleName();
    /**
     * Starts true; the key-38 branch flips it and sends it to setDesktopTheme, and onChannelChange
     * resends only the false state.
     */
    private boolean isBackGround = true;
    /**
     * In-memory mouse-hidden flag. initView seeds it from the cache and the key-105 branch flips
     * it and persists it under a per-mMiteBex key.
     */
    private boolean isCloseMouse;
    private RemoteDesktopSurfaceView mSurfaceView;
    private GlSurfaceMaskLayer mDesktopView;
    private FunctionPcMenuDialog mFunctionPcMenuDialog;
    private ViewGroup rootView;
    private KeyBoardDefaultUI mRemoteKeyBoardDefaultUI;
    private Mouse mouse;
    private Scroller scroller;
    private ImageView scroller_view;
    private ImageView defined_keyboard_view;
    private ImageView spread_function;
    private View operation_view;
    /**
     * True while the custom keycode view and keyboard switch view are shown; showOperationView
     * then leaves the operation bar hidden.
     */
    private boolean isShowKeyBoard;
    /**
     * Runs on the main looper, so setNetWorkInfo, called from its messages, can touch views
     * directly.
     */
    private Handler mHandler;
    /**
     * The only message code the handler reacts to; each delivery refreshes network info, and that
     * refresh queues the next one.
     */
    private static final int NETWORK_REQUEST_LOOPER = 1;

    private ImageView ivSmallDiagnosis;

    private TextView tvDiagnosisSpeed;

    /**
     * Toggled by the key-100 branch; true while the diagnosis tip bar is visible and the
     * one-second network refresh loop runs.
     */
    private boolean isShowDiagnosis;
    /**
     * Set to the requested state as soon as a black-screen request is sent; getBlackScreenStatus
     * corrects it when the reply disagrees.
     */
    private boolean isBlackScreen;
    private LinearLayout llRemoteDiagnosis;
    private RemoteDiagnosisInfoPopup remoteDiagnosisInfoPopup;
    private boolean isOpenSound;
    private EditFunctionMenuPopup mEditFunctionMenuPopup;
    private DefaultKeyboardView defaultKeyBoardPopup;
    private DesktopFunction.Orientation mOrientation;
    private UsedDefinedFunView usedDefinedFunView;
    private ParallelDialog mParallelDialog;
    private Disposable startRecordDisposable;
    /**
     * One-shot guard so initData, initKeyBoardFunc and uploadFps run once, whichever of
     * onEnumScreen or latelyGetScreenInfo reaches initLatelyData first.
     */
    private boolean isGetPluginInfo;
    /**
     * One-shot guard for latelyGetScreenInfo; the spread_function button also checks it and
     * refuses to open the menu until it is true.
     */
    private boolean isGetDataInfo;
    /**
     * Set by changeVipChannelSuccess and cleared by changeP2PChannelSuccess; copied into the
     * key-31 item when the quick-add list is rebuilt.
     */
    private boolean isChangeVipChannel;
    /**
     * True from onCreate until the first onResume finishes, so the delayed clipboard sync is
     * skipped on that first resume.
     */
    private boolean isFirstInit;
    /**
     * True while a black-screen request is awaiting its reply; blocks further requests until
     * getBlackScreenStatus or blackScreenTimeOut clears it.
     */
    private boolean isSendBlackScreen;
    private android.app.Dialog blackScreenDialog;
    private WaveRelativeLayout mWaveRelativeLayout;
    /**
     * Last mode reported to onModeChange; a value of zero or below means none yet, and
     * getCurrentDesktopMode then asks CompressionBuild instead.
     */
    private int currentMode;
    private RemoteFpsPopup fpsPopup;
    private RemoteCrfPopup remoteCrfPopup;
    private RecyclerView mAddFunctionMenuRv;
    private FunctionTempMenuAdapter mAddFunctionMenuAdapter;
    /**
     * One shared listener object receives view clicks and the callbacks of the menu dialog, edit
     * popup, diagnosis popup, keyboard UI and quick-add adapter.
     */
    private EventListener mEventListener = new EventListener();
    /**
     * Makes filterEditorFunc run at most once per instance, because initFunctionMenuList runs
     * again each time the edit popup closes.
     */
    private boolean isFilterFunctionItem = false;
    /**
     * Set when onEditMenuClick forces landscape from portrait, so onExitEditMenu can request
     * portrait back.
     */
    private boolean isRotateLandScape = false;
    /**
     * Tracks whether this screen disabled keyboard input because a Bluetooth keyboard was
     * connected, so enableKeyBoardInput undoes it only once.
     */
    private boolean isDisableKeyboardInput = false;

    /**
     * Holds the saved edit-menu layout. getEditCache can replace this reference with the list read
     * from preferences, so it is not final.
     */
    private List<FunctionItem> mEditFunctionList = new ArrayList<>();
    /**
     * Backs the quick-add RecyclerView; the adapter is given this same list, so it is cleared and
     * refilled in place, never reassigned.
     */
    private final List<FunctionItem> mAddFunctionList = new ArrayList<>();
    /**
     * Both values come from onChange; dispatchTouchEvent uses them to decide whether a touch below
     * the keyboard line is intercepted.
     */
    private boolean isIntercept;
    private int viewHeight;

    private String getScreenName() {
        return getScreenName(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Flags are set before the analytics event so the first onResume can recognise itself; the
        // event name depends on whether the session controls or only views.
        super.onCreate(savedInstanceState);
        isFirstInit = true;
        mOrientation = DesktopFunction.Orientation.VERTICAL;
        StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_界面" : "远程观看_界面");
        setUpHandler();
    }

    private void setUpHandler() {
        // Anonymous handler bound to the main looper; other message codes are ignored.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NETWORK_REQUEST_LOOPER) {
                    setNetWorkInfo();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the inflated root on later calls, so views, listeners and initView side effects
        // are set up only once per instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_enjoy_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(ViewGroup rootView) {
        // Binds the render surface and the GL mask layer first, because setRootView,
        // setSurfaceViewCreateListener and initMouse below need them.
        mSurfaceView = (RemoteDesktopSurfaceView) rootView.findViewById(R.id.surface);
        mDesktopView = (GlSurfaceMaskLayer) rootView.findViewById(R.id.remote_desktop_view);
        TextView tip = (TextView) rootView.findViewById(R.id.tips);
        mDesktopView.setTip(tip);
        mWaveRelativeLayout = (WaveRelativeLayout) rootView.findViewById(R.id.layout);
        mDesktopView.setOnClickListener(mEventListener);
        mouse = (Mouse) rootView.findViewById(R.id.remote_desktop_mouse);
        scroller = (Scroller) rootView.findViewById(R.id.remote_desktop_circle);
        setRootView(rootView, mDesktopView, mouse);
        setSurfaceViewCreateListener(mSurfaceView, mDesktopJni);
        initMouse(mouse, scroller);
        spread_function = (ImageView) rootView.findViewById(R.id.spread_function);
        spread_function.setOnClickListener(mEventListener);
        scroller_view = (ImageView) rootView.findViewById(R.id.scroller_view);
        scroller_view.setOnClickListener(mEventListener);
        defined_keyboard_view = (ImageView) rootView.findViewById(R.id.defined_keyboard_view);
        defined_keyboard_view.setOnClickListener(mEventListener);
        operation_view = rootView.findViewById(R.id.operation_view);
        mAddFunctionMenuRv = (RecyclerView) rootView.findViewById(R.id.rv_add_function_menu);
        ivSmallDiagnosis = (ImageView) rootView.findViewById(R.id.iv_small_diagnosis);
        tvDiagnosisSpeed = (TextView) rootView.findViewById(R.id.tv_diagnosis_speed);
        llRemoteDiagnosis = (LinearLayout) rootView.findViewById(R.id.ll_diagnosis_tip);
        llRemoteDiagnosis.setOnClickListener(mEventListener);
        mDesktopJni.setReportMaxFpsListener(this::onReportMaxFps);
        // Resets the stored flag for the parallel-window dialog each time the view is built,
        // before that dialog is created.
        SPUtils.putBoolean("show_parallel_dialog", false, getActivity());
        mParallelDialog = new ParallelDialog(getActivity(), true);
        // Screen attachment, keyboard-button visibility and pointer mode apply only to controlling
        // sessions; a view-only session keeps the default overlay.
        if (isControl) {
            mDesktopView.attachToActivity(getActivity());
            mDesktopView.setPlatform(getPlatform());
            showMenuPopBarOrKeyBoard();
            // Reads the cached mouse-hidden state before switchMouseMode, since that method uses
            // isCloseMouse to decide mouse visibility.
            isCloseMouse = isCacheCloseMouse();
            switchMouseMode(isCursor);
        }
        if (operation_view != null) {
            operation_view.setVisibility(View.VISIBLE);
        }
    }

    private void switchMouseMode(boolean mode) {
        switchMouseMode(mode, false);
    }
    /**
     * Applies cursor or touch mode to the overlays and the GL layer. The floating mouse shows only
     * in touch mode with neither the cached nor the in-memory hide flag set; the scroller button
     * shows only in cursor mode.
     */
    private void switchMouseMode(boolean mode, boolean isConfigurationChanged) {
        StatisticUtil.onEvent(getActivity(), mode ? "_remote_desktop_change_cursor_model" : "_remote_desktop_change_touch_model");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_手势模式", mode ? "指针" : "触摸");
        // 1: cursor mode, 2: touch mode
        int touchMode = mode ? 1 : 2;
        mouse.setVisibility(!mode && !isCacheCloseMouse() && !isCloseMouse ? View.VISIBLE : View.GONE);
        scroller_view.setVisibility(mode ? View.VISIBLE : View.GONE);
        scroller.setVisibility(View.GONE);
        // Wave drawing is enabled only in touch mode, where mode is false.
        mWaveRelativeLayout.isEnableDraw(!mode);
        mDesktopView.applyMode(touchMode, isConfigurationChanged);
        // A configuration-change call reapplies the current mode to the views without overwriting
        // isCursor.
        if (!isConfigurationChanged) {
            isCursor = mode;
        }
    }

    @Override
    public void onEnumScreen(int screen) {
        // Screen enumeration can arrive before the loading popup closes, so it also triggers the
        // one-shot plugin data setup.
        super.onEnumScreen(screen);
        initLatelyData();
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        // A cancelled session skips the data setup, clipboard monitor and orientation change.
        if (!isCancelDesktop) {
            latelyGetScreenInfo();
        }
    }

    private void latelyGetScreenInfo() {
        // Runs once; both the menu button check and initLatelyData depend on this state.
        if (!isGetDataInfo) {
            isGetDataInfo = true;
            if (isControl) {
                // Clipboard monitoring starts only when controlling; viewers never push clipboard
                // data.
                ClipboardUtils.startClipMonitorService(getActivity(), pluginIndex);
            }
            showEditMenuGuide();
            initLatelyData();
            setOrientationByUser();
        }
    }
    private void initLatelyData() {
        // Builds the category dialog and quick list, then keyboards, then the FPS cap; the
        // keyboards read getObjectMap, which is independent of the menus.
        if (!isGetPluginInfo) {
            isGetPluginInfo = true;
            initData();
            initKeyBoardFunc();
            uploadFps();
        }
    }

    private void initKeyBoardFunc() {
        if (isControl) {
            // All three keyboard objects exist only in controlling sessions; code that uses them
            // null-checks defaultKeyBoardPopup and usedDefinedFunView.
            defaultKeyBoardPopup = new DefaultKeyboardView(getActivity(), mDesktopView, rootView, getObjectMap(), false, isHideFunction(), mDesktopJni);
            defaultKeyBoardPopup.setOnKeyBoardStatusListener(this);
            defaultKeyBoardPopup.setOnKeyBoardChangeListener(this);
            usedDefinedFunView = new UsedDefinedFunView(getActivity(), mDesktopView, rootView, mMiteBex, mDesktopJni);
            usedDefinedFunView.setOnMouseBtnClickListener(this);
            mRemoteKeyBoardDefaultUI = new KeyBoardDefaultUI(getActivity(), getObjectMap(), mMiteBex);
            mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
        }
    }

    private void initData() {
        // Gets the filtered function list for the current pointer mode, platform and device flags,
        // and groups it into the category dialog.
        classifyData(RemoteDesktopOperationUtils.getFilterSourceData(mDesktopJni, isCursor, isControl,
                isHideFunction(), isShowBgpTransform(), getPackageConfig(), isMiteBex(), false,
                isCacheCloseMouse(), RemoteDeviceUtils.isCloudDesktop(mHost)));
        initEditFunctionMenu();
        initFunctionMenuList();
        // When a Bluetooth keyboard is connected, soft-keyboard input is disabled until
        // handleDefault or onDestroy calls enableKeyBoardInput.
        if (isControl && BluetoothConnectUtils.isConnectedBlueToothKeyBoard(getActivity())) {
            isDisableKeyboardInput = true;
            UIUtils.disableKeyboardInput(getActivity());
        }
    }

    private void classifyData(List<FunctionItem> data) {
        // With a null or empty list no dialog is created, so mFunctionPcMenuDialog stays null; the
        // notify helpers check for that.
        if (data != null && data.size() > 0) {
            List<FunctionMenu> classifyMenus = RemoteDesktopOperationUtils.getClassifyData(data,
                    isControl, getActivity());
            mFunctionPcMenuDialog = new FunctionPcMenuDialog(getActivity(), isControl,
                    isHideFunction(), classifyMenus, getOrientation(), mDesktopJni);
            mFunctionPcMenuDialog.setOnCategoryMenuListener(mEventListener);
        }
    }

    private void initEditFunctionMenu() {
        // The edit popup gets the full editable list and a cache key that differs for control and
        // view sessions, so each keeps its own layout.
        List<FunctionItem> editFunctionItems = RemoteDesktopOperationUtils.getEditorFunctionMenu(isControl,
                mDesktopJni, isHideFunction(), isShowBgpTransform(), isMacPlatform(), isMiteBex(),
                false, RemoteDeviceUtils.isCloudDesktop(mHost));
        mEditFunctionMenuPopup = new EditFunctionMenuPopup(getActivity(), RemoteDesktopOperationUtils.getPcCacheEditKey(isControl), editFunctionItems);
        mEditFunctionMenuPopup.setOnEditMenuPopupListener(mEventListener);
    }

    /**
     * Rebuilds the quick-add list from the saved edit layout. Example with no cache while
     * controlling: the edit list becomes [150 default, 11] and the quick list becomes [11]; a
     * viewer gets [150] and an empty quick list, which hides the RecyclerView.
     */
    private void initFunctionMenuList() {
        if (mAddFunctionList != null) {
            mAddFunctionList.clear();
        }
        // getEditCache also replaces mEditFunctionList with the stored list, so the else branch
        // works on the cached items.
        if (getEditCache() == null) {
            if (mEditFunctionList != null) {
                mEditFunctionList.clear();
                mEditFunctionList.add(new FunctionItem(150, true));
                if (isControl) {//控制时添加默认键盘
                    mEditFunctionList.add(new FunctionItem(11, false));
                    mAddFunctionList.add(new FunctionItem(11, false));
                }
            }
        } else {
            // Key 14 is removed from the cached layout before filtering, on every rebuild.
            removeFunctionItem(mEditFunctionList, 14);
            if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
                if (!isFilterFunctionItem) {//防止多次过滤功能
                    isFilterFunctionItem = true;
                    mEditFunctionList = RemoteDesktopOperationUtils.filterEditorFunc(mDesktopJni,
                            mEditFunctionList, isShowBgpTransform(), isHideFunction(),
                            isMacPlatform(), isMiteBex(), RemoteDeviceUtils.isCloudDesktop(mHost));
                }
                // Only non-default items go to the quick list, with their toggle flag copied from
                // this screen's state fields; a default key-11 item is turned non-default and
                // added as well.
                for (int i = 0; i < mEditFunctionList.size(); i++) {
                    FunctionItem functionItem = mEditFunctionList.get(i);
                    if (functionItem != null) {
                        if (!functionItem.isDefault()) {
                            if (functionItem.getKey() == 17) {
                                functionItem.setChangeStatus(isScreenRecorder());
                            } else if (functionItem.getKey() == 13) {
                                functionItem.setChangeStatus(isOpenSound);
                            } else if (functionItem.getKey() == 25) {
                                functionItem.setChangeStatus(isBlackScreen);
                            } else if (functionItem.getKey() == 100) {
                                functionItem.setChangeStatus(isShowDiagnosis);
                            } else if (functionItem.getKey() == 31) {
                                functionItem.setChangeStatus(isChangeVipChannel);
                            } else if (functionItem.getKey() == 38) {
                                functionItem.setChangeStatus(isBackGround);
                            }
                            mAddFunctionList.add(functionItem);
                        } else if (functionItem.isDefault() && functionItem.getKey() == 11) {
                            functionItem.setDefault(false);
                            mAddFunctionList.add(functionItem);
                        }
                    }
                }
            }
        }
        // The RecyclerView is refreshed before the mouse is told the new list size.
        showAddFunctionRv();
        setMouseFunctionListSize();
    }

    /**
     * Reads the saved edit layout. A value under the old key wins: it is moved to the new key and
     * the old key removed. Returns null when nothing is stored, the list is empty, or any
     * exception occurs.
     */
    private List<FunctionItem> getEditCache() {
        List<FunctionItem> editFunctionItemList = null;
        try {
            Object old = SPUtils.getObject(RemoteDesktopOperationUtils.getOldPcCacheEditKey(isControl), getActivity());
            Object saved = SPUtils.getObject(RemoteDesktopOperationUtils.getPcCacheEditKey(isControl), getActivity());
            // The migrated list is written back right away, so later reads hit only the new key.
            if(old != null) {
                mEditFunctionList = (List<FunctionItem> )old;
                SPUtils.remove(RemoteDesktopOperationUtils.getOldPcCacheEditKey(isControl), getActivity());
                SPUtils.putObject(RemoteDesktopOperationUtils.getPcCacheEditKey(isControl), mEditFunctionList, getActivity());
            } else if(saved != null) {
                mEditFunctionList = (List<FunctionItem> )saved;
            }
            // A stored empty list counts as no cache, and initFunctionMenuList then rebuilds the
            // defaults.
            if(mEditFunctionList != null && mEditFunctionList.size() != 0) {
                editFunctionItemList = mEditFunctionList;
            }
        } catch (Exception ex) {}
        return editFunctionItemList;
    }

    private void showAddFunctionRv() {
        // The layout manager uses reverse layout, so item 0 is drawn at the bottom;
        // scrollToPosition(0) keeps that end in view after each refresh.
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            if (mAddFunctionMenuAdapter == null) {
                mAddFunctionMenuAdapter = new FunctionTempMenuAdapter(getActivity(), true, true, R.layout.function_add_menu_item_view, mAddFunctionList);
                mAddFunctionMenuAdapter.setOnAddMenuClickListener(mEventListener);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
                mAddFunctionMenuRv.setLayoutManager(linearLayoutManager);
                // The spacing decoration is added only once, because the adapter can be recreated
                // while the RecyclerView persists.
                if (mAddFunctionMenuRv.getItemDecorationCount() == 0) {
                    mAddFunctionMenuRv.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10, getActivity()), true));
                }
                mAddFunctionMenuRv.setAdapter(mAddFunctionMenuAdapter);
            } else {
                // Later rebuilds hand the same list back to the adapter instead of recreating it.
                mAddFunctionMenuAdapter.setDataAndRefresh(mAddFunctionList);
            }
            mAddFunctionMenuRv.scrollToPosition(0);
            mAddFunctionMenuRv.setVisibility(View.VISIBLE);
        } else {
            mAddFunctionMenuRv.setVisibility(View.GONE);
        }
    }

    /**
     * The count sent to the mouse is the quick list size plus 2 when no custom keycode map is
     * stored, or 3 when one exists; four items with a saved map gives 7.
     */
    private void setMouseFunctionListSize() {
        if (isControl) {
            if (mouse != null) {
                mouse.setFunctionListSize(mAddFunctionList.size() + (isEmpty() ? 2 : 3));
            }
        }
    }

    private void notifyDesktopFunction(int functionItem) {
        // Maps a desktop mode to its menu item key: mode 13 to 110, 11 to 111, 10 to 112.
        // handleFunction uses the reverse mapping for changeMode. Other modes mark nothing.
        if (13 == functionItem) {
            mFunctionPcMenuDialog.notifyDesktopFunctionItemStatus(110);
        } else if (11 == functionItem) {
            mFunctionPcMenuDialog.notifyDesktopFunctionItemStatus(111);
        } else if (10 == functionItem) {
            mFunctionPcMenuDialog.notifyDesktopFunctionItemStatus(112);
        }
    }

    @Override
    protected void onModeChange(int mode) {
        // Persists the mode under a per-mMiteBex key before updating the field, and refreshes the
        // dialog only if it is open.
        SPUtils.putInt("remote_desktop_mode_type" + mMiteBex, mode, getActivity());
        currentMode = mode;
        if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            notifyDesktopFunction(currentMode);
            mFunctionPcMenuDialog.notifyFunctionItemSetChanged(4);
        }
        showToast(R.string.str_desktop_change_mode_success);
    }

    private void dismissOperation() {
        if (operation_view != null) {
            operation_view.setVisibility(View.GONE);
        }
        // Hiding the operation bar also locks the screen orientation; showOperation releases it,
        // so the two calls are paired around each popup.
        setOrientationLockScreen();
    }

    private void showOperation() {
        if (operation_view != null) {
            operation_view.setVisibility(View.VISIBLE);
        }
        setOrientationByUser();
    }

    @Override
    protected void updateHeightDifferences(int heightDifferences, Rect rect) {
        super.updateHeightDifferences(heightDifferences, rect);
        // The default keyboard repositions itself from the same visible-area height difference the
        // base class handles.
        if (defaultKeyBoardPopup != null) {
            defaultKeyBoardPopup.updateHeightDifferences(heightDifferences, rect);
        }
    }

    @Override
    public void onChange(int yHeight, boolean isInterceptKeyBoardTouch) {
        this.viewHeight = yHeight;
        this.isIntercept = isInterceptKeyBoardTouch;
    }

    @Override
    public void onUsedDefined() {
        // With no stored keycode map the editor opens so the user can make one; otherwise the
        // saved custom keyboard is shown.
        if (isEmpty()) {
            showUserDefaultKeyboardEdit();
        } else {
            showUserDefaultKeyboard();
        }
    }

    private void enableKeyBoardInput() {
        // Re-enables input only if this screen disabled it, and clears the flag first so repeated
        // calls do nothing.
        if (isDisableKeyboardInput) {
            isDisableKeyboardInput = false;
            UIUtils.enableKeyboardInput(getActivity());
        }
    }

    private void showUserDefaultKeyboardEdit() {
        // Creates the editor lazily, because initKeyBoardFunc builds one only in controlling
        // sessions.
        if (mRemoteKeyBoardDefaultUI == null) {
            mRemoteKeyBoardDefaultUI = new KeyBoardDefaultUI(getActivity(), getObjectMap(), mMiteBex);
            mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
        }
        mRemoteKeyBoardDefaultUI.show();
    }

    private void hideUserDefaultKeyboardEdit() {
        if (mRemoteKeyBoardDefaultUI != null) {
            mRemoteKeyBoardDefaultUI.hideWindow(false);
        }
    }

    private void showUserDefaultKeyboard() {
        // remoteDesktopUtils is created here on first use; later code such as EventListener.exit
        // calls it without creating it.
        if (remoteDesktopUtils == null) {
            remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        }
        remoteDesktopUtils.showKeyboardSwitchView(rootView, getActivity(), mEventListener);
        if (usedDefinedFunView != null) {
            usedDefinedFunView.showKeycodeDefinedView();
        }
        isShowKeyBoard = true;
    }

    @Override
    public void onExit() {
        // Leaving the custom keyboard refreshes the keyboard button, hides the keycode view and
        // restores the operation bar.
        showMenuPopBarOrKeyBoard();
        if (usedDefinedFunView != null) {
            usedDefinedFunView.hideKeycodeDefinedView();
        }
        showOperation();
    }

    private void dismissOperationPopup() {
        dismissFunctionPopup();
        dismissDiagnosisPopup();
    }

    private void dismissFunctionPopup() {
        if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            // Flags the dialog before dismissing it; other paths that dismiss the dialog, such as
            // onBackPressed, do not set this.
            mFunctionPcMenuDialog.setInterceptCallback(true);
            mFunctionPcMenuDialog.dismiss();
        }
    }

    private void dismissDiagnosisPopup() {
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.dismiss();
        }
    }

    private void dismissEditFunctionMenuPopup() {
        if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {
            mEditFunctionMenuPopup.dismiss();
        }
    }

    private void dismissParallelDialog() {
        if (mParallelDialog != null && mParallelDialog.isShowing()) {
            mParallelDialog.dismiss();
        }
    }


    /**
     * Dispatches a function item by key. For toggle keys, item.isChangeStatus gives the state
     * before the click, and the new state is written back to both the category dialog and the
     * quick-add list.
     */
    private void handleFunction(View v, FunctionItem item) {
        if (item.getKey() == 19) {
            switchScreen();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_切换屏幕");
        } else if (item.getKey() == 20) {
            showConversationPopup();
            dismissOperationPopup();
            dismissOperation();
        } else if (item.getKey() == 13) {
            // The field flips first, but the branch reads the item's old status: an item already
            // on stops capture; otherwise the sound plugin is connected.
            isOpenSound = !isOpenSound;
            if (item.isChangeStatus()) {
                stopSoundCapture();
            } else {
                connectSoundPlugin();
                showSingleToast(R.string.open_sound_tips);
            }
            notifyFunctionMenuDialog(1, 13, isOpenSound);
            notifyAddFunctionMenuList(13, isOpenSound);
        } else if (item.getKey() == 31) {
            // The operation bar is restored when switching to the channel or when the account is
            // free tier; a free-tier account gets the upgrade hint instead of the switch.
            if (!item.isChangeStatus() || ExpireStatus.isEntFree()) {
                showOperation();
                dismissOperationPopup();
            }
            if (ExpireStatus.isEntFree()) {
                LinkHintUtils.showLinkHintPop(RemoteDesktopUIView.this,
                        R.string.ent_free_update_dialog_content, R.string.ent_free_update_service,
                        false, EnterpriseFunctionUtils.getEntFreeJumpUrl("https://link.example/upgrade", "source=向日葵控制端APP&medium=远控菜单&content=切换转发"));
            } else {
                useVipChannel(item.isChangeStatus());
            }
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_专属转发通道");
        } else if (item.getKey() == 17) {
            // A running recording is stopped at once. Otherwise recording starts only if allowed,
            // and the menus are marked on only when the observable reports success.
            if (isScreenRecorder()) {
                stopScreenRecorder();
                notifyFunctionMenuDialog(1, 17, false);
                notifyAddFunctionMenuList(17, false);
            } else if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                // The callback passed in stops a recording that is still active and updates the
                // dialog through notifySpecificFunctionMenuDialog.
                startRecordDisposable = startScreenRecorder(() -> {
                    if (isScreenRecorder()) {
                        stopScreenRecorder();
                        notifySpecificFunctionMenuDialog(1, 17, false);
                        notifyAddFunctionMenuList(17, false);
                    }
                }).subscribe(isSuccess -> {
                    if (isSuccess) {
                        notifyFunctionMenuDialog(1, 17, true);
                        notifyAddFunctionMenuList(17, true);
                    }
                });
            }
        } else if (item.getKey() == 28) {
            if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                mDesktopView.requestScreenshotPermission(getActivity());
                StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_截屏" : "远程观看_截屏");
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_screen_shot");
            }
        } else if (item.getKey() == 25) {
            StatisticUtil.onEvent(getActivity(), !item.isChangeStatus() ? "_remote_desktop_open_black_screen" : "_remote_desktop_close_black_screen");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_黑屏模式", (!item.isChangeStatus() ? "开启" : "关闭"));
            LogUtil.i(TAG, "isSendBlackScreen  " + isSendBlackScreen + "  isConnectDesktop" + isConnectDesktop);
            // Only one black-screen request can be pending, and only while connected. Example:
            // turning it on sets isBlackScreen true; if the reply reports false,
            // getBlackScreenStatus shows the failure dialog and resets the field.
            if (!isSendBlackScreen && isConnectDesktop) {
                isSendBlackScreen = true;
                sendEmptyMessageBlackScreen();
                isBlackScreen = !item.isChangeStatus();
                mDesktopJni.enableBlackScreen(!item.isChangeStatus());
            }
        } else if (item.getKey() == 33) {
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_show_desktop");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_显示桌面");
            // Sends D with LWIN as the modifier to the remote host.
            mDesktopJni.SendHotKeyMessage("D", "LWIN");

        } else if (item.getKey() == 24) {
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_lock_desktop");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_锁定屏幕");
            mDesktopJni.SendWinL();

        } else if (item.getKey() == 22) {
            if (EnterpriseFunctionUtils.isSupportRemoteRestart(true)) {
                restartRemoteHost();
            }
        } else if (item.getKey() == 34) {
            // Rotation is requested, then the bar is restored and menus closed, so no popup stays
            // laid out for the old orientation.
            showToast(R.string.rotate_screening);
            setRotateScreen();
            showOperation();
            dismissOperationPopup();
        } else if (item.getKey() == 23) {
            if (EnterpriseFunctionUtils.isSupportRemoteShutdown(true)) {
                closeRemoteHost();
            }
        } else if (item.getKey() == 12) {
            handleUserDefined();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_自定键盘");
        } else if (item.getKey() == 27) {
            handleScroller(scroller);
        } else if (item.getKey() == 10) {
            closeRemoteDesktop();
        } else if (item.getKey() == 11) {
            handleDefault();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_默认键盘");
        } else if (item.getKey() == 15) {
            setChangeCursor(item, false);
        } else if (item.getKey() == 16) {
            setChangeCursor(item, true);
        } else if (item.getKey() == 36) {
            handleSpeechConnect();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_语音");
        } else if (item.getKey() == 38) {
            isBackGround = !isBackGround;
            mDesktopJni.setDesktopTheme(isBackGround);
            notifyFunctionMenuDialog(2, 38, isBackGround);
            notifyAddFunctionMenuList(38, isBackGround);
        } else if (item.getKey() == 100) {
            isShowDiagnosis = !isShowDiagnosis;
            // Showing the diagnosis starts the one-second refresh loop through setNetWorkInfo,
            // hides the bar and menu, and opens the popup with the current orientation and network
            // state.
            if (isShowDiagnosis) {
                llRemoteDiagnosis.setVisibility(View.VISIBLE);
                setNetWorkInfo();
                dismissOperation();
                dismissFunctionPopup();
                if (remoteDiagnosisInfoPopup == null) {
                    remoteDiagnosisInfoPopup = new RemoteDiagnosisInfoPopup(getActivity(), mDesktopJni, getRemoteControlInfo(), getOrientation());
                }
                remoteDiagnosisInfoPopup.setOnOperationClickListener(mEventListener);
                remoteDiagnosisInfoPopup.setCurrentOrientation(getOrientation());
                remoteDiagnosisInfoPopup.show(rootView);
                remoteDiagnosisInfoPopup.updateNetWorkInfo(getNetworkStateRes());
            } else {
                llRemoteDiagnosis.setVisibility(View.GONE);
                // Hiding the diagnosis only stops the handler loop; the popup object is kept for
                // reuse.
                stopNetWorkLooperRequest();
            }
            notifyFunctionMenuDialog(2, 100, isShowDiagnosis);
            notifyAddFunctionMenuList(100, isShowDiagnosis);
        } else if (item.getKey() == 101) {
            showToast(R.string.str_remote_desktop_copied);
            mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_复制");
        } else if (item.getKey() == 102) {
            mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_粘贴");
        } else if (item.getKey() == 103) {
            if (remoteCrfPopup == null) {
                remoteCrfPopup = new RemoteCrfPopup(getActivity(), mDesktopJni);
            }
            remoteCrfPopup.show(rootView);
            dismissOperationPopup();
            showOperation();
        } else if (item.getKey() == 104) {
            if (fpsPopup == null) {
                fpsPopup = new RemoteFpsPopup(getActivity(), mDesktopJni, false);
            }
            fpsPopup.show(rootView);
            dismissOperationPopup();
            showOperation();

        } else if (item.getKey() == 105) {
            // The hide-mouse toggle is refused in cursor mode, with a toast, before any state
            // changes.
            if (isCursor) {
                ToastUtils.showMouseUseToast(getActivity());
                return;
            }
            isCloseMouse = !isCloseMouse;
            SPUtils.putBoolean("remote_desktop_close_mouse" + mMiteBex, isCloseMouse, getActivity());
            // Visibility changes only when the GL layer is not using relative coordinates; the
            // flag is saved either way.
            if (mouse != null && !mDesktopView.isRelativeCoordinate()) {
                mouse.setVisibility(isCloseMouse ? View.GONE : View.VISIBLE);
            }
            // The menu item shows whether the mouse is visible, so it gets the inverse of
            // isCloseMouse.
            notifyFunctionMenuDialog(3, 105, !isCloseMouse);
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_鼠标", (isCloseMouse ? "开启" : "关闭"));
        } else if (item.getKey() == 110) {
            // Mode items 110, 111 and 112 ignore clicks on the mode already active, then call
            // changeMode with 13, 11 or 10.
            if (item.isChangeStatus()) {
                return;
            }
            if (mDesktopJni != null) {
                // Mode 13 needs JNI support; without it a toast is shown and the mode is
                // unchanged.
                if (!mDesktopJni.isSupportNewHDMode()) {
                    showToast(R.string.un_support_new_hd_mode);
                    return;
                }
                changeMode(13, false);
            }
        } else if (item.getKey() == 111) {
            if (item.isChangeStatus()) {
                return;
            }
            changeMode(11, false);
        } else if (item.getKey() == 112) {
            if (item.isChangeStatus()) {
                return;
            }
            changeMode(10, false);
        }
    }

    /**
     * Key 15 passes false and key 16 passes true. True makes switchMouseMode set isCursor, show
     * the scroller button and hide the mouse. Already-selected items return early.
     */
    private void setChangeCursor(FunctionItem item, boolean isTouch) {
        if (item.isChangeStatus()) {
            return;
        }
        switchMouseMode(isTouch);
        SPUtils.putBoolean("remote_desktop_mode_cursor" + mMiteBex, isTouch, getActivity());
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.setFunctionItemStatus(3, 15, !isTouch);
            mFunctionPcMenuDialog.setFunctionItemStatus(3, 16, isTouch);
            // When true is passed, the mouse toggle is marked off; when false is passed and no
            // cached hide flag exists, it follows isCloseMouse.
            if (isTouch) {//关闭/开启鼠标
                mFunctionPcMenuDialog.setFunctionItemStatus(3, 105, false);
            } else if (!isCacheCloseMouse()) {
                mFunctionPcMenuDialog.setFunctionItemStatus(3, 105, !isCloseMouse);
            }
            mFunctionPcMenuDialog.notifyFunctionItemSetChanged(3);
        }
        adJustAddFunctionMenuRv();
    }

    private int getCurrentDesktopMode() {
        // Falls back to the compression filter until onModeChange has stored a positive mode.
        return currentMode <= 0 ? CompressionBuild.getCompressModeFilter(mDesktopJni, mMiteBex, getActivity()) : currentMode;
    }

    @Override
    public void onReportMaxFps(int fps) {
        // The reported value is only logged; uploadFps always sends a cap of 30.
        LogUtil.i(LogUtil.TAG, " onReportMaxFps>>>> " + fps);
        uploadFps();
    }

    private void uploadFps() {
        CompressionBuild.buildMaxFPS(mDesktopJni, 30);
    }
    @Override
    protected void onChannelChange() {
        // After a channel switch, black screen, dark theme, sound and diagnosis are sent again
        // from the fields; states that are off or default are not resent.
        super.onChannelChange();
        if (isBlackScreen) {
            mDesktopJni.enableBlackScreen(true);
        }
        if (!isBackGround) {
            mDesktopJni.setDesktopTheme(false);
        }
        if (isOpenSound) {
            connectSoundPlugin();
        }
        startDiagnosis();
    }

    private void setNetWorkInfo() {
        // Updates the tip bar, and the popup if it is showing, then queues the next run, so this
        // loops every second until stopNetWorkLooperRequest.
        DiagnosticNetWorkInfoRes res = getNetworkStateRes();
        ivSmallDiagnosis.setImageResource(res.getSmallImageResId());
        tvDiagnosisSpeed.setText(res.getBandWidth());
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.updateNetWorkInfo(res);
        }
        startNetWorkLooperRequest();
    }

    private void startNetWorkLooperRequest() {
        if (mHandler != null) {
            // Clearing any queued message first keeps exactly one pending refresh even when
            // setNetWorkInfo is called from several places.
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(NETWORK_REQUEST_LOOPER, 1000);
        }
    }

    private void stopNetWorkLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
        }
    }

    @Override
    protected void changeVipChannelSuccess() {
        // Both channel callbacks update the field and mark item 31 in menu group 2 and the quick
        // list.
        isChangeVipChannel = true;
        notifyFunctionMenuDialog(2, 31, true);
        notifyAddFunctionMenuList(31, true);
    }

    @Override
    protected void changeP2PChannelSuccess() {
        isChangeVipChannel = false;
        notifyFunctionMenuDialog(2, 31, false);
        notifyAddFunctionMenuList(31, false);
    }

    /**
     * The position argument selects the menu group; the call is skipped when no category dialog
     * was built.
     */
    private void notifyFunctionMenuDialog(int position, int functionKey, boolean status) {
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.notifyItemPosition(position, functionKey, status);
        }
    }

    /**
     * Same as notifyFunctionMenuDialog but passes true as an extra first argument; the recording
     * stop callback uses this form.
     */
    private void notifySpecificFunctionMenuDialog(int position, int functionKey, boolean status) {
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.notifyItemPosition(true, position, functionKey, status);
        }
    }

    /**
     * Before the adapter exists there is nothing to refresh; initFunctionMenuList later copies
     * state from the fields.
     */
    private void notifyAddFunctionMenuList(int functionKey, boolean status) {
        if (mAddFunctionMenuAdapter != null) {
            setAddFunctionItemStatus(functionKey, status);
        }
    }

    /**
     * Every item with a matching key is updated and refreshed, not just the first.
     */
    private void setAddFunctionItemStatus(int functionKey, boolean status) {
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            for (int i = 0; i < mAddFunctionList.size(); i++) {
                FunctionItem functionItem = mAddFunctionList.get(i);
                if (functionItem != null) {
                    if (functionItem.getKey() == functionKey) {
                        functionItem.setChangeStatus(status);
                        mAddFunctionMenuAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Soft-keyboard input is re-enabled before the default keyboard opens, so a Bluetooth-keyboard
     * lock does not block it.
     */
    private void handleDefault() {
        enableKeyBoardInput();
        if (defaultKeyBoardPopup != null) {
            defaultKeyBoardPopup.show();
        }
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    private void handleUserDefined() {
        onUsedDefined();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the topmost layer in this order: loading, gesture guide, conversation,
        // category menu, edit popup, diagnosis popup, parallel dialog; with none showing it closes
        // the session. Always reports handled.
        if (getMainActivity().isShowLoadingPopup()) {
            backFragmentUI();
        } else if (isShowMotionPopup()) {//隐藏手势指南
            dismissMotionPopup();
        } else if (isConversationPopupShow()) {
            dismissConversationPopup();
        } else if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {//隐藏功能菜单
            mFunctionPcMenuDialog.dismiss();
        } else if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {//隐藏编辑功能界面
            // The edit popup is closed through sendHideEditPopup rather than dismiss.
            mEditFunctionMenuPopup.sendHideEditPopup();
        } else if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {//隐藏网络诊断界面
            remoteDiagnosisInfoPopup.dismiss();
        } else if(mParallelDialog != null && mParallelDialog.isShowing()) {
            mParallelDialog.dismiss();
        } else {
            closeRemoteDesktop();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch-down the GL layer is told to intercept touches at or below viewHeight,
            // if the keyboard asked for that in onChange.
            mDesktopView.setInterceptKeyBoardTouch(ev.getRawY() >= viewHeight && isIntercept);
            hideFunctionPcMenuDialog(ev, mFunctionPcMenuDialog);
            if (llRemoteDiagnosis != null) {
                // Touches inside the diagnosis tip bar skip the outside-touch hide, so the bar's
                // own click can toggle the popup.
                if (!UIUtils.isInFrame(llRemoteDiagnosis, ev.getRawX(), ev.getRawY())) {
                    hideRemoteDiagnosisInfoPopup(ev, remoteDiagnosisInfoPopup);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMouseClick(int operationType) {
        // Mouse buttons from the custom keyboard act only in cursor mode; touch mode shows a tip
        // instead.
        if (isCursor) {
            if (mDesktopView == null) {
                return;
            }
            if (KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT == operationType) {
                mDesktopView.handleLeftAction();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER == operationType) {
                mDesktopView.resetMiddleButtons();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT == operationType) {
                mDesktopView.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    private void showMenuPopBarOrKeyBoard() {
        // The custom keyboard button shows only when controlling and a keycode map is stored.
        if (defined_keyboard_view != null && isControl) {
            defined_keyboard_view.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns true when mMiteBex is empty or the stored keycode map for it is empty.
     */
    private boolean isEmpty() {
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(mMiteBex)) {
            isEmpty = RemoteDesktopUtils.isEmpty((HashMap) SPUtils.getObject("defined_keycode"
                    + mMiteBex, getActivity()));
        }
        return isEmpty;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu arrow is rotated only when the orientation actually changed; the quick list is
        // reset to its start on every configuration change.
        DesktopFunction.Orientation orientation = getOrientation();
        if (mOrientation != orientation) {
            rotateOperation();
        }
        mOrientation = orientation;
        adJustAddFunctionMenuRv();
    }

    private void adJustAddFunctionMenuRv() {
        // Scrolls to item 0 with no offset, then stops any fling still running.
        RecyclerView.LayoutManager layoutManager = mAddFunctionMenuRv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (mAddFunctionMenuRv != null) {
            mAddFunctionMenuRv.stopScroll();
        }
    }

    private void rotateOperation() {
        // Flips the menu button between 0 and 90 degrees; any other rotation goes to 90.
        if (spread_function == null) {
            return;
        }
        if (spread_function.getRotation() == 90) {
            spread_function.setRotation(0);
        } else {
            spread_function.setRotation(90);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the GL layer so key events reach the remote desktop after resuming.
        mDesktopView.requestFocus();
        if (isControl && BuildConfig.hasQ()) {//Android 10 及以上切回前台时同步剪切板
            // The first resume is skipped; later resumes sync the clipboard after one second.
            if (!isFirstInit && mHandler != null) {
                mHandler.postDelayed(() -> ClipboardUtils.asyncClipboard(mDesktopJni), 1000);
            }
        }
        if (isFirstInit) {
            isFirstInit = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void getBlackScreenStatus(boolean status) {
        super.getBlackScreenStatus(status);
        if (status != isBlackScreen && isSendBlackScreen) {//黑屏失败
            isBlackScreen = status;
            blackScreenDialog = UIUtils.showConfirmFullScreenDialog(getString(R.string.remote_desktop_black_screen_fail), getActivity());
        }
        // The pending flag clears on every reply, and the menus and toast follow the reported
        // state, not the requested one.
        isSendBlackScreen = false;
        notifyFunctionMenuDialog(1, 25, status);
        notifyAddFunctionMenuList(25, status);
        showToastMessage(status ? R.string.str_open_black_screen : R.string.str_close_black_screen);
    }

    @Override
    protected void blackScreenTimeOut() {
        // A timeout also clears the pending flag so black screen can be requested again.
        super.blackScreenTimeOut();
        isSendBlackScreen = false;
    }
    @Override
    protected void onDismissConversation() {
        // When the conversation popup closes, the operation bar it hid is restored.
        super.onDismissConversation();
        showOperation();
    }

    @Override
    public void showToastMessage(int messages) {
        showSingleToast(messages);
    }

    @Override
    public void showToastMessage(String messages) {
        showSingleToast(messages);
    }

    /**
     * Loading views are handled by the base UI, so these callbacks do nothing here.
     */
    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showLoadingView() {
    }

    /**
     * The system keyboard height and the on-screen keyboard view height are kept apart and summed
     * in changeMouseMoveHeight.
     */
    private int keyboardHeight = 0;
    private int keyboardViewHeight = 0;

    @Override
    public void onKeyBoardChange(int height) {
        // Either height change updates the mouse's move limit; for example 600 plus 120 gives 720.
        keyboardHeight = height;
        changeMouseMoveHeight();
    }

    @Override
    public void onKeyBoardViewChange(int height) {
        keyboardViewHeight = height;
        changeMouseMoveHeight();
    }

    private void changeMouseMoveHeight() {
        setMouseMoveHeight(keyboardHeight + keyboardViewHeight);
    }

    @Override
    public RemoteDesktopUIPresenter createPresenter() {
        return new RemoteDesktopUIPresenter();
    }

    @Override
    public void onDestroy() {
        // Restores soft-keyboard input, disposes the recording subscription, and stops the refresh
        // loop and diagnosis before popups are dismissed.
        super.onDestroy();
        enableKeyBoardInput();
        Subscribe.disposable(startRecordDisposable);
        stopNetWorkLooperRequest();
        stopDiagnosis();
        dismissAllPop();
        if (remoteDiagnosisInfoPopup != null) {
            remoteDiagnosisInfoPopup.disposable();
        }
        // The reference is dropped after dismissAllPop, which runs inside onDestroy, has dismissed
        // the dialog.
        blackScreenDialog = null;
        if (defaultKeyBoardPopup != null) {
            defaultKeyBoardPopup.removeViews();
        }
    }

    @Override
    public void dismissAllPop() {
        // Closes this screen's popups after the base ones; each helper checks for null and for
        // visibility.
        super.dismissAllPop();
        hideUserDefaultKeyboardEdit();
        dismissOperationPopup();
        dismissEditFunctionMenuPopup();
        dismissParallelDialog();
        if (blackScreenDialog != null) {
            blackScreenDialog.dismiss();
        }
    }

    @Override
    public void setLeavePage(boolean isLeave) {
        // Leaving the page restores the operation bar so it is visible on return.
        super.setLeavePage(isLeave);
        if (isLeave) {
            showOperation();
        }
    }

    /**
     * Receives clicks and popup callbacks through one object, so each path runs the same helpers
     * as handleFunction.
     */
    private class EventListener implements View.OnClickListener, KeyBoardDefaultUI.OnDismissListener, KeyBoardBall.KeyBallListener, FunctionPcMenuDialog.onCategoryMenuListener, RemoteDiagnosisInfoPopup.OnOperationListener, EditFunctionMenuPopup.IEditMenuPopupListener, FunctionTempMenuAdapter.OnAddMenuClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any click closes the free-tier tips popup first.
            dismissFreeTipsPopup(false);
            if (id == R.id.spread_function) {
                // The category dialog exists only after data setup, so the menu is refused with a
                // toast until latelyGetScreenInfo has run.
                if (isGetDataInfo) {
                    StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_menu");
                    mFunctionPcMenuDialog.setCurrentOrientation(getOrientation());
                    // The current mode is marked in the dialog before it is shown.
                    notifyDesktopFunction(getCurrentDesktopMode());
                    mFunctionPcMenuDialog.showDialog();
                    dismissOperation();
                } else {
                    showToast(R.string.loading_desktop_view_tips);
                }
            } else if (id == R.id.scroller_view) {
                handleScroller(scroller);
            } else if (id == R.id.defined_keyboard_view) {
                handleUserDefined();
            } else if (id == R.id.ll_diagnosis_tip) {
                // The tip bar toggles the diagnosis popup and always closes the category menu.
                if (remoteDiagnosisInfoPopup != null) {
                    if (remoteDiagnosisInfoPopup.isShowing()) {
                        remoteDiagnosisInfoPopup.dismiss();
                    } else {
                        dismissOperation();
                        remoteDiagnosisInfoPopup.setCurrentOrientation(getOrientation());
                        remoteDiagnosisInfoPopup.show(rootView);
                        remoteDiagnosisInfoPopup.updateNetWorkInfo(getNetworkStateRes());
                    }
                    dismissFunctionPopup();
                }
            }
            // Click tracking runs for every click, after the handlers above.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        @Override
        public void onAddMenuClick(View v, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunction(v, item);
        }

        @Override
        public void onCategoryMenuItemClick(View view, FunctionItem functionItem) {
            dismissFreeTipsPopup(false);
            handleFunction(view, functionItem);
        }

        @Override
        public void onDismissCategoryDialog() {
            showOperation();
        }

        @Override
        public void onDismissKeyBoard() {
            // When the editor closes while the page is still active, the custom keyboard is shown;
            // if the page is being left, only the bar is restored.
            if (!isLeavePage) {
                if (remoteDesktopUtils == null) {
                    remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
                }
                remoteDesktopUtils.showKeyboardSwitchView(rootView, getActivity(), mEventListener);
                if (usedDefinedFunView != null) {
                    usedDefinedFunView.showKeycodeDefinedView();
                }
                isShowKeyBoard = true;
            } else {
                showOperation();
            }
        }

        @Override
        public void defaultKeyboard() {
            if (usedDefinedFunView != null) {
                usedDefinedFunView.hideKeycodeDefinedView();
            }
            remoteDesktopUtils.hideKeyboardSwitchView();
            showUserDefaultKeyboardEdit();
        }

        @Override
        public void exit() {
            if (usedDefinedFunView != null) {
                usedDefinedFunView.hideKeycodeDefinedView();
            }
            remoteDesktopUtils.hideKeyboardSwitchView();
            isShowKeyBoard = false;
            showMenuPopBarOrKeyBoard();
            showOperation();
            adJustAddFunctionMenuRv();
            setMouseFunctionListSize();
        }

        @Override
        public void showOperationView() {
            if (!isShowKeyBoard) {
                showOperation();
            }
        }

        @Override
        public void onEditMenuClick() {
            // With a gamepad in use the orientation checks are skipped; otherwise multi-window and
            // auto-rotate stop editing, and portrait is forced to landscape.
            if(!GamePadSwitchUtils.isGamePadUse(getActivity())) {
                if (isMagicWindow()) {
                    applyMagicTip(mParallelDialog);
                    return;
                } else if(isAccelerometerRotation()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                } else {
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        isRotateLandScape = true;
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
            if (mEditFunctionMenuPopup != null) {
                // Key 12 is inserted at index 1 when a keycode map exists, and key 27 at 1 or 2 in
                // cursor mode. Example from [150, 11] with a map in cursor mode: [150, 12, 11],
                // then [150, 12, 27, 11].
                if (isControl && !isEmpty()) {
                    if(!isHasFunctionItem(mEditFunctionList, 12)) {
                        mEditFunctionList.add(1, new FunctionItem(12, true));
                    }
                } else {
                    removeFunctionItem(mEditFunctionList, 12);
                }
                if (isControl && isCursor) {
                    if(!isHasFunctionItem(mEditFunctionList, 27)) {
                        mEditFunctionList.add(isEmpty() ? 1 : 2, new FunctionItem(27, true));
                    }

                } else {
                    removeFunctionItem(mEditFunctionList, 27);
                }
                mEditFunctionMenuPopup.setFunctionItemList(mEditFunctionList);
                mEditFunctionMenuPopup.show(rootView);
            }
            dismissOperationPopup();
            // After a forced rotation, hiding the bar waits 500 ms so it does not run before the
            // rotation.
            if(isRotateLandScape) {
                getMainHandler().postDelayed(() -> dismissOperation(), 500);
            } else {
                dismissOperation();
            }
            StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        @Override
        public void onClickRemoteHelp() {
            dismissFunctionPopup();
            showOperation();
            showMotionPopup();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_手势指南");
        }

        @Override
        public void onExitEditMenu() {
            initFunctionMenuList();
            if(isRotateLandScape && !isAccelerometerRotation()) {
                isRotateLandScape = false;
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(() -> showOperation(), 500);
                } else {
                    showOperation();
                }
            } else {
                showOperation();
            }
        }
    }
}
