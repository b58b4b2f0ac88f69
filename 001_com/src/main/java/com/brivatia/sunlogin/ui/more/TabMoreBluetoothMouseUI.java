/*
 * Manages the Bluetooth mouse page. On the first view creation it registers a connection listener
 * with the BluetoothMouseOperation singleton, shows either the connected-mouse list or an empty
 * state, and starts a connection attempt. While no mouse is connected, a pairing dialog and a
 * search row are shown and a 60 second main-thread message is armed. A connection result or that
 * timeout takes them down, and the timeout also raises dialog 1002, whose click mDialogType ties
 * back to stopping the search. onDestroy removes the listener and the pending message.
 */
package com.brivatia.sunlogin.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.BluetoothMouseAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.interfaces.MouseConnectListener;
import com.brivatia.sunlogin.util.BluetoothMouseOperation;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 蓝牙鼠标UI
 */

public class TabMoreBluetoothMouseUI extends FragmentUI {

    private View mView;
    private LinearLayout llSearchMouse, llMineMouse;
    private RecyclerView rvMouse;
    private BluetoothMouseAdapter adapter;
    private LoadingDialog mPairingDialog;
    /**
     * One listener handles both the help-link tap and taps on connected mouse items.
     */
    private final EventListener eventListener = new EventListener();
    private View rlEmpty;

    /**
     * Main-looper handler that in this code only carries the search countdown message; when that
     * message fires, pairBleMouseTimeOut runs.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN:
                    /**
                     * 1.没有可用的蓝牙鼠标
                     * 2.取消匹配
                     */
                    pairBleMouseTimeOut();
                    break;
            }
        }
    };

    /**
     * Kept so that onDestroy can unregister the same instance from the singleton.
     */
    private MouseConnectListener mouseConnectListener;
    /**
     * Records which dialog is open. It is set to the countdown code just before dialog 1002 is
     * shown and checked in onDialogClick.
     */
    private int mDialogType;
    private static final int ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised once, so the listener is registered and the
        // connection attempt starts only once per fragment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tabmore_bluetooth_mouse, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(getString(R.string.ble_mouse_title));
        llSearchMouse = mView.findViewById(R.id.ll_search_ble_mouse);
        llMineMouse = mView.findViewById(R.id.ll_mine_mouse);
        TextView tvTips = mView.findViewById(R.id.tv_ble_connect_tip);
        rlEmpty = mView.findViewById(R.id.rl_empty);
        rvMouse = mView.findViewById(R.id.rv_mouse);
        rvMouse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initLoading();
        initBleMouseStatus();
        tvTips.setOnClickListener(eventListener);
    }

    private void initLoading() {
        mPairingDialog = new LoadingDialog(getActivity());
        mPairingDialog.setTips(R.string.ble_mouse_pairing);
    }

    private void initBleMouseStatus() {
        BluetoothMouseOperation bluetoothMouseOperation = BluetoothMouseOperation.getInstance();
        // Both a failure and a change to disconnected end the search and close the pairing dialog.
        // A state change also redraws the list from the singleton's current state, not from the
        // callback flag.
        mouseConnectListener = new MouseConnectListener() {
            @Override
            public void onConnectedFailed() {
                doBleMouseConnectFail();
            }

            @Override
            public void onConnectedStateChange(boolean connected) {
                if (connected) {
                    doBleMouseConnectSuccess();
                } else {
                    doBleMouseConnectFail();
                }
                setMouseView(isDeviceConnected());
            }
        };
        bluetoothMouseOperation.addMouseConnectListener(mouseConnectListener);
        // The current state is drawn first and the connection attempt starts afterwards, so a
        // mouse that is already connected appears without a pairing dialog.
        setMouseView(isDeviceConnected());
        startConnectBleMouse();
    }

    private boolean isDeviceConnected() {
        return BluetoothMouseOperation.getInstance().isConnected();
    }

    /**
     * Switches between the empty state and the mouse list. updateData then refreshes the list, but
     * it does nothing while disconnected, so the hidden list keeps its earlier items.
     */
    private void setMouseView(boolean isConnected) {
        if (isConnected) {
            rlEmpty.setVisibility(View.GONE);
            llMineMouse.setVisibility(View.VISIBLE);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            llMineMouse.setVisibility(View.GONE);
        }
        updateData();
    }

    private void updateData() {
        BluetoothMouseOperation bluetoothMouseOperation = BluetoothMouseOperation.getInstance();
        boolean isConnected = bluetoothMouseOperation.isConnected();
        // When disconnected there is nothing to show and the adapter is left untouched.
        if (!isConnected) return;
        List<BleDevice> devices = bluetoothMouseOperation.getDevices();
        // The adapter is created on the first connected refresh and reused afterwards through
        // setDataAndRefresh.
        if (adapter == null) {
            adapter = new BluetoothMouseAdapter(getActivity(), R.layout.item_bluetooth_mouse, devices);
            adapter.setOnClickListener(eventListener);
            rvMouse.setAdapter(adapter);
        } else {
            adapter.setDataAndRefresh(devices);
        }
    }

    private void startConnectBleMouse() {
        // Records a sensor analytics event with fixed labels each time a connection attempt
        // starts.
        StatisticUtil.sendSensorEvent("\u5bfc\u822a-\u6211\u7684",
                "\u6211\u7684_\u5411\u65e5\u8475\u9f20\u6807_\u81ea\u52a8\u8fde\u63a5", "\u5f00\u542f");
        // With Bluetooth off the attempt stops at a dialog pointing to the system settings. No
        // countdown is armed and the filter is not cleared.
        if (!BleManager.getInstance().isBlueEnable()) {
            showGoBluetoothSettingDialog();
            return;
        }
        BluetoothMouseOperation bluetoothMouseOperation = BluetoothMouseOperation.getInstance();
        if (!bluetoothMouseOperation.isConnected()) {
            showPairingDialog();
            if (null != mHandler) {
                // Any earlier countdown is removed before the new one is armed, so repeated
                // attempts leave a single pending timeout. 60 * 1000 ms gives the search one
                // minute.
                mHandler.removeMessages(ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN);
                mHandler.sendEmptyMessageDelayed(ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN, 60 * 1000);
            }
            llSearchMouse.setVisibility(View.VISIBLE);
        }
        // Runs whether or not a mouse is already connected.
        bluetoothMouseOperation.clearFilter();
    }

    private void showGoBluetoothSettingDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.comfirm_bluetooth_open));
        dialog.setPositiveButton(getString(R.string.go_comfirm), (dialog1, which) -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            getActivity().startActivity(intent);
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Cancels the countdown and hides the search row. Callers close the pairing dialog separately.
     */
    private void stopConnectBleMouse() {
        if (null != mHandler) mHandler.removeMessages(ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN);
        llSearchMouse.setVisibility(View.GONE);
    }

    private void doBleMouseConnectFail() {
        // Performs the same steps as doBleMouseConnectSuccess: it ends the search and closes the
        // pairing dialog.
        stopConnectBleMouse();
        dismissPairingDialog();
    }

    private void doBleMouseConnectSuccess() {
        stopConnectBleMouse();
        dismissPairingDialog();
    }

    private void showPairingDialog() {
        // The guards keep a dialog from being shown twice and skip dismissing one that is not
        // visible.
        if (null != mPairingDialog && !mPairingDialog.isShowing()) mPairingDialog.show();
    }

    private void dismissPairingDialog() {
        if (null != mPairingDialog && mPairingDialog.isShowing()) mPairingDialog.dismissLoadingDialog();
    }

    @Override
    protected boolean onDialogClick(int id, int which, Bundle bundle) {
        // Handles a click on dialog 1002 only when mDialogType shows it was raised by the search
        // countdown. Any other dialog click goes to the parent.
        if (1002 == id && mDialogType == ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN) {
            stopConnectBleMouse();
            return true;
        }
        return super.onDialogClick(id, which, bundle);
    }

    /**
     * Runs when the minute passes with no connection result. It records the dialog type before
     * showing dialog 1002 with the timeout text and confirm label.
     */
    private void pairBleMouseTimeOut() {
        dismissPairingDialog();
        if (null != mHandler) mHandler.removeMessages(ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN);
        mDialogType = ACTION_SEARCH_BLE_MOUSE_COUNT_DOWN;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ble_mouse_search_timeout));
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.ble_mouse_search_timeout_confirm));
        showDialog(1002, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog and cancels the pending timeout so handleMessage cannot run for a
        // destroyed fragment, then unregisters from the singleton.
        dismissPairingDialog();
        stopConnectBleMouse();
        BluetoothMouseOperation.getInstance().removeMouseConnectListener(mouseConnectListener);
    }

    class EventListener implements View.OnClickListener, BluetoothMouseAdapter.OnItemClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_ble_connect_tip) {
                // Opens the help link for connection tips.
                WebOperationUtils.redirectURL("http://link.vendor.example/ble-mouse", getActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void onItemClickListener(View view, BleDevice bleDevice, int position) {
            // Passes the tapped BleDevice to the detail page as a parcelable under mouse_data.
            Bundle bundle = new Bundle();
            bundle.putParcelable("mouse_data", bleDevice);
            startFragment(BluetoothMouseDetailUI.class, bundle);
        }
    }
}
