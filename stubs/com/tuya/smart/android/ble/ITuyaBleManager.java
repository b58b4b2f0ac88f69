package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.ble.api.OnBleToDeviceListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import java.util.List;

/**
 * Stand-in for the BLE SDK's manager (the vendor's code can't be had here): connects BLE devices and sends them
 * raw data; no BLE device is reached here, so CloudUnreachable answers each request as failed.
 */
public interface ITuyaBleManager {
    void connectBleDevice(List<BleConnectBuilder> builders);
    void publishTransparentData(String devId, byte[] data, OnBleSendChannelListener listener);
    void readBleRssi(String devId, Object rssiListener);
    void registerBleRespListener(OnBleToDeviceListener listener);
    Object registerTransferListener(Object devId, Object transferListener);
    void unRegisterBleRespListener(OnBleToDeviceListener listener);
    Object unregisterTransferListener(Object devId, Object transferListener);
}
