package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDevice {
    void onDestroy();
    void publishDps(String text, IResultCallback iResultCallback);
    void registerDevListener(IDevListener iDevListener);
    void removeDevice(IResultCallback iResultCallback);
    void renameDevice(String text, IResultCallback iResultCallback);
    void requestWifiSignal(WifiSignalListener wifiSignalListener);
    void resetFactory(IResultCallback iResultCallback);
    void unRegisterDevListener();
}
