/*
 * Runs the Bluetooth mouse settings screen around the shared controller returned by
 * BluetoothConnectUtils.getTypeOneSender(). On first view creation it registers a state listener
 * with that controller, shows either the device list or the empty view depending on whether the
 * controller reports a connection, and starts a search. While no connection exists, a search shows
 * a loading dialog and the search panel and posts a one-minute timeout to a main-thread handler;
 * when it fires, dialog 1002 is shown, and clicking it hides the panel. Controller callbacks tear
 * the search UI down and refresh the list, and tapping a device opens its detail fragment.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.BleDeviceAdapter;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.fragment.BaseFragment;
import app.listener.DefaultStateListener;
import app.util.AnalyticsHelper;
import app.util.BluetoothConnectUtils;
import app.util.LinkOpener;

import com.clj.fastble.BleManager;
import ble.control.BaseBleController;

import java.util.List;

/**
 * 蓝牙鼠标设置主页
 *
 */
public class BluetoothMouseFragment extends BaseFragment {

    /**
     * The only message code the timeout handler posts or handles; each send is preceded by
     * removeMessages, so at most one timeout is pending at a time.
     */
    private static final int MSG_SEARCH_TIMEOUT = 1;

    private final MouseClickListener clickListener = new MouseClickListener();
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH_TIMEOUT) {
                showSearchTimeoutDialog();
            }
        }
    };
    private View rootView;
    private View emptyView;       //空界面
    private LinearLayout searchLayout;   //搜索中界面
    private LinearLayout mineLayout;      //我的鼠标界面
    private LoadingDialog loadingDialog;
    private RecyclerView deviceList;
    private BleDeviceAdapter deviceAdapter;
    private DefaultStateListener bleCallback;

    /**
     * Becomes 1 when the timeout dialog is shown; onDialogClick treats dialog 1002 as the timeout
     * dialog only while it holds 1.
     */
    private int searchState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused, so initViews, the listener
        // registration and the first search run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tabmore_bluetooth_mouse, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        TextView headTitleView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        headTitleView.setText(getString(R.string.ble_mouse_title));
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_ble_mouse);
        mineLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_mouse);
        TextView connectTip = (TextView) rootView.findViewById(R.id.tv_ble_connect_tip);
        emptyView = rootView.findViewById(R.id.rl_empty);
        deviceList = rootView.findViewById(R.id.rv_mouse);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The loading dialog has to exist before registerBleCallback, because that call starts a
        // search which may show it.
        initLoading();
        registerBleCallback();
        connectTip.setOnClickListener(clickListener);
    }

    private void initLoading() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.ble_mouse_pairing);
    }

    @Override
    public boolean onDialogClick(int dialogType, int dialogButton, Bundle arguments) {
        // Consumes the click on the timeout dialog by cancelling any pending timeout and hiding
        // the search panel; other dialogs go to the base class.
        if (1002 == dialogType
                && (searchState == 1)) {
            hideSearchLayout();
            return true;
        }
        return super.onDialogClick(dialogType, dialogButton, arguments);
    }

    /**
     * 显示搜索超时的dialog
     */
    private void showSearchTimeoutDialog() {
        dismissLoadingDialog();
        if (timeoutHandler != null) {
            // Clears any timeout still queued so the dialog is not shown a second time for the
            // same search.
            timeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        }
        searchState = 1;
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_CONTENT", getString(R.string.ble_mouse_search_timeout));
        args.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.ble_mouse_search_timeout_confirm));
        showDialog(1002, args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        hideSearchLayout();
        BluetoothConnectUtils.getTypeOneSender().setListener(bleCallback);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void hideSearchLayout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        }
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * 注册蓝牙相关事件
     */
    private void registerBleCallback() {
        // onShow and the "off" branch of onToggle both end the search UI; turning on also clears
        // it, and then the list or empty view is refreshed from the controller's connection state.
        bleCallback = new DefaultStateListener() {
            @Override
            public void onShow() {
                stopSearchState();
            }

            @Override
            public void onToggle(boolean isOpen) { //BLE_开关态变化回调
                if (isOpen) {
                    clearSearchState();
                } else {
                    stopSearchState();
                }
                showDeviceOrEmpty(isBleEnabled());
            }
        };
        BluetoothConnectUtils.getTypeOneSender().handleEvent(bleCallback);
        // The initial layout is chosen before the search, so an already connected controller shows
        // its devices at once.
        showDeviceOrEmpty(isBleEnabled()); //进入展示
        startSearch();
    }

    private void clearSearchState() {
        hideSearchLayout();
        dismissLoadingDialog();
    }

    private void stopSearchState() {
        hideSearchLayout();
        dismissLoadingDialog();
    }

    private boolean isBleEnabled() {
        // Returns the controller's connection state, not whether the phone's Bluetooth is switched
        // on; startSearch checks that separately through BleManager.
        return BluetoothConnectUtils.getTypeOneSender().isConnected();
    }

    private void showDeviceOrEmpty(boolean isBleEnabled) {
        if (isBleEnabled) {
            emptyView.setVisibility(View.GONE);
            mineLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mineLayout.setVisibility(View.GONE);
        }
        // Runs on both branches; when there is no connection, refreshDeviceList returns early.
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        BaseBleController controller = BluetoothConnectUtils.getTypeOneSender();
        // Without a connection the adapter keeps its previous items, and the visible empty view
        // covers the list.
        if (!controller.isConnected()) {
            return;
        }
        List<BleDevice> devices = controller.getDevices();
        // The adapter is created on the first connected refresh; later refreshes only swap in the
        // controller's current device list.
        if (deviceAdapter == null) {
            deviceAdapter = new BleDeviceAdapter(getActivity(), R.layout.item_bluetooth_mouse, devices);
            deviceAdapter.setOnClickListener(clickListener);
            deviceList.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.setItems(devices);
        }

    }

    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void startSearch() {
        //统计点击事件：我的_向日葵鼠标_自动连接
        AnalyticsHelper.recordEventWithParams("导航-我的", "我的_向日葵鼠标_自动连接", "开启");
        // With Bluetooth off, the user is only asked to open system settings, and no session or
        // timeout is started.
        if (!BleManager.getInstance().isBlueEnable()) {
            showBluetoothOpenDialog();
            return;
        }
        BaseBleController controller = BluetoothConnectUtils.getTypeOneSender();
        // Loading, the timeout and the search panel are used only when not yet connected; an
        // existing connection goes straight to startSession.
        if (!controller.isConnected()) {
            showLoadingDialog();
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT);
                // 1 * 60 * 1000 = 60000 ms, so the timeout dialog appears one minute after the
                // latest search unless the search UI is cleared first.
                timeoutHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 1 * 60 * 1000);
            }
            searchLayout.setVisibility(View.VISIBLE);
        }
        controller.startSession();
    }

    private void showBluetoothOpenDialog() {
        ActionDialog comfirmDialog = new ActionDialog(getActivity());
        comfirmDialog.setTitleText(getString(R.string.g_dialog_title));
        comfirmDialog.setMessage(getString(R.string.comfirm_bluetooth_open));
        comfirmDialog.setPositiveButton(getString(R.string.go_comfirm),
                (dialog, which) -> openBluetoothSettings(dialog, which));
        // A newly built dialog, so this check only guards the show call on this instance.
        if (!comfirmDialog.isShowing()) {
            comfirmDialog.show();
        }
    }

    @SensorsDataInstrumented
    private void openBluetoothSettings(DialogInterface dialog, int which) {
        getActivity().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    class MouseClickListener implements View.OnClickListener, BleDeviceAdapter.BleDeviceItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only the connection tip opens the help page in a browser; every click is still
            // passed to analytics tracking.
            if (v.getId() == R.id.tv_ble_connect_tip) {
                LinkOpener.openInBrowser("http://short.vendor.example/cqWZHb", getActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onItemClick(View view, BleDevice data, int position) {
            Bundle bundle = new Bundle();
            // The clicked device is passed to the detail fragment as a parcelable under
            // "mouse_data".
            bundle.putParcelable("mouse_data", data);
            startFragment(BluetoothMouseDetailFragment.class, bundle);
        }
    }
}
