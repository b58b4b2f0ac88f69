package com.brivatia.sunlogin.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the Bluetooth broadcasts the screens register it for into listener calls: the adapter
 * turned on or off, a device connected.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    public interface OnBluetoothStateListener {
        void onStateOn();

        void onStateOff();

        void onDeviceConnect();
    }

    private OnBluetoothStateListener mListener;

    public void setOnBluetoothStateListener(OnBluetoothStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    mListener.onStateOn();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    mListener.onStateOff();
                }
                break;
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                    mListener.onDeviceConnect();
                }
                break;
            default:
                break;
        }
    }
}
