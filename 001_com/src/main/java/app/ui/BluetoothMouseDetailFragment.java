/*
 * Shows a Bluetooth mouse passed in through the fragment arguments, filling in its name and MAC
 * address straight away and then fetching its serial number and mode through the type-one sender.
 * The two device queries run in a chain: the serial reply in onAuthResult always starts the mode
 * request, and the mode reply hides the loading view that bindDevice showed. The disconnect button
 * hands disconnectCallback to the sender before disconnecting, and the callback pops this fragment
 * when it reports false.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;

import app.util.BluetoothConnectUtils;
import app.util.LoadingView;

import app.fragment.BaseFragment;

import app.listener.DefaultStateListener;

import app.listener.AuthCallback;

public class BluetoothMouseDetailFragment extends BaseFragment implements View.OnClickListener, AuthCallback {

    public static final String MOUSE_DATA_KEY = "mouse_data";

    public View rootView;

    public TextView nameText;
    public TextView macText;
    public TextView snText;
    public TextView modeText;

    public RelativeLayout macLayout;
    public RelativeLayout snLayout;

    public DefaultStateListener disconnectCallback;

    public BleDevice bleDevice;

    private void initView() {

        // Without arguments bleDevice stays null, and bindDevice then only hides the loading view
        // it just showed.
        if (getArguments() != null) {
            bleDevice = getArguments().getParcelable(MOUSE_DATA_KEY);
        }

        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(getString(R.string.ble_mouse_title));

        macLayout = rootView.findViewById(R.id.rl_mac);
        snLayout = rootView.findViewById(R.id.rl_sn);

        nameText = rootView.findViewById(R.id.tv_ble_mouse_name);
        macText = rootView.findViewById(R.id.tv_ble_mouse_mac);
        snText = rootView.findViewById(R.id.tv_ble_mouse_sn);
        modeText = rootView.findViewById(R.id.tv_ble_mouse_mode);

        rootView.findViewById(R.id.tv_mouse_disconnect).setOnClickListener(this);

        // Only a false value closes the screen; a true value leaves it open.
        disconnectCallback = new DefaultStateListener() {
            @Override
            public void onToggle(boolean hasListener) {
                if (!hasListener) {
                    backFragment();
                }
            }
        };

        bindDevice();
    }

    /**
     * The name and MAC are set only when non-empty, and the MAC row is made visible only in that
     * case. The loading view stays up until the mode reply arrives in onAuthResult, so it is
     * hidden here only when there is no device to query.
     */
    public final void bindDevice() {

        LoadingView.showLoadingView(rootView);

        if (bleDevice != null) {

            String deviceName = bleDevice.getName();
            if (!TextUtils.isEmpty(deviceName)) {
                nameText.setText(deviceName);
            }
            if (!TextUtils.isEmpty(bleDevice.getMac())) {
                macText.setText(bleDevice.getMac());
                macLayout.setVisibility(View.VISIBLE);
            }

            BluetoothConnectUtils.getTypeOneSender().requestMouseSn(bleDevice,this);
        } else {
            LoadingView.hideLoadingView(rootView);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses it and does not repeat the
        // device queries.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bluetooth_mouse_detail, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mouse_disconnect) {
            // The callback is registered before disconnect is called so that it is in place for
            // the sender's response.
            BluetoothConnectUtils.getTypeOneSender().handleEvent(disconnectCallback);
            BluetoothConnectUtils.getTypeOneSender().disconnect(bleDevice);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same disconnect callback is also handed to the sender through setListener when the
        // fragment is destroyed.
        BluetoothConnectUtils.getTypeOneSender().setListener(disconnectCallback);
    }

    @Override
    public void onAuthResult(boolean isSuccess, String command, String result) {
        if ("SUNLOGIN_MOUSE_SN".equals(command)) {
            BluetoothConnectUtils.getTypeOneSender().requestMouseMode(bleDevice,this);
            if (isSuccess && !TextUtils.isEmpty(result)) {
                snText.setText(result.toUpperCase());
                snLayout.setVisibility(View.VISIBLE);
            }
        } else if ("SUNLOGIN_MOUSE_MARKING".equals(command)) {
            LoadingView.hideLoadingView(rootView);
            if (isSuccess && !TextUtils.isEmpty(result)) {
                modeText.setText(result);
            }
        }
    }
}
