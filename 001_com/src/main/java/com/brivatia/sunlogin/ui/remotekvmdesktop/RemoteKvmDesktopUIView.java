/*
 * Runs a remote KVM desktop session screen. Creation arguments are read first, then the layout is
 * inflated once and every view and popup is wired to a single shared EventListener. The
 * quick-access function list and the category dialog are built from the cached edit list, and
 * handleFunction dispatches each picked item by its integer key. Session flags such as cursor
 * mode, the hidden overlay mouse, sound, the forwarding channel and diagnosis are mirrored into
 * both menus through the notify helpers. While diagnosis is on, a main-thread Handler refreshes
 * network info every second, and onDestroy tears down subscriptions, polling and popups.
 */
package com.brivatia.sunlogin.ui.remotekvmdesktop;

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
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.popup.EditFunctionMenuPopup;
import com.brivatia.sunlogin.popup.KvmLocationAdjustPopup;
import com.brivatia.sunlogin.popup.KvmSettingImagePopup;
import com.brivatia.sunlogin.popup.RemoteDiagnosisInfoPopup;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.ui.mapping.GamePadSwitchUtils;
import com.brivatia.sunlogin.ui.mapping.KeyBoardDefaultUI;
import com.brivatia.sunlogin.ui.mapping.UsedDefinedFunView;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopBaseUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopOperationUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LinkHintUtils;
import com.brivatia.sunlogin.util.RemoteDesktopUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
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

/**
 * Remote KVM Desktop界面
 */

public class RemoteKvmDesktopUIView extends RemoteDesktopBaseUI<RemoteKvmDesktopUIContract.IRemoteKvmDesktopUIView,
        RemoteKvmDesktopUIPresenter> implements RemoteKvmDesktopUIContract.IRemoteKvmDesktopUIView,
        GlSurfaceMaskLayer.SurfaceTouchListener, DefaultKeyboardView.onKeyBoardListener, KeyBoardViewChangeListener,
        UsedDefinedFunView.OnMouseBtnClickListener {

    /**
     * Message code for the network refresh loop. It is used for sending, removing and matching the
     * message in the Handler, so at most one refresh is ever queued.
     */
    private static final int NETWORK_REQUEST_LOOPER = 0;
    //操作view
    private View operation_view;
    private ImageView iv_vgaUnable;
    //弹出键盘的view
    private ViewGroup rootView;
    //拓展功能
    private ImageView spread_function;
    //右键模拟（光标模式下使用到）
    private ImageView scroller_view;
    /**
     * Last orientation seen. It starts as VERTICAL in onCreate, and onConfigurationChanged
     * compares it with the new one to decide whether the menu icon must be rotated.
     */
    private DesktopFunction.Orientation mOrientation;
    /**
     * Holds the recording-start subscription so that onDestroy can dispose of it.
     */
    private Disposable startRecordDisposable;
    private Handler mHandler;
    private DefaultKeyboardView defaultKeyBoardPopup;
    private ImageView defined_keyboard_view;
    /**
     * Set by changeVipChannelSuccess and cleared by changeP2PChannelSuccess. initFunctionMenuList
     * copies it into the status of key 31 when it rebuilds the quick list.
     */
    private boolean isChangeVipChannel;
    /**
     * Hides the overlay mouse for this session. initView loads it from the per-device cache, and
     * key 105 flips it.
     */
    private boolean isCloseMouse;
    /**
     * Stored by onChange together with viewHeight; dispatchTouchEvent uses both to decide whether
     * touches over the keyboard are intercepted.
     */
    private boolean isIntercept;
    private boolean isKvmModelVersionTwo;
    private boolean isOpenSound;
    private boolean isOrayQ5;
    private boolean isShowDiagnosis;
    /**
     * True while the keyboard switch view is shown. showOperationView does nothing while it is
     * set, so the operation controls stay hidden behind the keyboard.
     */
    private boolean isShowKeyBoard;
    private ImageView ivSmallDiagnosis;
    private KvmLocationAdjustPopup kvmLocationAdjustPopup;
    private KvmParams kvmParams;
    private KvmSettingImagePopup kvmSettingImagePopup;
    private LinearLayout llRemoteDiagnosis;
    private FunctionTempMenuAdapter mAddFunctionMenuAdapter;
    private RecyclerView mAddFunctionMenuRv;
    private GlSurfaceMaskLayer mDesktopView;
    private EditFunctionMenuPopup mEditFunctionMenuPopup;
    private FunctionPcMenuDialog mFunctionPcMenuDialog;
    private ParallelDialog mParallelDialog;
    private KeyBoardDefaultUI mRemoteKeyBoardDefaultUI;
    private WaveRelativeLayout mWaveRelativeLayout;
    private Mouse mouse;
    private RemoteDiagnosisInfoPopup remoteDiagnosisInfoPopup;
    private Scroller scroller;
    private TextView tvDiagnosisSpeed;
    /**
     * Taken from the creation arguments. updateKvmStatus only acts on 0 and 1, so any other value
     * leaves the mouse and screen state as they were.
     */
    private int usbStatus;
    private UsedDefinedFunView usedDefinedFunView;
    private int vgaStatus;
    private int viewHeight;
    /**
     * Makes sure the one-time cleanup of the cached edit list runs only on the first rebuild of
     * this instance.
     */
    private boolean isFilterFunctionItem = false;
    /**
     * Records that the edit menu forced landscape, so that onExitEditMenu can put portrait back.
     */
    private boolean isRotateLandScape = false;
    /**
     * keyboardHeight and keyboardViewHeight are added together to limit how far the mouse can
     * move.
     */
    private int keyboardHeight = 0;
    private int keyboardViewHeight = 0;
    /**
     * One listener instance receives the callbacks of all views, popups, dialogs and the adapter.
     */
    private EventListener mEventListener = new EventListener();
    /**
     * Not final because getEditCache replaces it with the cached list. mAddFunctionList below is
     * final and is cleared and refilled in place, because the adapter holds that same list.
     */
    private List<FunctionItem> mEditFunctionList = new ArrayList<>();
    private final List<FunctionItem> mAddFunctionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read here, before onCreateView, because initView needs the model
        // version and the USB and VGA status.
        super.onCreate(savedInstanceState);
        mOrientation = DesktopFunction.Orientation.VERTICAL;
        if (getArguments() != null) {
            isOrayQ5 = getArguments().getBoolean("PARAM_IS_Q5");
            isKvmModelVersionTwo = getArguments().getBoolean("PARAM_IS_KVM_TWO");
            usbStatus = getArguments().getInt("usb_status");
            vgaStatus = getArguments().getInt("vga_status");
        }
        StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_界面" : "远程观看_界面");
        // The Handler is created in onCreate, so it exists before diagnosis can start the refresh
        // loop.
        setUpHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated tree is cached. On later calls the same root is returned and initView is
        // not run again, so listeners and popups are wired only once per fragment instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.remote_desktop_kvm_ui, viewGroup, false);
            initView(rootView);
        }
        return rootView;
    }

    private String getScreenName() {
        return getScreenName(true);
    }

    private void initView(@NonNull ViewGroup viewGroup) {
        mDesktopView = viewGroup.findViewById(R.id.remote_desktop_view);
        TextView tvTip = viewGroup.findViewById(R.id.tips);
        mDesktopView.setTip(tvTip);
        mWaveRelativeLayout = viewGroup.findViewById(R.id.layout);
        mDesktopView.setOnClickListener(mEventListener);
        mouse = viewGroup.findViewById(R.id.remote_desktop_mouse);
        scroller = viewGroup.findViewById(R.id.remote_desktop_circle);
        ivSmallDiagnosis = viewGroup.findViewById(R.id.iv_small_diagnosis);
        tvDiagnosisSpeed = viewGroup.findViewById(R.id.tv_diagnosis_speed);
        llRemoteDiagnosis = viewGroup.findViewById(R.id.ll_diagnosis_tip);
        llRemoteDiagnosis.setOnClickListener(mEventListener);
        final RemoteDesktopSurfaceView mSurfaceView = viewGroup.findViewById(R.id.surface);
        // The mouse is looked up first because setRootView, initMouse and the updateKvmStatus call
        // below all use it.
        setRootView(viewGroup, mDesktopView, mouse);
        setSurfaceViewCreateListener(mSurfaceView, mDesktopJni);
        initMouse(mouse, scroller);
        iv_vgaUnable = viewGroup.findViewById(R.id.iv_vgaunable);
        // Chooses one of four "no video" images, by model version and by whether the UI language
        // is Chinese.
        iv_vgaUnable.setImageResource(isKvmModelVersionTwo ? (LanguageUtils.isChinese() ? R.drawable.vga_version2_unable : R.drawable.vga_version2_unable_en) : (LanguageUtils.isChinese() ? R.drawable.vga_unable : R.drawable.vga_unable_en));
        // Applies the statuses passed in the arguments right away. The presenter then fetches the
        // current status and parameters, which come back through updateKvmStatus and
        // updateKvmParams.
        updateKvmStatus(usbStatus, vgaStatus);
        presenter.getKvmStatus(mDesktopJni);
        presenter.getKvmParams(mDesktopJni);
        spread_function = viewGroup.findViewById(R.id.spread_function);
        spread_function.setOnClickListener(mEventListener);
        scroller_view = viewGroup.findViewById(R.id.scroller_view);
        scroller_view.setOnClickListener(mEventListener);
        defined_keyboard_view = viewGroup.findViewById(R.id.defined_keyboard_view);
        defined_keyboard_view.setOnClickListener(mEventListener);
        operation_view = viewGroup.findViewById(R.id.operation_view);
        mAddFunctionMenuRv = viewGroup.findViewById(R.id.rv_add_function_menu);
        kvmSettingImagePopup = new KvmSettingImagePopup(getActivity(), mDesktopJni);
        kvmSettingImagePopup.setOnCompleteListener(mEventListener);
        kvmSettingImagePopup.setOnDismissListener(mEventListener);
        kvmLocationAdjustPopup = new KvmLocationAdjustPopup(getActivity(), mDesktopView, mDesktopJni);
        kvmLocationAdjustPopup.setOnCompleteListener(mEventListener);
        kvmLocationAdjustPopup.setOnDismissListener(mEventListener);
        // Clears the show_parallel_dialog preference every time the view is built.
        SPUtils.putBoolean("show_parallel_dialog", false, getActivity());
        mParallelDialog = new ParallelDialog(getActivity(), true);
        if (operation_view != null) operation_view.setVisibility(View.VISIBLE);
        // Only control sessions get the keyboard, the custom key view and mouse mode handling.
        // Viewing sessions skip all of this.
        if (isControl) {
            mDesktopView.attachToActivity(getActivity());
            mDesktopView.setPlatform(getPlatform());
            //KVM设备没有快速码时使用硬件序列号作为标识
            mMiteBex = TextUtils.isEmpty(mMiteBex) && RemoteDeviceUtils.isOrayKvm(mHost) ? RemoteDeviceUtils.getHWSn(mHost) : mMiteBex;
            initKeyBoardFunc();
            showMenuPopBarOrKeyBoard();
            isCloseMouse = isCacheCloseMouse();
            switchMouseMode(isCursor);
        }
        initData();
    }

    private void initData() {
        // The order matters: classifyData builds the category dialog, then the edit popup is
        // created, then the quick list is rebuilt from the cache.
        List<FunctionItem> sourceData = RemoteDesktopOperationUtils.getKvmSourceData(isControl, isKvmModelVersionTwo, isCursor, isShowBgpTransform(), false, isCacheCloseMouse(), isOrayQ5);
        classifyData(sourceData);
        initEditFunctionMenu();
        initFunctionMenuList();
    }

    private void classifyData(List<FunctionItem> sourceData) {
        // When the source list is null or empty, no dialog is created and mFunctionPcMenuDialog
        // stays null. The notify helpers check for that null.
        if (sourceData == null || sourceData.size() <= 0) return;
        List<FunctionMenu> categoryData = RemoteDesktopOperationUtils.getClassifyData(sourceData, isControl, getActivity());
        mFunctionPcMenuDialog = new FunctionPcMenuDialog(getActivity(), isControl, isHideFunction(), categoryData,getOrientation(), mDesktopJni);
        mFunctionPcMenuDialog.setOnCategoryMenuListener(mEventListener);
    }

    /**
     * 编辑按钮页显示所有功能菜单数据
     */
    private void initEditFunctionMenu() {
        List<FunctionItem> functionItems = RemoteDesktopOperationUtils.getKvmEditorFunctionList(isControl, isShowBgpTransform(), isKvmModelVersionTwo, false, isOrayQ5);
        mEditFunctionMenuPopup = new EditFunctionMenuPopup(getActivity(), RemoteDesktopOperationUtils.getKvmCacheEditKey(isControl), functionItems);
        mEditFunctionMenuPopup.setOnEditMenuPopupListener(mEventListener);
    }

    private void initFunctionMenuList() {
        // The list is cleared first because this method runs again every time the edit menu
        // closes. Without the clear, items would be added twice.
        if (mAddFunctionList != null) mAddFunctionList.clear();
        // getEditCache can replace mEditFunctionList as a side effect. It returns null when there
        // is no cache or the cache is empty.
        if (getEditCache() == null) {
            if (mEditFunctionList != null) {
                mEditFunctionList.clear();
                // Defaults with no cache: key 150 as a default item, and for control sessions key
                // 11, which is also shown in the quick list.
                mEditFunctionList.add(new FunctionItem(150, true));
                if (isControl) {
                    mEditFunctionList.add(new FunctionItem(11, false));
                    mAddFunctionList.add(new FunctionItem(11, false));
                }
            }
        } else {
            // Key 14 is removed from the cached list before any other processing.
            removeFunctionItem(mEditFunctionList, 14);
            if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
                // The first rebuild resets every item's status and drops key 31 when forwarding is
                // not offered. After that, the flag stops this pass from repeating.
                if (!isFilterFunctionItem) {
                    isFilterFunctionItem = true;
                    for (int i = 0; i < mEditFunctionList.size(); i++) {
                        FunctionItem functionItem = mEditFunctionList.get(i);
                        functionItem.setChangeStatus(false);
                        //设备不支持远程转发时需要移除远程转发功能
                        if (functionItem.getKey() == 31 && !isShowBgpTransform()) {
                            mEditFunctionList.remove(functionItem);
                            // Steps the index back after a removal so that the element moved into
                            // slot i is not skipped.
                            i--;
                        }
                    }
                }
                for (int i = 0; i < mEditFunctionList.size(); i++) {
                    FunctionItem functionItem = mEditFunctionList.get(i);
                    if (functionItem != null) {
                        // Non-default items go into the quick list with live state for keys 17, 13
                        // and 31. Default items are skipped, except key 11, which is turned into a
                        // non-default item and shown.
                        if (!functionItem.isDefault()) {
                            //屏幕录制
                            if (functionItem.getKey() == 17) {
                                functionItem.setChangeStatus(isScreenRecorder());
                            } else if (functionItem.getKey() == 13) { //声音
                                functionItem.setChangeStatus(isOpenSound);
                            } else if (functionItem.getKey() == 31) { //远程转发
                                functionItem.setChangeStatus(isChangeVipChannel);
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
        showAddFunctionRv();
        setMouseFunctionListSize();
    }

    /**
     * 获取编辑页缓存数据
     * 兼容以前的老版本缓存key和新版本缓存key
     *
     * @return 没有缓存数据时返回null
     */
    private List<FunctionItem> getEditCache() {
        try {
            //取以前旧版本的缓存
            Object oldKvmListObj = SPUtils.getObject(RemoteDesktopOperationUtils.getOldKvmCacheEditKey(isControl), getActivity());
            //取新版本的缓存数据
            Object kvmListObj = SPUtils.getObject(RemoteDesktopOperationUtils.getKvmCacheEditKey(isControl), getActivity());
            // The old key takes priority. Its list is copied to the new key and the old entry is
            // removed, so the migration runs once.
            if (oldKvmListObj != null) {
                //把以前旧版本的缓存转存，再把以前缓存的key删掉
                mEditFunctionList = (List<FunctionItem>) oldKvmListObj;
                SPUtils.remove(RemoteDesktopOperationUtils.getOldKvmCacheEditKey(isControl), getActivity());
                SPUtils.putObject(RemoteDesktopOperationUtils.getKvmCacheEditKey(isControl), mEditFunctionList, getActivity());
            } else if (kvmListObj != null) {
                mEditFunctionList = (List<FunctionItem>) kvmListObj;
            }
            // An empty list counts as no cache, so the caller falls back to the defaults.
            return mEditFunctionList != null && mEditFunctionList.size() != 0 ? mEditFunctionList : null;
        } catch (Exception e) {
            // Any failure while reading or casting the stored object is also treated as no cache.
            return null;
        }
    }

    /**
     * 显示功能菜单数据
     */
    private void showAddFunctionRv() {
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            // The adapter is created once and later fed new data. The layout manager uses reverse
            // layout, so position 0 sits at the bottom.
            if (mAddFunctionMenuAdapter == null) {
                mAddFunctionMenuAdapter = new FunctionTempMenuAdapter(getActivity(), true, true, R.layout.function_add_menu_item_view, mAddFunctionList);
                mAddFunctionMenuAdapter.setOnAddMenuClickListener(mEventListener);
                mAddFunctionMenuRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
                // The decoration is added only when none is present, so repeated setup does not
                // stack the 10 dp gaps.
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
            // With no quick items, the list is hidden completely.
            mAddFunctionMenuRv.setVisibility(View.GONE);
        }
    }

    /**
     * 限制鼠标移动范围，功能菜单列表数size
     */
    private void setMouseFunctionListSize() {
        if (isControl && mouse != null) {
            //有自定义键盘时多算一个按钮
            mouse.setFunctionListSize((isEmpty() ? 2 : 3) + mAddFunctionList.size());
        }
    }

    private void initKeyBoardFunc() {
        if (isControl) {
            // Both keyboard helpers exist only in control sessions. This class receives their
            // status, change and mouse button callbacks.
            defaultKeyBoardPopup = new DefaultKeyboardView(getActivity(), mDesktopView, rootView, getObjectMap(), false, false, mDesktopJni);
            defaultKeyBoardPopup.setOnKeyBoardStatusListener(this);
            defaultKeyBoardPopup.setOnKeyBoardChangeListener(this);
            usedDefinedFunView = new UsedDefinedFunView(getActivity(), mDesktopView, rootView, mMiteBex, mDesktopJni);
            usedDefinedFunView.setOnMouseBtnClickListener(this);
            mRemoteKeyBoardDefaultUI = new KeyBoardDefaultUI(getActivity(), getObjectMap(), mMiteBex);
            mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
        }
    }

    @Override
    public void onSwitchHostEvent(int event, int code) {
        super.onSwitchHostEvent(event, code);
        // The channel change is handled on the UI thread, because onVipChannelChange touches
        // views.
        getActivity().runOnUiThread(this::onVipChannelChange);
    }

    /**
     * 切换鼠标操作模式
     *
     * @param isCursor
     */
    private void switchMouseMode(boolean isCursor) {
        StatisticUtil.onEvent(getActivity(), isCursor ? "_remote_desktop_change_cursor_model" : "_remote_desktop_change_touch_model");
        StatisticUtil.sendSensorEvent(getScreenName(),"远程桌面_手势模式",isCursor?"指针":"触摸");
        // The mode is passed to applyMode as 1 for cursor and 2 for touch.
        int touchMode = isCursor ? 1 : 2;
        // The overlay mouse shows only in touch mode, and only when neither the cached flag nor
        // the session flag hides it.
        mouse.setVisibility(!isCursor && !isCacheCloseMouse() && !isCloseMouse ? View.VISIBLE : View.GONE);
        scroller_view.setVisibility(isCursor ? View.VISIBLE : View.GONE);
        scroller.setVisibility(View.GONE);
        mWaveRelativeLayout.isEnableDraw(!isCursor);
        mDesktopView.applyMode(touchMode);
        // The field is updated last. The statistics calls above use the parameter, which hides the
        // field of the same name.
        this.isCursor = isCursor;
    }

    @Override
    public void updateKvmStatus(int usbStatus, int vgaStatus) {
        //USB不可用时，鼠标不可点击
        if (usbStatus == 0) {
            mouse.setMouseClickable(false);
        } else if (usbStatus == 1) {
            //USB可用时，鼠标可点击
            mouse.setMouseClickable(true);
        }
        if (vgaStatus == 0) {//黑屏
            // With VGA status 0, loading is dismissed after 200 ms, the "no video" image is shown
            // and the desktop is drawn on black. Status 1 reverses the image and the black
            // background.
            getMainHandler().postDelayed(() -> getMainActivity().dismissLoading(), 200);
            iv_vgaUnable.setVisibility(View.VISIBLE);
            mDesktopView.setBlackBackground(true);
        } else if (vgaStatus == 1) {
            iv_vgaUnable.setVisibility(View.GONE);
            mDesktopView.setBlackBackground(false);
        }
    }

    @Override
    public void dismissLoadingPopup() {
        super.dismissLoadingPopup();
        // Orientation follows the user again only if the desktop was not cancelled while loading.
        if (!isCancelDesktop) {
            setOrientationByUser();
        }
    }

    @Override
    public void updateKvmParams(KvmParams kvmParams) {
        //如果获取的参数RGB为0的话,说明没设置过,默认就显示50
        if (kvmParams.getRed() == 0 && kvmParams.getGreen() == 0 && kvmParams.getBlue() == 0) {
            kvmParams.setRed(50);
            kvmParams.setGreen(50);
            kvmParams.setBlue(50);
        }
        this.kvmParams = kvmParams;
    }

    /**
     * Paired with showOperation. Hiding the controls also locks the orientation, and showing them
     * unlocks it. Each popup path below calls one when it opens and the other when it closes.
     */
    private void dismissOperation() {
        if (operation_view != null) operation_view.setVisibility(View.GONE);
        setOrientationLockScreen();
    }

    private void showOperation() {
        if (operation_view != null) operation_view.setVisibility(View.VISIBLE);
        setOrientationByUser();
    }

    private boolean isKvmImageSettingPopShow() {
        return kvmSettingImagePopup != null && kvmSettingImagePopup.isShowing();
    }

    private boolean isKvmLocationAdjustPopShow() {
        return kvmLocationAdjustPopup != null && kvmLocationAdjustPopup.isShowing();
    }

    @Override
    protected void updateHeightDifferences(int difference, Rect rect) {
        super.updateHeightDifferences(difference, rect);
        if (defaultKeyBoardPopup != null)
            defaultKeyBoardPopup.updateHeightDifferences(difference, rect);
    }

    @Override
    public void onChange(int height, boolean isIntercept) {
        // Height and intercept flag reported by the keyboard view, kept for dispatchTouchEvent.
        viewHeight = height;
        this.isIntercept = isIntercept;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DesktopFunction.Orientation orientationUtils = getOrientation();
        // The menu icon is rotated only on a real orientation change, because rotateOperation
        // toggles the icon and an extra call would leave it wrong.
        if (mOrientation != orientationUtils) {
            rotateOperation();
        }
        mOrientation = orientationUtils;
        adJustAddFunctionMenuRv();
    }

    /**
     * 将功能菜单列表滚回起始位置并停止滚动
     */
    private void adJustAddFunctionMenuRv() {
        // Scrolls to position 0 with zero offset and then stops any fling that is still running.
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
        // Toggles between 0 and 90 degrees, so each orientation change flips the icon once.
        if (spread_function.getRotation() == 90) {
            spread_function.setRotation(0);
        } else {
            spread_function.setRotation(90);
        }
    }

    @Override
    public void onUsedDefined() {
        // With no saved custom keys for this device, the key editor opens. Otherwise the keyboard
        // switch view and the custom key bar are shown.
        if (isEmpty()) {
            showUserDefaultKeyboardEdit();
        } else {
            showUserDefaultKeyboard();
        }
    }

    private void showUserDefaultKeyboardEdit() {
        if (mRemoteKeyBoardDefaultUI == null) {
            mRemoteKeyBoardDefaultUI = new KeyBoardDefaultUI(getActivity(), getObjectMap(), mMiteBex);
            mRemoteKeyBoardDefaultUI.setOnDismissListener(mEventListener);
        }
        mRemoteKeyBoardDefaultUI.show();
    }

    /**
     * 显示键盘开关view
     */
    private void showUserDefaultKeyboard() {
        // Created on first use; isEmpty and onDismissKeyBoard create it the same way.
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
        // The custom key bar is hidden, the custom keyboard button is re-evaluated and the
        // operation controls come back.
        showMenuPopBarOrKeyBoard();
        if (usedDefinedFunView != null) {
            usedDefinedFunView.hideKeycodeDefinedView();
        }
        showOperation();
    }

    /**
     * Shared callback target for clicks, popup and dialog dismissals, KVM setting results, menu
     * picks and keyboard ball events.
     */
    private class EventListener implements View.OnClickListener,
            KeyBoardDefaultUI.OnDismissListener,
            KeyBoardBall.KeyBallListener,
            PopupWindow.OnDismissListener,
            KvmSettingImagePopup.onCompleteListener,
            KvmLocationAdjustPopup.onCompleteListener,
            FunctionPcMenuDialog.onCategoryMenuListener,
            EditFunctionMenuPopup.IEditMenuPopupListener,
            FunctionTempMenuAdapter.OnAddMenuClickListener,
            RemoteDiagnosisInfoPopup.OnOperationListener {

        @Override
        public void onClick(View v) {
            // Any click closes the free-version tips first.
            dismissFreeTipsPopup(false);
            switch (v.getId()) {
                // The dialog is told the current orientation before it opens, and the controls are
                // hidden until onDismissCategoryDialog.
                case R.id.spread_function: //菜单
                    mFunctionPcMenuDialog.setCurrentOrientation(getOrientation());
                    mFunctionPcMenuDialog.showDialog();
                    dismissOperation();
                    break;
                case R.id.scroller_view:  //右键模拟
                    handleScroller(scroller);
                    break;
                case R.id.defined_keyboard_view:   //自定义键盘
                    handleUserDefined();
                    break;
                case R.id.ll_diagnosis_tip:
                    // The tip does something only after key 100 has created the diagnosis popup.
                    // It toggles that popup and closes the category dialog.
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
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onDismiss() {
            // Shared by several popups. The overlay mouse is hidden again when the user had turned
            // it off, for instance after prepareKvmImageCheck forced it visible in touch mode.
            if (!isCursor && (isCacheCloseMouse() || isCloseMouse)) {
                mouse.setVisibility(View.GONE);
            }
            showOperation();
        }

        @Override
        public void onSettingComplete(KvmParams kvmParams) {
            RemoteKvmDesktopUIView.this.kvmParams = kvmParams;
            showOperation();
        }

        @Override
        public void onAdjustComplete(KvmParams kvmParams) {
            // Turns the enlarged mouse used during position adjustment back to its small form
            // before the new parameters are stored.
            mouse.toSmallMouse();
            mouse.cancelToSmallTask(false);
            RemoteKvmDesktopUIView.this.kvmParams = kvmParams;
            showOperation();
        }

        /**
         * 关闭键盘
         */
        @Override
        public void onDismissKeyBoard() {
            // While still on the page, closing the keyboard shows the switch view and the custom
            // key bar. After leaving, only the operation controls come back.
            if (!isLeavePage) {//未离开页面时显示键盘开关view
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

        /**
         * 打开自定义键盘编辑界面
         */
        @Override
        public void defaultKeyboard() {
            // Hides the custom key bar and the switch view before opening the key editor, so they
            // do not overlap.
            if (usedDefinedFunView != null)
                usedDefinedFunView.hideKeycodeDefinedView();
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
        public void onAddMenuClick(View v, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunction(item);
        }

        @Override
        public void onCategoryMenuItemClick(View v, FunctionItem item) {
            dismissFreeTipsPopup(false);
            handleFunction(item);
        }

        @Override
        public void onClickRemoteHelp() {
            dismissFunctionPopup();
            showOperation();
            showMotionPopup();
            StatisticUtil.sendSensorEvent(getScreenName(),"远程桌面_手势指南");
        }

        @Override
        public void onDismissCategoryDialog() {
            showOperation();
        }

        @Override
        public void onEditMenuClick() {
            // With a gamepad in use, the magic window, rotation and orientation checks are all
            // skipped.
            if (!GamePadSwitchUtils.isGamePadUse(getActivity())) {
                //如果是魔术窗口，弹出tip
                if (isMagicWindow()) {
                    applyMagicTip(mParallelDialog);
                    return;
                }
                //菜单栏只支持横屏
                if (isAccelerometerRotation()) {
                    showToast(R.string.function_edit_menu_only_support_landscape);
                    return;
                }
                //竖屏时切换为横屏
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isRotateLandScape = true;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            if (mEditFunctionMenuPopup != null) {
                // Control-mode entries are inserted before editing. Key 12 goes in at index 1 when
                // custom keys exist. Key 27 goes in when cursor mode is on, at index 1 without
                // custom keys, or at index 2 after key 12.
                if (isControl && !isEmpty()) {
                    if (!isHasFunctionItem(mEditFunctionList, 12)) {
                        mEditFunctionList.add(1, new FunctionItem(12, true));
                    }
                } else {
                    removeFunctionItem(mEditFunctionList, 12);
                }
                if (isControl && isCursor) {
                    if (!isHasFunctionItem(mEditFunctionList, 27)) {
                        mEditFunctionList.add(isEmpty() ? 1 : 2, new FunctionItem(27, true));
                    }
                } else {
                    removeFunctionItem(mEditFunctionList, 27);
                }
                mEditFunctionMenuPopup.setFunctionItemList(mEditFunctionList);
                mEditFunctionMenuPopup.show(rootView);
            }
            dismissOperationPopup();
            //延迟500毫秒，等横屏稳定后再隐藏控件
            if (isRotateLandScape) {
                getMainHandler().postDelayed(RemoteKvmDesktopUIView.this::dismissOperation, 500);
            } else {
                dismissOperation();
            }
            StatisticUtil.sendSensorEvent(getScreenName(), isControl?"远程桌面_编辑桌面":"远程观看_编辑桌面");
        }

        @Override
        public void onExitEditMenu() {
            // The quick list is rebuilt from the edited cache. Portrait comes back only when this
            // screen forced landscape and auto-rotation is off; in that case the controls return
            // 500 ms later.
            initFunctionMenuList();
            if (isRotateLandScape && !isAccelerometerRotation()) {
                isRotateLandScape = false;
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getMainHandler().postDelayed(RemoteKvmDesktopUIView.this::showOperation, 500);
                } else {
                    showOperation();
                }
            } else {
                showOperation();
            }
        }

        @Override
        public void showOperationView() {
            // Ignored while the keyboard switch view is up.
            if (!isShowKeyBoard) showOperation();
        }
    }

    /**
     * 功能菜单的功能实现
     *
     * @param funItem
     */
    private void handleFunction(FunctionItem funItem) {
        // The item's status is read before the flag flips: a status of true means sound is on, so
        // capture stops. Otherwise the plugin connects and a tip is shown.
        if (funItem.getKey() == 13) {  //发送音频流
            isOpenSound = !isOpenSound;
            if (funItem.isChangeStatus()) {
                stopSoundCapture();
            } else {
                connectSoundPlugin();
                showSingleToast(R.string.open_sound_tips);
            }
            notifyFunctionMenuDialog(1, 13, isOpenSound);
            notifyAddFunctionMenuList(13, isOpenSound);
        } else if (funItem.getKey() == 31) {  //KVM远程转发
            // The controls come back and popups close when switching on or on the free tier. On
            // the free tier an upgrade hint is shown instead of switching, otherwise useVipChannel
            // gets the current status.
            if (!funItem.isChangeStatus() || ExpireStatus.isEntFree()) {
                showOperation();
                dismissOperationPopup();
            }
            if (ExpireStatus.isEntFree()) {//免费版时提示升级服务
                LinkHintUtils.showLinkHintPop(this, R.string.ent_free_update_dialog_content, R.string.ent_free_update_service, false, EnterpriseFunctionUtils.getEntFreeJumpUrl("https://link.example/upgrade","source=向日葵控制端APP&medium=远控菜单&content=切换转发"));
            } else {
                useVipChannel(funItem.isChangeStatus());
            }
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_专属转发通道");
        } else if (funItem.getKey() == 17) {  //录制->录屏
            // An active recording is stopped at once. Otherwise recording starts only when the
            // enterprise check allows it.
            if (isScreenRecorder()) {
                stopScreenRecorder();
                notifyFunctionMenuDialog(1, 17, false);
                notifyAddFunctionMenuList(17, false);
            } else {
                if (!EnterpriseFunctionUtils.isSupportRemoteRecording(true)) return;
                // The callback stops an active recording and resets both menus, using the specific
                // notify variant.
                startRecordDisposable = startScreenRecorder(() -> {
                    if (isScreenRecorder()) {
                        stopScreenRecorder();
                        notifySpecificFunctionMenuDialog(1, 17, false);
                        notifyAddFunctionMenuList(17, false);
                    }
                }).subscribe(done -> {
                    if (done) {
                        notifyFunctionMenuDialog(1, 17, true);
                        notifyAddFunctionMenuList(17, true);
                    }
                });
            }
        } else if (funItem.getKey() == 34) { //旋转屏幕
            showToast(R.string.rotate_screening);
            setRotateScreen();
            showOperation();
            dismissOperationPopup();
        } else if (funItem.getKey() == 28) {   //截屏
            if(EnterpriseFunctionUtils.isSupportRemoteScreenshot(true)) {
                mDesktopView.requestScreenshotPermission(getActivity());
                StatisticUtil.onEvent(getActivity(), "_remote_desktop_screen_shot");
                StatisticUtil.sendSensorEvent(getScreenName(), isControl ? "远程桌面_截屏" : "远程观看_截屏");
            }
        } else if (funItem.getKey() == 12) { //自定义键盘
            handleUserDefined();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_自定键盘");
        } else if (funItem.getKey() == 27) { //右键模拟
            handleScroller(scroller);
        } else if (funItem.getKey() == 10) { //退出远程桌面
            closeRemoteDesktop();
        } else if (funItem.getKey() == 11) {  //默认键盘
            handleDefault();
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_默认键盘");
        } else if (funItem.getKey() == 15) {  //触控模式
            setChangeCursor(funItem, false);
        } else if (funItem.getKey() == 16) {  //光标模式
            setChangeCursor(funItem, true);
        } else if (funItem.getKey() == 30) {
            // The popup is created again if needed, given the current parameters, and the pointer
            // is centred before it opens.
            if (kvmLocationAdjustPopup == null)
                kvmLocationAdjustPopup = new KvmLocationAdjustPopup(getActivity(), mDesktopView, mDesktopJni);
            kvmLocationAdjustPopup.setKvmParams(kvmParams);
            prepareKvmImageCheck();
            kvmLocationAdjustPopup.show(rootView);
            dismissOperationPopup();
            dismissOperation();
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_location_setting");
        } else if (funItem.getKey() == 29) {
            if (kvmSettingImagePopup == null)
                kvmSettingImagePopup = new KvmSettingImagePopup(getActivity(), mDesktopJni);
            kvmSettingImagePopup.setKvmParams(kvmParams);
            kvmSettingImagePopup.show(rootView);
            dismissOperationPopup();
            dismissOperation();
            StatisticUtil.onEvent(getActivity(), "_remote_desktop_image_setting");
        } else if (funItem.getKey() == 101) {  //复制
            showToast(R.string.str_remote_desktop_copied);
            // Copy and paste are sent as the C and V hotkeys with left Control.
            mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_复制");
        } else if (funItem.getKey() == 102) {  //粘贴
            mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_粘贴");
        } else if (funItem.getKey() == 105) {
            // In cursor mode the overlay mouse cannot be toggled; a toast explains why and nothing
            // changes.
            if (isCursor) {
                ToastUtils.showMouseUseToast(getActivity());
                return;
            }
            isCloseMouse = !isCloseMouse;
            // Stored per device under mMiteBex, so each host remembers its own overlay setting.
            SPUtils.putBoolean("remote_desktop_close_mouse" + mMiteBex, isCloseMouse, getActivity());
            // The overlay visibility changes only when the desktop is not using relative
            // coordinates. The flag and the cache are updated either way.
            if (mouse != null && !mDesktopView.isRelativeCoordinate()) {
                mouse.setVisibility(isCloseMouse ? View.GONE : View.VISIBLE);
            }
            // Group 3 shows the mouse as on when it is not closed, so the status passed is the
            // inverse of isCloseMouse.
            notifyFunctionMenuDialog(3, 105, !isCloseMouse);
            StatisticUtil.sendSensorEvent(getScreenName(), "远程桌面_鼠标", isCloseMouse ? "开启" : "关闭");
        } else if (funItem.getKey() == 100) {
            // Turning diagnosis on shows the speed tip, starts the one-second refresh and opens
            // the detail popup. Turning it off hides the tip and stops the loop.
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
    private void setUpHandler() {
        // Bound to the main looper, so each refresh touches views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == NETWORK_REQUEST_LOOPER) {
                    setNetWorkInfo();
                }
            }
        };
    }

    private void setNetWorkInfo() {
        // Each refresh schedules the next through startNetWorkLooperRequest, giving a one-second
        // loop that ends only when stopNetWorkLooperRequest removes the pending message.
        DiagnosticNetWorkInfoRes networkInfo = getNetworkStateRes();
        ivSmallDiagnosis.setImageResource(networkInfo.getSmallImageResId());
        tvDiagnosisSpeed.setText(networkInfo.getBandWidth());
        if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) {
            remoteDiagnosisInfoPopup.updateNetWorkInfo(networkInfo);
        }
        startNetWorkLooperRequest();
    }

    private void startNetWorkLooperRequest() {
        if (mHandler != null) {
            // Removing before sending keeps a single pending refresh, even when setNetWorkInfo is
            // also called directly.
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
            mHandler.sendEmptyMessageDelayed(NETWORK_REQUEST_LOOPER, 1000);
        }
    }

    private void stopNetWorkLooperRequest() {
        if (mHandler != null) {
            mHandler.removeMessages(NETWORK_REQUEST_LOOPER);
        }
    }

    /**
     * 光标和触摸设置
     *
     * @param funItem
     * @param isDefault true为光标模式，false为触控模式
     */
    private void setChangeCursor(FunctionItem funItem, boolean isDefault) {
        // Picking the mode that is already active does nothing. A new mode is saved per device
        // under mMiteBex.
        if (funItem.isChangeStatus()) return;
        switchMouseMode(isDefault);
        // The chosen mode is stored per device under mMiteBex.
        SPUtils.putBoolean("remote_desktop_mode_cursor" + mMiteBex, isDefault, getActivity());
        //设置菜单
        if (mFunctionPcMenuDialog != null) {
            // In group 3, keys 15 and 16 are set as opposites. Key 105 is cleared in cursor mode;
            // in touch mode it follows the session flag only when the cached close flag is off.
            mFunctionPcMenuDialog.setFunctionItemStatus(3, 15, !isDefault);
            mFunctionPcMenuDialog.setFunctionItemStatus(3, 16, isDefault);
            if (isDefault) {//光标模式下关闭鼠标项置为未选中
                mFunctionPcMenuDialog.setFunctionItemStatus(3, 105, false);
            } else if (!isCacheCloseMouse()) {//触控模式下未缓存关闭鼠标时，按当前鼠标状态设置
                mFunctionPcMenuDialog.setFunctionItemStatus(3, 105, !isCloseMouse);
            }
            mFunctionPcMenuDialog.notifyFunctionItemSetChanged(3);
        }
        adJustAddFunctionMenuRv();
    }

    @Override
    protected void onChannelChange() {
        super.onChannelChange();
        // After a channel change, sound reconnects if it was on, and diagnosis restarts.
        if (isOpenSound) connectSoundPlugin();
        startDiagnosis();
    }

    @Override
    protected void changeVipChannelSuccess() {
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
     * parentPos picks the category group (1, 2 and 3 are used here) and childPos is the item key
     * within it.
     */
    private void notifyFunctionMenuDialog(int parentPos, int childPos, boolean isChangeStatus) {
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.notifyItemPosition(parentPos, childPos, isChangeStatus);
        }
    }

    private void notifySpecificFunctionMenuDialog(int parentPos, int childPos, boolean isChangeStatus) {
        if (mFunctionPcMenuDialog != null) {
            mFunctionPcMenuDialog.notifyItemPosition(true, parentPos, childPos, isChangeStatus);
        }
    }

    /**
     * 通知功能菜单列表数据
     *
     * @param childPos
     * @param isChangeStatus
     */
    private void notifyAddFunctionMenuList(int childPos, boolean isChangeStatus) {
        // Skipped until the adapter exists, meaning before the quick list has ever had items.
        if (mAddFunctionMenuAdapter != null) {
            setAddFunctionItemStatus(childPos, isChangeStatus);
        }
    }

    private void setAddFunctionItemStatus(int childPos, boolean isChangeStatus) {
        if (mAddFunctionList != null && mAddFunctionList.size() > 0) {
            // Every item with a matching key is updated, and only those rows are refreshed.
            for (int i = 0; i < mAddFunctionList.size(); i++) {
                FunctionItem functionItem = mAddFunctionList.get(i);
                if (functionItem != null) {
                    if (functionItem.getKey() == childPos) {
                        functionItem.setChangeStatus(isChangeStatus);
                        mAddFunctionMenuAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Shows the custom keyboard or its editor, closes the menu and diagnosis popups and hides the
     * controls.
     */
    private void handleUserDefined() {
        onUsedDefined();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_defined_keyboard");
    }

    /**
     * 显示默认键盘
     */
    private void handleDefault() {
        if (defaultKeyBoardPopup != null) defaultKeyBoardPopup.show();
        dismissOperationPopup();
        dismissOperation();
        StatisticUtil.onEvent(getActivity(), "_remote_desktop_open_keyboard");
    }

    private void dismissOperationPopup() {
        dismissFunctionPopup();
        dismissDiagnosisPopup();
    }

    private void dismissFunctionPopup() {
        // The dialog gets setInterceptCallback(true) before it is dismissed. The back-key path in
        // onBackPressed dismisses it without this flag.
        if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {
            mFunctionPcMenuDialog.setInterceptCallback(true);
            mFunctionPcMenuDialog.dismiss();
        }
    }

    /**
     * 关闭诊断popup
     */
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

    private void prepareKvmImageCheck() {
        //如果是光标模式，就把光标移到中央
        if (isCursor) {
            mDesktopView.clickAtScreenCenter();
        } else {
            //如果是触摸模式的话，就把鼠标放到中央
            mouse.setVisibility(View.VISIBLE);
            mouse.cancelToSmallTask(true);
            mouse.toBigMouse();
            PointF point = new PointF(DisplayUtils.getScreenWidth(getActivity()) / 2, DisplayUtils.getScreenHeight(getActivity()) / 2);
            mouse.setTranslationX(point.x);
            mouse.setTranslationY(point.y);
            mDesktopView.clickAt(point);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the topmost layer in a fixed priority order and closes the desktop only when
        // nothing is open. Every branch returns true, so the event is always consumed.
        if (getMainActivity().isShowLoadingPopup()) {
            backFragmentUI();
        } else if (isShowMotionPopup()) {
            dismissMotionPopup();
        } else if (isKvmImageSettingPopShow()) {
            kvmSettingImagePopup.dismiss();
        } else if (isKvmLocationAdjustPopShow()) {
            kvmLocationAdjustPopup.dismiss();
        } else if (mFunctionPcMenuDialog != null && mFunctionPcMenuDialog.isShowing()) {//功能菜单弹框消失
            mFunctionPcMenuDialog.dismiss();
        } else if (mEditFunctionMenuPopup != null && mEditFunctionMenuPopup.isShowing()) { //编辑菜单弹框消失
            mEditFunctionMenuPopup.sendHideEditPopup();
        } else if (remoteDiagnosisInfoPopup != null && remoteDiagnosisInfoPopup.isShowing()) { //网络诊断界面
            remoteDiagnosisInfoPopup.dismiss();
        } else if (mParallelDialog != null && mParallelDialog.isShowing()) { //平行视界提示
            mParallelDialog.dismiss();
        } else {
            closeRemoteDesktop();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //判断点击的位置是否是键盘的View
            mDesktopView.setInterceptKeyBoardTouch(ev.getRawY() < viewHeight || !isIntercept ? false : true);
            hideFunctionPcMenuDialog(ev, mFunctionPcMenuDialog);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击鼠标按钮后的逻辑处理
     *
     * @param viewId
     */
    @Override
    public void onMouseClick(int viewId) {
        // The mouse buttons act only in cursor mode. In touch mode a tip is shown.
        if (isCursor) {
            if (mDesktopView == null) {
                return;
            }
            if (KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT == viewId) {
                mDesktopView.handleLeftAction();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER == viewId) {
                mDesktopView.resetMiddleButtons();
            } else if (KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT == viewId) {
                mDesktopView.resetRightButtons();
            }
        } else {
            showToast(R.string.str_mouse_click_touch_mode_tip);
        }
    }

    /**
     * 有自定义键盘时显示自定义键盘按钮
     */
    private void showMenuPopBarOrKeyBoard() {
        // The custom keyboard button shows only in control sessions, and only when this device has
        // saved keys.
        if (defined_keyboard_view != null && isControl) {
            defined_keyboard_view.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private boolean isEmpty() {
        // Without a device identifier, there are never custom keys. Otherwise the map saved under
        // defined_keycode plus mMiteBex is checked.
        if (!TextUtils.isEmpty(mMiteBex)) {
            HashMap object = (HashMap) SPUtils.getObject("defined_keycode" + mMiteBex, getActivity());
            if (remoteDesktopUtils == null) {
                remoteDesktopUtils = new RemoteDesktopUtils(mDesktopJni);
            }
            return RemoteDesktopUtils.isEmpty(object);
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to the desktop view on every resume.
        mDesktopView.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStatusChanged(int status, int reason) {
        super.onStatusChanged(status, reason);
        // On status 4, sound capture stops if it was open.
        if (4 == status) {
            if (isOpenSound) stopSoundCapture();
        }
    }

    @Override
    public void showToastMessage(int textResId) {
        showSingleToast(textResId);
    }

    @Override
    public void showToastMessage(String text) {
        showSingleToast(text);
    }

    @Override
    public void onSingleTap(MotionEvent motionEvent) {

    }

    @Override
    public void onKeyBoardChange(int isShow) {
        // The argument is stored as a height even though its name says isShow.
        keyboardHeight = isShow;
        changeMouseMoveHeight();
    }

    @Override
    public void onKeyBoardViewChange(int isChange) {
        keyboardViewHeight = isChange;
        changeMouseMoveHeight();
    }

    private void changeMouseMoveHeight() {
        // The mouse's lower limit is the sum of both heights; for example, 600 + 120 = 720.
        int mouseBottom = keyboardHeight + keyboardViewHeight;
        setMouseMoveHeight(mouseBottom);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public RemoteKvmDesktopUIPresenter createPresenter() {
        return new RemoteKvmDesktopUIPresenter();
    }

    @Override
    public void onDestroy() {
        // onDestroy disposes of the presenter subscriptions, the refresh loop, diagnosis and
        // recording before closing the popups and removing the keyboard views and JNI listeners.
        super.onDestroy();
        presenter.getDisposableList().dispose();
        stopNetWorkLooperRequest();
        stopDiagnosis();
        Subscribe.disposable(startRecordDisposable);
        dismissAllPop();
        if (mRemoteKeyBoardDefaultUI != null) mRemoteKeyBoardDefaultUI.hideWindow(false);
        if (null != defaultKeyBoardPopup) defaultKeyBoardPopup.removeViews();
        if (null != presenter && mDesktopJni != null) {
            presenter.removeListener(mDesktopJni);
        }
    }

    @Override
    public void dismissAllPop() {
        // Extends the base dismissal to this screen's menu, edit, parallel and KVM setting popups.
        super.dismissAllPop();
        dismissOperationPopup();
        dismissEditFunctionMenuPopup();
        dismissParallelDialog();
        if (isKvmImageSettingPopShow()) kvmSettingImagePopup.dismiss();
        if (isKvmLocationAdjustPopShow()) kvmLocationAdjustPopup.dismiss();
    }

    @Override
    public void setLeavePage(boolean isLeave) {
        super.setLeavePage(isLeave);
        // Leaving the page always brings the operation controls back.
        if (isLeave) showOperation();
    }
}
