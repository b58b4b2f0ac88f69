package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleToDeviceListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaBleManager {
    void connectBleDevice(List<BleConnectBuilder> list);
    void publishTransparentData(String id, byte[] data, OnBleSendChannelListener onBleSendChannelListener);
    void readBleRssi(String id, Object value);
    void registerBleRespListener(OnBleToDeviceListener onBleToDeviceListener);
    Object registerTransferListener(Object value, Object value2);
    void unRegisterBleRespListener(OnBleToDeviceListener onBleToDeviceListener);
    Object unregisterTransferListener(Object value, Object value2);
}
