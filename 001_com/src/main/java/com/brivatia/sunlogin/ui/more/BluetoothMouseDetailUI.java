/*
 * Shows the details of one BLE mouse passed in the fragment arguments under MOUSE_DATA. The name
 * and MAC appear at once, then the serial number and model are fetched one after the other through
 * BluetoothMouseOperation. The serial reply sends the model request and the model reply stops the
 * loading animation, so the two requests always run in that order. Tapping disconnect registers a
 * listener that leaves the screen once the mouse reports it is disconnected, and onDestroy removes
 * that listener.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.interfaces.BlueToothDataListener;
import com.brivatia.sunlogin.interfaces.MouseConnectListener;
import com.brivatia.sunlogin.util.BluetoothMouseOperation;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BluetoothMouseDetailUI extends FragmentUI implements View.OnClickListener, BlueToothDataListener {

    public static final String MOUSE_DATA = "mouse_data";
    private View mView;
    private TextView tvMouseMac;
    private TextView tvMouseName;
    private TextView tvMouseSn;
    private RelativeLayout rlMac;
    private RelativeLayout rlSn;
    /**
     * Null when no arguments were given; getBleMouseInfo then only stops the animation and sends
     * no request.
     */
    private BleDevice mouse;
    private TextView tvBleMouseMode;
    private MouseConnectListener mouseConnectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.bluetooth_mouse_detail, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mouse = arguments.getParcelable(MOUSE_DATA);
        }
        TextView tvTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(getString(R.string.ble_mouse_title));
        rlMac = (RelativeLayout) mView.findViewById(R.id.rl_mac);
        rlSn = (RelativeLayout) mView.findViewById(R.id.rl_sn);
        tvMouseName = (TextView) mView.findViewById(R.id.tv_ble_mouse_name);
        tvMouseMac = (TextView) mView.findViewById(R.id.tv_ble_mouse_mac);
        tvMouseSn = (TextView) mView.findViewById(R.id.tv_ble_mouse_sn);
        tvBleMouseMode = (TextView) mView.findViewById(R.id.tv_ble_mouse_mode);
        mView.findViewById(R.id.tv_mouse_disconnect).setOnClickListener(this);
        // Registered only when disconnect is tapped, so connection changes before that tap do not
        // close the screen.
        mouseConnectListener = new MouseConnectListener() {
            @Override
            public void onConnectedStateChange(boolean isConnected) {
                if (!isConnected) {
                    backFragment();
                }
            }
        };
        getBleMouseInfo();
    }

    private void getBleMouseInfo() {
        LoadingAnimUtil.startAnim(mView);
        if (mouse != null) {
            String name = mouse.getName();
            // An empty name leaves the name field as the layout set it.
            if (!TextUtils.isEmpty(name))
                tvMouseName.setText(name);
            // The MAC row is made visible only for a non-empty address.
            if (!TextUtils.isEmpty(mouse.getMac())) {
                tvMouseMac.setText(mouse.getMac());
                rlMac.setVisibility(View.VISIBLE);
            }
            BluetoothMouseOperation.getInstance().getBleMouseSN(mouse, this);
        } else {
            LoadingAnimUtil.stopAnim(mView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BluetoothMouseOperation.getInstance().removeMouseConnectListener(mouseConnectListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mouse_disconnect) {
            BluetoothMouseOperation.getInstance().addMouseConnectListener(mouseConnectListener);
            BluetoothMouseOperation.getInstance().disconnect(mouse);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDateReturn(boolean success, String type, String mouseData) {
        if ("SUNLOGIN_MOUSE_SN".equals(type)) {
            // The model request is sent whether or not the serial read succeeded, so a failed
            // serial read still leads to the model query.
            BluetoothMouseOperation.getInstance().getBleMouseMarking(mouse, this);
            if (success && !TextUtils.isEmpty(mouseData)) {
                // The serial is shown in upper case, so "ab12" is shown as "AB12".
                tvMouseSn.setText(mouseData.toUpperCase());
                rlSn.setVisibility(View.VISIBLE);
            }
        } else if ("SUNLOGIN_MOUSE_MARKING".equals(type)) {
            LoadingAnimUtil.stopAnim(mView);
            if (success && !TextUtils.isEmpty(mouseData)) {
                tvBleMouseMode.setText(mouseData);
            }
        }
    }

}
