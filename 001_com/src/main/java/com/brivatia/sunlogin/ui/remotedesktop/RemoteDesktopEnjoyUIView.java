/*
 * Runs the remote desktop screen in both control and view-only mode (isControl), from the surface
 * with its mouse and scroller overlays to the menus built around it. Once the loading popup first
 * closes, it builds the category dialog, the edit popup, the quick-add list and the keyboard
 * views, and taps from all of them reach handleFunction through the one EventListener. Toggle
 * state for sound, black screen, diagnosis, channel and desktop theme lives in fields here and is
 * pushed into both the category dialog and the quick-add list so they match. The game keyboard and
 * the edit menu force landscape and restore portrait on exit, with 500 ms delays so rotation ends
 * before the operation bar changes. A main-looper Handler refreshes network diagnostics every
 * second while diagnosis is on, and onDestroy stops that loop, recording and every popup.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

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
import com.brivatia.sunlogin.interfaces.OnEnjoyKeyBoardListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.popup.EditFunctionMenuPopup;
import com.brivatia.sunlogin.popup.RemoteCrfPopup;
import com.brivatia.sunlogin.popup.RemoteDiagnosisInfoPopup;
import com.brivatia.sunlogin.popup.RemoteFpsPopup;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.ui.guide.component.GameKeyboardComponent;
import com.brivatia.sunlogin.ui.mapping.GamePadSwitchPopup;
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
import com.brivatia.sunlogin.widget.guideview.Guide;
import com.brivatia.sunlogin.widget.guideview.GuideBuilder;
import com.brivatia.sunlogin.xmlview.DefaultEnjoyKeyboardView;
import com.brivatia.sunlogin.xmlview.DefaultEnjoyNoInputView;
import com.brivatia.sunlogin.xmlview.DefaultKeyboardView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the UI contract it implements the keyboard, game pad, fps and mouse-button callbacks, so
 * the views made in initKeyBoardFunc can be handed this object as their listener and call straight
 * back into it.
 */
public class RemoteDesktopEnjoyUIView extends RemoteDesktopBaseUI<RemoteDesktopUIContract.IRemoteDesktopUIView,
        RemoteDesktopUIPresenter>
        implements RemoteDesktopUIContract.IRemoteDesktopUIView,
        OnEnjoyKeyBoardListener, KeyBoardViewChangeListener, DefaultKeyboardView.onKeyBoardListener,
        GamePadSwitchPopup.IOperationListener, IReportMaxFpsListener, UsedDefinedFunView.OnMouseBtnClickListener {
    private static final String TAG = "RemoteDesktopEnjoyUIView";
    /**
     * The only message code mHandler handles; startNetWorkLooperRequest removes any queued copy
     * before posting the next, so at most one refresh is pending at a time.
     */
    private static final int NETWORK_REQUEST_LOOPER = 1;

    private GlSurfaceMaskLayer mDesktopView;
    private WaveRelativeLayout mWaveRelativeLayout;
    private FunctionPcMenuDialog mFunctionPcMenuDialog;
    private RemoteDiagnosisInfoPopup remoteDiagnosisInfoPopup;
    private RemoteCrfPopup remoteCrfPopup;
    private RemoteFpsPopup fpsPopup;
    private EditFunctionMenuPopup mEditFunctionMenuPopup;
    private FunctionTempMenuAdapter mAddFunctionMenuAdapter;
    private android.app.Dialog blackScreenDialog;
    private GamePadSwitchPopup gamePadSwitchPopup;
    private DefaultKeyboardView defaultKeyBoardPopup;
    private RecyclerView mAddFunctionMenuRv;
    private ImageView ivSmallDiagnosis, spread_function, scroller_view;
    private View operation_view;
    /**
     * Screen y boundary reported through onChange; a touch down at or below it is sent to the
     * keyboard only while isIntercept is also true.
     */
    private int viewHeight;
    private Mouse mouse;
    private Scroller scroller;
    private Activity mActivity;
    private ViewGroup rootView;
    /**
     * Summed with keyboardViewHeight in changeMouseMoveHeight; for example 600 and 120 give a
     * mouse move limit of 720.
     */
    private int keyboardHeight = 0;
    private int keyboardViewHeight = 0;
    private TextView tvDiagnosisSpeed;
    private ImageView defined_keyboard_view;
    private LinearLayout llRemoteDiagnosis;
    //是否修改光标状态标识
    private boolean isChangeCursor;
    /**
     * Compression mode last reported to onModeChange; it stays 0 until then, and
     * getCurrentDesktopMode falls back to CompressionBuild for any value of 0 or less.
     */
    private int currentMode;
    //被控端桌面背景状态
    private boolean isBackGround = true;
    /**
     * Persisted per mMiteBex under "remote_desktop_close_mouse" when item 105 is tapped;
     * switchMouseMode also reads the cached value directly.
     */
    private boolean isCloseMouse;
    //判断是否拦截事件
    private boolean isIntercept;
    private boolean isChangeVipChannel;
    private boolean isOpenSound;
    private boolean isBlackScreen;
    private boolean isShowDiagnosis;
    //是否显示键盘
    private boolean isShowKeyBoard;
    //是否从输入框事件返回
    private boolean isFromInput;
    //是否发送黑屏
    private boolean isSendBlackScreen;
    //记住键盘拦截之前状态
    private boolean lastCursorStatus;
    /**
     * Set once, when the loading popup first closes; until then a tap on spread_function only
     * shows a loading toast instead of opening the category dialog.
     */
    private boolean isGetDataInfo = false;
    /**
     * Makes initLatelyData run once, whichever of onEnumScreen or latelyGetScreenInfo reaches it
     * first.
     */
    private boolean isGetPluginInfo = false;
    /**
     * filterEditorFunc is applied to a cached edit list only once per instance, even though
     * initFunctionMenuList runs again after every edit.
     */
    private boolean isFilterFunctionItem = false;
    /**
     * Set when the edit menu forced landscape from portrait, so onExitEditMenu knows it must
     * request portrait again.
     */
    private boolean isEditMenuRotate = false;
    /**
     * Same role as isEditMenuRotate for the game keyboard; cleared in onGamePadExit.
     */
    private boolean isGameKeyboardRotate = false;
    /**
     * True while system keyboard input is disabled because a bluetooth keyboard was connected at
     * init; enableKeyBoardInput re-enables it once and clears the flag.
     */
    private boolean isDisableKeyboardInput = false;
    //是否首次初始化
    private boolean isFirstInit;
    /**
     * A single listener instance handed to every view, popup and adapter, so all their callbacks
     * reach this class through the same object.
     */
    private RemoteDesktopEnjoyUIView.EventListener mEventListener = new EventListener();
    /**
     * Not final: getEditCache can replace it with the cached list and initFunctionMenuList with
     * the filtered one, so other code must read the field, not keep a copy.
     */
    private List<FunctionItem> mEditFunctionList = new ArrayList<>();
    /**
     * Final, so it is cleared and refilled in place on every rebuild instead of being reassigned.
     */
    private final List<FunctionItem> mAddFunctionList = new ArrayList<>();
    //开始录屏
    private Disposable startRecordDisposable;
    private Handler mHandler;
    private DesktopFunction.Orientation mOrientation;
    private DefaultEnjoyKeyboardView defaultEnjoyKeyboardView;
    private DefaultEnjoyNoInputView defaultEnjoyNoInputView;
    private Guide gameKeyboardGuide;
    private UsedDefinedFunView usedDefinedFunView;
    private KeyBoardDefaultUI mRemoteKeyBoardDefaultUI;
    private ParallelDialog mParallelDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first load so loadOrientationByUser forces its landscape step only once.
        isFirstInit = true;
        mActivity = getActivity();
        // Starting value for the comparison in onConfigurationChanged, which rotates the menu icon
        // only when the orientation really changed.
        mOrientation = DesktopFunction.Orientation.VERTICAL;

        // The analytics screen label differs between control and view-only sessions.
        StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_界面" : "远程观看_界面");
        setUpHandler();
    }

    private void setUpHandler() {
        // Bound to the main looper, so setNetWorkInfo runs on the UI thread and can update views
        // directly.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NETWORK_REQUEST_LOOPER:
                        setNetWorkInfo();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once; a later call returns the same rootView with
        // its listeners and state kept.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_enjoy_ui, container,
                    false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(ViewGroup rootView) {
        mDesktopView = rootView.findViewById(R.id.remote_desktop_view);
        TextView tips = rootView.findViewById(R.id.tips);
        RemoteDesktopSurfaceView surface = rootView.findViewById(R.id.surface);
        mDesktopView.setTip(tips);
        mWaveRelativeLayout = rootView.findViewById(R.id.layout);
        // Any touch on the desktop closes the game pad operation panel; returning false lets the
        // touch still reach the desktop view's own handling.
        mDesktopView.setOnTouchListener((view, motionEvent) -> {
            if (gamePadSwitchPopup != null) {
                gamePadSwitchPopup.dismissOperation();
            }
            return false;
        });
        mDesktopView.setOnClickListener(mEventListener);
        mouse = rootView.findViewById(R.id.remote_desktop_mouse);
        scroller = rootView.findViewById(R.id.remote_desktop_circle);
        // The base class gets the root, desktop view and mouse before the surface listener and
        // mouse are set up, since those later steps work on the registered views.
        setRootView(rootView, mDesktopView, mouse);
        setSurfaceViewCreateListener(surface, mDesktopJni);
        initMouse(mouse, scroller);

        spread_function = rootView.findViewById(R.id.spread_function);
        spread_function.setOnClickListener(mEventListener);

        scroller_view = rootView.findViewById(R.id.scroller_view);
        scroller_view.setOnClickListener(mEventListener);

        defined_keyboard_view = rootView.findViewById(R.id.defined_keyboard_view);
        defined_keyboard_view.setOnClickListener(mEventListener);

        operation_view = rootView.findViewById(R.id.operation_view);
        mAddFunctionMenuRv = rootView.findViewById(R.id.rv_add_function_menu);

        ivSmallDiagnosis = rootView.findViewById(R.id.iv_small_diagnosis);
        tvDiagnosisSpeed = rootView.findViewById(R.id.tv_diagnosis_speed);
        llRemoteDiagnosis = rootView.findViewById(R.id.ll_diagnosis_tip);
        llRemoteDiagnosis.setOnClickListener(mEventListener);
        // The "show_parallel_dialog" preference is reset to false every time the view is built.
        SPUtils.putBoolean("show_parallel_dialog", false, mActivity);
        mParallelDialog = new ParallelDialog(mActivity, true);

        // Each max-fps report from the native side re-runs uploadFps, which re-applies the fps cap
        // for the current compression mode.
        mDesktopJni.setReportMaxFpsListener(this::onReportMaxFps);

        if (operation_view != null) {
            operation_view.setVisibility(View.VISIBLE);
        }
        // Only a controlling session attaches the desktop view to the activity, sets the platform
        // and chooses a pointer mode; view-only sessions skip all input setup.
        if (isControl) {
            mDesktopView.attachToActivity(getActivity());
            mDesktopView.setPlatform(getPlatform());
            showMenuPopBarOrKeyBoard();
            // The cached close-mouse flag is read before switchMouseMode, which uses it to decide
            // whether the on-screen mouse is shown.
            isCloseMouse = isCacheCloseMouse();
            switchMouseMode(isCursor);
        }
    }

    private void switchMouseMode(boolean isMouseCursor) {
        switchMouseMode(isMouseCursor, false);
    }

    /**
     * Cursor mode hides the on-screen mouse, shows scroller_view and turns off the wave drawing;
     * touch mode does the reverse, with the mouse hidden if it is closed. Example: touch mode with
     * the mouse open gives mouse VISIBLE, scroller_view GONE, wave drawing on and applyMode(2,
     * ...).
     */
    private void switchMouseMode(boolean isMouseCursor, boolean isTemporary) {
        StatisticUtil.onEvent(getActivity(), isMouseCursor ? "_remote_desktop_change_cursor_model"
                : "_remote_desktop_change_touch_model");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_手势模式", (isMouseCursor ? "指针" : "触摸"));
        mouse.setVisibility((isMouseCursor || isCacheCloseMouse()) || isCloseMouse ? View.GONE : View.VISIBLE);
        scroller_view.setVisibility(!isMouseCursor ? View.GONE : View.VISIBLE);
        scroller.setVisibility(View.GONE);
        mWaveRelativeLayout.isEnableDraw(!isMouseCursor);
        //1 指针模式，2 触摸模式
        mDesktopView.applyMode(isMouseCursor ? 1 : 2, isTemporary);
        // A temporary switch changes the desktop view's mode but leaves isCursor alone, so code
        // that reads isCursor still sees the user's chosen mode.
        if (!isTemporary) {
            isCursor = isMouseCursor;
        }
    }

    @Override
    public void onEnumScreen(int num) {
        super.onEnumScreen(num);
        // Screen enumeration can arrive before the loading popup closes; the guard in
        // initLatelyData keeps the menus from being built twice.
        initLatelyData();
    }

    private void latelyGetScreenInfo() {
        // Runs once per instance; the clipboard monitor is started only when controlling, before
        // the guides and the menu data.
        if (!isGetDataInfo) {
            isGetDataInfo = true;
            if (isControl) {
                ClipboardUtils.startClipMonitorService(getActivity(), pluginIndex);
            }
            showGuideView();
            initLatelyData();
        }
    }

    /**
     * 后续获取滞后数据
     */
    private void initLatelyData() {
        // Builds the menus, the keyboard views and the operation bar once; later calls do nothing.
        if (!isGetPluginInfo) {
            isGetPluginInfo = true;
            //获取功能分类数据
            initData();
            //初始化自定义键盘操作View
            initKeyBoardFunc();
            showOperation();

        }
    }

    /**
     * Everything built here is control-only, so in view-only mode these fields stay null, and the
     * code in this class that uses them checks for null first.
     */
    private void initKeyBoardFunc() {
        if (isControl) {
            //初始化自定义键盘
            defaultEnjoyKeyboardView = new DefaultEnjoyKeyboardView(getActivity(), mDesktopView,
                    rootView, getObjectMap(), isHideFunction(), mDesktopJni);
            defaultEnjoyKeyboardView.setOnKeyBoardStatusListener(this);
            defaultEnjoyKeyboardView.setOnKeyBoardChangeListener(this);

            defaultEnjoyNoInputView = new DefaultEnjoyNoInputView(getActivity(), mDesktopView);
            defaultEnjoyNoInputView.setOnKeyBoardStatusListener(this);
            defaultEnjoyNoInputView.setOnKeyBoardChangeListener(this);

            //游戏键盘
            gamePadSwitchPopup = new GamePadSwitchPopup(getActivity(), rootView, getUserName(), mDesktopJni);
            gamePadSwitchPopup.setOnEditorListener(this);

            //初始化普通工具栏自定义键盘按键控件
            defaultKeyBoardPopup = new DefaultKeyboardView(getActivity(), mDesktopView,
                    rootView, getObjectMap(), true, isHideFunction(), mDesktopJni);
            defaultKeyBoardPopup.setOnKeyBoardStatusListener(this);
            defaultKeyBoardPopup.setOnKeyBoardChangeListener(this);
            //初始化指定按键码的自定义键盘
            usedDefinedFunView = new UsedDefinedFunView(getActivity(), mDesktopView, rootView,
                    mMiteBex, mDesktopJni);
            usedDefinedFunView.setOnMouseBtnClickListener(this);
            mRemoteKeyBoardDefaultUI = new KeyBoardDefaultUI(getActivity(), getObjectMap(), mMiteBex);
            mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
        }
    }

    private void showGuideView() {
        // Shows at most one guide per load, in a fixed order: the edit-menu guide until its flag
        // is set, then the transfer guide until its flag is set, then the game keyboard guide.
        boolean isHasEditMenuGuide = SPUtils.getBoolean("show_edit_menu_tip_dialog", false, mActivity);
        boolean isHasEntGuide = SPUtils.getBoolean("open_vip_private_channer", false, mActivity);
        if (!isHasEditMenuGuide) {
            showEditMenuGuide();
        } else if (!isHasEntGuide) {
            showBgpTransGuide();
        } else {
            showGameKeyboardGuide();
        }
    }

    /**
     * Order matters: the category dialog is built from the filtered source data first, then the
     * edit popup, then the quick-add list, which reads toggle fields and the edit cache.
     */
    private void initData() {
        //分类过滤数据
        List<FunctionItem> list = RemoteDesktopOperationUtils.getFilterSourceData(mDesktopJni, isCursor, isControl,
                isHideFunction(), isShowBgpTransform(), getPackageConfig(), isMiteBex(), true, isCacheCloseMouse(),
                RemoteDeviceUtils.isCloudDesktop(mHost));
        classifyData(list);
        //编辑功能
        initEditFunctionMenu();
        //功能添加菜单
        initFunctionMenuList();

        // A connected bluetooth keyboard disables on-screen keyboard input; opening the default or
        // game keyboard turns it back on through enableKeyBoardInput.
        if (isControl && BluetoothConnectUtils.isConnectedBlueToothKeyBoard(getActivity())) {
            isDisableKeyboardInput = true;
            UIUtils.disableKeyboardInput(getActivity());
        }
    }

    /**
     * 处理分类数据
     *
     * @param list 源数据
     */
    private void classifyData(List<FunctionItem> list) {
        // With a null or empty source list no dialog is built and mFunctionPcMenuDialog stays
        // null, which is why its callers check it first.
        if (list != null && list.size() > 0) {
            List<FunctionMenu> classifyList = RemoteDesktopOperationUtils.getClassifyData(list, isControl, getActivity());
            mFunctionPcMenuDialog = new FunctionPcMenuDialog(getActivity(), isControl, isHideFunction(), classifyList,
                    getOrientation(), mDesktopJni);
            mFunctionPcMenuDialog.setOnCategoryMenuListener(mEventListener);
        }
    }

    private void initEditFunctionMenu() {
        List<FunctionItem> list = RemoteDesktopOperationUtils.getEditorFunctionMenu(isControl, mDesktopJni,
                isHideFunction(), isShowBgpTransform(), isMacPlatform(), isMiteBex(), true, RemoteDeviceUtils.isCloudDesktop(mHost));
        // The popup gets the current edit-cache key, the same key getEditCache reads when the
        // quick list is rebuilt after editing.
        mEditFunctionMenuPopup = new EditFunctionMenuPopup(getActivity(), RemoteDesktopOperationUtils.getPcCacheEditKey(isControl),
                true, list);
        mEditFunctionMenuPopup.setOnEditMenuPopupListener(mEventListener);
    }

    /**
     * 初始化功能快捷添加菜单
     */
    private void initFunctionMenuList() {
        // The quick-add list is rebuilt from nothing on each call, at first load and again from
        // onExitEditMenu.
        if (mAddFunctionList != null) {
            mAddFunctionList.clear();
        }
        //如果缓存没有编辑功能数据，走PC端编辑默认模式
        if (getEditCache() == null) {
            if (mEditFunctionList != null) {
                mEditFunctionList.clear();
                mEditFunctionList.add(new FunctionItem(150, true));
                if (isControl) {
                    mEditFunctionList.add(new FunctionItem(11, false));
                    mAddFunctionList.add(new FunctionItem(11, false));
                    if (RemoteDesktopOperationUtils.isGameBoardDefaultAdd()) {
                        mEditFunctionList.add(new FunctionItem(14, false));
                        mAddFunctionList.add(new FunctionItem(14, false));
                    }
                }
            }
        } else {
            if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
                // A cached list is filtered for the current host features only the first time; the
                // flag stops later rebuilds from filtering again.
                if (!isFilterFunctionItem) {
                    isFilterFunctionItem = true;
                    mEditFunctionList = RemoteDesktopOperationUtils.filterEditorFunc(mDesktopJni, mEditFunctionList,
                            isShowBgpTransform(), isHideFunction(), isMacPlatform(), isMiteBex(),
                            RemoteDeviceUtils.isCloudDesktop(mHost));
                }
                // Non-default cached items go into the quick list with their on/off state copied
                // from this screen's fields, so a toggle made from the category dialog also shows
                // on the quick-add button.
                for (int i = 0; i < mEditFunctionList.size(); i++) {
                    FunctionItem functionItem = mEditFunctionList.get(i);
                    if (functionItem != null) {
                        if (!functionItem.isDefault()) {
                            //如果列表中功能键跟状态栏功能一致，这把状态栏的状态赋值给列表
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
                        } else {
                            // Among default items only key 11 is turned non-default and shown;
                            // other default items, such as 150, never reach the quick list.
                            if (functionItem.isDefault() && (functionItem.getKey() == 11)) {
                                functionItem.setDefault(false);
                                mAddFunctionList.add(functionItem);
                            }
                        }
                    }

                }
            }
        }
        //展示顶部功能菜单
        showAddFunctionRv();
        // The quick list must be final before its size is handed to the mouse, which counts it.
        setMouseFunctionListSize();
    }

    /**
     * Prefers the list under the old cache key: it is moved to the current key, with item 14 added
     * when needed, and the old entry is deleted, so the migration happens once.
     */
    private List<FunctionItem> getEditCache() {
        try {
            Object cacheObj = SPUtils.getObject(RemoteDesktopOperationUtils.getOldPcCacheEditKey(isControl), mActivity);
            Object object = SPUtils.getObject(RemoteDesktopOperationUtils.getPcCacheEditKey(isControl), mActivity);
            if (cacheObj != null) {
                mEditFunctionList = (List<FunctionItem>) cacheObj;
                if (RemoteDesktopOperationUtils.isGameBoardDefaultAdd() && !isHasFunctionItem(mEditFunctionList, 14)) {
                    // Item 14 goes at index 2 when the list has at least two items, otherwise at
                    // the end; [150, 11] becomes [150, 11, 14] and [150, 11, 12] becomes [150, 11,
                    // 14, 12].
                    if (mEditFunctionList.size() >= 2) {
                        mEditFunctionList.add(2, new FunctionItem(14, false));
                    } else {
                        mEditFunctionList.add(new FunctionItem(14, false));
                    }
                }
                SPUtils.putObject(RemoteDesktopOperationUtils.getPcCacheEditKey(isControl), mEditFunctionList, mActivity);
                SPUtils.remove(RemoteDesktopOperationUtils.getOldPcCacheEditKey(isControl), mActivity);
            } else if (object != null) {
                // If neither key has a value, mEditFunctionList keeps its in-memory contents, so
                // after the default path has filled it, later calls return that list and take the
                // cached branch.
                mEditFunctionList = (List<FunctionItem>) object;
            }
            // An empty or missing list, or any exception while reading or casting, yields null,
            // which sends initFunctionMenuList down the default path.
            return mEditFunctionList == null || mEditFunctionList.size() == 0 ? null : mEditFunctionList;
        } catch (Exception exception) {
            return null;
        }
    }

    private void showAddFunctionRv() {
        // An empty quick list hides the RecyclerView instead of showing an empty strip.
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            if (mAddFunctionMenuAdapter == null) {
                mAddFunctionMenuAdapter = new FunctionTempMenuAdapter(mActivity, true, true,
                        R.layout.function_add_menu_item_view, mAddFunctionList);
                mAddFunctionMenuAdapter.setOnAddMenuClickListener(mEventListener);
                // reverseLayout is true, so position 0 is drawn at the far end from the top and
                // the list grows back from there; scrollToPosition(0) below brings that first item
                // into view.
                mAddFunctionMenuRv.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, true));
                // The spacing decoration is added only when none exists, so rebuilding the adapter
                // does not stack gaps.
                if (mAddFunctionMenuRv.getItemDecorationCount() == 0) {
                    mAddFunctionMenuRv.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10, mActivity), true));
                }
                mAddFunctionMenuRv.setAdapter(mAddFunctionMenuAdapter);
            } else {
                // Once the adapter exists, later rebuilds only pass it the refilled list and
                // refresh it.
                mAddFunctionMenuAdapter.setDataAndRefresh(mAddFunctionList);
            }
            mAddFunctionMenuRv.scrollToPosition(0);
            mAddFunctionMenuRv.setVisibility(View.VISIBLE);
        } else {
            mAddFunctionMenuRv.setVisibility(View.GONE);
        }
    }

    /**
     * 点击鼠标左、中、右键
     *
     * @param keyCode 左右中键
     */
    @Override
    public void onMouseClick(int keyCode) {
        // Mouse buttons from the keycode keyboard work only in cursor mode; in touch mode the user
        // gets a hint toast instead.
        if (isCursor) {
            if (mDesktopView == null) {
                return;
            }
            if (KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT == keyCode) {
                mDesktopView.handleLeftAction();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER == keyCode) {
                mDesktopView.resetMiddleButtons();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT == keyCode) {
                mDesktopView.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    private void setMouseFunctionListSize() {
        if (isControl && mouse != null) {
            // The mouse is told how many quick items lie above it, plus 2 when no custom keycodes
            // are stored or 3 when the custom keyboard button is shown; 3 quick items with stored
            // keycodes give 6.
            mouse.setFunctionListSize(mAddFunctionList.size() + (isEmpty() ? 2 : 3));
        }
    }

    /**
     * 通用方法，初始化菜单功能状态
     */
    private void notifyDesktopFunction(int mode) {
        // Maps a compression mode to the dialog item that marks it: 13 to 110, 11 to 111, 10 to
        // 112; any other mode updates nothing, and handleFunction maps the items back the same
        // way.
        if (13 == mode) {
            mFunctionPcMenuDialog.notifyDesktopFunctionItemStatus(110);
        } else if (11 == mode) {
            mFunctionPcMenuDialog.notifyDesktopFunctionItemStatus(111);
        } else if (10 == mode) {
            mFunctionPcMenuDialog.notifyDesktopFunctionItemStatus(112);
        }
    }

    @Override
    protected void onModeChange(int modeType) {
        // The mode is stored per mMiteBex, and the dialog's group 4 is refreshed only while it is
        // showing, since a closed dialog gets notifyDesktopFunction when next opened.
        SPUtils.putInt("remote_desktop_mode_type" + mMiteBex, modeType, getActivity());
        this.currentMode = modeType;
        if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            notifyDesktopFunction(this.currentMode);
            mFunctionPcMenuDialog.notifyFunctionItemSetChanged(4);
        }
        showToast(R.string.str_desktop_change_mode_success);
    }

    private void dismissOperationUnLock() {
        if (operation_view != null) {
            operation_view.setVisibility(View.GONE);
        }
        // Hiding the operation bar locks the current screen orientation, while showOperation hands
        // orientation control back to the user.
        setOrientationLockScreen();
    }

    private void dismissOperation() {
        if (operation_view != null) {
            operation_view.setVisibility(View.GONE);
        }
        setOrientationLockScreen();
    }

    private void showOperation() {
        if (operation_view != null) {
            operation_view.setVisibility(View.VISIBLE);
        }
        setOrientationByUser();
    }

    @Override
    public void onNewFrame(int num) {
        super.onNewFrame(num);
    }

    @Override
    protected void updateHeightDifferences(int heightDifferences, Rect rect) {
        super.updateHeightDifferences(heightDifferences, rect);
        // Landscape height changes go to the two landscape keyboard views and portrait ones to
        // defaultKeyBoardPopup, so only the view that can be on screen is adjusted.
        if (defaultEnjoyKeyboardView != null && isOrientationHorizontal()) {
            defaultEnjoyKeyboardView.updateHeightDifferences(heightDifferences, rect);
        }
        if (defaultEnjoyNoInputView != null && isOrientationHorizontal()) {
            defaultEnjoyNoInputView.updateHeightDifferences(heightDifferences, rect);
        }
        if (defaultKeyBoardPopup != null && !isOrientationHorizontal()) {
            defaultKeyBoardPopup.updateHeightDifferences(heightDifferences, rect);
        }
    }

    /**
     * 是否横屏
     *
     * @return boolean
     */
    private boolean isOrientationHorizontal() {
        return getOrientation() == DesktopFunction.Orientation.HORIZONTAL;
    }

    @Override
    public void onChange(int viewHeight, boolean isIntercept) {
        // The keyboard views report their top edge and whether touches below it belong to them;
        // dispatchTouchEvent applies both values.
        this.viewHeight = viewHeight;
        this.isIntercept = isIntercept;
    }

    /**
     * 游戏键盘编辑
     */
    @Override
    public void onEditView() {
        // Entering game keyboard edit closes any text input and hides the diagnosis badge;
        // onExistEditor shows the badge again.
        exitInputKeyBoard();
        hideDiagnosisSign();
    }

    /**
     * 退出游戏手柄
     */
    @Override
    public void onGamePadExit() {
        // Leaving the game pad closes text input, turns relative mouse mode off and restores the
        // pointer mode saved when the game keyboard opened.
        exitInputKeyBoard();
        isShowKeyBoard = false;
        if (mDesktopView.isRelativeCoordinate()) {
            mDesktopView.enableRelativeMode(false);
        }
        onChangeCursor(true);
        // Portrait is requested again only when this class forced landscape and auto-rotate is
        // off; the operation bar waits 500 ms so it appears after the rotation.
        if (isGameKeyboardRotate && !isAccelerometerRotation()) {
            isGameKeyboardRotate = false;
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getMainHandler().postDelayed(this::showOperation, 500L);
            } else {
                showOperation();
            }
        } else {
            showOperation();
        }
    }

    @Override
    public void onShowDefaultKeyboard() {
        // Only in landscape; isFromInput makes the next onExit go back to the game keyboard
        // instead of leaving the game pad.
        if (isOrientationHorizontal() && defaultEnjoyNoInputView != null) {
            isFromInput = true;
            defaultEnjoyNoInputView.show();
        }
    }

    @Override
    public void onGameAngleChange(boolean isMicro, int handle, int mouseSpeedX, int mouseSpeedY) {
        // Relative mode is toggled only when it differs from the request, and mouse speed is
        // applied either way; in absolute mode a handle of 1 selects cursor mode and any other
        // value selects touch mode.
        if (mDesktopView.isRelativeCoordinate() != isMicro) {
            mDesktopView.enableRelativeMode(isMicro);
        }
        mDesktopView.setMouseSpeed(mouseSpeedX, mouseSpeedY);
        if (!isMicro) {
            switchMouseMode(handle == 1);

        }
    }

    /**
     * 触摸点击操作，左右中键处理
     *
     * @param keyCode 左右中键
     * @param isDown  是否按下
     */
    @Override
    public void onOperationKey(int keyCode, boolean isDown) {
        // In touch mode the buttons act only when isBigMouse() is true; in cursor mode they press
        // or release at the cursor; the scroll codes move the wheel one step in either mode.
        if (mDesktopView == null) {
            return;
        }
        if (keyCode == KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT) {
            if (!isCursor) {
                if (isBigMouse()) {
                    onMouseLeftClick(isDown);
                }
            } else {
                mDesktopView.sendLeftButtonAtCursor(isDown);
            }
        } else if (keyCode == KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT) {
            if (!isCursor) {
                if (isBigMouse()) {
                    onMouseRightClick(isDown);
                }
            } else {
                mDesktopView.sendRightButtonAtCursor(isDown);
            }
        } else if (keyCode == KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER) {
            if (!isCursor) {
                if (isBigMouse()) {
                    onMouseCenterDown(isDown);
                }
            } else {
                mDesktopView.sendMiddleButtonAtCursor(isDown);
            }
        } else if (keyCode == KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN) {
            mDesktopView.scrollWheelStep(false);
        } else if (keyCode == KeyCommandCode.COMMAND_OPERATION_SCROLL_UP) {
            mDesktopView.scrollWheelStep(true);
        }
    }

    public void onChangeCursor(boolean isRestore) {
        // Does nothing while relative mouse mode is on. With isRestore false it saves isCursor and
        // switches to cursor mode; with true it restores the saved mode only if a switch was
        // recorded. Example: in touch mode, open then restore ends back in touch mode.
        if (mDesktopView.isRelativeCoordinate()) {
            return;
        }
        if (isRestore) {
            if (isChangeCursor) {
                switchMouseMode(lastCursorStatus);
            }
            isChangeCursor = false;
        } else {
            isChangeCursor = true;
            lastCursorStatus = isCursor;
            switchMouseMode(true);
        }
    }

    private void enableKeyBoardInput() {
        // Only undoes a disable made by initData, so repeat calls do not enable input again.
        if (isDisableKeyboardInput) {
            isDisableKeyboardInput = false;
            UIUtils.enableKeyboardInput(getActivity());
        }
    }

    /**
     * 点击自定义
     */
    @Override
    public void onEnjoyUsedDefined() {
        showDefinedKeyBoard();
    }

    /**
     * 游戏键盘显示
     */
    private void showEnjoyKeyBoard() {
        enableKeyBoardInput();
        // The popup is created here when initKeyBoardFunc did not build it, for example in a
        // view-only session.
        if (gamePadSwitchPopup == null) {
            gamePadSwitchPopup = new GamePadSwitchPopup(getActivity(), rootView, getUserName(), mDesktopJni);
            gamePadSwitchPopup.setOnEditorListener(this);
        }
        // The current mode is saved before onChangeCursor forces cursor mode, so onGamePadExit can
        // restore it.
        lastCursorStatus = isCursor;
        onChangeCursor(false);
        gamePadSwitchPopup.show(rootView);
    }

    /**
     * 退出键盘
     */
    @Override
    public void onExit() {
        // After text input opened from the game keyboard, exit returns to the game keyboard;
        // otherwise the game pad is closed and the bar state restored.
        if (isFromInput) {
            isFromInput = false;
            if (gamePadSwitchPopup != null) {
                gamePadSwitchPopup.showGameKeyBoard();
            }
        } else {
            showMenuPopBarOrKeyBoard();
            onGamePadExit();
        }
    }

    /**
     * 自定义键盘
     */
    @Override
    public void onUsedDefined() {
        showDefinedKeyBoard();
    }

    private void showDefinedKeyBoard() {
        // With no stored keycodes the editor opens so the user can define some; otherwise the
        // keycode keyboard is shown.
        if (isEmpty()) {
            showUserDefaultKeyboardEdit();
        } else {
            showUserDefaultKeyboard();
        }
    }

    private boolean isEmpty() {
        // An empty mMiteBex always counts as empty; otherwise the map stored under
        // "defined_keycode" plus mMiteBex decides, through RemoteDesktopUtils.isEmpty.
        if (!TextUtils.isEmpty(mMiteBex)) {
            return RemoteDesktopUtils.isEmpty((HashMap)
                    SPUtils.getObject("defined_keycode" + mMiteBex, getActivity()));
        }
        return true;
    }

    private void showUserDefaultKeyboardEdit() {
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
        // The utility is created lazily; the switch view and the keycode view are shown together,
        // and isShowKeyBoard keeps showOperationView from bringing the bar back over them.
        if (remoteDesktopUtils == null) {
            remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
        }
        remoteDesktopUtils.showKeyboardSwitchView(rootView, getActivity(), mEventListener);
        if (usedDefinedFunView != null) {
            usedDefinedFunView.showKeycodeDefinedView();
        }
        isShowKeyBoard = true;
    }

    /**
     * 处理功能点击事件
     *
     * @param view 点击的View
     * @param item 功能项
     */
    private void handleFunction(View view, FunctionItem item) {
        // Dispatches on the item's key; for toggle items isChangeStatus() is the state shown
        // before the tap, and each toggle branch then updates both the category dialog and the
        // quick list.
        if (item.getKey() == 19) {
            switchScreen();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_切换屏幕");
        } else if (item.getKey() == 20) {
            showConversationPopup();
            dismissOperationPopup();
            dismissOperation();
        } else if (item.getKey() == 13) {
            // The field flips first; the item's old state chooses between stopping sound capture
            // and connecting the sound plugin.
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
            // The operation bar returns when the item is currently off or ExpireStatus.isEntFree()
            // holds; in the latter case a hint popup appears instead of a channel switch.
            if (!item.isChangeStatus() || ExpireStatus.isEntFree()) {
                showOperation();
                dismissOperationPopup();
            }
            if (ExpireStatus.isEntFree()) {
                LinkHintUtils.showLinkHintPop(this, R.string.ent_free_update_dialog_content, R.string
                                .ent_free_update_service, false,
                        EnterpriseFunctionUtils.getEntFreeJumpUrl("https://links.example/upgrade",
                                "source=向日葵控制端APP&medium=远控菜单&content=切换转发"));
            } else {
                useVipChannel(item.isChangeStatus());
            }
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_专属转发通道");
        } else if (item.getKey() == 17) {
            //录屏
            if (isScreenRecorder()) {
                stopScreenRecorder();
                notifyFunctionMenuDialog(1, 17, false);
                notifyAddFunctionMenuList(17, false);
            } else {
                if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                    // The stop callback passed to startScreenRecorder clears the recording state
                    // on both menus; the menus are marked on only when the subscription reports
                    // true, and the Disposable is kept so onDestroy can end it.
                    startRecordDisposable = startScreenRecorder(() -> {
                        if (isScreenRecorder()) {
                            stopScreenRecorder();
                            notifySpecificFunctionMenuDialog(1, 17, false);
                            notifyAddFunctionMenuList(17, false);
                        }
                    }).subscribe(aBoolean -> {
                        if (aBoolean) {
                            notifyFunctionMenuDialog(1, 17, true);
                            notifyAddFunctionMenuList(17, true);
                        }
                    });
                }

            }
        } else if (item.getKey() == 28) {
            if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                mDesktopView.requestScreenshotPermission(getActivity());
                StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_截屏" : "远程观看_截屏");
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_screen_shot");
            }
        } else if (item.getKey() == 25) {
            StatisticUtil.onEvent(getActivity(), !item.isChangeStatus()
                    ? "_remote_desktop_open_black_screen"
                    : "_remote_desktop_close_black_screen");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_黑屏模式", (!item.isChangeStatus() ? "开启" : "关闭"));
            // One black-screen request at a time and only while connected; isBlackScreen is set
            // ahead of the reply, and getBlackScreenStatus or blackScreenTimeOut clears the
            // pending flag.
            if (!isSendBlackScreen && isConnectDesktop) {
                isSendBlackScreen = true;
                isBlackScreen = !item.isChangeStatus();
                sendEmptyMessageBlackScreen();
                mDesktopJni.enableBlackScreen(!item.isChangeStatus());
            }
        } else if (item.getKey() == 33) {
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_show_desktop");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_显示桌面");
            mDesktopJni.SendHotKeyMessage("D", "LWIN");
        } else if (item.getKey() == 24) {
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_lock_desktop");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_锁定屏幕");
            mDesktopJni.SendWinL();
        } else if (item.getKey() == 22) {
            //远程重启
            if (EnterpriseFunctionUtils.isSupportRemoteRestart(true)) {
                restartRemoteHost();
            }
        } else if (item.getKey() == 34) {
            showToast(R.string.rotate_screening);
            setRotateScreen();
            showOperation();
            dismissOperationPopup();
        } else if (item.getKey() == 23) {
            //远程关机
            if (EnterpriseFunctionUtils.isSupportRemoteShutdown(true)) {
                closeRemoteHost();
            }
        } else if (item.getKey() == 12) {
            handleUserDefined();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_自定键盘");
        } else if (item.getKey() == 14) {
            handleUserDefined(false);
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
        } else if (item.getKey() == 38) {
            // Starts true, so the first tap sends false to setDesktopTheme; onChannelChange
            // re-sends false on a new channel.
            isBackGround = !isBackGround;
            mDesktopJni.setDesktopTheme(isBackGround);
            notifyFunctionMenuDialog(2, 38, isBackGround);
            notifyAddFunctionMenuList(38, isBackGround);
        } else if (item.getKey() == 100) {
            // Turning diagnosis on shows the badge, starts the refresh loop through setNetWorkInfo
            // and opens the detail popup; turning it off hides the badge and stops the loop.
            isShowDiagnosis = !isShowDiagnosis;
            if (isShowDiagnosis) {
                llRemoteDiagnosis.setVisibility(View.VISIBLE);
                setNetWorkInfo();
                dismissOperation();
                dismissFunctionPopup();
                if (remoteDiagnosisInfoPopup == null) {
                    remoteDiagnosisInfoPopup = new RemoteDiagnosisInfoPopup(getActivity(), mDesktopJni,
                            getRemoteControlInfo(), getOrientation());
                }
                remoteDiagnosisInfoPopup.setOnOperationClickListener(mEventListener);
                remoteDiagnosisInfoPopup.setCurrentOrientation(getOrientation());
                remoteDiagnosisInfoPopup.show(rootView);
                remoteDiagnosisInfoPopup.updateNetWorkInfo(getNetworkStateRes());
            } else {
                llRemoteDiagnosis.setVisibility(View.GONE);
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
                fpsPopup = new RemoteFpsPopup(getActivity(), mDesktopJni, true);
            }
            fpsPopup.show(rootView);
            dismissOperationPopup();
            showOperation();
        } else if (item.getKey() == 105) {
            // Only in touch mode; the new state is saved per mMiteBex, and the mouse view is left
            // alone while relative mode is on.
            if (isCursor) {
                ToastUtils.showMouseUseToast(getActivity());
                return;
            }
            isCloseMouse = !isCloseMouse;
            SPUtils.putBoolean("remote_desktop_close_mouse" + mMiteBex, isCloseMouse, getActivity());
            if (mouse != null && !mDesktopView.isRelativeCoordinate()) {
                mouse.setVisibility(isCloseMouse ? View.GONE : View.VISIBLE);
            }
            notifyFunctionMenuDialog(3, 105, !isCloseMouse);
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_鼠标", (isCloseMouse ? "开启" : "关闭"));

        } else if (item.getKey() == 110) {
            //切换画质模式
            if (item.isChangeStatus()) {
                return;
            }
            if (mDesktopJni != null) {
                if (!mDesktopJni.isSupportNewHDMode()) {
                    showToast(R.string.un_support_new_hd_mode);
                } else {
                    changeMode(13, true);
                }
            }

        } else if (item.getKey() == 111) {
            if (item.isChangeStatus()) {
                return;
            }
            changeMode(11, true);

        } else if (item.getKey() == 112) {
            if (item.isChangeStatus()) {
                return;
            }
            changeMode(10, true);
        }
    }

    /**
     * 切换手势模式
     *
     * @param item         功能项
     * @param isMouseCursor 是否鼠标模式
     */
    private void setChangeCursor(FunctionItem item, boolean isMouseCursor) {
        // A tap on the mode already selected does nothing; otherwise the mode is applied, saved
        // per mMiteBex and mirrored into dialog group 3, where item 105 always shows off in cursor
        // mode.
        if (item.isChangeStatus()) {
            return;
        }
        switchMouseMode(isMouseCursor);
        SPUtils.putBoolean("remote_desktop_mode_cursor" + mMiteBex, isMouseCursor, getActivity());
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.setFunctionItemStatus(3, 15, !isMouseCursor);
            mFunctionPcMenuDialog.setFunctionItemStatus(3, 16, isMouseCursor);
            if (isMouseCursor) {
                mFunctionPcMenuDialog.setFunctionItemStatus(3, 105, false);
            } else {
                if (!isCacheCloseMouse()) {
                    mFunctionPcMenuDialog.setFunctionItemStatus(3, 105, !isCloseMouse);
                }
            }
            mFunctionPcMenuDialog.notifyFunctionItemSetChanged(3);
        }
        adJustAddFunctionMenuRv();
    }

    private int getCurrentDesktopMode() {
        // Falls back to the stored compression setting until a mode change has been reported; with
        // currentMode 0 the CompressionBuild value is used, with 11 it stays 11.
        return currentMode <= 0 ? CompressionBuild.getCompressModeFilter(mDesktopJni, mMiteBex, getActivity()) : currentMode;
    }

    @Override
    protected void onChannelChange() {
        // A new channel is sent the black-screen and theme settings again and reconnects sound if
        // it was on; diagnosis is restarted every time.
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

    @Override
    public void getBlackScreenStatus(boolean isBlackScreen) {
        super.getBlackScreenStatus(isBlackScreen);
        // A reply that disagrees with the state sent while a request was pending means the change
        // failed: the field takes the reported value and a full-screen failure dialog appears.
        if (isBlackScreen != this.isBlackScreen) {
            if (isSendBlackScreen) {
                this.isBlackScreen = isBlackScreen;
                blackScreenDialog = UIUtils.showConfirmFullScreenDialog(getString(R.string.remote_desktop_black_screen_fail), getActivity());
            }
        }
        // Cleared whatever the result so another black-screen request can be sent; both menus and
        // the toast then use the parameter's value.
        isSendBlackScreen = false;
        notifyFunctionMenuDialog(1, 25, isBlackScreen);
        notifyAddFunctionMenuList(25, isBlackScreen);
        showToastMessage(isBlackScreen ? R.string.str_open_black_screen : R.string.str_close_black_screen);
    }

    @Override
    protected void blackScreenTimeOut() {
        super.blackScreenTimeOut();
        // A timed-out request also frees the pending flag, otherwise no later black-screen request
        // would be sent.
        isSendBlackScreen = false;
    }

    @Override
    protected void onDismissConversation() {
        super.onDismissConversation();
        showOperation();
    }

    /**
     * 自定义键盘
     */
    private void handleUserDefined(boolean showOperation) {
        // Unless a game pad is in use, the game keyboard refuses magic windows and auto-rotate
        // with a hint, and forces landscape from portrait; showOperation says whether to bring the
        // bar back after a refusal.
        if (!GamePadSwitchUtils.isGamePadUse(mActivity)) {
            if (isMagicWindow()) {
                applyMagicTip(mParallelDialog);
                if (showOperation) {
                    showOperation();
                }
                return;
            }
            if (isAccelerometerRotation()) {
                showToast(R.string.game_pad_only_support_landscape);
                if (showOperation) {
                    showOperation();
                }
                return;
            }
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isGameKeyboardRotate = true;
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        showEnjoyKeyBoard();
        dismissOperationPopup();
        // After a forced rotation the bar waits 500 ms before hiding, so it locks the new
        // landscape orientation, not portrait.
        if (isGameKeyboardRotate) {
            getMainHandler().postDelayed(this::dismissOperationUnLock, 500L);
        } else {
            dismissOperationUnLock();
        }
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    private void handleUserDefined() {
        //自定义键盘
        onUsedDefined();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    private void handleDefault() {
        //默认键盘
        enableKeyBoardInput();
        userDefaultKeyBoard();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    private void exitInputKeyBoard() {
        // Closes text input only when it was opened from the game keyboard, and clears the flag so
        // onExit leaves the game pad next time.
        if (isFromInput) {
            isFromInput = false;
            if (defaultEnjoyNoInputView != null) {
                defaultEnjoyNoInputView.hideKeyBoardInput();
            }
        }
    }

    /**
     * 默认键盘
     */
    private void userDefaultKeyBoard() {
        // Landscape uses the enjoy keyboard view; portrait, or a landscape view not yet built,
        // uses defaultKeyBoardPopup.
        if (isOrientationHorizontal() && defaultEnjoyKeyboardView != null) {
            defaultEnjoyKeyboardView.show();
        } else {
            if (defaultKeyBoardPopup != null) {
                defaultKeyBoardPopup.show();
            }
        }
    }

    /**
     * 显示游戏手柄切换
     */
    @Override
    public void onSwitchGamePad() {
        exitInputKeyBoard();
        if (gamePadSwitchPopup != null) {
            gamePadSwitchPopup.show(rootView);
        }
        dismissOperationPopup();
        dismissOperation();
    }

    /**
     * 游戏手柄编辑
     */
    @Override
    public void onGamePadSetting() {
        exitInputKeyBoard();
    }

    /**
     * 退出游戏键盘编辑
     */
    @Override
    public void onExistEditor() {
        showDiagnosisSign();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the topmost layer in this order: loading popup, gesture guide, conversation,
        // category dialog, diagnosis popup, edit popup, parallel dialog; with none open it closes
        // the session. It always reports the press as handled.
        if (getMainActivity().isShowLoadingPopup()) {
            backFragmentUI();
        } else if (isShowMotionPopup()) {
            dismissMotionPopup();
        } else if (isConversationPopupShow()) {
            dismissConversationPopup();
        } else if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            mFunctionPcMenuDialog.dismiss();
        } else if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.dismiss();
        } else if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {
            mEditFunctionMenuPopup.sendHideEditPopup();
        } else if (mParallelDialog != null && mParallelDialog.isShowing()) {
            mParallelDialog.dismiss();
        } else {
            closeRemoteDesktop();
        }
        return true;
    }

    /**
     * 屏幕方向改变
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getOrientation() gives the orientation after the change, compared with mOrientation from
        // the previous call so the menu icon rotates only on a real change.
        DesktopFunction.Orientation oldOrientation = getOrientation();
        if (mOrientation != oldOrientation) {
            rotateOperation();
        }
        mOrientation = oldOrientation;
        if (gameKeyboardGuide != null && gameKeyboardGuide.isShow()) {
            // A visible guide is rebuilt so it is placed against the layout after the rotation.
            dismissGameKeyboardGuide();
            showGameKeyboardGuide();
        }
        adJustAddFunctionMenuRv();
    }

    /**
     * 旋转
     */
    private void rotateOperation() {
        if (spread_function == null) {
            return;
        }
        // Flips the menu icon between 0 and 90 degrees on each real orientation change.
        if (spread_function.getRotation() == 90) {
            spread_function.setRotation(0);
        } else {
            spread_function.setRotation(90);
        }
    }

    private void adJustAddFunctionMenuRv() {
        // Jumps back to the first quick item and stops any fling, so a layout or mode change does
        // not leave the list scrolled part way.
        RecyclerView.LayoutManager layoutManager = mAddFunctionMenuRv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
        if (mAddFunctionMenuRv != null) {
            mAddFunctionMenuRv.stopScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Work happens only on ACTION_DOWN; the event is always passed on to the base dispatch
        // afterwards.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mDesktopView.setInterceptKeyBoardTouch(motionEvent.getRawY() >= viewHeight && isIntercept);
            sendDismissDefinedEvent(motionEvent);
            hideFunctionPcMenuDialog(motionEvent, mFunctionPcMenuDialog);
            if (llRemoteDiagnosis != null) {
                // A touch inside the diagnosis badge leaves the popup to the badge's own click
                // handler instead of closing it here.
                if (!UIUtils.isInFrame(llRemoteDiagnosis, motionEvent.getRawX(), motionEvent.getRawY())) {
                    hideRemoteDiagnosisInfoPopup(motionEvent, remoteDiagnosisInfoPopup);
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * 展示菜单栏或者自定义键盘
     */
    private void showMenuPopBarOrKeyBoard() {
        if (defined_keyboard_view == null) {
            return;
        }
        if (isControl) {
            // The custom keyboard button is shown only when controlling and keycodes are stored.
            defined_keyboard_view.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 通知关闭自定义
     *
     * @param motionEvent motionEvent
     */
    private void sendDismissDefinedEvent(MotionEvent motionEvent) {
        if (!isOrientationHorizontal()) {
            // Repeats the keyboard intercept check from dispatchTouchEvent in portrait only.
            mDesktopView.setInterceptKeyBoardTouch(motionEvent.getRawY() >= viewHeight && isIntercept);
        }
    }

    /**
     * 游戏键盘新功能指引
     */
    private void showGameKeyboardGuide() {
        if (mDesktopView == null || mHost == null) {
            return;
        }
        // Waits 500 ms and checks the conditions again when it runs, since the quick list's game
        // keyboard item must exist by then.
        mDesktopView.postDelayed(() -> {
            if (notShowGameKeyBoardGuide()) {
                return;
            }
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(mAddFunctionMenuAdapter.getEnjoyKeyBoard())
                    .setAlpha(200)
                    .setHighTargetCorner(360)
                    .setAutoDismiss(false);

            GameKeyboardComponent component = new GameKeyboardComponent();
            builder.addComponent(component);
            component.setOnGuideClickListener(() -> {
                // The guide closes only through its own click, which also records it as seen so it
                // is not shown again.
                SPUtils.putBoolean("IS_SHOW_GAME_KEYBOARD_GUIDE", true, mActivity);
                dismissGameKeyboardGuide();
            });
            gameKeyboardGuide = builder.createGuide();
            gameKeyboardGuide.show(getActivity());
        }, 500L);
    }

    /**
     * 是否不显示游戏键盘新功能指引
     *
     * @return 是否不显示
     */
    private boolean notShowGameKeyBoardGuide() {
        boolean isShowKeyBoardGuide = SPUtils.getBoolean("IS_SHOW_GAME_KEYBOARD_GUIDE", false, mActivity);
        // Skipped when viewing only, when already seen, or when the quick list has no game
        // keyboard item to point at.
        return !isControl || isShowKeyBoardGuide || mAddFunctionMenuAdapter == null
                || mAddFunctionMenuAdapter.getEnjoyKeyBoard() == null;
    }

    private void dismissGameKeyboardGuide() {
        if (gameKeyboardGuide != null) {
            gameKeyboardGuide.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mDesktopView.requestFocus();
        // On Android Q and later the clipboard is synced 1 s after returning to the screen; the
        // first resume after creation is skipped.
        if (isControl && BuildConfig.hasQ() && !isFirstInit) {
            if (mHandler != null) {
                mHandler.postDelayed(() -> ClipboardUtils.asyncClipboard(mDesktopJni), 1000);
            }
        }
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        // Nothing is loaded if the session was cancelled during loading.
        if (!isCancelDesktop) {
            latelyGetScreenInfo();
            loadOrientationByUser();
        }
    }

    /**
     * 加载初始横竖屏状态
     */
    private void loadOrientationByUser() {
        // Only on first load: the fps cap is sent, then with auto-rotate on and no magic window
        // the user's orientation applies; otherwise landscape is forced and control returned 500
        // ms later.
        if (isFirstInit) {
            isFirstInit = false;
            //判断横屏场景
            uploadFps();
            if (isAccelerometerRotation() && !UIUtils.isHuaweiMagicWindow(getActivity())) {
                setOrientationByUser();
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getMainHandler().postDelayed(this::setOrientationByUser, 500L);
            }
        }
    }

    @Override
    public void onReportMaxFps(int maxFps) {
        LogUtil.i(LogUtil.TAG, " onReportMaxFps>>>> " + maxFps);
        uploadFps();
    }

    private void uploadFps() {
        int compressModeFilter = CompressionBuild.getCompressModeFilter(mDesktopJni, mMiteBex, getActivity());
        // Compression modes 15 and 11 get a 60 fps cap and all others 30; mode 11 gives 60, mode
        // 13 gives 30.
        if (compressModeFilter == 15
                || compressModeFilter == 11) {
            CompressionBuild.buildMaxFPS(mDesktopJni, 60);
        } else {
            CompressionBuild.buildMaxFPS(mDesktopJni, 30);
        }
    }

    /**
     * 虚拟键盘高度改变
     *
     * @param newKeyboardHeight newKeyboardHeight
     */
    @Override
    public void onKeyBoardChange(int newKeyboardHeight) {
        // The value is stored before the sum is recomputed, so whichever height changed, the mouse
        // limit uses both.
        keyboardHeight = newKeyboardHeight;
        changeMouseMoveHeight();
    }

    @Override
    protected void changeVipChannelSuccess() {
        // Both channel callbacks update the field and both menus, so the item 31 toggle follows
        // the real channel.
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
     * 弹窗功能开关改变通用展示
     *
     * @param listIndex 设置菜单列表哪个index 例如基本功能 1
     * @param changeKey 开关标识，例如声音 13
     * @param status    是否开关，true 开启 false 关
     */
    private void notifyFunctionMenuDialog(int listIndex, int changeKey, boolean status) {
        // listIndex picks the dialog group; this class uses 1, 2 and 3; a null dialog means there
        // is nothing to update.
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.notifyItemPosition(listIndex, changeKey, status);
        }
    }

    /**
     * The stop callback of screen recording uses this form, passing true as an extra first
     * argument to the dialog.
     */
    private void notifySpecificFunctionMenuDialog(int listIndex, int changeKey, boolean status) {
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.notifyItemPosition(true, listIndex, changeKey, status);
        }
    }

    private void notifyAddFunctionMenuList(int key, boolean flag) {
        if (mAddFunctionMenuAdapter != null) {
            setAddFunctionItemStatus(key, flag);
        }
    }

    private void setAddFunctionItemStatus(int key, boolean flag) {
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            // Every quick item with the key is updated and redrawn, so duplicate keys stay in
            // step.
            for (int i = 0; i < mAddFunctionList.size(); i++) {
                FunctionItem functionItem = mAddFunctionList.get(i);
                if (functionItem != null && functionItem.getKey() == key) {
                    functionItem.setChangeStatus(flag);
                    mAddFunctionMenuAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 系统按键高度改变
     *
     * @param newKeyboardViewHeight newKeyboardViewHeight
     */
    @Override
    public void onKeyBoardViewChange(int newKeyboardViewHeight) {
        keyboardViewHeight = newKeyboardViewHeight;
        changeMouseMoveHeight();
    }

    /**
     * 改变触摸光标高度
     */
    private void changeMouseMoveHeight() {
        // The mouse may move only above both keyboards stacked together.
        setMouseMoveHeight(keyboardHeight + keyboardViewHeight);
    }

    /**
     * Reads the current network state, updates the badge and any open popup, then schedules itself
     * again after 1 s, so the loop runs until stopNetWorkLooperRequest clears the message.
     */
    private void setNetWorkInfo() {
        DiagnosticNetWorkInfoRes diagnosticInfoRes = getNetworkStateRes();
        ivSmallDiagnosis.setImageResource(diagnosticInfoRes.getSmallImageResId());
        tvDiagnosisSpeed.setText(diagnosticInfoRes.getBandWidth());
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.updateNetWorkInfo(diagnosticInfoRes);
        }
        startNetWorkLooperRequest();
    }

    /**
     * 开启网络诊断循环请求
     */
    private void startNetWorkLooperRequest() {
        if (mHandler != null) {
            // Removing first keeps repeated calls from queueing more than one refresh.
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(NETWORK_REQUEST_LOOPER, 1000);
        }
    }

    /**
     * 停止网络诊断
     */
    private void stopNetWorkLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
        }
    }

    private void hideDiagnosisSign() {
        // Hides only the view; isShowDiagnosis stays true so showDiagnosisSign can bring the badge
        // back.
        if (llRemoteDiagnosis != null && llRemoteDiagnosis.getVisibility() == View.VISIBLE) {
            llRemoteDiagnosis.setVisibility(View.GONE);
        }
    }

    private void showDiagnosisSign() {
        // Shows the badge again only if diagnosis is still on and the badge was hidden.
        if (isShowDiagnosis
                && llRemoteDiagnosis != null && llRemoteDiagnosis.getVisibility() == View.GONE) {
            llRemoteDiagnosis.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 消失操作弹窗以及浮层弹窗
     */
    private void dismissOperationPopup() {
        // Closes the category dialog and diagnosis popup but leaves the operation bar to the
        // caller.
        dismissFunctionPopup();
        dismissDiagnosisPopup();
    }

    /**
     * 消失操作弹窗
     */
    private void dismissFunctionPopup() {
        if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            mFunctionPcMenuDialog.setInterceptCallback(true);
            mFunctionPcMenuDialog.dismiss();
        }
    }

    /**
     * 消失诊断信息浮层弹窗
     */
    private void dismissDiagnosisPopup() {
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.dismiss();
        }
    }

    /**
     * 消失编辑菜单弹窗
     */
    private void dismissEditFunctionMenuPopup() {
        if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {
            mEditFunctionMenuPopup.dismiss();
        }
    }

    /**
     * 消失横屏分辨率提示弹窗
     */
    private void dismissParallelDialog() {
        if (mParallelDialog != null && mParallelDialog.isShowing()) {
            mParallelDialog.dismiss();
        }
    }

    /***
     *
     * 显示通知
     */
    @Override
    public void showToastMessage(int toastId) {
        showSingleToast(toastId);
    }

    @Override
    public void showToastMessage(String toastId) {
        showSingleToast(toastId);
    }

    private String getScreenName() {
        return getScreenName(false);
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }


    @Override
    public RemoteDesktopUIPresenter createPresenter() {
        return new RemoteDesktopUIPresenter();
    }

    @Override
    public void onDestroy() {
        // Teardown order: keyboard input back on, recording subscription disposed, diagnosis loop
        // and connection stopped, all popups closed, then the keyboard views removed.
        super.onDestroy();
        enableKeyBoardInput();
        //停止录屏
        Subscribe.disposable(startRecordDisposable);
        //停止网络诊断循环消息
        stopNetWorkLooperRequest();
        //停止诊断连接
        stopDiagnosis();
        //消失所有弹窗
        dismissAllPop();
        if (remoteDiagnosisInfoPopup != null) {
            remoteDiagnosisInfoPopup.disposable();
        }
        // Only the reference is cleared; dismissAllPop already closed the dialog.
        blackScreenDialog = null;
        if (gamePadSwitchPopup != null) {
            gamePadSwitchPopup.dismissForce();
        }
        if (defaultEnjoyKeyboardView != null) {
            defaultEnjoyKeyboardView.removeViews();
        }
        if (defaultEnjoyNoInputView != null) {
            defaultEnjoyNoInputView.hideKeyBoardInput();
        }
        if (defaultKeyBoardPopup != null) {
            defaultKeyBoardPopup.removeViews();
        }
    }

    /**
     * 消失所有弹窗
     */
    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        // Adds this screen's popups and the game pad popup to the base class cleanup.
        hideUserDefaultKeyboardEdit();
        dismissOperationPopup();
        dismissDiagnosisPopup();
        dismissEditFunctionMenuPopup();
        dismissParallelDialog();
        dismissGameKeyboardGuide();
        if (gamePadSwitchPopup != null) {
            gamePadSwitchPopup.dismissPopup();
        }
        if (blackScreenDialog != null) {
            blackScreenDialog.dismiss();
        }
    }

    /**
     * 是否离开页面
     *
     * @param isLeave true 离开 false 未离开
     */
    @Override
    public void setLeavePage(boolean isLeave) {
        super.setLeavePage(isLeave);
        // Leaving the page brings back the operation bar so it is visible on return.
        if (isLeave) {
            showOperation();
        }
    }

    /**
     * Gathers click, menu, edit, adapter, keyboard-dismiss and key-ball callbacks into one object;
     * each method forwards into the outer class.
     */
    private class EventListener implements View.OnClickListener, FunctionPcMenuDialog.onCategoryMenuListener,
            RemoteDiagnosisInfoPopup.OnOperationListener, EditFunctionMenuPopup.IEditMenuPopupListener,
            FunctionTempMenuAdapter.OnAddMenuClickListener, KeyBoardDefaultUI.OnDismissListener,
            KeyBoardBall.KeyBallListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Every click first closes the free-tips popup, without the flag the call passes.
            dismissFreeTipsPopup(false);
            if (id == R.id.spread_function) {
                if (isGetDataInfo) {
                    StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_menu");
                    // Before opening, the dialog gets the current orientation and the mode mark,
                    // since both can change while it is closed.
                    mFunctionPcMenuDialog.setCurrentOrientation(getOrientation());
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
                // Taps on the badge toggle the detail popup; the category dialog is closed either
                // way.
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
            // Analytics tracking runs after the click is handled, for every view id.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onAddMenuClick(View view, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunction(view, item);
        }

        @Override
        public void onCategoryMenuItemClick(View view, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunction(view, item);
        }

        @Override
        public void onDismissCategoryDialog() {
            showOperation();
        }

        @Override
        public void showOperationView() {
            // The bar stays hidden while the keycode keyboard is up, since it would overlap it.
            if (!isShowKeyBoard) {
                showOperation();
            }
        }

        @Override
        public void onEditMenuClick() {
            // The edit menu has the same landscape rules as the game keyboard: no magic window, no
            // auto-rotate, and landscape forced from portrait.
            if (!GamePadSwitchUtils.isGamePadUse(mActivity)) {
                if (isMagicWindow()) {
                    applyMagicTip(mParallelDialog);
                    return;
                }
                if (isAccelerometerRotation()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isEditMenuRotate = true;
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            if (mEditFunctionMenuPopup != null) {
                // Item 12 goes in at index 1 only when controlling with stored keycodes, and item
                // 27 at index 2 only in cursor mode; otherwise both are removed so the editor
                // matches what can be used.
                if (isControl && !isEmpty()) {
                    if (!isHasFunctionItem(mEditFunctionList, 12)) {
                        mEditFunctionList.add(1, new FunctionItem(12, true));
                    }
                } else {
                    removeFunctionItem(mEditFunctionList, 12);
                }
                if (isControl && isCursor) {
                    if (!isHasFunctionItem(mEditFunctionList, 27)) {
                        mEditFunctionList.add(2, new FunctionItem(27, true));
                    }
                } else {
                    removeFunctionItem(mEditFunctionList, 27);
                }
                mEditFunctionMenuPopup.setFunctionItemList(mEditFunctionList);
                mEditFunctionMenuPopup.show(rootView);
            }
            dismissOperationPopup();
            // After a forced rotation the bar hides 500 ms later so the lock takes the landscape
            // orientation.
            if (isEditMenuRotate) {
                getMainHandler().postDelayed(() -> dismissOperationUnLock(), 500L);
            } else {
                dismissOperationUnLock();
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
            // The quick list is rebuilt from the edit cache before orientation is restored, so the
            // returning bar shows the edited items.
            initFunctionMenuList();
            if (isEditMenuRotate && !isAccelerometerRotation()) {
                isEditMenuRotate = false;
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(() -> showOperation(), 500L);
                } else {
                    showOperation();
                }
            } else {
                showOperation();
            }
        }

        @Override
        public void onDismissKeyBoard() {
            // On dismissing the keycode editor the keycode keyboard shows again, unless the page
            // was left, when only the bar returns.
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
            // Switching to the editor hides the switch view and the keycode view first, so only
            // the editor is on screen.
            remoteDesktopUtils.hideKeyboardSwitchView();
            showUserDefaultKeyboardEdit();
        }

        @Override
        public void exit() {
            if (usedDefinedFunView != null) {
                usedDefinedFunView.hideKeycodeDefinedView();
            }
            remoteDesktopUtils.hideKeyboardSwitchView();
            // Leaving the keycode keyboard clears isShowKeyBoard so the bar can return, re-checks
            // the custom keyboard button and resets the quick list and mouse count.
            isShowKeyBoard = false;
            showMenuPopBarOrKeyBoard();
            showOperation();
            adJustAddFunctionMenuRv();
            setMouseFunctionListSize();
        }
    }

}
