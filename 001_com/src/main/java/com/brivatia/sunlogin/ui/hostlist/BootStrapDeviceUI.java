/*
 * Shows the user's power-on hardware as one pull-to-refresh list with a search bar. Wake-up plugs
 * and sticks from RemoteDeviceStore are merged with IoT home devices, sorted and handed to the
 * adapter, and a copy is kept in mSourceData so searches filter it without reloading. A refresh
 * either rebuilds from stored data or first asks DeviceRefreshUtils for fresh wake-up data.
 * StoreManager bind or unbind flags trigger a rebuild on resume. The fragment registers for device
 * callbacks so online changes redraw single rows, and it unregisters and passes each IoT device to
 * IoTUtils.onDestroy when destroyed.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.listener.IDeviceListener;
import com.iot.home.listener.IHomeDataListener;
import com.iot.home.util.DeviceListenerManage;
import com.iot.home.util.IoTUtils;
import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.BootStrapDeviceAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.BootStrapDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.BootStickManager;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.widget.CustomDefaultPtrHeader;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * description: 开机List
 */
public class BootStrapDeviceUI extends FragmentUI implements IDeviceListener, IHomeDataListener {
    private Activity mActivity;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private BootStrapDeviceAdapter mBootStrapDeviceAdapter;
    /**
     * Last full, unfiltered list from a successful load; searches filter a copy of it, and a
     * failed load leaves it unchanged.
     */
    private final List<BootStrapDeviceBean> mSourceData = new ArrayList<>();
    /**
     * Pending list rebuild; it is disposed before each new one so only the newest rebuild reaches
     * the adapter.
     */
    private Disposable mDataDisposable;
    private View mView;

    private EditTextView mEtSearch;
    private LinearLayout mLlSearch;
    private RelativeLayout mRlNormalTitle;
    /**
     * Pending search filter; it is disposed before each new keyword so an older result cannot
     * overwrite a newer one.
     */
    private Disposable mFilterDataDisposable;
    /**
     * True while the search bar is shown; typed text is filtered only while it is set.
     */
    private boolean isSearchView;
    /**
     * One object handles text changes, touches, button taps and list item clicks for the whole
     * screen.
     */
    private final EventListener mEventListener = new EventListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView, its callback registration and its
        // first load run only on the first call.
        if (null == mView) {
            mView = inflater.inflate(R.layout.boot_strap_device_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView titleTv = mView.findViewById(R.id.g_headtitle_title_textview);
        titleTv.setText(R.string.all_hardware);
        final RecyclerView mRecyclerView = mView.findViewById(R.id.recyclerView);
        mPtrFrameLayout = mView.findViewById(R.id.ptrFrameLayout);
        CustomDefaultPtrHeader ptrClassicHeader = new CustomDefaultPtrHeader(mActivity);
        ptrClassicHeader.setPadding(0, 0, 0, 0);
        mPtrFrameLayout.addPtrUIHandler(ptrClassicHeader);
        mPtrFrameLayout.setHeaderView(ptrClassicHeader);
        mPtrFrameLayout.setEnabledNextPtrAtOnce(true);
        // Keeps the refresh header showing for at least 2500 ms even when the data arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(2500);
        mPtrFrameLayout.autoRefresh(true);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed when the list is hidden, or when it is visible and already
                // scrolled to the top.
                return mRecyclerView.getVisibility() != View.VISIBLE || PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!NetWorkUtil.hasActiveNet(getActivity())) {
                    // Without a network the header is completed at once so it does not stay in the
                    // loading state.
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    frame.refreshComplete();
                } else {
                    // An open search is closed first, which resets its filter, so the reloaded
                    // full list is not shown behind a stale keyword.
                    if (mEtSearch != null && isSearchView) {
                        clickCancelSearch();
                    }
                    // false fetches fresh wake-up data before the list is rebuilt.
                    refreshData(false);
                }
            }
        });
        mBootStrapDeviceAdapter = new BootStrapDeviceAdapter(mActivity, R.layout.boot_strap_device_item, null);
        mBootStrapDeviceAdapter.setOnItemClickListener(mEventListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mBootStrapDeviceAdapter);

        mRlNormalTitle = mView.findViewById(R.id.rl_normal_title);
        mLlSearch = mView.findViewById(R.id.ll_search_title);
        mEtSearch = mView.findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(mEventListener);
        mEtSearch.setOnTouchListener(mEventListener);
        mEtSearch.clearFocus();

        mView.findViewById(R.id.fl_search).setOnClickListener(mEventListener);
        mView.findViewById(R.id.tv_cancel_search).setOnClickListener(mEventListener);

        // The loading animation runs until notifyDataChange either succeeds or fails.
        LoadingAnimUtil.startAnim(mView);
        // Registered once here and removed again in destroyIotDevice.
        DeviceListenerManage.getmInstance().addCallBack(this);
        // First load builds the list from stored data without a remote call.
        refreshData(true);
    }

    @Override
    public void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);
        refreshData(true);
    }

    /**
     * Pending remote wake-up refresh, disposed in onDestroy.
     */
    private Disposable refreshWakeUp;

    /**
     * 刷新数据
     *
     * @param refresh true 直接刷新数据 否则先调用接口再刷新
     */
    private void refreshData(boolean refresh) {
        // Both flags are cleared on every refresh so onResume does not rebuild again for the same
        // bind or unbind.
        StoreManager.IS_BIND_SUCCESS = false;
        StoreManager.UNBIND = false;
        if (refresh) {
            notifyDataChange();
        } else {
            // The list is rebuilt on both success and error, so a failed remote refresh still
            // shows the stored data.
            refreshWakeUp = DeviceRefreshUtils.refreshWakeUp()
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(t -> notifyDataChange(),
                            throwable -> notifyDataChange());
        }
    }

    private void notifyDataChange() {
        // Disposing the pending rebuild restarts the 200 ms delay; for example three calls 50 ms
        // apart end in one rebuild, 200 ms after the last call.
        Subscribe.disposable(mDataDisposable);
        mDataDisposable = Flowable.just(true)
                .delay(200, TimeUnit.MILLISECONDS)
                .map(aBoolean -> {
                    ArrayList<BootStrapDeviceBean> resultData = new ArrayList<>();
                    List<WakeUpDevice> deviceList = RemoteDeviceStore.getSelfWakeUpDevice();
                    if (null != deviceList) {
                        for (WakeUpDevice bean : deviceList) {
                            // Plugs and sticks without a serial number are skipped; a stick with
                            // an empty sn never appears in the list.
                            if (bean.isSmartPlug()) {
                                SmartPlug smartPlug = bean.getSmartPlug();
                                if (null != smartPlug && !TextUtils.isEmpty(smartPlug.getSn())) {
                                    resultData.add(new BootStrapDeviceBean().setSmartPlug(smartPlug));
                                }
                            } else {
                                Stick stick = bean.getStick();
                                if (null != stick && !TextUtils.isEmpty(stick.getSn())) {
                                    resultData.add(new BootStrapDeviceBean().setStick(stick));
                                }
                            }
                        }
                    }
                    return resultData;
                })
                // 合并物联网设备
                .zipWith(HostAdapterUtils.getTuyaDevice(), this::addIotDevice)
                .map(BootStrapDeviceAdapter::sortBootStrapDevice)
                .compose(Subscribe.switchSchedulers())
                .subscribe(currentData -> {
                            // The adapter and mSourceData get the same sorted items, so a later
                            // search filters the fresh data.
                            mBootStrapDeviceAdapter.setDataAndRefresh(currentData);
                            mPtrFrameLayout.refreshComplete();
                            if (mSourceData != null) {
                                mSourceData.clear();
                                mSourceData.addAll(currentData);
                            }
                            LoadingAnimUtil.stopAnim(mView);
                        },
                        throwable -> {
                            // On failure the adapter keeps showing the previous list and the
                            // search source keeps the matching data.
                            LoadingAnimUtil.stopAnim(mView);
                            mPtrFrameLayout.refreshComplete();
                        });
    }

    /**
     * Appends one bean per non-null IoT device to datas, creating the list when it is null, and
     * registers this fragment for each device id; destroyIotDevice later passes the same ids to
     * IoTUtils.onDestroy. A null device list returns datas unchanged.
     */
    private ArrayList<BootStrapDeviceBean> addIotDevice(ArrayList<BootStrapDeviceBean> datas, List<HomeDeviceBean> homeDeviceBeans) {
        if (homeDeviceBeans != null) {
            if (datas == null) {
                datas = new ArrayList<>();
            }
            for (HomeDeviceBean homeDeviceBean : homeDeviceBeans) {
                BootStrapDeviceBean bootStrapDeviceBean = new BootStrapDeviceBean();
                if (homeDeviceBean != null) {
                    bootStrapDeviceBean.setHomeDeviceBean(homeDeviceBean);
                    IoTUtils.registerDevListener(homeDeviceBean.getDevId(), this);
                    datas.add(bootStrapDeviceBean);
                }
            }
        }
        return datas;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEtSearch != null) {
            // The cursor stays hidden until the field is touched or search is opened.
            mEtSearch.setCursorVisible(false);
        }
        //绑定或解绑硬件后刷新
        if (StoreManager.IS_BIND_SUCCESS || StoreManager.UNBIND) {
            refreshData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes search and empties the field, so the user returns to the full
        // list.
        clickCancelSearch();
        chooseFocus(false);
    }

    private void chooseFocus(boolean isFocus) {
        chooseFocus(isFocus, true);
    }

    /**
     * Gives focus styling to the search field or removes it; needClear decides whether existing
     * text is wiped on focus.
     */
    private void chooseFocus(boolean isFocus, boolean needClear) {
        if (isFocus) {
            // An empty field gets the hint back; with text, needClear true wipes it when search
            // opens, while false keeps it when the user just taps the field.
            if (TextUtils.isEmpty(mEtSearch.getText())) {
                mEtSearch.setHint(R.string.str_search_boot_strap_device_tip);
            } else if (needClear) {
                mEtSearch.setText("");
            }
            mEtSearch.setCursorVisible(true);
        } else {
            mEtSearch.setCursorVisible(false);
            mEtSearch.clearFocus();
            // Clearing the text fires afterTextChanged, which does nothing unless isSearchView is
            // still set.
            mEtSearch.setText("");
        }
    }

    /**
     * 根据关键字过滤
     *
     * @param keywords 关键字
     */
    private void filterData(String keywords) {
        if (mSourceData == null) {
            return;
        }

        Subscribe.disposable(mFilterDataDisposable);
        // A snapshot is filtered so a rebuild that clears and refills mSourceData meanwhile cannot
        // change the list being read.
        final List<BootStrapDeviceBean> sourceCopy = new ArrayList<>(mSourceData);
        mFilterDataDisposable = Flowable.just(keywords)
                .map(s -> filterData(sourceCopy, keywords))
                .compose(Subscribe.switchSchedulers())
                .subscribe(filterList -> {
                    if (mBootStrapDeviceAdapter != null)
                        mBootStrapDeviceAdapter.setDataAndRefresh(filterList);
                }, new DefaultErrorConsumer());
    }

    /**
     * Keeps beans whose name contains the keyword ignoring case, or whose joined pinyin spelling
     * contains it; null beans and beans with empty names are dropped. Example: name "Office PC"
     * with keyword "pc" matches because "OFFICE PC" contains "PC".
     */
    public static List<BootStrapDeviceBean> filterData(List<BootStrapDeviceBean> dataList, String keyWord) {
        List<BootStrapDeviceBean> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(keyWord)) {
            // An empty keyword returns dataList itself, not a copy.
            filterList = dataList;
        } else {
            for (BootStrapDeviceBean bean : dataList) {
                if (null != bean && !TextUtils.isEmpty(bean.getName())) {
                    String name = bean.getName();
                    if (name.toUpperCase().contains(keyWord.toUpperCase()) ||
                            getSpellString(name).toUpperCase().startsWith(keyWord.toUpperCase()) ||
                            getSpellString(name).toUpperCase().contains(keyWord.toUpperCase())) {
                        filterList.add(bean);
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * Joins the uppercase pinyin of each character with no separator, so a keyword must match the
     * syllables written together.
     */
    private static String getSpellString(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(Pinyin.toPinyin(text.charAt(i)).toUpperCase());
        }
        return builder.toString();
    }

    /**
     * Switches between the normal title and the search bar; leaving search shows the full list
     * again and hides the keyboard.
     */
    private void searchBootStrapDevice(boolean isSearchView) {
        this.isSearchView = isSearchView;
        chooseFocus(isSearchView);
        if (isSearchView) {
            mRlNormalTitle.setVisibility(View.GONE);
            mLlSearch.setVisibility(View.VISIBLE);
            mEtSearch.requestFocus();
            showSoftInput(mEtSearch);
        } else {
            mRlNormalTitle.setVisibility(View.VISIBLE);
            mLlSearch.setVisibility(View.GONE);
            filterData("");
            hideSoftInput();
        }
    }

    /**
     * Only acts while the search bar is visible, and taps the cancel button so the same path as a
     * user tap runs, including click tracking.
     */
    private void clickCancelSearch() {
        if (mView != null && mLlSearch != null) {
            if (mLlSearch.getVisibility() == View.VISIBLE)
                mView.findViewById(R.id.tv_cancel_search).performClick();
        }
    }

    /**
     * Opens the stick manager for a stick with a device id, or reports a missing network.
     */
    private void handleOnChildClick(Stick bootStrapDevice) {
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            if (bootStrapDevice != null && !TextUtils.isEmpty(bootStrapDevice.deviceId())) {
                // The recent entry is recorded before the package config check, so it is stored
                // even when navigation to the manager is not supported.
                RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "deviceid", bootStrapDevice.deviceId());
                if (!PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", bootStrapDevice.deviceId());
                startFragment(BootStickManager.class, bundle, false);
            }
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    //删除了硬件，发reset指令通知
    @Override
    public void onDeviceDelete(String s) {
        // The reset toast appears only when IoTUtils.onDestroy returns true for the deleted id.
        if (IoTUtils.onDestroy(s)) {
            showToast(R.string.be_reset_and_config_again);
        }
    }

    @Override
    public void onDeviceStatusUpdate(String id, boolean isOnline) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        BootStrapDeviceAdapter adapter = mBootStrapDeviceAdapter;
        if (adapter == null) {
            return;
        }
        List<BootStrapDeviceBean> data = adapter.getDatas();
        for (int i = 0; data != null && i < data.size(); i++) {
            BootStrapDeviceBean bootStrapDeviceBean = data.get(i);
            if (bootStrapDeviceBean != null && bootStrapDeviceBean.isTuYa()) {
                HomeDeviceBean homeDeviceBean = bootStrapDeviceBean.getHomeDeviceBean();
                if (homeDeviceBean != null && id.equals(homeDeviceBean.getDevId())
                        && homeDeviceBean.isOnline() != isOnline) {
                    homeDeviceBean.setOnline(isOnline);
                    bootStrapDeviceBean.setHomeDeviceBean(homeDeviceBean);
                    adapter.notifyItemChanged(i);
                    // Stops at the first match, so only one row per id is updated.
                    return;
                }
            }
        }
    }

    @Override
    public void onDateChanged(boolean load) {
        refreshData(true);
    }

    /**
     * Undoes the registrations from initView and addIotDevice for the IoT devices in the adapter's
     * current list.
     */
    private void destroyIotDevice() {
        DeviceListenerManage.getmInstance().removeCallBack(this);
        BootStrapDeviceAdapter adapter = mBootStrapDeviceAdapter;
        if (adapter == null) {
            return;
        }
        List<BootStrapDeviceBean> data = adapter.getDatas();
        for (int i = 0; data != null && i < data.size(); i++) {
            BootStrapDeviceBean bootStrapDeviceBean = data.get(i);
            if (bootStrapDeviceBean != null && bootStrapDeviceBean.isTuYa()) {
                HomeDeviceBean homeDeviceBean = bootStrapDeviceBean.getHomeDeviceBean();
                if (homeDeviceBean != null) {
                    IoTUtils.onDestroy(homeDeviceBean.getDevId());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyIotDevice();
        // Disposing all three pending jobs keeps results from reaching the adapter after the
        // fragment is gone.
        Subscribe.disposable(mDataDisposable, mFilterDataDisposable, refreshWakeUp);
    }

    private class EventListener extends TextWatcherAdapter implements View.OnClickListener, View.OnTouchListener, BootStrapDeviceAdapter.OnItemClickListener {

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isSearchView) {
                return;
            }
            String keyWord = editable.toString();
            // The hint is cleared once the field holds text so it cannot show behind the keyword.
            int length = mEtSearch.getText() == null ? 0 : mEtSearch.getText().toString().length();
            if (length > 0) {
                mEtSearch.setHint("");
            }
            filterData(keyWord);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mEtSearch.requestFocus();
            chooseFocus(true, false);
            showSoftInput(mEtSearch);
            // Returning false leaves the touch unconsumed, so the field still handles it, for
            // example to place the cursor.
            return false;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fl_search) {
                searchBootStrapDevice(true);
            } else if (view.getId() == R.id.tv_cancel_search) {
                searchBootStrapDevice(false);
            }
            // Every click on these views is passed to analytics tracking, including cancel clicks
            // made by clickCancelSearch.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onClick(BootStrapDeviceBean bootStrapDeviceBean) {
            if (bootStrapDeviceBean.isStick()) {
                handleOnChildClick(bootStrapDeviceBean.getStick());
            } else if (bootStrapDeviceBean.isTuYa()) {
                StatisticUtil.sendSensorEvent("全部硬件_遥控器", "遥控器");
                IoTUtils.goSmartDetail(bootStrapDeviceBean.getHomeDeviceBean(), getActivity());
            } else {
                SmartPlug smartPlug = bootStrapDeviceBean.getSmartPlug();
                if (smartPlug != null) {
                    // The plug API and model are set before any plug screen opens.
                    SocketRequestUtils.useSlApiUrl();
                    SocketRequestUtils.setSocketModel(smartPlug.getModel());
                    Bundle bd = new Bundle();
                    bd.putString("KEY_SN", bootStrapDeviceBean.getSmartPlug().getSn());
                    // The model picks the screen; a PDU also gets its outlet count, and every
                    // other model opens the generic socket screen.
                    if (smartPlug.isBriviTixModel()) {
                        startFragment(BriviTixMainUIView.class, bd);
                    } else if (smartPlug.isPduPatchBoardModel()) {
                        StatisticUtil.sendSensorEvent("开机设备_PDU" + smartPlug.getModel(), "PDU_详情页");
                        bd.putInt("OUTLETCOUNT", bootStrapDeviceBean.getSmartPlug().getOutletcount());
                        startFragment(PduMainUIView.class, bd);
                    } else {
                        startFragment(SocketMainUIView.class, bd);
                    }
                }
            }
        }
    }

}
