package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleToDeviceListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaBleManager {
    default void connectBleDevice(List<BleConnectBuilder> arg0) {
    }
    default void publishTransparentData(String arg0, byte[] arg1, OnBleSendChannelListener arg2) {
    }
    default void readBleRssi(String arg0, Object arg1) {
    }
    default void registerBleRespListener(OnBleToDeviceListener arg0) {
    }
    default Object registerTransferListener(Object arg0, Object arg1) {
        return null;
    }
    default void unRegisterBleRespListener(OnBleToDeviceListener arg0) {
    }
    default Object unregisterTransferListener(Object arg0, Object arg1) {
        return null;
    }
}
