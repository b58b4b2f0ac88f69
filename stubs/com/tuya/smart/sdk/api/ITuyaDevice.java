package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's device handle (the vendor's code can't be had here): data points, rename,
 * removal, reset, Wi-Fi signal and listeners (HomeCloud implements it).
 */
public interface ITuyaDevice {
    void onDestroy();
    void publishDps(String dps, IResultCallback callback);
    void registerDevListener(IDevListener iDevListener);
    void removeDevice(IResultCallback iResultCallback);
    void renameDevice(String name, IResultCallback callback);
    void requestWifiSignal(WifiSignalListener wifiSignalListener);
    void resetFactory(IResultCallback iResultCallback);
    void unRegisterDevListener();
}
