/*
 * Lists the account's hardware (smart plugs, sticks and smart-home devices) in a pull-to-refresh
 * list with a search bar, and opens a detail page for the tapped entry. loadDevices either builds
 * the list from the local cache at once or first asks the server to refresh it. Both paths end in
 * loadWakeUpDevices, which builds and sorts the list on a background scheduler and hands it to the
 * adapter. The full result is kept in deviceList so searchDevices can filter it by name or Pinyin
 * spelling without reloading. ViewEventListener handles the search box and item taps, while
 * DeviceListenerHub delivers status changes and warnings until onDestroy unregisters.
 */
package app.devicelist;

import android.annotation.SuppressLint;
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

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.BootStrapDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.brivatia.sunlogin.widget.CustomDefaultPtrHeader;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.HostConfig;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import app.util.LoadingView;
import app.fragment.BaseFragment;
import app.adapter.BootStrapDeviceAdapter;
import app.device2.DeviceCache;
import app.device2.LoginPresenter;
import app.ixrolin.SessionState;
import app.home.DeviceListenerHub;
import app.home.HomeDeviceApi;
import com.iot.home.util.IoTUtils;
import app.listener3.AdEventListener;
import app.listener3.StatusListener;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.github.promeg.pinyinhelper.Pinyin;
import me.DeviceInfoFragment;
import rx.support.LogErrorConsumer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BootStrapDeviceFragment extends BaseFragment implements StatusListener, AdEventListener {
    /**
     * Null until initViews creates it, which is why the callbacks that can run before the view
     * exists check it first.
     */
    public BootStrapDeviceAdapter adapter;
    public Activity activity;
    /**
     * A single object serves as text watcher, touch listener, click listener and item-click
     * listener.
     */
    public final ViewEventListener listener = new ViewEventListener();
    /**
     * Full unfiltered result of the last load. The adapter may hold a filtered subset of it while
     * a search is showing; a failed load empties it.
     */
    public final List<BootStrapDeviceBean> deviceList = new ArrayList();
    public io.reactivex.disposables.Disposable listDisposable;
    public RelativeLayout normalTitleLayout;
    public PtrClassicFrameLayout ptrFrameLayout;
    /**
     * True while the search title bar is shown. afterTextChanged filters only while this is set,
     * so clearing the text on exit does not run a search.
     */
    public boolean searching;
    public EditTextView searchEditText;
    public io.reactivex.disposables.Disposable searchDisposable;
    public LinearLayout searchTitleLayout;
    public io.reactivex.disposables.Disposable refreshDisposable;
    /**
     * Inflated once and reused by later onCreateView calls, so initViews, the listener
     * registration and the first load happen once per fragment instance.
     */
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initViews needs it for the refresh header, the adapter and the
        // layout manager.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.boot_strap_device_ui, null);
            initViews();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops hub callbacks before the smart-home entries are released, then disposes every
        // pending load, search and refresh.
        unregisterTuyaDevices();
        RxUtils.disposeAll(this.listDisposable, this.searchDisposable, this.refreshDisposable);
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        super.onLoadData(savedInstanceState);
        loadDevices(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open search through the cancel button, then clears the box text.
        cancelSearch();
        setSearchActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        EditTextView editTextView = this.searchEditText;
        if (editTextView != null) {
            editTextView.setCursorVisible(false);
        }
        // These flags are raised outside this class; loadDevices resets both, so each raise
        // triggers one reload.
        if (SessionState.customerFlagT || SessionState.customerFlagS) {
            loadDevices(true);
        }
    }

    public final void setSearchActive(boolean searchActive) {
        // Clears any text left over from an earlier search.
        applySearchState(searchActive, true);
    }

    /**
     * Entering with an empty box shows the hint. Entering with text and updateText true clears it,
     * which calls afterTextChanged and, while searching, restores the full list; updateText false,
     * as used on touch, keeps the text. Leaving hides the cursor, drops focus and empties the box.
     */
    public final void applySearchState(boolean searchActive, boolean updateText) {
        if (searchActive) {
            if (TextUtils.isEmpty(this.searchEditText.getText())) {
                this.searchEditText.setHint(R.string.str_search_boot_strap_device_tip);
            } else if (updateText) {
                this.searchEditText.setText("");
            }
            this.searchEditText.setCursorVisible(true);
            return;
        }
        this.searchEditText.setCursorVisible(false);
        this.searchEditText.clearFocus();
        this.searchEditText.setText("");
    }

    public final void cancelSearch() {
        View view = this.rootView;
        if (view != null) {
            LinearLayout linearLayout = this.searchTitleLayout;
            // Does nothing unless the search bar is visible, so it is harmless when no search is
            // open.
            if (linearLayout == null || linearLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            // A simulated tap takes the same route as a user tap: setSearchMode(false) followed by
            // click tracking.
            this.rootView.findViewById(R.id.tv_cancel_search).performClick();
        }
    }

    /**
     * For each smart-home entry in the adapter's current list, IoTUtils.onDestroy is called with
     * its device id; plugs and sticks are left alone.
     */
    public final void unregisterTuyaDevices() {
        DeviceListenerHub.getInstance().removeListener(this);
        BootStrapDeviceAdapter bootStrapDeviceAdapter = this.adapter;
        if (bootStrapDeviceAdapter == null) {
            return;
        }
        List<BootStrapDeviceBean> deviceList = bootStrapDeviceAdapter.getDataList();
        for (int i = 0; deviceList != null && i < deviceList.size(); i++) {
            BootStrapDeviceBean boot = deviceList.get(i);
            if (boot != null && boot.isTuYa()) {
                HomeDeviceBean homeDeviceBean = boot.getHomeDeviceBean();
                if (homeDeviceBean != null) {
                    IoTUtils.onDestroy(homeDeviceBean.getDevId());
                }
            }
        }
    }

    public final void searchDevices(final String keyword) {
        if (this.deviceList == null) {
            return;
        }
        // The filter runs inside the Rx chain and the result goes to the adapter through
        // showDevices; errors are only logged.
        this.searchDisposable = io.reactivex.Flowable.just(keyword).map(s -> filterDevices(this.deviceList, keyword)).compose(RxUtils.applyMainSchedulers()).subscribe(list -> showDevices(list), new LogErrorConsumer());
    }

    /**
     * A null or empty search text returns currentList itself, not a copy. Otherwise a device is
     * kept if its name contains the text, ignoring case, or its Pinyin spelling does. For example,
     * the name "Office Plug" and the text "plug" give "OFFICE PLUG" and "PLUG", so it is kept.
     * Null devices and devices without a name are dropped.
     */
    public static List<BootStrapDeviceBean> filterDevices(List<BootStrapDeviceBean> currentList, String searchText) {
        List<BootStrapDeviceBean> filteredList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchText)) {
            for (BootStrapDeviceBean device : currentList) {
                if (device != null && !TextUtils.isEmpty(device.getName())) {
                    String deviceName = device.getName();
                    if (deviceName.toUpperCase().contains(searchText.toUpperCase()) || toUpperText(deviceName).toUpperCase().startsWith(searchText.toUpperCase()) || toUpperText(deviceName).toUpperCase().contains(searchText.toUpperCase())) {
                        filteredList.add(device);
                    }
                }
            }
            return filteredList;
        }
        return currentList;
    }

    /**
     * Converts each character with Pinyin and upper-cases it. An empty string gives "".
     */
    public static String toUpperText(String text) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Syllables are joined with no separator, so a name whose characters spell KE and TING
            // becomes "KETING" and matches a search for "ting".
            stringBuilder.append(Pinyin.toPinyin(text.charAt(i)).toUpperCase());
        }
        return stringBuilder.toString();
    }

    public final void showDevices(List<BootStrapDeviceBean> devices) throws Exception {
        // Ignored until initViews has built the adapter.
        BootStrapDeviceAdapter bootStrapDeviceAdapter = this.adapter;
        if (bootStrapDeviceAdapter != null) {
            bootStrapDeviceAdapter.setDataList(devices);
        }
    }

    public final void onDevicesLoaded(List<BootStrapDeviceBean> devices) throws Exception {
        // The adapter is given the new list first; a copy is then kept in deviceList as the source
        // for later searches.
        this.adapter.setDataList(devices);
        this.ptrFrameLayout.refreshComplete();
        List<BootStrapDeviceBean> list = this.deviceList;
        if (list != null) {
            list.clear();
            this.deviceList.addAll(devices);
        }
        // Hides the overlay shown in initViews.
        LoadingView.hideLoadingView(this.rootView);
    }

    public final void onDevicesLoadError(Throwable throwable) throws Exception {
        // On failure the search source is emptied but the adapter keeps its previous rows.
        List<BootStrapDeviceBean> list = this.deviceList;
        if (list != null) {
            list.clear();
        }
        LoadingView.hideLoadingView(this.rootView);
        this.ptrFrameLayout.refreshComplete();
    }

    public final void loadWakeUpDevices() {
        // Flowable.delay moves the work to RxJava's computation scheduler, so the blocking read in
        // collectBootStrapDevices runs after 200 ms and off the main thread. The list is sorted by
        // BootStrapDeviceAdapter.sortDevices, and any exception is sent to onDevicesLoadError.
        this.listDisposable = io.reactivex.Flowable.just(Boolean.TRUE).delay(200L, TimeUnit.MILLISECONDS).map(b -> collectBootStrapDevices(b)).map(BootStrapDeviceAdapter::sortDevices).compose(RxUtils.applyMainSchedulers()).subscribe(list -> onDevicesLoaded(list), throwable -> onDevicesLoadError(throwable));
    }

    /**
     * Entries without a serial number are skipped. Anything that is not a smart plug is treated as
     * a stick. A null cache gives an empty list. The account's smart-home devices follow, as
     * HostAdapterUtils.getTuyaDevice gives them.
     */
    public static ArrayList collectBootStrapDevices(Boolean refresh) throws Exception {
        ArrayList<BootStrapDeviceBean> hostInfoList = new ArrayList<>();
        List<WakeUpDevice> deviceList = DeviceCache.getOwnedWakeUpDevices();
        if (deviceList != null) {
            for (WakeUpDevice element : deviceList) {
                // Each cached entry is either a smart plug or, in every other case, a stick.
                if (element.isSmartPlug()) {
                    SmartPlug smartPlug = element.getSmartPlug();
                    if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getSn())) {
                        hostInfoList.add(new BootStrapDeviceBean().setSmartPlug(smartPlug));
                    }
                } else {
                    Stick stick = element.getStick();
                    if (stick != null && !TextUtils.isEmpty(stick.getSn())) {
                        hostInfoList.add(new BootStrapDeviceBean().setStick(stick));
                    }
                }
            }
        }
        // blockingFirst waits for the first emitted list. An empty or failing source throws, which
        // sends the whole load to onDevicesLoadError.
        for (HomeDeviceBean homeDeviceBean : HostAdapterUtils.getTuyaDevice().blockingFirst()) {
            if (homeDeviceBean != null) {
                hostInfoList.add(new BootStrapDeviceBean().setHomeDeviceBean(homeDeviceBean));
            }
        }
        return hostInfoList;
    }

    /**
     * true reads only the cache. false first calls LoginPresenter.fetchLargeRemotes, and both its
     * success and its failure then rebuild from the cache, so a refresh always ends with a list
     * and a closed header.
     */
    public final void loadDevices(boolean useCache) {
        SessionState.customerFlagT = false;
        SessionState.customerFlagS = false;
        if (useCache) {
            loadWakeUpDevices();
        } else {
            this.refreshDisposable = LoginPresenter.fetchLargeRemotes().compose(RxUtils.applyMainSchedulers()).subscribe(refreshed -> onRefreshSuccess(refreshed), error -> onRefreshError(error));
        }
    }

    public final void onRefreshSuccess(Boolean refreshed) throws Exception {
        loadWakeUpDevices();
    }

    public final void onRefreshError(Throwable error) throws Exception {
        loadWakeUpDevices();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ((TextView) this.rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.all_hardware);
        final RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        this.ptrFrameLayout = (PtrClassicFrameLayout) this.rootView.findViewById(R.id.ptrFrameLayout);
        CustomDefaultPtrHeader headerView = new CustomDefaultPtrHeader(this.activity);
        headerView.setPadding(0, 0, 0, 0);
        this.ptrFrameLayout.addPtrUIHandler(headerView);
        this.ptrFrameLayout.setHeaderView(headerView);
        this.ptrFrameLayout.setEnabledNextPtrAtOnce(true);
        // The refresh header stays visible for at least 2500 ms, even if loading finishes sooner.
        this.ptrFrameLayout.setLoadingMinTime(2500);

        // Pull to refresh: reloads the device list from the server
        this.ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline, the header closes at once and a dialog is shown; the list is left
                // as it was.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    frame.refreshComplete();
                    BootStrapDeviceFragment.this.showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    // Leaves search mode before the reload so the title bar matches the full list
                    // that onDevicesLoaded will show.
                    if (BootStrapDeviceFragment.this.searchEditText != null && BootStrapDeviceFragment.this.searching) {
                        BootStrapDeviceFragment.this.cancelSearch();
                    }
                    BootStrapDeviceFragment.this.loadDevices(false);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed whenever the list is hidden. Otherwise in.srain.cube.views.ptr.PtrDefaultHandler.d decides.
                return recyclerView.getVisibility() != View.VISIBLE || in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
        this.ptrFrameLayout.autoRefresh(true);

        // Starts with no data; onDevicesLoaded fills it.
        this.adapter = new BootStrapDeviceAdapter(this.activity, R.layout.boot_strap_device_item, null);
        this.adapter.setOnItemClickListener(this.listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(this.adapter);
        this.normalTitleLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_normal_title);
        this.searchTitleLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_search_title);
        this.searchEditText = (EditTextView) this.rootView.findViewById(R.id.et_search);
        // The same listener object also receives the touch events and the clicks registered below.
        this.searchEditText.addTextChangedListener(this.listener);
        this.searchEditText.setOnTouchListener(this.listener);
        this.searchEditText.clearFocus();
        this.rootView.findViewById(R.id.fl_search).setOnClickListener(this.listener);
        this.rootView.findViewById(R.id.tv_cancel_search).setOnClickListener(this.listener);
        LoadingView.showLoadingView(this.rootView);
        // Registers for onStatusChanged and onWarning; unregisterTuyaDevices removes the
        // registration.
        DeviceListenerHub.getInstance().addListener(this);
        loadDevices(true);
    }

    public final void setSearchMode(boolean enabled) {
        // Set before setSearchActive, so text cleared on entry reaches afterTextChanged while
        // searching is true and restores the full list.
        this.searching = enabled;
        setSearchActive(enabled);
        if (enabled) {
            this.normalTitleLayout.setVisibility(View.GONE);
            this.searchTitleLayout.setVisibility(View.VISIBLE);
            this.searchEditText.requestFocus();
            showSoftInput(this.searchEditText);
            return;
        }
        this.normalTitleLayout.setVisibility(View.VISIBLE);
        this.searchTitleLayout.setVisibility(View.GONE);
        // On exit the flag is already false, so the text cleared above triggers no search; this
        // explicit empty search puts deviceList back into the adapter.
        searchDevices("");
        hideSoftInput();
    }

    private void openStickPage(Stick stick) {
        // The network check comes first, so no recent-info request is sent while offline.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        if (stick == null || TextUtils.isEmpty(stick.deviceId())) {
            return;
        }
        // The recent entry is recorded even when the detail page is not opened below.
        RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "deviceid", stick.deviceId());
        // The detail page opens only when the package config enables it.
        if (!HostConfig.getPackageConfig().isSupportOrayWeb()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", stick.deviceId());
        startFragment(DeviceInfoFragment.class, bundle, false);
    }

    @Override
    public void onToggle(boolean changed) {
        // Reloads from the cache only; no server request is made.
        loadDevices(true);
    }

    public class ViewEventListener extends TextWatcherAdapter implements View.OnClickListener, View.OnTouchListener, BootStrapDeviceAdapter.OnBootStrapItemClickListener {
        public ViewEventListener() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes outside search mode are ignored, including the clearing done when
            // search closes.
            if (BootStrapDeviceFragment.this.searching) {
                String keywordText = s.toString();
                int length = BootStrapDeviceFragment.this.searchEditText.getText() == null ? 0 : BootStrapDeviceFragment.this.searchEditText.getText().toString().length();
                if (length > 0) {
                    // Clears the hint once text is present; applySearchState puts it back when
                    // search is entered with an empty box.
                    BootStrapDeviceFragment.this.searchEditText.setHint("");
                }
                BootStrapDeviceFragment.this.searchDevices(keywordText);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only the search entry and the cancel button are handled; every click is still passed
            // to click tracking.
            if (v.getId() == R.id.fl_search) {
                BootStrapDeviceFragment.this.setSearchMode(true);
            } else if (v.getId() == R.id.tv_cancel_search) {
                BootStrapDeviceFragment.this.setSearchMode(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onItemClick(BootStrapDeviceBean device) {
            // Entries are checked in this order: stick, then smart-home device, then smart plug.
            // An entry that is none of these with a null plug does nothing.
            if (device.isStick()) {
                BootStrapDeviceFragment.this.openStickPage(device.getStick());
                return;
            }
            if (device.isTuYa()) {
                AnalyticsHelper.trackEvent("全部硬件_遥控器", "遥控器");
                IoTUtils.goSmartDetail(device.getHomeDeviceBean(), BootStrapDeviceFragment.this.getActivity());
                return;
            }
            SmartPlug currentPlug = device.getSmartPlug();
            if (currentPlug != null) {
                // SmartPlugApi's current serial number is cleared and its model set before the
                // page opens; the serial number itself travels in the arguments under "KEY_SN".
                SmartPlugApi.clearCurrentSn();
                SmartPlugApi.setCurrentModel(currentPlug.getModel());
                Bundle arguments = new Bundle();
                arguments.putString("KEY_SN", device.getSmartPlug().getSn());
                if (currentPlug.isBriviTixModel()) {
                    BootStrapDeviceFragment.this.startFragment(BriviTixMainUIView.class, arguments);
                    return;
                } else if (currentPlug.isPduPatchBoardModel()) {
                    AnalyticsHelper.trackEvent("开机设备_PDU" + currentPlug.getModel(), "PDU_详情页");
                    arguments.putInt("OUTLETCOUNT", device.getSmartPlug().getOutletcount());
                    BootStrapDeviceFragment.this.startFragment(PduMainUIView.class, arguments);
                    return;
                } else {
                    BootStrapDeviceFragment.this.startFragment(SocketMainUIView.class, arguments);
                    return;
                }
            }
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            // applySearchState is called with updateText false, so text already in the box stays
            // when the user taps it again.
            BootStrapDeviceFragment.this.searchEditText.requestFocus();
            BootStrapDeviceFragment.this.applySearchState(true, false);
            BootStrapDeviceFragment fragment = BootStrapDeviceFragment.this;
            fragment.showSoftInput(fragment.searchEditText);
            // Returning false lets the edit text go on handling the touch, such as placing the
            // cursor.
            return false;
        }
    }

    @Override
    public void onStatusChanged(String deviceId, boolean status) {
        if (TextUtils.isEmpty(deviceId) || this.adapter == null) {
            return;
        }
        List<BootStrapDeviceBean> datas = this.adapter.getDataList();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            BootStrapDeviceBean bootStrapDeviceBean = datas.get(i);
            if (bootStrapDeviceBean != null && bootStrapDeviceBean.isTuYa()) {
                HomeDeviceBean homeDeviceBean = bootStrapDeviceBean.getHomeDeviceBean();
                if (homeDeviceBean != null && deviceId.equals(homeDeviceBean.getDevId()) && homeDeviceBean.isOnline() != status) {
                    homeDeviceBean.setOnline(status);
                    bootStrapDeviceBean.setHomeDeviceBean(homeDeviceBean);
                    this.adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onWarning(String tuyaDeviceId) {
        // The toast appears only when IoTUtils.onDestroy returns true for this id.
        if (IoTUtils.onDestroy(tuyaDeviceId)) {
            showToast(R.string.be_reset_and_config_again);
        }
    }
}
