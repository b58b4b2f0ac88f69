/*
 * Drives the remote-desktop screen of a KVM session. It builds the desktop surface with its
 * on-screen mouse, side buttons and a vertical strip of added function items. Taps from the
 * category dialog, the strip and the edit popup all reach handleFunction, which toggles sound,
 * recording, diagnosis, channel and cursor mode, and opens the keyboards and the KVM image and
 * position popups. The notify helpers copy each toggle into both the dialog and the strip so the
 * two stay in step. The game-pad and edit-menu flows switch screen orientation, waiting 500 ms
 * before the operation bar changes. A main-looper Handler polls network diagnosis once a second
 * while the diagnosis tip is on, and onDestroy stops it with the recorder subscription and every
 * popup.
 */
package com.brivatia.sunlogin.ui.remotekvmdesktop;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionTempMenuAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.bean.FunctionMenu;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.dialog.FunctionPcMenuDialog;
import com.brivatia.sunlogin.dialog.ParallelDialog;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.interfaces.KeyBoardViewChangeListener;
import com.brivatia.sunlogin.interfaces.OnEnjoyKeyBoardListener;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.popup.EditFunctionMenuPopup;
import com.brivatia.sunlogin.popup.KvmLocationAdjustPopup;
import com.brivatia.sunlogin.popup.KvmSettingImagePopup;
import com.brivatia.sunlogin.popup.RemoteDiagnosisInfoPopup;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.ui.mapping.GamePadSwitchPopup;
import com.brivatia.sunlogin.ui.mapping.GamePadSwitchUtils;
import com.brivatia.sunlogin.ui.mapping.KeyBoardDefaultUI;
import com.brivatia.sunlogin.ui.mapping.UsedDefinedFunView;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopBaseUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopOperationUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.view.KeyBoardBall;
import com.brivatia.sunlogin.widget.Mouse;
import com.brivatia.sunlogin.widget.RemoteDesktopSurfaceView;
import com.brivatia.sunlogin.widget.Scroller;
import com.brivatia.sunlogin.widget.WaveRelativeLayout;
import com.brivatia.sunlogin.xmlview.DefaultEnjoyKeyboardView;
import com.brivatia.sunlogin.xmlview.DefaultEnjoyNoInputView;
import com.brivatia.sunlogin.xmlview.DefaultKeyboardView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the KVM view contract for its presenter and registers itself as listener for the game
 * keyboard layouts, keyboard height changes, the default keyboard, the game-pad popup and the
 * custom mouse buttons, so all of those widgets call back into this one instance.
 */
public class RemoteKvmDesktopEnjoyUIView extends RemoteDesktopBaseUI<RemoteKvmDesktopUIContract.IRemoteKvmDesktopUIView, RemoteKvmDesktopUIPresenter>
        implements RemoteKvmDesktopUIContract.IRemoteKvmDesktopUIView,
        OnEnjoyKeyBoardListener, KeyBoardViewChangeListener, DefaultKeyboardView.onKeyBoardListener, //手游键盘布局底部监听、键盘高度监听、默认键盘
        GamePadSwitchPopup.IOperationListener,
        UsedDefinedFunView.OnMouseBtnClickListener {

    /**
     * The only message code the polling Handler handles; removeMessages with this code drops any
     * poll still pending.
     */
    private static final int NETWORK_REQUEST_LOOPER = 0;
    private static final String TAG = RemoteKvmDesktopEnjoyUIView.class.getSimpleName();

    /**
     * Read from the fragment arguments in onCreate; it picks the VGA-unavailable image and is
     * passed to RemoteDesktopOperationUtils when the function item lists are built.
     */
    private boolean isKvmModelVersionTwo;
    private boolean isOrayQ5;

    /**
     * Created on the main looper in setUpHandler, so each delayed poll runs setNetWorkInfo on the
     * UI thread, where it may touch views.
     */
    private Handler mHandler;
    private RemoteDiagnosisInfoPopup remoteDiagnosisInfoPopup;
    private ImageView ivSmallDiagnosis;
    private TextView tvDiagnosisSpeed;
    private LinearLayout llRemoteDiagnosis;
    //配置文件需要的参数
    private List<FunctionItem> mEditFunctionList = new ArrayList<>();//编辑菜单列表
    /**
     * Final, so the strip adapter created in showAddFunctionRv keeps pointing at this same object;
     * initFunctionMenuList clears and refills it rather than replacing it.
     */
    private final List<FunctionItem> mAddFunctionList = new ArrayList<>();//已添加的功能菜单
    // VGA线展示
    private ImageView iv_vgaUnable;
    private DefaultEnjoyKeyboardView defaultEnjoyKeyboardView;
    private DefaultEnjoyNoInputView defaultEnjoyNoInputView;
    private DefaultKeyboardView defaultKeyBoardPopup;
    /**
     * Created in initView and again on demand in handleFunction if it is null; onBackPressed and
     * dismissAllPop close it when showing.
     */
    private KvmLocationAdjustPopup kvmLocationAdjustPopup;//位置调节弹出窗
    //布局
    private Disposable startRecordDisposable;
    private Activity mActivity;
    private ViewGroup rootView;//父布局
    private View operation_view;//选择悬浮窗
    private ImageView spread_function;//扩展功能按钮
    private ImageView scroller_view;//触摸板
    private ImageView defined_keyboard_view;//定制键盘
    private Scroller scroller;
    private GlSurfaceMaskLayer mDesktopView;
    private UsedDefinedFunView usedDefinedFunView;
    private Mouse mouse;
    private EditFunctionMenuPopup mEditFunctionMenuPopup;//编辑窗
    private WaveRelativeLayout mWaveRelativeLayout;//波纹动画
    private RecyclerView mAddFunctionMenuRv;
    private FunctionTempMenuAdapter mAddFunctionMenuAdapter;//已添加后展示的功能菜单
    private FunctionPcMenuDialog mFunctionPcMenuDialog;
    private KeyBoardDefaultUI mRemoteKeyBoardDefaultUI;
    private KvmSettingImagePopup kvmSettingImagePopup;
    private GamePadSwitchPopup gamePadSwitchPopup;
    private ParallelDialog mParallelDialog;

    //参数
    private boolean isFilterFunctionItem = false;
    /**
     * Hide-mouse toggle of key 105, saved under "remote_desktop_close_mouse" plus mMiteBex;
     * initView loads it before switchMouseMode reads it.
     */
    private boolean isCloseMouse;
    /**
     * Set in onCreate and cleared by the first loadOrientationByUser call, so the landscape
     * request on first frame happens only once per instance.
     */
    private boolean isFirstInit;
    private boolean isOpenSound;//声音采集
    /**
     * Set when onEditMenuClick forced landscape from portrait; onExitEditMenu uses it to return to
     * portrait.
     */
    private boolean isEditMenuRotate = false;
    /**
     * Set when handleUserDefined forced landscape for the game keyboard; onGamePadExit uses it to
     * return to portrait.
     */
    private boolean isGameKeyboardRotate = false;
    /**
     * True only while onChangeCursor(false) has forced cursor mode; a later restore switches back
     * only when this is set.
     */
    private boolean isChangeCursor;//手游摇杆切换鼠标模式
    /**
     * Cursor mode saved before it was forced, restored by onChangeCursor(true).
     */
    private boolean lastCursorStatus;//上一次鼠标模式
    private boolean isChangeVipChannel;
    private boolean isShowDiagnosis;
    /**
     * True while the no-input keyboard was opened from the game keyboard; onExit then reopens the
     * game keyboard instead of leaving it.
     */
    private boolean isFromInput;

    /**
     * True while the custom key view is up; showOperationView keeps the operation bar hidden
     * during that time.
     */
    private boolean isShowKeyBoard;
    /**
     * Top edge of the keyboard area reported by onChange; sendDismissDefinedEvent compares raw
     * touch Y with it.
     */
    private int viewHeight;
    /**
     * Values 0 and 1 from the arguments or presenter; updateKvmStatus leaves the mouse unchanged
     * for any other value.
     */
    private int usbStatus;
    private int vgaStatus;
    private boolean isIntercept;
    /**
     * Last colour and position values, filled by updateKvmParams and the two KVM popups'
     * completion callbacks, then handed to those popups when reopened.
     */
    private KvmParams kvmParams;
    /**
     * Summed with keyboardViewHeight in changeMouseMoveHeight; both start at 0.
     */
    private int keyboardHeight = 0;
    private int keyboardViewHeight = 0;//键盘view高度
    /**
     * Orientation seen at the last configuration change; onConfigurationChanged rotates the spread
     * button only when it differs.
     */
    private DesktopFunction.Orientation mOrientation;
    /**
     * One shared listener instance is registered with every popup, dialog and button here, so
     * their callbacks all land in the inner EventListener.
     */
    private RemoteKvmDesktopEnjoyUIView.EventListener mEventListener = new RemoteKvmDesktopEnjoyUIView.EventListener();

    /* ---------------------------------开始初始化界面-------------------------------- */
    private void setUpHandler() {
        // Handles only NETWORK_REQUEST_LOOPER; any other message code is ignored.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NETWORK_REQUEST_LOOPER)
                    setNetWorkInfo();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first load so updateKvmStatus or cancelLoadingPopup can force the initial
        // orientation once.
        isFirstInit = true;
        mActivity = getActivity();
        // Starts as vertical so the first configuration change into landscape rotates the spread
        // button.
        mOrientation = DesktopFunction.Orientation.VERTICAL;
        // Without arguments all four flags keep their defaults of false and 0.
        if (getArguments() != null) {
            isKvmModelVersionTwo = getArguments().getBoolean("PARAM_IS_KVM_TWO");
            isOrayQ5 = getArguments().getBoolean("PARAM_IS_Q5");
            usbStatus = getArguments().getInt("usb_status");
            vgaStatus = getArguments().getInt("vga_status");
        }
        // Sends a different screen event name for control and for view-only sessions.
        StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_界面" : "远程观看_界面");
        setUpHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initView run only once; later onCreateView calls return the
        // same root, so listeners and popups are not built twice.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_kvm_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private String getScreenName() {
        return getScreenName(true);
    }

    private void initView(ViewGroup rootView) {
        mDesktopView = rootView.findViewById(R.id.remote_desktop_view);
        TextView textView = rootView.findViewById(R.id.tips);
        mDesktopView.setTip(textView);

        // Any touch on the desktop closes the game-pad operation menu, and returning false lets
        // the view still process the touch and the click listener.
        mDesktopView.setOnTouchListener((view, motionEvent) -> {
            if (gamePadSwitchPopup != null) {
                gamePadSwitchPopup.dismissOperation();
            }
            return false;
        });
        RemoteDesktopSurfaceView surfaceView = rootView.findViewById(R.id.surface);
        mWaveRelativeLayout = rootView.findViewById(R.id.layout);
        mDesktopView.setOnClickListener(mEventListener);
        mouse = rootView.findViewById(R.id.remote_desktop_mouse);
        scroller = rootView.findViewById(R.id.remote_desktop_circle);
        ivSmallDiagnosis = rootView.findViewById(R.id.iv_small_diagnosis);
        tvDiagnosisSpeed = rootView.findViewById(R.id.tv_diagnosis_speed);
        llRemoteDiagnosis = rootView.findViewById(R.id.ll_diagnosis_tip);
        llRemoteDiagnosis.setOnClickListener(mEventListener);
        // Hands the root, desktop view and mouse to the base class before the surface listener and
        // mouse setup that follow.
        setRootView(rootView, mDesktopView, mouse);
        setSurfaceViewCreateListener(surfaceView, mDesktopJni);
        initMouse(mouse, scroller);

        iv_vgaUnable = rootView.findViewById(R.id.iv_vgaunable);
        // 按语言和是否为kvm2.0选择图片
        int resourceId;
        // Picks one of four images: the KVM version flag chooses the version-two pair, and the
        // language chooses the Chinese or English one.
        if (isKvmModelVersionTwo) {
            resourceId = LanguageUtils.isChinese() ? R.drawable.vga_version2_unable : R.drawable.vga_version2_unable_en;
        } else {
            resourceId = LanguageUtils.isChinese() ? R.drawable.vga_unable : R.drawable.vga_unable_en;
        }
        iv_vgaUnable.setImageResource(resourceId);
        // Applies the statuses from the arguments at once; the presenter's later report calls
        // updateKvmStatus again with current values.
        updateKvmStatus(usbStatus, vgaStatus);

        // Both requests answer through updateKvmStatus and updateKvmParams on this view.
        presenter.getKvmStatus(mDesktopJni);
        presenter.getKvmParams(mDesktopJni);
        spread_function = rootView.findViewById(R.id.spread_function);
        spread_function.setOnClickListener(mEventListener);
        scroller_view = rootView.findViewById(R.id.scroller_view);
        scroller_view.setOnClickListener(mEventListener);
        defined_keyboard_view = rootView.findViewById(R.id.defined_keyboard_view);
        defined_keyboard_view.setOnClickListener(mEventListener);

        operation_view = rootView.findViewById(R.id.operation_view);
        mAddFunctionMenuRv = rootView.findViewById(R.id.rv_add_function_menu);

        kvmSettingImagePopup = new KvmSettingImagePopup(getActivity(), mDesktopJni);
        kvmSettingImagePopup.setOnCompleteListener(mEventListener);
        kvmSettingImagePopup.setOnDismissListener(mEventListener);

        kvmLocationAdjustPopup = new KvmLocationAdjustPopup(getActivity(), mDesktopView, mDesktopJni);
        kvmLocationAdjustPopup.setOnCompleteListener(mEventListener);
        kvmLocationAdjustPopup.setOnDismissListener(mEventListener);
        // Resets the "show_parallel_dialog" preference to false each time the view is built, then
        // creates the dialog used by applyMagicTip.
        SPUtils.putBoolean("show_parallel_dialog", false, mActivity);
        mParallelDialog = new ParallelDialog(mActivity, true);

        if (operation_view != null) {
            // Shows the operation bar from the start; showOperation later also restores the user
            // orientation.
            operation_view.setVisibility(View.VISIBLE);
        }
        // Only a controlling session attaches the desktop to the activity, shows the custom
        // keyboard button and applies a mouse mode.
        if (isControl) {
            mDesktopView.attachToActivity(getActivity());
            mDesktopView.setPlatform(getPlatform());//设置平台
            showMenuPopBarOrKeyBoard();
            // Loaded before switchMouseMode because switchMouseMode reads isCloseMouse to decide
            // whether the mouse is shown.
            isCloseMouse = isCacheCloseMouse();
            switchMouseMode(isCursor);
        }
        initKeyBoardFunc();
        initData();
    }

    /**
     * Builds the category dialog, then the edit popup, then the side strip, and finally shows the
     * operation bar.
     */
    private void initData() {
        classifyData(RemoteDesktopOperationUtils.getKvmSourceData(isControl, isKvmModelVersionTwo, isCursor, isShowBgpTransform(),
                true, isCacheCloseMouse(), isOrayQ5));
        initEditFunctionMenu();
        initFunctionMenuList();
        showOperation();
    }

    /**
     * With a null or empty source list no dialog is made, mFunctionPcMenuDialog stays null and the
     * notify helpers skip it.
     */
    private void classifyData(List<FunctionItem> functionItems) {
        if (functionItems != null && functionItems.size() > 0) {
            List<FunctionMenu> functionMenuList = RemoteDesktopOperationUtils.getClassifyData(functionItems, isControl, getActivity());
            mFunctionPcMenuDialog = new FunctionPcMenuDialog(getActivity(), isControl, isHideFunction(), functionMenuList, getOrientation(), mDesktopJni);
            mFunctionPcMenuDialog.setOnCategoryMenuListener(mEventListener);
        }
    }

    private void initEditFunctionMenu() {
        //获取编辑页数据
        List<FunctionItem> functionItems = RemoteDesktopOperationUtils.getKvmEditorFunctionList(isControl, isShowBgpTransform(), isKvmModelVersionTwo, true, isOrayQ5);
        // The popup gets the current cache key, the same one getEditCache reads, so edits it saves
        // are picked up by initFunctionMenuList.
        mEditFunctionMenuPopup = new EditFunctionMenuPopup(getActivity(), RemoteDesktopOperationUtils.getKvmCacheEditKey(isControl), true, functionItems);
        mEditFunctionMenuPopup.setOnEditMenuPopupListener(mEventListener);
    }

    private void initFunctionMenuList() {
        // The strip list is emptied first so repeated calls from onExitEditMenu do not duplicate
        // items.
        if (mAddFunctionList != null) {
            mAddFunctionList.clear();
        }
        // getEditCache may also replace mEditFunctionList with the cached list, so the else branch
        // below works on the cached objects.
        List<FunctionItem> functionItems = getEditCache();//读取缓存
        // No cache: the edit list becomes item 150 marked default, plus item 11 for control
        // sessions and item 14 when the game board is added by default; items 11 and 14 also go to
        // the strip.
        if (functionItems == null) {
            if (mEditFunctionList != null) {
                mEditFunctionList.clear();
                mEditFunctionList.add(new FunctionItem(150, true));
                if (isControl) {
                    mEditFunctionList.add(new FunctionItem(11, false));
                    mAddFunctionList.add(new FunctionItem(11, false));
                    if (RemoteDesktopOperationUtils.isGameBoardDefaultAdd()) {
                        //添加手游模式
                        mAddFunctionList.add(new FunctionItem(14, false));
                        mEditFunctionList.add(new FunctionItem(14, false));
                    }
                }
            }
        } else {
            if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
                // Runs once per instance: clears every saved toggle state and drops item 31 when
                // the channel switch is not offered; i-- keeps the index on the element that moved
                // into the removed slot.
                if (!isFilterFunctionItem) {
                    isFilterFunctionItem = true;
                    for (int i = 0; i < mEditFunctionList.size(); i++) {
                        FunctionItem localItem = mEditFunctionList.get(i);
                        localItem.setChangeStatus(false);
                        if (localItem.getKey() == 31 && !isShowBgpTransform()) {
                            mEditFunctionList.remove(localItem);
                            i--;
                        }
                    }
                }
                // Non-default items go to the strip with live state for keys 17, 13 and 31 taken
                // from the current recorder, sound and channel flags; a null entry is skipped.
                for (int i = 0; i < mEditFunctionList.size(); i++) {
                    FunctionItem item = mEditFunctionList.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (!item.isDefault()) {
                        if (item.getKey() == 17) {
                            item.setChangeStatus(isScreenRecorder());
                        } else if (item.getKey() == 13) {
                            item.setChangeStatus(isOpenSound);
                        } else if (item.getKey() == 31) {
                            item.setChangeStatus(isChangeVipChannel);
                        }
                        mAddFunctionList.add(item);
                    } else if (item.isDefault()
                            && item.getKey() == 11) {
                        // Item 11 stored as default is turned into a normal item and shown, so it
                        // is kept in the strip even when cached as default.
                        item.setDefault(false);
                        mAddFunctionList.add(item);//处理默认值
                    }
                }
            }
        }
        // The strip is refreshed before the mouse is told the new count, since
        // setMouseFunctionListSize reads the list size.
        showAddFunctionRv();
        setMouseFunctionListSize();
    }

    /**
     * Returns the cached edit list, or null when none is stored, the cache is empty or reading
     * fails, so null sends initFunctionMenuList to its default branch.
     */
    private List<FunctionItem> getEditCache() {
        List<FunctionItem> functionItems = null;
        try {
            Object o1 = SPUtils.getObject(RemoteDesktopOperationUtils.getOldKvmCacheEditKey(isControl), mActivity);
            Object o2 = SPUtils.getObject(RemoteDesktopOperationUtils.getKvmCacheEditKey(isControl), mActivity);
            // A list under the old key wins and is migrated; the new key is only read when the old
            // one is absent.
            if (o1 != null) {
                mEditFunctionList = ((List<FunctionItem>) o1);
                // When game board mode is added by default and missing, key 14 is inserted at
                // index 2, for example a list of 150, 11, 13 becomes 150, 11, 14, 13; a shorter
                // list gets it at the end.
                if (RemoteDesktopOperationUtils.isGameBoardDefaultAdd()
                        && !isHasFunctionItem(mEditFunctionList, 14)) {
                    //添加手游模式
                    if (mEditFunctionList.size() >= 2) {
                        mEditFunctionList.add(2, new FunctionItem(14, false));
                    } else {
                        mEditFunctionList.add(new FunctionItem(14, false));
                    }
                }
                // Saves the migrated list under the new key and removes the old one, so later
                // calls take the o2 path.
                SPUtils.putObject(RemoteDesktopOperationUtils.getKvmCacheEditKey(isControl), mEditFunctionList, mActivity);
                SPUtils.remove(RemoteDesktopOperationUtils.getOldKvmCacheEditKey(isControl), mActivity);
            } else if (o2 != null) {
                mEditFunctionList = (List<FunctionItem>) o2;
            }

            // An empty list counts as no cache and yields null.
            if (mEditFunctionList != null && mEditFunctionList.size() != 0) {
                functionItems = mEditFunctionList;
            }
        } catch (Exception e) {

        }
        return functionItems;
    }

    private void showAddFunctionRv() {
        // An empty strip is hidden instead of showing an empty list.
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            if (mAddFunctionMenuAdapter == null) {
                mAddFunctionMenuAdapter = new FunctionTempMenuAdapter(getActivity(), true, true, R.layout.function_add_menu_item_view, mAddFunctionList);
                mAddFunctionMenuAdapter.setOnAddMenuClickListener(mEventListener);
                // The third argument sets reverse layout, so item 0 sits at the bottom and
                // scrollToPosition(0) brings the first item into view.
                mAddFunctionMenuRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, true));
                // The spacing decoration is added only once, so rebuilding the adapter does not
                // stack gaps.
                if (mAddFunctionMenuRv.getItemDecorationCount() == 0) {
                    mAddFunctionMenuRv.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10, getActivity()), true));
                }
                mAddFunctionMenuRv.setAdapter(mAddFunctionMenuAdapter);
            } else {
                mAddFunctionMenuAdapter.setDataAndRefresh(mAddFunctionList);
            }
            mAddFunctionMenuRv.scrollToPosition(0);
            mAddFunctionMenuRv.setVisibility(View.VISIBLE);
        } else {
            mAddFunctionMenuRv.setVisibility(View.GONE);
        }
    }

    private void initKeyBoardFunc() {
        // All keyboard, game-pad and custom-key widgets are built only for control sessions; in
        // view-only sessions these fields stay null until code that creates them on demand runs.
        if (isControl) {
            //虚拟按键
            defaultEnjoyKeyboardView = new DefaultEnjoyKeyboardView(getActivity(), mDesktopView, rootView,
                    getObjectMap(), false, mDesktopJni);
            defaultEnjoyKeyboardView.setOnKeyBoardStatusListener(this);
            defaultEnjoyKeyboardView.setOnKeyBoardChangeListener(this);
            //默认键盘
            defaultEnjoyNoInputView = new DefaultEnjoyNoInputView(getActivity(), mDesktopView);
            defaultEnjoyNoInputView.setOnKeyBoardStatusListener(this);
            defaultEnjoyNoInputView.setOnKeyBoardChangeListener(this);
            //手柄
            gamePadSwitchPopup = new GamePadSwitchPopup(getActivity(), rootView, getUserName(), mDesktopJni);
            gamePadSwitchPopup.setOnEditorListener(this);
            //虚拟按键
            defaultKeyBoardPopup = new DefaultKeyboardView(getActivity(), mDesktopView, rootView,
                    getObjectMap(), true, false, mDesktopJni);
            defaultKeyBoardPopup.setOnKeyBoardStatusListener(this);
            defaultKeyBoardPopup.setOnKeyBoardChangeListener(this);

            usedDefinedFunView = new UsedDefinedFunView(getActivity(), mDesktopView, rootView, mMiteBex, mDesktopJni);
            usedDefinedFunView.setOnMouseBtnClickListener(this);
            //自定义键盘编辑器
            mRemoteKeyBoardDefaultUI = new KeyBoardDefaultUI(getActivity(), getObjectMap(), mMiteBex);
            mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
        }
    }

    @Override
    public void onSwitchHostEvent(int errCode, int sessionType) {
        super.onSwitchHostEvent(errCode, sessionType);
        // Posts onVipChannelChange to the UI thread, as it updates views.
        getActivity().runOnUiThread(this::onVipChannelChange);
    }

    /* ---------------------------------以下是手势优化界面-------------------------------- */

    private void switchMouseMode(boolean isCursor) {
        // Sets the pointer mode (1 pointer, 2 touch) on the desktop view and the matching
        // visibility of the on-screen mouse, touch-pad button and ripple effect.
        StatisticUtil.onEvent(getActivity(), isCursor ? "_remote_desktop_change_cursor_model" : "_remote_desktop_change_touch_model");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_手势模式", isCursor ? "指针" : "触摸");

        // 1: 指针模式, 2: 触摸模式
        int mouseMode = isCursor ? 1 : 2;
        // The floating mouse shows only in touch mode and only when neither the cached nor the
        // current hide flag is set.
        mouse.setVisibility(isCursor || isCacheCloseMouse() || isCloseMouse ? View.GONE : View.VISIBLE);

        scroller_view.setVisibility(isCursor ? View.VISIBLE : View.GONE);
        scroller.setVisibility(View.GONE);
        mWaveRelativeLayout.isEnableDraw(!isCursor);//是否设置波纹效果
        mDesktopView.applyMode(mouseMode);
        // The field is updated last, so calls made above still see the previous mode.
        this.isCursor = isCursor;
    }

    @Override
    public void updateKvmStatus(int usbStatus, int vgaStatus) {
        // USB 0 makes the mouse unclickable and 1 clickable.
        if (usbStatus == 0) {
            mouse.setMouseClickable(false);
        } else if (usbStatus == 1) {
            mouse.setMouseClickable(true);
        }
        // VGA 0 means no video: the loading popup is dismissed after 200 ms, the first-load
        // orientation runs, and the unavailable image is shown on a black background; VGA 1 undoes
        // the image and background.
        if (vgaStatus == 0) {
            getMainHandler().postDelayed(() -> getMainActivity().dismissLoading(), 200);
            loadOrientationByUser();
            iv_vgaUnable.setVisibility(View.VISIBLE);
            mDesktopView.setBlackBackground(true);
        } else if (vgaStatus == 1) {
            iv_vgaUnable.setVisibility(View.GONE);
            mDesktopView.setBlackBackground(false);
        }

    }

    @Override
    public void updateKvmParams(KvmParams kvmParams) {
        // All-zero colour values are replaced with 50, 50, 50 on the passed object itself before
        // it is stored, so red 0, green 0, blue 0 becomes 50 each.
        if (kvmParams.getRed() == 0 && kvmParams.getGreen() == 0 && kvmParams.getBlue() == 0) {
            kvmParams.setRed(50);
            kvmParams.setGreen(50);
            kvmParams.setBlue(50);
        }
        this.kvmParams = kvmParams;
    }

    @Override
    public void onOperationKey(int key, boolean pressState) {
        if (mDesktopView == null) {
            return;
        }
        if (key == KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT) {
            if (!isCursor) {
                if (isBigMouse()) {
                    onMouseLeftClick(pressState);
                }
            } else
                mDesktopView.sendLeftButtonAtCursor(pressState);
        } else if (key == KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT) {
            if (!isCursor) {
                if (isBigMouse()) {
                    onMouseRightClick(pressState);
                }
            } else
                mDesktopView.sendRightButtonAtCursor(pressState);
        } else if (key == KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER) {
            if (!isCursor) {
                if (isBigMouse()) {
                    onMouseCenterDown(pressState);
                }
            } else
                mDesktopView.sendMiddleButtonAtCursor(pressState);
        } else if (key == KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN) {
            // SCROLL_DOWN passes true and SCROLL_UP false to scrollWheelStep.
            mDesktopView.scrollWheelStep(true);
        } else if (key == KeyCommandCode.COMMAND_OPERATION_SCROLL_UP) {
            mDesktopView.scrollWheelStep(false);
        }
    }

    @Override
    public void onEditView() {
        exitInputKeyBoard();
    }

    @Override
    public void onGamePadExit() {
        // Leaves relative mouse mode, restores the cursor mode saved in onChangeCursor, and brings
        // the bar back.
        exitInputKeyBoard();
        isShowKeyBoard = false;
        if (mDesktopView.isRelativeCoordinate()) {
            mDesktopView.enableRelativeMode(false);
        }
        onChangeCursor(true);
        //退出手游模式
        if (isGameKeyboardRotate && !isAccelerometerRotation()) {
            isGameKeyboardRotate = false;
            // When entering the game pad forced landscape and auto-rotate is off, portrait is
            // requested and the bar shown 500 ms later, after the rotation; otherwise it is shown
            // at once.
            if (mActivity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getMainHandler().postDelayed(this::showOperation, 500);
            } else {
                showOperation();
            }
        } else {
            showOperation();
        }
    }

    @Override
    public void onShowDefaultKeyboard() {
        // The no-input keyboard opens only in landscape; isFromInput records that closing it
        // should return to the game keyboard.
        if (isOrientationHorizontal() && defaultEnjoyNoInputView != null) {
            isFromInput = true;
            defaultEnjoyNoInputView.show();
        }
    }

    @Override
    public void onSwitchGamePad() {
        // Closes the input keyboard first, opens the game-pad popup, then hides the function
        // popups and the operation bar.
        exitInputKeyBoard();
        if (gamePadSwitchPopup != null) {
            gamePadSwitchPopup.show(rootView);
        }
        dismissOperationPopup();
        dismissOperation();
    }

    @Override
    public void onGamePadSetting() {
        exitInputKeyBoard();
    }

    @Override
    public void onGameAngleChange(boolean isRelativeMode, int cursorStatus, int xSpeed, int ySpeed) {
        // Relative mode is toggled only when it differs from the request, and the speed is set
        // every time.
        if (mDesktopView.isRelativeCoordinate() != isRelativeMode) {
            mDesktopView.enableRelativeMode(isRelativeMode);
        }
        mDesktopView.setMouseSpeed(xSpeed, ySpeed);
        // Only absolute mode switches between pointer and touch, with cursorStatus 1 meaning
        // pointer.
        if (!isRelativeMode) {
            boolean isCursor = cursorStatus == 1;
            switchMouseMode(isCursor);
        }
    }

    /**
     * No effect while relative mode is on. With false it saves the current mode and forces pointer
     * mode; with true it restores the saved mode only if it had been forced, e.g. touch to pointer
     * and back to touch.
     */
    public void onChangeCursor(boolean isRestore) {
        if (mDesktopView.isRelativeCoordinate()) {
            return;
        }
        if (isRestore) {
            //当虚拟键盘切换手势时修改[当前鼠标手势状态]模式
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

    @Override
    public void onMouseClick(int mouseKeyType) {
        // Mouse button clicks work only in pointer mode; in touch mode a hint toast is shown
        // instead.
        if (isCursor) {
            if (mDesktopView == null) {
                return;
            }
            if (KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT == mouseKeyType) {
                mDesktopView.handleLeftAction();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER == mouseKeyType) {
                mDesktopView.resetMiddleButtons();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT == mouseKeyType) {
                mDesktopView.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    /**
     * Tells the mouse the strip count plus 2 when no custom keys are saved, or plus 3 otherwise;
     * for example 4 strip items give 6 or 7.
     */
    private void setMouseFunctionListSize() {
        if (isControl && mouse != null) {
            mouse.setFunctionListSize(mAddFunctionList.size() + (isEmpty() ? 2 : 3));
        }
    }

    private void dismissOperationUnLock() {
        // Hides the operation bar and locks the orientation so it cannot rotate while a popup is
        // in use.
        if (operation_view != null) {
            operation_view.setVisibility(View.GONE);
        }
        setOrientationLockScreen();
    }

    private void dismissOperation() {
        // Hides the bar and locks orientation while a keyboard, popup or dialog covers the screen.
        if (operation_view != null) {
            operation_view.setVisibility(View.GONE);
        }
        setOrientationLockScreen();
    }

    private void showOperation() {
        // Shows the bar and hands orientation back to the user's setting.
        if (operation_view != null) {
            operation_view.setVisibility(View.VISIBLE);
        }
        setOrientationByUser();
    }

    private boolean isKvmImageSettingPopShow() {
        return kvmSettingImagePopup != null && kvmSettingImagePopup.isShowing();
    }

    private boolean isKvmLocationAdjustPopShow() {
        return kvmLocationAdjustPopup != null && kvmLocationAdjustPopup.isShowing();
    }

    @Override
    protected void updateHeightDifferences(int differences, Rect rect) {
        // Landscape height changes go to the two game keyboard views, portrait ones to the default
        // keyboard, so only the layout in use is moved.
        super.updateHeightDifferences(differences, rect);
        if (defaultEnjoyKeyboardView != null && isOrientationHorizontal()) {
            defaultEnjoyKeyboardView.updateHeightDifferences(differences, rect);
        }
        if (defaultEnjoyNoInputView != null && isOrientationHorizontal()) {
            defaultEnjoyNoInputView.updateHeightDifferences(differences, rect);
        }
        if (defaultKeyBoardPopup != null && !isOrientationHorizontal()) {
            defaultKeyBoardPopup.updateHeightDifferences(differences, rect);
        }
    }

    private boolean isOrientationHorizontal() {
        return getOrientation() == DesktopFunction.Orientation.HORIZONTAL;
    }

    @Override
    public void onChange(int showHeight, boolean isIntercept) {
        this.viewHeight = showHeight;
        this.isIntercept = isIntercept;
    }

    /* ---------------------------------以下是手势优化自定义键盘监听-------------------------------- */
    @Override
    public void onUsedDefined() {
        showDefinedKeyBoard();
    }

    private void showDefinedKeyBoard() {
        // With no saved custom keys the editor opens so keys can be defined; otherwise the saved
        // keyboard is shown.
        if (isEmpty()) {
            showUserDefaultKeyboardEdit();
        } else {
            showUserDefaultKeyboard();
        }
    }

    private boolean isEmpty() {
        // An empty mMiteBex counts as no custom keys; otherwise the saved map stored under
        // "defined_keycode" plus mMiteBex is checked.
        if (!TextUtils.isEmpty(mMiteBex)) {
            return RemoteDesktopUtils.isEmpty((HashMap) SPUtils.getObject("defined_keycode" + mMiteBex, getActivity()));
        }
        return true;
    }

    private void showUserDefaultKeyboardEdit() {
        // Created on demand, as the instance from initKeyBoardFunc exists only for control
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
        // remoteDesktopUtils is filled here on first use, so later calls reuse the same switch
        // view.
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
        // Coming back from the no-input keyboard reopens the game keyboard; otherwise the whole
        // game pad session ends.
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

    @Override
    public void onEnjoyUsedDefined() {
        showDefinedKeyBoard();
    }

    private void showEnjoyKeyBoard() {
        if (gamePadSwitchPopup == null) {
            gamePadSwitchPopup = new GamePadSwitchPopup(getActivity(), rootView, getUserName(), mDesktopJni);
            gamePadSwitchPopup.setOnEditorListener(this);
        }
        // Saves the mode, then onChangeCursor(false) forces pointer mode while the game pad is
        // shown; onGamePadExit restores it.
        lastCursorStatus = isCursor;
        onChangeCursor(false);
        gamePadSwitchPopup.show(rootView);
    }

    private void dismissOperationPopup() {
        // Closes the category dialog and the diagnosis popup but keeps the bar as it is.
        dismissFunctionPopup();
        dismissDiagnosisPopup();
    }

    private void dismissFunctionPopup() {
        if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            // The dialog is flagged with setInterceptCallback(true) before it is dismissed here.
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

    private void handleFunction(FunctionItem item) {
        // Key 13 flips sound capture; the item's status still holds the old state, so a checked
        // item stops capture and an unchecked one connects it. Both menus then show the new state.
        if (item.getKey() == 13) {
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
            // Key 31 shows the bar and closes popups only when turning on; the final state arrives
            // later via changeVipChannelSuccess or changeP2PChannelSuccess.
            if (!item.isChangeStatus()) {
                showOperation();
                dismissOperationPopup();
            }
            useVipChannel(item.isChangeStatus());
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_专属转发通道");
        } else if (item.getKey() == 17) {
            // Key 17 stops a running recording, or starts one if the host config allows it; the
            // error callback resets both menus, and the success path marks them only when
            // permission was granted.
            if (isScreenRecorder()) {
                stopScreenRecorder();
                notifyFunctionMenuDialog(1, 17, false);
                notifyAddFunctionMenuList(17, false);
            } else {
                if (EnterpriseFunctionUtils.isSupportRemoteRecording(true)) {
                    startRecordDisposable = startScreenRecorder(() -> {
                        if (isScreenRecorder()) {//录制异常回调
                            stopScreenRecorder();
                            notifySpecificFunctionMenuDialog(1, 17, false);
                            notifyAddFunctionMenuList(17, false);
                        }
                    }).subscribe(aBoolean -> {
                        if (aBoolean) {//是否获得录屏权限
                            notifyFunctionMenuDialog(1, 17, true);
                            notifyAddFunctionMenuList(17, true);
                        }
                    });
                }
            }
        } else if ((item.getKey() == 34)) {
            // Key 34 rotates the remote screen and returns to the bar.
            showToast(R.string.rotate_screening);
            setRotateScreen();
            showOperation();
            dismissOperationPopup();
        } else if ((item.getKey() == 28)) {
            // Key 28 asks for screenshot permission only when the host config allows screenshots.
            if (EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                mDesktopView.requestScreenshotPermission(getActivity());
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_screen_shot");
                StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_截屏" : "远程观看_截屏");
            }
        } else if ((item.getKey() == 12)) {
            // Key 12 opens the custom keyboard, key 14 the game keyboard, key 27 the touch pad,
            // key 10 closes the session and key 11 opens the default keyboard.
            handleUserDefined();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_自定键盘");
        } else if ((item.getKey() == 14)) {
            handleUserDefined(false);
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_自定键盘");
        } else if ((item.getKey() == 27)) {
            handleScroller(scroller);
        } else if ((item.getKey() == 10)) {
            closeRemoteDesktop();
        } else if (item.getKey() == 11) {
            handleDefault();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_默认键盘");
        } else if ((item.getKey() == 15)) {
            // Keys 15 and 16 select touch and pointer mode.
            setChangeCursor(item, false);
        } else if ((item.getKey() == 16)) {
            setChangeCursor(item, true);
        } else if ((item.getKey() == 30)) {
            // Key 30 opens position adjust: a click is placed at the screen centre before the
            // popup shows, so the adjustment starts from a known point.
            if (kvmLocationAdjustPopup == null) {
                kvmLocationAdjustPopup = new KvmLocationAdjustPopup(getActivity(), mDesktopView, mDesktopJni);
            }
            kvmLocationAdjustPopup.setKvmParams(kvmParams);
            prepareKvmImageCheck();
            kvmLocationAdjustPopup.show(rootView);
            dismissOperationPopup();
            dismissOperation();
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_location_setting");
        } else if ((item.getKey() == 29)) {
            // Key 29 opens image settings with the last KVM values.
            if (kvmSettingImagePopup == null) {
                kvmSettingImagePopup = new KvmSettingImagePopup(getActivity(), mDesktopJni);
            }
            kvmSettingImagePopup.setKvmParams(kvmParams);
            kvmSettingImagePopup.show(rootView);
            dismissOperationPopup();
            dismissOperation();
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_image_setting");
        } else if (item.getKey() == 101) {
            showToast(R.string.str_remote_desktop_copied);
            // Keys 101 and 102 send left Ctrl with c or v to the remote side.
            mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_复制");
        } else if (item.getKey() == 102) {
            mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_粘贴");
        } else if (item.getKey() == 105) {
            // Key 105 hides or shows the mouse; it is refused in pointer mode, saved per mMiteBex,
            // and left visually unchanged in relative mode. The dialog item shows the opposite of
            // the hide flag.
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
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_鼠标", isCloseMouse ? "开启" : "关闭");
        } else if (item.getKey() == 100) {
            // Key 100 toggles diagnosis: on shows the tip, starts polling through setNetWorkInfo
            // and opens the detail popup; off hides the tip and stops polling.
            isShowDiagnosis = !isShowDiagnosis;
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
                stopNetWorkLooperRequest();
            }
            notifyFunctionMenuDialog(2, 100, isShowDiagnosis);
            notifyAddFunctionMenuList(100, isShowDiagnosis);
        }
    }

    private void setNetWorkInfo() {
        // Updates the small tip and any open detail popup, then schedules itself again through the
        // Handler, so once started it repeats every second until stopNetWorkLooperRequest.
        DiagnosticNetWorkInfoRes netWorkInfoRes = getNetworkStateRes();
        ivSmallDiagnosis.setImageResource(netWorkInfoRes.getSmallImageResId());
        tvDiagnosisSpeed.setText(netWorkInfoRes.getBandWidth());
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.updateNetWorkInfo(netWorkInfoRes);
        }
        startNetWorkLooperRequest();
    }

    private void startNetWorkLooperRequest() {
        if (mHandler != null) {
            // Removing first keeps at most one poll pending, so two calls within a second still
            // give one poll per second.
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(NETWORK_REQUEST_LOOPER, 1000);
        }
    }

    private void stopNetWorkLooperRequest() {
        if (mHandler != null) mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
    }

    private void setChangeCursor(FunctionItem item, boolean isCursor) {
        // A mode that is already selected is ignored, so tapping it again does nothing.
        if (item.isChangeStatus()) {
            return;
        }
        switchMouseMode(isCursor);
        // Saved per mMiteBex so the chosen mode is reused for this host.
        SPUtils.putBoolean("remote_desktop_mode_cursor" + mMiteBex, isCursor, getActivity());

        // In group 3 items 15 and 16 show the mode; item 105 is cleared in pointer mode and in
        // touch mode follows the hide flag unless the cached hide flag is set.
        if (mFunctionPcMenuDialog != null) {
            int group = 3;
            int mouseCache = 105;
            mFunctionPcMenuDialog.setFunctionItemStatus(group, 15, !isCursor);
            mFunctionPcMenuDialog.setFunctionItemStatus(group, 16, isCursor);
            if (isCursor) {
                mFunctionPcMenuDialog.setFunctionItemStatus(group, mouseCache, false);
            } else {
                if (!isCacheCloseMouse()) {
                    mFunctionPcMenuDialog.setFunctionItemStatus(group, mouseCache, !isCloseMouse);
                }
            }
            mFunctionPcMenuDialog.notifyFunctionItemSetChanged(group);
        }

        adJustAddFunctionMenuRv();
    }

    @Override
    protected void onChannelChange() {
        // After a channel change, sound is reconnected if it was on and diagnosis restarted.
        super.onChannelChange();
        if (isOpenSound) {
            connectSoundPlugin();
        }
        startDiagnosis();
    }

    @Override
    protected void changeVipChannelSuccess() {
        // Both success callbacks set the channel flag and update item 31 in group 2 and in the
        // strip.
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

    private void notifyFunctionMenuDialog(int group, int mouseCache, boolean isChecked) {
        if (mFunctionPcMenuDialog != null) {
            // The second argument is a function key, not a mouse value; the dialog updates that
            // key's item in the given group.
            mFunctionPcMenuDialog.notifyItemPosition(group, mouseCache, isChecked);
        }
    }

    private void notifySpecificFunctionMenuDialog(int group, int mouseCache, boolean isChecked) {
        if (mFunctionPcMenuDialog != null) {
            // Same as notifyFunctionMenuDialog but passes true as the first argument of
            // notifyItemPosition.
            mFunctionPcMenuDialog.notifyItemPosition(true, group, mouseCache, isChecked);
        }
    }

    private void notifyAddFunctionMenuList(int key, boolean status) {
        // Does nothing until the strip adapter exists.
        if (mAddFunctionMenuAdapter != null) {
            setAddFunctionItemStatus(key, status);
        }
    }

    private void setAddFunctionItemStatus(int key, boolean status) {
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            // Every strip entry with the key is updated and redrawn individually, so duplicates
            // are all changed.
            for (int i = 0; i < mAddFunctionList.size(); i++) {
                FunctionItem item = mAddFunctionList.get(i);
                if (item != null && item.getKey() == key) {
                    item.setChangeStatus(status);
                    mAddFunctionMenuAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    //处理手游键盘
    private void handleUserDefined(boolean status) {
        // Unless a game pad is in use: a magic window shows the tip and stops, auto-rotate shows a
        // landscape-only toast and stops, and portrait forces landscape and remembers it. The flag
        // restores the bar when stopping.
        if (!GamePadSwitchUtils.isGamePadUse(mActivity)) {
            if (isMagicWindow()) {
                applyMagicTip(mParallelDialog);
                if (status) showOperation();
                return;
            } else if (isAccelerometerRotation()) {
                showToast(R.string.game_pad_only_support_landscape);
                if (status) showOperation();
                return;
            } else if (mActivity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                isGameKeyboardRotate = true;
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        showEnjoyKeyBoard();
        dismissOperationPopup();
        // After a forced rotation the bar is hidden 500 ms later, after the rotation, instead of
        // at once.
        if (isGameKeyboardRotate) {
            getMainHandler().postDelayed(this::dismissOperationUnLock, 500);
        } else {
            dismissOperationUnLock();
        }
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    //处理自定义键盘
    private void handleUserDefined() {
        // Opens the custom keyboard or its editor, then hides the function popups and the bar.
        onUsedDefined();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    //处理默认键盘
    private void handleDefault() {
        // Opens the keyboard for the current orientation, then hides the function popups and the
        // bar.
        onSwitch();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    private void exitInputKeyBoard() {
        // Only acts when the no-input keyboard came from the game keyboard, and clears that flag.
        if (isFromInput) {
            isFromInput = false;
            if (defaultEnjoyNoInputView != null) {
                defaultEnjoyNoInputView.hideKeyBoardInput();
            }
        }
    }

    public void onSwitch() {
        // Landscape uses the game-style keyboard when present; otherwise, including portrait, the
        // default keyboard popup.
        if (isOrientationHorizontal() && defaultEnjoyKeyboardView != null) {
            defaultEnjoyKeyboardView.show();
        } else if (defaultKeyBoardPopup != null) {
            defaultKeyBoardPopup.show();
        }
    }

    private void prepareKvmImageCheck() {
        // Pointer mode clicks at the screen centre directly. Touch mode shows the big mouse at the
        // centre first; a 1080 by 2340 screen gives 540, 1170 via >> 1.
        if (isCursor) {
            mDesktopView.clickAtScreenCenter();
        } else {
            mouse.setVisibility(View.VISIBLE);
            mouse.cancelToSmallTask(true);
            mouse.toBigMouse();
            PointF mousePosition = new PointF(DisplayUtils.getScreenWidth(getActivity()) >> 1, DisplayUtils.getScreenHeight(getActivity()) >> 1);
            mouse.setTranslationX(mousePosition.x);
            mouse.setTranslationY(mousePosition.y);
            mDesktopView.clickAt(mousePosition);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the top layer in order: loading, gesture guide, image settings, position
        // adjust, category dialog, edit popup, diagnosis, then the parallel dialog; with nothing
        // open it closes the session. It always returns true.
        if (getMainActivity().isShowLoadingPopup()) {
            backFragmentUI();
        } else if (isShowMotionPopup()) {//指南
            dismissMotionPopup();
        } else if (isKvmImageSettingPopShow()) {//图像设置
            kvmSettingImagePopup.dismiss();
        } else if (isKvmLocationAdjustPopShow()) {//位置调节
            kvmLocationAdjustPopup.dismiss();
        } else {
            if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
                mFunctionPcMenuDialog.dismiss();
            } else if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) {
                mEditFunctionMenuPopup.sendHideEditPopup();
            } else if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
                remoteDiagnosisInfoPopup.dismiss();
            } else if (mParallelDialog != null && mParallelDialog.isShowing()) {
                mParallelDialog.dismiss();
            } else {
                closeRemoteDesktop();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the keyboard touch block, and every event may close the
        // category dialog before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sendDismissDefinedEvent(ev);
        }

        hideFunctionPcMenuDialog(ev, mFunctionPcMenuDialog);
        return super.dispatchTouchEvent(ev);
    }

    private void showMenuPopBarOrKeyBoard() {
        // The custom keyboard button shows only in control sessions that have saved custom keys.
        if (defined_keyboard_view != null && isControl) {
            defined_keyboard_view.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void sendDismissDefinedEvent(MotionEvent event) {
        // In portrait, touches at or below viewHeight are blocked when isIntercept is set; e.g.
        // viewHeight 1500 and raw Y 1600 block the touch.
        if (!isOrientationHorizontal()) {
            mDesktopView.setInterceptKeyBoardTouch(event.getRawY() >= viewHeight && isIntercept);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The spread button turns only on a real orientation change, and the strip is scrolled
        // back to its first item after every configuration change.
        DesktopFunction.Orientation nowOrientation = getOrientation();
        if (mOrientation != nowOrientation) {
            rotateOperation();
        }
        mOrientation = nowOrientation;
        adJustAddFunctionMenuRv();
    }

    private void adJustAddFunctionMenuRv() {
        // Puts item 0 at offset 0 and stops any fling so the reversed strip shows its first item.
        RecyclerView.LayoutManager layoutManager = mAddFunctionMenuRv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
        if (mAddFunctionMenuRv != null) {
            mAddFunctionMenuRv.stopScroll();
        }
    }

    private void rotateOperation() {
        if (spread_function == null) return;
        // Flips the spread button between 90 and 0 degrees, so each orientation change turns it
        // once.
        if (spread_function.getRotation() == 90) {
            spread_function.setRotation(0);
        } else {
            spread_function.setRotation(90);
        }
    }

    /**
     * Single callback target for the buttons, dialogs, popups, strip adapter, editor and key ball;
     * each handler calls back into the outer view.
     */
    private class EventListener implements View.OnClickListener, FunctionPcMenuDialog.onCategoryMenuListener,
            KvmSettingImagePopup.onCompleteListener, KvmLocationAdjustPopup.onCompleteListener,
            PopupWindow.OnDismissListener, EditFunctionMenuPopup.IEditMenuPopupListener,
            FunctionTempMenuAdapter.OnAddMenuClickListener, KeyBoardDefaultUI.OnDismissListener,
            KeyBoardBall.KeyBallListener, RemoteDiagnosisInfoPopup.OnOperationListener {

        @Override
        public void onClick(View v) {
            // Closes the free tips popup before any button action.
            dismissFreeTipsPopup(false);
            int id = v.getId();
            if (id == R.id.spread_function) {
                //功能列表
                mFunctionPcMenuDialog.setCurrentOrientation(getOrientation());
                mFunctionPcMenuDialog.showDialog();
                dismissOperation();
            } else if (id == R.id.scroller_view) {
                handleScroller(scroller);
            } else if (id == R.id.defined_keyboard_view) {
                handleUserDefined();
            } else if (id == R.id.ll_diagnosis_tip) {
                // The tip toggles the detail popup; the category dialog is closed either way.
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
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onDismiss() {
            // Shared by several popups on dismiss: in touch mode the mouse is hidden again if a
            // hide flag is set, since prepareKvmImageCheck may have shown it.
            if (!isCursor && (isCacheCloseMouse() || isCloseMouse)) {
                mouse.setVisibility(View.GONE);
            }
            showOperation();
        }

        @Override
        public void onSettingComplete(KvmParams params) {
            // Keeps the values the popup applied so it reopens with them.
            kvmParams = params;
            showOperation();
        }

        @Override
        public void onAdjustComplete(KvmParams params) {
            // Returns the mouse from the big state used during adjustment.
            mouse.toSmallMouse();
            mouse.cancelToSmallTask(false);
            kvmParams = params;
            showOperation();
        }

        @Override
        public void onAddMenuClick(View view, FunctionItem item) {
            // Strip taps and dialog taps both go through handleFunction, so a key behaves the same
            // from either place.
            dismissFreeTipsPopup(false);
            handleFunction(item);
        }

        @Override
        public void onCategoryMenuItemClick(View view, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunction(item);
        }

        @Override
        public void onClickRemoteHelp() {
            dismissFunctionPopup();
            showOperation();
            showMotionPopup();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_手势指南");
        }

        @Override
        public void onDismissCategoryDialog() {
            showOperation();
        }

        @Override
        public void onEditMenuClick() {
            // Same rotation rules as the game keyboard: magic window or auto-rotate stop here, and
            // portrait forces landscape and sets isEditMenuRotate.
            if (!GamePadSwitchUtils.isGamePadUse(mActivity)) {
                if (isMagicWindow()) {
                    applyMagicTip(mParallelDialog);
                    return;
                } else if (isAccelerometerRotation()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                } else if (mActivity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    isEditMenuRotate = true;
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            //编辑
            if (mEditFunctionMenuPopup != null) {
                // Item 12 is kept only for control sessions with saved custom keys, inserted at
                // index 1 when missing; otherwise it is removed.
                if (isControl && isEmpty() || !isControl) {
                    removeFunctionItem(mEditFunctionList, 12);
                } else if (isControl && !isEmpty()) {
                    if (!isHasFunctionItem(mEditFunctionList, 12)) {
                        //添加自定义键盘
                        mEditFunctionList.add(1, new FunctionItem(12, true));
                    }
                }

                // Item 27 is kept only for control sessions in pointer mode, inserted at index 2
                // when missing; otherwise it is removed.
                if (!isControl || !isCursor) {
                    removeFunctionItem(mEditFunctionList, 27);
                } else if (isControl && isCursor) {
                    if (!isHasFunctionItem(mEditFunctionList, 27)) {
                        //添加触摸板
                        mEditFunctionList.add(2, new FunctionItem(27, true));
                    }
                }
                mEditFunctionMenuPopup.setFunctionItemList(mEditFunctionList);
                mEditFunctionMenuPopup.show(rootView);
            }
            dismissOperationPopup();
            // After a forced rotation the bar is hidden 500 ms later.
            if (isEditMenuRotate) {
                getMainHandler().postDelayed(() -> dismissOperation(), 500);
            } else {
                dismissOperation();
            }

            StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_编辑桌面" : "远程观看_编辑桌面");
        }

        @Override
        public void onExitEditMenu() {
            // Rebuilds the strip from the newly saved cache, then reverses any forced landscape as
            // onGamePadExit does.
            initFunctionMenuList();
            if (isEditMenuRotate && !isAccelerometerRotation()) {
                isEditMenuRotate = false;
                if (getActivity().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(() -> showOperation(), 500);
                } else {
                    showOperation();
                }
            } else {
                showOperation();
            }
        }

        @Override
        public void onDismissKeyBoard() {
            // When the editor closes while staying on the page, the custom keyboard is shown
            // again; when leaving, only the bar returns.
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
            // Switches from the keyboard to the editor by hiding the key view and the switch view
            // first.
            if (usedDefinedFunView != null) {
                usedDefinedFunView.hideKeycodeDefinedView();
            }
            remoteDesktopUtils.hideKeyboardSwitchView();
            showUserDefaultKeyboardEdit();
        }

        @Override
        public void exit() {
            // Leaves the custom keyboard, re-checks the keyboard button, shows the bar and
            // refreshes the strip and mouse count.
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
            // The bar is not shown while the custom key view is up.
            if (!isShowKeyBoard) {
                showOperation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to the desktop view so key input reaches it after resume.
        if (mDesktopView != null) {
            mDesktopView.requestFocus();
        }
    }

    @Override
    public void cancelLoadingPopup(boolean isCancel) {
        super.cancelLoadingPopup(isCancel);
        // Runs the first-load orientation unless the desktop was cancelled.
        if (!isCancelDesktop) {
            loadOrientationByUser();
        }
    }

    private void loadOrientationByUser() {
        // Only the first call acts. Without auto-rotate it forces landscape, then applies the user
        // orientation 500 ms later; with auto-rotate it applies it at once.
        if (isFirstInit) {
            isFirstInit = false;
            if (!isAccelerometerRotation()) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getMainHandler().postDelayed(this::setOrientationByUser, 500);
            } else {
                setOrientationByUser();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onKeyBoardChange(int keyboardHeight) {
        // Both height callbacks store their part and recompute the mouse limit.
        this.keyboardHeight = keyboardHeight;
        changeMouseMoveHeight();
    }

    @Override
    public void onKeyBoardViewChange(int keyboardViewHeight) {
        this.keyboardViewHeight = keyboardViewHeight;
        changeMouseMoveHeight();
    }

    /*监听键盘高度调整鼠标位置*/
    private void changeMouseMoveHeight() {
        // The mouse limit is the sum of both heights, e.g. 300 plus 120 gives 420.
        int differentHeight = keyboardHeight + keyboardViewHeight;
        setMouseMoveHeight(differentHeight);
    }


    @Override
    public void onStatusChanged(int status, int errorCode) {
        super.onStatusChanged(status, errorCode);
        // On status 4 sound capture is stopped, but isOpenSound stays true, so onChannelChange
        // reconnects it later.
        if (4 == status && isOpenSound) {
            stopSoundCapture();
        }
    }


    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    @Override
    public void showToastMessage(String msg) {
        showSingleToast(msg);
    }

    @Override
    public void setLeavePage(boolean leavePage) {
        super.setLeavePage(leavePage);
        // When leaving the page the bar is shown; staying does not change it.
        if (leavePage) {
            showOperation();
        }
    }

    @Override
    public RemoteKvmDesktopUIPresenter createPresenter() {
        return new RemoteKvmDesktopUIPresenter();
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onExistEditor() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the recorder subscription and stops polling before dismissing popups and
        // removing the keyboard views.
        Subscribe.disposable(startRecordDisposable);
        stopNetWorkLooperRequest();
        stopDiagnosis();
        dismissAllPop();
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
        // Detaches the presenter from mDesktopJni only when both exist.
        if (presenter != null && mDesktopJni != null) {
            presenter.removeListener(mDesktopJni);
        }
    }

    @Override
    public void dismissAllPop() {
        super.dismissAllPop();
        // Closes the editor, function and diagnosis popups, edit popup, parallel dialog, KVM
        // popups when showing, and the game-pad popup.
        hideUserDefaultKeyboardEdit();
        dismissOperationPopup();
        dismissEditFunctionMenuPopup();
        dismissParallelDialog();
        if (isKvmImageSettingPopShow()) {
            kvmSettingImagePopup.dismiss();
        }
        if (isKvmLocationAdjustPopShow()) {
            kvmLocationAdjustPopup.dismiss();
        }
        if (gamePadSwitchPopup != null) {
            gamePadSwitchPopup.dismissPopup();
        }
    }
}
